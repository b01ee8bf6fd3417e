/*
 * Signals a failed database update under code 14, putting the database name in the message that
 * the parent constructor builds and logs.
 */
package com.c2k.excepciones;

public class ActualizacionBDException extends C2kServerException {
	private static final long serialVersionUID = 1L;
	String base;
	
	public ActualizacionBDException (String base, String procesoGeneral, String procesoEspecifico, Throwable tipoExcepcion){
		super (14, procesoGeneral, procesoEspecifico, tipoExcepcion, "Error al actualizar la base de datos >" + base + " , por fallo de una actualizaci\u00ef\u00bf\u00bdn anterior");
		this.base = base;
	}

}

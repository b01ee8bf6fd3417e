/*
 * Pairs a file name with the server exception raised while that file was handled.
 */
package com.c2k.excepciones;

public class RespaldoDocumentosException extends Throwable {
	C2kServerException tipoExcepcion;
	String nombreArchivo;
	private static final long serialVersionUID = 1L;

	public RespaldoDocumentosException(C2kServerException tipoExcepcion, String nombreArchivo) {
		super();
		this.nombreArchivo = nombreArchivo;
		this.tipoExcepcion = tipoExcepcion;
	}
	
	@Override
	public String getMessage() {
		// Returns the file name, a bar, then the wrapped exception's message, such as "a.xml|14;
		// ...". tipoExcepcion must not be null, or this call throws.
		return nombreArchivo + "|" + tipoExcepcion.getMessage();
	}
}

/*
 * Reports a rejected incoming string as code 61. Because the cause is null, getMessage adds no
 * cause type or text.
 */
package com.c2k.excepciones;

public class CadenaRecibidaException extends C2kServerException {
	private static final long serialVersionUID = 1L;

	public CadenaRecibidaException(String procesoGeneral, String procesoEspecifico) {
		super(61, procesoGeneral, procesoEspecifico, null, "La cadena enviada es incorrecta");
	}
}

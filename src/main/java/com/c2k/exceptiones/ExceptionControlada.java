package com.c2k.exceptiones;

/**
 * Error esperado (validacion de datos) con su clave numerica y el texto que se devuelve al cliente.
 */
public class ExceptionControlada extends Exception {

	private static final long serialVersionUID = 1L;
	private final int clvError;
	private final String infoError;

	public ExceptionControlada(int clvError, String infoError) {
		super(infoError);
		this.clvError = clvError;
		this.infoError = infoError;
	}

	public int getClvError() {
		return clvError;
	}

	public String getInfoError() {
		return infoError;
	}
}

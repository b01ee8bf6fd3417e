/*
 * Carries the user, password and timbre flag for a balance query. validarDatos enforces fixed
 * lengths on the user and password and leaves the flag unchecked.
 */
package com.c2k.utilidades;

import com.c2k.exceptiones.ExceptionControlada;

public class DataConsultaSaldo {
	
	private String usuario;
	private String password;
	private boolean timbre;
	
	public DataConsultaSaldo(String usuario, String password, boolean timbre) {
		super();
		this.usuario = usuario;
		this.password = password;
		this.timbre = timbre;
	}
	
	/**
	 * The user must be exactly 10 characters and the password exactly 9. A null user gives code 23
	 * and a null password code 24; the user is checked first, so a bad user hides any password
	 * problem.
	 */
	public void validarDatos() throws ExceptionControlada {
		if( getUsuario() != null ){
			if( getUsuario().isEmpty() || getUsuario().length()  != 10 )
				throw new ExceptionControlada( 23, "El largo del parametro 'usuario' es incorrecto por que tiene: " + getUsuario().length() + " caracteres." );
			if( getPassword() != null ){
				if( getPassword().isEmpty() || getPassword().length()  != 9 ){
					// Lengths 0 to 3 get the message with the I.E.C. note; any other wrong length,
					// such as 8 or 10, gets only the plain count.
					if( getPassword().length() <= 3 )
						throw new ExceptionControlada( 24, " [" +  getPassword().length() + "] caracteres, problemas en el descifrado del I.E.C." );
					else
						throw new ExceptionControlada( 24, " [" +  getPassword().length() + "] caracteres." );
				}
			}else
				throw new ExceptionControlada( 24, "El parametro llego vacio." );
		
		} else
			throw new ExceptionControlada( 23, "El parametro 'usuario' es nulo" );
	}
	
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isTimbre() {
		return timbre;
	}
	public void setTimbre(boolean timbre) {
		this.timbre = timbre;
	}
}

/*
 * Holds a user, password, supervisor flag and receptor RFC for a password lookup, plus a
 * replacement password and an email that can only be filled through setters. validarDatos checks
 * only the user and password; the receptor RFC, the flag and the two setter-only fields are not
 * examined.
 */
package com.c2k.utilidades;

import com.c2k.exceptiones.ExceptionControlada;

public class DataConsultaPasswords {
	
	private String usuario;
	private String password;
	private boolean supervisor; 
	private String rfcReceptor;
	private String contrasenaCambiar; // parámetros que no llegan al constructor 
	private String email; // parámetros que no llegan al constructor
	
	public DataConsultaPasswords(String usuario, String password, boolean supervisor, String rfcReceptor) {
		super();
		this.supervisor = supervisor;
		this.usuario = usuario;
		this.password = password;
		this.rfcReceptor = rfcReceptor;
	}
	
	/**
	 * Length limits here are ranges rather than fixed lengths: the user may have 1 to 19
	 * characters and the password 2 to 9.
	 */
	public void validarDatos() throws ExceptionControlada {
		if( getUsuario() != null ){
			// Rejects an empty user and any user of 20 or more characters, so 20 fails while 19
			// passes.
			if( getUsuario().isEmpty() || getUsuario().length() >= 20 )
				throw new ExceptionControlada( 23, "El largo del parametro 'usuario' es incorrecto porque tiene: " + getUsuario().length() + " caracteres." );
			if( getPassword() != null ){
				// An empty password or one of 10 or more characters fails here. A 1-character
				// password passes this test and is caught by the next branch, while a 3-character
				// password is accepted.
				if( getPassword().isEmpty() || getPassword().length() >= 10 )
					throw new ExceptionControlada( 24, "El largo del parametro 'password' es incorrecto porque tiene: "+ getPassword().length()+ " caracteres." );
				else if(getPassword().length() == 1) {
					throw new ExceptionControlada( 24, "El largo del 'password' es incorrecto es incorrecto porque tiene: "+ getPassword().length()+ " caracteres." );					
				}
			}else
				throw new ExceptionControlada( 24, "El parametro 'password' esta vacio" );
		} else
			throw new ExceptionControlada( 23, "El parametro 'usuario' esta vacio" );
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
	public boolean isSupervisor() {
		return supervisor;
	}
	public void setSupervisor(boolean supervisor) {
		this.supervisor = supervisor;
	}
	public String getRfcReceptor() {
		return rfcReceptor;
	}
	public void setRfcReceptor(String rfcReceptor) {
		this.rfcReceptor = rfcReceptor;
	}
	public String getContrasenaCambiar() {
		return contrasenaCambiar;
	}
	public void setContrasenaCambiar(String contrasenaCambiar) {
		this.contrasenaCambiar = contrasenaCambiar;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
}

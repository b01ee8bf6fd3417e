/*
 * Holds the inputs for one CFDI stamping request and checks them before use. Fields are filled
 * through the full constructor or the setters. verificaDatos tests preCfdi, usuario, password and
 * clvC2k in that order and throws on the first failure, with codes 21, 23, 24 and 25 respectively.
 * pac, version and test are never validated.
 */
package com.c2k.utilidades;

import com.c2k.exceptiones.ExceptionControlada;

public class DataTimbraCFDI{

	String preCfdi;
	String usuario;
	String password;
	String pac;
	String clvC2k;
	String version;
	boolean test;

	

	public DataTimbraCFDI() {}
	
	/**
	 * Stores each argument as given. Nothing is checked until verificaDatos runs.
	 */
	public DataTimbraCFDI(String preCfdi, String usuario, String password, String pac, String clvC2k, String version, boolean test) {
		this.preCfdi   = preCfdi;
		this.usuario   = usuario;
		this.password  = password;
		this.pac       = pac;
		this.clvC2k    = clvC2k;
		this.version   = version;
		this.test      = test;
	}

	
	/**
	 * Metodo que verifica, que las variables de una clase de datos esten llenas y no esten nulas,
	 * @throws ExceptionControlada Erroes de datos nulos o longitud, en los campos de la clase.
	 */
	public void verificaDatos() throws ExceptionControlada{
		
		// preCfdi must be non-null and at least 20 characters long, so a 19-character value fails
		// with code 21.
		if(getPreCfdi()!=null){
			if(getPreCfdi().isEmpty())
				throw new ExceptionControlada(21, "El parametro 'precfdi' esta vacio");
			if(getPreCfdi().length() < 20)	
				throw new ExceptionControlada(21, "El parametro 'precfdi' esta muy corto menos de 20 letras");
		}else
			throw new ExceptionControlada(21, "El parametro 'precfdi' es nulo");
		
		if(getUsuario()!=null){
			// usuario must be exactly 10 characters. For example, an 8-character value reports
			// "tiene: 8 caracteres".
			if(getUsuario().isEmpty() || getUsuario().length() != 10 ){
				throw new ExceptionControlada(23, "El largo del parametro 'usuario' es incorrecto por que tiene: "+getUsuario().length()+" caracteres.");
			}
		}else
			throw new ExceptionControlada(23, "El parametro 'usuario' es nulo");
		
		if(getPassword()!=null){
			if(getPassword().isEmpty() || getPassword().length() != 9){
				// The password must be exactly 9 characters. Lengths up to 3 get the descifrado
				// message, so length 3 yields "[3] caracteres, problemas en el descifrado del
				// I.E.C.", while length 12 yields only "[12] caracteres.".
				if(getPassword().length() <=3)
					throw new ExceptionControlada(24, " ["+getPassword().length()+"] caracteres, problemas en el descifrado del I.E.C.");			
				else
					throw new ExceptionControlada(24, " ["+getPassword().length()+"] caracteres.");
			}
		}else
			throw new ExceptionControlada(24, "El parametro llego vacio.");
		
		// clvC2k needs only to be non-null and non-empty. Its length is not limited.
		if(getClvC2k()!=null){
			if(getClvC2k().isEmpty())
				throw new ExceptionControlada(25, "El parametro 'clvC2k' esta vacio");
		}else
			throw new ExceptionControlada(25, "El parametro 'clvC2k' es nulo");
	
	}

	/*
	 **********************************************************************************************************
	 * 															SETTERS GETTERS															  
	 **********************************************************************************************************
	 */
	
	public String getPreCfdi() {
		return preCfdi;
	}

	public void setPreCfdi(String preCfdi) {
		this.preCfdi = preCfdi;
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

	public String getPac() {
		return pac;
	}

	public void setPac(String pac) {
		this.pac = pac;
	}

	public String getClvC2k() {
		return clvC2k;
	}

	public void setClvC2k(String clvC2k) {
		this.clvC2k = clvC2k;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isTest() {
		return test;
	}

	public void setTest(boolean test) {
		this.test = test;
	}
	
}

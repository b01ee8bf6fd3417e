/*
 * Carries credentials, correos, a clvC2k value, a version, and the cfdiXmlB64 and cfdiPdfB64
 * contents for a publication. Two independent checks serve different callers. verificaDatos
 * requires fixed-length credentials plus clvC2k and the XML, while verificaDatosCancela only
 * bounds the credential lengths. correos and version are not validated by either.
 */
package com.c2k.utilidades;

import com.c2k.exceptiones.ExceptionControlada;

public class DataPublicacion {
	private String usuario;
	private String password;
	private String correos;
	private String clvC2k;
	private String version;
	private String cfdiXmlB64;
	/**
	 * Not null right after construction, because a null or empty argument both become "";
	 * setCfdiPdfB64 can still store null later.
	 */
	private String cfdiPdfB64;

	public DataPublicacion(String usuario, String password, String correos, String clvC2k, String version,
			String cfdiXmlB64, String cfdiPdfB64) {
		super();
		this.usuario = usuario;
		this.password = password;
		this.correos = correos;
		this.clvC2k = clvC2k;
		this.version = version;
		this.cfdiXmlB64 = cfdiXmlB64;
		// el PDF puede venir vacio
		if (cfdiPdfB64 != null) {
			// si viene vacio pues lo preparo
			if (cfdiPdfB64.isEmpty()) {
				this.cfdiPdfB64 = "";
			} else {
				this.cfdiPdfB64 = cfdiPdfB64;
			}
		} else {
			// si viene nulo lo igualo a vacio
			this.cfdiPdfB64 = "";
		}
	}
	
	/**
	 * Checks run user, password, clvC2k, then cfdiXmlB64. The PDF is never tested, so a request
	 * without a PDF passes.
	 */
	public void verificaDatos() throws ExceptionControlada{
		if( getUsuario() != null ){
			if( getUsuario().isEmpty() || getUsuario().length() != 10  )
				throw new ExceptionControlada( 23, "El largo del parametro 'usuario' es incorrecto por que tiene: " + getUsuario().length() + " caracteres." );
			if( getPassword() != null ){
				if( getPassword().isEmpty() || getPassword().length() != 9 ){
					// Wrong password lengths from 0 to 3 get the I.E.C. message; others, such as
					// 12, get the plain count.
					if( getPassword().length() <= 3 )
						throw new ExceptionControlada( 24, " [" +  getPassword().length() + "] caracteres, problemas en el descifrado del I.E.C." );
					else
						throw new ExceptionControlada( 24, " [" +  getPassword().length() + "] caracteres." );
				}
				// Reached only once the password has passed, because this check sits inside the
				// non-null password branch.
				if( getClvC2k() != null ){
					if( getClvC2k().isEmpty() )
						throw new ExceptionControlada( 25, "El parametro 'clvC2k' esta vacio" );
				} else
					throw new ExceptionControlada( 25, "El parametro 'clvC2k' es nulo" );
				// Both a null and an empty XML raise code 21, which is also the code used for
				// other fields elsewhere.
				if( getCfdiXmlB64() != null ){
					if( getCfdiXmlB64().isEmpty() )
						throw new ExceptionControlada( 21, "El parametro 'cfdiXmlB64' esta vacio" );
				} else
					throw new ExceptionControlada( 21, "El parametro 'cfdiXmlB64' es nulo" );
				
			}else
				throw new ExceptionControlada( 24, "El parametro llego vacio." );
			
		} else
			throw new ExceptionControlada( 23, "El parametro 'usuario' es nulo" );
	}

	/**
	 * Uses looser bounds than verificaDatos: the user may have 1 to 20 characters and the password
	 * 2 to 10, and clvC2k and the XML are not checked. For example, a 15-character user with a
	 * 5-character password passes.
	 */
	public void verificaDatosCancela() throws ExceptionControlada{
		if( getUsuario() != null ){
			if( getUsuario().isEmpty() || getUsuario().length() > 20  )
				throw new ExceptionControlada( 23, "El largo del parametro 'usuario' es incorrecto por que tiene: " + getUsuario().length() + " caracteres." );
			if( getPassword() != null ){
				// An empty password or one longer than 10 characters fails here. Exactly 1
				// character falls to the next branch, which has its own message.
				if( getPassword().isEmpty() || getPassword().length() > 10 )
					throw new ExceptionControlada( 24, "El largo del parametro 'password' es incorrecto por que tiene: "+ getPassword().length()+ " caracteres." );
				else if(getPassword().length() == 1) {
					throw new ExceptionControlada( 24, "El largo del 'password' es incorrecto, probablemente esten intentando timbrar un interfaz prueba generado de otro dia!" );					
				}
			}else
				throw new ExceptionControlada( 24, "El parametro 'password' es nulo" );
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

	public String getCorreos() {
		return correos;
	}

	public void setCorreos(String correos) {
		this.correos = correos;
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

	public String getCfdiXmlB64() {
		return cfdiXmlB64;
	}

	public void setCfdiXmlB64(String cfdiXmlB64) {
		this.cfdiXmlB64 = cfdiXmlB64;
	}

	public String getCfdiPdfB64() {
		return cfdiPdfB64;
	}

	public void setCfdiPdfB64(String cfdiPdfB64) {
		this.cfdiPdfB64 = cfdiPdfB64;
	}
	
	
}

/*
 * Collects the parameters of a download request: credentials, machine, server name, path, paging
 * and byte-size values kept as text, and a numeric idct parsed in the constructor. verificaDatos
 * must be called separately to reject missing or empty values. paginado and BytesSize are stored
 * without any check.
 */
package com.c2k.utilidades;

import com.c2k.exceptiones.ExceptionControlada;

public class DataDescargar {
	private String usuario;
	private String password;
	private String equipo;
	private String nombreServidor;
	private String path;
	private String paginado;
	private String BytesSize;
	/**
	 * Stays 0 unless the constructor received a non-empty idct string.
	 */
	private int    idct;

	
	public DataDescargar(String usuario, String password, String equipo, String nombreServidor, String path,
			String paginado, String BytesSize, String idct) {
		super();
		this.usuario = usuario;
		this.password = password;
		this.equipo = equipo;
		this.nombreServidor = nombreServidor;
		this.path = path;
		this.paginado = paginado;
		this.BytesSize = BytesSize;
		// The string is parsed without trimming. "7" gives 7, while " 7" or any non-digit text
		// makes Integer.parseInt throw NumberFormatException from the constructor.
		if (idct != null && !idct.isEmpty())
			this.idct = Integer.parseInt(idct);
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
	
	public String getEquipo() {
		return equipo;
	}
	public void setEquipo(String equipo) {
		this.equipo = equipo;
	}
	
	public String getNombreServidor() {
		return nombreServidor;
	}
	public void setNombreServidor(String nombreServidor) {
		this.nombreServidor = nombreServidor;
	}
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPaginado() {
		return paginado;
	}
	public void setPaginado(String paginado) {
		this.paginado = paginado;
	}
	
	public String getBytesSize() {
		return BytesSize;
	}
	public void setBytesSize(String bytesSize) {
		BytesSize = bytesSize;
	}
	
	public int getIdct() {
		return idct;
	}

	public void setIdct(int idct) {
		this.idct = idct;
	}
	
	
	
	/**
	 * Checks only presence, not length: equipo, usuario, password, path and nombreServidor must
	 * each be non-null and non-empty. They are tested in that nested order, so only the first
	 * missing value is reported. Path and server name share code 25.
	 */
	public void verificaDatos() throws ExceptionControlada{
		if( getEquipo() != null ){
			if( getEquipo().isEmpty() )
				throw new ExceptionControlada( 21, "El parametro 'Equipo' esta vacio" );
			if( getUsuario() != null ){
				if( getUsuario().isEmpty() )
					throw new ExceptionControlada( 23, "El parametro 'usuario' esta vacio" );
				if( getPassword() != null ){
					if( getPassword().isEmpty() )
						throw new ExceptionControlada( 24, "El parametro esta vacio." );
					if( getPath() != null ){
						if( getPath().isEmpty() )
							throw new ExceptionControlada( 25, "El parametro 'Path' esta vacio" );
						if( getNombreServidor() != null ){
							if( getNombreServidor().isEmpty() )
								throw new ExceptionControlada( 25, "El parametro 'NombreServidor' esta vacio" );
						} else
							throw new ExceptionControlada( 25, "El parametro 'NombreServidor' es nulo" ); 
					} else
						throw new ExceptionControlada( 25, "El parametro 'Path' es nulo" ); 
				} else 
					throw new ExceptionControlada( 24, "El parametro es nulo." );
			} else
				throw new ExceptionControlada( 23, "El parametro 'usuario' es nulo" );
		} else
			throw new ExceptionControlada( 21, "El parametro 'Equipo' es nulo" );
	}

	/**
	 * Lists all the string fields; idct is left out.
	 */
	@Override
	public String toString() {
		return "DataDescargar [usuario=" + usuario + ", password=" + password + ", equipo=" + equipo
				+ ", nombreServidor=" + nombreServidor + ", path=" + path + ", paginado=" + paginado + ", BytesSize="
				+ BytesSize + "]";
	}
}

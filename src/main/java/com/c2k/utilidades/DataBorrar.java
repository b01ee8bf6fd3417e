/*
 * Carries the credentials, target machine, server name, XML text and a numeric idct for a delete
 * request. It is a plain mutable holder with no validation of its own; the only work done is
 * parsing idct in the constructor.
 */
package com.c2k.utilidades;

public class DataBorrar {

	private String usuario;
	private String password;
	private String equipo;
	private String nombreServidor;
	private String xml;
	/**
	 * Stays 0, the int default, when the constructor receives a null or empty string.
	 */
	private int idct;

	public DataBorrar(String usuario, String password, String equipo, String nombreServidor, String xml, String idct) {
		super();
		this.usuario = usuario;
		this.password = password;
		this.equipo = equipo;
		this.nombreServidor = nombreServidor;
		this.xml = xml;
		// Surrounding spaces are trimmed before parsing, so " 42 " gives 42; any other non-numeric
		// text makes Integer.parseInt throw NumberFormatException out of the constructor.
		if (idct != null && !idct.isEmpty())
			this.idct = Integer.parseInt(idct.trim());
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

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public int getIdct() {
		return idct;
	}

	public void setIdct(int idct) {
		this.idct = idct;
	}

}

/*
 * Carries the values of one backup upload in a single object filled by one constructor. Every
 * field except bytesxLeer is set there and is only read afterward. bytesxLeer is set later and has
 * no getter.
 */
package com.c2k.utilidades;

/**
 * Parametros de la subida de un respaldo: credenciales, equipo, contrato (nombreServidor), ruta
 * local del zip, nombre, informacion de la empresa, tipo, contenido, paginado y fecha
 * (dd/MM/yyyy HH:mm:ss).
 */
public class DataRespaldos {

	private String usuario;
	private String password;
	private String equipo;
	private String nombreServidor;
	private String path;
	private String nombreRespaldo;
	private String info;
	private String tipoRespaldo;
	/**
	 * The constructor stores this array as given and does not copy it, so later changes made by
	 * the caller show through getRespaldo.
	 */
	private byte[] respaldo;
	private String paginado;
	/**
	 * Kept as text; the constructor neither parses nor checks it.
	 */
	private String fechaActual;
	/**
	 * Boxed Integer, so it stays null until setBytesxLeer is called.
	 */
	private Integer bytesxLeer;

	/**
	 * No argument is validated, so nulls are stored as they come.
	 */
	public DataRespaldos(String usuario, String password, String equipo, String nombreServidor, String path,
			String nombreRespaldo, String info, String tipoRespaldo, byte[] respaldo, String paginado,
			String fechaActual) {
		super();
		this.usuario = usuario;
		this.password = password;
		this.equipo = equipo;
		this.nombreServidor = nombreServidor;
		this.path = path;
		this.nombreRespaldo = nombreRespaldo;
		this.info = info;
		this.tipoRespaldo = tipoRespaldo;
		this.respaldo = respaldo;
		this.paginado = paginado;
		this.fechaActual = fechaActual;
	}

	public String getUsuario() {
		return usuario;
	}

	public String getPassword() {
		return password;
	}

	public String getEquipo() {
		return equipo;
	}

	public String getNombreServidor() {
		return nombreServidor;
	}

	public String getPath() {
		return path;
	}

	public String getNombreRespaldo() {
		return nombreRespaldo;
	}

	public String getInfo() {
		return info;
	}

	public String getTipoRespaldo() {
		return tipoRespaldo;
	}

	public byte[] getRespaldo() {
		return respaldo;
	}

	public String getPaginado() {
		return paginado;
	}

	public String getFechaActual() {
		return fechaActual;
	}

	public void setBytesxLeer(Integer bytesxLeer) {
		this.bytesxLeer = bytesxLeer;
	}
}

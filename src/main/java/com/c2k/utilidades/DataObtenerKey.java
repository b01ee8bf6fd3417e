package com.c2k.utilidades;

/**
 * Parametros de la solicitud de una llave: dispositivo, sistema y version.
 */
public class DataObtenerKey {

	private String dispositivo;
	private String sistema;
	private String version;

	public String getDispositivo() {
		return dispositivo;
	}

	public String getSistema() {
		return sistema;
	}

	public String getVersion() {
		return version;
	}
}

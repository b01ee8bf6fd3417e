package com.c2k.utilidades;

/**
 * Parametros de la solicitud de un V2C: el C2V en Base64, serie, sistema y version.
 */
public class DataObtenerV2C {

	private String c2vB64;
	private String serie;
	private String sistema;
	private String version;

	public String getC2vB64() {
		return c2vB64;
	}

	public String getSerie() {
		return serie;
	}

	public String getSistema() {
		return sistema;
	}

	public String getVersion() {
		return version;
	}
}

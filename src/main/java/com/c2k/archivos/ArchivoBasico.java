package com.c2k.archivos;

/**
 * Una entrada de un zip: el nombre que lleva dentro del zip y la ruta del archivo en disco.
 */
public class ArchivoBasico {

	private String nombreArchivo;
	private String rutaArchivo;

	public ArchivoBasico() {

	}

	public ArchivoBasico(String nombreArchivo, String rutaArchivo) {
		this.nombreArchivo = nombreArchivo;
		this.rutaArchivo = rutaArchivo;
	}

	public String getNombreArchivo() {
		return nombreArchivo;
	}

	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}

	public String getRutaArchivo() {
		return rutaArchivo;
	}

	public void setRutaArchivo(String rutaArchivo) {
		this.rutaArchivo = rutaArchivo;
	}
}

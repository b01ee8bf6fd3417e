/*
 * Plain mutable holder for one stored backup file's name, byte size, date-time text, integer index
 * and one-character backup type, with a getter and setter per field and no checks on any value.
 */
package com.c2k.respaldos;

public class ArchivoAmazon {
	private String nombreArchivo;
	private long largoBytes;
	private String fechaHora;
	private int indice;
	private char tipoRespaldo;

	public String getNombreArchivo() {
		return nombreArchivo;
	}

	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}

	public long getLargoBytes() {
		return largoBytes;
	}

	public void setLargoBytes(long largoBytes) {
		this.largoBytes = largoBytes;
	}

	public String getFechaHora() {
		return fechaHora;
	}

	public void setFechaHora(String fechaHora) {
		this.fechaHora = fechaHora;
	}

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
	}
	public char getTipoRespaldo() {
		return tipoRespaldo;
	}
	public void setTipoRespaldo(char tipoRespaldo) {
		this.tipoRespaldo = tipoRespaldo;
	}

}

/*
 * Holds one backup entry: its parametro, the aliasInternet used as its zip name, its ArchivoBasico
 * and a size. ClasificadorArchivos later swaps archivo for the zip and moves the original path
 * into parametro.
 */
package com.c2k.archivos;

import com.c2k.excepciones.CadenaRecibidaException;

public class DocumentoRespaldo {
	private String aliasInternet;
	private ArchivoBasico archivo;
	private String parametro;
	private long tamanio;
	
	public DocumentoRespaldo(){}

	/**
	 * With a single string, the alias equals parametro.
	 */
	public DocumentoRespaldo(String parametro){
		this.parametro=parametro;
		this.aliasInternet=parametro;
	}
	
	/**
	 * Takes [0] as parametro and [1] as alias, ignores any further values, and throws
	 * CadenaRecibidaException when fewer than two are given.
	 */
	public DocumentoRespaldo(String[] parametros) throws CadenaRecibidaException{
		if(parametros.length>1){
			this.parametro=parametros[0];
			this.aliasInternet=parametros[1];
		}else{
			throw new CadenaRecibidaException("DocumentoRespaldo","DocumentoRespaldo");
		}
	}
	
	public String getAliasInternet() {
		return aliasInternet;
	}

	public void setAliasInternet(String aliasInternet) {
		this.aliasInternet = aliasInternet;
	}

	public ArchivoBasico getArchivo() {
		return archivo;
	}

	public void setArchivo(ArchivoBasico archivo) {
		this.archivo = archivo;
	}

	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		this.parametro = parametro;
	}

	public String toString()
	{
		return "parametro->"+this.getParametro();
	}

	public long getTamanio() {
		return tamanio;
	}

	public void setTamanio(long tamanio) {
		this.tamanio = tamanio;
	}
	
}

/*
 * Mutable holder that pairs a DatosConexionDB with an alias and two file-name strings. No value is
 * checked or derived, so each getter returns exactly what its setter last stored, or null if it
 * was never set.
 */
package com.c2k.objetos;

import com.c2k.conexion.DatosConexionDB;

public class MigracionBD {
	
	private DatosConexionDB datosConexion;
	private String aliasBD;
	private String archivoFbk;
	private String archivoFdb;
	
	public DatosConexionDB getDatosConexion() {
		return this.datosConexion;
	}
	
	public void setDatosConexion(DatosConexionDB datosConexion) {
		this.datosConexion = datosConexion;
	}
	public String getAliasBD() {
		return aliasBD;
	}
	public void setAliasBD(String aliasBD) {
		this.aliasBD = aliasBD;
	}
	public String getArchivoFbk() {
		return archivoFbk;
	}
	public void setArchivoFbk(String archivoFbk) {
		this.archivoFbk = archivoFbk;
	}
	public String getArchivoFdb() {
		return archivoFdb;
	}
	public void setArchivoFdb(String archivoFdb) {
		this.archivoFdb = archivoFdb;
	}
}

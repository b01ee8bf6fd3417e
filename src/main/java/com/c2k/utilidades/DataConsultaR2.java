package com.c2k.utilidades;

/**
 * Credenciales de la consulta de saldo de respaldos en la nube (R2).
 */
public class DataConsultaR2 {

	private String usuario;
	private String password;

	public String getUsuario() {
		return usuario;
	}

	public String getPassword() {
		return password;
	}
}

package com.c2k.creacionBD;

import java.util.Date;

/**
 * Un registro de la tabla CHANGES: CHANGE_ID, CHANGE_TYPE (U/D/I), SOURCE_KEY_FIELD, SOURCE_KEY,
 * SOURCE_TABLE, USERNAME y FECHAMOV, con la base de la que viene ("O" origen, "D" destino).
 */
public class ChangesBD {
	private int id;
	private String tipo;
	private String atributo;
	private String valorAtributo;
	private String tabla;
	private String usuario;
	private Date fechaCambio;
	private String baseOD;

	public void setId(int id) {
		this.id = id;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getAtributo() {
		return atributo;
	}

	public void setAtributo(String atributo) {
		this.atributo = atributo;
	}

	public String getValorAtributo() {
		return valorAtributo;
	}

	public void setValorAtributo(String valorAtributo) {
		this.valorAtributo = valorAtributo;
	}

	public String getTabla() {
		return tabla;
	}

	public void setTabla(String tabla) {
		this.tabla = tabla;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public Date getFechaCambio() {
		return fechaCambio;
	}

	public void setFechaCambio(Date fechaCambio) {
		this.fechaCambio = fechaCambio;
	}

	public String getBaseOD() {
		return baseOD;
	}

	public void setBaseOD(String baseOD) {
		this.baseOD = baseOD;
	}
}

/*
 * Plain holder for an idct, a cut-off day and the date of the last cut-off. It is filled through
 * setters after the no-argument constructor and carries no validation or logic.
 */
package com.c2k.utilidades;

import java.util.Date;

public class DataContrato {
	private int    idct;
	private int    diaCorte;
	private Date   fecha_ultimo_corte;
	
	/**
	 * Leaves both ints at 0 and the date null until the setters run.
	 */
	public DataContrato() {}
	
	public int getIdct() {
		return idct;
	}
	public void setIdct(int idct) {
		this.idct = idct;
	}
	public int getDiaCorte() {
		return diaCorte;
	}
	public void setDiaCorte(int diaCorte) {
		this.diaCorte = diaCorte;
	}
	public Date getFecha_ultimo_corte() {
		return fecha_ultimo_corte;
	}
	public void setFecha_ultimo_corte(Date fecha_ultimo_corte) {
		this.fecha_ultimo_corte = fecha_ultimo_corte;
	}
}

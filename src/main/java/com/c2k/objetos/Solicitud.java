/*
 * Mutable holder for four strings and one int, with no validation; callers get back exactly what
 * they stored.
 */
package com.c2k.objetos;

public class Solicitud {
	
	private String ctr;
	private String usr;
	/**
	 * The only primitive field: it reads as 0 until setPrt is called, so an unset value looks the
	 * same as an explicit 0.
	 */
	private int prt;
	private String hst;
	private String alias;
	
	public String getCtr() {
		return ctr;
	}
	public void setCtr(String ctr) {
		this.ctr = ctr;
	}
	public String getUsr() {
		return usr;
	}
	public void setUsr(String usr) {
		this.usr = usr;
	}
	public int getPrt() {
		return prt;
	}
	public void setPrt(int prt) {
		this.prt = prt;
	}
	public String getHst() {
		return hst;
	}
	public void setHst(String hst) {
		this.hst = hst;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}

	
}

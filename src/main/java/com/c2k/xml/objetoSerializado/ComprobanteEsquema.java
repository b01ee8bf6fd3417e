/*
 * Groups the JAXB comprobante, its schema location text and its timbre so they travel together to
 * the code that writes the file. The no-argument constructor leaves all three null, and each one
 * is then set on its own.
 */
package com.c2k.xml.objetoSerializado;

import com.c2k.timbreDigital.TimbreFiscalDigital;

import mx.gob.sat.cfd._3.Comprobante;

/**
 * Comprobante que se escribe en archivo, con su xsi:schemaLocation y su timbre.
 */
public class ComprobanteEsquema {

	private Comprobante comprobante;
	private String esquema;
	private TimbreFiscalDigital timbre;

	public ComprobanteEsquema() {

	}

	public Comprobante getComprobante() {
		return comprobante;
	}

	public void setComprobante(Comprobante comprobante) {
		this.comprobante = comprobante;
	}

	public String getEsquema() {
		return esquema;
	}

	public void setEsquema(String esquema) {
		this.esquema = esquema;
	}

	public TimbreFiscalDigital getTimbre() {
		return timbre;
	}

	public void setTimbre(TimbreFiscalDigital timbre) {
		this.timbre = timbre;
	}
}

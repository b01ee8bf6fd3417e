/*
 * Maps a SAT retention and payment receipt with JAXB and binds only the values the code reads.
 * FIELD access lets JAXB fill the protected fields directly, so the getters need no matching
 * setters. The root and child elements use the namespace NS, while the FechaExp and Sello
 * attributes are unqualified.
 */
package com.c2k.retenciones;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.math.BigDecimal;

/**
 * Comprobante de retenciones e informacion de pagos del SAT, con solo lo que el codigo lee: fecha
 * de expedicion, sello, RFC del emisor, receptor nacional o extranjero y monto total de operacion.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Retenciones", namespace = Retenciones.NS)
public class Retenciones {

	/**
	 * Child elements declare this namespace too, so an element in any other namespace is skipped
	 * and its getter returns null.
	 */
	static final String NS = "http://www.sat.gob.mx/esquemas/retencionpago/1";

	@XmlAttribute(name = "FechaExp")
	protected String fechaExp;
	@XmlAttribute(name = "Sello")
	protected String sello;
	@XmlElement(name = "Emisor", namespace = NS)
	protected Emisor emisor;
	@XmlElement(name = "Receptor", namespace = NS)
	protected Receptor receptor;
	@XmlElement(name = "Totales", namespace = NS)
	protected Totales totales;

	public String getFechaExp() {
		return fechaExp;
	}

	public String getSello() {
		return sello;
	}

	/**
	 * This is the only setter, so every other value comes from unmarshalling.
	 */
	public void setSello(String sello) {
		this.sello = sello;
	}

	public Emisor getEmisor() {
		return emisor;
	}

	public Receptor getReceptor() {
		return receptor;
	}

	public Totales getTotales() {
		return totales;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Emisor {
		@XmlAttribute(name = "RFCEmisor")
		protected String rfcEmisor;

		public String getRFCEmisor() {
			return rfcEmisor;
		}
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Receptor {
		/**
		 * Nacional and Extranjero have no fields, so only whether each one is null shows which
		 * kind of receptor the document holds.
		 */
		@XmlElement(name = "Nacional", namespace = NS)
		protected Nacional nacional;
		@XmlElement(name = "Extranjero", namespace = NS)
		protected Extranjero extranjero;

		public Nacional getNacional() {
			return nacional;
		}

		public Extranjero getExtranjero() {
			return extranjero;
		}

		public static class Nacional {
		}

		public static class Extranjero {
		}
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Totales {
		/**
		 * The attribute name is lowercase and must match the XML exactly. BigDecimal keeps the
		 * decimal digits of the amount without rounding.
		 */
		@XmlAttribute(name = "montoTotOperacion")
		protected BigDecimal montoTotOperacion;

		public BigDecimal getMontoTotOperacion() {
			return montoTotOperacion;
		}
	}
}

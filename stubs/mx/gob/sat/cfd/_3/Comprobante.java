package mx.gob.sat.cfd._3;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in (stubs/) del enlace JAXB del CFDI 3.3 del SAT, en el espacio de nombres del SAT, con solo
 * lo que el codigo lee: Fecha, Sello y el Rfc del Emisor y del Receptor.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Comprobante", namespace = Comprobante.NS)
public class Comprobante {

	static final String NS = "http://www.sat.gob.mx/cfd/3";

	@XmlAttribute(name = "Fecha")
	protected String fecha;
	@XmlAttribute(name = "Sello")
	protected String sello;
	@XmlElement(name = "Emisor", namespace = NS)
	protected Emisor emisor;
	@XmlElement(name = "Receptor", namespace = NS)
	protected Receptor receptor;

	public String getFecha() {
		return fecha;
	}

	public String getSello() {
		return sello;
	}

	public void setSello(String sello) {
		this.sello = sello;
	}

	public Emisor getEmisor() {
		return emisor;
	}

	public Receptor getReceptor() {
		return receptor;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Emisor {
		@XmlAttribute(name = "Rfc")
		protected String rfc;

		public String getRfc() {
			return rfc;
		}
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Receptor {
		@XmlAttribute(name = "Rfc")
		protected String rfc;

		public String getRfc() {
			return rfc;
		}
	}
}

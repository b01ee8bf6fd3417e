/*
 * Packages emitter and receptor RFCs, a uuid, anno, and the XML and PDF both as strings and as
 * byte arrays for saving a publication. verificaDatos checks only the two RFCs and the uuid. anno,
 * the documents and the byte arrays pass through unchecked, and the arrays are stored as the same
 * references that were passed in.
 */
package com.c2k.utilidades;

import com.c2k.exceptiones.ExceptionControlada;

public class DataSavePubli {

	private String rfcEmisor;
	private String rfcReceptor;
	private String uuid;
	private String anno;
	private String xml;
	private String pdf;
	private byte[] xmlBytes;
	private byte[] pdfBytes;

	public DataSavePubli(String rfcEmisor, String rfcReceptor, String uuid, String anno, String xml, String pdf,
			byte[] xmlBytes, byte[] pdfBytes) {
		super();
		this.rfcEmisor = rfcEmisor;
		this.rfcReceptor = rfcReceptor;
		this.uuid = uuid;
		this.anno = anno;
		this.xml = xml;
		this.pdf = pdf;
		this.xmlBytes = xmlBytes;
		this.pdfBytes = pdfBytes;
	}

	/**
	 * Null and empty values raise code 0, and over-long values code 21. Checks go emitter,
	 * receptor, uuid and stop at the first failure.
	 */
	public void verificaDatos() throws ExceptionControlada {
		if (getRfcEmisor() != null) {
			if (getRfcEmisor().isEmpty())
				throw new ExceptionControlada(0, "El parametro 'rfcEmisor' esta vacio");
			// An RFC may have 1 to 15 characters; for example, 13 passes and 16 fails.
			if (getRfcEmisor().length() > 15)
				throw new ExceptionControlada(21, "El parametro 'rfcEmisor' esta muy largo");

			if (getRfcReceptor() != null) {
				if (getRfcReceptor().isEmpty())
					throw new ExceptionControlada(0,
							"El parametro 'rfcReceptor' esta vacio");
				if (getRfcReceptor().length() > 15)
					throw new ExceptionControlada(21,
							"El parametro 'rfcReceptor' esta muy largo");

				if (getUuid() != null) {
					if (getUuid().isEmpty())
						throw new ExceptionControlada(0, "El parametro 'Uuid' esta vacio");
					// Accepts up to 36 characters. Any shorter non-empty uuid is accepted, because
					// only emptiness and the upper bound are tested.
					if (getUuid().length() > 36)
						throw new ExceptionControlada(21, "El parametro 'Uuid' esta muy largo");

				} else
					throw new ExceptionControlada(0, "El parametro 'Uuid' es nulo");
			} else
				throw new ExceptionControlada(0, "El parametro 'rfcReceptor' es nulo");
		} else
			throw new ExceptionControlada(0, "El parametro 'rfcEmisor' es nulo");
	}

	public String getRfcEmisor() {
		return rfcEmisor;
	}

	public void setRfcEmisor(String rfcEmisor) {
		this.rfcEmisor = rfcEmisor;
	}

	public String getRfcReceptor() {
		return rfcReceptor;
	}

	public void setRfcReceptor(String rfcReceptor) {
		this.rfcReceptor = rfcReceptor;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAnno() {
		return anno;
	}

	public void setAnno(String anno) {
		this.anno = anno;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getPdf() {
		return pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	public byte[] getXmlBytes() {
		return xmlBytes;
	}

	public void setXmlBytes(byte[] xmlBytes) {
		this.xmlBytes = xmlBytes;
	}

	public byte[] getPdfBytes() {
		return pdfBytes;
	}

	public void setPdfBytes(byte[] pdfBytes) {
		this.pdfBytes = pdfBytes;
	}
}

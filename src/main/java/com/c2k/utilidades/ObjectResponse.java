package com.c2k.utilidades;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Respuesta del servicio con el id del documento o contrato.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectResponse")
public class ObjectResponse {

	private int idDoc;

	public int getIdDoc() {
		return idDoc;
	}
}

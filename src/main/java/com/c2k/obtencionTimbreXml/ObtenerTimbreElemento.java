/*
 * Parses a CFDI string with JDOM and returns its first TimbreFiscalDigital element as XML text.
 */
package com.c2k.obtencionTimbreXml;

import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Obtiene el elemento TimbreFiscalDigital de un CFDI completo.
 */
public class ObtenerTimbreElemento {

	/**
	 * Regresa el elemento TimbreFiscalDigital como cadena XML; falla si el CFDI no lo contiene.
	 */
	public String regresaCadenaTimbre(String cfdi) throws JDOMException, IOException {
		SAXBuilder constructor = new SAXBuilder();
		// External entities and external DTDs are switched off, so building the document reads
		// only the given string.
		constructor.setFeature("http://xml.org/sax/features/external-general-entities", false);
		constructor.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		constructor.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document documento = constructor.build(new StringReader(cfdi));
		// Descendants come in document order and getName ignores the namespace prefix, so the
		// first timbre at any depth matches.
		for (Element elemento : documento.getDescendants(Filters.element())) {
			if ("TimbreFiscalDigital".equals(elemento.getName())) {
				return new XMLOutputter().outputString(elemento);
			}
		}
		throw new JDOMException("El CFDI no contiene TimbreFiscalDigital");
	}
}

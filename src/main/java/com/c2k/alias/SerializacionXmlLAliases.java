/*
 * Converts between Listaaliases objects and XML text with JAXB, building a new JAXBContext on each
 * call.
 */
package com.c2k.alias;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.jdom2.JDOMException;

public class SerializacionXmlLAliases {
	
	public Listaaliases getObjectListaaliases(String cadena) throws JAXBException, JDOMException, IOException{
		JAXBContext jaxbContext;
		jaxbContext = JAXBContext.newInstance(Listaaliases.class);
		Unmarshaller unmarshaller;
		unmarshaller = jaxbContext.createUnmarshaller();
		// The text is encoded as UTF-8 so the bytes match the UTF-8 declaration that
		// getStringListaaliases writes.
		Listaaliases object = (Listaaliases) unmarshaller.unmarshal(new ByteArrayInputStream(cadena.getBytes("UTF-8")));
		return object;
	}
	
	public String getStringListaaliases(Listaaliases object) throws JAXBException, UnsupportedEncodingException{
		JAXBContext jaxbContext = JAXBContext.newInstance(Listaaliases.class);
		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		StringWriter sw = new StringWriter();
		marshaller.marshal(object, sw);	
		// The standalone attribute is stripped from the XML declaration in either of its two
		// forms.
		String xml = new String(sw.toString().getBytes("UTF-8"), "UTF-8").replace("standalone=\"true\"", "").replace("standalone=\"yes\"", "");		
		// Line breaks become spaces, so the XML is a single line; leerXmlAliases relies on this
		// when it joins lines with no separator.
		return xml.replace("\n", " ").replace("\r", " ");	
	}

}

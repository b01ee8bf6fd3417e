/*
 * Parses a whole XML stream with JDOM and returns only the root element's xsi:schemaLocation
 * attribute as a string.
 */
package com.c2k.xml.plantillas;

import java.io.IOException;
import java.io.InputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;

public class ObtenerEsquemas {

    public String obten(InputStream cadena) throws JDOMException, IOException {
        // The lookup uses the local name plus this URI, so any prefix bound to the same URI
        // matches, not only xsi.
        Namespace XSI_Namespace = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        //Obtiene esquemas del xml
        SAXBuilder builder = new SAXBuilder();
        // Sin resolver entidades ni DTD externos
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = builder.build(cadena);
        Element raiz = document.getRootElement();
        // getAttributeValue gives null when the attribute is absent, and the concatenation turns
        // that into the text "null" rather than returning null.
        String xml = "" + raiz.getAttributeValue("schemaLocation", XSI_Namespace);
        return xml;
    }
}

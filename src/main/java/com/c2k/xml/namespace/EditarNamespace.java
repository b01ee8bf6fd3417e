package com.c2k.xml.namespace;

import com.c2k.timbreDigital.TimbreFiscalDigital;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * JAXB escribe los espacios de nombres del SAT con prefijos generados (ns2, ns3...). Esta clase
 * los cambia por los del SAT: cfdi para el comprobante y tfd para el timbre.
 */
public class EditarNamespace {

	private static final Namespace CFDI = Namespace.getNamespace("cfdi", "http://www.sat.gob.mx/cfd/3");
	private static final Namespace TFD = Namespace.getNamespace("tfd", "http://www.sat.gob.mx/TimbreFiscalDigital");

	/**
	 * Reescribe el archivo con los prefijos del SAT. Con timbre, el espacio tfd se declara en la raiz.
	 */
	public void obtenerNamesSpace(String archivo, TimbreFiscalDigital timbre) throws JDOMException, IOException {
		Document documento = new SAXBuilder().build(new File(archivo));
		recorre(documento.getRootElement());
		if (timbre != null) {
			documento.getRootElement().addNamespaceDeclaration(TFD);
		}
		try (OutputStream salida = new FileOutputStream(archivo)) {
			new XMLOutputter(Format.getPrettyFormat()).output(documento, salida);
		}
	}

	/**
	 * Regresa el XML con los prefijos del SAT.
	 */
	public String recorreNamespace(String xml) throws JDOMException, IOException {
		Document documento = new SAXBuilder().build(new StringReader(xml));
		recorre(documento.getRootElement());
		return new XMLOutputter(Format.getPrettyFormat()).outputString(documento);
	}

	private void recorre(Element elemento) {
		if (CFDI.getURI().equals(elemento.getNamespaceURI())) {
			elemento.setNamespace(CFDI);
		} else if (TFD.getURI().equals(elemento.getNamespaceURI())) {
			elemento.setNamespace(TFD);
		}
		for (Element hijo : elemento.getChildren()) {
			recorre(hijo);
		}
	}
}

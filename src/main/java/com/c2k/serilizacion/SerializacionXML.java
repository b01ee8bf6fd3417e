/*
 * Converts between XML text or files and the JAXB-bound objects used elsewhere in the program,
 * such as CFDI vouchers, digital stamps, cancellation and stamping responses, license objects,
 * backups and a block-list file. Each method builds its own JAXBContext for a single class and
 * then either unmarshals UTF-8 bytes, a File or a fixed path, or marshals to a file or a string.
 * The class holds no fields, so calls share no state and can come in any order, except that the
 * block-list reader and writer both use the same relative path. Most string serializers indent
 * their output and remove the standalone attribute from the XML declaration.
 */
package com.c2k.serilizacion;

import com.c2k.c2v.HaspInfo;
import com.c2k.cancelacion.masterCancela.MasTimbrado;
import com.c2k.cancelacion.objeto.RespuestaCancelarCfdi;
import com.c2k.listaNegra.ListBlack;
import com.c2k.nube.C2K;
import com.c2k.respuestaPublicar.RespuestaPublicarCfdi;
import com.c2k.respuestaTimbre.RespuestaTimbrarCfdi;
import com.c2k.respuestakey.obj.RespuestaGetKey;
import com.c2k.retenciones.Retenciones;
import com.c2k.timbreDigital.TimbreFiscalDigital;
import com.c2k.utilidades.ObjectResponse;
import com.c2k.xml.namespace.EditarNamespace;
import com.c2k.xml.objetoSerializado.ComprobanteEsquema;
import com.c2k.xml.respaldos.Respaldos2000;
import com.quarilio.sentinelldk.License;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import mx.gob.sat.cfd._3.Comprobante;

import org.jdom2.JDOMException;

public class SerializacionXML {

	/**
	 * Writes the voucher to the given path with indented output and with the schema location taken
	 * from the wrapper. The stream is closed by try-with-resources before EditarNamespace receives
	 * the path, so it sees the complete file, which it then adjusts using the wrapper's stamp.
	 */
	public void escribeArchivoSerializa(ComprobanteEsquema comprobante, String archivo)
			throws JAXBException, IOException, JDOMException {
		JAXBContext context = JAXBContext.newInstance(mx.gob.sat.cfd._3.Comprobante.class);
		Marshaller jaxbMarshaller = context.createMarshaller();
		jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		jaxbMarshaller.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, comprobante.getEsquema());
		try (FileOutputStream fos = new FileOutputStream(archivo)) {
			jaxbMarshaller.marshal(comprobante.getComprobante(), fos);
		}
		new EditarNamespace()
				.obtenerNamesSpace(archivo, comprobante.getTimbre());
	}
	
	/**
	 * Parses a CFDI voucher from text into a new ComprobanteEsquema. Only the voucher is set here;
	 * the schema location and stamp stay as the new wrapper holds them, so a caller that later
	 * writes the file with escribeArchivoSerializa must set them first.
	 */
	public ComprobanteEsquema obtenerObjComp(String cadena) throws JAXBException, JDOMException, IOException {
		ComprobanteEsquema comprobante = new ComprobanteEsquema();
		
		JAXBContext context = JAXBContext.newInstance(Comprobante.class);
	    Unmarshaller um = context.createUnmarshaller();
	    // The string is encoded as UTF-8 bytes before parsing; any JAXB or encoding failure is
	    // thrown to the caller with nothing returned.
	    comprobante.setComprobante((Comprobante)um.unmarshal(new ByteArrayInputStream(cadena.getBytes("utf-8"))));
	    
	    return comprobante;
	}

	/**
	 * Same UTF-8 parse as the methods below it, bound to HaspInfo; a root element that does not
	 * match the bound class makes unmarshal throw or the cast fail.
	 */
	public HaspInfo obtenerObjC2V(String cadena) throws JAXBException, JDOMException, IOException {
		
		JAXBContext context = JAXBContext.newInstance(HaspInfo.class);
	    Unmarshaller um = context.createUnmarshaller();
	    
	    return (HaspInfo)um.unmarshal(new ByteArrayInputStream(cadena.getBytes("utf-8")));
	    
	}
	
	public MasTimbrado obtenerObjMasTimbrado(String cadena) throws JAXBException, JDOMException, IOException {
		
		JAXBContext context = JAXBContext.newInstance(MasTimbrado.class);
	    Unmarshaller um = context.createUnmarshaller();
	    
	    return (MasTimbrado)um.unmarshal(new ByteArrayInputStream(cadena.getBytes("utf-8")));
	    
	}

	public C2K obtenerObjC2Knube(String cadena) throws JAXBException, JDOMException, IOException {
		
		JAXBContext context = JAXBContext.newInstance(C2K.class);
	    Unmarshaller um = context.createUnmarshaller();
	    
	    return (C2K)um.unmarshal(new ByteArrayInputStream(cadena.getBytes("utf-8")));
	    
	}

	/**
	 * Reads the block list from "src/ListaNegra.xml", resolved against the process working
	 * directory, so the result depends on where the program is started.
	 */
	public ListBlack obtenerListaNegra() throws JAXBException, JDOMException, IOException {
		
		JAXBContext context = JAXBContext.newInstance(ListBlack.class);
	    Unmarshaller um = context.createUnmarshaller();
	    
	    return (ListBlack)um.unmarshal(new File("src/ListaNegra.xml"));
	    
	}
	
	/**
	 * Overwrites the same path that obtenerListaNegra reads, with indented output; a read after
	 * this call returns what was written here.
	 */
	public void escribirListaNegra(ListBlack lista) throws JAXBException, JDOMException, IOException {
		
		JAXBContext context = JAXBContext.newInstance(ListBlack.class);
	    Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    
	    // FileOutputStream truncates an existing file, so a marshal failure partway can leave the
	    // block-list file incomplete.
	    try (FileOutputStream fos = new FileOutputStream("src/ListaNegra.xml")) {
	    	um.marshal(lista, fos);
	    }
	    
	}
	
	/**
	 * Returns the bare Comprobante without the ComprobanteEsquema wrapper that obtenerObjComp
	 * builds.
	 */
	public Comprobante obtenerCompLight(String cadena) throws JAXBException, JDOMException, IOException {
		
		JAXBContext context = JAXBContext.newInstance(Comprobante.class);
	    Unmarshaller um = context.createUnmarshaller();
	    
	    return (Comprobante)um.unmarshal(new ByteArrayInputStream(cadena.getBytes("utf-8")));
	    
	}

	public Retenciones obtenerRetenLight(String cadena) throws JAXBException, JDOMException, IOException {
		
		JAXBContext context = JAXBContext.newInstance(Retenciones.class);
	    Unmarshaller um = context.createUnmarshaller();
	    
	    return (Retenciones)um.unmarshal(new ByteArrayInputStream(cadena.getBytes("utf-8")));
	    
	}
	
	/**
	 * Reads from a File rather than a string, and binds the C2K class in the excepciones package,
	 * which is a different class from the imported C2K used by obtenerObjC2Knube.
	 */
	public com.c2k.excepciones.C2K obtenerObjExcepcion(File archivo) throws JAXBException, JDOMException, IOException {
		
		com.c2k.excepciones.C2K exepciones = new com.c2k.excepciones.C2K();
		JAXBContext context = JAXBContext.newInstance(com.c2k.excepciones.C2K.class);
	    Unmarshaller um = context.createUnmarshaller();
	    exepciones = (com.c2k.excepciones.C2K)um.unmarshal(archivo);
	    
	    return exepciones;
	}
	
	/**
	 * Parses a TimbreFiscalDigital from UTF-8 text; the stream is left open because a
	 * ByteArrayInputStream holds no external resource.
	 */
	public TimbreFiscalDigital obtenerObjTDF(String cadena)
			throws UnsupportedEncodingException, JAXBException, IOException {
		TimbreFiscalDigital timbre = new TimbreFiscalDigital();
		InputStream entrada = new ByteArrayInputStream(
				cadena.getBytes("utf-8"));
		JAXBContext context = JAXBContext
				.newInstance(TimbreFiscalDigital.class);
		Unmarshaller um = context.createUnmarshaller();
		timbre = (TimbreFiscalDigital) um.unmarshal(entrada);
		// reset moves the in-memory stream back to its start and has no effect on the returned
		// object.
		entrada.reset();
		return timbre;
	}
	
	/**
	 * Serializes a stamping response to indented XML text. JAXB writes a declaration such as <?xml
	 * version="1.0" encoding="UTF-8" standalone="yes"?>, which after the replacements reads <?xml
	 * version="1.0" encoding="UTF-8" ?>, with the space kept.
	 */
	public String obtenerSerializaRespuestaTimbrar(RespuestaTimbrarCfdi respuesta) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(RespuestaTimbrarCfdi.class);
	    Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    StringWriter sw = new StringWriter();
	    
	    um.marshal(respuesta, sw );
		String str = sw.toString().replace("standalone=\"true\"", "");
		// Both spellings are removed so the result is the same whichever form the JAXB runtime
		// writes.
		str = str.replace("standalone=\"yes\"", "");
	    
	    return str;
	}

	/**
	 * Same marshal-and-strip steps as above, applied to the C2K object parsed by
	 * obtenerObjC2Knube.
	 */
	public String obtenerSerializaRespUsuarios(C2K respuesta) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(C2K.class);
	    Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    StringWriter sw = new StringWriter();
	    
	    um.marshal(respuesta, sw );
		String str = sw.toString().replace("standalone=\"true\"", "");
		str = str.replace("standalone=\"yes\"", "");
	    
	    return str;
	}

	/**
	 * Overload of the stamping serializer; Java picks it when the argument's static type is
	 * RespuestaCancelarCfdi, and it produces the same kind of text.
	 */
	public String obtenerSerializaRespuestaTimbrar(RespuestaCancelarCfdi respuesta) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(RespuestaCancelarCfdi.class);
	    Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    StringWriter sw = new StringWriter();
	    
	    um.marshal(respuesta, sw );
		String str = sw.toString().replace("standalone=\"true\"", "");
		str = str.replace("standalone=\"yes\"", "");
	    
	    return str;
	}

	public String obtenerSerializaRespuestaPublicarSaldos(RespuestaPublicarCfdi respuesta) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(RespuestaPublicarCfdi.class);
	    Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    StringWriter sw = new StringWriter();
	    
	    um.marshal(respuesta, sw );
		String str = sw.toString().replace("standalone=\"true\"", "");
		str = str.replace("standalone=\"yes\"", "");
	    
	    return str;
	}
	
	/**
	 * The three license serializers differ only in which License class from the sentinelldk
	 * packages they bind, so a caller must use the one matching its object's class.
	 */
	public String obtenerSerializaLicense(License respuesta) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(License.class);
	    Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    StringWriter sw = new StringWriter();
	    
	    um.marshal(respuesta, sw );
		String str = sw.toString().replace("standalone=\"true\"", "");
		str = str.replace("standalone=\"yes\"", "");
	    
	    return str;
	}

	public String obtenerSerializaLicenseAdmin(com.quarilio.sentinelldk.sladmin.License respuesta) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(com.quarilio.sentinelldk.sladmin.License.class);
	    Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    StringWriter sw = new StringWriter();
	    
	    um.marshal(respuesta, sw );
		String str = sw.toString().replace("standalone=\"true\"", "");
		str = str.replace("standalone=\"yes\"", "");
	    
	    return str;
	}

	public String obtenerSerializaLicenseUser(com.quarilio.sentinelldk.sluser.License respuesta) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(com.quarilio.sentinelldk.sluser.License.class);
	    Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    StringWriter sw = new StringWriter();
	    
	    um.marshal(respuesta, sw );
		String str = sw.toString().replace("standalone=\"true\"", "");
		str = str.replace("standalone=\"yes\"", "");
	    
	    return str;
	}

	/**
	 * Unlike the other string serializers, this one leaves the declaration as JAXB wrote it and
	 * returns the text produced by EditarNamespace.recorreNamespace from the marshalled voucher.
	 */
	public String obtenerStringComprobante(Comprobante comprobante) throws JAXBException, JDOMException, IOException {
		JAXBContext context = JAXBContext.newInstance(Comprobante.class);
		Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    StringWriter sw = new StringWriter();
	    
	    um.marshal(comprobante, sw );
	    
	    EditarNamespace edit = new EditarNamespace();
	    
	    // recorreNamespace receives the full marshalled text, and the string form of its result is
	    // returned.
	    return edit.recorreNamespace(sw.toString()).toString();
	}

	/**
	 * Declares Exception although only JAXBException can come from the marshal steps shown, so
	 * callers must catch the broader type.
	 */
	public String obtenerStringTimbreTFD(TimbreFiscalDigital timbre) throws Exception {
		JAXBContext context = JAXBContext.newInstance(TimbreFiscalDigital.class);
		Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    StringWriter sw = new StringWriter();
	    
	    um.marshal(timbre, sw );
	    String str = sw.toString().replace("standalone=\"true\"", "");
		str = str.replace("standalone=\"yes\"", "");
	    
	    return str;
	}

	public String obtenerSerializaRespuestaKey(RespuestaGetKey respuesta) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(RespuestaGetKey.class);
	    Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    StringWriter sw = new StringWriter();
	    
	    um.marshal(respuesta, sw );
		String str = sw.toString().replace("standalone=\"true\"", "");
		str = str.replace("standalone=\"yes\"", "");
	    
	    return str;
	}

	/**
	 * getObjectRespaldos and getStringRespaldos convert a Respaldos2000 in each direction; text
	 * from getStringRespaldos has no standalone attribute and can be parsed back with
	 * getObjectRespaldos.
	 */
	public Respaldos2000 getObjectRespaldos(String cadena) throws JAXBException, JDOMException, IOException {
		
		JAXBContext context = JAXBContext.newInstance(Respaldos2000.class);
	    Unmarshaller um = context.createUnmarshaller();
	    
	    return (Respaldos2000)um.unmarshal(new ByteArrayInputStream(cadena.getBytes("utf-8")));
	    
	}

	public String getStringRespaldos(Respaldos2000 object) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(Respaldos2000.class);
	    Marshaller um = context.createMarshaller();
	    um.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	    StringWriter sw = new StringWriter();
	    
	    um.marshal(object, sw );
		String str = sw.toString().replace("standalone=\"true\"", "");
		str = str.replace("standalone=\"yes\"", "");
	    
	    return str;
	}

	/**
	 * Parses an ObjectResponse from UTF-8 text with the same steps as the other string readers.
	 */
	public ObjectResponse obtenerDataRespaldos(String cadena) throws JAXBException, JDOMException, IOException {
		JAXBContext context = JAXBContext.newInstance(ObjectResponse.class);
	    Unmarshaller um = context.createUnmarshaller();
	    
	    return (ObjectResponse)um.unmarshal(new ByteArrayInputStream(cadena.getBytes("utf-8")));
	}
	
	
	
}

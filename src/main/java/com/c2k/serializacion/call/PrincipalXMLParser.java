/*
 * A facade over SerializacionXML that turns XML strings into bound objects (invoices, retentions,
 * mass stamping, cloud user data, digital stamps, an exception table, a blacklist) and turns
 * response and license objects back into XML. Every method builds a fresh SerializacionXML and
 * makes one call on it, so the class keeps no state between calls. Read methods wrap any failure
 * in ExceptionPocoEsperada with a numeric code and a message that quotes the input.
 * Write-to-string methods let JAXBException propagate. The estaBienHecho overloads then validate a
 * parsed Comprobante or Retenciones and trim long seals in place.
 */
package com.c2k.serializacion.call;

import com.c2k.cancelacion.masterCancela.MasTimbrado;
import com.c2k.cancelacion.objeto.RespuestaCancelarCfdi;
import com.c2k.exceptiones.ExceptionControlada;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.listaNegra.ListBlack;
import com.c2k.nube.C2K;
import com.c2k.obtencionTimbreXml.ObtenerTimbreElemento;
import com.c2k.respuestaPublicar.RespuestaPublicarCfdi;
import com.c2k.respuestaTimbre.RespuestaTimbrarCfdi;
import com.c2k.respuestakey.obj.RespuestaGetKey;
import com.c2k.retenciones.Retenciones;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.timbreDigital.TimbreFiscalDigital;
import com.c2k.xml.objetoSerializado.ComprobanteEsquema;
import com.quarilio.sentinelldk.License;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import mx.gob.sat.cfd._3.Comprobante;

import org.jdom2.JDOMException;

/**
 * Stateless wrapper; callers can create one instance or many with the same results.
 */
public class PrincipalXMLParser {

	public PrincipalXMLParser() {
	
	}
	/**
	 * Parses preCFDI into a ComprobanteEsquema. Every failure, including the unchecked ones caught
	 * by the final Exception clause, becomes code 42, so the separate catch clauses all behave the
	 * same. The message embeds the whole input string, so a large document produces an equally
	 * large message.
	 */
	public ComprobanteEsquema regresaComprobante(String preCFDI) throws ExceptionPocoEsperada 
	{
		try {
			return new SerializacionXML().obtenerObjComp(preCFDI);
		} catch (JAXBException e) {
			
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!" +" en PrincipalXMLParser.regresaComprobante("+preCFDI+") ", e);
		} catch ( JDOMException e) {
		
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaComprobante("+preCFDI+") ", e);
		} catch ( IOException e) {
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaComprobante("+preCFDI+") ", e);
		} catch ( Exception e) {
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaComprobante("+preCFDI+") ", e);
		}
				
	}
	/**
	 * Parses into the Comprobante type that estaBienHecho(Comprobante) checks, so callers normally
	 * run this first and then validate. Failures become code 42.
	 */
	public Comprobante regresaComproLight(String preCFDI) throws ExceptionPocoEsperada 
	{
		try {
			return new SerializacionXML().obtenerCompLight(preCFDI);
		} catch (JAXBException e) {
			
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaComproLight("+preCFDI+") ", e);
		} catch ( JDOMException e) {
		
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaComproLight("+preCFDI+") ", e);
		} catch ( IOException e) {
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaComproLight("+preCFDI+") ", e);
		} catch ( Exception e) {
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaComproLight("+preCFDI+") ", e);
		}
				
	}

	/**
	 * Parses into Retenciones, the input for estaBienHecho(Retenciones). It shares code 42 and the
	 * preCFDI wording with the invoice parsers, so only the method name in the message shows which
	 * parser failed.
	 */
	public Retenciones regresaRetencionesLight(String preCFDI) throws ExceptionPocoEsperada 
	{
		try {
			return new SerializacionXML().obtenerRetenLight(preCFDI);
		} catch (JAXBException e) {
			
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaRetencionesLight("+preCFDI+") ", e);
		} catch ( JDOMException e) {
		
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaRetencionesLight("+preCFDI+") ", e);
		} catch ( IOException e) {
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaRetencionesLight("+preCFDI+") ", e);
		} catch ( Exception e) {
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaRetencionesLight("+preCFDI+") ", e);
		}
				
	}
	
	/**
	 * Parses a mass-stamping request. Any failure becomes code 42.
	 */
	public MasTimbrado regresaMasTimbrado(String cadena) throws ExceptionPocoEsperada 
	{
		try {
			return new SerializacionXML().obtenerObjMasTimbrado(cadena);
		} catch (JAXBException e) {
			
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaMasTimbrado("+cadena+") ", e);
		
		} catch ( JDOMException e) {
		
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaMasTimbrado("+cadena+") ", e);
		} catch ( IOException e) {
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaMasTimbrado("+cadena+") ", e);
		} catch ( Exception e) {
			throw new ExceptionPocoEsperada(42, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaMasTimbrado("+cadena+") ", e);
		}
				
	}
	
	/**
	 * Serialization methods do not wrap errors, so callers must handle JAXBException themselves
	 * rather than ExceptionPocoEsperada.
	 */
	public String regresaRespuestaKey(RespuestaGetKey respuesta) throws JAXBException 
	{
		return new SerializacionXML().obtenerSerializaRespuestaKey(respuesta);
	}
	public String regresaRespuestaTimbrado(RespuestaTimbrarCfdi respuesta )throws JAXBException 
	{
		return new SerializacionXML().obtenerSerializaRespuestaTimbrar(respuesta);
	}
	public String regresaRespuestaUsuarios(C2K respuesta )throws JAXBException 
	{
		return new SerializacionXML().obtenerSerializaRespUsuarios(respuesta);
	}
	/**
	 * Parses cloud user data. It reports failures with code 0 instead of 42, and its message text
	 * names regresaMasTimbrado, so callers that match on code or text see these errors differently
	 * from the other parsers.
	 */
	public C2K regresaC2Knube(String cadena) throws ExceptionPocoEsperada 
	{
		try {
			return new SerializacionXML().obtenerObjC2Knube(cadena);
		} catch (JAXBException e) {
			
			throw new ExceptionPocoEsperada(0, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaMasTimbrado("+cadena+") ", e);
		
		} catch ( JDOMException e) {
		
			throw new ExceptionPocoEsperada(0, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaMasTimbrado("+cadena+") ", e);
		} catch ( IOException e) {
			throw new ExceptionPocoEsperada(0, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaMasTimbrado("+cadena+") ", e);
		} catch ( Exception e) {
			throw new ExceptionPocoEsperada(0, "Error no se pudo Deserializar el String del preCFDI!"+" en PrincipalXMLParser.regresaMasTimbrado("+cadena+") ", e);
		}
				
	}

	/**
	 * The cancellation response goes through obtenerSerializaRespuestaTimbrar, and the overload is
	 * picked by the static type RespuestaCancelarCfdi.
	 */
	public String regresaRespuestaCancelacion(RespuestaCancelarCfdi respuesta)throws JAXBException 
	{
		
		return new SerializacionXML().obtenerSerializaRespuestaTimbrar(respuesta);
		
		}
	
	public String regresaRespuestaPublicacionSaldos(RespuestaPublicarCfdi respuesta)throws JAXBException 
	{
		
		return new SerializacionXML().obtenerSerializaRespuestaPublicarSaldos(respuesta);
	}
	
	
	/**
	 * Accepts either a whole stamped document or the bare stamp XML. It first tries to extract the
	 * stamp element; if that throws, the input is parsed unchanged. For example, a full invoice
	 * string is narrowed to its stamp text, while a stamp-only string fails extraction and passes
	 * straight to obtenerObjTDF. Parse failures become code 47.
	 */
	public TimbreFiscalDigital regresaTimbreFiscalDigitalObj(String cadena) throws ExceptionPocoEsperada  {
		try {
			// Reassigning cadena means the second try parses the extracted text, and any error
			// message quotes that text rather than the caller's original string.
			cadena=new ObtenerTimbreElemento().regresaCadenaTimbre(cadena);

		} catch (Exception e) {
			// si no contiene el timbre solo obtiene la cadena original
		}
		
		try {
			
			return  new SerializacionXML().obtenerObjTDF(cadena);
			
		}catch (UnsupportedEncodingException e) {
			throw new ExceptionPocoEsperada(47, "Error no se pudo Serializar el String del Timbre!"+" en SerializacionXML.obtenerObjTDF("+cadena+") ", e);
		} catch ( JAXBException e) {
			throw new ExceptionPocoEsperada(47, "Error no se pudo Serializar el String del Timbre!"+" en SerializacionXML.obtenerObjTDF("+cadena+") ", e);
		} catch ( IOException e) {
			throw new ExceptionPocoEsperada(47, "Error no se pudo Serializar el String del Timbre!"+" en SerializacionXML.obtenerObjTDF("+cadena+") ", e);
		} catch ( Exception e) {
			throw new ExceptionPocoEsperada(47, "Error no se pudo Serializar el String del Timbre!"+" en SerializacionXML.obtenerObjTDF("+cadena+") ", e);
		}
	}
	
	/**
	 * The relative path resolves against the JVM working directory. The table is found only when
	 * the process runs from the directory that contains src. Failures become code 48.
	 */
	public com.c2k.excepciones.C2K regresaExepciones() throws ExceptionPocoEsperada {
		try {
			
			return  new SerializacionXML().obtenerObjExcepcion(new File("src/TablaExcepcionesC2K.xml"));
			
		}catch ( JDOMException e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del TablaExcepcionesC2K.xml!"+" en TimbreFiscalDigital.regresaExepciones() ", e);
		}
		catch ( JAXBException e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del TablaExcepcionesC2K.xml!"+" en TimbreFiscalDigital.regresaExepciones() ", e);
		} catch ( IOException e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del TablaExcepcionesC2K.xml!"+" en TimbreFiscalDigital.regresaExepciones() ", e);
		} catch ( Exception   e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del TablaExcepcionesC2K.xml!"+" en TimbreFiscalDigital.regresaExepciones() ", e);
		}
	}
	
	/**
	 * Takes no argument, so SerializacionXML decides where the blacklist is read from. Failures
	 * become code 48.
	 */
	public ListBlack regresaListaNegra() throws ExceptionPocoEsperada {
		try {
			
			return  new SerializacionXML().obtenerListaNegra();
			
		}catch ( JDOMException e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del ListaNegra.xml!"+" en TimbreFiscalDigital.regresaListaNegra() ", e);
		}
		catch ( JAXBException e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del ListaNegra.xml!"+" en TimbreFiscalDigital.regresaListaNegra() ", e);
		} catch ( IOException e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del ListaNegra.xml!"+" en TimbreFiscalDigital.regresaListaNegra() ", e);
		} catch ( Exception   e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del ListaNegra.xml!"+" en TimbreFiscalDigital.regresaListaNegra() ", e);
		}
	}
	
	/**
	 * Reading and writing the blacklist share code 48. Only the method name in the message tells a
	 * failed write from a failed read.
	 */
	public void escribeListaNegra(ListBlack lista) throws ExceptionPocoEsperada {
		try {
			
			 new SerializacionXML().escribirListaNegra(lista);
			return ;
			
		}catch ( JDOMException e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del ListaNegra.xml!"+" en TimbreFiscalDigital.escribeListaNegra() ", e);
		}
		catch ( JAXBException e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del ListaNegra.xml!"+" en TimbreFiscalDigital.escribeListaNegra() ", e);
		} catch ( IOException e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del ListaNegra.xml!"+" en TimbreFiscalDigital.escribeListaNegra() ", e);
		} catch ( Exception   e) {
			throw new ExceptionPocoEsperada(48, "Error no se pudo Serializar el String del ListaNegra.xml!"+" en TimbreFiscalDigital.escribeListaNegra() ", e);
		}
	}


	////////////////////////////ESTÁ BIEN HECHO///////////////////////
	public void estaBienHecho(Comprobante objectXML)throws ExceptionControlada {
		// Checks run in this order and stop at the first failure, so a document missing both the
		// date and the issuer RFC reports 43. getEmisor() and getReceptor() are dereferenced
		// without a null check, so a missing Emisor or Receptor element surfaces as
		// NullPointerException, not ExceptionControlada.
		if(objectXML.getFecha()==null)
			throw new ExceptionControlada(43, "El precfdi no contiene Fecha");
		if(objectXML.getEmisor().getRfc()==null || objectXML.getEmisor().getRfc().isEmpty())
			throw new ExceptionControlada(44, "El precfdi no contiene RFC emisor");
		if(objectXML.getReceptor().getRfc()==null || objectXML.getReceptor().getRfc().isEmpty())
			throw new ExceptionControlada(45, "El precfdi no contiene RFC receptor");
		// The seal must be non-null and non-empty (code 46), then at least 5 characters long (code
		// 41). Both cases carry the same message text, so only the code tells them apart.
		if(objectXML.getSello()==null || objectXML.getSello().isEmpty())
			throw new ExceptionControlada(46, "El precfdi no contiene sello");
		if(objectXML.getSello().length()<5)
			throw new ExceptionControlada(41, "El precfdi no contiene sello");
		// Mutates the caller's object: a seal of 350 or more characters is cut to its first 349
		// characters (the substring end is exclusive). A 400-character seal becomes 349; a
		// 349-character seal is left alone, so the seal never exceeds 349 afterwards.
		if(objectXML.getSello().length()>=350)
			objectXML.setSello(objectXML.getSello().substring(0,349));
	}
	
	/**
	 * Same order-sensitive checks for retentions. The first failing rule decides the code, and
	 * getEmisor() is dereferenced without a null check.
	 */
	public void estaBienHecho(Retenciones objectXML)throws ExceptionControlada {
		if(objectXML.getFechaExp()==null)
			throw new ExceptionControlada(43, "El precfdi no contiene Fecha");
		if(objectXML.getEmisor().getRFCEmisor()==null || objectXML.getEmisor().getRFCEmisor().isEmpty())
			throw new ExceptionControlada(44, "El precfdi no contiene RFC emisor");
		// Fails when Receptor is null, or when both Nacional and Extranjero are null. Either one
		// is enough: a Receptor with only Extranjero set makes the first clause true but the
		// second false, so it passes.
		if((objectXML.getReceptor()==null|| objectXML.getReceptor().getNacional()==null) && (objectXML.getReceptor()==null|| objectXML.getReceptor().getExtranjero()==null))
			throw new ExceptionControlada(55, "Se requiere el Receptor ya sea Extranjero o Nacional");
		// A missing Totales or missing total operation amount is reported with code 0.
		if(objectXML.getTotales()==null|| objectXML.getTotales().getMontoTotOperacion()==null)
			throw new ExceptionControlada(0, "El precfdi no contiene Monto de operacion");
		if(objectXML.getSello()==null || objectXML.getSello().isEmpty())
			throw new ExceptionControlada(46, "El precfdi no contiene sello");
		if(objectXML.getSello().length()<5)
			throw new ExceptionControlada(41, "El precfdi no contiene sello");
		// Same in-place trim as the invoice check, to at most 349 characters.
		if(objectXML.getSello().length()>=350)
			objectXML.setSello(objectXML.getSello().substring(0,349));
	}
	
	 /**
	  * Three license serializers, one per License class from different packages. Each propagates
	  * JAXBException unchanged.
	  */
	 public String regresaXmlLicense(License objLicense)  throws JAXBException 
	 { 
	  
	  return new SerializacionXML().obtenerSerializaLicense(objLicense); 
	  
	  } 
	 public String regresaXmlLicenseAdmin(com.quarilio.sentinelldk.sladmin.License objLicense)  throws JAXBException 
	 { 
	   
	  return new SerializacionXML().obtenerSerializaLicenseAdmin(objLicense); 
	  
	 } 
	  
	 public String regresaXmlLicenseUser(com.quarilio.sentinelldk.sluser.License objLicense)  throws JAXBException 
	 { 
	   
	  return new SerializacionXML().obtenerSerializaLicenseUser(objLicense); 
	  
	 } 
	
}

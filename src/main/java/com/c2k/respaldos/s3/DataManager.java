/*
 * Asks a SOAP service for the IAM data of a backup contract and turns its reply into a DataIAM.
 * getDataIAM sends the Amazon user run through cc.a, the password and the contract id, and parses
 * the JSON reply as RespuestaWS. It stops if the service reports an error, then runs the inner
 * reply through cc.a and parses that as DataIAM. Each failure surfaces as ExceptionPocoEsperada:
 * code 5 when cc.a fails, 6 when parsing fails, or the service's own error number.
 */
package com.c2k.respaldos.s3;

import a.a_2;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.respaldos.DatosRespaldoAmazon;
import com.c2k.ws.respuesta.RespuestaWS;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;

import mx.com.c2k.ws.soap.servicios.ServiciosAdministrados;
import mx.com.c2k.ws.soap.servicios.ServiciosAdministradosService;

import org.jdom2.JDOMException;

public class DataManager {
	
	/**
	 * One static instance, shared by every call and by main.
	 */
	public static a_2 cc = new a_2();
	
	public static DataIAM getDataIAM(DatosRespaldoAmazon dataRespAmz) throws JAXBException, JDOMException, IOException, ExceptionPocoEsperada {
			
		// A new service and port are built on every call; nothing is cached between calls.
		final ServiciosAdministrados ws = (new ServiciosAdministradosService()).getServiciosAdministradosPort();
		String dataAmz = "";
		try {
			dataAmz = ws.consultaIAM(cc.a(dataRespAmz.getUsuarioAmazon(),true), dataRespAmz.getContraseniaAmazon(), dataRespAmz.getIdCt(), "R2", "", "", "", ""); 
		} catch (exceptiones.ExceptionPocoEsperada e1) {
			// The call raises the exceptiones variant of ExceptionPocoEsperada, which is rewrapped
			// here as the com.c2k.exceptiones type with code 5, so callers see only one exception
			// type.
			throw new ExceptionPocoEsperada(5, "Ocurrió un error al intentar decodificar la información proporcionada. Respuesta IAM: " + e1);
		}
		if (Constantes.TRAZA) {
			System.out.println("dataAmz recibida");
		}
		
		String data = "";
		RespuestaWS respuestaWS = null;
		final Gson gson = new Gson();
		
		try {
			// Gson returns null rather than throwing for an empty reply, and the null check below
			// turns that case into code 6.
			respuestaWS = gson.fromJson(dataAmz, RespuestaWS.class);
		} catch (JsonSyntaxException jse) {
			jse.printStackTrace();
			throw new ExceptionPocoEsperada(6, "Ocurrió un error al intentar deserializar la cadena JSON. Data: " + jse.getMessage());
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new ExceptionPocoEsperada(6, "Ocurrió un error al intentar deserializar la respuesta WS. Data: " + ex.getMessage());
		}
		
		if (respuestaWS == null) {
			throw new ExceptionPocoEsperada(6, "Ocurrió un error al intentar deserializar la respuesta WS. Data: respuesta vacía");
		}
		
		if (respuestaWS.getERROR().isError()) {
			// A service-side error keeps the service's own error number and appends its message to
			// the fixed text.
			throw new ExceptionPocoEsperada(respuestaWS.getERROR().getNoError(), "Ocurrió un error al validar su información de contrato de Respaldos en la Nube." + respuestaWS.getERROR().getMensaje());
		}
		
		try {
			data = cc.a(respuestaWS.getRESPUESTA().getRespuesta(),false);
		} catch (exceptiones.ExceptionPocoEsperada e) {
			throw new ExceptionPocoEsperada(5, "Ocurrió un error al intentar decodificar la información proporcionada. Respuesta IAM: " + e);
		}
		
		if (Constantes.TRAZA) {
			LoggerPrincipal.registrarInfo(DataManager.class, LoggerPrincipal.TipoLog.INFO, "Habemus data");
		}
		
		
		DataIAM dataIam = null;
		
		if(Constantes.TRAZA) {
			LoggerPrincipal.registrarInfo(DataManager.class, LoggerPrincipal.TipoLog.INFO, "Parse JSON ** ");
		}
		
		try {
			// Only JsonSyntaxException is mapped here, unlike the first parse, which also wraps
			// any other exception.
			dataIam = gson.fromJson(data, DataIAM.class);
		} catch (JsonSyntaxException jse) {
			jse.printStackTrace();
			throw new ExceptionPocoEsperada(6, "Ocurrió un error al intentar deserializar la cadena JSON. Data: " + jse.getMessage());
		}
		
		if (Constantes.TRAZA) {
			LoggerPrincipal.registrarInfo(DataManager.class, LoggerPrincipal.TipoLog.INFO, "OK DATA_IAM **");
		}
		
		return dataIam;  
		
	}
	
	
	/**
	 * Prints the cc.a results for fixed sample strings; a failure is printed, not rethrown.
	 */
	public static void main(String[] args) {
		String cadena = "usuario.prueba@empresa.example";
		String cad2 = "MjI5fDIwMXwyMTd8MTQ4fDIxMnwyMTB8MjE5fDE2M3wxNjh8MTUwfDEwMnwxNjB8MTU3fDEzNQ=="; 
		String cad3 = "MTcyfDE0OXwxNTg=";
		String cad4 = "MjI5fDIwMXwyMTd8MTQ4fDIxMnwyMTB8MjE5fDE2M3wxNjh8MTUwfDEwMnwxNjB8MTc5fDE5OXwyMTN8MTQ2fDIzMXwyMTZ8MjMwfDE2MHwxMDN8OTl8MTAwfDEwMXwxNjF8MTk5fDIxM3wxNDV8MTYxfDIxMXwyMzk=";
		
		try {
			  
			System.out.println(cc.a(cadena, true));
			System.out.println(cc.a(cad2, false));
			System.out.println(cc.a(cad3, false));
			System.out.println(cc.a(cad4, false));
		} catch (exceptiones.ExceptionPocoEsperada e) {
			e.printStackTrace();
		}
	}

}

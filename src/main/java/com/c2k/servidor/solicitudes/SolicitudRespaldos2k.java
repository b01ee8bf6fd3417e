package com.c2k.servidor.solicitudes;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.RespaldoXmlException;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.DatosRespaldoAutomatico;
import com.c2k.respaldos.ServicioWSRespaldos;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.servidor.ESSocket;
import com.c2k.xml.respaldos.Archivo;
import com.c2k.xml.respaldos.Respaldos2000;

import jakarta.xml.bind.JAXBException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.JDOMException;

/**
 * respaldo carries state between calls, so each instance holds the data of the last request it
 * handled.
 */
public class SolicitudRespaldos2k {
	
	DatosRespaldo respaldo;
	private final String ERROR = "0|";
	private long bmax = 1024*8*1000;
    private int maxBuffer = 1024*1024;

	
	public String respaldarManual(String solicitud, ESSocket io) {
		String inicio = new Date().toString();
		RespaldoXmlException error = new RespaldoXmlException();
		String res = "";
		try {
			
			// The branch reads the respaldo kept from an earlier call, so respaldo must already be
			// set before the first request.
			if (this.respaldo.getTipoRespaldo().equals("A")) {
				res = this.respaldarAutomatico(solicitud, io);
			}else {
				this.respaldo = new DatosRespaldo();
				String[] parametros = { "usuario", "contrasenia", "host", "mac",
						"nombreEquipo", "sistema", "nombreRespaldo", "empresa", "referencia", "ejercicio", "aliasbd0", "aliasbd1",
						"tipoRespaldo", "tamanioArchivo", "fechaRespaldo" };
				this.respaldo.setDesdeSolicitud(solicitud, parametros);
				res = this.subirArchivoGrande(io);
			
			}
			
			
			
			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
						LoggerPrincipal.TipoLog.INFO, this + "->Tiempo respaldo: inicio " + inicio
								+ " fin " + new Date());
			}
			// Line breaks become spaces so the reply is a single line. This also covers the
			// automatic path when it skips pruning.
			res = res.replace("\n", " ").replace("\r", " ");
			
			
		} 
		catch (C2kServerException e1) {
			
			
			// Only C2kServerException is mapped, to code 11. Other exceptions propagate to the
			// caller.
			res = error.getError("11", e1.getMessage());
		}
		return res;
	}
	
	
	public String respaldarAutomatico(String solicitud, ESSocket io) {
		RespaldoXmlException error = new RespaldoXmlException();
		String res = "";
		try {
			DatosRespaldoAutomatico respaldoauto = new DatosRespaldoAutomatico(); 
			String[] parametros = { "usuario", "contrasenia", "host", "mac",
					"nombreEquipo", "sistema", "nombreRespaldo", "empresa", "referencia", "ejercicio", "aliasbd0", "aliasbd1",
					"tipoRespaldo", "tamanioArchivo", "fechaInicio", "respaldosDiarios", "respaldosSemanal", "numeroSemanas", "respaldosMes", "fechaRespaldo" };
			respaldoauto.setDesdeSolicitud(solicitud, parametros);
			// Stored in respaldo so the upload, delete and list calls all use this request's
			// schedule data.
			this.respaldo =  respaldoauto;
			res = this.subirArchivoGrande(io);
			SerializacionXML serializacionXml = new SerializacionXML();
			Respaldos2000 respuesta = serializacionXml.getObjectRespaldos(res);
			// Pruning runs only when the daily and weekly counts are both nonzero and the upload
			// reply has an empty error number. Otherwise the raw upload reply is returned.
			if (respaldoauto.getRespaldosDiarios() != 0 && respaldoauto.getRespaldosSemanal() != 0 && respuesta.getError().getNumero().equals("")) {
				Date fechaInicio = null;
				fechaInicio = new SimpleDateFormat("dd-MM-yyyy").parse(respaldoauto.getFechaInicio());
				System.out.println("fechaInicio->"+fechaInicio);
				// Pattern "D" is the day of the year, so 01-02-2024 gives diaInicio 32 and
				// anioInicio 2024. Entries in both lists are pairs of {day of year, year}.
				int diaInicio = Integer.parseInt(new SimpleDateFormat("D").format(fechaInicio));
				int anioInicio = Integer.parseInt(new SimpleDateFormat("yyyy").format(fechaInicio));
				int diaHoy = Integer.parseInt(new SimpleDateFormat("D").format(new Date()));
				int anioHoy = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
				System.out.println("diaInicio->"+diaInicio);
				System.out.println("anioInicio->"+anioInicio);
				System.out.println("diaHoy->"+diaHoy);
				System.out.println("anioHoy->"+anioHoy);
				//Se obtiene la lista de dias a borrar de acuerdo al calendario
				List<int []> respaldosBorrar = new ArrayList<int []>();
				crearListaRespEliCalend(respaldosBorrar, diaInicio, anioInicio, diaHoy, anioHoy, respaldoauto.getRespaldosDiarios(), 
						respaldoauto.getRespaldosSemanal(), respaldoauto.getNumeroSemanas(), respaldoauto.getRespaldosMes());
				
				//Se obtiene la lista de dias a borrar anteriores al calendario actual
				List<int []> archivosBorrados = traerArchivosAnteriores(diaInicio, anioInicio, diaHoy, anioHoy, respaldoauto.getRespaldosDiarios(), 
						respaldoauto.getRespaldosSemanal(), respaldoauto.getNumeroSemanas(), respaldoauto.getRespaldosMes());
				
				respaldosBorrar.addAll(archivosBorrados);

				// Only the first folder inside the first folder is read, and an empty list there
				// throws IndexOutOfBoundsException.
				System.out.println("total de archivos > "+respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().size()); 
				List<Archivo> archivosBorrar = new ArrayList<Archivo>();
				for (int i = 0; i<respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().size(); i++) {
					String fechaRes = respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().get(i).getFechaHora();
					// Characters 6 to 9 of fechaHora are read as the year, so "15-03-2024 10:30"
					// gives 2024. A shorter or non-numeric value throws a runtime exception that
					// none of the catches below handle.
					int anio = Integer.parseInt(fechaRes.substring(6, 10));
					boolean ban = false;
					for (int j = 0; j < respaldosBorrar.size(); j++) {
						// A file whose indice equals the day of year and whose year matches a pair
						// in respaldosBorrar stays in respuesta. Every other file goes to
						// archivosBorrar and is stripped, so xmlborrar lists only the files sent
						// for deletion.
						if (respaldosBorrar.get(j)[0] == respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().get(i).getIndice() &&
							respaldosBorrar.get(j)[1] == anio) {
							System.out.println("agregando . . . "+respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().get(i).getIndice()
								+ " "+fechaRes);
							ban=true;
							break;
						}
					}
					if (!ban) {
						archivosBorrar.add(respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().get(i));
					}
				}
				
				// Removal runs after the scan so the indexed loop above never sees the list
				// shrink.
				for (Archivo file : archivosBorrar) {
					respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().remove(file);
				}
				
				String xmlborrar = new SerializacionXML().getStringRespaldos(respuesta);
				System.out.println("xml de archivos a borrar ");
				System.out.println(xmlborrar);
				ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
				wsRespaldos.iniciarServicio();
				res = wsRespaldos.borrarArchivos(this.respaldo, xmlborrar);
				
				// This overwrites the borrarArchivos result, so the caller receives the listing
				// taken after deletion.
				res = wsRespaldos.listarRespaldos(this.respaldo,false);
				
				
				res = res.replace("\n", "").replace("\r", "");
	
			}
			
			
		}
		catch (C2kServerException e1) {
			
			// Server errors map to code 13. Every parsing and I/O failure maps to 14 and is logged
			// only when BITACORA_CRITICA is on.
			res = error.getError("13", e1.getMessage());
		} catch (JAXBException e) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
						LoggerPrincipal.TipoLog.ERROR, "SolicitudRespaldos2k; respaldarAutomatico; Error al leer el xml del ws",e);
			}
			res = error.getError("14", e.getMessage());
		} catch (ParseException e) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
						LoggerPrincipal.TipoLog.ERROR, "SolicitudRespaldos2k; respaldarAutomatico; Error al dar formato a las fechas",e);
			}
			res = error.getError("14", e.getMessage());
		} catch (UnsupportedEncodingException e) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
						LoggerPrincipal.TipoLog.ERROR, "SolicitudRespaldos2k; respaldarAutomatico; Error al leer el xml del ws",e);
			}
			res = error.getError("14", e.getMessage());
		} catch (JDOMException e) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
						LoggerPrincipal.TipoLog.ERROR, "SolicitudRespaldos2k; respaldarAutomatico; Error al leer el xml del ws",e);
			}
			res = error.getError("14", e.getMessage());
		} catch (IOException e) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
						LoggerPrincipal.TipoLog.ERROR, "SolicitudRespaldos2k; respaldarAutomatico; Error al leer el xml del ws",e);
			}
			res = error.getError("14", e.getMessage());
		}
		
		
		return res;
	}
}

/*
 * Handles the backup requests that reach the server over an ESSocket: uploads through the backup
 * web service or to Amazon S3, retention pruning, listing, deleting, downloading, and balance
 * queries. Most entry points parse a pipe-separated request into the shared respaldo field.
 * Helpers such as subirArchivoGrande, puedeListar and recibirRespaldoS3 then read that field, so
 * each step relies on what an earlier step stored there. Socket exchanges follow one pattern:
 * write a status or byte-length line, wait for an "ok" or "xml" line from the client, move the
 * payload, then read until a line containing "cerrar". Retention is computed on day-of-year
 * numbers by procesarLista, crearListaRespEliCalend and traerArchivosAnteriores.
 */
package com.c2k.servidor.solicitudes;
import a.a_2;
import com.amazonaws.SdkClientException;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.FuncionesZip;
import com.c2k.archivos.FuncionesZip4j;
import com.c2k.archivos.GrupoZip;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.BitacoraPrincipal;
import com.c2k.bitacoraLog.BitacoraRespaldos2k;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.bitacoraLog.LoggerPrincipal.TipoLog;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.RespaldoException;
import com.c2k.excepciones.RespaldoXmlException;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.herramientas.Herramientas;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.DatosRespaldoAmazon;
import com.c2k.respaldos.DatosRespaldoAutomatico;
import com.c2k.respaldos.ServicioWSRespaldos;
import com.c2k.respaldos.s3.ConnectS3;
import com.c2k.respaldos.s3.DataIAM;
import com.c2k.respaldos.s3.DataManager;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.servidor.ESSocket;
import com.c2k.xml.respaldos.Archivo;
import com.c2k.xml.respaldos.Carpeta;
import com.c2k.xml.respaldos.Respaldos2000;

import jakarta.xml.bind.JAXBException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.com.c2k.ws.soap.respaldos.Respaldos;
import mx.com.c2k.ws.soap.respaldos.RespaldosService;
import org.jdom2.JDOMException;

/**
 * Each instance carries mutable state between calls. Most entry points replace respaldo, and the
 * upload loops lower maxBuffer, so calls on one instance see what earlier calls stored.
 */
public class SolicitudRespaldos2k {
	
	/**
	 * Request data of the current operation. Entry points replace it with a new DatosRespaldo or
	 * DatosRespaldoAutomatico built from the request. subirArchivoGrande, recibirRespaldoPag,
	 * recibirRespaldoS3 and the S3 listing helpers read it without taking it as a parameter, so it
	 * must be set before they run.
	 */
	DatosRespaldo respaldo;
	/**
	 * Prefix of plain-text failure replies. Successful plain-text replies in this class start with
	 * "1|" instead.
	 */
	private final String ERROR = "0|";
	/**
	 * 8,192,000 bytes (1024 * 8 * 1000). The download loops start their page buffer at this size
	 * and compare the bytes still owed against it.
	 */
	private long bmax = 1024*8*1000;
    /**
     * Chunk size for socket and file reads, 1,048,576 bytes. Near the end of a file, the upload
     * and drain loops lower it to the remaining byte count. The lowered value stays on the
     * instance for the next call that reads it.
     */
    private int maxBuffer = 1024*1024;

	
	/**
	 * Handles a backup request that uploads through the web service. Field 13 decides the path.
	 * "A" hands the whole request to respaldarAutomatico. Anything else fills a plain
	 * DatosRespaldo from 15 named fields and streams the zip through subirArchivoGrande. Either
	 * reply has its line breaks turned into spaces so it travels as one line.
	 */
	public String respaldarManual(String solicitud, ESSocket io) {
		// Start time, kept only for the duration entry written when BITACORA is on.
		String inicio = new Date().toString();
		RespaldoXmlException error = new RespaldoXmlException();
		String res = "";
		// Precondition: the request carries at least 13 pipe-separated fields. With fewer, the
		// split index throws ArrayIndexOutOfBoundsException, which is not among the exceptions
		// caught below.
		try {
			
			// The backup type is field 13 of the request (tipoRespaldo); "A" is the automatic one.
			if (solicitud.split("\\|")[12].equals("A")) {
				res = this.respaldarAutomatico(solicitud, io);
			}else {
				this.respaldo = new DatosRespaldo();
				// Names are matched to request fields by position. Field 0 is usuario, field 6 is
				// nombreRespaldo, and field 13 is tamanioArchivo, the exact byte count that
				// subirArchivoGrande will read from the socket.
				String[] parametros = { "usuario", "contrasenia", "host", "mac",
						"nombreEquipo", "sistema", "nombreRespaldo", "empresa", "referencia", "ejercicio", "aliasbd0", "aliasbd1",
						"tipoRespaldo", "tamanioArchivo", "fechaRespaldo" };
				// Fills the fresh DatosRespaldo; a parsing failure surfaces as C2kServerException
				// and becomes error 11 below.
				this.respaldo.setDesdeSolicitud(solicitud, parametros);
				// Reads the zip from the same socket in chunks and relays each chunk to the web
				// service. The returned string is the service's last XML reply.
				res = this.subirArchivoGrande(io);
			
			}
			
			
			
			// Logs start and end times so the duration of one backup can be read from the log.
			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
						LoggerPrincipal.TipoLog.INFO, this + "->Tiempo respaldo: inicio " + inicio
								+ " fin " + new Date());
			}
			// Turning CR and LF into spaces keeps the XML reply on one line.
			res = res.replace("\n", " ").replace("\r", " ");
			
			
		} 
		catch (C2kServerException e1) {
			
			
			// Upload or service failures from subirArchivoGrande or setDesdeSolicitud become an
			// XML error numbered 11 instead of an exception.
			res = error.getError("11", e1.getMessage());
		}
		return res;
	}
	
	
	/**
	 * Uploads a scheduled backup through the web service, then asks the service to delete folders
	 * that fall outside the retention rules. Pruning runs only when the upload reply has an empty
	 * error number and both the daily and the weekly counts are nonzero. Every failure is returned
	 * as an XML error rather than thrown: 13 for service errors, 14 for parsing and date errors.
	 */
	public String respaldarAutomatico(String solicitud, ESSocket io) {
		RespaldoXmlException error = new RespaldoXmlException();
		String res = "";
		try {
			// Twenty named fields: the 15 of a manual backup plus fechaInicio and the retention
			// counts respaldosDiarios, respaldosSemanal, numeroSemanas and respaldosMes.
			DatosRespaldoAutomatico respaldoauto = new DatosRespaldoAutomatico(); 
			String[] parametros = { "usuario", "contrasenia", "host", "mac",
					"nombreEquipo", "sistema", "nombreRespaldo", "empresa", "referencia", "ejercicio", "aliasbd0", "aliasbd1",
					"tipoRespaldo", "tamanioArchivo", "fechaInicio", "respaldosDiarios", "respaldosSemanal", "numeroSemanas", "respaldosMes", "fechaRespaldo" };
			respaldoauto.setDesdeSolicitud(solicitud, parametros);
			// Stored in the shared field because subirArchivoGrande and the web-service calls
			// below read respaldo, not this local variable.
			this.respaldo =  respaldoauto;
			res = this.subirArchivoGrande(io);
			SerializacionXML serializacionXml = new SerializacionXML();
			// Parses the last upload reply. Its first folder's first subfolder lists the existing
			// backup files that the loop below filters.
			Respaldos2000 respuesta = serializacionXml.getObjectRespaldos(res);
			// An empty error number marks a successful upload. With either retention count at
			// zero, no folder is deleted and res keeps the upload reply.
			if (respaldoauto.getRespaldosDiarios() != 0 && respaldoauto.getRespaldosSemanal() != 0 && respuesta.getError().getNumero().equals("")) {
				Date fechaInicio = null;
				// fechaInicio must be day-month-year separated by hyphens. Another layout throws
				// ParseException, which is reported as error 14.
				fechaInicio = new SimpleDateFormat("dd-MM-yyyy").parse(respaldoauto.getFechaInicio());
				System.out.println("fechaInicio->"+fechaInicio);
				// Pattern "D" yields the 1-based day of the year. Start and today become integers
				// such as 32 or 200, which the retention functions compare directly; the years are
				// kept apart to detect a year change.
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
				// Adds the {day, year} pairs that leave the retention window today.
				crearListaRespEliCalend(respaldosBorrar, diaInicio, anioInicio, diaHoy, anioHoy, respaldoauto.getRespaldosDiarios(), 
						respaldoauto.getRespaldosSemanal(), respaldoauto.getNumeroSemanas(), respaldoauto.getRespaldosMes());
				
				//Se obtiene la lista de dias a borrar anteriores al calendario actual
				List<int []> archivosBorrados = traerArchivosAnteriores(diaInicio, anioInicio, diaHoy, anioHoy, respaldoauto.getRespaldosDiarios(), 
						respaldoauto.getRespaldosSemanal(), respaldoauto.getNumeroSemanas(), respaldoauto.getRespaldosMes());
				
				// Combined list: today's removals plus every removal the same rules would have
				// produced on each earlier day since fechaInicio, as replayed by
				// traerArchivosAnteriores.
				respaldosBorrar.addAll(archivosBorrados);

				System.out.println("total de archivos > "+respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().size()); 
				List<Archivo> archivosBorrar = new ArrayList<Archivo>();
				// Each file's getIndice() is compared with the day numbers in respaldosBorrar, and
				// the year taken from its date string with the pair's year; both must match one
				// pair.
				for (int i = 0; i<respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().size(); i++) {
					String fechaRes = respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().get(i).getFechaHora();
					// Characters 6 to 9 of fechaHora hold the year, which fits a value that starts
					// with dd/MM/yyyy.
					int anio = Integer.parseInt(fechaRes.substring(6, 10));
					boolean ban = false;
					for (int j = 0; j < respaldosBorrar.size(); j++) {
						// Example: pair {42, year} matches a file with index 42 dated in that same
						// year. A file with index 42 from another year does not match.
						if (respaldosBorrar.get(j)[0] == respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().get(i).getIndice() &&
							respaldosBorrar.get(j)[1] == anio) {
							System.out.println("agregando . . . "+respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().get(i).getIndice()
								+ " "+fechaRes);
							ban=true;
							break;
						}
					}
					// archivosBorrar gathers the files that match no pair; they are removed from
					// the reply next.
					if (!ban) {
						archivosBorrar.add(respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().get(i));
					}
				}
				
				// Removing the unmatched files leaves the reply listing only the files to delete,
				// in the same XML shape the service returned.
				for (Archivo file : archivosBorrar) {
					respuesta.getRespuesta().getLista().getCarpeta().get(0).getCarpeta().get(0).getArchivo().remove(file);
				}
				
				// The trimmed reply is serialized back to XML and passed as the deletion request,
				// so borrarArchivos receives exactly the matched files.
				String xmlborrar = new SerializacionXML().getStringRespaldos(respuesta);
				System.out.println("xml de archivos a borrar ");
				System.out.println(xmlborrar);
				ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
				wsRespaldos.iniciarServicio();
				// The deletion reply is overwritten by the listing on the next call; only the
				// listing reaches the client.
				res = wsRespaldos.borrarArchivos(this.respaldo, xmlborrar);
				
				// Lists the remaining backups so the client receives the state after pruning.
				res = wsRespaldos.listarRespaldos(this.respaldo,false);
				
				
				// Unlike respaldarManual, this method removes the line breaks rather than
				// replacing them with spaces.
				res = res.replace("\n", "").replace("\r", "");
	
			}
			
			
		}
		catch (C2kServerException e1) {
			
			// Failures from the upload or from the listing and deletion calls become XML error 13.
			res = error.getError("13", e1.getMessage());
		} catch (JAXBException e) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
						LoggerPrincipal.TipoLog.ERROR, "SolicitudRespaldos2k; respaldarAutomatico; Error al leer el xml del ws",e);
			}
			// Each parsing or date failure maps to XML error 14 with the exception message. Only
			// the log text tells them apart.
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



	/**
	 * True only when the repository folder joined with rfc canonicalizes to a direct child of the
	 * repository root. "ABC" passes. "../ABC", "ABC/x" or a symbolic link leading elsewhere fail,
	 * because the parent of the canonical target then differs from the canonical root.
	 */
	private boolean rfcDentroDeRepositorio(String rfc) throws IOException {
		File base = new File(ArchivoProperties.getRepo() + File.separator).getCanonicalFile();
		File destino = new File(ArchivoProperties.getRepo() + File.separator + rfc).getCanonicalFile();
		return base.equals(destino.getParentFile());
	}
	/**
	 * Método que recibe los parámetros por la solicitud y sube los archivos a Amazon S3  
	 *  @param <String> solicitud
	 *  @param <ESSocket> io
	 *  @return <String> respuesta de amazon S3
	 */
	public String respaldarAutomaticoS3(String solicitud, ESSocket io) {
		// S3 credentials. DataManager.getDataIAM fills them in the upload phase, and they are
		// reused to open ConnectS3 when pruning.
		DataIAM dataIam = null;
		String inicio = new Date().toString();
		RespaldoXmlException error = new RespaldoXmlException();
		GrupoZip grupozip = null;
		String rutaZipDocs = "";
		String nombreRespaldo = null;
		String resp = "";
		String res = "";
		List<String> listaEmpresasnoSepudo = new ArrayList<String>();
		String solicitudamazon = "";
	    // Two-int array passed first to generarBkGrupoSinRestriccion and then to subirArchivo.
	    // Both receive the same array object, so values written by the first are visible to the
	    // second.
	    int usuariosConectados[] = new int[2];
		String fSeparator = File.separator;
		// Relative to the working directory. Every temporary zip and the received XML of this
		// method go here.
		String carpetaTemp = "Respaldos" +fSeparator+ "temporal";
		DatosRespaldoAutomatico respaldoauto = new DatosRespaldoAutomatico();
		Respaldos2000 response = null;
		// Phase one, up to the upload: parse the 24-field request, check the task name and RFC,
		// and receive optional documents and XML from the client. Then build the database zip,
		// upload it to S3 and remove the local zips. Phase two, after this try, parses the upload
		// reply and prunes automatic backups.
		try {
			//Guardar atributos de la solicitud para poder usarse en diferentes métodos
			//usuario|contrasenia|host|mac|nombreEquipo|sistema|nombreRespaldo|empresa|referencia|
			//ejercicio|aliasbd0|aliasbd1|tipoRespaldo|tamanioArchivo|fechaInicio|respaldosDiarios|
			//respaldosSemanal|numeroSemanas|respaldosMes|fechaRespaldo|rfc|tamanioXml||pswEncy
			String[] parametros = new String[]{"usuario", "contrasenia", "host", "mac", "nombreEquipo", "sistema", "nombreRespaldo",
					"empresa", "referencia", "ejercicio", "aliasbd0", "aliasbd1", "tipoRespaldo", "tamanioArchivo",
					"fechaInicio", "respaldosDiarios", "respaldosSemanal", "numeroSemanas", "respaldosMes",
					"fechaRespaldo", "", "", "", "pswEncy"};
			// Positions 20 to 22 have empty names. The RFC (field 20) and the XML size (field 21)
			// are read straight from parametrosRespaldo below.
			respaldoauto.setDesdeSolicitud(solicitud, parametros);
			respaldo = respaldoauto;
			System.out.println("1 Nombre empresa: "+respaldo.getNombreEmpresa());
			//Obtener la información de la solicitud
			String parametrosRespaldo[] = solicitud.split("\\|");
			// The millisecond timestamp in the name keeps the documents zip of one request apart
			// from another's in the shared temporary folder.
			String nombreZip = "docsenviado" + new Date().getTime()
					+ ".zip";
			rutaZipDocs = carpetaTemp +fSeparator+ nombreZip;
			String nombreRespaldoCarp = parametrosRespaldo[6];
			System.out.println("Nombre carpeta respaldo (nombre tarea) "+nombreRespaldoCarp);
			// Rejects the request before anything is received or written; see
			// validarNombreRespaldo for which names fail.
			if(!validarNombreRespaldo(nombreRespaldoCarp)){
				throw new C2kServerException(170, "SolicitudRespaldarTodo", "respaldar", (Throwable) null, 
						"El nombre del respaldo no puede contener los siguientes caracteres: ~\"#%&*:<>?/\\{|}.");
			}
			System.out.println("Tamaño docs: "+parametrosRespaldo[13]);
			System.out.println("Tamaño xml : "+parametrosRespaldo[21]);
			// Documents-and-repository mode applies only when field 20 holds an RFC and the system
			// is "DD". Otherwise RFC stays null and the plain flow runs.
			String RFC = null;
			Boolean isDD = false;
			// si tiene RFC es DD
			if(!parametrosRespaldo[20].isEmpty() && respaldo.getSistema().equals("DD")) {
				RFC = parametrosRespaldo[20];
				System.out.println("RFC->"+RFC);
				// The RFC becomes a folder name under the repository, so it must resolve to a
				// direct child of that folder.
				if(!rfcDentroDeRepositorio(RFC)){
					throw new C2kServerException(170, "SolicitudRespaldarTodo", "respaldar", (Throwable) null, 
							"El RFC enviado no es válido.");
				}
				isDD = true;
			}
			
			// Creates the temporary folder before any file is received into it.
			ManejoArchivos.creaDir(carpetaTemp);
			ManejoArchivos.creaDir(ArchivoProperties.getRepo() +fSeparator+ RFC);
			String rutaZipRepo = null;
			int totalFilesRepo = 0;
			if(isDD) {
				// Zips the RFC's repository folder into Respaldos/temporal/repo_{RFC}.zip and
				// returns the file count, which is later passed to subirArchivo. The path on the
				// next line must name the same file.
				totalFilesRepo = new SolicitudRespaldos2k().obtenerZipRepositorioDD(RFC);
				rutaZipRepo = carpetaTemp +fSeparator+ "repo_"+RFC+".zip";
			}
            //Saber si recibir docs
			long tamanio = respaldo.getTamanioArchivo();
			// A positive tamanioArchivo (field 13) means the client follows with a documents zip
			// of that many bytes and then an XML file. Zero or less skips both.
			if(tamanio>0){
				// Recibir zip con los docs
				ManejoArchivos ma = new ManejoArchivos();
				// Reads the documents zip from the socket into rutaZipDocs.
				ma.recibirZipBuffer2(io, rutaZipDocs, tamanio);
				// Enviar info al ws, para cerrar (recibir xml del ws)
				io.getBos().write(("cerrar"+"\n").getBytes());
				io.getBos().flush();
				res = io.getBr().readLine();
				System.out.println("recibí str: "+res);
				// If the stream ends first, res becomes null, the loop exits and the exchange
				// continues without the marker.
				while(res!=null){
					if(res.contains("xml")){
						System.out.println("xml ok");
						break;
					}
					res = io.getBr().readLine();
				}
				// Enviar respuesta al ws (ok recibido)
				io.getBos().write(("ok"+"\n").getBytes());
				io.getBos().flush();
				System.out.println("***");
				// Recibir archivo xml
				String nombreXML = "INFOBDAPL.XML";
				String rutaXML = carpetaTemp +fSeparator+ nombreXML;
				// Field 21 is the XML's byte count and must be a decimal integer. The file lands
				// at Respaldos/temporal/INFOBDAPL.XML under the same name on every request.
				new ManejoArchivos().recibirArchivo(io, rutaXML, Integer.parseInt(parametrosRespaldo[21]));
			}else{
				// Without documents the path is emptied, so prepararZipAmazon gets an empty path
				// instead of a file that was never received.
				rutaZipDocs = "";
			}
			// ***INICIO SUBIR A S3***

			DatosRespaldoAmazon dataRespAmz = new DatosRespaldoAmazon();
			// nombreEquipo packs the S3 account as usuario;contraseña;idcontrato, and exactly
			// three parts are required.
			String parametrosCuenta[] = respaldo.getNombreEquipo().split(";");
			String sistema = "";
			// Validamos que cumpla con el nombre del equipo (usuario, contraseña y idcontrato)
			Boolean banError = false;
			if(parametrosCuenta.length != 3){
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.ERROR, 
						"La cadena enviada es incorrecta");
				// Returned as XML error 11, not in the "0|" form used by the outer catches.
				return error.getError("11", "La cadena enviada es incorrecta");
			}else{ //Si la longitud es de 3
				dataRespAmz.setUsuarioAmazon(parametrosCuenta[0]);
				dataRespAmz.setContraseniaAmazon(parametrosCuenta[1]);
				dataRespAmz.setIdCt(parametrosCuenta[2]);
				dataRespAmz.setMac(parametrosRespaldo[3]);
				dataRespAmz.setHost(parametrosRespaldo[2]);
				sistema = parametrosRespaldo[5];
			}
			// Fields 9 and 19 are ejercicio and fechaRespaldo; both are appended to
			// solicitudamazon after the upload zip is built.
			dataRespAmz.setEjercicio(parametrosRespaldo[9]);
			dataRespAmz.setFecha(parametrosRespaldo[19]);
			System.out.println("solicitud-> " + dataRespAmz.getHost() + "|" + dataRespAmz.getMac() + "|" + sistema);

			// Placeholder; both branches below replace it with the zip returned by
			// prepararZipAmazon.
			GrupoZip zipAmazon = new GrupoZip(carpetaTemp);
			ManejoArchivos manejoArchivos = new ManejoArchivos();

			// First six fields of the S3 request: account user, password, host, mac, contract id
			// and system. The upload step appends eight more, and listContentS3Automaticos later
			// reparses the whole string.
			solicitudamazon = dataRespAmz.getUsuarioAmazon() + "|" + dataRespAmz.getContraseniaAmazon()
					+ "|" + dataRespAmz.getHost() + "|" + dataRespAmz.getMac() + "|"
					+ dataRespAmz.getIdCt() + "|" + sistema + "|";

			// ocultarContrasenia masks the password before the request reaches the console.
			System.out.println(">> solicitud amazon: " + SolicitudRespaldarTodo.ocultarContrasenia(solicitudamazon));

			// The request variable is reused for the local database backup:
			// user|password|localhost|PUERTOFB|aliasbd0|aliasbd1|empresa|referencia. Both
			// generarBkGrupoSinRestriccion and prepararZipAmazon take it in this form.
			solicitud = respaldo.getUsuario()+"|"+
					respaldo.getContrasenia()+"|"+
					"localhost"+"|"+
					Constantes.PUERTOFB+"|"+
					respaldo.getAliasbd0()+"|"+
					respaldo.getAliasbd1()+"|"+
					respaldoauto.getEmpresa()+"|"+
					respaldo.getReferencia();

			System.out.println("solicitud->" + SolicitudRespaldarTodo.ocultarContrasenia(solicitud));
			// Fresh GrupoZip on the temporary folder; after the backup it supplies the company
			// name, reference and working zip path used below.
			grupozip = new GrupoZip(carpetaTemp);

            System.out.println("Ubicación del respaldo: "+carpetaTemp);
			// Inner try. A RespaldoException that escapes the branches is collected and answered
			// as error 312, C2kServerException keeps its own number, and anything else becomes
			// error 15.
			try{
					// DD mode packs the repository zip (rutaZipRepo) next to the database backup.
					// The plain mode packs the received documents zip, or nothing when rutaZipDocs
					// is empty.
					if(isDD) {
						try {
							grupozip.generarBkGrupoSinRestriccion(solicitud, usuariosConectados);
							zipAmazon = SolicitudRespaldarTodo.prepararZipAmazon(rutaZipRepo, carpetaTemp, solicitud, grupozip, respaldo.getPswEncy());
						} catch (Exception e) {
							e.printStackTrace();
							// In DD mode every failure, RespaldoException included, becomes error
							// 13 and returns at once, so it never reaches the list answered by
							// error 312.
							return error.getError("13", e.getMessage().replace("\n", "").replace("\r", ""));
						}
						// This name lives only inside the DD branch. The one declared after the
						// if/else is the one deleted after the upload.
						String nombreZipFinal = zipAmazon.getRutaGuardar()+zipAmazon.getNombreArchivoZip();
						if(Constantes.BITACORA)
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO, "nombreZipFinal -> " + nombreZipFinal);
					}else {// es normal
						try {
							grupozip.generarBkGrupoSinRestriccion(solicitud, usuariosConectados);
							zipAmazon = SolicitudRespaldarTodo.prepararZipAmazon(rutaZipDocs, carpetaTemp, solicitud, grupozip, respaldo.getPswEncy());
						}catch(RespaldoException e) {
							e.printStackTrace();
							// Plain mode splits failures: RespaldoException gives error 14 and any
							// other exception gives error 15. Line breaks are stripped so the XML
							// fits one line.
							return error.getError("14", e.getMessage().replace("\n", "").replace("\r", ""));
						} catch (Exception e) {
							e.printStackTrace();
							return error.getError("15", e.getMessage().replace("\n", "").replace("\r", ""));
						}
					}
					// Full path of the zip that is uploaded and then deleted.
					String nombreZipFinal = zipAmazon.getRutaGuardar()+zipAmazon.getNombreArchivoZip();
					if(Constantes.BITACORA)
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO, "nombreZipFinal -> " + nombreZipFinal);
				
					// Subir a Amazon S3
				if(Constantes.BITACORA)
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO, "Up Amazon");
				String hora = Herramientas.getDateTime();
				// S3 object name: the task name (field 6), an underscore, the current date-time
				// from Herramientas.getDateTime, and ".zip".
				nombreRespaldo = parametrosRespaldo[6] + "_" + hora+ ".zip";
				System.out.println("nombreRespaldo->"+nombreRespaldo);
				System.out.println("grupozip.getNombreEmpresa()->"+grupozip.getNombreEmpresa());
				System.out.println("grupozip.getReferencia()->"+grupozip.getReferencia());
				System.out.println("ejercicio->"+dataRespAmz.getEjercicio());
				System.out.println("parametrosRespaldo[10]->"+parametrosRespaldo[10]);
				System.out.println("parametrosRespaldo[11]->"+parametrosRespaldo[11]);
				System.out.println("parametrosRespaldo[12].isEmpty()->"+parametrosRespaldo[12]);
				System.out.println("fecha->"+dataRespAmz.getFecha());
				// Completes the S3 request to 14 fields: name, company and reference from
				// grupozip, ejercicio, both database aliases, type "A" for automatic, and the
				// date. listContentS3Automaticos maps these positions onto respaldo later.
				solicitudamazon += nombreRespaldo +"|"
						+ grupozip.getNombreEmpresa() +"|"// nombre empresa
						+ grupozip.getReferencia() +"|"//referencia 
						+ dataRespAmz.getEjercicio() +"|"// ejercicio
						+ parametrosRespaldo[10] +"|"// aliasbd0
						+ parametrosRespaldo[11] +"|"// aliasbd1
						+"A" +"|"// tipo respaldo
						+dataRespAmz.getFecha(); // fecha

				System.out.println(">> subiendo archivo...");
				System.out.println("id encriptado -> " + dataRespAmz.getIdCt());
				
				// Datos para la carpeta Amazon
				if (Constantes.BITACORA)
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO, "IAM");

				//Obtener los datos para hacer la conexión con amazon
				try {
					// Resolves S3 credentials from the account data. An ExceptionPocoEsperada
					// returns at once with its own key and text.
					dataIam = DataManager.getDataIAM(dataRespAmz);
					if (Constantes.BITACORA)
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO, "Retorné de IAM");
					if (Constantes.TRAZA) {
						// Verificar si se obtuvo los datos correctamente
						System.out.println("1.-" + dataIam.getAccessKey().getAccessKeyId());
						System.out.println("2.-****");
						System.out.println("3.-" + zipAmazon);
						System.out.println("4.-" + solicitudamazon);
						System.out.println("5.-" + dataIam);
					}
				} catch (ExceptionPocoEsperada e) {
					if(Constantes.BITACORA_CRITICA)
						LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, 
								"La cadena enviada es incorrecta", e);
					return error.getError(e.getClvError()+"", 
							e.getInfoError().replace("\n", "").replace("\r", ""));
				}
				//***SUBIR ARCHIVO A S3****
				System.out.println("\n*** SUBIR ARCHIVO A S3 ***");
				// Uploads the zip; totalFilesRepo is 0 outside DD mode. The reply is XML that is
				// parsed after this try.
				resp = SolicitudRespaldarTodo.subirArchivo(zipAmazon,solicitudamazon,dataIam, usuariosConectados, totalFilesRepo);
				System.out.println("\n*** RETURN SUBIR ARCHIVO A S3 ***");
					System.out.println("grupozip.getRutaGuardar()->"+grupozip.getRutaGuardar());
					System.out.println("grupozip.getRutaGuardar()+grupozip.getNombreArchivoZip()->"+grupozip.getRutaGuardar()+fSeparator+grupozip.getNombreArchivoZip());
					// Local cleanup runs only after subirArchivo returns; on an exception the zips
					// stay in the temporary folder.
					manejoArchivos.eliminarArchivoAbsoluta(grupozip.getRutaGuardar()+fSeparator+grupozip.getNombreArchivoZip());
					//Eliminar archivo zip, desde donde se concentró el respaldo + la carpeta del usuario
					manejoArchivos.eliminarArchivoAbsoluta(nombreZipFinal);
			} catch (RespaldoException e) {
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, 
							"RespaldoException: "+ e.getMessage(), e);
				// The message is kept so that several failures can be joined into one reply.
				listaEmpresasnoSepudo.add(e.getMessage());
				banError = true;
			} catch (C2kServerException c2k) {
					System.out.println("llegué al catch correcto");
					// C2kServerException keeps its own number in the XML error, and the line
					// breaks are stripped from the final XML.
					return error.getError(c2k.getNumExcepcion()+"", 
							"Error. Detalle: " + c2k.getMessage()).replace("\n", "").replace("\r", "");
	        } catch(Exception e){
	        	e.printStackTrace();
				return error.getError("15", "Error no esperado. Detalle: " + e.getMessage()).replace("\n", "").replace("\r", "");
			}//fin catch exception
			// Example: messages "x" and "y" build "x||y||". Dropping the last two characters gives
			// "x||y", which is returned as error 312.
			if(banError){//mensajes de error
				String cadenaLista = "";
				for (int n = 0; n < listaEmpresasnoSepudo.size(); n++) {
					cadenaLista += listaEmpresasnoSepudo.get(n) + "||";
				}
				cadenaLista = cadenaLista.substring(0, cadenaLista.length() - 2);
				return error.getError("312", cadenaLista).replace("\n", "").replace("\r", "");
			}
			//respuesta de amazon
			System.out.println("Termino por aquí ----- respuesta subir archivo: \n" + resp);
		} catch (C2kServerException ex) {
			// Failures while parsing the request or receiving files get plain "0|" replies rather
			// than XML.
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, "Error al respaldar", ex);
			return ERROR + ex.getMessage();
		} catch (ArrayIndexOutOfBoundsException e) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, "Error al respaldar", e);
			// Short requests land here; see the note on parametrosRespaldo.
			return ERROR + "La cadena enviada es incorrecta";
		} catch (IOException e) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, 
						"Error al lectura/escritura", e);
			return ERROR + e.getMessage();
		}
		
		// Phase two: examine the upload reply and prune automatic backups in S3.
		try {
			SerializacionXML serializacionXml = new SerializacionXML();
			Respaldos2000 respuesta = serializacionXml.getObjectRespaldos(resp);
			// The reply is returned untouched when it carries a non-empty message and a number
			// other than "0". An empty message, or number "0", counts as success and pruning
			// continues.
			if(respuesta.getError()!=null && respuesta.getError().getMensaje()!=null
					&& !respuesta.getError().getMensaje().toString().isEmpty()
					&& !respuesta.getError().getNumero().toString().equals(new String("0"))){
				return resp.replace("\n", "").replace("\r", "");
			}
			//terminar de eliminar respaldos
			List<Integer> respaldosBorrar = null;
			//SI se iban a borrar respaldos automáticos
			if(respaldoauto.getRespaldosDiarios() != 0 || respaldoauto.getRespaldosSemanal() != 0){
				// Pruning runs when either the daily or the weekly count is nonzero;
				// respaldarAutomatico, by contrast, requires both.
				Date fechaInicio = null;
				// Only the first ten characters are used and slashes become hyphens, so start
				// values in either dd/MM/yyyy or dd-MM-yyyy form parse.
				fechaInicio = new SimpleDateFormat("dd-MM-yyyy").parse(
						respaldoauto.getFechaInicio().substring(0,10).replace("/", "-"));
				System.out.println("fechaInicio->"+fechaInicio);
				// Same day-of-year numbering as respaldarAutomatico. procesarLista works on these
				// numbers, and the years only flag a year change.
				int diaInicio = Integer.parseInt(new SimpleDateFormat("D").format(fechaInicio));
				int anioInicio = Integer.parseInt(new SimpleDateFormat("yyyy").format(fechaInicio));
				int diaHoy = Integer.parseInt(new SimpleDateFormat("D").format(new Date()));
				int anioHoy = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
				
				System.out.println("diaInicio ->"+diaInicio);
				System.out.println("anioInicio->"+anioInicio);
				System.out.println("diaHoy    ->"+diaHoy);
				System.out.println("anioHoy   ->"+anioHoy);
				System.out.println("solicitudamazon->"+SolicitudRespaldarTodo.ocultarContrasenia(solicitudamazon));
				System.out.println("grupozip.getNombreEmpresa()->"+grupozip.getNombreEmpresa());
				//Obtener lista de respaldos automáticos y posteriormente eliminar los que sean necesarios
				System.out.println("\n*** GET LISTA RESPALDOS AUTOMÁTICOS ***\n");
				// listContentS3Automaticos calls setClienteWS and then reparses solicitudamazon.
				// respaldo is therefore replaced by a new DatosRespaldo whose usuario and
				// contrasenia are the S3 account values and whose nombreEquipo is the contract id.
				// The deletions below and puedeListar2 work with that replaced object.
				Respaldos2000 respaldos2000 = listContentS3Automaticos(
						solicitudamazon, grupozip.getNombreEmpresa());
				if(respaldos2000.getError().getMensaje() != null && !respaldos2000.getError().getMensaje().isEmpty()){
					System.out.println("ocurrió un error al listar los respaldos automáticos");
					if(Constantes.BITACORA_CRITICA)
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.ERROR, 
								"SolicitudRespaldos2k; respaldarAutomatico; "+respaldos2000.getError().getMensaje());
					// Reported as an XML error carrying the number set by
					// listContentS3Automaticos: 58, 59, 60 or 62, or the IAM error key.
					return error.getError(respaldos2000.getError().getNumero(), respaldos2000.getError().getMensaje());
				}
				// The list holds only the company folder matching aliasbd1, with files already
				// filtered to automatic backups of this task; get(0) requires that folder to have
				// been found.
				List<Archivo> listaRespaldosAutomaticos = ((Carpeta) respaldos2000.getRespuesta().getLista().getCarpeta().get(0)).getArchivo();
				List<Integer> fechas = new ArrayList<Integer>();
				for(Archivo file: listaRespaldosAutomaticos){
					// Year from characters 6 to 9 of the date string. Files from an earlier year
					// are shifted below zero.
					if(Integer.parseInt(file.getFechaHora().substring(6,10))<anioHoy){
						System.out.println(Integer.parseInt(file.getFechaHora().substring(6,10)));
						// Shift for earlier years: index 360 becomes (365 - 360) * -1 = -5. With
						// diaHoy 10, the difference diaHoy - dia is then 15, so procesarLista can
						// measure days across the year change.
						fechas.add((365-file.getIndice())*-1);
						System.out.println("Add Date -> "+ ((365-file.getIndice())*-1));
					}
					else{
							// Files from the current year keep their day-of-year index unchanged.
							fechas.add(file.getIndice());
							System.out.println("Add Date -> "+file.getIndice());
					}
				}
				if(Constantes.BITACORA_RESPALDOS)
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO,
						"* Obtener lista de respaldos que se eliminarán *");
				// Returns day numbers to delete in the same encoding, with negative numbers for
				// earlier years.
				respaldosBorrar = procesarLista(fechas, respaldoauto.getRespaldosDiarios(), 
						respaldoauto.getRespaldosSemanal(), respaldoauto.getNumeroSemanas(), 
						respaldoauto.getRespaldosMes(), diaInicio, diaHoy,anioInicio, anioHoy);
				List<Archivo> listaArchivosBorrarThisYear = new ArrayList<Archivo>();
				List<Archivo> listaArchivosBorrarAnioPasado = new ArrayList<Archivo>();
				// Maps each day back to files. -5 selects files with index 360 not dated in the
				// current year; 42 selects files with index 42 dated in the current year.
				for (Integer indice : respaldosBorrar) {
					if(indice < 0){
						for(Archivo file : listaRespaldosAutomaticos){
							if(file.getIndice() == indice+365 && Integer.parseInt(file.getFechaHora().substring(6,10))!=anioHoy)
								listaArchivosBorrarAnioPasado.add(file);
						}
					}else{
						for(Archivo file : listaRespaldosAutomaticos){
							if(file.getIndice() == indice &&  Integer.parseInt(file.getFechaHora().substring(6,10))==anioHoy){
								if(file.getIndice() == indice)
									listaArchivosBorrarThisYear.add(file);
							}
						}							
					}
				}
				if(Constantes.BITACORA_RESPALDOS)
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO,
							"listaArchivosBorrarAnioPasado->"+listaArchivosBorrarAnioPasado);
				if(Constantes.BITACORA_RESPALDOS)
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO,
							"listaArchivosBorrarThisYear->"+listaArchivosBorrarThisYear);
				//Eliminar respaldos automáticos de Amazon S3
				//Validar contraseña de ency
            	if(Constantes.TRAZA){
            		System.out.println("respaldo-> "+respaldo.toString());
            		System.out.println("id encriptado -> " + respaldo.getNombreEquipo());
            	}
				ConnectS3 s3 = null;
				try {
					// puedeListar2 returns the whole service reply. Its nombreCarpeta becomes
					// idcontrato, the folder under CARP_ used to build S3 keys. A refusal ends the
					// method with "0|" and deletes nothing.
					response = puedeListar2(respaldo);//cuando viene del apl
				} catch (C2kServerException e) {
					e.printStackTrace();
					return "0|" + e.getMessage();
				}
				try {
					// Client opened with the credentials obtained during the upload phase.
					s3 = new ConnectS3(dataIam);
				} catch (SdkClientException e) {
					e.printStackTrace();
					return "0|Error en cliente amazon. " + e.getMessage();
				} catch (Exception e) {
					e.printStackTrace();
					return "0|Error en conexión amazon. " + e.getMessage();
				}
		        String raiz = "";
		        String eliminaArch = "";
		        String cadenaError = "";
		        String nombreZip2 = "";
		        respaldo.setIdcontrato(response.getRespuesta().getNombreCarpeta());

			    for(Archivo arch : listaArchivosBorrarThisYear) {
			    	nombreZip2 = arch.getNombre();
					// S3 key: CARP_{idcontrato}/{sistema}/{aliasbd1}/{name without
					// .zip}/{fechaHora}_{indice}_{tipo}/{name}.
					raiz = "CARP_" + respaldo.getIdcontrato()+ "/" + respaldo.getSistema() + "/" + respaldo.getAliasbd1() + "/" + arch.getNombre().replace(".zip", "") + "/";
					if(Constantes.TRAZA)
						System.out.println("raiz->"+raiz);
					// Slashes and colons in fechaHora become dots, so "dd/MM/yyyy hh:mm" turns
					// into "dd.MM.yyyy hh.mm" in the key segment.
					eliminaArch = arch.getFechaHora().replace("/", ".").replace(":",".")
							+ "_" + arch.getIndice() + "_"
							+ arch.getTipoRespaldo() + "/" + arch.getNombre();
					
					raiz = raiz + eliminaArch;
						try {
							// eliminarObjectsSinValidar reports success as a Boolean, and only a
							// true result is registered.
							Boolean borrado= s3.eliminarObjectsSinValidar(dataIam.getAccessKey().getUserName(), raiz);
							if (borrado) {
								Archivo f = new Archivo();
								// f and arch are the same object, so the name briefly becomes the
								// full key and is restored on the next line. registraBorrado
								// receives raiz directly.
								f = arch;
								f.setNombre(raiz);
								arch.setNombre(nombreZip2);
								//Registra borrado en el archivo de bitacora
								registraBorrado(respaldo, arch.getLargoBytes(), raiz);
							}
					    } catch (SdkClientException e) {
	   				        e.printStackTrace();
	   				     arch.setNombre(nombreZip2);
						cadenaError+=e.getMessage()+"|";
						// The first failure ends the method with the message followed by "|",
						// without the "0|" prefix. Files later in the list are left in S3.
						return cadenaError;
					    } catch (Exception e) {
					       e.printStackTrace();
					       arch.setNombre(nombreZip2);
							cadenaError+=e.getMessage()+"|";
							return cadenaError;
					    }
			    	
			    }//fin for eliminar respaldos 

			    // Same deletion steps for files whose days fall in an earlier year.
			    for(Archivo arch : listaArchivosBorrarAnioPasado) {
			    	nombreZip2 = arch.getNombre();
					raiz = "CARP_" + respaldo.getIdcontrato()+ "/" + respaldo.getSistema() + "/" + respaldo.getAliasbd1() + "/" + arch.getNombre().replace(".zip", "") + "/";
			    	if(Constantes.TRAZA)
			    		System.out.println("raiz->"+raiz);
					eliminaArch = arch.getFechaHora().replace("/", ".").replace(":",".")
							+ "_" + arch.getIndice() + "_"
							+ arch.getTipoRespaldo() + "/" + arch.getNombre();
					raiz = raiz + eliminaArch;
						try {
							Boolean borrado= s3.eliminarObjectsSinValidar(dataIam.getAccessKey().getUserName(), raiz);
							if (borrado) {
								Archivo f = new Archivo();
								f = arch;
								f.setNombre(raiz);
								arch.setNombre(nombreZip2);
								//Registra borrado en el archivo de bitacora
								registraBorrado(respaldo, arch.getLargoBytes(), raiz);
							}
					    } catch (SdkClientException e) {
	   				        e.printStackTrace();
	   				     arch.setNombre(nombreZip2);
						cadenaError+=e.getMessage()+"|";
						return cadenaError;
					    } catch (Exception e) {
					       e.printStackTrace();
					       arch.setNombre(nombreZip2);
							cadenaError+=e.getMessage()+"|";
							return cadenaError;
					    }
					
			    }//fin for eliminar respaldos 
				if(Constantes.BITACORA)
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO, 
							this+"->Tiempo respaldo: inicio " + inicio + " fin " + new Date().toString());
				
			}//fin if
		// resp is the upload reply from phase one, returned whether or not pruning ran.
		System.out.println("return");
		return resp.replace("\n", "").replace("\r", "");
		} catch (JAXBException e) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, 
					"SolicitudRespaldos2k; respaldarAutomatico; Error al leer el xml del ws", e);
			// Failures parsing the upload or listing reply, and date parsing failures, are
			// reported as XML error 14.
			return error.getError("14", e.getMessage());
		}catch (ParseException e) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, 
					"SolicitudRespaldos2k; respaldarAutomatico; Error al dar formato a las fechas", e);
			return error.getError("14", e.getMessage());
		} catch (UnsupportedEncodingException e) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, 
					"SolicitudRespaldos2k; respaldarAutomatico; Error al leer el xml del ws", e);
			return error.getError("14", e.getMessage());
		} catch (JDOMException e) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, 
					"SolicitudRespaldos2k; respaldarAutomatico; Error al leer el xml del ws", e);
			return error.getError("14", e.getMessage());
		} catch (IOException e) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, 
					"SolicitudRespaldos2k; respaldarAutomatico; Error al leer el xml del ws", e);
			return error.getError("14", e.getMessage());
		} 
	}//fin respaldarAutomaticoS3

	
	

	/**
	 * 
	 * Metodo para procesar la lista de respaldos y determinar cuales se borrarán
	 * 
	 */
	private static List<Integer> procesarLista(List<Integer> listaRespaldosAutomaticos,
			int dias, int xsemana, int semanas, int xmes, int diaInicio, 
			int diaHoy,int anioInicio , int anioHoy) {
		
		// Returns the day numbers to delete from listaRespaldosAutomaticos. It builds a keep list
		// from three sources: the daily window, weekly anchors repeated every 7 days for semanas
		// weeks, and monthly anchors once more than 33 days have passed. A missing anchor day may
		// be replaced by the nearest existing backup within aumentoSemana or aumentoMes days.
		// Every existing day not kept is deleted; days from an earlier year arrive as negative
		// numbers.
		List<Integer> listaDiasBorrar = new ArrayList<Integer>();
		List<Integer> listaDiasConservar = new ArrayList<Integer>();
		List<Integer> temp=new ArrayList<Integer>();
		int pivoteSemana1 = 0;
		int pivoteSemana2 = 0;
		int pivoteMes1 = 0;
		int pivoteMes2 = 0;
		int aumentoSemana = 0;
		int aumentoMes = 0 ;
		int multiplo = 0;
		boolean desdeAnioPasado = false;
		// Days since the first backup within the same year; for example, start 100 and today 160
		// give 60.
		int numDiasTranscurridos = diaHoy - diaInicio;
		//Si el anio actual es mayor buscar en el anio pasado.
		if(anioInicio < anioHoy) {
			// With an earlier start year the count becomes diaHoy + 365 - diaInicio, so start 350
			// and today 20 give 35. The anchors below then skip the diaInicio bound.
			desdeAnioPasado = true;
		}
		//si el respaldo inicia de un anio anterior
		if(desdeAnioPasado) {
			//sumo los dias del anio
			 numDiasTranscurridos = diaHoy + (365 - diaInicio);
		}
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"Hoy es .. " + diaHoy);
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"Día inicio .. " + diaInicio);
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"Han transcurrido **" + numDiasTranscurridos + " días** desde el primer respaldo");
		}

		//si el dia de hoy es el dia de inicio
		if (numDiasTranscurridos == 0) {
			// Today is the first day, so every existing backup except today's is deleted.
			for (Integer dia : listaRespaldosAutomaticos) {
				if (dia != diaHoy) {
					listaDiasBorrar.add(dia);
				}
			}
			return listaDiasBorrar;
		}
		//si el numero de dias transcurridos es menor o igual a los dias que se van a conservar
		if (numDiasTranscurridos <= dias) {
			//voy a conservar todos los respaldos de los dias menores a numDiasTranscurridos
			for (int i = 0; i <= dias; i++) {
				//se contruye una lista de dias a conservar
				//desde el dia actual hasta la cantidad de dias seleccionados
				listaDiasConservar.add(diaHoy - i);
			}
			//Elimino de la lista de respaldos los que se conservaran 
			listaRespaldosAutomaticos.removeAll(listaDiasConservar);
			// Still inside the daily window: diaHoy - 0 down to diaHoy - dias, that is dias + 1
			// days, are kept and everything else is returned. removeAll changes the caller's list,
			// and that same list is returned.
			return listaRespaldosAutomaticos;
		}
		//conservo los respaldos de los ultimos N dias
		for (int i = 0; i < dias; i++) {
			if (Constantes.BITACORA_RESPALDOS) {
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
						"conservar día->" + (diaHoy - i));
			}
			// Past the window only dias days are kept, from diaHoy down to diaHoy - dias + 1. With
			// dias 3 and today 160 that is 160, 159 and 158.
			listaDiasConservar.add(diaHoy - i);
		}
		//si se seleccionaron respaldos de una semana
		if (xsemana != 0) {
			// One weekly backup: anchor 10 days back, searched within ±3 days if missing.
			if (xsemana == 1) {
				pivoteSemana1 = 10;
				aumentoSemana = 3;
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - pivoteSemana1);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (s1) del año pasado ->" + (diaHoy - pivoteSemana1));
					}
				}else if (diaHoy - pivoteSemana1 >= diaInicio) {
					listaDiasConservar.add(diaHoy - pivoteSemana1);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (s1) de este año ->"+ (diaHoy - pivoteSemana1));
					}
				}
			} else if (xsemana == 2) {
				// Two weekly backups: anchors 9 and 12 days back, searched within ±2 days if
				// missing.
				pivoteSemana1 = 9;
				pivoteSemana2 = 12;
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - pivoteSemana1);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (s1) del año pasado ->" + (diaHoy - pivoteSemana1));
					}
					listaDiasConservar.add(diaHoy - pivoteSemana2);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (s1) del año pasado ->" + (diaHoy - pivoteSemana2));
					}
				}else {
					if (diaHoy - pivoteSemana1 >= diaInicio) {
						listaDiasConservar.add(diaHoy - pivoteSemana1);
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
									"conservar día (s1) de este año ->"+ (diaHoy - pivoteSemana1));
						}	
					}
					if (diaHoy - pivoteSemana2 >= diaInicio) {
						listaDiasConservar.add(diaHoy - pivoteSemana2);
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
									"conservar día (s1) de este año ->"+ (diaHoy - pivoteSemana2));
						}	
					}
				}
				aumentoSemana = 2;
			}
		}
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"Por cuantas semanas->" + semanas);
		}
		// Repeats each weekly anchor 7 days further back per week. i starts at 1 because the
		// anchor itself counts as the first week: with pivot 10 and semanas 3 it keeps diaHoy - 17
		// and diaHoy - 24.
		for (int i = 1; i < semanas; i++) {	
			if (Constantes.BITACORA_RESPALDOS) {
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
						"semana: " + i);
			}
			if(pivoteSemana1 != 0) {
				multiplo = pivoteSemana1 + (7 * i);
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - (multiplo));
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Se debe conservar día (s" + i + ") del año pasado ->" + (diaHoy - multiplo));
					}
				}else {
					// Anchors before the start day are left out, as above.
					if ((diaHoy - multiplo) >= diaInicio) {
						listaDiasConservar.add(diaHoy - (multiplo));
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Se debe conservar día (s" + i + ") de este año ->" + (diaHoy - multiplo));
						}
					}
				}
			}
			if(pivoteSemana2 != 0) {
				// The second weekly anchor shifts by the same 7 days: 12 + 7i.
				multiplo = pivoteSemana2 + (7 * i);
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - (multiplo));
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Se debe conservar día (s" + i + ") del año pasado ->" + (diaHoy - multiplo));
					}
				}else {
					if ((diaHoy - multiplo) >= diaInicio) {
						listaDiasConservar.add(diaHoy - (multiplo));
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Se debe conservar día (s" + i + ") de este año ->" + (diaHoy - multiplo));
						}
					}
				}
			}
		}

		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"..temp-> " +temp);
		}
		int mes = diaHoy - 33;
		// Monthly rules apply only after more than 33 days; before that, only the daily and weekly
		// keeps count.
		if (numDiasTranscurridos > 33) {
			//no conservar mensuales
			if (xmes == 0) {
				// With xmes 0, every backup older than 33 days is put on the delete list and both
				// monthly pivots stay 0, so the month loop below adds nothing.
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
							"No conservo nada mayor a un mes de antiguedad");
				}
				//recorro los respaldos automaticos de s3
				for (Integer dia : listaRespaldosAutomaticos) {
					//si el dia es mayor de 33 dias antes de hoy
					//se registra en bitacora y se borra
					if( (diaHoy - dia) > 33) {
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Borrar día mayor a 33: " + dia);
						}
						// These days go straight to the delete list. The final loop may add them
						// again, so the result can hold a day twice.
						listaDiasBorrar.add(dia);
					}
				}
				System.out.println(listaDiasBorrar);
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
							"listaDiasBorrar: " + listaDiasBorrar);
				}
			} else if (xmes == 1) {
				//45 dias atras
				pivoteMes1 = 45;
				// One monthly backup: anchor 45 days back, searched within ±14 days if missing.
				aumentoMes = 14 ;
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - pivoteMes1);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (m1) del año pasado ->" + (diaHoy - pivoteMes1));
					}
				}else {
					if (diaHoy - pivoteMes1 >= diaInicio) {
						listaDiasConservar.add(diaHoy - pivoteMes1);
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
									"conservar día (m1) de este año ->" + (diaHoy - pivoteMes1));
						}
					}
				}
			} else if (xmes == 2) {
				// Two monthly backups: anchors 40 and 50 days back, searched within ±9 days if
				// missing.
				pivoteMes1 = 40;
				pivoteMes2 = 50;
				aumentoMes = 9;
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - pivoteMes1);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (m1) del año pasado ->" + (diaHoy - pivoteMes1));
					}
					listaDiasConservar.add(diaHoy - pivoteMes2);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (m1) del año pasado ->" + (diaHoy - pivoteMes2));
					}
				}else {	
					if (diaHoy - pivoteMes1 >= diaInicio) {
						listaDiasConservar.add(diaHoy - pivoteMes1);
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
									"conservar día (m1) de este año ->" + (diaHoy - pivoteMes1));
						}
					}
					if (diaHoy - pivoteMes2 >= diaInicio) {
						listaDiasConservar.add(diaHoy - pivoteMes2);
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
									"conservar día (m1) de este año ->" + (diaHoy - pivoteMes2));
						}
					}
				}

			}
			// Months to cover: 60 days give 60 / 30 + 1 = 3, so k runs over 1 and 2.
			int meses = (numDiasTranscurridos / 30) + 1;
			if (Constantes.BITACORA_RESPALDOS) {
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
						"Meses transcurridos ->" + meses);
			}
			for (int k = 1; k < meses; k++) {
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
							"calcula mes ->" + k);
				}
				if(pivoteMes1 != 0) {
					// The first monthly anchor moves 30 days per month. With pivot 45, k = 1 and k
					// = 2 give diaHoy - 75 and diaHoy - 105, each kept only if not before the
					// start day in the same year.
					multiplo = pivoteMes1 + (30 * k);
					if(desdeAnioPasado) {
						//todos los dias del anio pasado son validos
						listaDiasConservar.add(diaHoy - (multiplo));
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "conservar día (m" + k + ") del año pasado ->" + (diaHoy - multiplo));
						}
					}else {
						if ((diaHoy - multiplo) >= diaInicio) {
							listaDiasConservar.add(diaHoy - (multiplo));
							if (Constantes.BITACORA_RESPALDOS) {
								LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "conservar día (m" + k + ") de este año ->" + (diaHoy - multiplo));
							}
						}
					}
				}
				if(pivoteMes2 != 0) {
					// The second monthly anchor moves 20 days per step, so 50 + 20k gives 70 and
					// 90 days back.
					multiplo = pivoteMes2 + (20 * k);
					if(desdeAnioPasado) {
						//todos los dias del anio pasado son validos
						listaDiasConservar.add(diaHoy - (multiplo));
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "conservar día (m" + k + ") del año pasado ->" + (diaHoy - multiplo));
						}
					}else {
						if ((diaHoy - multiplo) >= diaInicio) {
							listaDiasConservar.add(diaHoy - (multiplo));
							if (Constantes.BITACORA_RESPALDOS) {
								LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "conservar día (m" + k + ") de este año ->" + (diaHoy - multiplo));
							}
						}
					}
				}
			}
		}

		/*
		 * 
		 * ESTA ES LA LISTA DE DIAS QUE VOY A CONSERVAR RESPECTO A LAS REGLAS QUE EL
		 * USUARIO PUSO
		 * 
		 */
		
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaDiasConservar\t\t \t   ->" + listaDiasConservar);
		}
		//lista de respaldos automaticos existentes
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaComletRespaldosAutomaticos->" + listaRespaldosAutomaticos);
		}
		//lista final de dias a conservar
		List<Integer> nuevalistaDiasConservar = new ArrayList<Integer>();
		//lista a ignorar
		List<Integer> diasIgnorar = new ArrayList<Integer>();
		//se agrega todo inicialmente
		nuevalistaDiasConservar.addAll(listaDiasConservar);
		//recorro todos los dias que se determinaron para conservar respaldo
		for (int dia : listaDiasConservar) {
			//si este respaldo NO existe
			if (!listaRespaldosAutomaticos.contains(dia)) {
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"+++no hay respaldo del día: " + dia + "+++");
				}
				// Distance of the missing day from today; it picks the search window. Under 7
				// there is no substitute, 8 to 40 uses the weekly window, and above 40 the monthly
				// one.
				int diaRaiz = (diaHoy - dia);
				
				//como no existe el dia se pasa a buscar otro
				//ubicado entre el >=dia x rango - dias de aumento sera el limite inferior
				//hasta el resultante de [hoy - dia + dias aumento] seria limite superior
				//el lim inferior sera mayor a de sup, porque se resta a hoy sup e inf
			
				if (diaRaiz < 7) {
					// A missing day less than a week back is dropped from the keep list. A day
					// exactly 7 back, or one whose matching aumento is 0, takes no branch and
					// stays in the keep list.
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"Omito búsqueda, no tiene respaldo sustituto");	
					}
					//cuando la resta de diaHoy - dia es menor a 7 no se busca sustituto
					diasIgnorar.add(dia);
				} else if ((diaRaiz > 7) && (diaRaiz <= 40) && (aumentoSemana != 0)) {
					
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"procedo a buscar un día cercano en la semana para conservarlo");
					}
					//rango de busqueda de un dia sustituto alrededor del dia faltante
					int limSup = diaHoy-(diaRaiz+aumentoSemana);
					int limInf = diaHoy-((diaRaiz-aumentoSemana));
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"Busca en el rango de días:"+"  [limInf:"+limInf+" - limSup:"+limSup+"]"); 
					}
				
					List<Integer> listaBusquedaDiaSustituto = new ArrayList<Integer>();
					while (limSup <= limInf) {
						listaBusquedaDiaSustituto.add(limSup);	
						limSup++;
					}
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"Busca entre: " + "-> " + listaBusquedaDiaSustituto);
					}
					boolean encontreSustituto = false;
					// The first existing day in ascending order is kept, so an earlier substitute
					// wins over a later one at the same distance.
					for (int l : listaBusquedaDiaSustituto) {
						if (listaRespaldosAutomaticos.contains(l)) {
							//si el sustituto existe lo pongo en la lista a conservar
							nuevalistaDiasConservar.add(l);
							if (Constantes.BITACORA_RESPALDOS) {
								LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"conservar día->" + l);
							}
							encontreSustituto=true;
							break;
						}
					}
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"encontré sustituto semanal: " + encontreSustituto);
						
					}
					// With a substitute found, the missing day is ignored; with none, it stays in
					// the keep list, where it matches no file.
					if (encontreSustituto){
						diasIgnorar.add(dia);
					}	
				}else if ((diaRaiz>40) && (aumentoMes != 0)) {
					
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"procedo a buscar un día cercano en el mes para conservarlo");	
					}
					//rango de busqueda de un dia sustituto alrededor del dia faltante
					int limSup = diaHoy - (diaRaiz+aumentoMes)-1;
					int limInf = diaHoy - (diaRaiz-aumentoMes);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"Busca en el rango de días: " + " [" + limInf + "-" + limSup + "]");
					}
					//la diferencia sera el dia
					int diaRaizTemp= (diaHoy - diaRaiz);
					List<Integer> listaBusquedaDiaSustitutoMitadArriba = new ArrayList<Integer>();
					List<Integer> listaBusquedaDiaSustitutoMitadAbajo = new ArrayList<Integer>();
					// Lower half, built ascending from limSup up to the missing day itself.
					while (limSup <= diaRaizTemp) {
						listaBusquedaDiaSustitutoMitadAbajo.add(limSup);	
						limSup++;
					}
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"Busca entre: " + "-> " + listaBusquedaDiaSustitutoMitadAbajo);
					}
					// Upper half, built from the missing day up to limInf.
					while (diaRaizTemp <= limInf) {
						//siempre subira en la lista el numero a buscar dentro del array
						listaBusquedaDiaSustitutoMitadArriba.add(diaRaizTemp);	
						diaRaizTemp++;
					}
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"Busca entre: " + "-> " + listaBusquedaDiaSustitutoMitadArriba);
					}
					//primero busca en la mitad de arriba; si no, en la de abajo empezando por el mas cercano al dia faltante
					boolean encontre = false;
					// The upper half is scanned first, from the missing day forward, so a later
					// backup is preferred over an earlier one here.
					for (Integer i : listaBusquedaDiaSustitutoMitadArriba) {
						if (listaRespaldosAutomaticos.contains(i)) {
							//si el sustituto existe lo pongo en la lista a conservar
							nuevalistaDiasConservar.add(i);
							if (Constantes.BITACORA_RESPALDOS) {
								LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"conservar día->" + i);
							}
							System.out.println("->"+(diaHoy-diaRaiz));
							encontre = true;
							break;
						}
					}
					if (!encontre) {
						//a partir del ultimo de la lista hasta la posicion 0
						for (int i = listaBusquedaDiaSustitutoMitadAbajo.size() - 1 ; i >= 0; i--) {
							// The lower half is scanned from its end, nearest the missing day
							// first.
							if (listaRespaldosAutomaticos.contains(listaBusquedaDiaSustitutoMitadAbajo.get(i))) {
								//si el sustituto existe lo pongo en la lista a conservar
								nuevalistaDiasConservar.add(listaBusquedaDiaSustitutoMitadAbajo.get(i));
								if (Constantes.BITACORA_RESPALDOS) {
									LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"conservar día->" + listaBusquedaDiaSustitutoMitadAbajo.get(i));
								}
								if (Constantes.BITACORA_RESPALDOS) {
									LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"->" + (diaHoy-diaRaiz));
								}
								encontre = true;
								break;
							}
						}
					}
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"encontré sustituto mensual: " + encontre);
					}
					//el dia faltante se ignora si se encontro un sustituto
					if (encontre){
						diasIgnorar.add(dia);
					}
				}
			}
		}
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaDiasConservar->"+nuevalistaDiasConservar);
		}
		// removeAll drops every occurrence of each ignored day, so a missing day kept twice by
		// different rules is removed in one step.
		nuevalistaDiasConservar.removeAll(diasIgnorar);
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"dias ignorar->"+diasIgnorar);
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"* listaRespaldosAutomaticos en S3 * ->"+listaRespaldosAutomaticos);
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaDiasConservar->"+nuevalistaDiasConservar);
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaDiasBorrar->"+listaDiasBorrar);
		}
		// Every existing day not in the final keep list is added to the result, after any days
		// added by the xmes 0 rule.
		for (Integer i : listaRespaldosAutomaticos) {
			if (!nuevalistaDiasConservar.contains(i)) {
				listaDiasBorrar.add(i);
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"Borrar día -> " + i);
				}
			}
		}
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaDiasBorrar->"+listaDiasBorrar);
		}
		return listaDiasBorrar;
	}


	
	/**
	 * Agrega a la lista el dia de la carpeta que ya no debe conservarse segun los respaldos diarios,
	 * semanales y mensuales configurados
	 */
	public void borrarRespaldosCalend(List<Integer> borrar, int diaInicio, int diahoy, int respaldosDiarios, int respaldosSemanal, int numeroSemanas, int respaldosMes){		
	
		// carpetaReal is the day of the year of the folder leaving the daily window. The next
		// lines rebase today so that the start day counts as 1.
		int carpetaReal = diahoy - respaldosDiarios;
		// Example: start 10 and today 40 give a rebased today of 31. With 3 daily backups,
		// carpetaborrar is 28 and carpetaReal is 37.
		diahoy = diahoy-diaInicio+1;
		int carpetaborrar = diahoy - respaldosDiarios;
		// Rebased positions 1, 29, 57 and so on (every 28 days) are kept as monthly, and with
		// respaldosMes above 1 so are 15, 43 and so on. A position of 1 or below means nothing has
		// left the window yet.
		if(carpetaborrar>1 && ((carpetaborrar-1)%28!=0) && (respaldosMes<=1 || (carpetaborrar-15)%28!=0) ){
			// No weekly retention: the folder is deleted and the weekly part below is skipped.
			if(respaldosSemanal==0){
				borrar.add(carpetaReal);
				return;
			}
			else if(respaldosSemanal==1){
				// One weekly backup keeps positions 1, 8, 15 and so on. Position 28 gives (28 - 1)
				// % 7 = 6, so folder 37 is deleted.
				if((carpetaborrar-1)%7!=0){
					borrar.add(carpetaReal);
				}
			}else if (respaldosSemanal==2){
				// Two weekly backups also keep positions 4, 11, 18 and so on.
				if( (carpetaborrar-1)%7!=0 && (carpetaborrar<4 || (carpetaborrar-4)%7!=0 ) ){
					borrar.add(carpetaReal);
				}				
			}
		}		
		if(numeroSemanas>0){
			// Folder leaving the weekly window, numeroSemanas weeks back, turned back into a day
			// of the year. Example: rebased 31 and 2 weeks give position 17 and day 26.
			carpetaborrar=diahoy - (numeroSemanas*7);
			carpetaReal = (carpetaborrar-1)+diaInicio;
			
			// A weekly folder is deleted once it is older than the weekly window, unless it also
			// falls on a monthly position.
			if(carpetaborrar>1 && ((carpetaborrar-1)%28!=0)){
				if( (carpetaborrar-1)%7==0 ){				
					borrar.add(carpetaReal);
					}
				if(respaldosSemanal==2 && (carpetaborrar>=4) && (carpetaborrar-4)%7==0){
					borrar.add(carpetaReal);
					}
					
				}
			return;			
		}
		
	}
	/**
	 * Determina si un archivo anterior debe borrarse
	 * @param diaInicio dia en que solicito el primer respaldo
	 * @param anioInicio año en que solicito el primer respaldo
	 * @param diahoy dia actual del que se quiere saber si debe borrar uno anterior
	 * @param anioHoy año actual
	 * @param respaldosDiarios respaldos diarios
	 * @param respaldosSemanal flag de semanales
	 * @param numeroSemanas numero de respaldo semanales a guardar
	 * @param respaldosMes flag de respaldo mensual
	 * @param borrar lista de archivos que ya se tienen informacion de que son de borrado
	 */
	public static void crearListaRespEliCalend(List<int[]> borrar, 
			int diaInicio, int anioInicio, int diahoy, int anioHoy,
			int respaldosDiarios, int respaldosSemanal,
			int numeroSemanas, int respaldosMes){		
	
		// Candidate leaving the daily window, stored as {day, year}. pivote is its 0-based offset
		// from the start day and decides the weekly and monthly positions.
		int carpetaborrar = diahoy - respaldosDiarios;
		int anioborrar = anioHoy;
		int pivote = carpetaborrar - diaInicio;
		if(respaldosDiarios>0){
			if(anioHoy>anioInicio){
				//si ya entro al siguiente año
				pivote = 365+carpetaborrar - diaInicio;
				if(carpetaborrar<=0){
					// A folder before day 1 moves to the previous year; its offset was taken above.
					carpetaborrar+=365;
					// The folder falls in the previous year, so the pair carries that year.
					anioborrar=anioHoy-1;
				}
			}
						
			
			// Within the start year, only folders after the start day qualify.
			if( (anioHoy==anioInicio && carpetaborrar>diaInicio) || anioHoy>anioInicio ){ //solo si la carpeta es posterior al primer respaldo o ya es otro año
				
				// Offsets 0, 28, 56 and so on are monthly keeps, and with respaldosMes above 1 so
				// are 14, 42 and so on. Example: start 10, today 45 and three daily backups give
				// folder 42 with pivote 32, which is not a monthly offset.
				if(pivote%28!=0 && ( respaldosMes<=1 || (pivote-14)%28!=0 ) ){
					// Without weekly retention the folder is deleted, and the return skips the
					// weekly part.
					if(respaldosSemanal==0){
						borrar.add(new int[]{carpetaborrar,anioborrar});
						return;
					}
					else if(respaldosSemanal==1){
						// One weekly backup keeps offsets 0, 7, 14 and so on. pivote 32 gives 32 %
						// 7 = 4, so {42, year} is added.
						if(pivote%7!=0){
							borrar.add(new int[]{carpetaborrar,anioborrar});
							
						}
					}else if(respaldosSemanal==2){
						// Two weekly backups also keep offsets 3, 10, 17 and so on. pivote 32
						// gives (32 - 3) % 7 = 1, so the folder is deleted here too.
						if( pivote%7!=0 && ( pivote<3 || (pivote-3)%7!=0 ) ){
							borrar.add(new int[]{carpetaborrar,anioborrar});
							
						}				
					}
				}
				
			}
			
		}
//*************************************************************Listar semanales		
		if(numeroSemanas>0){
			// Folder leaving the weekly window. Example: today 45 with two weeks gives 45 - 14 =
			// 31 and pivote 21.
			carpetaborrar=diahoy - (numeroSemanas*7);
			pivote = carpetaborrar - diaInicio;
			
			if(anioHoy>anioInicio){
				//si ya entro al siguiente año
				pivote = 365+carpetaborrar - diaInicio;
				if(carpetaborrar<=0){
					carpetaborrar+=365;
					anioborrar=anioHoy-1;
				}
			}
						
			
			if( (anioHoy==anioInicio && carpetaborrar>diaInicio) || anioHoy>anioInicio){
			
				// A monthly position ends the method, so the monthly keep is not deleted.
				if(pivote%28==0){
					return;			
				}
					
				
				
				// Weekly positions are deleted once beyond the weekly window: pivote 21 % 7 = 0
				// adds {31, year}.
				if(pivote%7==0 ){				
					borrar.add(new int[]{carpetaborrar,anioborrar});
					
				}
				// With two weekly backups, the second position series (3, 10, 17 and so on) is
				// deleted the same way.
				if(respaldosSemanal==2 && (pivote>=3) && (pivote-3)%7==0){
					borrar.add(new int[]{carpetaborrar,anioborrar});
				}
					
				
				
			}
		}
		
	}
	
	/**
	 * Calcula los respaldos que ya deberian haberse borrado desde el dia de inicio hasta hoy
	 * @param diaInicio dia del primer respaldo hecho
	 * @param diaHoy dia actual
	 * @param respaldosDiarios tipo de respaldo diario
	 * @param respaldosSemanal tipo de respaldo semanal
	 * @param numeroSemanas numero de respaldosSemanales
	 * @param respaldosMes tipo de respaldo mensual
	 * @return lista de pares {dia, año} de los respaldos a borrar
	 */
	public List<int[]> traerArchivosAnteriores(int diaInicio, int anioInicio,
			int diaHoy, int anioHoy,
			int respaldosDiarios, int respaldosSemanal,
			int numeroSemanas, int respaldosMes){
		
		List<int[]> archivosBorrados=new ArrayList<int[]>();
        // Exclusive upper bound: 366 makes the inner loop run through day 365 in earlier years.
        int diaFin=366;
        // Starts after the start day. Today is left to the caller's own crearListaRespEliCalend
        // call.
        int ini = diaInicio+1;        
        for(int j=anioInicio;j<=anioHoy;j++){
        	// Earlier years are replayed through day 365.
        	if(j==anioHoy){diaFin=diaHoy;}
        	
        	// Replays crearListaRespEliCalend as if each past day were today. Example: start 10
        	// and today 13 in the same year replay days 11 and 12.
        	for(int i=ini;i<diaFin;i++){
	        	
				crearListaRespEliCalend(archivosBorrados, diaInicio, anioInicio, i, j, 
						respaldosDiarios, respaldosSemanal, numeroSemanas, respaldosMes);
	        }
        	
        	// Years after the first restart at day 1.
        	ini = 1;  	
        }

		return archivosBorrados;
	}
	
	
	
	
	public String listarRespaldos2k(String cadenaSolicitud, ESSocket iosocket){
		
		// Reply to the client, built from the web-service listing or from an XML error 15.
		String respuestaWs = "";
		
		try{
			ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();

			wsRespaldos.iniciarServicio();
			// Rebuilds respaldo from the first five fields: usuario, contrasenia, host, mac and
			// nombreEquipo.
			setClienteWS(cadenaSolicitud, false);
			respuestaWs = wsRespaldos.listarRespaldos(respaldo, false);			
			respuestaWs = respuestaWs.replace("\n", "").replace("\r", "");
			
		} catch (C2kServerException e) {			
			RespaldoXmlException error = new RespaldoXmlException();			
			respuestaWs = error.getError("15", e.getMessage());
		}
				
		try{
			
			// Length line: the UTF-8 byte count of the XML followed by the platform line
			// separator, so the client knows how many bytes follow.
			String len=""+respuestaWs.getBytes("UTF-8").length+System.getProperty("line.separator");
			respuestaWs=len+respuestaWs;
			
			if(Constantes.BITACORA)
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO, "Devolviendo al cliente-> "+ respuestaWs);
			System.out.println(respuestaWs);
			// Writes the length line and the XML as one UTF-8 byte block.
			iosocket.getBos().write(respuestaWs.getBytes("UTF-8"),0,respuestaWs.getBytes("UTF-8").length);
			iosocket.getBos().flush();
			
			System.out.println("a leer +");
			String cadenaRecibida="";
			// Blocks until the client sends a line containing "cerrar" or closes the connection.
			do{
				cadenaRecibida=iosocket.getBr().readLine();
				System.out.println(cadenaRecibida);
			}while(cadenaRecibida != null && cadenaRecibida.contains("cerrar")==false);				
			
		}
		catch(IOException e){
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.ERROR, "Hubo un error al enviar la respuesta al cliente" ,e);
		}
		// The reply was already written to the socket, so the return value carries nothing.
		return "";
	}
	public String listContentS3( String cadenaSolicitud, ESSocket iosocket){
		
		// Lists every object under the account's CARP_ folder in S3 and updates the account's
		// balance with the total size. It then writes "1|", a length line and the listing XML to
		// the socket.
		Respaldos2000 respuestaWS = new Respaldos2000();
		Respaldos2000.Error error = new Respaldos2000.Error();
		Respaldos2000.Respuesta respuesta = new Respaldos2000.Respuesta();
		Respaldos2000.Respuesta.Lista lista = null;
		error.setNumero("");
		error.setMensaje("");
		String respuestaRespaldos="";
		long acumS3=0;
		List<Object>response=new ArrayList<>();
				

		try{
			
			
			ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
	
			wsRespaldos.iniciarServicio();
			setClienteWS(cadenaSolicitud,false);
			String[] parametros = {"usuario", "contrasenia", "host", "mac", "nombreEquipo"};
			respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
			DatosRespaldoAmazon dataRespAmz = new DatosRespaldoAmazon();
			dataRespAmz.setUsuarioAmazon(respaldo.getUsuario());
			dataRespAmz.setContraseniaAmazon(respaldo.getContrasenia());
			// nombreEquipo supplies the contract id that DataManager.getDataIAM receives.
			dataRespAmz.setIdCt(respaldo.getNombreEquipo());
			if(Constantes.TRAZA){
				System.out.println("respaldo-> " + respaldo.toString());
			}			

			if(Constantes.TRAZA){
				System.out.println("id encriptado -> " + respaldo.getNombreEquipo());
			}
			
			DataIAM dataIam = null;
			try{
				if(Constantes.TRAZA){
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO, "Llamada IAM");					
				}				
				dataIam = DataManager.getDataIAM(dataRespAmz);
				if(Constantes.TRAZA){
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO, "Back IAM");
				}
				if(Constantes.TRAZA){
					System.out.println("1.-"+dataIam.getAccessKey().getAccessKeyId());
					System.out.println("5.-"+dataIam.getAccessKey().getUserName());
				}
				// Asks the web service whether this equipment may list. A refusal or service error
				// throws C2kServerException, which the outer catch answers.
				puedeListar(respaldo);
			} catch (ExceptionPocoEsperada e) {
				return ERROR+ e.getClvError() + ". " + e.getInfoError() + ". " + e.getMessage();
			} catch (JAXBException | JDOMException | IOException e) {
				return ERROR+ e.getMessage();
			}
			
			try{
	
				ConnectS3 s3=new ConnectS3(dataIam);
				
				a_2 cf=new a_2();
				String root= cf.a(respaldo.getNombreEquipo(),false);
				// listAllObjects returns a two-element list: the folder tree as a Lista, and the
				// accumulated size as a Long starting from acumS3.
				response = s3.listAllObjects(dataIam.getAccessKey().getUserName(), "CARP_" + root + "/", acumS3);
				lista=(Respaldos2000.Respuesta.Lista) response.get(0);
				acumS3 = (long) response.get(1);
				System.out.println("acumulado en s3 -->" + acumS3);
				// Reports the total divided by 1000 as the occupied balance.
				ajustaSaldo(respaldo, acumS3/1000);
			}			
			catch(SdkClientException e){
				e.printStackTrace();
				return ERROR+ e.getMessage();
			}	
			catch(Exception e){
				e.printStackTrace();
				return ERROR+ e.getMessage();
			}
			
			respuesta.setLista(lista);
			respuestaWS.setError(error);
			respuestaWS.setRespuesta(respuesta);
			
	
			
			try {
				System.out.println("respuestaWS -> " + respuestaWS);
				respuestaRespaldos = new SerializacionXML().getStringRespaldos(respuestaWS);
				System.out.println("respuestaRespaldos-> " + respuestaRespaldos);
				respuestaRespaldos = respuestaRespaldos.replace("\n", "").replace("\r", "");							
			}catch(JAXBException j){
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR, "Respaldos; JAXBException "+j.getMessage(), j);
				return ERROR + "No se ha podido completar el proceso de Respaldar debido a que no fue posible Serializar la respuesta. " + j.getMessage();
			}
			
			try{
				
				// The length counts only the XML bytes; "1|" is placed in front afterwards and is
				// not included.
				String len=""+respuestaRespaldos.getBytes("UTF-8").length+System.getProperty("line.separator");
				respuestaRespaldos=len+respuestaRespaldos;
				respuestaRespaldos="1|"+respuestaRespaldos;
				System.out.println("length response > "+ respuestaRespaldos);
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO, "Devolviendo al cliente -> "+ respuestaRespaldos);
				iosocket.getBos().write(respuestaRespaldos.getBytes("UTF-8"),0,respuestaRespaldos.getBytes("UTF-8").length);
				iosocket.getBos().flush();
				
				System.out.println("a leer +");
				String cadenaRecibida="";
				do{
					cadenaRecibida=iosocket.getBr().readLine();
					System.out.println(cadenaRecibida);
				}while(cadenaRecibida != null && cadenaRecibida.contains("cerrar")==false);
				
			}
			catch(IOException e){
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.ERROR, "Hubo un error al enviar la respuesta al cliente" ,e);
				return ERROR+e.getMessage();
			}
			// The listing already went over the socket; "ok" only reports completion to the
			// caller.
			return "ok";
		} catch (C2kServerException e) {			
			return ERROR+e.getMessage();
		}
	}

	public Respaldos2000 listContentS3Automaticos(String cadenaSolicitud, String empresa){
		
		// Like listContentS3, but it returns the result instead of writing it. It keeps only the
		// company folder matching aliasbd1 under the system folder, and only automatic backups of
		// the same task. Failures come back as an error inside the object: 58 for service or parse
		// errors, 59 for SDK errors, 60 for others, 62 for request parsing, or the IAM error key.
		Respaldos2000 respuesta = new Respaldos2000();
		Respaldos2000.Error error = new Respaldos2000.Error();
		Respaldos2000.Respuesta resp = new Respaldos2000.Respuesta();
		Respaldos2000.Respuesta.Lista list = null;
		error.setNumero("");
		error.setMensaje("");

		Long acumS3 = 0L;
		

		try{
			
			ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
	
			wsRespaldos.iniciarServicio();
			setClienteWS(cadenaSolicitud,false);
			System.out.println("*cadenaSolicitud*->"+SolicitudRespaldarTodo.ocultarContrasenia(cadenaSolicitud));
			String[] parametros = {"usuario", "contrasenia", "host", "mac", "nombreEquipo", "sistema", "nombreRespaldo",
									"empresa", "referencia", "ejercicio", "aliasbd0", "aliasbd1"};
			// Twelve fields, taken from solicitudamazon: the five account fields plus sistema,
			// nombreRespaldo, empresa, referencia, ejercicio and both aliases.
			respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
			
			DatosRespaldoAmazon dataRespAmz = new DatosRespaldoAmazon();
			dataRespAmz.setUsuarioAmazon(respaldo.getUsuario());
			dataRespAmz.setContraseniaAmazon(respaldo.getContrasenia());
			dataRespAmz.setIdCt(respaldo.getNombreEquipo());
			if(Constantes.TRAZA){
				System.out.println("respaldo-> " + respaldo.toString());
			}			
			
			if(Constantes.TRAZA){
				System.out.println("id encriptado -> " + respaldo.getNombreEquipo());
			}
			
			DataIAM dataIam = null;
			try{
				if(Constantes.TRAZA){
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Llamada IAM");					
				}				
				dataIam = DataManager.getDataIAM(dataRespAmz);
				if(Constantes.TRAZA){
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Back IAM");
				}
				if(Constantes.TRAZA){
					System.out.println("1.-"+dataIam.getAccessKey().getAccessKeyId());
					System.out.println("5.-"+dataIam.getAccessKey().getUserName());
				}
				puedeListar(respaldo);
			} catch (ExceptionPocoEsperada e) {
				e.printStackTrace();
				error.setMensaje(e.getInfoError() + ". " + e.getMessage());
				error.setNumero(e.getClvError()+"");
				respuesta.setError(error);
				return respuesta;
			} catch (JAXBException | JDOMException | IOException e) {
				e.printStackTrace();
				error.setMensaje(e.getMessage());
				error.setNumero("58");
				respuesta.setError(error);
				return respuesta;
			}
			
			try{
	
				ConnectS3 s3=new ConnectS3(dataIam);
				
				a_2 cf=new a_2();
				String root= cf.a(respaldo.getNombreEquipo(),false);
				System.out.println("EXPLORA EN BUCKET -> "+dataIam.getAccessKey().getUserName());
				System.out.println("CARPETA RAÍZ DE BÚSQUEDA -> "+"CARP_" + root + "/");
				List<Object>response=new ArrayList<>();
				System.out.println("\n*** LISTA TODOS LOS OBJETOS ***\n");
				response = s3.listAllObjects(dataIam.getAccessKey().getUserName(), "CARP_" + root + "/", acumS3);
				list=(Respaldos2000.Respuesta.Lista) response.get(0);
				System.out.println("\n*** RETURN LISTA TODOS LOS OBJETOS ***\n");
				System.out.println("tamaño archivos "+list.getArchivo().size());
				System.out.println(list.getArchivo());
				System.out.println("tamaño carpetas sistemas "+list.getCarpeta().size());
				System.out.println(list.getCarpeta());
				
				
				Carpeta newCarp = new Carpeta();
				List<Carpeta> carps = list.getCarpeta();
				List<Carpeta> newlistCarps = new ArrayList<>();
				List<Archivo> newlistArchivos = new ArrayList<>();
				List<Carpeta> carpetaSistema = null;
				
				for (Carpeta carpTemp : carps) {
					System.out.println("carpTemp.getNombre() -> " + carpTemp.getNombre());
					System.out.println("respaldo.getSistema() -> " + respaldo.getSistema());
					// Finds the system folder. If none matches, carpetaSistema stays null and the
					// loops below throw, which the catch turns into error 60.
					if(carpTemp.getNombre().equals(respaldo.getSistema())){
						carpetaSistema = carpTemp.getCarpeta();
						if(Constantes.TRAZA){
							System.out.println("** Encontré carpeta de sistema: " + carpTemp.getNombre() + " "
									+ "\ncontiene: " + carpTemp.getCarpeta().size() + " carpetas de empresas **");
						}
						break;
					}
				}
				
				Carpeta carpetaBD1 = null;
				for (Carpeta carpTemp : carpetaSistema) {
					System.out.println("carpTemp.getNombre()->" + carpTemp.getNombre());
					System.out.println("respaldo.getAliasbd1()->" + respaldo.getAliasbd1());
					if(carpTemp.getNombre().equals(respaldo.getAliasbd1())){
						carpetaBD1 = carpTemp;
						if(Constantes.TRAZA){
							System.out.println("** Encontré carpeta de empresa: " + carpetaBD1.getEmpresa() + " "
									+ "\nnombre: " + carpetaBD1.getNombre() + " \nrefere: " + carpetaBD1.getReferencia()
									+ " \nbd:\t" + carpetaBD1.getAliasbd1() + " \ncontiene: " + carpetaBD1.getArchivo().size() + " archivos **");
						}
						break;
					}
				}
				
				System.out.println("respaldo -> " + respaldo);
				for (Carpeta carpTemp : carpetaSistema) {
					System.out.println("\ncarpTemp.getNombre->" + carpTemp.getNombre());
					System.out.println("carpTemp.getEmpresa()->" + carpTemp.getEmpresa());
					System.out.println("respaldo.getNombreRespaldo()->" + respaldo.getNombreRespaldo());
					// Only the first folder named after aliasbd1 is processed.
					if(carpTemp.getNombre().equals(respaldo.getAliasbd1())){
						System.out.println("in");
						newCarp = carpTemp;
						List<Archivo> listFiles = newCarp.getArchivo();
						for (Archivo fileTemp : listFiles) {
							System.out.println("fileTemp -> " +fileTemp);
							System.out.println("fileTempNombre -> " +fileTemp.getNombre());
							System.out.println("fileTempTipo -> " +fileTemp.getTipoRespaldo());
							System.out.println(fileTemp.getNombre().subSequence(0, (fileTemp.getNombre().length()-20))+"" );
							System.out.println(respaldo.getNombreRespaldo().subSequence(0, (respaldo.getNombreRespaldo().length()-20))+"" );
							// Keeps type "A" files whose names match the request's nombreRespaldo
							// once the last 20 characters of each are removed. A name shorter than
							// 20 characters makes subSequence throw, which is reported as error
							// 60.
							if(fileTemp.getTipoRespaldo().equals("A") && 
									fileTemp.getNombre().subSequence(0, (fileTemp.getNombre().length()-20)).
											equals(respaldo.getNombreRespaldo().subSequence(0, (respaldo.getNombreRespaldo().length()-20)))){
								System.out.println("ok lo agrego \n");
								newlistArchivos.add(fileTemp);
							}
						}
						// newCarp is the listed folder itself, so its file list is replaced in
						// place.
						newCarp.getArchivo().clear();
						newCarp.getArchivo().addAll(newlistArchivos);
						newlistCarps.add(newCarp);
						break;
					}
				}
				// The top level now holds at most the company folder instead of the system folder;
				// respaldarAutomaticoS3 reads getCarpeta().get(0) as that company folder.
				list.getCarpeta().clear();
				list.getCarpeta().addAll(newlistCarps);
			}			
			catch(SdkClientException e){
				e.printStackTrace();
				error.setMensaje(e.getMessage());
				error.setNumero("59");
				respuesta.setError(error);
				return respuesta;
			}	
			catch(Exception e){
				e.printStackTrace();
				error.setMensaje(e.getMessage());
				error.setNumero("60");
				respuesta.setError(error);
				return respuesta;
			}
			
			resp.setLista(list);
			respuesta.setError(error);
			respuesta.setRespuesta(resp);
			
			return respuesta;
		} catch (C2kServerException e) {			
			e.printStackTrace();
			
			error.setMensaje(e.getMessage());
			error.setNumero("62");
			respuesta.setError(error);
			return respuesta;
		}
	}

	
	
	/**
	 * =============================================================
	 * ======================== Listar Repositorios ================
	 * =============================================================
	 */
	
	/**
	 * ejecuta el metodo listarRepositorios() del ws
	 * 
	 * @param comando	cadena con el contenido de la solicitud recibida
	 * @return	
	 * 		respuesta de respaldos.
	 * 		exitoso: 1| + cadena con el nombre de los repositorios encontrados(cada uno separado por |)
	 * 		fallido: 0| + mensaje con el error 
	 */
	public String listarRepositorios(String comando){
		// Returns "1|" followed by the names of the folders not marked deleted, separated by "|".
		// For example, A, B (deleted) and C give "1|A|C". With none left it returns "0|Aun no
		// cuenta con archivos".
		String respuestaWs = "";
		try{
			ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
			wsRespaldos.iniciarServicio();
			
			String parametros[] = {"usuario", "contrasenia"};
			respaldo = new DatosRespaldo();
			respaldo.setDesdeSolicitud(comando, parametros);
			
			respuestaWs = wsRespaldos.listarRepositorios(respaldo);
			
			Respaldos2000 respuestaxml = new SerializacionXML().getObjectRespaldos(respuestaWs);
			respuestaWs = "";
			System.out.println(respuestaxml.getError().getMensaje());
			if(!respuestaxml.getError().getNumero().equals("")){

				// Turns the sequence "Ã±", which appears when UTF-8 text is read as Latin-1, back
				// into ñ.
				return "0|" + respuestaxml.getError().getMensaje().replace("Ã±", "ñ");
			
			}else{
				if(respuestaxml.getRespuesta().getLista().getCarpeta().size() > 0){
					for(Carpeta carpeta : respuestaxml.getRespuesta().getLista().getCarpeta()){
						if(!carpeta.isBorrado()){
							respuestaWs +=  carpeta.getNombre() + "|";
						}
					}
					// todas las carpetas estan borradas
					if(respuestaWs.isEmpty()){
						return ERROR + "Aun no cuenta con archivos";
					}
					// Drops the trailing separator left by the loop.
					return "1|" + respuestaWs.substring(0,respuestaWs.length() - 1) ;
				}else{					
					return ERROR + "Aun no cuenta con archivos";
					
				}
			}
		}catch(C2kServerException serverEx) {
			if(Constantes.BITACORA_CRITICA){
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"Hubo un error al listar repositorios", serverEx);
			}
			return ERROR + serverEx.getMessage();
		} catch (JAXBException | JDOMException | IOException ioEx) {
			ioEx.printStackTrace();
			if(Constantes.BITACORA_CRITICA){
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR, 
						"SolicitudRespaldos2k.listarRespositorios", ioEx);				
			}
			
			return ERROR + "Hubo un error al leer la respuesta. Intente más tarde";
		}
		
	}




	
	/**
	 * =============================================================
	 * ======================== Borrar =============================
	 * =============================================================
	 */
	public String borrarRespaldos2k(String cadenaSolicitud, ESSocket iosocket){
		String res = "";
		try{
			ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
			wsRespaldos.iniciarServicio();
			
			// Rebuilds respaldo from the first five fields of the request.
			setClienteWS(cadenaSolicitud, false);
			
			// El xml con los archivos a borrar es el ultimo campo de la solicitud
			res = wsRespaldos.borrarArchivos(respaldo, cadenaSolicitud.substring(cadenaSolicitud.lastIndexOf("|") + 1));
			
		}catch(C2kServerException e){
			RespaldoXmlException error = new RespaldoXmlException();
			res = error.getError("16", e.getMessage());
		}
		
		if (Constantes.BITACORA) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO,"Devolviendo al cliente-> " + res);
		}
		// Length line plus reply. Here the byte count uses the platform default charset, while the
		// other reply writers in this class count UTF-8 bytes.
		String len = new String(res.getBytes().length + System.getProperty("line.separator")) + res;
		System.out.println(len);
		try{
			iosocket.getBos().write(len.getBytes(), 0, len.getBytes().length);
			iosocket.getBos().flush();			
			System.out.println("a leer +");
			String cadenaRecibida = "";
			// Waits until the client sends a line containing "cerrar" or closes the stream.
			while(true){
				cadenaRecibida = iosocket.getBr().readLine();
				System.out.println(cadenaRecibida);
				if (cadenaRecibida == null || cadenaRecibida.contains("cerrar")){
					break;
				}	
			}
		}catch(IOException e){
			if(Constantes.BITACORA_CRITICA){
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO,"Error al borrar respaldo ");
			}
			e.printStackTrace();
		}		
		// The reply already went over the socket.
		return "";
	}
	
	
	
	public String borrarRespaldosS3(String cadenaSolicitud, ESSocket iosocket){
		// Deletes the S3 backups named in an XML sent by the client. It receives the XML, asks the
		// web service whether deletion is allowed, gets credentials and the contract id, deletes
		// each listed file and records each deletion. It returns the same XML with borrado flags,
		// and error number 20 when something failed.
		String respuestaWs = "";
		String idct = "";
		Respaldos2000 respuesta = new Respaldos2000();
		Respaldos2000.Error error = new Respaldos2000.Error();
		error.setNumero("");
		error.setMensaje("");
		String nombreXML = "";
		String rutaXML = "";
		respaldo = new DatosRespaldo();
		ConnectS3 s3 =null;
		try{
			String parametros[] = {"usuario", "contrasenia", "host", "mac", "nombreEquipo", "tamanioArchivo"};
			respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
			
			
			DatosRespaldoAmazon dataRespAmz = new DatosRespaldoAmazon();
			dataRespAmz.setUsuarioAmazon(respaldo.getUsuario());
			dataRespAmz.setContraseniaAmazon(respaldo.getContrasenia());
			dataRespAmz.setIdCt(respaldo.getNombreEquipo());
			
			
			try{
				
				// Handshake: send "1|", wait for a line containing "xml", answer "ok", then
				// receive tamanioArchivo bytes of XML into a temporary file.
				iosocket.getBos().write("1|\n".getBytes());
				iosocket.getBos().flush();
				
				String response = iosocket.getBr().readLine();
				
				while (response != null) {
					if(response.contains("xml")){
						System.out.println("recibí string: " + response);
						break;
					}
					response = iosocket.getBr().readLine();
				}
				
				iosocket.getBos().write("ok\n".getBytes());
				iosocket.getBos().flush();
				
				System.out.println("*** Comienza a recibir xml ***");
				
				// The timestamped name keeps one request's deletion XML apart from another's in
				// the shared temporary folder.
				nombreXML = "delete_" + new Date().getTime() + ".xml";
				rutaXML = "Respaldos" + File.separator + "temporal" + File.separator + nombreXML;
				ManejoArchivos.creaDir("Respaldos" + File.separator + "temporal");
				new ManejoArchivos().recibirArchivo(iosocket, rutaXML, respaldo.getTamanioArchivo());
				
				FileReader f = new FileReader(rutaXML);
				BufferedReader b = new BufferedReader(f);
				String cadena, xmlContent = "";
				
				// Lines are concatenated without separators before parsing.
				while((cadena = b.readLine())!=null) {
										
					System.out.println(cadena);

					xmlContent += cadena;
					
				}
				b.close();
				respuesta = new SerializacionXML().getObjectRespaldos(xmlContent);
				
				
			} catch (IOException io) {
				return "0|" + "Error de lectura / escritura. " + io.getMessage();
			} catch (JAXBException e) {
				return "0|" + "Error al serializar respuesta XML. " + e.getMessage();
			} catch (JDOMException e) {
				return "0|" + "Error al tratar de serializar respuesta XML. " + e.getMessage();
			}
			
			
			
			// =========== Invoca a metodo puedeBorrar
			ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
			wsRespaldos.iniciarServicio();
			
			Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
			
			RespaldoXmlException rxe = new RespaldoXmlException();
			
			// No file content is sent with this query, so the byte parameter is null.
			byte[]empty = null;
			
			try {
				// Action "puedeBorrar": a permission check that sends only credentials and
				// nombreEquipo.
				respuestaWs = servicioRespaldos.respaldar(respaldo.getUsuario(), respaldo.getContrasenia(), "", 
						"", respaldo.getNombreEquipo(), "", "", "", "", empty, "", "", "puedeBorrar");
				System.out.println("nombre servidor -> " + respaldo.getNombreEquipo());
				if (Constantes.BITACORA) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO,"respuestaWs--> " + respuestaWs);
				}
			} catch (Exception e) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.ERROR, 
		        			"Error al comunicarse con el servicio web " + e, e);
		        }
				
				// Only connection and remote errors return here, as XML errors 80 and 81. Any
				// other exception is logged and the code goes on to parse an empty reply.
				if (e instanceof ConnectException) {
					if (Constantes.BITACORA_CRITICA) {
			        	LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.ERROR, 
			        			"Error al conectar con el servicio web. Intente más tarde." + e, e);
					}	
					return rxe.getError("80", "ServicioWSRespaldos; borrarRespaldosS3; " + e + 
							"; Error al comunicarse con el servidor de Respaldos. Intente más tarde.");
		        } else if (e instanceof RemoteException) {
		        	if (Constantes.BITACORA_CRITICA) {
			        	LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.ERROR, 
			        			"ServicioWSRespaldos. Error al consultar Web Service. Intente más tarde." + e, e);
			        }
		        	return rxe.getError("81", "ServicioWSRespaldos; borrarRespaldosS3; " + e + 
							"; Error al comunicarse con el servidor de Respaldos. Intente más tarde.");
		        }
			}
			
			try {
				SerializacionXML serializacionXml = new SerializacionXML();
				
				System.out.println("res ............................. \n" + respuestaWs);
				
				Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(respuestaWs);
				
				String restemp = "ok";
				// A non-empty message means deletion is refused. The thrown C2kServerException is
				// answered by the outer catch with "0|" and the message.
				if (!objRespuesta.getError().getMensaje().isEmpty()) {
					restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
					
					System.out.println("Ocurrió un error : " + restemp);
					
					if(Constantes.BITACORA_CRITICA){
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
								"SolicitudRespaldos2k; borrarRespaldosS3; Error: " + objRespuesta.getError().getMensaje());
					}
					
					throw new C2kServerException(Integer.parseInt(objRespuesta.getError().getNumero()), "Respaldos",
						"puedeRespaldar", (Throwable) null, restemp);
				} else {		
					error.setNumero("0");
					error.setMensaje("");
					
					System.out.println("restemp->" + restemp);
					
				} 
			
			}catch (JAXBException e) {
				if(Constantes.BITACORA_CRITICA){
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"SolicitudRespaldos2k; borrarRespaldosS3; Error al leer el xml de Respaldos.", e);
				}
				return rxe.getError("101", "ServicioWSRespaldos; SerializaRespuesta; Error al leer el xml de Respaldos." + 
	        			e.getMessage());
			} catch (JDOMException e) {
				if(Constantes.BITACORA_CRITICA){
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"SolicitudRespaldos2k; borrarRespaldosS3; Error al leer el xml de Respaldos.", e);
				}
				return rxe.getError("102", "ServicioWSRespaldos; SerializaRespuesta; Error al leer el xml de Respaldos." + 
						e.getMessage());
			} catch (IOException e) {
				if(Constantes.BITACORA_CRITICA){
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"SolicitudRespaldos2k; borrarRespaldosS3; Error al leer el archivo de Respaldos.", e);
				}
				return rxe.getError("103", "ServicioWSRespaldos; SerializaRespuesta; Error al leer el archivo de Respaldos." + 
        			e.getMessage());
			}
			//======= Fin invoca puedeBorrar
			
			
			if(Constantes.TRAZA){
				System.out.println("respaldo-> " + respaldo.toString());
			}
			
			if(Constantes.TRAZA){
				System.out.println("id encriptado -> " + respaldo.getNombreEquipo());
			}
			
			DataIAM dataIam = null;
			
			try {
				if(Constantes.TRAZA){
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO,"Call IAM");				
				}
				
				dataIam = DataManager.getDataIAM(dataRespAmz);
				
				if(Constantes.TRAZA){
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO,"Back IAM");
					System.out.println("1.-"+dataIam.getAccessKey().getAccessKeyId());
					System.out.println("5.-"+dataIam.getAccessKey().getUserName());
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO,"Call Puede Listar");
				}
				
				// puedeListar returns the contract id used as the CARP_ folder in each key.
				idct = puedeListar(respaldo);
				
			} catch (ExceptionPocoEsperada e1) {
				e1.printStackTrace();
				return ERROR + "Error en consumo WS. " + e1.getClvError() + ". " + e1.getInfoError() + ". " + e1.getMessage();
			} catch (RemoteException e1) {
				e1.printStackTrace();
				if (Constantes.BITACORA_CRITICA) {
					BitacoraPrincipal.escribeErrorResp( BitacoraRespaldos2k.Proceso.BORRAR,respaldo.getHost() + ":"
							+ respaldo.getMac(), "", "", "Error al hacer la peticion al servidor", e1);
				}
				return ERROR + "Error en consumo WS. " + e1.getMessage();
			} catch (JAXBException | JDOMException | IOException e1) {
				e1.printStackTrace();
				return ERROR + "Error al serializar respuesta WS. " + e1.getMessage();
			}
			
			try{
				s3 = new ConnectS3(dataIam);
				
			}catch(SdkClientException e1) {
				e1.printStackTrace();
				return ERROR + "Error en cliente amazon. " + e1.getMessage();
			}catch(Exception e1) {
				e1.printStackTrace();
				return ERROR + "Error en conexión amazon. " + e1.getMessage();
			}
			
			String raiz = "", eliminaArch = "", cadenaError = "", nombreZip = "";
			
			List<Archivo> archivosBorrados = new ArrayList<Archivo>();
			
			List<Carpeta> carpsPadre = respuesta.getRespuesta().getLista().getCarpeta();
			
			for (Carpeta c : carpsPadre) {
				List<Carpeta> subCarps = c.getCarpeta();
				for (Carpeta subC : subCarps) {
					List<Archivo> archs = subC.getArchivo();
					for (Archivo arch : archs) {
						
						nombreZip = arch.getNombre();
						
						// Key: CARP_{idct}/{system folder}/{company folder}/{name without
						// .zip}/{fechaHora}_{indice}_{tipo}/{name}. fechaHora is used as received,
						// without the dot replacement done in automatic pruning.
						raiz = "CARP_" + idct + "/" + c.getNombre() + "/" + subC.getNombre() 
							+ "/" + arch.getNombre().replace(".zip", "") + "/";
						
						eliminaArch = arch.getFechaHora() + "_" + arch.getIndice() + "_" 
							+ arch.getTipoRespaldo() + "/" + arch.getNombre();
						
						raiz += eliminaArch;
						
						try {	
							// The file counts as deleted unless eliminarObjects throws.
							s3.eliminarObjects(dataIam.getAccessKey().getUserName(), raiz);
							
							arch.setBorrado(true);
							Archivo f = new Archivo();
							f = arch;
							// f is arch itself, and that object is added to archivosBorrados.
							// Restoring the name on the next line also changes that entry, so
							// registraBorrado below receives the plain file name.
							f.setNombre(raiz);
							archivosBorrados.add(f);
							arch.setNombre(nombreZip);	
						
						}catch (SdkClientException e1) {
							// A failure marks the file as not deleted and the loop goes on with
							// the next file; messages accumulate with "|".
							e1.printStackTrace();
							arch.setBorrado(false);
							arch.setNombre(nombreZip);
							cadenaError += e1.getMessage() + "|";
						}catch (Exception e1) {
							e1.printStackTrace();
							arch.setBorrado(false);
							arch.setNombre(nombreZip);
							cadenaError += e1.getMessage() + "|";
						}
						
					}
				} 	
			}
			
			// Each deleted file is recorded with the service. A recording failure adds to the
			// error text but does not undo the deletion.
			for (Archivo deleteFile : archivosBorrados) {
				try {
					registraBorrado(respaldo, deleteFile.getLargoBytes(), deleteFile.getNombre());
				} catch (C2kServerException ce) {
					ce.printStackTrace();
					cadenaError += ";;;Ocurrió un error al registrar en bitácora la información del respaldo eliminado: " 
							+ deleteFile.getNombre() + ". " + ce.getMessage();
				}
			}
			
			
			// Error number 20 with all messages tells the client that some files failed, and their
			// borrado flags show which.
			if (!cadenaError.isEmpty()) {
				error.setNumero("20");
				error.setMensaje(cadenaError);
			}
			
			respuesta.setError(error);
			
			String respuestaRespaldos = null;
			
			try {
				
				respuestaRespaldos = new SerializacionXML().getStringRespaldos(respuesta);
				
			} catch (JAXBException e) {
				e.printStackTrace();
				return ERROR + "Ocurrió un error al construír el xml con la información de los respaldos eliminados. " + e.getMessage() 
						+ " Cadena XML ->" + respuestaRespaldos;
			}
			
			
			try{
				
				// Reply layout: "1|", then the UTF-8 byte count of the XML and a line separator,
				// then the XML.
				String len = new String(respuestaRespaldos.getBytes("UTF-8").length + System.getProperty("line.separator")) + respuestaRespaldos;
				len = "1|" + len;
				System.out.println("length response > " +len);
				
				if (Constantes.BITACORA) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO,"Devolviendo al cliente -> " + len);
				}
				
				iosocket.getBos().write(len.getBytes("UTF-8"), 0, len.getBytes("UTF-8").length);
				iosocket.getBos().flush();			
				System.out.println("a leer +");
				String cadenaRecibida = "";
				while(true){
					cadenaRecibida = iosocket.getBr().readLine();
					System.out.println(cadenaRecibida);
					if (cadenaRecibida == null || cadenaRecibida.contains("cerrar")){
						break;
					}	
				}
			
			} catch(IOException e){
				if(Constantes.BITACORA_CRITICA){
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.ERROR,
							"Hubo un error al enviar el xml respuesta al cliente",e);
				}
				return ERROR + e.getMessage() + " Cadena XML ->" + respuestaRespaldos;
			}	
			
		}catch(C2kServerException e) {
			e.printStackTrace();
			return respuestaWs = ERROR + e.getMessage();
		}finally {
			// Runs on every exit, removing the received XML even after an early return.
			new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
		}
		
		new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
		
		// The XML reply already went over the socket.
		return "1|";
	}
	




    // <editor-fold defaultstate="collapsed" desc="Borrar lista de respaldos S3 Amazon">

    public String borrarListaRespaldosS3(String cadenaSolicitud, ESSocket iosocket) {

        // Same exchange, key layout and reply as borrarRespaldosS3, but without the puedeBorrar
        // permission query before deleting.
        String res = "";
        String idct = "";
        Respaldos2000 respuesta = new Respaldos2000();
        Respaldos2000.Error error = new Respaldos2000.Error();
        Respaldos2000.Respuesta rs = new Respaldos2000.Respuesta();
        Respaldos2000.Respuesta.Lista list = null;
        error.setNumero("");
        error.setMensaje("");
        String nombreXML = "";
        String rutaXML = "";
        respaldo = new DatosRespaldo();
        ConnectS3 s3 = null;
        try {
            String parametros[] = {"usuario", "contrasenia", "host", "mac", "nombreEquipo",
                "tamanioArchivo"};
            //seteo de respaldo
            respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
            DatosRespaldoAmazon dataRespAmz = new DatosRespaldoAmazon();
            dataRespAmz.setUsuarioAmazon(respaldo.getUsuario());
            dataRespAmz.setContraseniaAmazon(respaldo.getContrasenia());
            dataRespAmz.setIdCt(respaldo.getNombreEquipo());
            //xml

            try {
                iosocket.getBos().write(("1|" + "\n").getBytes());
                iosocket.getBos().flush();
                String response = iosocket.getBr().readLine();
                while (response != null) {
                    if (response.contains("xml")) {
                        System.out.println("recibí string: " + response);
                        break;
                    }
                    response = iosocket.getBr().readLine();
                }

                iosocket.getBos().write(("ok" + "\n").getBytes());
                iosocket.getBos().flush();
                System.out.println("*** Comienza a recibir xml ***");

                nombreXML = "delete_" + new Date().getTime() + ".xml";
                rutaXML = "Respaldos" + File.separator
                    + "temporal"
                    + File.separator + nombreXML;
                // Receives the XML into a timestamped file under Respaldos/temporal.
                new ManejoArchivos().recibirArchivo(iosocket, rutaXML,
                    respaldo.getTamanioArchivo());

                FileReader f = new FileReader(rutaXML);
                BufferedReader b = new BufferedReader(f);
                String cadena, xmlContent = "";
                while ((cadena = b.readLine()) != null) {
                    System.out.println(cadena);
                    xmlContent = xmlContent + cadena;
                }
                b.close();
                respuesta = new SerializacionXML().getObjectRespaldos(xmlContent);
            } catch (IOException ex) {
                return "0|Error de lectura / escritura. " + ex.getMessage();
            } catch (JAXBException ex) {
                return "0|Error al serializar respuesta XML. " + ex.getMessage();
            } catch (JDOMException ex) {
                return "0|Error al tratar de serializar respuesta XML. " + ex.getMessage();
            }

            ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
            wsRespaldos.iniciarServicio();
            if (Constantes.TRAZA) {
                System.out.println("respaldo-> " + respaldo.toString());
            }

            if (Constantes.TRAZA) {
                System.out.println("id encriptado -> " + respaldo.getNombreEquipo());
            }

            DataIAM dataIam = null;
            try {
                if (Constantes.TRAZA) {
                    BitacoraPrincipal.logGenera("Call IAM", "info", (Throwable) null);
                }
                dataIam = DataManager.getDataIAM(dataRespAmz);
                if (Constantes.TRAZA) {
                    BitacoraPrincipal.logGenera("Back IAM", "info", (Throwable) null);
                }

                if (Constantes.TRAZA) {
                    System.out.println("1.-" + dataIam.getAccessKey().getAccessKeyId());
                    System.out.println("5.-" + dataIam.getAccessKey().getUserName());
                    BitacoraPrincipal.logGenera("Call Puede Listar", "info", (Throwable) null);
                }

                // Returns the contract id that names the CARP_ folder.
                idct = puedeListar(respaldo);
            } catch (ExceptionPocoEsperada e) {
                e.printStackTrace();
                return "0|Error en consumo WS. " + e.getClvError() + ". " + e.getInfoError() + ". "
                    + e.getMessage();
            } catch (RemoteException ex) {
                ex.printStackTrace();
                if (Constantes.BITACORA_CRITICA) {
                    BitacoraPrincipal.escribeErrorResp(BitacoraRespaldos2k.Proceso.BORRAR,
                        respaldo.getHost() + ":" + respaldo.getMac(), "", "",
                        "Error al hacer la peticion al servidor", ex);
                }
                return "0|Error en consumo WS. " + ex.getMessage();
            } catch (JAXBException | JDOMException | IOException e) {
                e.printStackTrace();
                return "0|Error al serializar respuesta WS. " + e.getMessage();
            }

            try {
                s3 = new ConnectS3(dataIam);
            } catch (SdkClientException e) {
                e.printStackTrace();
                return "0|Error en cliente amazon. " + e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                return "0|Error en conexión amazon. " + e.getMessage();

            }

            String raiz = "";
            String eliminaArch = "";
            String cadenaError = "";
            String nombreZip = "";

            List<Archivo> archivosBorrados = new ArrayList();
            List<Carpeta> carpsPadre = respuesta.getRespuesta().getLista().getCarpeta();
            for (Carpeta c : carpsPadre) {
                List<Carpeta> subCarps = c.getCarpeta();
                for (Carpeta subC : subCarps) {
                    List<Archivo> archs = subC.getArchivo();
                    for (Archivo arch : archs) {
                        nombreZip = arch.getNombre();
                        // Key: CARP_{idct}/{system}/{company}/{name without
                        // .zip}/{fechaHora}_{indice}_{tipo}/{name}.
                        raiz = "CARP_" + idct + "/" + c.getNombre() + "/" + subC.getNombre() + "/"
                            + arch.getNombre().replace(".zip", "") + "/";
                        eliminaArch = arch.getFechaHora() + "_" + arch.getIndice() + "_"
                            + arch.getTipoRespaldo() + "/";
                        eliminaArch += arch.getNombre();
                        raiz += eliminaArch;
                        try {
                            s3.eliminarObjects(dataIam.getAccessKey().getUserName(), raiz);
                            arch.setBorrado(true);
                            Archivo a = new Archivo();
                            a = arch;
                            // a aliases arch. After the name is restored, the list entry also
                            // carries the plain name, which is what registraBorrado receives.
                            a.setNombre(raiz);
                            archivosBorrados.add(a);
                            arch.setNombre(nombreZip);
                        } catch (SdkClientException e) {
                            e.printStackTrace();
                            arch.setBorrado(false);
                            arch.setNombre(nombreZip);
                            cadenaError += e.getMessage() + "|";
                        } catch (Exception e) {
                            e.printStackTrace();
                            arch.setBorrado(false);
                            arch.setNombre(nombreZip);
                            cadenaError += e.getMessage() + "|";
                        }
                    }
                }
            }
            // Recording failures are appended to cadenaError but leave the deletion in place.
            for (Archivo deleteFile : archivosBorrados) {
                try {
                    registraBorrado(respaldo, deleteFile.getLargoBytes(), deleteFile.getNombre());
                } catch (C2kServerException ce) {
                    ce.printStackTrace();
                    cadenaError += ";;;Ocurrió un error al registrar en bitácora la información del "
                        + "respaldo eliminado: " + deleteFile.getNombre() + ". "
                        + ce.getMessage();
                }
            }

            if (!cadenaError.isEmpty()) {
                error.setNumero("20");
                error.setMensaje(cadenaError);
            }
            respuesta.setError(error);
            String respuestaRespaldos = null;
            try {
                respuestaRespaldos = new SerializacionXML().getStringRespaldos(respuesta);
            } catch (JAXBException ex) {
                ex.printStackTrace();
                return "0|Ocurrió un error al construír el xml con la "
                    + "información de los respaldos eliminados. " + ex.getMessage()
                    + " Cadena XML ->" + respuestaRespaldos;
            }

            try {

                // Length of the UTF-8 XML, then the line separator; "1|" goes in front last.
                String len = new String(respuestaRespaldos.getBytes("UTF-8").length
                    + System.getProperty("line.separator"));

                len = len + respuestaRespaldos;

                len = "1|" + len;

                System.out.println("length response > " + len);
                if (Constantes.BITACORA) {
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
                        "Devolviendo al cliente -> " + len);
                }

                iosocket.getBos().write(len.getBytes("UTF-8"), 0, len.getBytes("UTF-8").length);
                iosocket.getBos().flush();
                System.out.println("a leer +");
                String cadenaRecibida = "";

                do {
                    cadenaRecibida = iosocket.getBr().readLine();
                    System.out.println(cadenaRecibida);
                } while (cadenaRecibida != null && !cadenaRecibida.contains("cerrar"));

            } catch (IOException e) {
                if (Constantes.BITACORA_CRITICA) {
                    BitacoraPrincipal.logGenera("Hubo un error al enviar el "
                        + "xml respuesta al cliente", "severe", e);
                }
                return "0|" + e.getMessage() + " Cadena XML ->" + respuestaRespaldos;
            }
        } catch (C2kServerException ex) {
            ex.printStackTrace();
            return res = "0|" + ex.getMessage();
        } finally {
            // Removes the received XML on every exit.
            new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
        }
        new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
        return "1|";
    }

//</editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Borrar respaldos local disco duro">
    /**
     * Método que borrar respaldos archivos de la PC donde está instalado el
     * servidor
     */
    public String borrarRespaldosLocal(String cadenaSolicitud, ESSocket iosocket) {
        // Deletes local backup files listed in a client XML. Paths are
        // Respaldos2k/{folder}/{subfolder}/{name}, relative to the working directory, and each
        // must resolve inside Respaldos2k. The reply is the same XML with borrado flags, and error
        // 20 when something failed.
        String res = "";
        Respaldos2000 respuesta = new Respaldos2000();
        Respaldos2000.Error error = new Respaldos2000.Error();
        error.setNumero("");
        error.setMensaje("");
        String nombreXML = "";
        String rutaXML = "";
        respaldo = new DatosRespaldo();
        try {
            // Only host, mac and the XML size are read; local deletion takes no credentials.
            String parametros[] = {"host", "mac", "tamanioArchivo"};
            //seteo de respaldo
            respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
            try {
                iosocket.getBos().write(("1|" + "\n").getBytes());
                iosocket.getBos().flush();
                String response = iosocket.getBr().readLine();
                while (response != null) {
                    if (response.contains("xml")) {
                        System.out.println("recibí string: " + response);
                        break;
                    }
                    response = iosocket.getBr().readLine();
                }

                iosocket.getBos().write(("ok" + "\n").getBytes());
                iosocket.getBos().flush();
                System.out.println("*** Comienza a recibir xml ***");
                nombreXML = "xml_delete_" + new Date().getTime() + ".xml";
                rutaXML = "Respaldos" + File.separator + "temporal" + File.separator + nombreXML;
                ManejoArchivos.creaDir("Respaldos" + File.separator + "temporal");

                new ManejoArchivos().recibirArchivo(iosocket, rutaXML, respaldo.getTamanioArchivo());

                FileReader f = new FileReader(rutaXML);
                BufferedReader b = new BufferedReader(f);
                String cadena, xmlContent = "";
                while ((cadena = b.readLine()) != null) {
                    System.out.println(cadena);
                    xmlContent = xmlContent + cadena;
                }
                b.close();
                respuesta = new SerializacionXML().getObjectRespaldos(xmlContent);
            } catch (IOException ex) {
                return "0|Error de lectura / escritura. " + ex.getMessage();
            } catch (JAXBException ex) {
                return "0|Error al serializar respuesta XML. " + ex.getMessage();
            } catch (JDOMException ex) {
                return "0|Error al tratar de serializar respuesta XML. " + ex.getMessage();
            }
            if (Constantes.BITACORA) {
                BitacoraPrincipal.escribeInfoResp(BitacoraRespaldos2k.Proceso.BORRAR,
                    respaldo.getHost() + ":" + respaldo.getMac(), "", "",
                    "solicitud", "Eliminando archivos \n");
            }
            if (Constantes.TRAZA) {
                System.out.println("respaldo-> " + respaldo.toString());
            }
            /* Eliminamos los archivos.*/
            String raiz = "";
            String eliminaArch = "";
            String cadenaError = "";
            String nombreZip = "";
            List<Archivo> archivosBorrados = new ArrayList();
            List<Carpeta> carpsPadre = respuesta.getRespuesta().getLista().getCarpeta();
            for (Carpeta c : carpsPadre) {
                List<Carpeta> subCarps = c.getCarpeta();
                for (Carpeta subC : subCarps) {
                    List<Archivo> archs = subC.getArchivo();
                    for (Archivo arch : archs) {
                        nombreZip = arch.getNombre();
                        raiz = "Respaldos2k" + File.separator
                            + c.getNombre() + File.separator + subC.getNombre() + File.separator;
                        eliminaArch = arch.getNombre();
                        raiz += eliminaArch;
                        System.out.println("Delete->" + raiz);
                        try {
                            File elimina = new File(raiz);
                            // A path that resolves outside Respaldos2k, through ".." or links, is
                            // refused and flagged without touching the file.
                            if (!estaDentroDe(new File("Respaldos2k"), elimina)) {
                                arch.setBorrado(false);
                                cadenaError += "Ruta de respaldo no válida: " + nombreZip + "|";
                            } else if (elimina.delete()) { //Borrado correctamente
                                // File.delete returned true, so the entry is flagged as deleted. A
                                // missing file makes delete return false and falls to the error
                                // branch.
                                arch.setBorrado(true);
                            } else {
                                // A failed deletion keeps the file flagged as not deleted and
                                // records a message; the name is restored on the following lines.
                                Archivo a = new Archivo();
                                a = arch;
                                a.setNombre(raiz);
                                archivosBorrados.add(a);
                                arch.setBorrado(false);
                                arch.setNombre(nombreZip);
                                cadenaError += "Ocurrió un error al intentar eliminar el respaldo: "
                                    + arch.getNombre() + "|";
                            }
                            arch.setNombre(nombreZip);
                        } catch (Exception e) {
                            e.printStackTrace();
                            arch.setBorrado(false);
                            arch.setNombre(nombreZip);
                            cadenaError += e.getMessage() + "|";
                        }
                    }
                }
            }
            if (!cadenaError.isEmpty()) {
                error.setNumero("20");
                error.setMensaje(cadenaError);
            }
            respuesta.setError(error);
            String respuestaRespaldos = null;
            try {
                respuestaRespaldos = new SerializacionXML().getStringRespaldos(respuesta);
            } catch (JAXBException ex) {
                ex.printStackTrace();
                return "0|Ocurrió un error al construír el xml con la "
                    + "información de los respaldos eliminados. " + ex.getMessage()
                    + " Cadena XML ->" + respuestaRespaldos;
            }
            try {
                String len = new String(respuestaRespaldos.getBytes("UTF-8").length
                    + System.getProperty("line.separator"));
                len = len + respuestaRespaldos;
                len = "1|" + len;
                System.out.println("length response > " + len);
                if (Constantes.BITACORA) {
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
                        "Devolviendo al cliente -> " + len);
                }
                // Same reply format as the S3 deletions.
                iosocket.getBos().write(len.getBytes("UTF-8"), 0, len.getBytes("UTF-8").length);
                iosocket.getBos().flush();
                System.out.println("a leer +");
                String cadenaRecibida = "";
                do {
                    cadenaRecibida = iosocket.getBr().readLine();
                    System.out.println(cadenaRecibida);
                } while (cadenaRecibida != null && !cadenaRecibida.contains("cerrar"));

            } catch (IOException e) {
                if (Constantes.BITACORA_CRITICA) {
                    BitacoraPrincipal.logGenera("Hubo un error al enviar el "
                        + "xml respuesta al cliente", "severe", e);

                }
                return "0|" + e.getMessage() + " Cadena XML ->" + respuestaRespaldos;
            }
            if (Constantes.BITACORA) {
                BitacoraPrincipal.escribeInfoResp(BitacoraRespaldos2k.Proceso.BORRAR,
                    respaldo.getHost() + ":" + respaldo.getMac(), "", "",
                    "respuesta", res);

            }
        } catch (C2kServerException ex) {
            ex.printStackTrace();
            return res = "0|" + ex.getMessage();
        } finally {
            new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
        }
        new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
        return "1|";
    }
//</editor-fold >

//<editor-fold defaultstate="collapsed" desc="Descargar respaldos local">
    public String descargarRespaldos2k(String cadenaSolicitud, ESSocket ioSocket) {
        // Streams a backup stored by the web service to the client page by page, then waits for
        // "cerrar".
        try {
            String parametros[] = {"usuario", "contrasenia", "host", "mac", "nombreEquipo",
                "ruta", "tamanioArchivo", "nombreRespaldo"};

            //seteo de respaldo
            respaldo = new DatosRespaldo();
            // Eight fields. ruta and nombreRespaldo locate the file under C2K, and tamanioArchivo
            // sets the page count.
            respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
            recibirRespaldoPag(ioSocket);
            System.out.println("a leer +");
            String cadenaRecibida = "";
            do {
                cadenaRecibida = ioSocket.getBr().readLine();
                System.out.println(cadenaRecibida);
            } while (cadenaRecibida != null && !cadenaRecibida.contains("cerrar"));
        } catch (C2kServerException | IOException ex2) {
            return "0|" + ex2.getMessage();
        }
        // The file already went over the socket.
        return "";
    }
//</editor-fold>

    private static boolean estaDentroDe(File base, File archivo) throws IOException {
        // Appending the separator before comparing makes "Respaldos2kX" fail against base
        // "Respaldos2k", and makes the base itself fail. Both paths are canonical, so ".." and
        // links are resolved first.
        String rutaBase = base.getCanonicalPath() + File.separator;
        return archivo.getCanonicalPath().startsWith(rutaBase);
    }




    private static boolean dentroDeCarpeta(String carpeta, String ruta) {
        // Same canonical prefix test as estaDentroDe, but on string paths; any IOException counts
        // as outside.
        try {
            String base = new File(carpeta).getCanonicalPath();
            // getCanonicalPath drops a trailing separator, so it is added back before the prefix
            // test.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(ruta).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static void validarRutaTemporal(String ruta) throws C2kServerException {
        // Unzip targets must resolve inside the Respaldos folder of the working directory.
        if (!dentroDeCarpeta("Respaldos" + File.separator, ruta)) {
            throw new C2kServerException(0, "SolicitudRespaldos2k", "descargarRespaldosFB", (Throwable) null,
                    "Ruta de respaldo no válida");
        }
    }

    public String descargarRespaldosFB(String cadenaSolicitud, ESSocket ioSocket) {
        // Sends a backup's content to the client. The first character picks the source: "L" is a
        // file under the local backups folder, "I" a file downloaded from S3. tipoZip then picks
        // what is sent: "A" the whole zip, "B" the inner database zip, "D" the documents or
        // repository zip, anything else an XML found in the zip or inside its database zip.
        try{
            String archivoResp = "";
            List<String> listaArchivos = null;

            // Only the first character is compared; setDesdeSolicitud then reads the named fields
            // from the same string.
            String ubicacionRespaldo = cadenaSolicitud.substring(0, 1);
            respaldo = new DatosRespaldo();
            System.out.println("Ubicación Respaldo -> "+ubicacionRespaldo);
            
            // Respaldo local
            if (ubicacionRespaldo.equals("L")) {
                String[] parametros = new String[]{"tipoRespaldo","tipoZip", "ruta", "tamanioArchivo", "nombreRespaldo", "pswEncy"};
                respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);

                archivoResp = respaldo.getCARPETARESPALDOS2K() + File.separator
                        + respaldo.getRuta() + File.separator
                        + respaldo.getNombreRespaldo();
                // Refuses ruta or nombreRespaldo values that resolve outside the backups folder.
                if (!dentroDeCarpeta(respaldo.getCARPETARESPALDOS2K() + File.separator, archivoResp)) {
                    throw new C2kServerException(0, "SolicitudRespaldos2k", "descargarRespaldosFB", (Throwable) null,
                            "Ruta de respaldo no válida");
                }

            } else if (ubicacionRespaldo.equals("I")) { // Respaldo del S3
                String[] parametros = new String[]{"tipoRespaldo","tipoZip","usuario", "contrasenia", "host", "mac", "nombreEquipo", "ruta", "tamanioArchivo", "nombreRespaldo", "pswEncy" }; 
                respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
                System.out.println("Datos respaldo: ->"+respaldo.toString());
                // recibirRespaldoS3 returns the S3 key. The file was written locally under that
                // key with spaces turned into "_" and "@" into "__", which the next line
                // reproduces.
                archivoResp = recibirRespaldoS3();
                // Reemplazar espacios en blanco
                archivoResp = archivoResp.replaceAll("\\s", "_").replaceAll("@", "__");
                System.out.println("archivoResp!!!!!!->"+archivoResp);
            }

            if(respaldo.getTipoZip().equals("A")){
                System.out.println("Tipo de respaldo: A " + "\nNombre del archivo respaldo: '" + archivoResp + "' \nTamaño del respaldo: " + respaldo.getTamanioArchivo());
            }else if(respaldo.getTipoZip().equals("B")){
                // Descomprimir y tomar el zip que no es de documentos ni reportes
                String rutaUnzip = "Respaldos" + File.separator + respaldo.getNombreRespaldo().replace(".zip", "_");
                validarRutaTemporal(rutaUnzip);
                // An absent or empty pswEncy opens the zip without a password.
                listaArchivos = new FuncionesZip4j().unZip(archivoResp, rutaUnzip, (respaldo.getPswEncy() == null || respaldo.getPswEncy().isEmpty()) ? "" : respaldo.getPswEncy());

                for (int i = 0; i < listaArchivos.size(); i++){
                    // Skips the documents and repository entries; the first other .zip is the
                    // database backup.
                    if (listaArchivos.get(i).startsWith("docs") || listaArchivos.get(i).startsWith("repo")) {
                        continue;
                    }

                    String s = listaArchivos.get(i);
                    if (s.contains(".zip")) {
                        archivoResp = rutaUnzip + File.separator + s;// Establecer ruta de archivo extraído
                        break;
                    }
                }
            }else if(respaldo.getTipoZip().equals("D")){
                // Extraer directorios documentos y reportes
                String rutaUnzip = "Respaldos" + File.separator + respaldo.getNombreRespaldo().replace(".zip", "_");
                validarRutaTemporal(rutaUnzip);
                listaArchivos = new FuncionesZip4j().unZip(archivoResp, rutaUnzip, (respaldo.getPswEncy() == null || respaldo.getPswEncy().isEmpty()) ? "" : respaldo.getPswEncy());

                for (int i = 0; i < listaArchivos.size(); i++){
                    String s = listaArchivos.get(i);
                    // && binds tighter than ||. Any entry starting with "docs" matches, while one
                    // starting with "repo" must also contain ".zip".
                    if (s.startsWith("docs") || s.startsWith("repo") && s.contains(".zip")) {
                        archivoResp = rutaUnzip + File.separator + s;// Establecer ruta de archivo extraído
                        break;
                    }
                }
            }else {
                String rutaUnzip = "Respaldos" + File.separator + respaldo.getNombreRespaldo().replace(".zip", "_");
                validarRutaTemporal(rutaUnzip);
                List<String> listArchZipBDs = null;// Archivos extraídos del ZIP de BDs
                String rutaUnzipXml = null;

                System.out.println("RUTA DESCOMPRIME ZIP -> " + rutaUnzip);
                // ArrayList con los nombres de carpetas y archivos dentro del zip
                listaArchivos = new FuncionesZip4j().unZip(archivoResp, rutaUnzip, (respaldo.getPswEncy() == null || respaldo.getPswEncy().isEmpty()) ? "" : respaldo.getPswEncy());

                boolean existeXML = false;
                // The first .xml directly inside the zip is sent when there is one.
                for (String nameFile : listaArchivos){
                    if (nameFile.toLowerCase().endsWith(".xml")) {
                        System.out.println("Encontré xml: " + nameFile);
                        archivoResp = rutaUnzip + File.separator + nameFile;
                        existeXML = true;
                        break;
                    }
                }

                if(!existeXML){
                    for (String nameFile: listaArchivos){
                        if (nameFile.startsWith("docs") || nameFile.startsWith("repo")) {
                            continue;
                        }

                        // Si hay archivos ZIP
                        if (nameFile.contains(".zip")) {
                            // Otherwise the first zip that is neither docs nor repo is opened into
                            // an "xml" subfolder.
                            rutaUnzipXml = rutaUnzip + File.separator + "xml";
                            System.out.println("RUTA DESCOMPRIME ZIP BD's -> : " + rutaUnzipXml);

                            listArchZipBDs = new FuncionesZip4j().unZip(rutaUnzip + File.separator + nameFile, rutaUnzipXml, 
                                    (respaldo.getPswEncy() == null || respaldo.getPswEncy().isEmpty()) ? "" : respaldo.getPswEncy());
                            break;
                        }
                    }

                    // Without a break, the last .xml found wins.
                    for (String nameXml : listArchZipBDs){
                        if (nameXml.toLowerCase().endsWith(".xml")) {
                            System.out.println("Encontré xml: " + nameXml);
                            archivoResp = rutaUnzipXml + File.separator + nameXml;
                        }
                    }
                }
            }

            Long sizeL = new File(archivoResp).length();
            // Sends the chosen file page by page over the socket.
            new ManejoArchivos().enviaRespaldoPaginado(archivoResp, sizeL, ioSocket, null); // Por sockets

        } catch(C2kServerException e){
            return "0|" + e.getMessage();

        }finally {
            // Eliminar archivos y elementos anteriores 
            String rutaTemp = System.getProperty("user.dir") + File.separator + "Respaldos" + File.separator;
            // Empties the whole Respaldos folder of the working directory, Respaldos/temporal
            // included, and recreates it; this runs on every exit.
            new ManejoArchivos().eliminaContenidoDirectorio(rutaTemp);
            ManejoArchivos.creaDir("Respaldos");
        }

        // Eliminar archivos y elementos anteriores 
        String rutaTemp = System.getProperty("user.dir") + File.separator + "Respaldos" + File.separator;
        new ManejoArchivos().eliminaContenidoDirectorio(rutaTemp);
        ManejoArchivos.creaDir("Respaldos");

        return "1|";
    }

    public int obtenerZipRepositorioDD(String rfc) throws C2kServerException{
        // Zips the RFC's repository folder into the temporary folder and returns the number of
        // files added. Both paths must resolve inside their base folders and the repository folder
        // must exist, or C2kServerException is thrown.
        String sp = File.separator;
        String rutaXmls = ArchivoProperties.getRepo() + sp + rfc;
        String rutaTempZipXml = "Respaldos" + sp + "temporal" + sp + "repo_" + rfc + ".zip";

        File rutaRepo = new File(rutaXmls);
        if (!dentroDeCarpeta(ArchivoProperties.getRepo() + sp, rutaXmls)
                || !dentroDeCarpeta("Respaldos" + sp + "temporal" + sp, rutaTempZipXml)) {
            throw new C2kServerException(0, "SolicitudRespaldos2k", "obtenerZipRepositorioDD", (Throwable) null,
                    "Hubo un error al crear el respaldo ");
        }
        if (!rutaRepo.exists()) {
            throw new C2kServerException(0, "SolicitudRespaldos2k", "obtenerZipRepositorioDD", (Throwable) null,
                    "Hubo un error al crear el respaldo ");
        }

        // Crear ZIP de los xmls
        int totalFiles = new FuncionesZip().getFullDirZip(rutaXmls, rutaTempZipXml);
        System.out.println("RFCPATH: " + rutaXmls);
        System.out.println("RUTATEMPZIPXML: " + rutaTempZipXml);
        return totalFiles;
    }

    public String descargarRespaldoDD(String rfc, ESSocket ioSocket){
        // Zips the RFC's repository into Respaldos/temporal/{RFC}.zip, without the repo_ prefix,
        // and streams it to the client. Path problems return "0|" instead of throwing.
        String sp = File.separator;
        String rutaXmls = ArchivoProperties.getRepo() + sp + rfc;
        String rutaTempZipXml = "Respaldos" + sp + "temporal" + sp + rfc + ".zip";

        if (!dentroDeCarpeta(ArchivoProperties.getRepo() + sp, rutaXmls)
                || !dentroDeCarpeta("Respaldos" + sp + "temporal" + sp, rutaTempZipXml)) {
            return "0|Ruta de respaldo no válida";
        }

        // Crear ZIP de los xmls
        ManejoArchivos.creaDir("Respaldos" + sp + "temporal");
        new FuncionesZip().getFullDirZip(rutaXmls, rutaTempZipXml);
        System.out.println("RFCPATH: " + rutaXmls);
        System.out.println("RUTATEMPZIPXML: " + rutaTempZipXml);

        Long sizeL = new File(rutaTempZipXml).length();
        try{
            new ManejoArchivos().enviaRespaldoPaginado(System.getProperty("user.dir") + sp + rutaTempZipXml, sizeL, ioSocket, null);
            return "1|";

        } catch(C2kServerException e){
            return "0|" + e.getMessage();
        }
    }

    public void setClienteWS(String solicitud, boolean datosEmpresa) throws C2kServerException {
        // Starts from a new DatosRespaldo, so fields set earlier are dropped. With datosEmpresa it
        // reads 11 fields, otherwise the first five.
        respaldo = new DatosRespaldo();
        if (datosEmpresa) {
            String parametros[] = new String[]{"usuario", "contrasenia", "host",
                "mac", "nombreEquipo", "sistema", "empresa", "referencia",
                "ejercicio", "aliasbd0", "aliasbd1"};
            respaldo.setDesdeSolicitud(solicitud, parametros);
        } else {
            String parametros[] = new String[]{"usuario", "contrasenia", "host", "mac",
                "nombreEquipo"};
            respaldo.setDesdeSolicitud(solicitud, parametros);

        }
    }

    public void setClienteWS_DD(String solicitud, String tipo) throws C2kServerException{
        // tipo selects which names setDesdeSolicitud assigns by position, and sistema is last in
        // every list. consultar, puedeDescargarArchivosS3 and descuentaDescargaS3 append "|R2" or
        // "|DD" before calling, so that code follows the request's own fields. An unknown tipo
        // uses the default list.
        respaldo = new DatosRespaldo();
        switch (tipo) {
            case "datosEmpresa":
                String paramDatosEmpresa[] = new String[]{"usuario", "contrasenia", "host","mac", "nombreEquipo", "sistema", "empresa", "referencia",
                    "ejercicio", "aliasbd0", "aliasbd1"};
                respaldo.setDesdeSolicitud(solicitud, paramDatosEmpresa);
                break;
            case "basica":
                String paramBasica[] = new String[]{"usuario", "contrasenia", "nombreEquipo", "sistema"};
                respaldo.setDesdeSolicitud(solicitud, paramBasica);
                break;
            case "saldos":
                String paramSaldos[] = new String[]{"usuario", "contrasenia", "nombreEquipo", "tamanioArchivo", "sistema"};
                respaldo.setDesdeSolicitud(solicitud, paramSaldos);
                break;
            case "descarga":
                String paramDescarga[] = new String[]{"nombreEquipo", "tamanioArchivo", "sistema"};
                respaldo.setDesdeSolicitud(solicitud, paramDescarga);
                break;
            default:
                String paramDefault[] = new String[]{"usuario", "contrasenia", "host", "mac", "nombreEquipo", "sistema"};
                respaldo.setDesdeSolicitud(solicitud, paramDefault);
                break;

        }
    }

    public String subirArchivoLocal(DatosRespaldo respaldo, File archivo) throws C2kServerException {
        // Uploads a local file to the web service in calls of at most 16 MiB. A file that fits in
        // the first call sends just its byte count as the paging string. Otherwise each call sends
        // "offset/bytes/KB", with offset -1 on the last call and, from the second call on, "/"
        // plus the folder name the first reply returned. With 40 MiB and full reads:
        // "1/16777216/40960", "2/16777216/40960/X", "-1/8388608/40960/X".
        String inicio = (new Date()).toString();

        ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
        // nombreRespaldo must contain a dot; the part before the last dot names the upload.
        String nombreArchivosinExt = respaldo.getNombreRespaldo().substring(0, respaldo.getNombreRespaldo().lastIndexOf("."));
        String res = "";
        Respaldos2000 objRespuesta = null;
        System.out.println("Recibiendo zip grande");
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(archivo));
 
            int offset = 1;
            byte[] bytesenvio = new byte[this.maxBuffer];// Longitud: ;2^20
            String idcarpeta = "";
            long tamanioArchivo = respaldo.getTamanioArchivo();

            // Total size in KB, sent as information in the paging string; 41,943,040 bytes give
            // 40960.
            long tamanioenviok = tamanioArchivo / 1024;
            // Inicia llamada al Web service
            wsRespaldos.iniciarServicio();
            int leidos = 0, leidosacum = 0, contSuma = 0;
            // 16,777,216 bytes, that is 16 chunks of the initial maxBuffer per web-service call.
            final int limite = 16777216;
            String paginacion = "";
            long tam_ = tamanioArchivo;// bpara verificar cuando sea igual leidosacum se mande en formato viejo
            int salir = 0;

            while (tamanioArchivo != 0 && salir == 0) {
                contSuma = 0;
                leidos = 0;
                leidosacum = 0;
                List<Envio> listaBytes = new ArrayList<Envio>();
                // Reads chunks until the call's limit is reached or the file is consumed; a read
                // of -1 ends both loops.
                while (tamanioArchivo != 0 && leidosacum < limite) {
                    leidos = bis.read(bytesenvio, 0, this.maxBuffer);
                    if (leidos == -1) {
                        salir = 1;
                        break;
                    }
                    tamanioArchivo -= leidos;
                    listaBytes.add(new Envio(bytesenvio, leidos));
                    leidosacum += leidos;
                    contSuma++;
                    // Shrinks the buffer to what remains so the last read asks for exactly the
                    // rest.
                    if (tamanioArchivo < this.maxBuffer) {// esto es para si el tamaño del buffer es menor al maximo de bytes para leer
                        this.maxBuffer = (int) tamanioArchivo;
                        bytesenvio = new byte[this.maxBuffer];
                    }
                    System.out.println("acum" + leidosacum);
                } //generamos el arreglo
                // Joins the chunks of this call into one array of leidosacum bytes.
                byte arreglote[] = new byte[leidosacum];//tambien el tamaño se puede mandar teniendo el maximo
                int tamanterior = 0;
                for (int i = 0; i < contSuma; i++) {
                    System.arraycopy(listaBytes.get(i).contenido, 0, arreglote, tamanterior, listaBytes.get(i).tamanio);
                    tamanterior += listaBytes.get(i).tamanio;
                }

                //Agregado para el caso cuando el archivo este debajo del limite
                if (offset == 1 && leidosacum == tam_) {
                    paginacion = leidosacum + "";
                } else {
                    // The last call is marked with offset -1.
                    if (tamanioArchivo == 0) {
                        offset = -1;
                    }
                    paginacion = offset + "/" + leidosacum + "/" + tamanioenviok + idcarpeta;
                }
                offset++;
                res = wsRespaldos.subirArchivo(respaldo, nombreArchivosinExt, paginacion, arreglote);
                try {
                    SerializacionXML serializacionXml = new SerializacionXML();
                    objRespuesta = serializacionXml.getObjectRespaldos(res);

                    String restemp = "ok";
                    // The error text is only printed; uploading continues with the next call.
                    if (!objRespuesta.getError().getNumero().equals("") && tamanioArchivo > 0) {
                        restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
                    }
                    System.out.println("restemp->" + restemp);

                } catch (JAXBException ex) {
                    if (bis != null) {
                        bis.close();
                    }
                    if (Constantes.BITACORA_CRITICA) {
                        BitacoraPrincipal.logGenera("SolicitudRespaldos2k; subirArchivo; Error al leer el xml", "severe", ex);
                    }
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer xml de Respaldos.");

                } catch (JDOMException ex) {
                    if (bis != null) {
                        bis.close();
                    }
                    if (Constantes.BITACORA_CRITICA) {
                        BitacoraPrincipal.logGenera("SolicitudRespaldos2k; subirArchivo; Error al leer el xml", "severe", ex);
                    }
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer xml de Respaldos.");

                } catch (IOException ex) {
                    if (bis != null) {
                        bis.close();
                    }
                    if (Constantes.BITACORA_CRITICA) {
                        BitacoraPrincipal.logGenera("SolicitudRespaldos2k; subirArchivo; Error al leer el archivo", "severe", ex);
                    }
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al abrir xml de Respaldos.");
                }

                // After the first call offset is 2, and that reply's folder name is appended to
                // every later paging string.
                if (offset == 2) {
                    idcarpeta = "/" + objRespuesta.getRespuesta().getNombreCarpeta();
                }
                
            }
            bis.close();
        } catch (IOException e) {
            if (Constantes.BITACORA_CRITICA) {
                BitacoraPrincipal.logGenera("SolicitudRespaldos2k; subirArchivo; Error al leer el archivo", "severe", e);
            }
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", e, "Error al leer el archivo de Respaldos.");
        } finally {
            // Closes the file whether the loop ended or an exception was thrown.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (Constantes.BITACORA) {
            BitacoraPrincipal.logGenera("subir archivo: inicio" + inicio + " fin" + (new Date()).toString(), "info", (Throwable) null);
        }

        System.out.println("objresp " + objRespuesta);
        return res.replace("\n", "").replace("\r", "");
    }

    public String subirArchivoGrande(ESSocket io) throws C2kServerException {
        // Socket version of subirArchivoLocal. It reads tamanioArchivo bytes of the zip from the
        // client and relays them to the web service in calls of at most 16 MiB, using the same
        // paging strings. After each call it writes one status line back, "ok" or the service's
        // error message, and it returns the last raw XML reply.
        String inicio = (new Date()).toString();
        ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
        // Inicia llamada al Web service
        wsRespaldos.iniciarServicio();

        // nombreRespaldo must contain a dot; the part before the last dot names the upload.
        String nombreArchivosinExt = respaldo.getNombreRespaldo().substring(0, respaldo.getNombreRespaldo().lastIndexOf("."));
        String res = "";
        Respaldos2000 objRespuesta = null;
        System.out.println("Recibiendo zip grande");
        InputStream Is = io.getIs();
        int offset = 1;
        byte[] bytesenvio = new byte[this.maxBuffer];// Longitud:2^20
        String idcarpeta = "";
        long tamanioArchivo = respaldo.getTamanioArchivo();
        long tamanioenviok = tamanioArchivo / 1024;
        int leidos = 0, leidosacum = 0, contSuma = 0;
        final int limite = 16777216;
        String paginacion = "";
        long tam_ = tamanioArchivo;// bpara verificar cuando sea igual leidosacum se mande en formato viejo
        int salir = 0;
        try {
            while (tamanioArchivo != 0 && salir == 0) {// chec para saber si ya termino dde leer
                contSuma = 0;
                leidos = 0;
                leidosacum = 0;
                List<Envio> listaBytes = new ArrayList<Envio>();
                while (tamanioArchivo != 0 && leidosacum < limite) {
                    leidos = Is.read(bytesenvio, 0, this.maxBuffer);
                    if (leidos == -1) {
                        salir = 1;
                        break;
                    }
                    tamanioArchivo -= leidos;
                    listaBytes.add(new Envio(bytesenvio, leidos));
                    leidosacum += leidos;
                    contSuma++;
                    if (tamanioArchivo < this.maxBuffer) {// esto es para si el tamaño del buffer es menor al maximo de bytes para leer
                        this.maxBuffer = (int) tamanioArchivo;
                        bytesenvio = new byte[this.maxBuffer];
                    }
                    System.out.println("acum" + leidosacum);
                } //generamos el arreglo
                byte arreglote[] = new byte[leidosacum];//tambien el tamaño se puede mandar teniendo el maximo
                int tamanterior = 0;
                for (int i = 0; i < contSuma; i++) {
                    System.arraycopy(listaBytes.get(i).contenido, 0, arreglote, tamanterior, listaBytes.get(i).tamanio);
                    tamanterior += listaBytes.get(i).tamanio;
                }
                if (offset == 1 && leidosacum == tam_) {//Agregado para el caso cuando el archivo este debajo del limite,para mandar formato viejo
                    paginacion = leidosacum + "";
                } else {
                    if (tamanioArchivo == 0) {
                        offset = -1;
                    }
                    paginacion = offset + "/" + leidosacum + "/" + tamanioenviok + idcarpeta;
                }
                offset++;
                res = wsRespaldos.subirArchivo(respaldo, nombreArchivosinExt, paginacion, arreglote);

                try {
                    SerializacionXML serializacionXml = new SerializacionXML();
                    objRespuesta = serializacionXml.getObjectRespaldos(res);

                    String restemp = "ok";
                    // Errors are reported to the client only while bytes remain. After the last
                    // call the status stays "ok", and the caller reads any error from the returned
                    // XML.
                    if (!objRespuesta.getError().getNumero().equals("") && tamanioArchivo > 0) {
                        restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
                    }
                    String resb = new String(restemp + System.getProperty("line.separator"));
                    if (Constantes.BITACORA) {
                        LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Enviando al cliente->" + resb);
                    }
                    System.out.println("escribiendo " + restemp);
                    // One status line per web-service call, ended by the platform line separator.
                    io.getBos().write(resb.getBytes(), 0, resb.getBytes().length);
                    io.getBos().flush();

                    System.out.println("a leer +");

                } catch (JAXBException ex) {
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");

                } catch (JDOMException ex) {
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");

                } catch (IOException ex) {
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer el archivo");
                }

                if (offset == 2) {
                    // The folder name from the first reply is carried in the later paging strings.
                    idcarpeta = "/" + objRespuesta.getRespuesta().getNombreCarpeta();
                }
            }

        } catch (IOException e) {
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", e, "Error al leer el archivo");
        }

        if (Constantes.BITACORA) {
            LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "subir archivo: inicio" + inicio + " fin" + (new Date()).toString());
        }
        System.out.println("objresp " + objRespuesta);

        // Line breaks are kept; callers parse or flatten the XML themselves.
        return res;
    }




    public Respaldos2000 subirArchivoGrande2(ESSocket io) throws C2kServerException {

        // Variant that returns the parsed last reply. leidosacum is reset only after a status
        // line, so a status line goes out when 16 MiB have been read or the file ends, while
        // subiracum counts the bytes of each call. Before each call tamanioenviok is recomputed as
        // the KB still remaining, whereas the other upload loops send the total.
        String inicio = new Date().toString();

        ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
        String res = "";
        Respaldos2000 objRespuesta = null;

        long tamanioArchivo = respaldo.getTamanioArchivo();
        System.out.println("Recibiendo zip grande");
        InputStream entrada = io.getIs();

        int offset = 1;  // Número de envío; el último se marca con -1
        byte bytesenvio[] = new byte[maxBuffer]; //Instancia tentativa
        String idcarpeta = "";
        long tamanioenviok = tamanioArchivo / 1024; //Este dato es solo informativo
        wsRespaldos.iniciarServicio();
        SerializacionXML serializacionXml = new SerializacionXML();
        int leidos = 0, leidosacum = 0, subiracum = 0, contSuma = 0, limitesubir = 1024 * 1024 * 16, limite = 1024 * 1024 * 16;//Este dato es tentativo
        String paginacion = "";
        long tam = tamanioArchivo;
        int salir = 0;
        // Once it holds an error message, restemp keeps it for every later status line.
        String restemp = "ok";
        try {
            while (tamanioArchivo != 0 && salir == 0) { // MIentras no se acabe el tamaño del archivo
                contSuma = 0;
                leidos = 0;
                subiracum = 0;
                List<Envio> listaBytes = new ArrayList<>(); // Bloques leídos para el siguiente envío
                /*
                 Iteramos mientras hay tamaño del archivo por leer y no hemos rebasado la 
                 cantidad máxima a transmitir (16Mb).
                 */
                while (tamanioArchivo != 0 && leidosacum < limite) {

                    if ((leidos = entrada.read(bytesenvio, 0, maxBuffer)) != -1) { // Se lee 
                        tamanioArchivo -= leidos; // Veo cuanto queda
                        listaBytes.add(new Envio(bytesenvio, leidos)); // Agrego un elemento a la lista
                        leidosacum += leidos; //Acum de todo lo leído
                        subiracum += leidos; //Acum solo para transmitir hasta 16MB
                        contSuma += 1;
                        //Instancio el arreglo de bytes temporal 
                        if (tamanioArchivo < maxBuffer) { //Si faltan menos bytes para leer que el buffer máximo
                            maxBuffer = (int) tamanioArchivo; //Defino el máximo como el restante
                            bytesenvio = new byte[maxBuffer]; //Instaciio el arreglo para la lectura con el restante
                        }
                        System.out.println("acum" + leidosacum);
                        System.out.println("faltan " + tamanioArchivo);
                    } else {
                        salir = 1;
                        break;
                    }
                }
                //Si terminó el archivo o ya se tienen los 16MB listos para enviar
                if (tamanioArchivo == 0 || subiracum == limitesubir) {

                    // Reached when the file is complete or 16 MiB are gathered; after an end of
                    // stream below that size nothing is sent.
                    tamanioenviok = tamanioArchivo / 1024;

                    //Tengo un buffer que contiene el tamaño leido, pero tengo una lista que contiene en nodos los tamaños respectivos
                    byte arreglote[] = new byte[leidosacum]; //El tamaño del arreglo es el leido
                    int tamanterior = 0; //Se necesita contar cuanto llevo para darle su lugar a cada dato que copie
                    for (int i = 0; i < contSuma; i++) { //La i corresponde al nodo de la lista donde voy a copiar los bytes
                        System.arraycopy(listaBytes.get(i).contenido, 0, arreglote, tamanterior, listaBytes.get(i).tamanio);
                        tamanterior += listaBytes.get(i).tamanio; // necesito incrementar este acum basado en lo leido de cada nodo
                    }
                    //El arreglo esta lleno

                    // El último envío lleva offset -1
                    if (offset == 1 && leidosacum == tam) { //Este caso es porque fue el primero y ocupa menos de 16MB
                        paginacion = leidosacum + "";
                    } else {
                        if (tamanioArchivo == 0) {
                            offset = -1;
                        }

                        paginacion = offset + "/" + leidosacum + "/" + tamanioenviok + idcarpeta;
                    }
                    //La paginación indica al servicio el número de envío, el tamaño y la carpeta
                    offset += 1;
                    // getNombreSinExtencion supplies the upload name here.
                    res = wsRespaldos.subirArchivo(respaldo, respaldo.getNombreSinExtencion(), paginacion, arreglote); // Se envía al WS todo este paquete
                    try {
                        objRespuesta = serializacionXml.getObjectRespaldos(res);
                        if (!objRespuesta.getError().getNumero().equals("")) {
                            if (tamanioArchivo > 0) {
                                restemp = objRespuesta.getError().getMensaje(); //Dejo la respuesta del WS
                            }
                        }
                    } catch (JAXBException ex) {
                        throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");
                    } catch (JDOMException exJdom) {
                        throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", exJdom, "Error al leer respuesta");
                    } catch (IOException exIo) {
                        throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", exIo, "Error al leer el archivo");
                    }

                    if (offset == 2) {
                        idcarpeta = "/" + objRespuesta.getRespuesta().getNombreCarpeta(); // La carpeta del primer envío se agrega a los siguientes
                    }
                }
                //Queremos saber si ya debemos enviar una respuesta a lo hecho hasta ahora
                if (leidosacum == limite || tamanioArchivo == 0) { //Si ya llegamos al limite para dar una respuesta
                    // Status line after each 16 MiB read, or at the end of the file.
                    String resb = new String(restemp + System.getProperty("line.separator")); //Respuesta terminada en salto de línea
                    System.out.println("escribiendo " + restemp);
                    io.getBos().write(resb.getBytes(), 0, resb.getBytes().length);
                    io.getBos().flush();
                    System.out.println("a leer +");
                    leidosacum = 0; //Se reinicia el acum

                }
            }

            //Ya acabé de leer
        } catch (IOException exArchivo) {
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", exArchivo, "Error al leer el archivo");
        }

        if (Constantes.BITACORA) {
            LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "subir archivo: inicio" + inicio + " fin" + new Date().toString());
        }

        // Null when no call was made, for example with tamanioArchivo 0.
        return objRespuesta;
    }

    public Respaldos2000 copiarRespaldo(Respaldos2000 original) {
        // Builds a new Respaldos2000 holding a copy of the error number and message; the returned
        // object carries only that error. The original must contain at least one folder with a
        // subfolder, because their properties are read.
        Respaldos2000 copia = new Respaldos2000();
        Respaldos2000.Error error = new Respaldos2000.Error();
        error.setNumero(original.getError().getNumero());
        error.setMensaje(original.getError().getMensaje());
        copia.setError(error);

        Carpeta carpetaint = new Carpeta();
        carpetaint.setBorrado(((Carpeta) ((Carpeta) original.getRespuesta().getLista().getCarpeta().get(0)).getCarpeta().get(0)).isBorrado());
        carpetaint.setEjercicio(((Carpeta) ((Carpeta) original.getRespuesta().getLista().getCarpeta().get(0)).getCarpeta().get(0)).getEjercicio());
        carpetaint.setEmpresa(((Carpeta) ((Carpeta) original.getRespuesta().getLista().getCarpeta().get(0)).getCarpeta().get(0)).getEmpresa());


        return copia;
    }
    //<editor-fold defaultstate="collapsed" desc="paginacion">

    private int calcularPaginas(long tamanioArchivo) {
        // tamanioArchivo / maxBuffer is integer division done before the float conversion, so the
        // ceiling has no fraction to round up: 2,500,000 bytes over 1,048,576 give 2.
        float pags = tamanioArchivo / maxBuffer;

        pags = (int) Math.ceil(pags);
        return Math.round(pags);
    }




    public String recibirRespaldoPag(ESSocket iosocket) throws C2kServerException {

        // Fetches a backup from the web service in 10 MiB pages and relays each page to the
        // client: send "1|", read bytes until the text so far contains "ok", then write the page.
        // The page count is ceil(size / 10,485,760), so 25 MiB gives 2.5 and three pages.
        String nombreRespaldo = "C2K" + "/" + respaldo.getRuta() + "/" + respaldo.getNombreRespaldo();

        try {

            ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
            wsRespaldos.iniciarServicio();
            long tamanioArchivo = respaldo.getTamanioArchivo();
            long maxBuffer = bmax;
            int numPag = 1;
            long bytesEnvio = 0L;
            bytesEnvio = tamanioArchivo;
            float totpagsf = (float) (tamanioArchivo / 10485760.0);
            System.out.println(totpagsf);
            long totPags = ((long) Math.ceil(totpagsf));
            System.out.println("descargando" + totPags);
            // A single page is requested with an empty page parameter; multiple pages are numbered
            // from 1.
            if (totPags == 1) {
                byte buff[] = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, "");
                iosocket.getBos().write(("1" + "|" + "\n").getBytes());
                iosocket.getBos().flush();
                System.out.println("a leer +");
                String cadenaRecibida = "";
                int in = 0;
                int ban = 1;
                // Reads byte by byte until "ok" appears or the stream ends.
                while ((in = iosocket.getIs().read()) != -1) {
                    cadenaRecibida += ((char) in);
                    System.out.println("ss " + cadenaRecibida);
                    if (cadenaRecibida.contains("ok")) {
                        ban = 1;
                        break;
                    }
                }
                if (ban == 1) {
                    if (buff != null && buff.length > 0) {
                        iosocket.getBos().write(buff, 0, buff.length);
                    }

                }

            } else {
                do {
                    // Page numbers run from 1 up to totPags. With totPags 0 the do-while still
                    // fetches page 1.
                    byte buff[] = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, Integer.toString(numPag++));
                    iosocket.getBos().write(("1" + "|" + "\n").getBytes());
                    iosocket.getBos().flush();
                    System.out.println("a leer +");
                    String cadenaRecibida = "";
                    int in = 0;
                    int ban = 1;
                    while ((in = iosocket.getIs().read()) != -1) {
                        cadenaRecibida += ((char) in);
                        System.out.println("ss " + cadenaRecibida);
                        if (cadenaRecibida.contains("ok")) {
                            ban = 1;
                            break;
                        }
                    }
                    if (ban == 1) {
                        if (buff != null && buff.length > 0) {
                            iosocket.getBos().write(buff, 0, buff.length);
                            bytesEnvio -= buff.length;
                            if (bytesEnvio < (int) (bmax)) {
                                maxBuffer = bytesEnvio;
                                buff = new byte[(int) maxBuffer];
                            }
                        } else {
                            // An empty page aborts the transfer with error 302.
                            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", (Throwable) null, "Ocurrió un error al recibir el archivo zip ");
                        }

                    }

                } while (numPag <= totPags);
            }
            iosocket.getBos().flush();
            return nombreRespaldo;

        } catch (IOException | C2kServerException ex2) {
            // Every failure, the 302 above included, is rewrapped as error 302.
            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", ex2, "Ocurrio un error al recibir el archivo zip ");
        }

    }


    public String recibirRespaldoPag2(ESSocket iosocket) throws C2kServerException {

        // Same paged exchange as recibirRespaldoPag, but a single-page backup is written to a
        // local file under C2K instead of the client socket.
        String nombreRespaldo = "C2K" + "/" + respaldo.getRuta() + "/" + respaldo.getNombreRespaldo();

        System.out.println("Nombre Respaldo: " + nombreRespaldo);
        System.getProperty("user.dir");
        File dir = new File("C2K" + System.getProperty("file.separator") + respaldo.getRuta());
        File fich = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + nombreRespaldo);
        File baseRespaldos = new File(System.getProperty("user.dir"), "C2K");
        // Both the folder and the file must resolve inside C2K under the working directory.
        validarRutaRespaldo(baseRespaldos, dir, "RecibirRespaldoPag");
        validarRutaRespaldo(baseRespaldos, fich, "RecibirRespaldoPag");
        dir.mkdirs();

        try {
            // Creates or truncates the target file before the download.
            new BufferedWriter(new FileWriter(fich)).close();

        } catch (IOException e1) {
            e1.printStackTrace();
        }

        System.out.println("Se creo el directorio: " + dir);


        try {

            ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
            wsRespaldos.iniciarServicio();
            long tamanioArchivo = respaldo.getTamanioArchivo();
            long maxBuffer = bmax;
            int numPag = 1;
            long bytesEnvio = 0L;
            bytesEnvio = tamanioArchivo;
            // The long division happens before the float conversion, so 20,000,000 bytes over bmax
            // (8,192,000) give 2, not 2.44.
            float totpagsf = tamanioArchivo / maxBuffer;
            System.out.println("Total Paginas: " + totpagsf);
            long totPags = ((long) Math.ceil(totpagsf));
            System.out.println("descargando " + totPags);

            // The client stream is kept so it can be restored after the single-page branch swaps
            // in a file stream.
            BufferedOutputStream fosCliente = iosocket.getBos();
            if (totPags != 1) {
                do {
                    byte buff[] = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, Integer.toString(numPag++));
                    iosocket.getBos().write(("1" + "|" + "\n").getBytes());
                    iosocket.getBos().flush();
                    System.out.println("a leer +");
                    String cadenaRecibida = "";
                    int in = 0;
                    int ban = 1;
                    while ((in = iosocket.getIs().read()) != -1) {
                        cadenaRecibida += ((char) in);
                        if (cadenaRecibida.contains("ok")) {
                            ban = 1;
                            break;
                        }
                    }
                    if (ban == 1) {
                        if (buff != null && buff.length > 0) {
                            iosocket.getBos().write(buff, 0, buff.length);
                            bytesEnvio -= buff.length;
                            if (bytesEnvio < (int) (bmax)) {
                                maxBuffer = bytesEnvio;
                                buff = new byte[(int) maxBuffer];
                            }
                        } else {
                            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", (Throwable) null, "Ocurrio un error al recibir el archivo zip ");
                        }

                    }

                } while (numPag <= totPags);
            } else {
                byte buff[] = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, "");

                iosocket.getBos().write(("1" + "|" + "\n").getBytes());
                iosocket.getBos().flush();
                // El contenido descargado se escribe en el archivo local
                iosocket.setBos(new BufferedOutputStream(new FileOutputStream(nombreRespaldo)));

                System.out.println("a leer +");
                String cadenaRecibida = "";
                int in = 0;
                int ban = 1;

                if (buff != null && buff.length > 0) {
                    iosocket.getBos().write(buff, 0, buff.length);
                }
            }
            // In the single-page case this flushes and closes the file stream, not the client's.
            iosocket.getBos().flush();
            if (iosocket.getBos() != fosCliente) {
                iosocket.getBos().close();
            }
            // Restores the client stream so later writes on this socket reach the client.
            iosocket.setBos(fosCliente);
            return nombreRespaldo;

        } catch (IOException | C2kServerException ex2) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", ex2, "Ocurrio un error al recibir el archivo zip ");
        }

    }



    public String recibirRespaldoDeAmazon(ESSocket iosocket) throws C2kServerException {
        // Downloads a backup from the web service into C2K/{ruta}/{nombre} under the working
        // directory without touching the socket. It uses 10 MiB pages as recibirRespaldoPag does,
        // with an empty page parameter for a single page.
        String nombreRespaldo = "C2K" + File.separator + respaldo.getRuta() + File.separator + respaldo.getNombreRespaldo();
        System.out.println("Nombre Respaldo: " + nombreRespaldo);
        String path = System.getProperty("user.dir");
        File dir = new File(path + File.separator + "C2K" + File.separator + respaldo.getRuta());

        File fich = new File(System.getProperty("user.dir") + File.separator + nombreRespaldo);
        File baseRespaldos = new File(path, "C2K");
        validarRutaRespaldo(baseRespaldos, dir, "RecibirRespaldoPag");
        validarRutaRespaldo(baseRespaldos, fich, "RecibirRespaldoPag");
        dir.mkdirs();
        System.out.println("pathfich->" + fich.getPath());
        System.out.println("abspathf->" + fich.getAbsolutePath());

        try {
            new BufferedWriter(new FileWriter(fich)).close();

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        System.out.println("Se creó el directorio: " + dir);
        try {
            ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
            wsRespaldos.iniciarServicio();
            long maxBuffer = bmax;
            int numPag = 1;
            long tamanioArchivo = respaldo.getTamanioArchivo();
            System.out.println("tamanioArchivo->" + tamanioArchivo);
            long bytesEnvio = 0L;
            bytesEnvio = tamanioArchivo;
            float totpagsf = (float) (tamanioArchivo / 10485760.0);
            System.out.println("páginas-> " + totpagsf);
            long totPags = ((long) Math.ceil(totpagsf));
            System.out.println("descargando totpags " + totPags);
            // The relative path resolves against the working directory, the same place fich points
            // to.
            FileOutputStream fileOutputStream = new FileOutputStream(nombreRespaldo);

            if (totPags == 1) {
                byte[] buff = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, "");
                fileOutputStream.write(buff, 0, buff.length);
                fileOutputStream.flush();
                fileOutputStream.close();
                // A single page is written and returned without entering the paged loop.
                return nombreRespaldo;
            } else {
                System.out.println("respaldo->" + respaldo);
            }
            System.out.println("tamanioArchivo->" + tamanioArchivo);
            System.out.println("path->" + path + File.separator + nombreRespaldo);
            System.out.println("numpage->" + Integer.toString(numPag));
            // This loop runs after the multi-page branch above and starts at page 1.
            do {
                System.out.println("+d1p");
                System.out.println("Integer.toString(numPag++)->" + Integer.toString(numPag));

                byte[] buff = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, Integer.toString(numPag++));
                System.out.println("regresé de ws");
                if (buff != null && buff.length > 0) {
                    fileOutputStream.write(buff, 0, buff.length);
                    bytesEnvio -= buff.length;
                    if (bytesEnvio < (int) (bmax)) {
                        maxBuffer = bytesEnvio;
                        buff = new byte[(int) maxBuffer];
                    }
                } else {
                    fileOutputStream.close();
                    // An empty page closes the file and aborts with error 302.
                    throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", (Throwable) null, "Ocurrió un error al recibir el archivo zip ");
                }

                System.out.println("numPag<=totPags " + numPag + " " + totPags);
            } while (numPag <= totPags);
            fileOutputStream.flush();
            fileOutputStream.close();
            return nombreRespaldo;

        } catch (IOException | C2kServerException ex2) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", ex2, "Ocurrió un error al recibir el archivo zip ");
        }

    }
//</editor-fold>

    public String recibirRespaldoS3() throws C2kServerException {
        // Downloads a backup from S3 to the local disk and returns its S3 key,
        // CARP_{root}/{ruta}/{nombre}. root comes from a_2 and nombreEquipo.
        a_2 generadorId = new a_2();
        String root = null;
        try {
            root = generadorId.a(this.respaldo.getNombreEquipo(), false);
        } catch (exceptiones.ExceptionPocoEsperada e1) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", "recibirRespaldoS3", e1, "Ocurrió un error al obtener el id de contrato");
        }

        String nombreRespaldoAmz = "CARP_" + root + "/" + respaldo.getRuta() + "/" + respaldo.getNombreRespaldo();

        System.out.println("Nombre Respaldo Amazon: " + nombreRespaldoAmz);

        // The local directory mirrors the key, with spaces in ruta replaced by "_" and "@" by
        // "__".
        File directorioLocal = new File(System.getProperty("user.dir") + "/CARP_" + root + "/"
                + respaldo.getRuta().replaceAll("\\s", "_").replaceAll("@", "__"));

        File fich = new File(System.getProperty("user.dir") + "/" + nombreRespaldoAmz);

        File baseRespaldosAmz = new File(System.getProperty("user.dir"), "CARP_" + root);
        // Both the directory and the file must resolve inside CARP_{root} under the working
        // directory.
        validarRutaRespaldo(baseRespaldosAmz, directorioLocal, "recibirRespaldoS3");
        validarRutaRespaldo(baseRespaldosAmz, fich, "recibirRespaldoS3");

        directorioLocal.mkdirs();

        System.out.println("pathFichero -> " + fich.getPath());
        System.out.println("absolutePathFichero -> " + fich.getAbsolutePath());

        System.out.println("Se creó el directorio: " + directorioLocal);

        try {
            System.out.println("tamanioArchivoAmazon -> " + respaldo.getTamanioArchivo());

            // descargarObjetoS3 checks download permission, writes the object to the same relative
            // path after the same replacements, and records the download.
            descargarObjetoS3(respaldo, nombreRespaldoAmz);

            return nombreRespaldoAmz;

        } catch (C2kServerException ex) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", "recibirRespaldoS3", ex, "Ocurrió un error al recibir el archivo zip ");
        }

    }

    private void validarRutaRespaldo(File base, File destino, String metodo) throws C2kServerException {
        // Accepts the base itself or anything below base plus separator. Canonical paths resolve
        // ".." and links first, and a canonicalization failure is reported the same way, as error
        // 302.
        try {
            String raiz = base.getCanonicalPath();
            String ruta = destino.getCanonicalPath();
            if (!ruta.equals(raiz) && !ruta.startsWith(raiz + File.separator)) {
                throw new C2kServerException(302, "SolicitudRespaldos2k", metodo, (Throwable) null, "La ruta del respaldo no es válida");
            }
        } catch (IOException e) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", metodo, e, "La ruta del respaldo no es válida");
        }
    }


/**
 * Esta clase maneja las distintas solicitudes relacionadas con los respaldos
 * de Control2000
 */


    /**
     * Descarga un archivo de Amazon S3 y lo escribe en disco local
     * @param dataResp Registros con datos necesarios para respaldos
     * @param path Cadena con la ruta del archivo en S3; tambien se usa como ruta de escritura local
     * @throws C2kServerException
     */
    public static void descargarObjetoS3(DatosRespaldo dataResp, String path) throws
        C2kServerException {
        // Throws when the web service refuses the download, so nothing is fetched in that case.
        puedeDescargar(dataResp);
        try {
            DatosRespaldoAmazon dataRespAmz = new DatosRespaldoAmazon();
            dataRespAmz.setUsuarioAmazon(dataResp.getUsuario());
            dataRespAmz.setContraseniaAmazon(dataResp.getContrasenia());
            dataRespAmz.setIdCt(dataResp.getNombreEquipo());
            System.out.println("IDCT->" + dataResp.getNombreEquipo());

            DataIAM dataIam = new DataIAM();
            // Credentials come from the account's user, password and contract id.
            dataIam = DataManager.getDataIAM(dataRespAmz);
            if (Constantes.BITACORA) {
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
                    "Retorné de IAM");
            }
            System.out.println("1.-****");
            System.out.println("2.-****");
            ConnectS3 s3;
            try {
                s3 = new ConnectS3(dataIam);
            } catch (SdkClientException e) {
                e.printStackTrace();
                throw new C2kServerException(301,
                    "SolicitudRespaldos2k",
                    "descargarObjetoS3",
                    e,
                    "Excepción poco esperada");
            } catch (Exception e) {
                e.printStackTrace();
                throw new C2kServerException(301,
                    "SolicitudRespaldos2k",
                    "descargarObjetoS3",
                    e,
                    "Excepción poco esperada");
            }

            System.out.println("path en descargarObjetoS3 -> " + path);
            S3Object object = s3.descargarArchivo(dataIam.getAccessKey().getUserName(), path, "");
            // path is both the S3 key and, after replacing spaces and "@", the local relative
            // path. rutaLocalRelativa rejects absolute paths and paths that climb out with "..".
            escribeArchivo2(object.getObjectContent(),
                rutaLocalRelativa(path.replaceAll("\\s", "_").replaceAll("@", "__")));
            //Solo se registra la descarga si se indica un tipo de zip
            if(dataResp.getTipoZip()!=null && !dataResp.getTipoZip().isEmpty()){
                // Only requests with a tipoZip are recorded as downloads; a fetch without it is
                // not counted.
                registraDescarga(dataResp);
            }else{
                System.out.println("No se registra descarga en BD, solamente se obtuvo el archivo info del zip");
            }

        } catch (RemoteException e) {
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error al hacer la peticion al servidor");
        } catch (JAXBException e) {
            e.printStackTrace();
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error al serializar la respuesta");
        } catch (JDOMException e) {
            e.printStackTrace();
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error al serializar la respuesta");
        } catch (IOException e) {
            e.printStackTrace();
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error de lectura/escritura");
        } catch (ExceptionPocoEsperada e) {
            e.printStackTrace();
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Excepción poco esperada");
        }
    }//fin descargarObjetoS3

    /**
     * Descarga uno de los archivos que se ocupan en el script de recuperación
     * @param dataIam Datos del usuario para autenticarse con Amazon
     * @param rutaScriptS3 Cadena correspondiente a la ruta en S3 donde está el script que se quiere descargar;
     * @param rutaDescarga Ruta en disco local donde se va a escribir el script descargado
     * @throws C2kServerException Si se produce algún error se lanza una excepción
     */
    public static void descargarScriptS3(DataIAM dataIam, String rutaScriptS3, String rutaDescarga) throws
        C2kServerException {
        // Downloads one object to rutaDescarga with credentials the caller already holds. No
        // permission check or download record happens here.
        try {

            System.out.println("1.-****");
            System.out.println("2.-****");
            ConnectS3 s3;
            try {
                s3 = new ConnectS3(dataIam);
            } catch (SdkClientException e) {
                e.printStackTrace();
                throw new C2kServerException(301,
                    "SolicitudRespaldos2k",
                    "descargarObjetoS3",
                    e,
                    "Excepción poco esperada");
            } catch (Exception e) {
                e.printStackTrace();
                throw new C2kServerException(301,
                    "SolicitudRespaldos2k",
                    "descargarObjetoS3",
                    e,
                    "Excepción poco esperada");
            }
            System.out.println("path en descargarScriptS3 -> " + rutaScriptS3);
            S3Object object = s3.descargarArchivo(dataIam.getAccessKey().getUserName(),
                rutaScriptS3, "");
            escribeArchivo2(object.getObjectContent(), rutaDescarga);

        } catch (RemoteException e) {
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error al hacer la peticion al servidor");
        } catch (IOException e) {
            e.printStackTrace();
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error de lectura/escritura");
        }
    }//fin descargarScriptS3


    /**
     * Se realiza la lectura de un objeto en el servicio de S3 y se guarda en disco local
     * @param input Input stream que se va a leer desde capa externa
     * @param output Ruta en donde se va a escribir el archivo
     * @throws IOException
     */
    public static void escribeArchivo(S3ObjectInputStream input, String output) throws IOException {
        // Only the part after the last "/" is kept, so the file lands in the working directory:
        // "a/b/c.zip" is written as "c.zip".
        String[] nombreFile = output.split("\\/");
        System.out.println("Nombre file salida -> " + nombreFile[nombreFile.length - 1]);
        FileOutputStream fos = new FileOutputStream(new File(nombreFile[nombreFile.length - 1]));
        byte[] read_buf = new byte[1024];
        int read_len = 0;
        // Copies 1 KB at a time until read reports the end of the stream.
        while ((read_len = input.read(read_buf)) > 0) {
            fos.write(read_buf, 0, read_len);
        }
        input.close();
        fos.flush();
        fos.close();
        if (Constantes.TRAZA) {
            System.out.println("Fin de escritura");
        }
    }//fin escribeArchivo


    private static String rutaLocalRelativa(String ruta) throws IOException {
        // Rejects absolute paths and paths whose normalized form starts with "..": "a/../../b"
        // becomes "../b" and fails, while "a/./b" passes. The original string is returned, not the
        // normalized one.
        Path rutaNormalizada;
        try {
            rutaNormalizada = Paths.get(ruta).normalize();
        } catch (InvalidPathException e) {
            throw new IOException("Ruta de descarga no valida: " + ruta, e);
        }
        if (rutaNormalizada.getRoot() != null || rutaNormalizada.startsWith("..")) {
            throw new IOException("Ruta de descarga no valida: " + ruta);
        }
        return ruta;
    }


    public static void escribeArchivo2(S3ObjectInputStream input, String output) throws IOException {

        System.out.println("Escribe archivo en disco");
        System.out.println("Path descarga -> " + output);
        // Writes to output as given, creating or truncating the file; the parent folder must
        // already exist.
        FileOutputStream fos = new FileOutputStream(new File(output));
        byte[] read_buf = new byte[1024];
        int read_len = 0;
        while ((read_len = input.read(read_buf)) > 0) {
            fos.write(read_buf, 0, read_len);
        }
        input.close();
        fos.flush();
        fos.close();
        System.out.println(" * Fin de escritura * \n");
    }


    public static void puedeDescargar(DatosRespaldo datosRespaldo) throws C2kServerException {

        // Asks the web service, with action "puedeDescargar", whether the account may download
        // tamanioArchivo bytes. When the reply's error number is above zero, it throws
        // C2kServerException with the service message.
        System.out.println("[puedeDescargar]");

        Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
        String res = "";

        try {
            // The size travels in KB by integer division: 5,000 bytes give "4".
            res = servicioRespaldos.respaldar(
                //Datos para autenticacion
                datosRespaldo.getUsuario(),
                datosRespaldo.getContrasenia(),
                "", "",
                datosRespaldo.getNombreEquipo(),
                "", "", Long.toString(datosRespaldo.getTamanioArchivo() / 1024L), datosRespaldo.getSistema(), null,
                "", "",
                //Accion a realizar
                "puedeDescargar");
            if (Constantes.BITACORA) {
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
                    "r_puedeDescargar -> " + res);
            }


        } catch (Exception e1) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "Error al comunicarse con el web service " + e1, e1);
            }
            // Only connection and remote failures are rethrown. Other exceptions are logged, and
            // the empty reply goes on to the parser.
            if (e1 instanceof java.net.ConnectException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "Error al conectar con el servicio web. Intente más tarde " + e1, e1);
                }
                throw new C2kServerException(302,
                    "ServicioWSRespaldos",
                    "puedeDescargar",
                    e1,
                    "Error al conectar con el servicio web. Intente más tarde");
            } else if (e1 instanceof java.rmi.RemoteException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "ServicioWSRespaldos. Error al consultar Web Service " + e1, e1);
                }
                throw new C2kServerException(301,
                    "ServicioWSRespaldos",
                    "puedeDescargar",
                    e1,
                    "Error al consultar service de respaldos");
            }
        }

        try {
            SerializacionXML serializacionXml = new SerializacionXML();

            Respaldos2000 respuestaRespaldosWS = serializacionXml.getObjectRespaldos(
                res);

            String error = "ninguno";
            System.out.println(" datosRespaldo.getTamanioArchivo()->" + datosRespaldo.getTamanioArchivo());
            // An empty or zero error number means permission is granted.
            if (respuestaRespaldosWS.getError() != null &&
                !respuestaRespaldosWS.getError().getNumero().isEmpty() &&
                Integer.parseInt(respuestaRespaldosWS.getError().getNumero()) > 0) {
                error = respuestaRespaldosWS.getError().getMensaje().replace("\n", "").replace("\r",
                    "");
                System.out.println("Ocurrió un error : " + error);
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; puedeDescargar; Error: " + respuestaRespaldosWS.getError().getMensaje());
                }
                throw new C2kServerException("SolicitudRespaldos2k",
                    "puedeDescargar",
                    (Throwable) null,
                    respuestaRespaldosWS.getError().getMensaje());
            }
            System.out.println("mjeErrorPuedeDescargar ->" + error);

        } catch (ConnectException cex) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2K; subirArchivo; Error al comunicarse con el proveedor de servicios de Control2000",
                    cex);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "puedeDescargar",
                cex,
                "Error al comunicarse con el proveedor de servicios de Control2000");

        } catch (JAXBException jae) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                    jae);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "puedeDescargar",
                jae,
                "Error al leer respuesta");
        } catch (JDOMException jde) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; puedeDescargar; Error al leer el xml",
                    jde);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "puedeDescargar",
                jde,
                "Error al leer respuesta");
        } catch (IOException ioe) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; puedeDescargar; Error al leer el archivo",
                    ioe);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "puedeDescargar",
                ioe,
                "Error al leer el archivo");
        }


    }


    /**
     * Realiza la consulta para determinar si un equipo puede listar mis respaldos
     * @param datosRespaldo Datos de usuario/contraseña, nombre de equipo,etc
     * @return El iDCT si todo sale bien
     */
    public String puedeListar(DatosRespaldo datosRespaldo) throws C2kServerException {

        // Asks the web service, with action "puedeListar", whether nombreEquipo may list backups.
        // It returns the reply's nombreCarpeta, the contract id used in S3 keys.
        Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
        byte[] empty = null;
        String res = "";

        try {
            res = servicioRespaldos.respaldar(
                //Datos para autenticacion
                datosRespaldo.getUsuario(),
                datosRespaldo.getContrasenia(),
                "", "",
                datosRespaldo.getNombreEquipo(),
                "", "",
                "",
                "", empty,
                "", "",
                //Accion a realizar
                "puedeListar");

            if (Constantes.BITACORA) {
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
                    "res puedeListar ---------> \n" + res);
            }


        } catch (Exception e1) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "Error al comunicarse con el web service " + e1, e1);
            }
            if (e1 instanceof java.net.ConnectException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "Error al conectar con el servicio web. Intente más tarde " + e1, e1);
                }
                throw new C2kServerException(302,
                    "ServicioWSRespaldos",
                    "subirArchivo",
                    e1,
                    "Error al conectar con el servicio web. Intente más tarde");
            } else if (e1 instanceof java.rmi.RemoteException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "ServicioWSRespaldos. Error al consultar Web Service " + e1, e1);
                }
                throw new C2kServerException(301,
                    "ServicioWSRespaldos",
                    "subirArchivo",
                    e1,
                    "Error al consultar service de respaldos");
            }
        }

        try {
            SerializacionXML serializacionXml = new SerializacionXML();

            Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(
                res);

            String restemp = "ok";
            System.out.println("datosRespaldo.getTamanioArchivo() -> " + datosRespaldo.getTamanioArchivo());
            // An error number above zero becomes C2kServerException with the service message.
            if (objRespuesta.getError() != null &&
                !objRespuesta.getError().getNumero().isEmpty() &&
                Integer.parseInt(objRespuesta.getError().getNumero()) > 0) {
                restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r",
                    "");
                System.out.println("Ocurrió un error : " + restemp);
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirRespaldo; Error: " + objRespuesta.getError().getMensaje());
                }
                throw new C2kServerException("SolicitudRespaldos2k",
                    "subirRespaldo",
                    (Throwable) null,
                    objRespuesta.getError().getMensaje());
            }
            //Datos de retorno
            String idct = objRespuesta.getRespuesta().getNombreCarpeta();
            System.out.println("restemp -> " + restemp);

            return idct;


        } catch (ConnectException cex) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2K; subirArchivo; Error al comunicarse con el proveedor de servicios de Control2000",
                    cex);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "subirArchivo",
                cex,
                "Error al comunicarse con el proveedor de servicios de Control2000");

        } catch (JAXBException jae) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                    jae);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "subirArchivo",
                jae,
                "Error al leer respuesta");
        } catch (JDOMException jde) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                    jde);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "subirArchivo",
                jde,
                "Error al leer respuesta");
        } catch (IOException ioe) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; subirArchivo; Error al leer el archivo",
                    ioe);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "subirArchivo",
                ioe,
                "Error al leer el archivo");
        }


    }


    public Respaldos2000 puedeListar2(DatosRespaldo datosRespaldo) throws C2kServerException {
        // Same query as puedeListar, but it returns the whole parsed reply so the caller can read
        // nombreCarpeta itself.
        String res = "";
        Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
        byte[] empty = null;
        try {
            res = servicioRespaldos.respaldar(datosRespaldo.getUsuario(),
                    datosRespaldo.getContrasenia(),
                    "",
                    "",
                    datosRespaldo.getNombreEquipo(),
                    "",
                    "",
                    "",
                    "",
                    empty,
                    "",
                    "",
                    "puedeListar");
            if (Constantes.BITACORA)
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.INFO,
                        "res puedeListar--> " + res);

        } catch (Exception e) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "Error al comunicarse con el web service " + e,
                        e);
            }
            if (e instanceof java.net.ConnectException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "Error al conectar con el servicio web. Intente más tarde " + e, e);
                }
                throw new C2kServerException(302,
                        "ServicioWSRespaldos",
                        "subirArchivo",
                        e,
                        "Error al conectar con el servicio web. Intente más tarde");
            } else if (e instanceof java.rmi.RemoteException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "ServicioWSRespaldos. Error al consultar Web Service " + e,
                            e);
                }
                throw new C2kServerException(301,
                        "ServicioWSRespaldos",
                        "subirArchivo",
                        e,
                        "Error al consultar service de respaldos");
            }
        }
        try {
            SerializacionXML serializacionXml = new SerializacionXML();
            System.out.println("res ............................. \n" + res);
            Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(res);
            String restemp = "ok";
            System.out.println("datosRespaldo.getTamanioArchivo() -> " + datosRespaldo.getTamanioArchivo());

            if (objRespuesta.getError() != null && !objRespuesta.getError().getNumero().isEmpty() && Integer.parseInt(objRespuesta.getError().getNumero()) > 0) {
                restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
                System.out.println("Ocurrió un error : " + restemp);
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.INFO,
                            "SolicitudRespaldos2k; subirRespaldo; Error: " + objRespuesta.getError().getMensaje());

                throw new C2kServerException("SolicitudRespaldos2k",
                        "subirRespaldo",
                        (Throwable) null,
                        objRespuesta.getError().getMensaje());
            }
            System.out.println("restemp -> " + restemp);
            return objRespuesta;
        } catch (ConnectException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2K; subirArchivo; Error al comunicarse con el proveedor de servicios de Control2000",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k",
                    "subirArchivo",
                    ex,
                    "Error al comunicarse con el proveedor de servicios de Control2000");
        } catch (JAXBException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");
        } catch (JDOMException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");
        } catch (IOException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el archivo",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer el archivo");
        }
    }

    public static void registraDescarga(DatosRespaldo datosRespaldo) throws C2kServerException {
        // Records a download with action "descuentaDescarga", sending the size in KB and "1" as
        // the count.
        String respuestaRespaldosWs = "";
        try {
            Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
            // When the password is empty, nombreEquipo is sent in its place.
            respuestaRespaldosWs = servicioRespaldos.respaldar(datosRespaldo.getUsuario(),
                    datosRespaldo.getContrasenia() != null && !datosRespaldo.getContrasenia().isEmpty() ? datosRespaldo.getContrasenia() : datosRespaldo.getNombreEquipo(),
                    datosRespaldo.getHost(),
                    datosRespaldo.getMac(),
                    datosRespaldo.getNombreEquipo(),
                    datosRespaldo.getRuta(),
                    datosRespaldo.getNombreRespaldo(),
                    String.valueOf((datosRespaldo.getTamanioArchivo() / 1024)),
                    datosRespaldo.getSistema(),
                    null,
                    "1",
                    "",
                    "descuentaDescarga");
            if (Constantes.BITACORA)
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.INFO,
                        "Response_descuentaDescarga--> " + respuestaRespaldosWs);
                
        } catch (Exception e) {
            e.printStackTrace();
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "Error al comunicarse con el web service " + e,
                        e);

            if (e instanceof java.net.ConnectException) {
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "Error al conectar con el servicio web. Intente más tarde " + e,
                            e);
                throw new C2kServerException(302,
                        "ServicioWSRespaldos",
                        "subirArchivo",
                        e,
                        "Error al conectar con el servicio web. Intente más tarde");
            } else if (e instanceof java.rmi.RemoteException) {
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "ServicioWSRespaldos. Error al consultar Web Service " + e,
                            e);
                throw new C2kServerException(301,
                        "ServicioWSRespaldos",
                        "subirArchivo",
                        e,
                        "Error al consultar service de respaldos");
            }
        }

        try {
            SerializacionXML serializacionXml = new SerializacionXML();
            Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(respuestaRespaldosWs);

            String restemp = "ok";
            System.out.println(" datosRespaldo.getTamanioArchivo()->" + datosRespaldo.getTamanioArchivo());
            if (objRespuesta.getError() != null && !objRespuesta.getError().getNumero().isEmpty() && Integer.parseInt(objRespuesta.getError().getNumero()) > 0) {
                restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
                System.out.println("Ocurrió un error : " + restemp);
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "SolicitudRespaldos2k; subirRespaldo; Error: " + objRespuesta.getError().getMensaje());
                throw new C2kServerException("SolicitudRespaldos2k",
                        "subirRespaldo",
                        (Throwable) null, objRespuesta.getError().getMensaje());
            }
            System.out.println("descuentaDescarga ->" + restemp);
        } catch (ConnectException ex) {

            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2K; subirArchivo; Error al comunicarse con el proveedor de servicios de Control2000",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al comunicarse con el proveedor de servicios de Control2000");
        } catch (JAXBException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");
        } catch (JDOMException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");
        } catch (IOException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el archivo",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer el archivo");
        }
    }

    public static void registraBorrado(DatosRespaldo datosRespaldo, String tamanioArchivo, String nombreArchivo) throws C2kServerException {
        // Records a deletion with action "registraBorrado". tamanioArchivo arrives as text and is
        // sent in thousands of bytes, so "2500000" becomes "2500".
        String res = "";
        Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
        byte[] empty = null;
        try {
            res = servicioRespaldos.respaldar(datosRespaldo.getUsuario(),
                    datosRespaldo.getContrasenia(),
                    datosRespaldo.getHost(),
                    datosRespaldo.getMac(),
                    datosRespaldo.getNombreEquipo(), 
                    datosRespaldo.getRuta(),
                    nombreArchivo,
                    String.valueOf((int) (Long.parseLong(tamanioArchivo) / 1000)),
                    "",
                    empty,
                    "1",
                    "",
                    "registraBorrado");
            if (Constantes.BITACORA)
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.INFO,
                        "res registraBorrado--> " + res);
        } catch (Exception e) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "Error al comunicarse con el web service " + e,
                        e);

            if (e instanceof java.net.ConnectException) {
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "Error al conectar con el servicio web. Intente más tarde " + e,
                            e);
                throw new C2kServerException(302,
                        "ServicioWSRespaldos",
                        "registraBorrado",
                        e,
                        "Error al conectar con el servicio web. Intente más tarde");
            } else if (e instanceof java.rmi.RemoteException) {
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "ServicioWSRespaldos. Error al consultar Web Service " + e,
                            e);
                throw new C2kServerException(301,
                        "ServicioWSRespaldos",
                        "registraBorrado",
                        e,
                        "Error al consultar service de respaldos");
            }
        }

        try {
            SerializacionXML serializacionXml = new SerializacionXML();
            System.out.println("res ............................. \n" + res);
            Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(res);

            String restemp = "ok";
            System.out.println(" datosRespaldo.getTamanioArchivo()->" + datosRespaldo.getTamanioArchivo());
            if (objRespuesta.getError() != null && !objRespuesta.getError().getNumero().isEmpty() && Integer.parseInt(objRespuesta.getError().getNumero()) > 0) {
                restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
                System.out.println("Ocurrió un error : " + restemp);
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "SolicitudRespaldos2k; registraBorrado; Error: " + objRespuesta.getError().getMensaje());
                throw new C2kServerException("SolicitudRespaldos2k", "registraBorrado", (Throwable) null, objRespuesta.getError().getMensaje());
            }
            System.out.println("restemp->" + restemp);
        } catch (ConnectException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2K; registraBorrado; Error al cominicarse con el proveedor de servicios de Control2000",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "registraBorrado", ex, "Error al cominicarse con el proveedor de servicios de Control2000");
        } catch (JAXBException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; registraBorrado; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "registraBorrado", ex, "Error al leer respuesta");
        } catch (JDOMException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; registraBorrado; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "registraBorrado", ex, "Error al leer respuesta");
        } catch (IOException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; registraBorrado; Error al leer el archivo",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "registraBorrado", ex, "Error al leer el archivo");
        }
    }

    public void recibirRespaldoLocal(String solicitud, String archivoLocal) throws C2kServerException {

        // Parses eight fields and saves a web-service backup to archivoLocal in 10 MiB pages, as
        // recibirRespaldoDeAmazon does, without using the socket.
        FileOutputStream fileOutputStream = null;
        try {
            ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();

            this.respaldo = new DatosRespaldo();
            String[] parametros2 = {
                "usuario", "contrasenia", "host",
                "mac", "nombreEquipo", "ruta",
                "tamanioArchivo", "nombreRespaldo"
            };
            this.respaldo.setDesdeSolicitud(solicitud, parametros2);
            wsRespaldos.iniciarServicio();
            long bytesEnvio;

            long maxBuffer = this.bmax;
            int numPag = 1;
            long tamanioArchivo = bytesEnvio = this.respaldo.getTamanioArchivo();
            float totpagsf = (float) (tamanioArchivo / (1024 * 1024 * 10.0));
            System.out.println(totpagsf);
            // Example: 25 MiB gives 2.5 and three pages; exactly 10 MiB gives one page, fetched
            // with an empty page parameter.
            long totPags = (long) Math.ceil(totpagsf);
            System.out.println("descargando" + totPags);
            fileOutputStream = new FileOutputStream(archivoLocal);

            byte[] buff;
            if (totPags == 1L) {
                buff = wsRespaldos.descargar(this.respaldo, tamanioArchivo, "C2K/" + this.respaldo.getRuta() + "/" + this.respaldo.getNombreRespaldo(), "");
                fileOutputStream.write(buff, 0, buff.length);
                fileOutputStream.flush();
            } else {
                do {
                    buff = wsRespaldos.descargar(this.respaldo, tamanioArchivo, "C2K/" + this.respaldo.getRuta() + "/" + this.respaldo.getNombreRespaldo(), Integer.toString(numPag++));
                    if (buff == null || buff.length <= 0) {
                        fileOutputStream.close();
                        throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", (Throwable) null, "Ocurrio un error al recibir el archivo zip ");
                    }
                    fileOutputStream.write(buff, 0, buff.length);
                    bytesEnvio -= (long) buff.length;
                    if (bytesEnvio < (long) ((int) this.bmax)) {
                        maxBuffer = bytesEnvio;
                        buff = new byte[(int) maxBuffer];
                    }
                } while (numPag <= totPags);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", e, "Ocurrio un error al recibir el archivo zip " + e.getMessage());
        } finally {
            // Closes the file on every exit; closing an already closed FileOutputStream has no
            // further effect.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void recibirArchivoCompleto(InputStream inputStream, long tamanioArchivo, int leidos) throws C2kServerException {
        // Reads and discards the rest of a file on the stream, that is tamanioArchivo minus the
        // leidos bytes already taken. Example: 3,000,000 total with 1,048,576 read leaves
        // 1,951,424 to drain. It stops early at end of stream.
        byte[] bytesenvio = new byte[this.maxBuffer];

        // Consume del flujo los bytes pendientes del archivo
        tamanioArchivo = tamanioArchivo - (long) leidos;
        if (tamanioArchivo < (long) this.maxBuffer) {
            this.maxBuffer = (int) tamanioArchivo;
            bytesenvio = new byte[this.maxBuffer];
        }
        try {
            while (tamanioArchivo != 0L) {
                leidos = inputStream.read(bytesenvio, 0, this.maxBuffer);
                if (leidos != -1) {
                    tamanioArchivo = tamanioArchivo - (long) leidos;
                    if (tamanioArchivo < (long) this.maxBuffer) {
                        this.maxBuffer = (int) tamanioArchivo;
                        bytesenvio = new byte[this.maxBuffer];
                    }
                } else {
                    break;
                }
            }
        } catch (IOException ex) {
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer el archivo");
        }

    }



	/**
	 * Método que envía la petición de consultar todos los espacios al web service
	 * de respaldos
	 *
	 * @param cadenaSolicitud Cadena con la información de la petición
	 * @param setearString Identifica si viene la información en la cadena de peticion o en un objeto
	 * @param datosRespaldo Objeto con la información de la petición (cuando setearString es false)
	 *
	 * @return Información sobre los espacios del usuario
	 */
	public String consultar(String cadenaSolicitud, boolean setearString, DatosRespaldo datosRespaldo) {
		// Queries the account balances through consultaSaldos. From a string, "|R2" is appended
		// and setClienteWS_DD's default field list applies; otherwise the given object becomes
		// respaldo. Returns "1|" with the XML flattened to one line, or "0|" with the message.
		String respuestaWs = ""; // Respuesta del web servise

		try {
			ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
			wsRespaldos.iniciarServicio();

			if (setearString) {
				/*Seteamos la informacion sobre el objeto datosRespaldo (Respaldos)*/
				setClienteWS_DD(cadenaSolicitud.concat("|R2"), "");
			} else {
				this.respaldo = datosRespaldo;
			}

			respuestaWs = wsRespaldos.consultaSaldos(respaldo);

			SerializacionXML serializacionXml = new SerializacionXML();
			System.out.println("respuestaWs ............................. \n"+respuestaWs);
			Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(respuestaWs);

			if(objRespuesta.getError() != null && !objRespuesta.getError().getNumero().isEmpty() && Integer.parseInt(objRespuesta.getError().getNumero())>0){
				String mensajeError = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
				System.out.println("mensajeError -> "+ mensajeError);

				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
							"SolicitudRespaldos2K; consultaSaldo; Error: " + mensajeError);
				}
				return "0|" + mensajeError;
			}
		} catch (ConnectException e) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"SolicitudRespaldos2K; consultaSaldo; Error al comunicarse con el proveedor de servicios de Control2000", e);
			}

			return ERROR + "SerializaRespuesta; Error al comunicarse con el proveedor de servicios de Control2000 " + e.getMessage();
		} catch (JAXBException e2) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"SolicitudRespaldos2K; consultaSaldo; Error al leer el xml", e2);
			}
			return ERROR + "SerializaRespuesta; Error al leer el xml " + e2.getMessage();
		} catch (JDOMException e3) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"SolicitudRespaldos2K; consultaSaldo; Error al leer el xml", e3);
			}
			return ERROR + "SerializaRespuesta; Error al leer el xml " + e3.getMessage();
		} catch (IOException e4) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"SolicitudRespaldos2K; consultaSaldo; Error al leer el archivo", e4);
			}
			return ERROR + "SerializaRespuesta; Error al leer el archivo" + e4.getMessage();
		} catch (C2kServerException e5) {
			return ERROR + e5.getMessage();
		}

		return "1" + "|" + respuestaWs.replace("\n", " ").replace("\r", " ");
	}
	
	/**
	 * Valida que el nombre del respaldo no consista en uno de los caracteres no
	 * permitidos
	 * 
	 * @param nombre cadena a validar
	 * @return true si es correcto el nombre, false en otro caso
	 */
	public boolean validarNombreRespaldo(String nombre) {

		// Caracteres no permitidos
		final String patronpk = "[~\"#%&\\*:<>\\?/\\\\{|\\}\\.]";

		// matches() must cover the whole name and the pattern is a single character, so only a
		// name made of exactly one listed character is rejected. "/" fails, while "a/b", "a.b" and
		// the empty name pass.
		Pattern patpk = Pattern.compile(patronpk);
		Matcher matins = patpk.matcher(nombre);

		return !(matins.matches());
	}
		
	/**
	 * Verifica si un archivo puede ser descargado de S3
	 *
	 * @param cadenaPeticion Información para contactar al servidor de S3
	 * @param setearString Identifica si viene la información en la cadena de peticion o en un objeto
	 * @param datosRespaldo Objeto con la información de la petición (cuando setearString es false)
	 *
	 * @return 1 permite descargar, 0 no permite descargar
	 */
	public String puedeDescargarArchivosS3(String cadenaPeticion, boolean setearString, DatosRespaldo datosRespaldo) {
		
		// Appends "|DD" and uses the "saldos" field list, then asks puedeDescargar; a refusal
		// comes back as "0|" with the message.
		try {

			if (setearString) {
				/*Seteamos la informacion sobre el objeto datosRespaldo*/
				setClienteWS_DD(new StringBuilder(cadenaPeticion).append("|DD").toString(),
						"saldos");
			} else {
				this.respaldo = datosRespaldo;
			}

			//Verifica si se permite la descarga
			puedeDescargar(respaldo);
			
			return "1|";
			
		} catch (C2kServerException e) {
			return ERROR + e.getMessage();
		}
	}
	
	/**
	 * Informa al servidor de S3 que un archivo ha sido descargado y por tanto debe sumar el contador de descargas para tener el control de descargas
	 *
	 * @param cadenaPeticion Información para contactar al servidor de S3
	 * @param setearString Identifica si viene la información en la cadena de peticion o en un objeto
	 * @param datosRespaldo Objeto con la información de la petición (cuando setearString es false)
	 *
	 * @return 1 se registró la descarga, 0 no se registró la descarga
	 */
	public String descuentaDescargaS3(String cadenaPeticion, boolean setearString, DatosRespaldo datosRespaldo) {
		
		// Appends "|DD", uses the "descarga" field list, and records one download through
		// registraDescarga.
		try {
			if (setearString) {
				/*Seteamos la informacion sobre el objeto datosRespaldo*/
				setClienteWS_DD(new StringBuilder(cadenaPeticion).append("|DD").toString(), "descarga");
			} else {
				this.respaldo = datosRespaldo;
			}

			//Registra el evento de descarga
			registraDescarga(respaldo);
			return "1|";
		} catch (C2kServerException e) {
			return ERROR + e.getMessage();
		}
	}
		
	/**
	 * Ajusta el saldo ocupado del usuario con el tamaño del archivo del respaldo
	 * 
	 * @param cadenaPeticion Cadena con la información de la petición
	 * @param setearString Identifica si viene la información en la cadena de peticion o en un objeto
	 * @param datosRespaldo Objeto con la información de la petición (cuando setearString es false)
	 * 
	 * @return 1 si se ajustó el saldo, 0 con el mensaje de error en otro caso
	 */
	public String actualizaSaldoS3(String cadenaPeticion, boolean setearString, DatosRespaldo datosRespaldo) {
		
		// Sends tamanioArchivo as the balance as it stands, while listContentS3 divides its total
		// by 1000 before calling ajustaSaldo.
		try {

			if (setearString) {
				/*Seteamos la informacion sobre el objeto datosRespaldo*/
				setClienteWS_DD(new StringBuilder(cadenaPeticion).append("|DD").toString(),
						"saldos");
			} else {
				this.respaldo = datosRespaldo;
			}

			ajustaSaldo(respaldo, respaldo.getTamanioArchivo());
			
			return "1|";
			
		} catch (C2kServerException e) {
			return ERROR + e.getMessage();
		}
	}
	
	/**
	 * Método que envía la petición de ajuste de saldo al web service de respaldos
	 *
	 * @param datosRespaldo Objeto con la información de la petición
	 * @param saldoOcupadoReal Espacio ocupado real a registrar
	 *
	 * @return Nombre de la carpeta devuelto por el web service
	 * @throws C2kServerException si falla la comunicación o el web service responde con error
	 */
	public String ajustaSaldo(DatosRespaldo datosRespaldo, Long saldoOcupadoReal)
			throws C2kServerException {

		// Sends action "ajustaSaldos" with saldoOcupadoReal in the size field and returns the
		// reply's nombreCarpeta. An error number above zero throws.
		Respaldos servicioRespaldos;
		servicioRespaldos = new RespaldosService().getRespaldosPort();

		String respuestaWsRespaldos = "";
		try {

			respuestaWsRespaldos = servicioRespaldos.respaldar(datosRespaldo.getUsuario(), datosRespaldo.getContrasenia(),
					"", "", datosRespaldo.getNombreEquipo(), "", "", String.valueOf(saldoOcupadoReal),
					datosRespaldo.getSistema(), null, "", "", "ajustaSaldos");

			if (Constantes.BITACORA)
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
						"r_ajustaSaldo --> " + respuestaWsRespaldos);

		} catch (Exception e) {

			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"Error al comunicarse con el web service " + e, e);
			}

			if (e instanceof ConnectException) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
							"Error al conectar con el servicio web. Intente más tarde " + e, e);
				}

				throw new C2kServerException(302, "ServicioWSRespaldos", "ajustaSaldo", e,
						"Error al conectar con el servicio web. Intente más tarde");

			} else if (e instanceof RemoteException) {

				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
							"ServicioWSRespaldos. Error al consultar Web Service " + e, e);
				}

				throw new C2kServerException(301, "ServicioWSRespaldos", "ajustaSaldo", e,
						"Error al consultar service de respaldos");
			}
		}

		try {

			SerializacionXML serializacionXml = new SerializacionXML();
			Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(respuestaWsRespaldos);

			String error = "ok";

			System.out.println("datosRespaldo.getTamanioArchivo() -> " + datosRespaldo.getTamanioArchivo());

			if(objRespuesta.getError() != null && !objRespuesta.getError().getNumero().isEmpty() && Integer.parseInt(objRespuesta.getError().getNumero())>0){
				error = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
				System.out.println("Ocurrió un error : " + error);

				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
							"SolicitudRespaldos2k; ajustaSaldo; Error: " + objRespuesta.getError().getMensaje());
				}

				throw new C2kServerException("SolicitudRespaldos2k", "ajustaSaldo", (Throwable) null,
						objRespuesta.getError().getMensaje());
			}

			String idct = objRespuesta.getRespuesta().getNombreCarpeta();
			return idct;

		} catch (ConnectException e) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"SolicitudRespaldos2K; ajustaSaldo; Error al comunicarse con el proveedor de servicios de Control2000",
						e);
			}

			throw new C2kServerException("SolicitudRespaldos2k", "ajustaSaldo", e,
					"Error al comunicarse con el proveedor de servicios de Control2000");

		} catch (JAXBException e2) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"SolicitudRespaldos2k; ajustaSaldo; Error al leer el xml", e2);
			}

			throw new C2kServerException("SolicitudRespaldos2k", "ajustaSaldo", e2, "Error al leer respuesta");

		} catch (JDOMException e3) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"SolicitudRespaldos2k; ajustaSaldo; Error al leer el xml", e3);
			}

			throw new C2kServerException("SolicitudRespaldos2k", "ajustaSaldo", e3, "Error al leer respuesta");

		} catch (IOException e4) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
						"SolicitudRespaldos2k; ajustaSaldo; Error al leer el archivo", e4);
			}

			throw new C2kServerException("SolicitudRespaldos2k", "ajustaSaldo", e4, "Error al leer el archivo");
		}
	}

	public static void main(String[] args) {
		// Sample run of procesarLista with start day 1, today 256, three daily backups, two weekly
		// backups for four weeks and two monthly backups, passing a null backup list; the returned
		// list is not kept.
		List<int[]> respaldosBorrar = new ArrayList<>();
		int diaInicio = 1;
		int anioInicio = 2018;

		int diaHoy = 256;
		int anioHoy = 2018;

		int respaldosDiarios = 3;
		int respaldosSemanal = 2;
		int numeroSemanas = 4;
		int respaldosMes = 2;

		List<Integer> listaRespaldosAutomaticos = null;
		procesarLista(listaRespaldosAutomaticos, respaldosDiarios, respaldosSemanal,
				numeroSemanas, respaldosMes, diaInicio, diaHoy, anioInicio, anioHoy);

		for (int[] n : respaldosBorrar) {
			for (int respaldoBorrar : n)
				System.out.println("respaldoBorrar->" + respaldoBorrar);
		}

	}

}

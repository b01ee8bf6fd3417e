package com.c2k.servidor.solicitudes;

import com.amazonaws.SdkClientException;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.GrupoZip;
import com.c2k.archivos.ManejoArchivos;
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
import com.c2k.respaldos.s3.ConnectS3;
import com.c2k.respaldos.s3.DataIAM;
import com.c2k.respaldos.s3.DataManager;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.servidor.ESSocket;
import com.c2k.xml.respaldos.Archivo;
import com.c2k.xml.respaldos.Carpeta;
import com.c2k.xml.respaldos.Respaldos2000;

import jakarta.xml.bind.JAXBException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.JDOMException;

/**
 * Handles an automatic backup request. It receives files over the socket, builds a zip, uploads it
 * to Amazon S3, then deletes old automatic backups according to the retention settings in the
 * request.
 */
public class SolicitudRespaldos2k {

	/**
	 * Written at the start of each respaldarAutomaticoS3 call and read later in the same call, so
	 * one instance must not serve two requests at once.
	 */
	DatosRespaldo respaldo;
	/**
	 * Prefix for error replies built directly, without getError.
	 */
	private final String ERROR = "0|";

	/**
	 * True only when the RFC, after canonicalisation, names a direct child of the repository
	 * folder. Values such as "..", "a/b" or an empty RFC resolve elsewhere and are refused before
	 * any folder or zip path is built from them.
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
	    int usuariosConectados[] = new int[2];
		String fSeparator = File.separator;
		String carpetaTemp = "Respaldos" +fSeparator+ "temporal";
		DatosRespaldoAutomatico respaldoauto = new DatosRespaldoAutomatico();
		Respaldos2000 response = null;
		try {
			//Guardar atributos de la solicitud para poder usarse en diferentes métodos
			//usuario|contrasenia|host|mac|nombreEquipo|sistema|nombreRespaldo|empresa|referencia|
			//ejercicio|aliasbd0|aliasbd1|tipoRespaldo|tamanioArchivo|fechaInicio|respaldosDiarios|
			//respaldosSemanal|numeroSemanas|respaldosMes|fechaRespaldo|rfc|tamanioXml||pswEncy
			String[] parametros = new String[]{"usuario", "contrasenia", "host", "mac", "nombreEquipo", "sistema", "nombreRespaldo",
					"empresa", "referencia", "ejercicio", "aliasbd0", "aliasbd1", "tipoRespaldo", "tamanioArchivo",
					"fechaInicio", "respaldosDiarios", "respaldosSemanal", "numeroSemanas", "respaldosMes",
					"fechaRespaldo", "", "", "", "pswEncy"};
			// Positions 20 to 22 have no name, so rfc and tamanioXml are read straight from the
			// split request rather than from respaldoauto.
			respaldoauto.setDesdeSolicitud(solicitud, parametros);
			respaldo = respaldoauto;
			System.out.println("1 Nombre empresa: "+respaldo.getNombreEmpresa());
			//Obtener la información de la solicitud
			String parametrosRespaldo[] = solicitud.split("\\|");
			// The millisecond time in the name keeps zips from separate requests apart in the
			// shared temporary folder.
			String nombreZip = "docsenviado" + new Date().getTime()
					+ ".zip";
			rutaZipDocs = carpetaTemp +fSeparator+ nombreZip;
			String nombreRespaldoCarp = parametrosRespaldo[6];
			System.out.println("Nombre carpeta respaldo (nombre tarea) "+nombreRespaldoCarp);
			// Checked before any folder or file is created.
			if(!validarNombreRespaldo(nombreRespaldoCarp)){
				throw new C2kServerException(170, "SolicitudRespaldarTodo", "respaldar", (Throwable) null, 
						"El nombre del respaldo no puede contener los siguientes caracteres: ~\"#%&*:<>?/\\{|}.");
			}
			System.out.println("Tamaño docs: "+parametrosRespaldo[13]);
			System.out.println("Tamaño xml : "+parametrosRespaldo[21]);
			String RFC = null;
			Boolean isDD = false;
			// si tiene RFC es DD
			if(!parametrosRespaldo[20].isEmpty() && respaldo.getSistema().equals("DD")) {
				RFC = parametrosRespaldo[20];
				System.out.println("RFC->"+RFC);
				if(!rfcDentroDeRepositorio(RFC)){
					throw new C2kServerException(170, "SolicitudRespaldarTodo", "respaldar", (Throwable) null, 
							"El RFC enviado no es válido.");
				}
				isDD = true;
			}
			
			ManejoArchivos.creaDir(carpetaTemp);
			ManejoArchivos.creaDir(ArchivoProperties.getRepo() +fSeparator+ RFC);
			String rutaZipRepo = null;
			int totalFilesRepo = 0;
			if(isDD) {
				// The file count is passed to subirArchivo during the upload.
				totalFilesRepo = new SolicitudRespaldos2k().obtenerZipRepositorioDD(RFC);
				rutaZipRepo = carpetaTemp +fSeparator+ "repo_"+RFC+".zip";
			}
            //Saber si recibir docs
			long tamanio = respaldo.getTamanioArchivo();
			// A size of 0 or less means no documents come over the socket. The docs path is
			// cleared so prepararZipAmazon receives an empty path.
			if(tamanio>0){
				// Recibir zip con los docs
				ManejoArchivos ma = new ManejoArchivos();
				ma.recibirZipBuffer2(io, rutaZipDocs, tamanio);
				// Enviar info al ws, para cerrar (recibir xml del ws)
				io.getBos().write(("cerrar"+"\n").getBytes());
				io.getBos().flush();
				res = io.getBr().readLine();
				System.out.println("recibí str: "+res);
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
				// Field 21 must parse as a decimal int.
				new ManejoArchivos().recibirArchivo(io, rutaXML, Integer.parseInt(parametrosRespaldo[21]));
			}else{
				rutaZipDocs = "";
			}
			// ***INICIO SUBIR A S3***

			DatosRespaldoAmazon dataRespAmz = new DatosRespaldoAmazon();
			// nombreEquipo must hold exactly user;password;idcontrato. split drops trailing empty
			// parts, so "a;b;" gives two parts and is refused with error 11.
			String parametrosCuenta[] = respaldo.getNombreEquipo().split(";");
			String sistema = "";
			// Validamos que cumpla con el nombre del equipo (usuario, contraseña y idcontrato)
			Boolean banError = false;
			if(parametrosCuenta.length != 3){
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.ERROR, 
						"La cadena enviada es incorrecta");
				return error.getError("11", "La cadena enviada es incorrecta");
			}else{ //Si la longitud es de 3
				dataRespAmz.setUsuarioAmazon(parametrosCuenta[0]);
				dataRespAmz.setContraseniaAmazon(parametrosCuenta[1]);
				dataRespAmz.setIdCt(parametrosCuenta[2]);
				dataRespAmz.setMac(parametrosRespaldo[3]);
				dataRespAmz.setHost(parametrosRespaldo[2]);
				sistema = parametrosRespaldo[5];
			}
			dataRespAmz.setEjercicio(parametrosRespaldo[9]);
			dataRespAmz.setFecha(parametrosRespaldo[19]);
			System.out.println("solicitud-> " + solicitud);

			GrupoZip zipAmazon = new GrupoZip(carpetaTemp);
			ManejoArchivos manejoArchivos = new ManejoArchivos();

			// First six fields of the upload request. It ends in "|" so the backup fields can be
			// appended further down.
			solicitudamazon = dataRespAmz.getUsuarioAmazon() + "|" + dataRespAmz.getContraseniaAmazon()
					+ "|" + dataRespAmz.getHost() + "|" + dataRespAmz.getMac() + "|"
					+ dataRespAmz.getIdCt() + "|" + sistema + "|";

			System.out.println(">> solicitud amazon: " + solicitudamazon);

			// From here on, solicitud no longer holds the incoming request. It is the connection
			// string for the local database on Constantes.PUERTOFB, used to build the backup.
			solicitud = respaldo.getUsuario()+"|"+
					respaldo.getContrasenia()+"|"+
					"localhost"+"|"+
					Constantes.PUERTOFB+"|"+
					respaldo.getAliasbd0()+"|"+
					respaldo.getAliasbd1()+"|"+
					respaldoauto.getEmpresa()+"|"+
					respaldo.getReferencia();

			System.out.println("solicitud->"+solicitud);
			grupozip = new GrupoZip(carpetaTemp);

            System.out.println("Ubicación del respaldo: "+carpetaTemp);
			try{
					if(isDD) {
						try {
							grupozip.generarBkGrupoSinRestriccion(solicitud, usuariosConectados);
							// DD backups pack the repository zip. The other branch packs the
							// received docs zip instead.
							zipAmazon = SolicitudRespaldarTodo.prepararZipAmazon(rutaZipRepo, carpetaTemp, solicitud, grupozip, respaldo.getPswEncy());
						} catch (Exception e) {
							e.printStackTrace();
							// Line breaks are stripped so the error stays on one reply line. Codes
							// 13, 14 and 15 tell the failing branch and exception kind apart.
							return error.getError("13", e.getMessage().replace("\n", "").replace("\r", ""));
						}
						String nombreZipFinal = zipAmazon.getRutaGuardar()+zipAmazon.getNombreArchivoZip();
						if(Constantes.BITACORA)
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO, "nombreZipFinal -> " + nombreZipFinal);
					}else {// es normal
						try {
							grupozip.generarBkGrupoSinRestriccion(solicitud, usuariosConectados);
							zipAmazon = SolicitudRespaldarTodo.prepararZipAmazon(rutaZipDocs, carpetaTemp, solicitud, grupozip, respaldo.getPswEncy());
						}catch(RespaldoException e) {
							e.printStackTrace();
							return error.getError("14", e.getMessage().replace("\n", "").replace("\r", ""));
						} catch (Exception e) {
							e.printStackTrace();
							return error.getError("15", e.getMessage().replace("\n", "").replace("\r", ""));
						}
					}
					String nombreZipFinal = zipAmazon.getRutaGuardar()+zipAmazon.getNombreArchivoZip();
					if(Constantes.BITACORA)
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO, "nombreZipFinal -> " + nombreZipFinal);
				
					// Subir a Amazon S3
				if(Constantes.BITACORA)
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO, "Up Amazon");
				String hora = Herramientas.getDateTime();
				// The stored name is the task name plus the current date-time, so repeated runs of
				// one task get different names.
				nombreRespaldo = parametrosRespaldo[6] + "_" + hora+ ".zip";
				System.out.println("nombreRespaldo->"+nombreRespaldo);
				System.out.println("grupozip.getNombreEmpresa()->"+grupozip.getNombreEmpresa());
				System.out.println("grupozip.getReferencia()->"+grupozip.getReferencia());
				System.out.println("ejercicio->"+dataRespAmz.getEjercicio());
				System.out.println("parametrosRespaldo[10]->"+parametrosRespaldo[10]);
				System.out.println("parametrosRespaldo[11]->"+parametrosRespaldo[11]);
				System.out.println("parametrosRespaldo[12].isEmpty()->"+parametrosRespaldo[12]);
				System.out.println("fecha->"+dataRespAmz.getFecha());
				// Field order after the first six: backup name, company, reference, year,
				// aliasbd0, aliasbd1, type "A" for automatic, then date.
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
				resp = SolicitudRespaldarTodo.subirArchivo(zipAmazon,solicitudamazon,dataIam, usuariosConectados, totalFilesRepo);
				System.out.println("\n*** RETURN SUBIR ARCHIVO A S3 ***");
					System.out.println("grupozip.getRutaGuardar()->"+grupozip.getRutaGuardar());
					System.out.println("grupozip.getRutaGuardar()+grupozip.getNombreArchivoZip()->"+grupozip.getRutaGuardar()+fSeparator+grupozip.getNombreArchivoZip());
					// The local zips are removed only after subirArchivo returns. When it throws,
					// they stay in the temporary folder.
					manejoArchivos.eliminarArchivoAbsoluta(grupozip.getRutaGuardar()+fSeparator+grupozip.getNombreArchivoZip());
					//Eliminar archivo zip, desde donde se concentró el respaldo + la carpeta del usuario
					manejoArchivos.eliminarArchivoAbsoluta(nombreZipFinal);
			} catch (RespaldoException e) {
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, 
							"RespaldoException: "+ e.getMessage(), e);
				// banError is set only right after an add, so the list is never empty when the
				// joined text is trimmed below.
				listaEmpresasnoSepudo.add(e.getMessage());
				banError = true;
			} catch (C2kServerException c2k) {
					System.out.println("llegué al catch correcto");
					return error.getError(c2k.getNumExcepcion()+"", 
							"Error. Detalle: " + c2k.getMessage()).replace("\n", "").replace("\r", "");
	        } catch(Exception e){
	        	e.printStackTrace();
				return error.getError("15", "Error no esperado. Detalle: " + e.getMessage()).replace("\n", "").replace("\r", "");
			}//fin catch exception
			if(banError){//mensajes de error
				String cadenaLista = "";
				for (int n = 0; n < listaEmpresasnoSepudo.size(); n++) {
					cadenaLista += listaEmpresasnoSepudo.get(n) + "||";
				}
				// Removes the final "||" separator.
				cadenaLista = cadenaLista.substring(0, cadenaLista.length() - 2);
				return error.getError("312", cadenaLista).replace("\n", "").replace("\r", "");
			}
			//respuesta de amazon
			System.out.println("Termino por aquí ----- respuesta subir archivo: \n" + resp);
		} catch (C2kServerException ex) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, "Error al respaldar", ex);
			return ERROR + ex.getMessage();
		} catch (ArrayIndexOutOfBoundsException e) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, "Error al respaldar", e);
			return ERROR + "La cadena enviada es incorrecta";
		} catch (IOException e) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, 
						"Error al lectura/escritura", e);
			return ERROR + e.getMessage();
		}
		
		try {
			SerializacionXML serializacionXml = new SerializacionXML();
			// If the upload reply carries an error with a message and a number other than "0",
			// that reply is returned as is and no old backups are deleted.
			Respaldos2000 respuesta = serializacionXml.getObjectRespaldos(resp);
			if(respuesta.getError()!=null && respuesta.getError().getMensaje()!=null
					&& !respuesta.getError().getMensaje().toString().isEmpty()
					&& !respuesta.getError().getNumero().toString().equals(new String("0"))){
				return resp.replace("\n", "").replace("\r", "");
			}
			//terminar de eliminar respaldos
			List<Integer> respaldosBorrar = null;
			//SI se iban a borrar respaldos automáticos
			if(respaldoauto.getRespaldosDiarios() != 0 || respaldoauto.getRespaldosSemanal() != 0){
				Date fechaInicio = null;
				// The first ten characters must be a day-month-year date using "/" or "-" as
				// separator. A shorter value throws StringIndexOutOfBoundsException.
				fechaInicio = new SimpleDateFormat("dd-MM-yyyy").parse(
						respaldoauto.getFechaInicio().substring(0,10).replace("/", "-"));
				System.out.println("fechaInicio->"+fechaInicio);
				// "D" gives the day of the year, 1 to 366.
				int diaInicio = Integer.parseInt(new SimpleDateFormat("D").format(fechaInicio));
				int anioInicio = Integer.parseInt(new SimpleDateFormat("yyyy").format(fechaInicio));
				int diaHoy = Integer.parseInt(new SimpleDateFormat("D").format(new Date()));
				int anioHoy = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
				
				System.out.println("diaInicio ->"+diaInicio);
				System.out.println("anioInicio->"+anioInicio);
				System.out.println("diaHoy    ->"+diaHoy);
				System.out.println("anioHoy   ->"+anioHoy);
				System.out.println("solicitudamazon->"+solicitudamazon);
				System.out.println("grupozip.getNombreEmpresa()->"+grupozip.getNombreEmpresa());
				//Obtener lista de respaldos automáticos y posteriormente eliminar los que sean necesarios
				System.out.println("\n*** GET LISTA RESPALDOS AUTOMÁTICOS ***\n");
				Respaldos2000 respaldos2000 = listContentS3Automaticos(
						solicitudamazon, grupozip.getNombreEmpresa());
				if(respaldos2000.getError().getMensaje() != null && !respaldos2000.getError().getMensaje().isEmpty()){
					System.out.println("ocurrió un error al listar los respaldos automáticos");
					if(Constantes.BITACORA_CRITICA)
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.ERROR, 
								"SolicitudRespaldos2k; respaldarAutomatico; "+respaldos2000.getError().getMensaje());
					return error.getError(respaldos2000.getError().getNumero(), respaldos2000.getError().getMensaje());
				}
				// Only the first folder of the listing is read.
				List<Archivo> listaRespaldosAutomaticos = ((Carpeta) respaldos2000.getRespuesta().getLista().getCarpeta().get(0)).getArchivo();
				List<Integer> fechas = new ArrayList<Integer>();
				for(Archivo file: listaRespaldosAutomaticos){
					// Characters 6 to 10 of fechaHora are read as the four-digit year. Backups
					// from any earlier year, not only the previous one, get a negative index equal
					// to indice minus 365, so they sort before this year's days. For example,
					// index 360 from an earlier year becomes -5.
					if(Integer.parseInt(file.getFechaHora().substring(6,10))<anioHoy){
						System.out.println(Integer.parseInt(file.getFechaHora().substring(6,10)));
						fechas.add((365-file.getIndice())*-1);
						System.out.println("Add Date -> "+ ((365-file.getIndice())*-1));
					}
					else{
							fechas.add(file.getIndice());
							System.out.println("Add Date -> "+file.getIndice());
					}
				}
				if(Constantes.BITACORA_RESPALDOS)
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, TipoLog.INFO,
						"* Obtener lista de respaldos que se eliminarán *");
				respaldosBorrar = procesarLista(fechas, respaldoauto.getRespaldosDiarios(), 
						respaldoauto.getRespaldosSemanal(), respaldoauto.getNumeroSemanas(), 
						respaldoauto.getRespaldosMes(), diaInicio, diaHoy,anioInicio, anioHoy);
				List<Archivo> listaArchivosBorrarThisYear = new ArrayList<Archivo>();
				List<Archivo> listaArchivosBorrarAnioPasado = new ArrayList<Archivo>();
				// Maps each index back to its file. A negative index matches indice+365 in a file
				// not from this year. A non-negative index matches only a file from the current
				// year, so the same day number in two years is never confused.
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
					response = puedeListar2(respaldo);//cuando viene del apl
				} catch (C2kServerException e) {
					e.printStackTrace();
					return "0|" + e.getMessage();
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
		        String nombreZip2 = "";
		        // The contract folder comes from the puedeListar2 reply and replaces the id sent
		        // in the request.
		        respaldo.setIdcontrato(response.getRespuesta().getNombreCarpeta());

			    for(Archivo arch : listaArchivosBorrarThisYear) {
			    	nombreZip2 = arch.getNombre();
					// S3 key layout: CARP_<idcontrato>/<sistema>/<aliasbd1>/<name without
					// .zip>/<fechaHora with "/" and ":" turned into ".">_<indice>_<tipo>/<name>.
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
								// f is the same object as arch, so the name set here is restored
								// on the next line. registraBorrado receives the full key
								// separately.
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
						// The first failed deletion ends the method. Deletions already done stay
						// done and the rest are skipped. This reply has no "0|" prefix.
						return cadenaError;
					    } catch (Exception e) {
					       e.printStackTrace();
					       arch.setNombre(nombreZip2);
							cadenaError+=e.getMessage()+"|";
							return cadenaError;
					    }
			    	
			    }//fin for eliminar respaldos 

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
		System.out.println("return");
		return resp.replace("\n", "").replace("\r", "");
		} catch (JAXBException e) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, TipoLog.ERROR, 
					"SolicitudRespaldos2k; respaldarAutomatico; Error al leer el xml del ws", e);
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
}

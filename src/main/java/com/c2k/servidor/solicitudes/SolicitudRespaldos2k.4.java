package com.c2k.servidor.solicitudes;

import a.a_2;

import com.amazonaws.SdkClientException;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.RespaldoXmlException;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.DatosRespaldoAmazon;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.JDOMException;

/**
 * Serves backup requests over the client socket: retention calculations, listing through the
 * backup web service, and listing of the S3 bucket.
 */
public class SolicitudRespaldos2k {

	DatosRespaldo respaldo;
	/**
	 * Prefix of every error string returned to the caller; a successful S3 reply is sent over the
	 * socket with the prefix "1|" instead.
	 */
	private final String ERROR = "0|";
	
	/**
	 * Agrega a la lista el dia de la carpeta que ya no debe conservarse segun los respaldos diarios,
	 * semanales y mensuales configurados
	 */
	public void borrarRespaldosCalend(List<Integer> borrar, int diaInicio, int diahoy, int respaldosDiarios, int respaldosSemanal, int numeroSemanas, int respaldosMes){		
	
		// Absolute day of the folder leaving the daily window, computed before diahoy is rebased.
		int carpetaReal = diahoy - respaldosDiarios;
		// Rebases today to 1 on diaInicio, so day-of-cycle tests below use relative days. Example:
		// diaInicio=10, diahoy=20, respaldosDiarios=7 gives carpetaReal=13, relative today 11,
		// carpetaborrar 4.
		diahoy = diahoy-diaInicio+1;
		int carpetaborrar = diahoy - respaldosDiarios;
		// Relative day 1 (the first backup) is never listed. Days 1, 29, 57… (every 28) are kept
		// as monthly, and with respaldosMes above 1 so are days 15, 43…
		if(carpetaborrar>1 && ((carpetaborrar-1)%28!=0) && (respaldosMes<=1 || (carpetaborrar-15)%28!=0) ){
			// With no weekly backups every other day is dropped, and the weekly expiry below is
			// skipped.
			if(respaldosSemanal==0){
				borrar.add(carpetaReal);
				return;
			}
			else if(respaldosSemanal==1){
				if((carpetaborrar-1)%7!=0){
					borrar.add(carpetaReal);
				}
			}else if (respaldosSemanal==2){
				// Keeps week starts (1, 8, 15…) and also days 4, 11, 18…; in the example above day
				// 4 is kept, so 13 is not listed. Values other than 0, 1 or 2 list nothing here.
				if( (carpetaborrar-1)%7!=0 && (carpetaborrar<4 || (carpetaborrar-4)%7!=0 ) ){
					borrar.add(carpetaReal);
				}				
			}
		}		
		if(numeroSemanas>0){
			// Relative day of the weekly folder that falls out of the numeroSemanas window,
			// converted back to an absolute day on the next line.
			carpetaborrar=diahoy - (numeroSemanas*7);
			carpetaReal = (carpetaborrar-1)+diaInicio;
			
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
	
		int carpetaborrar = diahoy - respaldosDiarios;
		int anioborrar = anioHoy;
		// Offset of the expiring daily folder from the first backup. Example, same year:
		// diaInicio=100, diahoy=120, respaldosDiarios=7 gives carpetaborrar=113, pivote=13.
		int pivote = carpetaborrar - diaInicio;
		if(respaldosDiarios>0){
			if(anioHoy>anioInicio){
				//si ya entro al siguiente año
				if(carpetaborrar<=0){
					// A folder before day 1 moves to the previous year.
					carpetaborrar+=365;
					anioborrar=anioHoy-1;
				}
				pivote = 365+carpetaborrar - diaInicio;
			}
						
			
			// Offset 0 (the first backup) and anything before it are never listed within the first
			// year.
			if( (anioHoy==anioInicio && carpetaborrar>diaInicio) || anioHoy>anioInicio ){ //solo si la carpeta es posterior al primer respaldo o ya es otro año
				
				// Offsets 0, 28, 56… are monthly keeps; with respaldosMes above 1, offsets 14, 42…
				// are kept too.
				if(pivote%28!=0 && ( respaldosMes<=1 || (pivote-14)%28!=0 ) ){
					if(respaldosSemanal==0){
						borrar.add(new int[]{carpetaborrar,anioborrar});
						return;
					}
					else if(respaldosSemanal==1){
						if(pivote%7!=0){
							borrar.add(new int[]{carpetaborrar,anioborrar});
							
						}
					}else if(respaldosSemanal==2){
						// Weekly keeps are offsets divisible by 7, plus 3, 10, 17… when
						// respaldosSemanal is 2. In the example offset 13 is listed under
						// respaldosSemanal 1 as {113, anioHoy}.
						if( pivote%7!=0 && ( pivote<3 || (pivote-3)%7!=0 ) ){
							borrar.add(new int[]{carpetaborrar,anioborrar});
							
						}				
					}
				}
				
			}
			
		}
//*************************************************************Listar semanales		
		if(numeroSemanas>0){
			carpetaborrar=diahoy - (numeroSemanas*7);
			pivote = carpetaborrar - diaInicio;
			
			if(anioHoy>anioInicio){
				//si ya entro al siguiente año
				if(carpetaborrar<=0){
					carpetaborrar+=365;
					anioborrar=anioHoy-1;
				}
				pivote = 365+carpetaborrar - diaInicio;
			}
						
			
			if( (anioHoy==anioInicio && carpetaborrar>diaInicio) || anioHoy>anioInicio){
			
				// Monthly folders are never removed by weekly expiry.
				if(pivote%28==0){
					return;			
				}
					
				
				
				if(pivote%7==0 ){				
					borrar.add(new int[]{carpetaborrar,anioborrar});
					
				}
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
        int diaFin=365;
        // The first backup day itself is not replayed.
        int ini = diaInicio+1;        
        for(int j=anioInicio;j<=anioHoy;j++){
        	// In earlier years the bound stays 365, so day 365 is not replayed.
        	if(j==anioHoy){diaFin=diaHoy;}
        	
        	// diaFin is exclusive; today is left to the regular daily call.
        	for(int i=ini;i<diaFin;i++){
	        	
				crearListaRespEliCalend(archivosBorrados, diaInicio, anioInicio, i, j, 
						respaldosDiarios, respaldosSemanal, numeroSemanas, respaldosMes);
	        }
        	
        	ini = 1;  	
        }

		return archivosBorrados;
	}
	
	
	
	
	/**
	 * Replies directly on the socket and always returns an empty string.
	 */
	public String listarRespaldos2k(String cadenaSolicitud, ESSocket iosocket){
		
		String respuestaWs = "";
		
		try{
			ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();

			wsRespaldos.iniciarServicio();
			setClienteWS(cadenaSolicitud, false);
			respuestaWs = wsRespaldos.listarRespaldos(respaldo, false);			
			// Line breaks are removed so the payload fits on one line after the length line.
			respuestaWs = respuestaWs.replace("\n", "").replace("\r", "");
			
		} catch (C2kServerException e) {			
			RespaldoXmlException error = new RespaldoXmlException();			
			// A service failure is still sent to the client, as an error document with code "15".
			respuestaWs = error.getError("15", e.getMessage());
		}
				
		try{
			
			// The length counts UTF-8 bytes, not characters, and precedes the payload on its own
			// line.
			String len=""+respuestaWs.getBytes("UTF-8").length+System.getProperty("line.separator");
			respuestaWs=len+respuestaWs;
			
			if(Constantes.BITACORA)
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO, "Devolviendo al cliente-> "+ respuestaWs);
			System.out.println(respuestaWs);
			iosocket.getBos().write(respuestaWs.getBytes("UTF-8"),0,respuestaWs.getBytes("UTF-8").length);
			iosocket.getBos().flush();
			
			System.out.println("a leer +");
			String cadenaRecibida="";
			// Blocks until the client sends a line containing "cerrar".
			do{
				cadenaRecibida=iosocket.getBr().readLine();
				System.out.println(cadenaRecibida);
			}while(cadenaRecibida.contains("cerrar")==false);				
			
		}
		catch(IOException e){
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.ERROR, "Hubo un error al enviar la respuesta al cliente" ,e);
		}
		return "";
	}
	/**
	 * Errors come back as the return value with the "0|" prefix; the listing itself goes over the
	 * socket, and "ok" is returned after it is sent.
	 */
	public String listContentS3( String cadenaSolicitud, ESSocket iosocket){
		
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
				puedeListar(respaldo);
			} catch (ExceptionPocoEsperada e) {
				// Error key, info and message are joined with ". " after the "0|" prefix.
				return ERROR+ e.getClvError() + ". " + e.getInfoError() + ". " + e.getMessage();
			} catch (JAXBException | JDOMException | IOException e) {
				return ERROR+ e.getMessage();
			}
			
			try{
	
				ConnectS3 s3=new ConnectS3(dataIam);
				
				a_2 cf=new a_2();
				String root= cf.a(respaldo.getNombreEquipo(),false);
				// The bucket is named after the IAM user; keys are searched under "CARP_" plus the
				// value derived from the equipment name. acumS3 is the starting total.
				response = s3.listAllObjects(dataIam.getAccessKey().getUserName(), "CARP_" + root + "/", acumS3);
				// Index 0 holds the listing, index 1 the accumulated size as a long.
				lista=(Respaldos2000.Respuesta.Lista) response.get(0);
				acumS3 = (long) response.get(1);
				System.out.println("acumulado en s3 -->" + acumS3);
				// Integer division truncates: 2,500 becomes 2.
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
				
				String len=""+respuestaRespaldos.getBytes("UTF-8").length+System.getProperty("line.separator");
				respuestaRespaldos=len+respuestaRespaldos;
				// The length line counts only the XML, not the "1|" prefix in front of it.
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
				}while(cadenaRecibida.contains("cerrar")==false);
				
			}
			catch(IOException e){
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.ERROR, "Hubo un error al enviar la respuesta al cliente" ,e);
				return ERROR+e.getMessage();
			}
			return "ok";
		} catch (C2kServerException e) {			
			return ERROR+e.getMessage();
		}
	}

	/**
	 * Never throws for handled failures; a filled error number marks the failure (58 parsing/IO,
	 * 59 S3 client, 60 anything else, 62 service, or the exception's own key), and empty number
	 * and message mean success.
	 */
	public Respaldos2000 listContentS3Automaticos(String cadenaSolicitud, String empresa){
		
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
			System.out.println("*cadenaSolicitud*->"+cadenaSolicitud);
			String[] parametros = {"usuario", "contrasenia", "host", "mac", "nombreEquipo", "sistema", "nombreRespaldo",
									"empresa", "referencia", "ejercicio", "aliasbd0", "aliasbd1"};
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
				
				// Only the first folder whose name equals the requested system is used.
				for (Carpeta carpTemp : carps) {
					System.out.println("carpTemp.getNombre() -> " + carpTemp.getNombre());
					System.out.println("respaldo.getSistema() -> " + respaldo.getSistema());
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
				// If no system folder matched, carpetaSistema is null and the resulting exception
				// is reported as error 60.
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
							// Only type "A" files whose names match the requested name except for
							// the last 20 characters are kept. A name shorter than 20 characters
							// throws and ends as error 60.
							if(fileTemp.getTipoRespaldo().equals("A") && 
									fileTemp.getNombre().subSequence(0, (fileTemp.getNombre().length()-20)).
											equals(respaldo.getNombreRespaldo().subSequence(0, (respaldo.getNombreRespaldo().length()-20)))){
								System.out.println("ok lo agrego \n");
								newlistArchivos.add(fileTemp);
							}
						}
						// The matching folder is modified in place; the kept files were collected
						// in a separate list, so clearing first does not lose them.
						newCarp.getArchivo().clear();
						newCarp.getArchivo().addAll(newlistArchivos);
						newlistCarps.add(newCarp);
						break;
					}
				}
				// The reply lists at most one folder, holding only the matching files.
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
			new RespaldoXmlException();
			
			error.setMensaje(e.getMessage());
			error.setNumero("62");
			respuesta.setError(error);
			return respuesta;
		}
	}
}

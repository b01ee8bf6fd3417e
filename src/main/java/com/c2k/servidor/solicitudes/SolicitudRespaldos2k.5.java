package com.c2k.servidor.solicitudes;

import com.amazonaws.SdkClientException;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.BitacoraPrincipal;
import com.c2k.bitacoraLog.BitacoraRespaldos2k;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.ConnectException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mx.com.c2k.ws.soap.respaldos.Respaldos;
import mx.com.c2k.ws.soap.respaldos.RespaldosService;

import org.jdom2.JDOMException;

public class SolicitudRespaldos2k {
	
	DatosRespaldo respaldo;
	private final String ERROR = "0|"; 
	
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
			
			setClienteWS(cadenaSolicitud, false);
			
			res = wsRespaldos.borrarArchivos(respaldo, cadenaSolicitud.substring(cadenaSolicitud.length() - 1));
			
		}catch(C2kServerException e){
			RespaldoXmlException error = new RespaldoXmlException();
			res = error.getError("16", e.getMessage());
		}
		
		if (Constantes.BITACORA) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO,"Devolviendo al cliente-> " + res);
		}
		String len = new String(res.getBytes().length + System.getProperty("line.separator")) + res;
		System.out.println(len);
		try{
			iosocket.getBos().write(len.getBytes(), 0, len.getBytes().length);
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
		}catch(IOException e){
			if(Constantes.BITACORA_CRITICA){
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,LoggerPrincipal.TipoLog.INFO,"Error al borrar respaldo ");
			}
			e.printStackTrace();
		}		
		return "";
	}
	
	
	
	public String borrarRespaldosS3(String cadenaSolicitud, ESSocket iosocket){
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
				
				nombreXML = "delete_" + new Date().getTime() + ".xml";
				rutaXML = "Respaldos" + File.separator + "temporal" + File.separator + nombreXML;
				ManejoArchivos.creaDir("Respaldos" + File.separator + "temporal");
				new ManejoArchivos().recibirArchivo(iosocket, rutaXML, respaldo.getTamanioArchivo());
				
				FileReader f = new FileReader(rutaXML);
				BufferedReader b = new BufferedReader(f);
				String cadena, xmlContent = "";
				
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
			
			byte[]empty = null;
			
			try {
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
						
						raiz = "CARP_" + idct + "/" + c.getNombre() + "/" + subC.getNombre() 
							+ "/" + arch.getNombre().replace(".zip", "") + "/";
						
						eliminaArch = arch.getFechaHora() + "_" + arch.getIndice() + "_" 
							+ arch.getTipoRespaldo() + "/" + arch.getNombre();
						
						raiz += eliminaArch;
						
						try {	
							s3.eliminarObjects(dataIam.getAccessKey().getUserName(), raiz);
							
							arch.setBorrado(true);
							Archivo f = new Archivo();
							f = arch;
							f.setNombre(raiz);
							archivosBorrados.add(f);
							arch.setNombre(nombreZip);	
						
						}catch (SdkClientException e1) {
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
			
			for (Archivo deleteFile : archivosBorrados) {
				try {
					registraBorrado(respaldo, deleteFile.getLargoBytes(), deleteFile.getNombre());
				} catch (C2kServerException ce) {
					ce.printStackTrace();
					cadenaError += ";;;Ocurrió un error al registrar en bitácora la información del respaldo eliminado: " 
							+ deleteFile.getNombre() + ". " + ce.getMessage();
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
				
			} catch (JAXBException e) {
				e.printStackTrace();
				return ERROR + "Ocurrió un error al construír el xml con la información de los respaldos eliminados. " + e.getMessage() 
						+ " Cadena XML ->" + respuestaRespaldos;
			}
			
			
			try{
				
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
			new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
		}
		
		new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
		
		return "1|";
	}
	

}

package com.c2k.servidor.solicitudes;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.ServicioWSRespaldos;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.xml.respaldos.Respaldos2000;

import jakarta.xml.bind.JAXBException;
import java.io.IOException;
import java.net.ConnectException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.com.c2k.ws.soap.respaldos.Respaldos;
import mx.com.c2k.ws.soap.respaldos.RespaldosService;

import org.jdom2.JDOMException;

/**
 * Holds the current request in the field respaldo. The entry points assign it and then read it
 * within the same call, so calls sharing one instance share that field.
 */
public class SolicitudRespaldos2k {

	/**
	 * Prefix for every failure reply. Replies are "status|text", where status 1 means success and
	 * 0 means error.
	 */
	private final String ERROR = "0|"; // Cadena a retornar cuando hay error
	DatosRespaldo respaldo;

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
		String respuestaWs = ""; // Respuesta del web servise

		try {
			ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
			wsRespaldos.iniciarServicio();

			// With setearString the request comes from the pipe-delimited string with "|R2"
			// appended. Otherwise the caller's object replaces respaldo as given, so a null
			// argument leaves respaldo null.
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

			// Only a positive numeric error code counts as a failure. A missing error element, an
			// empty code, or a code of 0 or less falls through to the success reply.
			if(objRespuesta.getError() != null && !objRespuesta.getError().getNumero().isEmpty() && Integer.parseInt(objRespuesta.getError().getNumero())>0){
				// Line breaks are stripped so the message stays on the single "0|message" line.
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

		// Line breaks become spaces to keep the whole XML reply on one line after "1|".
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

		Pattern patpk = Pattern.compile(patronpk);
		Matcher matins = patpk.matcher(nombre);

		// matches() must consume the entire name, so only a name that is exactly one of the listed
		// characters is rejected. A longer name such as "a/b" and the empty string both return
		// true, and a null name throws.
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
		
		try {

			if (setearString) {
				/*Seteamos la informacion sobre el objeto datosRespaldo*/
				setClienteWS_DD(new StringBuilder(cadenaPeticion).append("|DD").toString(),
						"saldos");
			} else {
				this.respaldo = datosRespaldo;
			}

			// The file size of the request is sent as the new occupied balance.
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

		Respaldos servicioRespaldos;
		// A new service port is created on every call; no port is cached between adjustments.
		servicioRespaldos = new RespaldosService().getRespaldosPort();

		String respuestaWsRespaldos = "";
		try {

			// Only user, password, machine name, balance and system are filled. The trailing
			// "ajustaSaldos" selects the operation, and the other slots stay empty or null.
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

			// Only ConnectException and RemoteException are rethrown here. Any other exception is
			// logged and processing continues with respuestaWsRespaldos still "", which then goes
			// to the XML parser.
			if (e instanceof ConnectException) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
							"Error al conectar con el servicio web. Intente más tarde " + e, e);
				}

				// ConnectException is rethrown with code 302 and RemoteException with 301, so
				// callers can tell them apart.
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

			// Uses the same rule as consultar: only a positive numeric code is treated as a web
			// service error.
			if(objRespuesta.getError() != null && !objRespuesta.getError().getNumero().isEmpty() && Integer.parseInt(objRespuesta.getError().getNumero())>0){
				error = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
				System.out.println("Ocurrió un error : " + error);

				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
							"SolicitudRespaldos2k; ajustaSaldo; Error: " + objRespuesta.getError().getMensaje());
				}

				// The raw message, line breaks included, goes into the exception. The stripped
				// copy in error is used only for console output.
				throw new C2kServerException("SolicitudRespaldos2k", "ajustaSaldo", (Throwable) null,
						objRespuesta.getError().getMensaje());
			}

			// On success the folder name from the reply is returned. actualizaSaldoS3 ignores it.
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

/*
 * Resolves the Firebird connection port for a requested version, "25" or "30", and replies
 * "1|port" or "0|message". Only the first pipe field of the request is read. obtenerPuertoFB calls
 * obtenerPuertoFirebird when getBusca_puertos_fb is true and otherwise answers from the Constantes
 * ports. On Windows, obtenerPuertoFirebird finds the server process with tasklist and its port
 * with netstat through Herramientas; on other systems it also uses Constantes.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.herramientas.Herramientas;
import com.c2k.sd.domain.PeticionSD;
import com.c2k.servidor.Servicio;

public class SolicitudMigracionFirebird {

	public String obtenerPuertoFB(String cadenaSolicitud) {
		
		if (ArchivoProperties.getBusca_puertos_fb())
			return obtenerPuertoFirebird(cadenaSolicitud);
		else {
			if (Constantes.BITACORA)
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "obtenerPuertoFirebird");

			if (Constantes.BITACORA)
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "Regreso puerto INI");
			// Trimming first stops input like "30\n" from producing "30\n", which would fall into
			// default. An empty request splits into [""], so parametros[0] exists and hits
			// default.
			cadenaSolicitud = cadenaSolicitud.trim();
			String[] parametros = cadenaSolicitud.split("\\|");

			PeticionSD peticion = new PeticionSD();

			peticion.setVersionFb(parametros[0]);
			switch (peticion.getVersionFb()) {
			case "25":
				return "1|" + Constantes.PUERTOFB;
			case "30":
				return "1|" + Constantes.PUERTOFB3;
			default:
				return "0|La cadena enviada es incorrecta";
			}
		}
	}

	public String obtenerPuertoFirebird(String cadenaSolicitud) {
		if (Constantes.BITACORA)
			LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "obtenerPuertoFirebird");
		cadenaSolicitud = cadenaSolicitud.trim();
		String[] parametros = cadenaSolicitud.split("\\|");

		PeticionSD peticion = new PeticionSD();

		peticion.setVersionFb(parametros[0]);

		int noPuerto = 0;
		// The name is lowercased, so a value such as "Windows 10" matches "windows".
		String os = System.getProperty("os.name").toLowerCase();

		if (os.contains("windows")) {
			// funcionalidad para windows
			String comando = "tasklist /svc /fo csv /nh /FI \"IMAGENAME eq PROCESO\"";

			// PROCESO is replaced by the image name: fbserver.exe for 25 and firebird.exe for 30.
			// Any other version returns before a command is run.
			switch (peticion.getVersionFb()) {
			case "25":
				comando = comando.replace("PROCESO", "fbserver.exe");
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "--->fbserver25<---");
				}
				break;
			case "30":
				comando = comando.replace("PROCESO", "firebird.exe");
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "--->firebird30<---");
				}
				break;
			default:
				return "0|La cadena enviada es incorrecta";
			}

			try {
				String pid = Herramientas.obtenerPidFb(comando);
				String puerto = "";
				// A null or empty pid means no running process matched the image name.
				if (pid == null || pid.isEmpty()) {
					if (Constantes.BITACORA_CRITICA) {
						LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.WARNING,
								"No se encontró un proceso activo de Firebird_" + peticion.getVersionFb()
								+ ". Verifique que la versión está instalada en su sistema y/o el servicio se encuentra activo.");
					}
					return "0|No se encontró un proceso activo de Firebird_" + peticion.getVersionFb()
					+ ". Verifique que la versión está instalada en su sistema y/o el servicio se encuentra activo.";
				}
				// The netstat output is filtered by the pid, and Herramientas extracts the port
				// text from it.
				puerto = Herramientas.obtenerPuertoFb("netstat -oan | findstr " + pid);
				// Empty or non-numeric port text throws NumberFormatException, which is answered
				// with the manual-assignment message.
				noPuerto = Integer.parseInt(puerto);

			} catch (C2kServerException e) {
				e.printStackTrace();
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(Servicio.class, LoggerPrincipal.TipoLog.ERROR,
							"Ocurrió un error al derminar el número de puerto: " + e.getMessage(), e);
				}
				return "0|Ocurrió un error al derminar el número de puerto: " + e.getMessage();
			} catch (NumberFormatException nu) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(Servicio.class, LoggerPrincipal.TipoLog.ERROR,
							"No se pudo determinar el número de puerto. Asigne puerto de forma manual.", nu);
				}
				return "0|" + "No se pudo determinar el número de puerto. Asigne puerto de forma manual.";
			}

		} else {
			// en otros sistemas se usan los puertos configurados por version
			if (peticion.getVersionFb().equals("25")) {
				noPuerto = Constantes.PUERTOFB;
			} else if (peticion.getVersionFb().equals("30")) {
				noPuerto = Constantes.PUERTOFB3;
			} else {
				return "0|La cadena enviada es incorrecta";
			}

		} // end if-else sistema operativo

		// For example, a port of 3050 is returned as "1|3050".
		return "1|" + noPuerto;	// retorna 1|puerto de conexion
	}

}

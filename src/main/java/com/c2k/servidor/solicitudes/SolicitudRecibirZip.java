/*
 * Handles a pipe-separated request for a backup zip: it works out the zip's path from the type,
 * name and route fields, unpacks it with FuncionesZip and sends the result to the client through
 * the socket. For type "I" it first calls SolicitudRespaldos2k.recibirRespaldoLocal, passing the
 * user, password, local IP, MAC and machine name, to bring the file into Respaldos. For type "L"
 * it reads from Respaldos2k/<ruta>/<nombre>. It returns an empty string on success, or "0|"
 * followed by a message.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.archivos.FuncionesZip;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.servidor.ESSocket;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Este modulo recibe la solicitud de un zip, lo ubica dependiendo de su tipo,
 * nombre y ruta, y lo envía al cliente
 *
 */
public class SolicitudRecibirZip {

	private final String ERROR = "0|";
	String CARPETARESPALDOS2K = "Respaldos2k";

	public String reicibirZip(ESSocket contextoDB, String cadenaRecibida) {
		String[] campos = cadenaRecibida.split("\\|");
		int numeroDatos = campos.length;
		String nombreRespaldo = "";
		int tamanioArchivo = 0;
		String rutaResp = "";
		String tipoRespaldo = "";
		// Only four fields are checked here, but type "I" reads up to index 6, so a shorter "I"
		// request throws an index exception and the catch turns it into an error reply.
		if (numeroDatos > 3) {
			tipoRespaldo = campos[0];
			nombreRespaldo = campos[1];
			rutaResp = campos[2];
			String archivoResp = "";
			try {

				if (tipoRespaldo.equals("I")) {
					tamanioArchivo = Integer.parseInt(campos[3]);
					String usuario = campos[4];
					String contrasenia = campos[5];
					InetAddress addr = InetAddress.getLocalHost();
					NetworkInterface network = NetworkInterface.getByInetAddress(addr);

					String host = addr.getHostAddress();
					byte[] macaddr = network.getHardwareAddress();

					System.out.print("Current MAC address : ");

					StringBuilder sb = new StringBuilder();
					// Each byte becomes two hex digits, with dashes between them, e.g. {0x00,0x1A}
					// gives "00-1A"; a null address leaves the string empty.
					for (int i = 0; macaddr != null && i < macaddr.length; i++) {
						sb.append(String.format("%02X%s", macaddr[i], (i < macaddr.length - 1) ? "-" : ""));
					}
					String mac = sb.toString();
					String equipo = campos[6];
					archivoResp = "Respaldos" +  FileSystems.getDefault().getSeparator() + nombreRespaldo;
					// A name such as "../x.zip" normalizes to a path outside Respaldos, so it is
					// rejected here before anything is read.
					if (!estaDentroDe("Respaldos", archivoResp)) {
						return ERROR + "No se encontró el archivo solicitado";
					}
					String cadenaSolicitud = usuario + "|" + contrasenia + "|" + host + "|" + mac + "|" + equipo + "|"
							+ rutaResp + "|" +  tamanioArchivo + "|" + nombreRespaldo;
					new SolicitudRespaldos2k().recibirRespaldoLocal(cadenaSolicitud,archivoResp);

				} else if (tipoRespaldo.equals("L")) {
					archivoResp = CARPETARESPALDOS2K + FileSystems.getDefault().getSeparator()  + rutaResp + FileSystems.getDefault().getSeparator()  + nombreRespaldo;
					if (!estaDentroDe(CARPETARESPALDOS2K, archivoResp)) {
						return ERROR + "No se encontró el archivo solicitado";
					}
					
				}
				System.out.println(archivoResp + "  " + nombreRespaldo);
				
				archivoResp = new FuncionesZip().descomprimirObtenerDocs(archivoResp, nombreRespaldo);
				if (archivoResp == null) {
					return ERROR + "No se encontró el archivo solicitado";
				}

				new ManejoArchivos().enviaRespaldo(archivoResp, contextoDB);
				return "";

			} catch (Exception e) {
				// archivoResp may hold the zip path, the unpacked path, or "" if the failure came
				// before it was set.
				new FuncionesZip().eliminarTemporales(archivoResp);
				return ERROR + e.getMessage();
			}
		} else {
			return ERROR + "La cadena enviada es incorrecta";
		}
	}

	/**
	 * Both paths are resolved against the working directory and normalized so ".." segments
	 * collapse first; Path.startsWith compares whole name elements, so "Respaldos2k" is not inside
	 * "Respaldos", and the base folder itself is refused.
	 */
	private static boolean estaDentroDe(String carpetaBase, String ruta) {
		Path base = Paths.get(carpetaBase).toAbsolutePath().normalize();
		Path destino = Paths.get(ruta).toAbsolutePath().normalize();
		return destino.startsWith(base) && !destino.equals(base);
	}

}

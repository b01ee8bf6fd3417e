/*
 * Groups file-system helpers with routines that move files over an ESSocket. The deletion helpers
 * resolve a path in one of three ways: against user.dir, against the data directory from
 * ArchivoProperties, or as given. They report results through LoggerPrincipal, with some entries
 * gated by Constantes flags. The transfer methods use the socket's getBos output, getIs input or
 * getBr reader, and agree with the peer through short text lines such as "1|", "ok" and "cerrar",
 * or through a trailing "<eof>" marker, so both ends must use the same variant. Other methods list
 * directory entries, rewrite SQL scripts line by line and copy files; the class has no fields.
 */
package com.c2k.archivos;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.servidor.ESSocket;
import com.c2k.servidor.solicitudes.Envio;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class ManejoArchivos {

	/**
	 * Builds the path by appending Ruta to user.dir, so Ruta must be relative; for example, Ruta
	 * "Respaldos/a.zip" with working directory /srv targets /srv/Respaldos/a.zip. A missing file
	 * is logged as info, and a failed delete is logged only when BITACORA_CRITICA is set. Nothing
	 * is returned, so the caller cannot tell whether the file is gone.
	 */
	public void eliminaArchivo(String Ruta) {
		System.out.println("eliminando archivo "+Ruta);
		File arch = new File(System.getProperty("user.dir") + File.separator + Ruta);
		if (arch.exists()) {
			if (!arch.delete()) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR, "No se pudo eliminar el archivo -> " + arch.getName());
				}
			} else {
				LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "Se eliminó el archivo -> " + Ruta);
			}
		} else {
			LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "EliminarArchivo. No existe el archivo -> " + Ruta);
		}
	}

	/**
	 * Same resolution and logging as eliminaArchivo, but a failed delete returns a message for the
	 * user. Deletion and a file that was not there both return an empty string, so callers test
	 * for an empty result to detect success.
	 */
	public String eliminaArchivoRestringido(String Ruta) {
		System.out.println("eliminando archivo "+Ruta);
		File arch = new File(System.getProperty("user.dir") + File.separator + Ruta);
		if (arch.exists()) {
			if (!arch.delete()) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR, "No se pudo eliminar el archivo -> " + arch.getName());
				}
				return "No se pudo eliminar el archivo -> " + arch.getName() + ". Verifique que el Servidor de Datos tiene permisos de escritura en el directorio " + Ruta;
			} else {
				LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "Se eliminó el archivo -> " + Ruta);
			}
		} else {
			LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "EliminarArchivoR. No existe el archivo -> " + Ruta);
		}
		return "";
	}

	/**
	 * Resolves BD inside the data directory from ArchivoProperties. It makes a single attempt,
	 * logs nothing on success or when the file is missing, and logs a failure only under
	 * BITACORA_CRITICA.
	 */
	public void eliminaArchivoDatos(String BD) {
		System.out.println("eliminando archivo "+BD);
		File arch = new File(ArchivoProperties.getRutaDatos() + File.separator + BD);
		// The && short-circuits, so delete runs only when the file exists; a missing file never
		// reaches the error branch.
		if (arch.exists() && arch.delete() == false) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR, "No se pudo eliminar la base -> " + arch.getName());
			}
		}
	}

	/**
	 * Like eliminaArchivoDatos, but a failed File.delete gets a second attempt through
	 * Files.delete, which reports the cause as a typed exception. A message is returned only if
	 * the file still exists after both attempts.
	 */
	public String eliminaArchivoDatosRestringido(String BD) {
		System.out.println("eliminando archivo "+BD);
		String rutaArchivo = ArchivoProperties.getRutaDatos() + File.separator + BD;
		File archivo = new File(rutaArchivo);

		if (archivo.exists() == true) {
			if (!archivo.delete()) {

				archivo = null;

				Path path = null;

				// Segundo intento de borrado con la API de java.nio
				try {
					path = Paths.get(rutaArchivo);
					Files.delete(path);

				} catch (NoSuchFileException x) {
					if (Constantes.BITACORA_CRITICA) {
						LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR, "No se encontró el archivo -> " + BD);
					}
				} catch (DirectoryNotEmptyException x) {
					LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR, "El directorio no está vacío " + BD);
				} catch (IOException x) {
					// File permission problems are caught here.
					LoggerPrincipal.registrarTraza(ManejoArchivos.class,
							LoggerPrincipal.TipoLog.ERROR, "Problemas de permisos en el achivo -> " + BD, x);
				}

				// Success is judged by whether the path still exists, not by which exception was
				// caught. If the file disappeared between the two attempts, NoSuchFileException is
				// logged and then the "2i" success entry follows.
				if (Files.exists(path)) {
					if (Constantes.BITACORA_CRITICA) {
						LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR, "No se pudo eliminar el archivo -> " + BD);
					}
					return "No se pudo eliminar el archivo -> " + BD
							+ ". Verifique que la base de datos no está siendo ocupada por otro sistema o programa. Revise que el Servidor de Datos se esté ejecutando como servicio y/o se tienen permisos de escritura en el directorio Datos.";
				} else
					LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "2i Se eliminó el archivo -> " + BD);
			} else {
				LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "Se eliminó el archivo -> " + BD);
				archivo = null;
			}
		} else {
			LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "EliminaBase. No existe la base -> " + BD);
		}

		return "";
	}

	/**
	 * Uses Ruta exactly as given, so an absolute path works; a relative one resolves against the
	 * process working directory through File's own rules.
	 */
	public void eliminarArchivoAbsoluta(String Ruta) {
		System.out.println("eliminando archivo "+Ruta);
		File arch = new File(Ruta);
		if (arch.exists()) {
			if (!arch.delete()) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR, "No se pudo eliminar el archivo -> " + arch.getName());
				}
			} else {
				LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "Se eliminó el archivo -> " + Ruta);
			}
		} else {
			LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "No existe el archivo -> " + Ruta);
		}
	}

	/**
	 * Walks the tree depth-first: children are deleted before their parent because File.delete
	 * fails on a directory that is not empty. The boolean from delete is ignored, so entries that
	 * resist deletion stay without any report.
	 */
	public void eliminarDirectorio(String Ruta) {
		System.out.println("eliminando archivo "+Ruta);
		File arch = new File(Ruta);
		if (arch.exists()) {
			if (arch.isDirectory()) {
				File[] ficheros = arch.listFiles();
				for (int x = 0; x < ficheros.length; x++) {
					System.out.println(ficheros[x].getAbsolutePath());
					eliminarDirectorio(ficheros[x].getAbsolutePath());
				}
			}
			// For a plain file this is the only step; for a directory it runs after the recursion
			// has emptied it.
			arch.delete();
		} else {
			System.out.println("No existe el archivo");
		}
	}

	/**
	 * Elimina el contenido del directorio indicado. Los archivos que no se
	 * pueden borrar se marcan para eliminarse al terminar la aplicación.
	 *
	 * @param ruta
	 */
	public void eliminaContenidoDirectorio(String ruta) {
		// The directory itself is kept; only its entries are removed, and a ruta that is not a
		// directory does nothing.
		File directorio = new File(ruta);

		String[] files;
		if (directorio.isDirectory()) {
			files = directorio.list();

			if (files.length > 0) {
				for (String archivo : files) {
					System.out.println(archivo);
					File f = new File(ruta + File.separator + archivo);
					// A plain delete is tried first; it succeeds for files and empty directories,
					// so only non-empty directories and locked files reach the fallback below.
					boolean elimine = f.delete();
					System.out.println("eliminé?: " + elimine);
					if (!elimine) {
						if (f.isDirectory()) {
							// A fresh instance is enough because the class keeps no state; any
							// instance behaves the same.
							ManejoArchivos sa = new ManejoArchivos();
							sa.eliminarDirectorio(f.getAbsolutePath());
						} else {
							f.deleteOnExit();
						}
					}
				}
			}
		}
	}

	/**
	 * Empties a "Basurilla" folder under the working directory. The trailing separator doubles the
	 * separator in child paths, which File collapses when it normalizes the pathname.
	 */
	public static void main(String[] args) {
		ManejoArchivos ma = new ManejoArchivos();
		ma.eliminaContenidoDirectorio(System.getProperty("user.dir") + File.separator + "Basurilla"+ File.separator);
	}

	/**
	 * Sends the file raw, in 8192-byte chunks, with no header or marker, then closes the socket
	 * output so the receiver sees end of stream. It pairs with receivers that read until -1. Any
	 * failure, including a missing file, is wrapped in C2kServerException code 41.
	 */
	public String enviaRespaldo(String rutaArchivo, ESSocket contextoDB) throws C2kServerException {
		try {
			File localFile = null;
			System.out.println("rutaArchivo >> " + rutaArchivo);
			localFile = new File(rutaArchivo);
			@SuppressWarnings("resource")
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(localFile));
			try {
			byte[] byteArray = new byte[8192];
			int in;
			while ((in = bis.read(byteArray)) != -1) {
				contextoDB.getBos().write(byteArray, 0, in);
			}
			contextoDB.getBos().flush();

			} finally {
				// The finally closes the file even when a socket write throws; the socket output
				// is closed afterwards, only on the success path.
				bis.close();
			}
			contextoDB.getBos().close();

			return "completado!";
		} catch (Exception e) {
			throw new C2kServerException(41, ManejoArchivos.class.getSimpleName(), "enviaRespaldo", e, "Error en el envio del archivo !");
		}
	}

	/**
	 * Runs a paged handshake. It sends "1|size|name\n", waits for "ok", and then sends pages of up
	 * to 81920 bytes, waiting for a fresh "ok" before every page after the first. Finally it waits
	 * for "cerrar" before returning "OK". tamanioArchivo comes from the caller and decides the
	 * page count, so it must match the file.
	 */
	public String enviaRespaldoPaginado(String rutaArchivo, long tamanioArchivo, ESSocket ioSocket, String nombreRespPCliente)
			throws C2kServerException {

		float maxBuffer = 81920;
		int numPag = 1;
		// The long is divided as a float and rounded up. For example, 200000 / 81920 = 2.44 gives
		// 3 pages: 81920, 81920 and 36160 bytes. A size of 0 gives 0 pages and takes the
		// multi-page branch.
		float totpagsf = tamanioArchivo / maxBuffer;
		System.out.println(totpagsf);
		long totPags = (long) Math.ceil(totpagsf);
		System.out.println("enviaRespaldoPaginado totalPags -> " + totPags);
		try {
			File localFile = new File(rutaArchivo);
			System.out.println(localFile.toString());
			System.out.println("RUTA: " + rutaArchivo + " TAMAÑO: " + tamanioArchivo);
			@SuppressWarnings("resource")
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(localFile));
			try {
			String size = Long.toString(tamanioArchivo);
			String res;
			if (nombreRespPCliente == null) {
				// The name sent is the last path segment. The separator is escaped with a
				// backslash because split takes a regex. For example, "/data/Respaldos/EMP_1.zip"
				// of 200000 bytes produces the header "1|200000|EMP_1.zip\n".
				res = "1|" + size + "|" + rutaArchivo.split("\\" + File.separator)[rutaArchivo.split("\\" + File.separator).length - 1] + "\n";

				System.out.println("Respondo: " + res);
				ioSocket.getBos().write(res.getBytes());
			} else {
				// A non-null nombreRespPCliente replaces the file name in the header, letting the
				// client save under another name.
				res = "1|" + size + "|" + nombreRespPCliente + "\n";
				System.out.println("Respondo: " + res);
				ioSocket.getBos().write(res.getBytes());
			}
			ioSocket.getBos().flush();
			if (totPags == 1) {
				int in = 0;
				boolean ban = false;
				String cadenaRecibida = "";
				// Reads one byte at a time, appending each as a char, until the text contains
				// "ok"; anything received before it is discarded. If the stream ends first, ban
				// stays false and no file data is sent.
				while ((in = ioSocket.getIs().read()) != -1) {
					cadenaRecibida += (char) in;
					if (cadenaRecibida.contains("ok")) {
						System.out.println("recibí ok");
						ban = true;
						break;
					}
				}
				if (ban) {
					System.out.println("escribe");
					in = 0;
					// With one page the buffer is sized to the whole file, at most 81920 bytes, so
					// usually a single write carries everything; the loop still runs until the
					// file's end of stream.
					byte[] buff = new byte[(int) tamanioArchivo];
					while ((in = bis.read(buff)) != -1) {
						ioSocket.getBos().write(buff, 0, in);
						ioSocket.getBos().flush();
					}
				}
			} else {
				// omitePrimeraVez starts false so the first page goes out right after the initial
				// "ok", which already acknowledged the header; every later page waits for its own
				// "ok".
				boolean omitePrimeraVez = false;
				int in = 0;
				boolean ban = false;
				String cadenaRecibida = "";
				while ((in = ioSocket.getIs().read()) != -1) {
					cadenaRecibida += (char) in;
					if (cadenaRecibida.contains("ok")) {
						System.out.println("recibí primer ok");
						ban = true;
						break;
					}
				}
				int inn = 0;
				if (ban) {
					byte[] buff = new byte[(int) maxBuffer];
					while ((inn = bis.read(buff)) != -1) {

						// numPag caps the pages at totPags. If the file is longer than
						// tamanioArchivo, reading stops after that many pages and the extra bytes
						// are not sent.
						if (numPag <= totPags) {
							// a partir de la segunda página se espera la confirmación del cliente
							if (omitePrimeraVez) {
								cadenaRecibida = "";
								// A closed stream also ends this wait, and the page is still
								// written after it.
								while ((in = ioSocket.getIs().read()) != -1) {
									cadenaRecibida += (char) in;
									if (cadenaRecibida.contains("ok")) {
										System.out.println("recibí ok");
										break;
									}
								}
							}
							omitePrimeraVez = true;
							System.out.println("escribo");
							ioSocket.getBos().write(buff, 0, inn);
							ioSocket.getBos().flush();
							numPag++;
						} else
							break;
					}
				}
			}
			// Both branches end here, even when no "ok" arrived, and the method returns only after
			// the peer sends "cerrar" or the stream ends.
			int in = 0;
			String cadenaRecibida = "";
			while ((in = ioSocket.getIs().read()) != -1) {
				cadenaRecibida += (char) in;
				if (cadenaRecibida.contains("cerrar")) {
					System.out.println("recibí cerrar");
					break;
				}
			}
			return "OK";
			} finally {
				bis.close();
			}
		} catch (Exception e) {
			// Uses the same code 41 and method label as enviaRespaldo, so log entries from both
			// senders look alike.
			throw new C2kServerException(41, ManejoArchivos.class.getSimpleName(), "enviaRespaldo", e, "Error en el envio de archivo !");
		}
	}

	/**
	 * Lists the Respaldos folder under user.dir and keeps entries whose full path contains the
	 * upper-cased alias and ".zip", cutting the last four characters. For example, alias "emp"
	 * keeps "EMP_1.zip" as "EMP_1". The match is case-sensitive against the path, so only
	 * upper-case names match. The folder must exist, since listFiles returns null otherwise.
	 */
	public List<String> getListRespaldos(String alias) {
		ArrayList<String> respaldos = new ArrayList<>();
		String curDir = System.getProperty("user.dir")
				+ File.separator + "Respaldos";
		File directorioInicial = new File(curDir);
		File[] ficheros = directorioInicial.listFiles();
		for (int i = 0; i < ficheros.length; i++) {
			if (ficheros[i].toString().contains(alias.toUpperCase()))
				if (ficheros[i].toString().contains(".zip"))
					respaldos.add(ficheros[i].getName().substring(0, ficheros[i].getName().length() - 4));
		}
		return respaldos;
	}

	/**
	 * Returns every entry name with its last four characters removed, whatever the extension; a
	 * name shorter than four characters makes substring throw StringIndexOutOfBoundsException.
	 */
	public List<String> regresaLista(String path) {
		File directorioInicial = new File(path);
		File[] ficheros = directorioInicial.listFiles();
		ArrayList<String> lista = new ArrayList<>();
		for (int n = 0; n < ficheros.length; n++) {
			lista.add(ficheros[n].getName().substring(0, ficheros[n].getName().length() - 4));
		}
		return lista;
	}
	
	/**
	 * Regresa el nombre del primer elemento de la carpeta cuyo nombre contiene el texto indicado,
	 * o null si no encuentra ninguno. Si la carpeta no existe, lanza una excepción.
	 * @param pathCarpeta carpeta donde buscar
	 * @param contiene texto que debe contener el nombre buscado
	 */
	public String buscarArchivo(String pathCarpeta, String contiene) {
		File directorioInicial = new File(pathCarpeta);
		File[] ficheros = directorioInicial.listFiles();
		// listFiles also returns null when the path is a regular file or cannot be read, so those
		// cases raise the same "no existe" exception.
		if (ficheros != null) {
			for (int n = 0; n < ficheros.length; n++) {
				// The test is a substring match and listFiles gives no guaranteed order, so with
				// several matches the name returned depends on the platform's listing order.
				if (ficheros[n].getName().contains(contiene)) {
					return ficheros[n].getName();
				}
			}
		} else {
			throw new NullPointerException("El directorio: " + pathCarpeta + " no existe");
		}
		
		return null;
	}

	/**
	 * Returns the entry names unchanged, directories included; the path must be a listable
	 * directory.
	 */
	public List<String> regresaListaRuta(String path) {
		File directorioInicial = new File(path);
		File[] ficheros = directorioInicial.listFiles();
		ArrayList<String> lista = new ArrayList<>();
		for (int n = 0; n < ficheros.length; n++) {
			lista.add(ficheros[n].getName());
		}
		return lista;
	}

	/**
	 * Filters by substring anywhere in the name, so tipo ".zip" also keeps "a.zip.bak". Unlike the
	 * other overload, an unreadable path yields an empty list instead of an exception.
	 */
	public List<String> regresaLista(String path, String tipo) {
		File directorioInicial = new File(path);
		File[] ficheros = directorioInicial.listFiles();
		ArrayList<String> lista = new ArrayList<>();
		if (ficheros != null) {
			System.out.println("total " + ficheros.length);
			for (int n = 0; n < ficheros.length; n++) {
				if (ficheros[n].getName().contains(tipo))
					lista.add(ficheros[n].getName());
			}
		}
		System.out.println(">>"+ lista);
		return lista;
	}

	/**
	 * Copies lines from the socket reader into the file in ISO-8859-1, ending each line with the
	 * platform separator instead of the client's. It stops at a line ending in "<eof>", whose five
	 * marker characters are stripped, so "END;<eof>" is written as "END;". It also stops at end of
	 * stream.
	 */
	public String crearArchivo(ESSocket contextoDB, String nombreArchivo) throws C2kServerException {
		String ln = System.getProperty("line.separator");
		BufferedWriter bw = null;
		PrintWriter wr = null;
		String cadena = null;
		boolean condicion = true;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(nombreArchivo), "ISO-8859-1"));
			wr = new PrintWriter(bw);
			while (condicion) {
				cadena = contextoDB.getBr().readLine();
				if (cadena == null) {
					// End of stream returns the same "ok" as a marked end, so the caller cannot
					// tell whether the marker arrived.
					return "ok";
				}
				if (cadena.endsWith("<eof>")) {
					condicion = false;
					cadena = cadena.substring(0, cadena.length() - 5);
				}
				wr.write(cadena + ln);
			}
			return "ok";
		} catch (IOException e) {
			throw new C2kServerException(41, ManejoArchivos.class.getSimpleName(), "crearArchivo", e,
					"ManejoArchivo.crearArchivo-> No se pudo escribir el archivo o termino con errores.");
		} finally {
			try {
				// Closing the PrintWriter already closes bw; the second close is a no-op on a
				// closed BufferedWriter.
				if (wr != null) {
					wr.close();
				}
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR,
							"RecibirArchivo.crearArchivo-> No se pudo cerrar el archivo ", e);
				}
			}
		}
	}

	/**
	 * Copies raw socket bytes to the file until the text "<eof>" appears. It holds back up to four
	 * trailing bytes between reads so that a marker split across two reads is still found.
	 */
	public void recibirZip(ESSocket socket, String nombreArchivo) throws C2kServerException {
		try (FileOutputStream fileOutputStream = new FileOutputStream(nombreArchivo)) { // variable de escritura
			InputStream Is = socket.getIs(); // Variable de lectura
			BufferedInputStream bis = new BufferedInputStream(Is);
			final int buffLength = 1024 * 100;
			byte[] buff = new byte[buffLength];
			String value = new String(buff);
			int contentLen = 0;
			int pendiente = 0;
			// Each read fills the buffer after the held-back bytes, and adding pendiente gives the
			// count of valid bytes from offset 0. For example, a first full read of 102400 bytes
			// writes 102396, moves the last 4 to the front, and the next read starts at offset 4.
			while ((contentLen = bis.read(buff, pendiente, buffLength - pendiente)) != -1) {
				contentLen += pendiente;
				// ISO-8859-1 keeps one character per byte, so pos is also the byte offset of <eof>
				value = new String(buff, 0, contentLen, "ISO-8859-1");
				if (!value.contains("<eof>")) {
					// se retienen los últimos bytes por si la marca llega partida en la siguiente lectura
					pendiente = Math.min(4, contentLen);
					contentLen -= pendiente;
					fileOutputStream.write(buff, 0, contentLen); // Escribimos el archivo del socket en un zip en
																	// nuestro destino
					System.arraycopy(buff, contentLen, buff, 0, pendiente);
				} else {
					int pos = value.indexOf("<eof>");
					System.out.println(pos + " " + new String(buff, 0, pos) + " " + value.substring(0, pos));
					if (Constantes.BITACORA) {
						LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "Llego el eof de respaldos > ");
					}
					// Only the bytes before the marker are written; the marker and anything after
					// it in the same read are dropped.
					fileOutputStream.write(buff, 0, pos);
					pendiente = 0;
					break;

				}
			}
			// After a marker pendiente is 0, so this writes nothing; if the stream ended without
			// one, it saves the held-back tail so no data is lost.
			fileOutputStream.write(buff, 0, pendiente);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (IOException e) {
			throw new C2kServerException(42, "RecibirZip", "recibe", e, "Ocurrio un error al recibir el archivo zip " + nombreArchivo);
		}
	}

	/**
	 * Only negative sizes are rejected; zero passes, and each receiver then handles it in its own
	 * way.
	 */
	private static void validaTamanio(long tamanioArchivo, String nombreArchivo) throws C2kServerException {
		if (tamanioArchivo < 0) {
			throw new C2kServerException(42, "RecibirArchivo", "recibe", null,
					"Tamaño de archivo inválido (" + tamanioArchivo + ") para " + nombreArchivo);
		}
	}

	/**
	 * Acknowledges with "1|\n", then reads blocks of up to 1 MiB and holds them in memory until
	 * limite is reached. It writes them to the file at once and answers "ok\n". Below about 2 GB a
	 * file therefore gets a single "ok", after all its bytes.
	 */
	public void recibirZipBuffer(ESSocket socket, String nombreArchivo, long tamanioArchivo) throws C2kServerException {
		validaTamanio(tamanioArchivo, nombreArchivo);
		try {
			socket.getBos().write("1|\n".getBytes());
			socket.getBos().flush();
			try (FileOutputStream fileOutputStream = new FileOutputStream(nombreArchivo)) { // variable de escritura
			InputStream Is = socket.getIs(); // Variable de lectura
			int maxBuffer = 1048576;
			byte[] bytesenvio = new byte[maxBuffer];
			int leidos = 0;
			int leidosAcum = 0;
			int contSuma = 0;
			int limite = 2000000000;
			boolean salir = false;
			int tamanterior = 0;
			ArrayList<Envio> listaBytes = null;
			// A size of 0 skips the loop entirely: the file is created empty and only the "1|"
			// line is sent.
			while (tamanioArchivo != 0 && salir == false) {
				contSuma = 0;
				leidosAcum = 0;
				listaBytes = new ArrayList<>();
				// acumula bloques leídos hasta el límite antes de escribirlos juntos
				while (tamanioArchivo != 0 && leidosAcum < limite) {

					leidos = Is.read(bytesenvio, 0, maxBuffer);
					if (leidos == -1) {
						salir = true;
						break;
					}
					// A new array is allocated after each add, so later reads never write into an
					// array already handed to an Envio.
					listaBytes.add(new Envio(bytesenvio, leidos));
					leidosAcum += leidos;
					contSuma++;
					tamanioArchivo -= leidos;
					// Shrinks the next request to the bytes still expected. For a 2,500,000-byte
					// file with full reads: 1,048,576, then 1,048,576, leaving 402,848, which
					// becomes the last request; at zero remaining the array becomes empty and the
					// loop ends.
					if (tamanioArchivo < maxBuffer) {
						maxBuffer = (int) tamanioArchivo;
					}
					bytesenvio = new byte[maxBuffer];
				}
				// Concatenates the blocks in arrival order into one array of exactly leidosAcum
				// bytes, so the file gets a single write per batch.
				byte[] arreglote = new byte[leidosAcum];
				tamanterior = 0;
				for (int i = 0; i < contSuma; i++) {
					System.arraycopy(listaBytes.get(i).contenido, 0, arreglote, tamanterior, listaBytes.get(i).tamanio);
					tamanterior += listaBytes.get(i).tamanio;
				}
				fileOutputStream.write(arreglote, 0, arreglote.length);
				fileOutputStream.flush();
				// "ok" is sent only when the batch ended on size or limit; after end of stream the
				// peer gets no reply.
				if (salir == false) {
					socket.getBos().write("ok\n".getBytes());
					socket.getBos().flush();
				}
			}
			fileOutputStream.close();
			}
		} catch (IOException e) {
			throw new C2kServerException(42, "RecibirZip", "recibe", e, "Ocurrio un error al recibir el archivo zip " + nombreArchivo);
		}
	}

	/**
	 * Reads in 1024-byte pages, writes each to the file and answers "ok\n" after every read. The
	 * loop runs while bytes remain or the page count is positive.
	 */
	public void recibirZipBuffer2(ESSocket socket, String nombreArchivo, long tamanioArchivo) throws C2kServerException {
		validaTamanio(tamanioArchivo, nombreArchivo);
		FileOutputStream fileOutputStream = null;
		try {
			socket.getBos().write("1|\n".getBytes());
			socket.getBos().flush();
			fileOutputStream = new FileOutputStream(nombreArchivo); // variable de escritura
			InputStream Is = socket.getIs(); // Variable de lectura
			int maxBuffer = 1024;
			byte[] bytesenvio = new byte[maxBuffer];
			int leidos = 0;
			long originalSize = tamanioArchivo;
			System.out.println("Tamaño Archivo: " + tamanioArchivo);
			int leidosAcum = 0;
			float totpagsf = tamanioArchivo / (float) maxBuffer;
			System.out.println(totpagsf);
			// For example, 2500 bytes give ceil(2.44) = 3 pages. The reads take 1024, then 1024,
			// after which the buffer shrinks to the remaining 452 for the last read, for three
			// "ok" replies in all.
			int paginas = (int) Math.ceil(totpagsf);
			System.out.println("paginas: " + paginas);
			// After short reads the page count can reach zero first, and the remaining size keeps
			// the loop going. Once the size reaches zero the buffer is empty, reads return 0, and
			// one "ok" is still sent for each page left.
			while (tamanioArchivo != 0 || paginas > 0) {
				leidos = Is.read(bytesenvio, 0, maxBuffer);
				if (leidos < 0) {
					break;
				}
				paginas--;
				fileOutputStream.write(bytesenvio, 0, leidos);
				leidosAcum += leidos;
				tamanioArchivo -= leidos;
				if (tamanioArchivo < maxBuffer) {
					maxBuffer = (int) tamanioArchivo;
					bytesenvio = new byte[maxBuffer];
				}
				socket.getBos().write("ok\n".getBytes());
				socket.getBos().flush();
			}
			// The byte count is compared with the declared size only for the log; a short transfer
			// raises no exception.
			if (leidosAcum == originalSize) {
				if (Constantes.BITACORA)
					LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "Transferencia correcta: " + leidosAcum + "=" + originalSize);
			} else if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.WARNING,
						"Transferencia incompleta, leí: " + leidosAcum + " -> esperaba: " + originalSize);
			}

			fileOutputStream.flush();
			fileOutputStream.close();

		} catch (IOException e) {
			throw new C2kServerException(42, "RecibirZip", "recibe", e, "Ocurrió un error al recibir el archivo zip " + nombreArchivo);
		} finally {
			// Also runs after the close above, where a second close of FileOutputStream has no
			// effect; here it covers the exception path.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
					fileOutputStream = null;
				} catch (IOException e) {
					throw new C2kServerException(42, "RecibirZip", "recibe", e, "Ocurrió un error al intentar cerrar el archivo zip " + nombreArchivo);
				}
			}
			System.gc();
		}
	}

	/**
	 * Acknowledges with "1|\n" and writes pages of up to 8,192,000 bytes. From the second page on
	 * it sends "ok\n" before reading each page.
	 */
	public void recibirZipPaginado(ESSocket ioSocket, String nombreArchivo, long tamanioArchivo) throws C2kServerException {
		validaTamanio(tamanioArchivo, nombreArchivo);
		try {
			ioSocket.getBos().write("1|\n".getBytes());
			ioSocket.getBos().flush();
			long maxBuffer = 8192000L; // 8.192MB per page
			int numPag = 1;
			float totpagsf = tamanioArchivo / (float) maxBuffer;
			// For example, 20,000,000 bytes give ceil(2.44) = 3 pages. A size of 0 gives 0 pages,
			// so the do-while below still runs once with a full-size buffer.
			long totPags = (long) Math.ceil(totpagsf);
			System.out.println(totpagsf);
			try (FileOutputStream fileOutputStream = new FileOutputStream(nombreArchivo)) { // variable de escritura
			InputStream Is = ioSocket.getIs(); // Variable de lectura
			BufferedInputStream bis = new BufferedInputStream(Is);
			if (totPags == 1) {
				// One page means the size is at most one page, but the loop reads until end of
				// stream, not until the size is met, so the sender must close its side.
				int buffLength = (int) Math.min(tamanioArchivo, maxBuffer);
				byte[] buff = new byte[buffLength];
				int contentLen = 0;
				while ((contentLen = bis.read(buff, 0, buffLength)) != -1) {
					fileOutputStream.write(buff, 0, contentLen);
				}
				fileOutputStream.flush();
			} else {
				long bytesRestantesXrecibir = tamanioArchivo;
				int buffLength = (int) maxBuffer;
				boolean primeraVez = true;
				do {
					int contentLen = 0;
					if (primeraVez) {
						primeraVez = false;
					} else {
						ioSocket.getBos().write("ok\n".getBytes());
						ioSocket.getBos().flush();
					}
					byte[] buff = new byte[(int) maxBuffer];
					int leidosPag = 0;
					// Each chunk is written as soon as it arrives, so reading into offset 0 again
					// is harmless; leidosPag counts the page's bytes so the loop stops at the page
					// boundary.
					while (leidosPag < buff.length && (contentLen = bis.read(buff, 0, buff.length - leidosPag)) != -1) {
						fileOutputStream.write(buff, 0, contentLen);
						leidosPag += contentLen;
					}
					fileOutputStream.flush();
					// Each page subtracts a full page length, and the next page shrinks to the
					// remainder. Continuing the example: 11,808,000 left after page 1, then
					// 3,616,000 after page 2, so page 3 reads exactly 3,616,000 bytes.
					if ((bytesRestantesXrecibir -= buff.length) < 0) {
						bytesRestantesXrecibir = buff.length;
					}
					if (bytesRestantesXrecibir < (int) maxBuffer) {
						maxBuffer = bytesRestantesXrecibir;
					}
					numPag++;

				} while (numPag <= totPags);
			}

			fileOutputStream.close();
			}
		} catch (IOException e) {
			throw new C2kServerException(42, "RecibirZip", "recibe", e, "Ocurrio un error al recibir el archivo zip " + nombreArchivo);
		}
	}

	/**
	 * Text counterpart of recibirZip: it decodes and writes in ISO8859_1 so every byte maps to one
	 * character and back, and it holds back the last four characters between reads. For example, a
	 * read ending in "x;<eo" holds ";<eo"; the next read "f>" forms ";<eof>" and only ";" is
	 * written.
	 */
	public void recibirScript(ESSocket socket, String nombreArchivo) throws C2kServerException {
		try (FileOutputStream fileOutputStream = new FileOutputStream(nombreArchivo); // variable de escritura
				OutputStreamWriter out = new OutputStreamWriter(fileOutputStream, "ISO8859_1")) {
			InputStream Is = socket.getIs(); // Variable de lectura
			BufferedInputStream bis = new BufferedInputStream(Is);
			final int buffLength = 1024 * 1000;
			byte[] buff = new byte[buffLength];
			int contentLen = 0;
			String pendiente = "";
			while ((contentLen = bis.read(buff, 0, buffLength)) != -1) {
				String value = pendiente + new String(buff, 0, contentLen, "ISO8859_1");
				if (value.contains("<eof>")) {
					int pos = value.indexOf("<eof>");
					out.write(value.substring(0, pos));
					pendiente = "";
					break;
				} else {
					// se retienen los últimos caracteres por si la marca llega partida en la siguiente lectura
					pendiente = value.substring(Math.max(0, value.length() - 4));
					out.write(value.substring(0, value.length() - pendiente.length()));
				}
			}
			// Empty after a marker; if the stream ended without one, this writes the held-back
			// characters.
			out.write(pendiente);
			out.flush();
			out.close();
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (IOException e) {
			throw new C2kServerException(42, "RecibirZip", "recibe", e, "Ocurrió un error al recibir el archivo.");
		}
	}

	/**
	 * Writes a byte array that is already in memory in one call, creating or truncating the file.
	 */
	public void recibirZipWs(byte[] bytes, String nombreArchivo) throws C2kServerException {
		try {
			System.out.println("creando archivo");
			try (FileOutputStream fileOutputStream = new FileOutputStream(nombreArchivo)) { // variable de escritura
			int contentLen = bytes.length;
			fileOutputStream.write(bytes, 0, contentLen);

			fileOutputStream.flush();
			fileOutputStream.close();
			}
		} catch (IOException e) {
			throw new C2kServerException(42, ManejoArchivos.class.getSimpleName(), "recibirZipWs", e, "Ocurrio un error al escribir el archivo zip ");
		}

	}

	/**
	 * Copies every byte until the socket input reaches end of stream, so the transfer ends only
	 * when the sender closes its side; the declared size plays no part.
	 */
	public void recibirArchivo_(ESSocket socket, String nombreArchivo, long tamanioArchivo) throws C2kServerException {
		try {
			System.out.println("Recibiendo zip");
			try (FileOutputStream fileOutputStream = new FileOutputStream(nombreArchivo)) {
			InputStream Is = socket.getIs(); // Variable de lectura
			System.out.println(Is.available());
			BufferedInputStream inFromClient = new BufferedInputStream(Is);
			int b;
			while ((b = inFromClient.read()) != -1) {
				fileOutputStream.write(b);
			}

			System.out.println("fin");
			fileOutputStream.flush();
			fileOutputStream.close();
			}
		} catch (IOException e) {
			throw new C2kServerException(42, "RecibirArchivo", "recibe", e, "Ocurrio un error al recibir el archivo zip " + nombreArchivo);
		}
	}

	/**
	 * Reads 1000-byte chunks through a DataInputStream on getIs and stops when the decoded text
	 * reaches tamanioArchivo characters or the stream ends. Characters match bytes only when the
	 * default charset maps each byte to one character, and the test needs exact equality.
	 */
	public void recibirArchivo2(ESSocket socket, String nombreArchivo, long tamanioArchivo) throws C2kServerException {
		try {
			System.out.println("Recibiendo zip");
			try (FileOutputStream fileOutputStream = new FileOutputStream(nombreArchivo)) {
			InputStream Is = socket.getIs(); // Variable de lectura
			BufferedInputStream bis = new BufferedInputStream(Is);
			System.out.println("disp " + bis.available());
			DataInputStream in = new DataInputStream(socket.getIs());
			byte[] messageByte = new byte[1000];
			boolean end = false;
			String messageString = "";
			int bytesRead = 0;
			while (!end) {
				System.out.println("leyendo.....");
				bytesRead = in.read(messageByte);
				if (bytesRead == -1) {
					break;
				} else {
					fileOutputStream.write(messageByte, 0, bytesRead);
					messageString += new String(messageByte, 0, bytesRead);
					if (messageString.length() == tamanioArchivo) {
						end = true;
					}
				}
			}

			System.out.println(messageString);
			fileOutputStream.flush();
			fileOutputStream.close();
			// Closing the DataInputStream also closes the stream returned by getIs.
			in.close();
			}
		} catch (IOException e) {
			throw new C2kServerException(42, "RecibirArchivo", "recibe", e, "Ocurrio un error al recibir el archivo zip " + nombreArchivo);
		}
	}

	/**
	 * Reads until at least tamanioArchivo bytes have arrived or the stream ends. The buffer is the
	 * smaller of the size and 102400; with size 0 the buffer is empty, the single read returns 0,
	 * and the loop exits at once.
	 */
	public void recibirArchivo(ESSocket socket, String nombreArchivo, long tamanioArchivo) throws C2kServerException {
		validaTamanio(tamanioArchivo, nombreArchivo);
		try {
			System.out.println("Recibiendo archivo");
			FileOutputStream fileOutputStream = new FileOutputStream(nombreArchivo);
			try {
			InputStream Is = socket.getIs(); // Variable de lectura
			BufferedInputStream bis = new BufferedInputStream(Is);
			final int buffLength = 102400;
			byte[] buff;
			if (tamanioArchivo < buffLength) {
				int tamArch = (int) tamanioArchivo;
				buff = new byte[tamArch];
			} else {
				buff = new byte[buffLength];
			}
			int contentLen = 0;
			Long messageStringSize = 0L;
			// Elapsed time is reported in whole minutes by integer division, so 90,000 ms prints
			// "1m".
			Long tInicio = System.currentTimeMillis();
			do {
				if (Constantes.TRAZA)
					System.out.println("leyendo....");
				contentLen = bis.read(buff);
				if (Constantes.TRAZA)
					System.out.println("recibí: " + contentLen);
				if (contentLen < 0) {
					break;
				}
				messageStringSize += contentLen;
				System.gc();
				fileOutputStream.write(buff, 0, contentLen);
				if (Constantes.TRAZA)
					System.out.println("acum = " + messageStringSize);
			} while (messageStringSize < tamanioArchivo);
			fileOutputStream.flush();
			fileOutputStream.close();
			long tFin = System.currentTimeMillis();
			long tiempo = tFin - tInicio;
			String mensajeira = "recibí archivo en: " + (tiempo / 60000) + "m";
			System.out.println(mensajeira);
			System.out.println(messageStringSize + "==" + tamanioArchivo);
			// Logs whether the file exists after writing, as a check for the caller's path.
			File f = new File(nombreArchivo);
			if(Constantes.BITACORA)
				LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "Existe XML -> " + f.exists() + " en path: " + f.getPath());
			} finally {
				fileOutputStream.close();
			}
		} catch (IOException e) {
			throw new C2kServerException(42, "RecibirArchivo", "recibe", e, "Ocurrio un error al recibir el archivo zip " + nombreArchivo);
		}
	}

	/**
	 * Line-based receive. Each line is written with the platform separator, and its characters
	 * plus that separator's length are counted until the sum reaches tamanioArchivo. For example,
	 * size 10 with "abcd" and "efgh" and a one-character separator stops after the second line. At
	 * least one line is always consumed, even for size 0.
	 */
	public void recibirArchivorl(ESSocket socket, String nombreArchivo, long tamanioArchivo) throws C2kServerException {
		String ln = System.getProperty("line.separator");
		BufferedWriter bw = null;
		PrintWriter wr = null;
		String cadena = null;
		boolean condicion = true;
		int suma = 0;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(nombreArchivo), "ISO-8859-1"));
			wr = new PrintWriter(bw);
			while (condicion) {
				cadena = socket.getBr().readLine();
				if (cadena == null) {
					return;
				}
				wr.write(cadena + ln);
				suma += cadena.length() + ln.length();
				if (suma >= tamanioArchivo)
					return;
			}
		} catch (IOException e) {
			throw new C2kServerException(41, ManejoArchivos.class.getSimpleName(), "crearArchivo", e,
					"RecibirArchivo.crearArchivo-> No se pudo escribir el archivo o termino con errores.");
		} finally {
			try {
				if (wr != null) {
					wr.close();
				}
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR, "RecibirArchivo.crearArchivo-> No se pudo cerrar el archivo ");
				}
			}
		}
	}

	/**
	 * Reads exactly the declared number of bytes and throws C2kServerException if the stream ends
	 * first.
	 */
	public void recibirArchivo_orig(ESSocket socket, String nombreArchivo, long tamanioArchivo) throws C2kServerException {
		try {
			System.out.println("Recibiendo zip");
			try (FileOutputStream fileOutputStream = new FileOutputStream(nombreArchivo)) {
			InputStream Is = socket.getIs(); // Variable de lectura
			BufferedInputStream bis = new BufferedInputStream(Is);
			final int buffLength = 320000;
			byte[] buff = new byte[buffLength];
			int contentLen = 0;
			System.out.println("disp " + bis.available());
			int i = 0;
			while (tamanioArchivo > 0) {
				// Each request is capped at the bytes still expected, so the data written never
				// exceeds the declared size.
				int x = (int) Math.min(buff.length, tamanioArchivo);
				contentLen = bis.read(buff, 0, x);
				if (contentLen < 0) {
					break;
				}
				tamanioArchivo -= contentLen;
				System.gc();
				fileOutputStream.write(buff, 0, contentLen);
			}
			fileOutputStream.flush();
			fileOutputStream.close();
			if (tamanioArchivo > 0) {
				System.out.println("len buff " + buff.length);
				System.out.println("contentlen " + contentLen);
				System.out.println(i++ + ">>" + tamanioArchivo);
				throw new C2kServerException(42, "RecibirArchivo", "recibe", null, "Ocurrio un error al recibir el archivo zip " + nombreArchivo);
			}
			}
		} catch (IOException e) {
			throw new C2kServerException(42, "RecibirArchivo", "recibe", e, "Ocurrio un error al recibir el archivo zip " + nombreArchivo);
		}
	}

	/**
	 * Splits archivoOrig into parte_1.sql and parte_2.sql in the working directory. The first part
	 * gets lines until their byte count reaches tamarch, then more lines until one ends with ";",
	 * and the second part gets the rest. Input uses the default charset and output uses UTF-8.
	 */
	public String partirArchivo(String archivoOrig, String nombreArchivo) throws C2kServerException {
		String ln = System.getProperty("line.separator");
		BufferedWriter bw = null;
		PrintWriter wr = null;
		String cadena = null;
		int bescritos = 0;
		// Only line contents are counted, not separators. With 100-byte lines the first loop stops
		// after 195,036 lines, or 19,503,600 bytes, the first total at or above the threshold.
		int tamarch = 19503513;
		BufferedReader br = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("parte_1.sql"), "UTF-8"));
			wr = new PrintWriter(bw);
			br = new BufferedReader(new FileReader(archivoOrig));
			while (bescritos < tamarch) {
				cadena = br.readLine();
				if (cadena == null)
					break;
				bescritos += cadena.getBytes().length;
				wr.write(cadena + ln);
			}
			System.out.println(cadena);
			System.out.println(cadena != null && cadena.endsWith(";"));
			// la primera parte termina al final de una sentencia
			while (cadena != null && !cadena.endsWith(";")) {
				cadena = br.readLine();
				if (cadena == null)
					break;
				bescritos += cadena.getBytes().length;
				wr.write(cadena + ln);
			}
			bw.flush();
			wr.flush();
			bw.close();
			wr.close();
			// parte_2.sql is never flushed here; its data reaches disk when the finally block
			// closes wr after the return.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("parte_2.sql"), "UTF-8"));
			wr = new PrintWriter(bw);
			while ((cadena = br.readLine()) != null) {
				bescritos += cadena.getBytes().length;
				wr.write(cadena + ln);
			}
			br.close();
			return "ok";
		} catch (IOException e) {
			throw new C2kServerException(41, ManejoArchivos.class.getSimpleName(), "crearArchivo", e,
					"RecibirArchivo.crearArchivo-> No se pudo escribir el archivo o termino con errores.");
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (wr != null) {
					wr.close();
				}
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR,
							"RecibirArchivo.crearArchivo-> No se pudo cerrar el archivo ", e);
				}
			}
		}
	}

	/**
	 * Copies the script line by line in ISO-8859-1. After a line equal to "SET SQL DIALECT 3;", it
	 * drops the following lines up to and including the first one containing "DEFAULT CHARACTER
	 * SET". That line is consumed by the inner loop and overwritten by the outer read, so it is
	 * not written either. Without such a line, everything after the dialect line is dropped.
	 */
	public void borrarCreatebd(String nombreArchivoNvo, String archivoOriginal) throws C2kServerException {
		String ln = System.getProperty("line.separator");
		BufferedWriter bw = null;
		String cadena = null;
		boolean condicion = true;
		BufferedReader Br = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(nombreArchivoNvo), "ISO-8859-1"));
			FileReader in2 = new FileReader(new File(archivoOriginal));
			Br = new BufferedReader(in2);
			while (condicion) {
				cadena = Br.readLine();
				if (cadena == null) {
					// Returning from inside the try still runs the finally, whose close flushes
					// bw.
					return;
				} else if (cadena.equals("SET SQL DIALECT 3;")) {
					bw.write(cadena + ln);
					// omite las líneas hasta la que define el juego de caracteres
					while ((cadena = Br.readLine()) != null && !cadena.contains("DEFAULT CHARACTER SET"))
						;
				} else {
					bw.write(cadena + ln);
				}
			}
		} catch (IOException e) {
			throw new C2kServerException(41, ManejoArchivos.class.getSimpleName(), "crearArchivo", e,
					"RecibirArchivo.borrarCreatebd-> No se pudo escribir el archivo o termino con errores.");
		} finally {
			try {
				if (Br != null) {
					Br.close();
				}
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR,
							"RecibirArchivo.crearArchivo-> No se pudo cerrar el archivo ", e);
				}
			}
		}
	}

	/**
	 * Copies in 100 KB chunks. The destination is opened first, so it is created or truncated even
	 * when the source cannot be opened. On IOException both streams are closed before the error is
	 * wrapped.
	 */
	public void copiarArchivo(String nombreArchivoOrigen, String nombreArchivoDestino) throws C2kServerException {

		FileOutputStream fileOutputStream = null;
		FileInputStream Is = null;
		BufferedInputStream bis = null;
		try {
			fileOutputStream = new FileOutputStream(nombreArchivoDestino);
			Is = new FileInputStream(new File(nombreArchivoOrigen));
			bis = new BufferedInputStream(Is);
			final int buffLength = 1024 * 100;
			byte[] buff = new byte[buffLength];
			// Reading one chunk before the loop gives the same result as the loop alone; an empty
			// source writes nothing.
			int contentLen = bis.read(buff, 0, buffLength);
			if (contentLen != -1) {
				fileOutputStream.write(buff, 0, contentLen);
			}
			while ((contentLen = bis.read(buff, 0, buffLength)) != -1) {
				fileOutputStream.write(buff, 0, contentLen);
			}
			fileOutputStream.flush();
			fileOutputStream.close();
			bis.close();
		} catch (IOException e) {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			throw new C2kServerException(42, "RecibirZip", "recibe", e, "Ocurrio un error al copiar el archivo " + nombreArchivoOrigen);
		}
	}

	public void copyFile_Java7(String origen, String destino) throws IOException {
		Path FROM = Paths.get(origen);
		Path TO = Paths.get(destino);
		// overwrite existing file, if exists
		CopyOption[] options = new CopyOption[] { StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES };
		// COPY_ATTRIBUTES also carries over attributes such as the last-modified time. Errors
		// surface as IOException, not as C2kServerException.
		Files.copy(FROM, TO, options);
	}

	/**
	 * Creates the directory and any missing parents. An existing path is left untouched, even if
	 * it is a regular file; creation and failure are each logged under their flag.
	 */
	public static void creaDir(String ruta){
		File dirtemp = new File(ruta);
		
		if (!dirtemp.exists()) {
			if (dirtemp.mkdirs()) {
				if(Constantes.BITACORA)
					LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "No existía el directorio: " + dirtemp + ". Se ha creado");
			} else {
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.ERROR, "No existe el directorio: " + dirtemp + " y no ha sido posible crearlo. Se recomienda crearlo manualmente");
			}
		}
	}
	
}

package com.c2k.servidor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Servidor de Datos de las pruebas. Arranca como el programa (MainCentos) en el directorio de
 * trabajo de las pruebas (target/sd), con la configuracion del proyecto y un puerto principal
 * libre.
 */
public final class ServidorSD {

	private static int puerto;

	private ServidorSD() {
	}

	/**
	 * Puerto principal del servidor; lo arranca la primera vez.
	 */
	public static synchronized int puerto() throws Exception {
		if (puerto == 0) {
			int libre = puertoLibre();
			preparaCNF(Paths.get(""), libre);
			MainCentos.main(new String[0]);
			esperaPuerto(libre);
			puerto = libre;
		}
		return puerto;
	}

	/**
	 * CNF de un directorio de trabajo: config.properties del proyecto e ini.properties con el puerto.
	 */
	static void preparaCNF(Path directorio, int puertoPrincipal) throws IOException {
		Path cnf = Files.createDirectories(directorio.resolve("CNF"));
		Files.copy(Paths.get(System.getProperty("basedir", "."), "CNF", "config.properties"),
				cnf.resolve("config.properties"), StandardCopyOption.REPLACE_EXISTING);
		Files.write(cnf.resolve("ini.properties"),
				("PUERTO=" + puertoPrincipal + "\nPUERTOHOSTEXTERNO=" + puertoPrincipal + "\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	static int puertoLibre() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Espera a que el servidor atienda el puerto principal: ya leyo su configuracion y responde a
	 * "test" con un puerto.
	 */
	static void esperaPuerto(int puertoPrincipal) throws Exception {
		for (int i = 0;; i++) {
			try (Socket socket = new Socket("localhost", puertoPrincipal)) {
				socket.getOutputStream().write("test\n".getBytes(StandardCharsets.ISO_8859_1));
				if (new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine() != null) {
					return;
				}
			} catch (ConnectException e) {
				if (i == 300) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}
}

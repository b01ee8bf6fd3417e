/*
 * Drives the data server over its main socket and checks the server's own jobs. Each test sends
 * one request line, through ClienteSD or a raw socket, and compares the reply text, which is
 * mostly status|payload with 1 or 0 as status. All tests but cerrarDetieneElServidor share the one
 * in-process server started through ServidorSD.puerto. That test starts its own server as a
 * separate JVM, so stopping it leaves the shared one running. Tests that change files in CNF or
 * the data folder put them back in finally blocks.
 */
package com.c2k.servidor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.archivos.ArchivoProperties;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Trabajos propios del servidor, por el puerto principal y por el puerto de cada peticion.
 */
class ServidorTest {

	/**
	 * Starts the shared server once, before any test; later ServidorSD.puerto calls only return
	 * the cached port.
	 */
	@BeforeAll
	static void arranca() throws Exception {
		ServidorSD.puerto();
	}

	@Test
	void testEntregaUnPuertoDePeticion() throws Exception {
		// The reply is 1| plus a per-request port above the main one, e.g. main port 50000 could
		// give 1|50001; substring(2) drops the 1| before parsing.
		String respuesta = ClienteSD.principal("test");
		assertTrue(respuesta.matches("1\\|\\d+"), respuesta);
		assertTrue(Integer.parseInt(respuesta.substring(2)) > ServidorSD.puerto());
	}

	@Test
	void reiniciarVuelveAAbrirElPuertoPrincipal() throws Exception {
		try (Socket socket = new Socket("localhost", ServidorSD.puerto())) {
			new PrintWriter(socket.getOutputStream(), true).println("reiniciar");
		}
		// The pause gives the server time to reopen its main port after reiniciar, since no reply
		// is read from the raw socket.
		Thread.sleep(500);
		assertEquals("ok", ClienteSD.solicita("TEST"));
	}

	@Test
	void cerrarDetieneElServidor(@TempDir Path directorio) throws Exception {
		int puerto = ServidorSD.puertoLibre();
		ServidorSD.preparaCNF(directorio, puerto);
		// The child JVM uses this JVM's java binary and class path, runs in the temporary
		// directory with its own CNF and free port, and writes its output to salida.log.
		Process servidor = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), MainCentos.class.getName()).directory(directorio.toFile())
				.redirectErrorStream(true).redirectOutput(directorio.resolve("salida.log").toFile()).start();
		try {
			// Waits for the child to answer before sending cerrar, so the connection is not
			// refused during startup.
			ServidorSD.esperaPuerto(puerto);
			try (Socket socket = new Socket("localhost", puerto)) {
				new PrintWriter(socket.getOutputStream(), true).println("cerrar");
			}
			// waitFor gives false if the process is still alive after 30 seconds; exit code 0
			// means cerrar ended it normally.
			assertTrue(servidor.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, servidor.exitValue());
		} finally {
			servidor.destroyForcibly();
		}
	}

	@Test
	void testYVersion() throws Exception {
		assertEquals("ok", ClienteSD.solicita("TEST"));
		assertEquals("Control 2000 - Servidor de Datos - Version: 3.4.0.0 - N.C. 231020", ClienteSD.solicita("VERSION"));
	}

	@Test
	void fechaHoraDelServidor() throws Exception {
		String respuesta = ClienteSD.solicita("FECHAHORA");
		assertTrue(respuesta.startsWith("1|"), respuesta);
		// The time is parsed in this JVM's default time zone, and up to 60 seconds of difference
		// either way is accepted.
		Date fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(respuesta.substring(2));
		assertTrue(Math.abs(System.currentTimeMillis() - fecha.getTime()) < 60000, respuesta);
	}

	@Test
	void updbReemplazaLaBaseDeEmpresas() throws Exception {
		byte[] base = new byte[300000];
		for (int i = 0; i < base.length; i++) {
			// The byte cast keeps the low 8 bits, e.g. i = 7 gives 7*31 + 1 = 218, stored as -38,
			// so a truncated or shifted upload fails assertArrayEquals.
			base[i] = (byte) (i * 31 + i / 7);
		}
		File destino = new File(ArchivoProperties.getRutaDatos(), "C2K_EMPRESAS_53.FDB");
		try (ClienteSD cliente = ClienteSD.abre("UPDB")) {
			cliente.envia(base);
			// The <eof> marker after the raw bytes ends the upload; the reply line is read only
			// after it.
			cliente.envia("<eof>".getBytes(StandardCharsets.ISO_8859_1));
			assertEquals("1|La base de datos: C2K_EMPRESAS_53.FDB ha sido reemplazada con éxito.", cliente.leeLinea());
			assertArrayEquals(base, Files.readAllBytes(destino.toPath()));
		} finally {
			destino.delete();
		}
	}

	@Test
	void listaAliasDeAplicaciones() throws Exception {
		Path lista = Paths.get("CNF", "listaaliasapl.xml");
		// Keeps any existing list so the finally block can restore it, or delete the test file if
		// there was none.
		byte[] anterior = Files.exists(lista) ? Files.readAllBytes(lista) : null;
		Files.write(lista, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><listaaliases><aliases tipo=\"Aplicacion\">"
				+ "<alias nombre=\"C2K_APLICACIONES_1\" descripcion=\"Nomina\" sistema=\"N2K\"/>"
				+ "<alias nombre=\"C2K_APLICACIONES_2\" descripcion=\"Bancos\" sistema=\"B2K\"/>"
				+ "</aliases></listaaliases>").getBytes(StandardCharsets.UTF_8));
		try {
			assertEquals("1|C2K_APLICACIONES_1 Nomina|C2K_APLICACIONES_2 Bancos", ClienteSD.solicita("LISTAALIASAPL"));
			Files.delete(lista);
			// With the file gone, the reply is a bare 1| with no aliases.
			assertEquals("1|", ClienteSD.solicita("LISTAALIASAPL"));
		} finally {
			if (anterior != null) {
				Files.write(lista, anterior);
			} else {
				Files.deleteIfExists(lista);
			}
		}
	}

	@Test
	void unaConfiguracionViejaQueNoSePuedeReescribirSeConserva(@TempDir Path directorio) throws Exception {
		Path config = directorio.resolve("config.properties");
		// Copies the current configuration without its RUTAFIREBIRD and ACTSUSR lines; loading
		// that copy must throw NullPointerException and leave its lines unchanged, as the last
		// assertion checks.
		List<String> lineas = Files.readAllLines(Paths.get(ArchivoProperties.getRutaArchivo()), StandardCharsets.ISO_8859_1).stream()
				.filter(linea -> !linea.startsWith("RUTAFIREBIRD=") && !linea.startsWith("ACTSUSR=")).collect(Collectors.toList());
		Files.write(config, lineas, StandardCharsets.ISO_8859_1);
		String ruta = ArchivoProperties.getRutaArchivo();
		ArchivoProperties.setRutaArchivo(config.toString());
		try {
			assertThrows(NullPointerException.class, ArchivoProperties::cargarIniProperties);
		} finally {
			// Restores the real path and reloads it, so later tests in this JVM see the normal
			// settings.
			ArchivoProperties.setRutaArchivo(ruta);
			ArchivoProperties.cargarIniProperties();
		}
		assertEquals(lineas, Files.readAllLines(config, StandardCharsets.ISO_8859_1));
	}

	@Test
	void obtenerPuertoDeFirebird() throws Exception {
		assertEquals("1|3050", ClienteSD.solicita("OBTENERPUERTO 30"));
		// Without an argument, OBTENERPUERTO is rejected as a malformed string.
		assertEquals("0|La cadena enviada es incorrecta", ClienteSD.solicita("OBTENERPUERTO"));
	}
}

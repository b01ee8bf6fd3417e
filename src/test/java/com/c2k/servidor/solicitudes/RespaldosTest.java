/*
 * Exercises the server's backup, restore, listing and file-transfer requests end to end through
 * ClienteSD against Firebird databases. The @BeforeAll method builds shared state that most tests
 * read: it empties Respaldos2k, creates APL and EMP, gives EMP a third TSISTEMAS row and a POL
 * table, and makes the CIFRADO and ABIERTO backups whose files and document bytes are kept in
 * static fields. Tests that restore, list or download depend on those files.
 * restaurar2PorSocketSobreescribeLaEmpresa changes EMP and then puts it back from CIFRADO. The
 * private helpers build and list in-memory zips and delete directory trees.
 */
package com.c2k.servidor.solicitudes;

import static com.c2k.servidor.solicitudes.BasesSD.PREFIJO;
import static com.c2k.servidor.solicitudes.BasesSD.archivo;
import static com.c2k.servidor.solicitudes.BasesSD.consulta;
import static com.c2k.servidor.solicitudes.BasesSD.crea;
import static com.c2k.servidor.solicitudes.BasesSD.ejecuta;
import static com.c2k.servidor.solicitudes.BasesSD.elimina;
import static com.c2k.servidor.solicitudes.BasesSD.esperaAlias;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.servidor.ClienteSD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import a.a_2;

/**
 * Respaldos, restauraciones y envio de archivos por Peticion, con Firebird 3 haciendo los respaldos.
 * APL es la base de aplicaciones y EMP la de la empresa (su nombre empieza con DD, como las bases de
 * empresa que reconoce la restauracion). CIFRADO es un respaldo de las dos con documentos grandes y
 * contraseña; ABIERTO, uno sin contraseña.
 */
class RespaldosTest {

	private static final String APL = PREFIJO + "A_1";
	private static final String EMP = "DD" + PREFIJO + "_1";
	/**
	 * Firebird user, password, host and port, each followed by "|", so a request concatenates it
	 * directly before an alias or the blank alias " ".
	 */
	private static final String U = "C2KPRUEBA|clave|localhost|3050|";
	private static final String RFC = "RFC" + PREFIJO;
	/**
	 * Its byte length is announced in each RESPALDAR header and the bytes are sent after the
	 * documents; descargarRespaldoLocalPorTipoDeZip expects exactly these bytes back for type X.
	 */
	private static final byte[] XML = "<INFOBDAPL><EMPRESA>Uno</EMPRESA></INFOBDAPL>".getBytes(StandardCharsets.UTF_8);

	/**
	 * Password text for the CIFRADO backup, appended after "|M|" when backing up and passed again
	 * to restore and download that backup.
	 */
	private static String token;
	private static byte[] documentos;
	private static byte[] documentosAbierto;
	private static File cifrado;
	private static File abierto;

	/**
	 * The third TSISTEMAS row is added before the backups so the restore tests can tell EMP (three
	 * rows) from APL (two), and the POL table is present only in EMP's copy.
	 */
	@BeforeAll
	static void respaldos() throws Exception {
		// Cleared first so zips left by an earlier run do not show up in the OBTENER listing or
		// the deletions.
		borra(Paths.get("Respaldos2k"));
		crea(APL);
		crea(EMP);
		ejecuta(EMP, "INSERT INTO TSISTEMAS (IDSISTEMA, CLAVE, NOMBRE) VALUES (3, 'C2K', 'Tres')");
		ejecuta(EMP, "CREATE TABLE POL (IDPOLIZA INTEGER)");
		token = new a_2().a("x.clave.y", true);
		byte[] grande = new byte[200000];
		// A fixed seed makes the 200000 document bytes the same on every run, so the downloads can
		// be compared byte for byte.
		new Random(7).nextBytes(grande);
		documentos = zip("documentos.bin", grande);
		cifrado = respaldar("CIFRADO", documentos, "|M|" + token);
		documentosAbierto = zip("documentos.txt", "abierto".getBytes());
		abierto = respaldar("ABIERTO", documentosAbierto, "");
	}

	@AfterAll
	static void eliminaBases() throws Exception {
		elimina(APL);
		elimina(EMP);
	}

	/**
	 * RESPALDAR L de APL y EMP con documentos; regresa el zip que queda en Respaldos2k.
	 */
	private static File respaldar(String tarea, byte[] docs, String resto) throws Exception {
		// The header carries the document byte count, the connection data, both aliases, company,
		// reference, the folder name given in tarea and the XML length; enviaDocumentos must then
		// send exactly docs followed by XML.
		try (ClienteSD cliente = ClienteSD.abre("RESPALDAR L| |" + docs.length + "|" + U + APL + "|" + EMP
				+ "|Empresa uno|Ref1|" + tarea + "|N2K|0|" + RFC + "|" + XML.length + resto)) {
			cliente.enviaDocumentos(docs, XML);
			String respuesta = cliente.leeRespuesta();
			assertTrue(respuesta.matches("1\\|.*\\|0\\|0\\|0"), respuesta);
			// The second response field is split at its first colon only, so any later colon stays
			// part of the path: a field "x:/r/a.zip" gives "/r/a.zip".
			File zip = new File(respuesta.split("\\|")[1].split(":", 2)[1]);
			assertTrue(zip.exists());
			return zip;
		}
	}

	@Test
	void respaldarLocalGuardaElZipCifradoYSuInfo() throws Exception {
		assertEquals(Paths.get("Respaldos2k", "N2K", "CIFRADO").toAbsolutePath(), cifrado.getParentFile().toPath());
		assertEquals("empresa=\"Empresa uno\" referencia=\"Ref1\" ejercicio=\"\" aliasbd0=\"" + APL + "\" aliasbd1=\"" + EMP + "\"",
				Files.readAllLines(cifrado.toPath().resolveSibling("CIFRADO.info")).get(0));
		ZipFile zip = new ZipFile(cifrado);
		assertTrue(zip.isEncrypted());
		List<String> entradas = new ArrayList<String>();
		for (Object encabezado : zip.getFileHeaders()) {
			entradas.add(((FileHeader) encabezado).getFileName());
		}
		// Three entries are required, but only INFOBDAPL.XML and one starting with docs_ plus EMP
		// are checked by name.
		assertEquals(3, entradas.size(), entradas.toString());
		assertTrue(entradas.contains("INFOBDAPL.XML"));
		assertTrue(entradas.stream().anyMatch(e -> e.startsWith("docs_" + EMP)));

		// A folder name containing '*' is refused with error 170, with zero document and XML
		// lengths.
		assertEquals("0|170; SolicitudRespaldarTodo; respaldar; ; El nombre del respaldo no puede contener los caracteres: ~#%&*:<>?/\\{|}.",
				ClienteSD.solicita("RESPALDAR L| |0|" + U + APL + "|" + EMP + "|Empresa uno|Ref1|MAL*NOMBRE|N2K|0|" + RFC + "|0"));
	}

	@Test
	void respaldarLocalVariasEmpresasEnUnSoloZip() throws Exception {
		// Documents for several aliases are sent as one zip of inner zips, each named after its
		// alias, and the two backup specifications are joined by "||".
		byte[] docs = zip(EMP + ".zip", zip("a.txt", "a".getBytes()), APL + ".zip", zip("b.txt", "b".getBytes()));
		try (ClienteSD cliente = ClienteSD.abre("RESPALDAR L| |" + docs.length + "|" + U + " |" + EMP + "|Empresa uno|Ref1|GRUPO|N2K|0|"
				+ RFC + "|" + XML.length + "||" + U + " |" + APL + "|Empresa dos|Ref2|GRUPO|N2K|0|" + RFC + "|" + XML.length)) {
			cliente.enviaDocumentos(docs, XML);
			String respuesta = cliente.leeRespuesta();
			assertTrue(respuesta.startsWith("1|"), respuesta);
			List<String> entradas = entradas(Files.readAllBytes(Paths.get(respuesta.split("\\|")[1].split(":", 2)[1])));
			assertEquals(2, entradas.size(), entradas.toString());
			// The names come back sorted from entradas, so these index checks depend on that
			// order.
			assertTrue(entradas.get(0).contains("temp_" + EMP));
			assertTrue(entradas.get(1).contains("temp_" + APL));
		}

		String falta = PREFIJO + "FALTA_1";
		// Here the second alias has no database, and the whole request fails with error 312.
		docs = zip(EMP + ".zip", zip("a.txt", "a".getBytes()), falta + ".zip", zip("b.txt", "b".getBytes()));
		try (ClienteSD cliente = ClienteSD.abre("RESPALDAR L| |" + docs.length + "|" + U + " |" + EMP + "|Empresa uno|Ref1|GRUPO|N2K|0|"
				+ RFC + "|" + XML.length + "||" + U + " |" + falta + "|Empresa dos|Ref2|GRUPO|N2K|0|" + RFC + "|" + XML.length)) {
			cliente.enviaDocumentos(docs, XML);
			String respuesta = cliente.leeRespuesta();
			assertTrue(respuesta.startsWith("0|312; "), respuesta);
		}
	}

	@Test
	void respaldarExternoMandaElZip() throws Exception {
		// With E the zip is streamed back on the socket instead of being left in a folder, and it
		// holds one FBK named alias, underscore, eight digits, underscore, six digits.
		try (ClienteSD cliente = ClienteSD.abre("RESPALDAR E| |0|" + U + " |" + EMP + "|Empresa uno|Ref1|EXTERNO|N2K|0|" + RFC + "|0")) {
			List<String> entradas = entradas(cliente.leeTodo());
			assertEquals(1, entradas.size());
			assertTrue(entradas.get(0).matches(EMP + "_\\d{8}_\\d{6}\\.FBK"), entradas.toString());
		}
	}

	@Test
	void respaldarDocumentosDigitalesIncluyeElRepositorio() throws Exception {
		repositorio();
		try (ClienteSD cliente = ClienteSD.abre("RESPALDARDD L| |" + documentos.length + "|" + U + " |" + EMP
				+ "|Empresa uno|Ref1|DIGITALES|N2K|0|" + RFC + "|" + XML.length)) {
			cliente.enviaDocumentos(documentos, XML);
			String respuesta = cliente.leeRespuesta();
			// The repository written by repositorio() must end up inside the zip as repo_ plus RFC
			// plus .zip.
			assertTrue(respuesta.startsWith("1|") && respuesta.endsWith("|0|0|2"), respuesta);
			ZipFile zip = new ZipFile(respuesta.split("\\|")[1].split(":", 2)[1]);
			assertTrue(zip.getFileHeader("repo_" + RFC + ".zip") != null);
		}
	}

	@Test
	void respaldaYRestauraEnSuLugar() throws Exception {
		String base = PREFIJO + "X_1";
		crea(base);
		try {
			// The same request runs twice so the second pass starts from the database the first
			// pass restored; the row count and the missing _O.FDB file then show that data
			// survived and nothing was left behind.
			String solicitud = "RESPALDAREST SYSDBA|masterkey|localhost|3050|" + base + "|30";
			assertEquals("1|", ClienteSD.solicita(solicitud));
			assertEquals("1|", ClienteSD.solicita(solicitud));
			assertEquals(Arrays.asList("2"), consulta(base, "SELECT COUNT(*) FROM TSISTEMAS"));
			assertFalse(new File(archivo(base).getParent(), base + "_O.FDB").exists());
		} finally {
			elimina(base);
		}
	}

	@Test
	void registrarBdLeDaElSiguienteAlias() throws Exception {
		// The raw database file of EMP is uploaded, and the server must register it under the next
		// free alias, ending in _2.
		byte[] base = Files.readAllBytes(archivo(EMP).toPath());
		String registrada = "DD" + PREFIJO + "_2";
		// Called before each request that assigns a new alias.
		esperaAlias();
		try (ClienteSD cliente = ClienteSD.abre("REGISTRARBD " + U + EMP + "|1|" + base.length + "|Registrada")) {
			cliente.enviaConAcuse(base);
			assertEquals("1|" + registrada, cliente.leeRespuesta());
		}
		try {
			// Three rows prove the registered database is a copy of EMP.
			assertEquals(Arrays.asList("3"), consulta(registrada, "SELECT COUNT(*) FROM TSISTEMAS"));
		} finally {
			elimina(registrada);
		}
	}

	@Test
	void restaurarDeRespaldos2kEnUnaBaseNueva() throws Exception {
		String restaurada = PREFIJO + "A_2";
		esperaAlias();
		// Restores the CIFRADO zip by file name and folder N2K/CIFRADO, using the token, into a
		// new alias ending in _2, and expects it recorded in CNF/listaaliasapl.xml with its
		// description.
		assertEquals("1|" + restaurada + "|30", ClienteSD.solicita("RESTAURAR " + U + APL + "|Restaurada|" + cifrado.getName()
				+ "|0|F|N2K/CIFRADO|0|" + token));
		try {
			assertEquals(Arrays.asList("2"), consulta(restaurada, "SELECT COUNT(*) FROM TSISTEMAS"));
			assertTrue(new String(Files.readAllBytes(Paths.get("CNF", "listaaliasapl.xml")), StandardCharsets.UTF_8)
					.contains("nombre=\"" + restaurada + "\" descripcion=\"Restaurada\""));
		} finally {
			ClienteSD.solicita("ELIMINARAPL " + U + restaurada);
		}
	}

	@Test
	void restaurar2PorSocketSobreescribeLaEmpresa() throws Exception {
		// Removing row 3 first means the expected 1, 2, 3 can only come from the restore
		// overwriting EMP.
		ejecuta(EMP, "DELETE FROM TSISTEMAS WHERE IDSISTEMA = 3");
		byte[] zip = Files.readAllBytes(cifrado.toPath());
		esperaAlias();
		try (ClienteSD cliente = ClienteSD.abre("RESTAURAR2 " + U + EMP + "|Empresa|" + cifrado.getName() + "|1|V|N2K/CIFRADO|"
				+ zip.length + "|" + token)) {
			cliente.enviaConAcuse(zip);
			assertEquals("1|" + EMP + "|30", cliente.leeRespuesta());
		}
		assertEquals(Arrays.asList("1", "2", "3"), consulta(EMP, "SELECT IDSISTEMA FROM TSISTEMAS ORDER BY 1"));
	}

	@Test
	void restaurarFdbDeCf2YC2k() throws Exception {
		String c2k = restaurarFdb("C2K", APL);
		String cf2 = restaurarFdb("CF2", EMP);
		try {
			assertTrue(c2k.matches("1\\|C2K_EMPRESAS_\\d+"), c2k);
			assertTrue(cf2.matches("1\\|CF2_" + RFC + "_\\d+"), cf2);
			// substring(2) drops the leading "1|" to leave the alias.
			assertEquals(Arrays.asList("2"), consulta(c2k.substring(2), "SELECT COUNT(*) FROM TSISTEMAS"));
			assertEquals(Arrays.asList("3"), consulta(cf2.substring(2), "SELECT COUNT(*) FROM TSISTEMAS"));
			// A CF2 restore of APL, whose database lacks the POL table created in EMP, must come
			// back as a failure starting with "0|".
			String sinPolizas = restaurarFdb("CF2", APL);
			assertTrue(sinPolizas.startsWith("0|"), sinPolizas);
		} finally {
			elimina(c2k.substring(2));
			elimina(cf2.substring(2));
		}
	}

	private static String restaurarFdb(String sistema, String base) throws Exception {
		esperaAlias();
		try (ClienteSD cliente = ClienteSD.abre("RESTAURARFDB " + U + sistema + "|" + RFC + "|30")) {
			// The raw FDB bytes are followed by the "<eof>" marker, which ends the upload; the
			// reply is a single line.
			cliente.envia(Files.readAllBytes(archivo(base).toPath()));
			cliente.envia("<eof>".getBytes(StandardCharsets.ISO_8859_1));
			return cliente.leeLinea();
		}
	}

	@Test
	void obtenerListaLosRespaldosLocales() throws Exception {
		try (ClienteSD cliente = ClienteSD.abre("OBTENER")) {
			// The first line gives the XML byte length, and the loop reads until that many bytes
			// arrive because one read may return fewer.
			byte[] xml = new byte[Integer.parseInt(cliente.leeLinea().trim())];
			for (int leidos = 0; leidos < xml.length;) {
				leidos += cliente.entrada.read(xml, leidos, xml.length - leidos);
			}
			String lista = new String(xml, StandardCharsets.UTF_8);
			assertTrue(lista.contains("<Carpeta nombre=\"CIFRADO\" empresa=\"Empresa uno\" referencia=\"Ref1\""), lista);
			assertTrue(lista.contains("<Archivo nombre=\"" + cifrado.getName() + "\""), lista);
			assertTrue(lista.contains("<Archivo nombre=\"" + abierto.getName() + "\""), lista);
			// "cerrar" ends the OBTENER session, and the server answers "0|".
			cliente.enviaLinea("cerrar");
			assertEquals("0|", cliente.leeLinea());
		}
	}

	@Test
	void puedeEscribir() throws Exception {
		assertEquals("1|", ClienteSD.solicita("PUEDEESCRIBIR " + System.getProperty("java.io.tmpdir")));
		// An empty path is rejected with the generic bad-request message.
		assertEquals("0|La cadena enviada es incorrecta", ClienteSD.solicita("PUEDEESCRIBIR "));
	}

	@Test
	void testCreaDirectorio() throws Exception {
		String nombre = "DIR" + PREFIJO;
		try {
			// One request creates three folders, each holding a subfolder of the same name;
			// finally removes all three even when the assertion fails.
			assertEquals("ok Respaldos2k/" + nombre + "/" + nombre + " ++++ Respaldos2k/" + nombre + "2/" + nombre
					+ "2 ++++ Respaldos2k/" + nombre + "3/" + nombre + "3", ClienteSD.solicita("TESTCREADIRECTORIO " + nombre));
			assertTrue(new File("Respaldos2k/" + nombre + "3/" + nombre + "3").isDirectory());
		} finally {
			for (String sufijo : new String[] { "", "2", "3" }) {
				borra(Paths.get("Respaldos2k", nombre + sufijo));
			}
		}
	}

	@Test
	void enviarComprimeLosArchivosLocales() throws Exception {
		borra(Paths.get("Respaldos", "temporal"));
		Path carpeta = Files.createDirectories(Paths.get("enviar"));
		Files.write(carpeta.resolve("a.txt"), "a".getBytes());
		Files.write(carpeta.resolve("b.txt"), "b".getBytes());
		String ruta = carpeta.toAbsolutePath().toString();
		// A "*.txt" pattern matches both a.txt and b.txt into textos.zip; a second pair names a
		// single file.
		assertEquals("1|", ClienteSD.solicita("ENVIAR I|cuenta;carpeta|" + ruta + "/*.txt;textos.zip|" + ruta + "/a.txt;a.zip"));
		// A pattern that matches nothing fails with error 150 and repeats the pattern in the
		// reply.
		assertEquals("0|" + ruta + "/*.pdf|150; ClasificadorArchivos; separarArchivosRed; ; No se encontraron documentos con esa extension||",
				ClienteSD.solicita("ENVIAR I|cuenta;carpeta|" + ruta + "/*.pdf;pdfs.zip"));
	}

	@Test
	void enviarZipRecibeElArchivo() throws Exception {
		borra(Paths.get("Respaldos", "temporal"));
		try (ClienteSD cliente = ClienteSD.abre("ENVIARZIP I|cuenta;carpeta|recibido.zip")) {
			cliente.envia(documentos);
			cliente.envia("<eof>".getBytes(StandardCharsets.ISO_8859_1));
			assertEquals("1|", cliente.leeLinea());
		}
		// la marca de fin llega partida en dos lecturas
		try (ClienteSD cliente = ClienteSD.abre("ENVIARZIP I|cuenta;carpeta|partido.zip")) {
			cliente.envia(documentos);
			cliente.envia("<e".getBytes(StandardCharsets.ISO_8859_1));
			// The pause lets the server read "<e" before the rest of the marker arrives.
			Thread.sleep(300);
			cliente.envia("of>".getBytes(StandardCharsets.ISO_8859_1));
			assertEquals("1|", cliente.leeLinea());
		}
	}

	@Test
	void recibirZipMandaLosDocumentosDelRespaldo() throws Exception {
		try (ClienteSD cliente = ClienteSD.abre("RECIBIRZIP L|" + abierto.getName() + "|N2K/ABIERTO|0")) {
			// The documents of the unencrypted ABIERTO backup must come back unchanged.
			assertArrayEquals(documentosAbierto, cliente.leeTodo());
		}
	}

	@Test
	void borrarLocalEliminaLosRespaldosDeLaLista() throws Exception {
		File uno = respaldar("BORRAR", zip("b.txt", "1".getBytes()), "");
		// The second backup to the same folder is made more than a second later, and both files
		// must be listed and then deleted.
		Thread.sleep(1100);
		File dos = respaldar("BORRAR", zip("b.txt", "2".getBytes()), "");
		byte[] xml = ("<Respaldos2000><Error Numero=\"\" Mensaje=\"\"/><Respuesta><Lista><Carpeta nombre=\"N2K\"><Carpeta nombre=\"BORRAR\">"
				+ "<Archivo nombre=\"" + uno.getName() + "\"/><Archivo nombre=\"" + dos.getName() + "\"/>"
				+ "</Carpeta></Carpeta></Lista></Respuesta></Respaldos2000>").getBytes(StandardCharsets.UTF_8);
		// The exchange is: "1|", then "xml", then "ok", then the XML bytes, then "1|" plus the
		// byte length of the result list, and finally "cerrar".
		try (ClienteSD cliente = ClienteSD.abre("BORRARLOCAL localhost|mac|" + xml.length)) {
			assertEquals("1|", cliente.leeLinea());
			cliente.enviaLinea("xml");
			assertEquals("ok", cliente.leeLinea());
			cliente.envia(xml);
			String respuesta = cliente.leeLinea();
			assertTrue(respuesta.startsWith("1|"), respuesta);
			byte[] lista = new byte[Integer.parseInt(respuesta.substring(2))];
			for (int leidos = 0; leidos < lista.length;) {
				leidos += cliente.entrada.read(lista, leidos, lista.length - leidos);
			}
			// Splitting on the marker and subtracting one counts its occurrences: text "a M b M c"
			// splits into three pieces, which gives 2.
			assertEquals(2, new String(lista, StandardCharsets.UTF_8).split("borrado=\"true\"").length - 1);
			cliente.enviaLinea("cerrar");
			assertEquals("1|", cliente.leeRespuesta());
		}
		assertFalse(uno.exists());
		assertFalse(dos.exists());
	}

	@Test
	void descargarRespaldoDocumentosDigitalesDelRfc() throws Exception {
		borra(Paths.get("Respaldos", "temporal"));
		repositorio();
		try (ClienteSD cliente = ClienteSD.abre("DESCARGARRESPALDODD " + RFC)) {
			// The repository files come back paged inside one zip, compared as sorted names.
			assertEquals(Arrays.asList("f1.xml", "f2.xml"), entradas(cliente.recibePaginado()));
			assertEquals("1|", cliente.leeLinea());
		}
	}

	@Test
	void descargarRespaldoLocalPorTipoDeZip() throws Exception {
		// %s picks what is sent from the CIFRADO backup: A the whole zip, B a zip containing EMP's
		// FBK, D the original documents, X the original XML.
		String solicitud = "DESCARGARRESPALDO L|%s|N2K/CIFRADO|" + cifrado.length() + "|" + cifrado.getName() + "|" + token;
		assertArrayEquals(Files.readAllBytes(cifrado.toPath()), descargar(String.format(solicitud, "A")));
		assertTrue(entradas(descargar(String.format(solicitud, "B"))).stream().anyMatch(e -> e.startsWith(EMP) && e.endsWith(".FBK")));
		assertArrayEquals(documentos, descargar(String.format(solicitud, "D")));
		assertArrayEquals(XML, descargar(String.format(solicitud, "X")));
	}

	private static byte[] descargar(String solicitud) throws Exception {
		try (ClienteSD cliente = ClienteSD.abre(solicitud)) {
			// After the paged bytes, the server ends the exchange with a "1|" line.
			byte[] archivo = cliente.recibePaginado();
			assertEquals("1|", cliente.leeLinea());
			return archivo;
		}
	}

	private static void repositorio() throws Exception {
		// Writes two files into the RFC's folder under DocumentosDigitales/REPOSITORIO, creating
		// the folders if needed and overwriting the files if they exist.
		Path repositorio = Files.createDirectories(Paths.get("DocumentosDigitales", "REPOSITORIO", RFC));
		Files.write(repositorio.resolve("f1.xml"), "<f1/>".getBytes());
		Files.write(repositorio.resolve("f2.xml"), "<f2/>".getBytes());
	}

	/**
	 * Arguments alternate entry name and byte content, so an odd count fails on the missing
	 * content; passing the result of another zip call nests one zip inside another.
	 */
	private static byte[] zip(Object... nombresYContenidos) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < nombresYContenidos.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) nombresYContenidos[i]));
				zip.write((byte[]) nombresYContenidos[i + 1]);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static List<String> entradas(byte[] zip) throws Exception {
		List<String> nombres = new ArrayList<String>();
		try (ZipInputStream entrada = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = entrada.getNextEntry()) != null;) {
				nombres.add(e.getName());
			}
		}
		// Names are sorted in natural order so callers can compare them with fixed lists or
		// indexes.
		nombres.sort(null);
		return nombres;
	}

	private static void borra(Path ruta) throws Exception {
		if (Files.exists(ruta)) {
			// Paths are walked in reverse order so files and subfolders are deleted before the
			// folders that hold them.
			Files.walk(ruta).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
	}
}

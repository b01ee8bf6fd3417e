/*
 * Exercises the backup zips the way the backup and restore jobs use them. FuncionesZip builds and
 * reads the inner zip of databases and repository folders, and FuncionesZip4j builds the outer
 * zip, optionally with a password, and restores it. Helpers assemble those zips from small text
 * files under Respaldos/<unique folder>, relative to user.dir. Each failure case is checked by the
 * number carried in C2kServerException, and after each test both that folder and its
 * Respaldos/<folder>_ sibling are deleted.
 */
package com.c2k.archivos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import a.Cifrador;
import a.a_2;

import com.c2k.excepciones.C2kServerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Zips de los respaldos (FuncionesZip y FuncionesZip4j) usados como los usan los trabajos de
 * respaldo y restauracion: rutas relativas al directorio de trabajo, que es user.dir.
 */
class ZipTest {

	private static final String SP = File.separator;
	private static final String FBK = "C2K_EMPRESAS_1_01012024_120000.FBK";
	private static final String ZIPBD = "C2K_EMPRESAS_1_01012024_120000.zip";

	/** Carpeta propia de cada prueba, relativa al directorio de trabajo como Respaldos/temporal. */
	private final String nombre = "pruebaZip" + System.nanoTime();
	/**
	 * The trailing separator lets callers append file names directly.
	 */
	private final String base = "Respaldos" + SP + nombre + SP;

	@AfterEach
	void limpia() throws IOException {
		borra(Paths.get(base));
		// descomprimirObtenerDocs, given nombre + ".zip", extracts into this sibling folder named
		// nombre + "_", so it is cleaned as well.
		borra(Paths.get("Respaldos", nombre + "_"));
	}

	@Test
	void elZipDeLasBasesGuardaCadaArchivoConSuNombreYSuContenido() throws Exception {
		String zip = zipDeBases();
		new FuncionesZip().validaZip(zip);

		// unZip returns the entry names in the order they were added, FBK first, and each
		// extracted file keeps its content.
		assertEquals(List.of(FBK, "INFOBDAPL.XML"), new FuncionesZip().unZip(zip, base + "salida"));
		assertEquals("respaldo de la base", lee(base + "salida" + SP + FBK));
		assertEquals("<info/>", lee(base + "salida" + SP + "INFOBDAPL.XML"));
	}

	@Test
	void sinContrasenaLaRestauracionAbreElZipDeBasesPeroNoElDeDocumentos() throws Exception {
		String zip = zipExterior("");

		// With an empty password the inner bases zip is opened too, so the FBK lands in salida,
		// while the docs_ zip is only listed and its factura.xml is not extracted.
		List<String> entradas = new FuncionesZip4j().unZipTotal(zip, base + "salida", "");

		assertTrue(entradas.containsAll(List.of("docs_" + ZIPBD, ZIPBD, "INFOBDAPL.XML")));
		assertEquals("respaldo de la base", lee(base + "salida" + SP + FBK));
		assertFalse(new File(base + "salida" + SP + "factura.xml").exists());
	}

	@Test
	void conContrasenaSoloElTokenCorrectoAbreElZip() throws Exception {
		// The value from a_2 is the password later given to unZip; the zip itself is written with
		// that value passed through Cifrador.transformar.
		String token = new a_2().a("Clave.2024", true);
		String zip = zipExterior(new Cifrador().transformar(token, false));

		// A different value fails with 701 and must leave the target folder empty or absent.
		assertCodigo(701, () -> new FuncionesZip4j().unZip(zip, base + "mal", new a_2().a("Otra", true)));
		assertTrue(vacia(base + "mal"));

		new FuncionesZip4j().unZip(zip, base + "bien", token);
		assertEquals("<info/>", lee(base + "bien" + SP + "INFOBDAPL.XML"));
	}

	@Test
	void elRepositorioSeRestauraConSusCarpetas() throws Exception {
		String repo = base + "REPOSITORIO" + SP + "AAA010101AAA";
		escribe(repo + SP + "2024" + SP + "01" + SP + "factura.xml", "<cfdi/>");
		escribe(repo + SP + "leeme.txt", "hola");
		String zip = base + "repo_AAA010101AAA.zip";

		// The two files of the repository are counted; the year and month folders survive as paths
		// inside the zip and come back on restore.
		assertEquals(2, new FuncionesZip().getFullDirZip(repo, zip));
		new FuncionesZip().unZipRepo(zip, base + "restaurado");

		assertEquals("<cfdi/>", lee(base + "restaurado" + SP + "2024" + SP + "01" + SP + "factura.xml"));
		assertEquals("hola", lee(base + "restaurado" + SP + "leeme.txt"));
	}

	@Test
	void descomprimirObtenerDocsDevuelveElZipDeDocumentos() throws Exception {
		String docs = new FuncionesZip().descomprimirObtenerDocs(zipExterior(""), nombre + ".zip");

		// The docs_ zip is left in Respaldos/<nombre>_/, and the returned path is relative to the
		// working directory.
		assertEquals("Respaldos" + SP + nombre + "_" + SP + "docs_" + ZIPBD, docs);
		assertTrue(new File(docs).isFile());
	}

	/** Errores con los que los trabajos de respaldo cortan la tarea. */
	@Nested
	class Errores {

		@Test
		void validaZipRechazaUnArchivoDanadoConElCodigo349() throws Exception {
			String zip = escribe(base + "danado.zip", "no es un zip");

			assertCodigo(349, () -> new FuncionesZip().validaZip(zip));
		}

		@Test
		void validaZip4jRechazaConElCodigo350YBorraElArchivoDanado() throws Exception {
			String zip = escribe(base + "danado.zip", "no es un zip");

			// Unlike the FuncionesZip check, this one also deletes the damaged file.
			assertCodigo(350, () -> new FuncionesZip4j().validaZip(zip));
			assertFalse(new File(zip).exists());
		}

		@Test
		void restaurarUnZipDanadoDaElCodigo700() throws Exception {
			String zip = escribe(base + "danado.zip", "no es un zip");

			assertCodigo(700, () -> new FuncionesZip4j().unZip(zip, base + "salida", ""));
		}

		@Test
		void unaContrasenaQueNoEsTokenDaElCodigo702() throws Exception {
			// A plain password that was not produced as a token is rejected with 702.
			String zip = zipExterior("Clave.2024");

			assertCodigo(702, () -> new FuncionesZip4j().unZip(zip, base + "salida", "Clave.2024"));
		}

		@Test
		void restaurarNoEscribeEntradasFueraDelDestino() throws Exception {
			// The single entry "../fuera.txt" would resolve to base/fuera.txt if written relative
			// to salida; each restore path must refuse it, one with 700 and the other with 31.
			String zip = zipConEntradaFuera();

			assertCodigo(700, () -> new FuncionesZip4j().unZip(zip, base + "salida", ""));
			assertFalse(new File(base + "fuera.txt").exists());
		}

		@Test
		void elRepositorioNoEscribeEntradasFueraDelDestino() throws Exception {
			String zip = zipConEntradaFuera();

			assertCodigo(31, () -> new FuncionesZip().unZipRepo(zip, base + "salida"));
			assertFalse(new File(base + "fuera.txt").exists());
		}
	}

	/** Como GrupoZip.comprimirCarpeta: el FBK y INFOBDAPL.XML, con el nombre sin la carpeta. */
	private String zipDeBases() throws Exception {
		String zip = base + ZIPBD;
		// Each ArchivoBasico pairs the name stored in the zip with the file on disk, so the
		// entries carry no folder.
		new FuncionesZip().comprimirArchivoBasico(List.of(
				new ArchivoBasico(FBK, escribe(base + FBK, "respaldo de la base")),
				new ArchivoBasico("INFOBDAPL.XML", escribe(base + "INFOBDAPL.XML", "<info/>"))), zip);
		return zip;
	}

	/** Como SolicitudRespaldarTodo.prepararZip: docs_, el zip de las bases e INFOBDAPL.XML. */
	private String zipExterior(String contrasena) throws Exception {
		String zipBases = zipDeBases();
		String docs = base + "docs_" + ZIPBD;
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(docs))) {
			zos.putNextEntry(new ZipEntry("factura.xml"));
			zos.write("<cfdi/>".getBytes(StandardCharsets.UTF_8));
		}
		List<ArchivoBasico> archivos = List.of(new ArchivoBasico("docs_" + ZIPBD, docs),
				new ArchivoBasico(ZIPBD, zipBases), new ArchivoBasico("INFOBDAPL.XML", base + "INFOBDAPL.XML"));
		// The outer zip has the temp_ prefix and otherwise the same name as the inner bases zip it
		// contains.
		String zip = base + "temp_" + ZIPBD;
		new FuncionesZip4j().comprimirArchivoBasicoEncy(archivos, zip, contrasena);
		return zip;
	}

	private String zipConEntradaFuera() throws IOException {
		String zip = base + "fuera.zip";
		// FileOutputStream does not create parent folders, so base must exist first.
		Files.createDirectories(Paths.get(base));
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			zos.putNextEntry(new ZipEntry("../fuera.txt"));
			zos.write("fuera".getBytes(StandardCharsets.UTF_8));
		}
		return zip;
	}

	private static void assertCodigo(int codigo, Executable accion) {
		assertEquals(codigo, assertThrows(C2kServerException.class, accion).getNumExcepcion());
	}

	private static boolean vacia(String carpeta) {
		String[] contenido = new File(carpeta).list();
		// File.list gives null for a missing folder, which also counts as empty.
		return contenido == null || contenido.length == 0;
	}

	private static String escribe(String ruta, String texto) throws IOException {
		Files.createDirectories(Paths.get(ruta).getParent());
		Files.writeString(Paths.get(ruta), texto);
		return ruta;
	}

	private static String lee(String ruta) throws IOException {
		return Files.readString(Paths.get(ruta));
	}

	private static void borra(Path ruta) throws IOException {
		if (Files.exists(ruta)) {
			try (Stream<Path> rutas = Files.walk(ruta)) {
				// Reverse order puts children before their parent directories, so each directory
				// is already empty when deleted; try closes the walk stream.
				rutas.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}

/*
 * Checks two things that use the data directory and the Firebird 3.0 databases.conf. CreaNombre
 * picks the next numbered database name from the .FDB files present, and AliasFB adds and removes
 * "NAME = path" lines in that conf file. Each test writes only entries under NOMBRE and removes
 * them in finally.
 */
package com.c2k.alias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.servidor.ServidorSD;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Nombres consecutivos de las bases (CreaNombre) y alias en databases.conf (AliasFB).
 */
class AliasTest {

	/**
	 * The run-specific suffix, at most five digits, keeps these names apart from real databases
	 * and from earlier runs.
	 */
	private static final String NOMBRE = "SDALIAS" + (System.currentTimeMillis() % 100000);

	@BeforeAll
	static void configuracion() throws Exception {
		ServidorSD.puerto();
	}

	@Test
	void consecutivoSiguienteAlMayorSinContarLasTemporales() throws Exception {
		// With no matching files yet, the first name is the _1 one.
		assertEquals(NOMBRE + "_1", CreaNombre.crearConsecutivo(NOMBRE, "30"));
		File[] archivos = { datos(NOMBRE + "_1.FDB"), datos(NOMBRE + "_3.FDB"), datos(NOMBRE + "_7T.FDB") };
		try {
			for (File archivo : archivos) {
				assertTrue(archivo.createNewFile());
			}
			// The existing _1 and _3 make the highest number 3, so the result is _4; the _7T file
			// ends in T and is not counted.
			assertEquals(NOMBRE + "_4", CreaNombre.crearConsecutivo(NOMBRE, "30"));
		} finally {
			for (File archivo : archivos) {
				archivo.delete();
			}
		}
	}

	@Test
	void elAliasSeEscribeUnaVezYSeBorraSoloElSuyo() throws Exception {
		String uno = NOMBRE + "_1 = " + datos(NOMBRE + "_1.FDB");
		String diez = NOMBRE + "_10 = " + datos(NOMBRE + "_10.FDB");
		AliasFB alias = new AliasFB();
		try {
			alias.agregaAlias(uno, "30");
			alias.agregaAlias(uno, "30");
			alias.agregaAlias(diez, "30");
			assertEquals(1, veces(uno));

			// Removing _1 must leave the _10 line, whose name starts with the same text.
			alias.borraAlias(uno, "30");
			assertEquals(0, veces(uno));
			assertEquals(1, veces(diez));

			// SolicitudRestaurar borra por el nombre solo
			alias.agregaAlias(uno, "30");
			alias.borraAlias(NOMBRE + "_1", "30");
			assertEquals(0, veces(uno));
			assertEquals(1, veces(diez));
		} finally {
			alias.borraAlias(diez, "30");
		}
		assertEquals(0, veces(diez));
	}

	private static File datos(String archivo) {
		return new File(ArchivoProperties.getRutaDatos(), archivo);
	}

	private static int veces(String linea) throws Exception {
		String conf = new String(Files.readAllBytes(Paths.get(ArchivoProperties.getRutafirebird_3_0())), StandardCharsets.ISO_8859_1);
		// Pattern.quote escapes the dots and separators of the path, and the MULTILINE anchors
		// make only whole, identical lines count.
		Matcher m = Pattern.compile("^" + Pattern.quote(linea) + "$", Pattern.MULTILINE).matcher(conf);
		int veces = 0;
		while (m.find()) {
			veces++;
		}
		return veces;
	}
}

/*
 * Checks the server's database requests against the local Firebird 3 server. Each test sends a
 * request with its arguments joined by |, sometimes followed by a SQL script through
 * BasesSD.conScript. It then checks the reply and inspects the result over JDBC with
 * BasesSD.consulta or in the alias file. Database names start with BasesSD.PREFIJO, which is built
 * from the clock when BasesSD loads. BASE is created once before all tests and dropped after them.
 * Tests that change their own databases create and remove them in finally blocks.
 */
package com.c2k.servidor.solicitudes;

import static com.c2k.servidor.solicitudes.BasesSD.PREFIJO;
import static com.c2k.servidor.solicitudes.BasesSD.USUARIO;
import static com.c2k.servidor.solicitudes.BasesSD.alias;
import static com.c2k.servidor.solicitudes.BasesSD.archivo;
import static com.c2k.servidor.solicitudes.BasesSD.conScript;
import static com.c2k.servidor.solicitudes.BasesSD.consulta;
import static com.c2k.servidor.solicitudes.BasesSD.crea;
import static com.c2k.servidor.solicitudes.BasesSD.ejecuta;
import static com.c2k.servidor.solicitudes.BasesSD.elimina;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.constantes.Constantes;
import com.c2k.servidor.ClienteSD;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Solicitudes de bases de datos por Peticion, en el Firebird 3 de este equipo. La base BASE (de
 * creacion.sql, con CREARAPLR2) la comparten las pruebas que solo la leen.
 */
class BasesDatosTest {

	private static final String BASE = PREFIJO + "A";

	/**
	 * crea asserts a 1| reply, so if BASE can't be created the whole class fails here.
	 */
	@BeforeAll
	static void creaBase() throws Exception {
		crea(BASE);
	}

	/**
	 * The ELIMINAREMP reply is not checked here.
	 */
	@AfterAll
	static void eliminaBase() throws Exception {
		elimina(BASE);
	}

	@Test
	void crearAplicacionR2CreaLaBaseConSuAliasYSusGeneradores() throws Exception {
		assertTrue(archivo(BASE).exists());
		assertTrue(alias().contains(BASE + " = " + archivo(BASE).getPath()));
		// The generator is read with an increment of 0, so the check leaves it at 2; a / in the
		// name makes CREARAPLR2 refuse the request.
		assertEquals(Arrays.asList("2"), consulta(BASE, "SELECT GEN_ID(GEN_TSISTEMAS_ID, 0) FROM RDB$DATABASE"));
		assertEquals("0|El nombre de la base de datos contiene caracteres no válidos",
				conScript("CREARAPLR2 " + USUARIO + "|3050|A/B|Prueba|N2K|T", "creacion.sql"));
	}

	@Test
	void crearAplicacionTomaElSiguienteNombreDeLaListaYEliminarloLoQuita() throws Exception {
		Path lista = Paths.get("CNF", "listaaliasapl.xml");
		// Picks a number from 9000 to 9899 from the clock; CREARAPL must name the new application
		// with the next one, e.g. 9123 in the list gives C2K_APLICACIONES_9124, and return that
		// name instead of the PREFIJO X name sent.
		int anterior = 9000 + (int) (System.currentTimeMillis() % 900);
		Files.write(lista, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><listaaliases><aliases tipo=\"Aplicacion\">"
				+ "<alias nombre=\"C2K_APLICACIONES_" + anterior + "\" descripcion=\"Anterior\" sistema=\"N2K\"/>"
				+ "</aliases></listaaliases>").getBytes(StandardCharsets.UTF_8));
		String nueva = "C2K_APLICACIONES_" + (anterior + 1);
		try {
			assertEquals("1|" + nueva, conScript("CREARAPL " + USUARIO + "|3050|" + PREFIJO + "X|Nueva aplicacion|B2K|T", "creacion.sql"));
			assertTrue(archivo(nueva).exists());
			assertTrue(leer(lista).contains("<alias nombre=\"" + nueva + "\" descripcion=\"Nueva aplicacion\" sistema=\"B2K\"/>"));

			// ELIMINARAPL must remove the file, the list entry and the Firebird alias.
			assertEquals("1|", ClienteSD.solicita("ELIMINARAPL " + USUARIO + "|3050|" + nueva));
			assertFalse(archivo(nueva).exists());
			assertFalse(leer(lista).contains(nueva));
			assertFalse(alias().contains(nueva));
		} finally {
			// Any list file that existed before this test has been overwritten, and it is deleted
			// here either way.
			Files.delete(lista);
		}
	}

	@Test
	void crearEmpresaLeDaElSiguienteNumeroYLlenaSuDiccionario() throws Exception {
		String empresa = PREFIJO + "E";
		// CREAREMP appends _1 to the requested name; the script leaves 10 rows in TRB_TABLE and 3
		// TRB_FIELD rows for TSISTEMAS.
		assertEquals("1|" + empresa + "_1", conScript("CREAREMP " + USUARIO + "|3050|" + empresa + "|T|FB3", "creacion.sql"));
		try {
			assertEquals(Arrays.asList("10"), consulta(empresa + "_1", "SELECT COUNT(*) FROM TRB_TABLE"));
			assertEquals(Arrays.asList("3"), consulta(empresa + "_1", "SELECT COUNT(*) FROM TRB_FIELD WHERE NOMBRE_TABLA = 'TSISTEMAS'"));
		} finally {
			assertEquals("1|", elimina(empresa + "_1"));
		}
		assertFalse(archivo(empresa + "_1").exists());

		// Con Firebird 2.5 y 3 en el equipo, un sistema sin la marca FB3 crea su empresa en Firebird 3
		boolean existeFb2 = Constantes.EXISTE_FB_2;
		// The flag is a static shared by the whole JVM, so it is put back in finally even when the
		// assertion fails.
		Constantes.EXISTE_FB_2 = true;
		try {
			assertEquals("1|" + empresa + "_1", conScript("CREAREMP " + USUARIO + "|3050|" + empresa + "|T", "creacion.sql"));
		} finally {
			Constantes.EXISTE_FB_2 = existeFb2;
		}
		assertEquals("1|", elimina(empresa + "_1"));
	}

	@Test
	void actualizarEmpresaConservaSusDatosYTomaLosDelScript() throws Exception {
		String empresa = PREFIJO + "U";
		crea(empresa);
		// The update must keep this row: afterwards TSISTEMAS holds 1 and 2 plus this 3, and
		// TPARAMETROS takes its values from the script.
		ejecuta(empresa, "INSERT INTO TSISTEMAS (IDSISTEMA, CLAVE, NOMBRE) VALUES (3, 'C2K', 'Tres')");
		try {
			assertEquals("1|" + empresa, conScript("ACTUALIZAREMP " + USUARIO + "|3050|" + empresa + "|FB3|" + BASE, "actualizacion.sql"));
			assertEquals(Arrays.asList("1", "2", "3"), consulta(empresa, "SELECT IDSISTEMA FROM TSISTEMAS ORDER BY 1"));
			assertEquals(Arrays.asList("uno", "dos"), consulta(empresa, "SELECT VALOR FROM TPARAMETROS ORDER BY IDPARAMETRO"));
			assertEquals(Arrays.asList("PK_TUSUARIOS"), consulta(empresa,
					"SELECT RDB$CONSTRAINT_NAME FROM RDB$RELATION_CONSTRAINTS WHERE RDB$RELATION_NAME = 'TUSUARIOS'"));
			assertEquals(Arrays.asList("1"), consulta(empresa, "SELECT COUNT(*) FROM TRB_TABLE WHERE NOMBRE_TABLA = 'TPARAMETROS'"));
			// The update records version 30 for the company in BASE's VERSIONES table, and no file
			// or alias with a T suffix remains.
			assertEquals(Arrays.asList("30"), consulta(BASE, "SELECT VERSION_FB FROM VERSIONES WHERE ALIAS_BD = '" + empresa + "'"));
			assertFalse(archivo(empresa + "T").exists());
			assertFalse(alias().contains(empresa + "T ="));
		} finally {
			// Cleans up with ELIMINAYRESP rather than ELIMINAREMP, and asserts its 1| reply.
			assertEquals("1|", ClienteSD.solicita("ELIMINAYRESP " + USUARIO + "|3050|" + empresa));
		}
	}

	@Test
	void actualizarAplicacionCambiaSuEsquema() throws Exception {
		String aplicacion = PREFIJO + "V";
		crea(aplicacion);
		try {
			assertEquals("1|" + aplicacion, conScript("ACTUALIZARAPL " + USUARIO + "|3050|" + aplicacion, "actualizacion.sql"));
			assertEquals(Arrays.asList("2"), consulta(aplicacion, "SELECT COUNT(*) FROM TPARAMETROS"));
			assertEquals(Arrays.asList("2"), consulta(aplicacion, "SELECT COUNT(*) FROM TSISTEMAS"));
		} finally {
			elimina(aplicacion);
		}
	}

	@Test
	void actualizarVersionRespaldaYRestauraLaBase() throws Exception {
		String empresa = PREFIJO + "M";
		crea(empresa);
		File anterior = new File(ArchivoProperties.getRutaDatos(), empresa + "_D.FDB");
		try {
			// The reply carries the company name and the path of the previous file, saved in the
			// data folder as the name plus _D.FDB; finally deletes it with the company.
			assertEquals("1|" + empresa + "|" + anterior.getPath(),
					ClienteSD.solicita("ACTUALIZAVERSIONEMP SYSDBA|masterkey|localhost|3050|3050|" + empresa));
			assertTrue(anterior.exists());
			assertEquals(Arrays.asList("1", "2"), consulta(empresa, "SELECT IDSISTEMA FROM TSISTEMAS ORDER BY 1"));
		} finally {
			anterior.delete();
			elimina(empresa);
		}
	}

	@Test
	void listaAplicacion() throws Exception {
		// The list is tables, then views, then procedures, matching the three separate list tests
		// below.
		assertEquals("TSISTEMAS|TSISTEMAS2|TUSUARIOS|TUSUARIOS_CONFIGURACION|VERSIONES|TE|TEE|TGE|TRB_TABLE|TRB_FIELD"
				+ "|VSISTEMAS|VUSUARIOS|PSISTEMAS|PUSUARIOS", ClienteSD.solicita("LISTAAPL " + USUARIO + "|3050|" + BASE));
	}

	@Test
	void listaEmpresa() throws Exception {
		assertTrue(ClienteSD.solicita("LISTAEMP " + USUARIO + "|3050|" + BASE).endsWith("|VSISTEMAS|VUSUARIOS|PSISTEMAS|PUSUARIOS"));
		// With only user, password and host, the request lacks port and database and is rejected.
		assertEquals("0|La cadena enviada es incorrecta", ClienteSD.solicita("LISTAEMP " + USUARIO));
	}

	@Test
	void listaProcedimientos() throws Exception {
		assertEquals("PSISTEMAS|PUSUARIOS", ClienteSD.solicita("LISTAPRC " + USUARIO + "|3050|" + BASE));
	}

	@Test
	void listaTablas() throws Exception {
		assertEquals("TSISTEMAS|TSISTEMAS2|TUSUARIOS|TUSUARIOS_CONFIGURACION|VERSIONES|TE|TEE|TGE|TRB_TABLE|TRB_FIELD",
				ClienteSD.solicita("LISTATBL " + USUARIO + "|3050|" + BASE));
	}

	@Test
	void listaVistas() throws Exception {
		assertEquals("VSISTEMAS|VUSUARIOS", ClienteSD.solicita("LISTAVST " + USUARIO + "|3050|" + BASE));
	}

	@Test
	void copiarTablaConYSinGenerador() throws Exception {
		// Without the trailing T the copy leaves GEN_TSISTEMAS2_ID at 0; with T it is set to 2,
		// here the number of copied rows.
		String solicitud = "COPIARTABLA " + USUARIO + "|3050|" + BASE + "|TSISTEMAS|TSISTEMAS2";
		try {
			assertEquals("1|", ClienteSD.solicita(solicitud));
			assertEquals(Arrays.asList("N2K", "B2K"), consulta(BASE, "SELECT CLAVE FROM TSISTEMAS2 ORDER BY IDSISTEMA"));
			assertEquals(Arrays.asList("0"), consulta(BASE, "SELECT GEN_ID(GEN_TSISTEMAS2_ID, 0) FROM RDB$DATABASE"));

			// Empties the target so the second copy starts from the same state; finally empties it
			// again so BASE keeps no copied rows.
			ejecuta(BASE, "DELETE FROM TSISTEMAS2");
			assertEquals("1|", ClienteSD.solicita(solicitud + "|T"));
			assertEquals(Arrays.asList("2"), consulta(BASE, "SELECT GEN_ID(GEN_TSISTEMAS2_ID, 0) FROM RDB$DATABASE"));
		} finally {
			ejecuta(BASE, "DELETE FROM TSISTEMAS2");
		}
	}

	@Test
	void existe() throws Exception {
		assertEquals("1|", ClienteSD.solicita("EXISTE " + BASE));
		assertEquals("0|", ClienteSD.solicita("EXISTE " + PREFIJO + "NOEXISTE"));
	}

	@Test
	void existeVersion() throws Exception {
		assertEquals("1|30", ClienteSD.solicita("EXISTEVERSION " + BASE + "|A|C2KPRUEBA|clave|localhost"));
	}

	@Test
	void puertoBd() throws Exception {
		assertEquals("1|3050", ClienteSD.solicita("PUERTOBD " + BASE + "|C2KPRUEBA|clave|localhost"));
	}

	@Test
	void guardaVersionFb() throws Exception {
		String empresa = PREFIJO + "G";
		crea(empresa);
		try {
			// GUARDAVERSIONFB replies with a bare 1, without the | separator.
			assertEquals("1", ClienteSD.solicita("GUARDAVERSIONFB " + USUARIO + "|" + empresa + "|" + BASE));
			assertEquals(Arrays.asList("30"), consulta(BASE, "SELECT VERSION_FB FROM VERSIONES WHERE ALIAS_BD = '" + empresa + "'"));
		} finally {
			elimina(empresa);
		}
	}

	@Test
	void disponibleYEliminarNoSiLaBaseEstaEnUso() throws Exception {
		assertEquals("1|", ClienteSD.solicita("DISPONIBLE " + USUARIO + "|3050|" + BASE));
		// An open second connection makes the server count one active attachment, so DISPONIBLE
		// answers 0|1| and deletion is refused.
		try (Connection otro = DriverManager.getConnection("jdbc:firebirdsql:localhost/3050:" + archivo(BASE).getPath(), "C2KPRUEBA", "clave")) {
			assertEquals("0|1|La base de datos " + BASE + " tiene 1 conexion activa.",
					ClienteSD.solicita("DISPONIBLE " + USUARIO + "|3050|" + BASE));
			assertEquals("0|La base de datos " + BASE + " se encuentra en uso y no podra eliminarse.", elimina(BASE));
		}
		// The connection is closed by here, so after this check AfterAll can drop BASE.
		assertTrue(archivo(BASE).exists());
	}

	/**
	 * Reads the list as UTF-8, the encoding it was written with.
	 */
	private static String leer(Path archivo) throws Exception {
		return new String(Files.readAllBytes(archivo), StandardCharsets.UTF_8);
	}
}

/*
 * Runs the sample scripts under src/test/resources/scripts through the script readers. The first
 * test creates a throwaway Firebird database with FBManager, runs the creation script through
 * ComandoIsql and checks the resulting objects in the system tables and through
 * ExtractorMetadatos. The other two parse the update script in memory with MetaObjetos and
 * MetaObjetosScript.
 */
package com.c2k.creacionBD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.conexion.ConexionJDBC;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.objetosActualizacion.ExtractorMetadatos;
import com.c2k.servidor.ServidorSD;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Lectura de los scripts: las secciones del script de creacion (ComandoIsql) y el analisis del
 * script de actualizacion (MetaObjetos).
 */
class ScriptsTest {

	/**
	 * When the basedir system property is set it anchors the path; otherwise the path is relative
	 * to the working directory.
	 */
	private static final Path SCRIPTS = Paths.get(System.getProperty("basedir", "."), "src", "test", "resources", "scripts");

	@BeforeAll
	static void configuracion() throws Exception {
		ServidorSD.puerto();
	}

	@Test
	void cadaSeccionDelScriptDeCreacionSeEjecutaConSuDelimitador() throws Exception {
		// The nanoTime in the name keeps repeated runs from reusing a database file.
		File base = new File(System.getProperty("java.io.tmpdir"), "sd_secciones_" + System.nanoTime() + ".fdb");
		FBManager manager = new FBManager();
		manager.setServer("localhost");
		manager.setPort(3050);
		manager.start();
		manager.createDatabase(base.getPath(), "SYSDBA", "masterkey");
		try {
			DatosConexionDB datos = new DatosConexionDB("localhost", "3050", base.getPath(), "SYSDBA", "masterkey", "firebird");
			datos.setVersionFb("30");
			// ejecutarScriptJaybird receives a file name, here relative to the working directory,
			// so the script is copied there under that name and deleted in the outer finally.
			Files.copy(SCRIPTS.resolve("creacion.sql"), Paths.get("Dic_secciones.sql"), StandardCopyOption.REPLACE_EXISTING);
			new ComandoIsql().ejecutarScriptJaybird(datos, "Dic_secciones.sql");

			Consultas consultas = new Consultas(datos);
			try {
				// TRIM strips the padding of the fixed-width name columns of the system tables, so
				// the values compare as plain names.
				assertEquals(Arrays.asList("E_SISTEMA"), consultas.consultaResultado("SELECT TRIM(RDB$EXCEPTION_NAME) FROM RDB$EXCEPTIONS", 1));
				// Sorting by type descending gives UNIQUE, PRIMARY KEY, FOREIGN KEY, and by name
				// within a type, so the primary keys come out as PK_TSISTEMAS, PK_TSISTEMAS2,
				// PK_VERSIONES.
				assertEquals(Arrays.asList("UNQ_TSISTEMAS_CLAVE", "PK_TSISTEMAS", "PK_TSISTEMAS2", "PK_VERSIONES", "FK_TUSUARIOS_CONFIGURACION"),
						consultas.consultaResultado("SELECT TRIM(RDB$CONSTRAINT_NAME) FROM RDB$RELATION_CONSTRAINTS "
								+ "WHERE RDB$CONSTRAINT_TYPE IN ('UNIQUE', 'PRIMARY KEY', 'FOREIGN KEY') AND RDB$CONSTRAINT_NAME NOT STARTING 'RDB$' "
								+ "ORDER BY RDB$CONSTRAINT_TYPE DESC, 1", 1));
				assertEquals("IDX_TUSUARIOS_NOMBRE", consultas.regresaString("SELECT TRIM(RDB$INDEX_NAME) FROM RDB$INDICES WHERE RDB$RELATION_NAME = 'TUSUARIOS'"));
				// COALESCE treats a null system flag as 0, so only user-defined triggers are
				// returned.
				assertEquals("TSISTEMAS_BI", consultas.regresaString("SELECT TRIM(RDB$TRIGGER_NAME) FROM RDB$TRIGGERS WHERE COALESCE(RDB$SYSTEM_FLAG, 0) = 0"));
				// PSISTEMAS is queried as a selectable procedure and its rows are compared in
				// order.
				assertEquals(Arrays.asList("Nomina", "Bancos"), consultas.consultaResultado("SELECT NOMBRE FROM PSISTEMAS", 1));
				assertEquals("1", consultas.regresaString("SELECT COUNT(*) FROM TUSUARIOS_CONFIGURACION"));
				assertEquals("Sistemas de la aplicacion", consultas.regresaString("SELECT RDB$DESCRIPTION FROM RDB$RELATIONS WHERE RDB$RELATION_NAME = 'TSISTEMAS'"));
			} finally {
				consultas.cierraConsulta();
			}
			ConexionJDBC conexion = new ConexionJDBC(datos);
			try {
				List<String> triggers = new ExtractorMetadatos().crearTriggers(conexion);
				assertEquals(1, triggers.size());
				// Runs of whitespace become single spaces, so the prefix match ignores the layout
				// of the extracted source.
				assertTrue(triggers.get(0).replaceAll("\\s+", " ").startsWith("CREATE TRIGGER TSISTEMAS_BI FOR TSISTEMAS before insert POSITION 0 AS"),
						triggers.get(0));
			} finally {
				conexion.closeConnection();
			}
		} finally {
			Files.deleteIfExists(Paths.get("Dic_secciones.sql"));
			// The database is dropped while the manager is still started, and the manager is
			// stopped only afterwards.
			manager.dropDatabase(base.getPath(), "SYSDBA", "masterkey");
			manager.stop();
		}
	}

	@Test
	void elScriptDeActualizacionSeSeparaEnCrear_InsertsYCambios() throws Exception {
		MetaObjetos meta = new MetaObjetos();
		meta.abrirArchivo(SCRIPTS.resolve("actualizacion.sql").toString());
		// analizarScriptAct fills three groups checked below: listacrear, the inserts map and
		// listacambios.
		assertTrue(meta.analizarScriptAct());

		String crear = unir(meta.listacrear);
		assertTrue(crear.contains("CREATE DOMAIN TEXTO_LIBRE"));
		assertTrue(crear.contains("CREATE PROCEDURE PSISTEMAS"));
		assertTrue(crear.contains("CREATE TABLE TACTUALIZACION"));
		assertTrue(crear.contains("CREATE VIEW VSISTEMAS"));
		assertFalse(crear.contains("INSERT INTO"));
		assertFalse(crear.contains("ADD CONSTRAINT"));

		// inserts is keyed by table name; a missing key gives null and fails with an exception
		// rather than an assertion.
		assertEquals(2, meta.inserts.get("TACTUALIZACION").size());
		assertEquals(1, meta.inserts.get("TSISTEMAS").size());
		assertEquals(2, meta.inserts.get("TPARAMETROS").size());

		// The order of listacambios is checked: the primary key first, the trigger second, and no
		// trigger anywhere in the rest.
		assertTrue(unir(meta.listacambios.subList(0, 1)).contains("ADD CONSTRAINT PK_TPARAMETROS PRIMARY KEY"));
		assertTrue(unir(meta.listacambios.subList(1, 2)).contains("CREATE TRIGGER TSISTEMAS_BI"));
		String resto = unir(meta.listacambios.subList(2, meta.listacambios.size()));
		assertTrue(resto.contains("ALTER PROCEDURE PSISTEMAS"));
		assertFalse(resto.contains("TRIGGER"));
	}

	@Test
	void extraerDelScriptConservaLasTablasYAgregaLasVistas() throws Exception {
		MetaObjetosScript meta = new MetaObjetosScript();
		meta.extraerdeScript(SCRIPTS.resolve("actualizacion.sql").toString());
		String crear = unir(meta.getListacrear());
		assertTrue(crear.contains("CREATE TABLE TACTUALIZACION"), crear);
		assertTrue(crear.contains("CREATE VIEW VSISTEMAS"), crear);
	}

	/**
	 * Flattens every String[] fragment into one newline-joined text, so a single contains call
	 * checks all fragments.
	 */
	private static String unir(List<String[]> fragmentos) {
		List<String> todos = new ArrayList<String>();
		for (String[] grupo : fragmentos) {
			todos.addAll(Arrays.asList(grupo));
		}
		return String.join("\n", todos);
	}
}

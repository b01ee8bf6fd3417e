package com.c2k.servidor.solicitudes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.servidor.ClienteSD;
import com.c2k.servidor.ServidorSD;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Bases de datos de las pruebas en el Firebird 3 de este equipo, creadas y consultadas por medio
 * de las solicitudes del servidor.
 */
final class BasesSD {

	/** Usuario, contraseña y host de las solicitudes **/
	static final String USUARIO = "C2KPRUEBA|clave|localhost";

	/** Prefijo de los nombres de las bases de esta corrida **/
	static final String PREFIJO = "P" + Long.toString(System.currentTimeMillis() % 60466176L, 36).toUpperCase();

	private BasesSD() {
	}

	/**
	 * Manda la solicitud seguida del script (terminado en <eof>) y regresa la respuesta.
	 */
	static String conScript(String solicitud, String script) throws Exception {
		ServidorSD.puerto();
		esperaAlias();
		try (ClienteSD cliente = ClienteSD.abre(solicitud)) {
			cliente.envia(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "src", "test", "resources", "scripts", script)));
			cliente.envia("<eof>".getBytes(StandardCharsets.ISO_8859_1));
			return cliente.leeLinea();
		}
	}

	/**
	 * Crea la base con creacion.sql (CREARAPLR2).
	 */
	static void crea(String alias) throws Exception {
		assertEquals("1|", conScript("CREARAPLR2 " + USUARIO + "|3050|" + alias + "|Prueba|N2K|T", "creacion.sql"));
	}

	static String elimina(String alias) throws Exception {
		return ClienteSD.solicita("ELIMINAREMP " + USUARIO + "|3050|" + alias);
	}

	static File archivo(String alias) {
		return new File(ArchivoProperties.getRutaDatos(), alias + ".FDB");
	}

	static Connection conecta(String alias) throws Exception {
		return DriverManager.getConnection("jdbc:firebirdsql:localhost/3050:" + archivo(alias).getPath(), "SYSDBA", "masterkey");
	}

	/**
	 * Valores de la primera columna de la consulta.
	 */
	static List<String> consulta(String alias, String sql) throws Exception {
		List<String> valores = new ArrayList<String>();
		try (Connection c = conecta(alias); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				valores.add(rs.getString(1) == null ? null : rs.getString(1).trim());
			}
		}
		return valores;
	}

	static void ejecuta(String alias, String sql) throws Exception {
		try (Connection c = conecta(alias); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}

	/**
	 * Firebird vuelve a leer databases.conf solo si cambia su fecha, que va en segundos: un alias
	 * agregado en el mismo segundo que el cambio anterior no se ve. Espera a que pase ese segundo.
	 */
	static void esperaAlias() throws Exception {
		long cambio = Files.getLastModifiedTime(Paths.get(ArchivoProperties.getRutafirebird_3_0())).toMillis() / 1000;
		while (System.currentTimeMillis() / 1000 <= cambio) {
			Thread.sleep(50);
		}
	}

	static String alias() throws Exception {
		return new String(Files.readAllBytes(Paths.get(ArchivoProperties.getRutafirebird_3_0())), StandardCharsets.ISO_8859_1);
	}
}

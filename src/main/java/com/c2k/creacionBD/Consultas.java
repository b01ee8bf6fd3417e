package com.c2k.creacionBD;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.ConexionJDBC;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosBaseDatos.Campo;
import com.c2k.objetosBaseDatos.Tabla;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Consultas sobre una base de datos Firebird por medio de ConexionJDBC. La conexion se abre con
 * abrirConexion o en la primera consulta, y despues de cierraConsulta se vuelve a abrir en la
 * siguiente.
 */
public class Consultas {

	/** Tablas y vistas del usuario (sin las del sistema) **/
	private static final String RELACIONES_USUARIO = "SELECT TRIM(RDB$RELATION_NAME) FROM RDB$RELATIONS WHERE COALESCE(RDB$SYSTEM_FLAG, 0) = 0";

	private final DatosConexionDB datosConexion;
	private final ConexionJDBC conexion;

	public Consultas(DatosConexionDB datosConexion) {
		this.datosConexion = datosConexion;
		this.conexion = new ConexionJDBC(datosConexion);
	}

	public void abrirConexion() throws ExceptionDB {
		conexion.setConnection();
	}

	/**
	 * Cierra la conexion; se puede llamar mas de una vez.
	 */
	public void cierraConsulta() {
		conexion.closeConnection();
	}

	public void ejecuta(String sql) throws ExceptionDB {
		conexion.execute(sql);
	}

	/**
	 * Conexiones a esta base, la propia incluida. Desde Firebird 3 se quitan las del sistema (Cache
	 * Writer, Garbage Collector) con MON$SYSTEM_FLAG; Firebird 2.5 ("25") no las lista ni tiene esa
	 * columna.
	 */
	public int usuariosConectados() throws ExceptionDB {
		String filtro = "25".equals(datosConexion.getVersionFb()) ? "" : " WHERE MON$SYSTEM_FLAG = 0";
		return Integer.parseInt(lista("SELECT COUNT(*) FROM MON$ATTACHMENTS" + filtro, 1).get(0));
	}

	/**
	 * Antes de respaldar: quita el rol SYSDBA que crean versiones anteriores del servidor
	 * (SolicitudActualizarCambioProp); en Firebird 3 ese nombre es el del administrador. Sin ese
	 * rol no hace nada.
	 */
	public void actualizaRol() throws ExceptionDB {
		if (!lista("SELECT 1 FROM RDB$ROLES WHERE RDB$ROLE_NAME = ?", 1, "SYSDBA").isEmpty()) {
			ejecuta("DROP ROLE SYSDBA");
		}
	}

	public List<String> getTablesAndViews() throws ExceptionDB {
		return lista(RELACIONES_USUARIO, 1);
	}

	public List<String> getTables() throws ExceptionDB {
		return lista(RELACIONES_USUARIO + " AND RDB$VIEW_BLR IS NULL", 1);
	}

	public List<String> getViews() throws ExceptionDB {
		return lista(RELACIONES_USUARIO + " AND RDB$VIEW_BLR IS NOT NULL", 1);
	}

	public List<String> getStoreProcs() throws ExceptionDB {
		return lista("SELECT TRIM(RDB$PROCEDURE_NAME) FROM RDB$PROCEDURES WHERE COALESCE(RDB$SYSTEM_FLAG, 0) = 0", 1);
	}

	/**
	 * En la base de Aplicaciones: guarda la version de Firebird ("25" o "30") de la base de una
	 * empresa en la tabla VERSIONES.
	 */
	public void guardaVersionBD(String aliasEmpresa, String versionFb) throws ExceptionDB {
		actualiza("UPDATE OR INSERT INTO VERSIONES (ALIAS_BD, VERSION_FB) VALUES (?, ?) MATCHING (ALIAS_BD)",
				aliasEmpresa, versionFb);
	}

	/**
	 * Llena el diccionario TRB_TABLE con las tablas del usuario de la base de la empresa.
	 */
	public void llenarTrbtable() throws ExceptionDB {
		ejecutaSQLTrans(Arrays.<String[]>asList(new String[] { "DELETE FROM TRB_TABLE",
				"INSERT INTO TRB_TABLE (NOMBRE_TABLA) " + RELACIONES_USUARIO + " AND RDB$VIEW_BLR IS NULL" }));
	}

	/**
	 * Llena el diccionario TRB_FIELD con las columnas de las tablas del usuario.
	 */
	public void llenarTrbfield() throws ExceptionDB {
		ejecutaSQLTrans(Arrays.<String[]>asList(new String[] { "DELETE FROM TRB_FIELD",
				"INSERT INTO TRB_FIELD (NOMBRE_TABLA, NOMBRE_CAMPO, POSICION) SELECT TRIM(RF.RDB$RELATION_NAME), "
						+ "TRIM(RF.RDB$FIELD_NAME), RF.RDB$FIELD_POSITION FROM RDB$RELATION_FIELDS RF "
						+ "JOIN RDB$RELATIONS R ON R.RDB$RELATION_NAME = RF.RDB$RELATION_NAME "
						+ "WHERE COALESCE(R.RDB$SYSTEM_FLAG, 0) = 0 AND R.RDB$VIEW_BLR IS NULL" }));
	}

	/**
	 * En la base de Aplicaciones: empresas (TE) que siguen en Firebird 2.5.
	 */
	public int contarRegistrosFB25_TE() throws ExceptionDB {
		return contarFB25("TE");
	}

	public int contarRegistrosFB25_TEE() throws ExceptionDB {
		return contarFB25("TEE");
	}

	public int contarRegistrosFB25_TGE() throws ExceptionDB {
		return contarFB25("TGE");
	}

	private int contarFB25(String registro) throws ExceptionDB {
		return Integer.parseInt(lista("SELECT COUNT(*) FROM " + registro + " WHERE VERSION_FB = ?", 1, "25").get(0));
	}

	/**
	 * Copia todos los registros de la tabla origen a la tabla destino de la misma base, por las
	 * columnas que tienen en comun (sin las calculadas).
	 */
	public void copiarTabla(String origen, String destino) throws ExceptionDB {
		List<String> columnas = lista("SELECT TRIM(D.RDB$FIELD_NAME) FROM RDB$RELATION_FIELDS D "
				+ "JOIN RDB$FIELDS F ON F.RDB$FIELD_NAME = D.RDB$FIELD_SOURCE "
				+ "JOIN RDB$RELATION_FIELDS O ON O.RDB$FIELD_NAME = D.RDB$FIELD_NAME AND O.RDB$RELATION_NAME = ? "
				+ "WHERE D.RDB$RELATION_NAME = ? AND F.RDB$COMPUTED_BLR IS NULL ORDER BY D.RDB$FIELD_POSITION", 1,
				origen.toUpperCase(), destino.toUpperCase());
		String lista = String.join(", ", columnas);
		ejecuta("INSERT INTO " + destino + " (" + lista + ") SELECT " + lista + " FROM " + origen);
	}

	/**
	 * Asigna a la tabla las columnas de su llave primaria, en orden.
	 */
	public void obtenerPrimaryKey(Tabla tabla) throws ExceptionDB {
		tabla.setLlavePrimaria(lista(LLAVE_PRIMARIA, 1, tabla.getTblNombre().toUpperCase()));
	}

	private static final String LLAVE_PRIMARIA = "SELECT TRIM(S.RDB$FIELD_NAME) FROM RDB$RELATION_CONSTRAINTS RC "
			+ "JOIN RDB$INDEX_SEGMENTS S ON S.RDB$INDEX_NAME = RC.RDB$INDEX_NAME "
			+ "WHERE RC.RDB$CONSTRAINT_TYPE = 'PRIMARY KEY' AND RC.RDB$RELATION_NAME = ? ORDER BY S.RDB$FIELD_POSITION";

	/**
	 * Valor mayor del campo en la tabla; 0 si la tabla no tiene registros.
	 */
	public int ultimoId(String tabla, String campo) throws ExceptionDB {
		String maximo = lista("SELECT MAX(" + campo + ") FROM " + tabla, 1).get(0);
		return maximo == null ? 0 : new java.math.BigDecimal(maximo).intValue();
	}

	public void alteraSecuencia(String generador, int valor) throws ExceptionDB {
		ejecuta("SET GENERATOR " + generador + " TO " + valor);
	}

	/**
	 * Tablas del usuario (sin vistas) con sus columnas y su llave primaria.
	 */
	public List<Tabla> listaTablasBD() throws C2kServerException {
		List<Tabla> tablas = new ArrayList<Tabla>();
		String sql = "SELECT TRIM(RF.RDB$RELATION_NAME), TRIM(RF.RDB$FIELD_NAME), F.RDB$FIELD_TYPE, F.RDB$FIELD_SUB_TYPE, "
				+ "F.RDB$FIELD_SCALE, F.RDB$FIELD_PRECISION, COALESCE(F.RDB$CHARACTER_LENGTH, F.RDB$FIELD_LENGTH), "
				+ "IIF(F.RDB$COMPUTED_BLR IS NULL, 0, 1) FROM RDB$RELATION_FIELDS RF "
				+ "JOIN RDB$RELATIONS R ON R.RDB$RELATION_NAME = RF.RDB$RELATION_NAME "
				+ "JOIN RDB$FIELDS F ON F.RDB$FIELD_NAME = RF.RDB$FIELD_SOURCE "
				+ "WHERE COALESCE(R.RDB$SYSTEM_FLAG, 0) = 0 AND R.RDB$VIEW_BLR IS NULL "
				+ "ORDER BY RF.RDB$RELATION_NAME, RF.RDB$FIELD_POSITION";
		Tabla tabla = null;
		try (Statement st = conectar().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				String nombreTabla = rs.getString(1).toUpperCase();
				if (tabla == null || !tabla.getTblNombre().equals(nombreTabla)) {
					tabla = new Tabla(nombreTabla);
					tablas.add(tabla);
				}
				String tipo = tipoCampo(rs.getInt(3), rs.getInt(4));
				int tamanno = 0;
				if (tipo.endsWith("CHAR")) {
					tamanno = rs.getInt(7);
				} else if (tipo.equals("NUMERIC") || tipo.equals("DECIMAL")) {
					tamanno = rs.getInt(5) < 0 ? rs.getInt(5) : rs.getInt(6);
				}
				tabla.getCampos().add(new Campo(rs.getString(2).toUpperCase(), tipo, tamanno, rs.getInt(8) == 1));
			}
		} catch (SQLException e) {
			throw new ExceptionDB(120, "Consultas", "listaTablasBD", "Error al leer las tablas de " + datosConexion.getBase(), e);
		}
		for (Tabla t : tablas) {
			obtenerPrimaryKey(t);
		}
		return tablas;
	}

	/**
	 * Nombre del tipo de Firebird segun RDB$FIELD_TYPE y RDB$FIELD_SUB_TYPE.
	 */
	private static String tipoCampo(int tipo, int subTipo) {
		switch (tipo) {
		case 7:
		case 8:
		case 16:
			if (subTipo == 1) {
				return "NUMERIC";
			}
			if (subTipo == 2) {
				return "DECIMAL";
			}
			return tipo == 7 ? "SMALLINT" : tipo == 8 ? "INTEGER" : "BIGINT";
		case 10:
			return "FLOAT";
		case 27:
			return "DOUBLE PRECISION";
		case 12:
			return "DATE";
		case 13:
			return "TIME";
		case 35:
			return "TIMESTAMP";
		case 14:
			return "CHAR";
		case 37:
			return "VARCHAR";
		case 23:
			return "BOOLEAN";
		default:
			return subTipo == 0 || subTipo == 1 ? "BLOB SUB_TYPE " + subTipo : "BLOB";
		}
	}

	public List<String> listaGeneradores() throws C2kServerException {
		return lista("SELECT TRIM(RDB$GENERATOR_NAME) FROM RDB$GENERATORS WHERE COALESCE(RDB$SYSTEM_FLAG, 0) = 0", 1);
	}

	/**
	 * Ejecuta cada sentencia en su propia transaccion; una que falla se registra en la bitacora y se
	 * sigue con la siguiente. Una lista nula no hace nada.
	 */
	public void ejecutaQueryLista(List<String> sentencias) throws ExceptionDB {
		if (sentencias == null) {
			return;
		}
		List<List<String>> lista = new ArrayList<List<String>>();
		lista.add(new ArrayList<String>(sentencias));
		String resultado = conexion.ejecutaQueryLista(lista);
		if (!"ok".equals(resultado)) {
			throw new ExceptionDB(100, "Consultas", "ejecutaQueryLista",
					"Error al abrir la comunicacion con la Base de Datos: " + datosConexion.getBase(), null);
		}
	}

	/**
	 * Ejecuta los fragmentos del script en una sola transaccion y la confirma. Omite los que solo
	 * tienen comentarios y las instrucciones propias de isql (SET TERM, SET SQL DIALECT, COMMIT
	 * WORK). Si uno falla se deshace todo.
	 */
	public void ejecutaSQLTrans(List<String[]> fragmentos) throws ExceptionDB {
		Connection c = conectar();
		String sentencia = "";
		try (Statement st = c.createStatement()) {
			c.setAutoCommit(false);
			for (String[] grupo : fragmentos) {
				for (String fragmento : grupo) {
					sentencia = fragmento.replaceAll("(?im)^\\s*(SET\\s+TERM|SET\\s+SQL\\s+DIALECT|COMMIT\\s+WORK)\\b.*$", "");
					if (!sentencia.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("--[^\\n]*", "").trim().isEmpty()) {
						st.execute(sentencia);
					}
				}
			}
			c.commit();
		} catch (SQLException e) {
			try {
				c.rollback();
			} catch (SQLException e1) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(Consultas.class, LoggerPrincipal.TipoLog.ERROR,
							"No se pudieron deshacer los cambios en " + datosConexion.getBase(), e1);
				}
			}
			throw new ExceptionDB(120, "Consultas", "ejecutaSQLTrans", "Error al ejecutar " + sentencia, e);
		} finally {
			try {
				c.setAutoCommit(true);
			} catch (SQLException e) {
				cierraConsulta();
			}
		}
	}

	/**
	 * Primera columna del primer registro; null si la consulta no regresa registros.
	 */
	public String regresaString(String sql) throws C2kServerException {
		List<String> resultado = lista(sql, 1);
		return resultado.isEmpty() ? null : resultado.get(0);
	}

	/**
	 * Todos los valores de las columnas 1 a columnas, registro por registro.
	 */
	public List<String> consultaResultado(String sql, int columnas) throws C2kServerException {
		return lista(sql, columnas);
	}

	public int contarFilas(String tabla) throws C2kServerException {
		return Integer.parseInt(lista("SELECT COUNT(*) FROM " + tabla, 1).get(0));
	}

	public List<Campo> regresaMetadatos(String tabla) throws ExceptionDB {
		return conexion.regresaMetadatos(tabla);
	}

	/**
	 * Version del diccionario y numero de cambios guardados en la base (tabla TDICCIONARIO); vacio
	 * si la base no los tiene.
	 */
	public Map<String, Double> traerVersionNC() throws ExceptionDB {
		Map<String, Double> version = new HashMap<String, Double>();
		List<String> resultado;
		try {
			resultado = lista("SELECT VERSION, NC FROM TDICCIONARIO", 2);
		} catch (ExceptionDB e) {
			return version;
		}
		if (resultado.size() >= 2) {
			version.put("Version", Double.valueOf(resultado.get(0)));
			version.put("NC", Double.valueOf(resultado.get(1)));
		}
		return version;
	}

	private Connection conectar() throws ExceptionDB {
		conexion.setConnection();
		return conexion.getConn();
	}

	/**
	 * Ejecuta una consulta con parametros y regresa los valores de sus primeras columnas, registro
	 * por registro.
	 */
	private List<String> lista(String sql, int columnas, Object... parametros) throws ExceptionDB {
		List<String> resultado = new ArrayList<String>();
		try (PreparedStatement ps = prepara(sql, parametros); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				for (int i = 1; i <= columnas; i++) {
					resultado.add(rs.getString(i));
				}
			}
		} catch (SQLException e) {
			throw new ExceptionDB(120, "Consultas", "consulta", "Error al ejecutar " + sql, e);
		}
		return resultado;
	}

	private void actualiza(String sql, Object... parametros) throws ExceptionDB {
		try (PreparedStatement ps = prepara(sql, parametros)) {
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new ExceptionDB(120, "Consultas", "actualiza", "Error al ejecutar " + sql, e);
		}
	}

	private PreparedStatement prepara(String sql, Object... parametros) throws ExceptionDB, SQLException {
		PreparedStatement ps = conectar().prepareStatement(sql);
		for (int i = 0; i < parametros.length; i++) {
			ps.setObject(i + 1, parametros[i]);
		}
		return ps;
	}
}

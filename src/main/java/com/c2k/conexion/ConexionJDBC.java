package com.c2k.conexion;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosBaseDatos.Campo;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.firebirdsql.jdbc.FBSQLException;

/**
 * ConexionJDBC: Define los métodos básicos para la conexión a la base de datos.
 */
public class ConexionJDBC implements Serializable {
	
	/** SerialVersionUID requerido **/
	private static final long serialVersionUID = 1L;
	
	/** Contiene información de la conexión **/
	private DatosConexionDB infoConexion;

	/** Resultset de ejecución de query. **/
	private transient ResultSet rs = null;
	
	/** Procedures de base de datos **/
	private transient CallableStatement cs = null;
	
	/** Para ejecutar un query normal **/
	private transient Statement stmt_query;
	
	/* Índice de parámetro del procedure */
	private int parameterIndex = 0;

	/* Conexion a la BD */
	private transient Connection conn = null;

	/** constructor **/
	public ConexionJDBC(DatosConexionDB datos) {
		// Only stores the data; no connection is opened until setConnection or a query method
		// runs.
		infoConexion = datos;
	}

	/**
	 * Establece la conexion a la BD.
	 * 
	 * @throws ExceptionDB
	 */
	public void setConnection() throws ExceptionDB {
		try {
			// conn is transient, so a deserialized instance has none; a null conn, also left by
			// closeConnection, triggers a new connection here.
			if (conn == null) {
				Class.forName("org.firebirdsql.jdbc.FBDriver");
				Properties properties = new Properties();
				properties.setProperty("user", infoConexion.getUsuario());
				properties.setProperty("password", infoConexion.getPasswd());
				// pruebaConexion sets the same user, password and ISO8859_1 encoding; both places
				// must change together.
				properties.setProperty("encoding",
						"ISO8859_1");
				System.out.println("conectando.. en jdbc");
				conn = DriverManager.getConnection(
						infoConexion.getRutaBD(), properties);
				System.out.println("conectado ok");
			}
		} catch (SQLException ex) {
			// SE CONECTA A UNA BD DE DIFERENTE FORMATO
			if (ex.getLocalizedMessage().contains(
					"unsupported on-disk structure for file")
					&& ex.getLocalizedMessage().contains(
							"found 12.0, support 11.2")) {
				throw new ExceptionDB(
						379,
						"ConexionJDBC",
						"setConnection",
						"La base no corresponde al tipo de versión de FB con la que se intenta conectar. "+infoConexion.getBase(),
						ex);
			} else {
				throw new ExceptionDB(
						100,
						"ConexionJDBC",
						"setConnection",
						"Error al abrir la comunicacion con la Base de Datos: "+infoConexion.getBase(), ex);
			}
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			throw new ExceptionDB(
					300,
					"ConexionJDBC",
					"setConnection",
					"Error al abrir la comunicacion con la Base de Datos: "+infoConexion.getBase() +", problemas con el Driver!",
					ex);
		}

	}

	/**
	 * 
	 * @description Cierra la conexion y cualquier objeto abierto
	 */
	public void closeConnection() {
		try {
			// If any close throws, the following closes and the nulling below are skipped, so conn
			// keeps its old reference.
			if (conn != null && !conn.isClosed()) {
				conn.close();
			}
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
			if (stmt_query != null && !stmt_query.isClosed()) {
				stmt_query.close();
			}
			if (rs != null && !rs.isClosed()) {
				rs.close();
			}
			conn = null;
			cs = null;
			stmt_query = null;
			rs = null;
		} catch (SQLException e) {
			String mensaje = 
			"ExceptionDB Numero()-> 120 \n Mensaje()-> Ha ocurrido una excepcion al intentar cerrar una conexion! \n";
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(ConexionJDBC.class, LoggerPrincipal.TipoLog.ERROR,
						mensaje,e);
			}
		}
	}

	/**
	 * Ejectuar un query normal
	 * 
	 * @param sql
	 *            - Query
	 * @return ResultSet del query
	 * @throws ExceptionDB
	 */
	public ResultSet executeQuery(String sql) throws ExceptionDB {
		try {
			if (conn == null)
				setConnection();
			// Only one statement and result set are tracked per instance; a new call replaces the
			// references, so an earlier ResultSet is no longer reached by closeConnection.
			stmt_query = null;
			rs = null;
			stmt_query = conn.createStatement();
			rs = stmt_query.executeQuery(sql);
		} catch (SQLException e) {
			throw new ExceptionDB(
					120,
					" ConexionJDBC",
					"executeQuery",
					" Error al ejecutar "+sql, e);
		}
		return rs;
	}
	
	/**
	 * Ejectuar un query normal
	 * 
	 * @param sql
	 *            - Query
	 * @throws ExceptionDB
	 */
	public void execute(String sql) throws ExceptionDB {
		try {
			if (conn == null)
				setConnection();
			stmt_query = null;
			rs = null;
			stmt_query = conn.createStatement();
			stmt_query.execute(sql);
		}catch (Exception e) {
			e.printStackTrace();
			if(e instanceof ExceptionDB){
				throw (ExceptionDB) e;
			}else if(e instanceof SQLException){
				if(e.getMessage().contains("Token unknown")){
					System.out.println("Error en: "+sql);
					// Only the first 22 characters of sql go into the message, so a 100-character
					// statement shows characters 0 to 21 plus "..."; the full text is printed
					// above.
					throw new ExceptionDB(120, "ConexionJDBC", "execute", "Se encontró un token desconocido en query: "+sql.substring(0, Math.min(22, sql.length()))+"...",(SQLException)e);
				}else{
					throw new ExceptionDB(120, "ConexionJDBC", "execute", "Error al ejecutar("+sql+")",(SQLException)e);
				}
			}else{
				throw new ExceptionDB(120, "ConexionJDBC", "execute", "Error al ejecutar("+sql+")", e);
			}
		}
	}
	/**
	 * Ejectuar un query normal
	 * 
	 * @param sql
	 *            - Query
	 * @return resultado de la consulta update 1 es ok
	 * @throws ExceptionDB
	 */
	public boolean executeUpdate(String sql) throws ExceptionDB {
		try {
			if (conn == null)
				setConnection();
			stmt_query = null;
			rs = null;
			stmt_query = conn.createStatement();
			int ok = stmt_query.executeUpdate(sql);
			// True only when exactly one row changed; zero or several rows both give false without
			// an error.
			return ok == 1? true: false; 
		}catch (Exception e) {
			e.printStackTrace();
			if(e instanceof ExceptionDB){
				throw (ExceptionDB) e;
			}else if(e instanceof SQLException){
				throw new ExceptionDB(120, "ConexionJDBC", "execute", "Error al ejecutar("+sql+")",(SQLException)e);
			}else{
				throw new ExceptionDB(120, "ConexionJDBC", "execute", "Error al ejecutar("+sql+")", e);
			}
		}
	

	}

	/**
	 * 
	 * Ejecuta stored procedures.
	 * 
	 * @param callSQL
	 *            Query con el procedure
	 * @param listParam
	 *            Parametros a insertar dentro del procedure, en el orden
	 *            requerido por el procedure.
	 * @param listOut
	 *            Tipos de los parametros a regresar (llaves del mapa), en el
	 *            orden que se retornara en el query
	 * @return ResultSet del query. NOTA: Por cada ResultSet obtenido, se
	 *         requiere invocar al método desocupaProcedureRS para liberar
	 *         recursos que pudieron haberse utilizado en almacenamiento del
	 *         ResultSet.
	 * @throws ExceptionDB
	 */
	public ResultSet executeProcedure(String callSQL, List<String> listParam,
			HashMap<Integer, String> listOut) throws ExceptionDB {
		try {

			if (conn == null)
				setConnection();

			// preparando datos
			cs = conn.prepareCall(callSQL);

			// parametros del procedure
			parameterIndex = 1;
			for (String param : listParam) {
				if (param == null) {
					cs.setString(parameterIndex, "");
				} else if (param.contains("new Date()")) {
					cs.setDate(
							parameterIndex,
							new Date(
									(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
											.parse(
													param.substring(10,
															param.length()))
											.getTime()));
				} else {
					cs.setString(parameterIndex, param);
				}
				parameterIndex++;

			}

			// Datos resultset
			parameterIndex = 1;
			// Only the keys are used, as SQL type codes, in HashMap iteration order rather than
			// insertion order. The indexes restart at 1, the same positions as the first inputs.
			Iterator<Integer> typeData = listOut.keySet().iterator();

			while (typeData.hasNext()) {

				// OBTENIENDO TIPOS IN-OUT
				cs.registerOutParameter(parameterIndex, typeData.next());

				parameterIndex++;
			}

			rs = cs.executeQuery();
		} catch (Exception e){
			// Any failure closes the whole connection. The message lists every parameter value,
			// with null parameters shown as "null".
			closeConnection();
			if(e instanceof ExceptionDB){
				throw (ExceptionDB) e;
			}else{
				String parametros = "";
				for (String param : listParam) {
					parametros += param+", ";
				}
				if(e instanceof SQLException){
					throw new ExceptionDB(
					120,
					"ConexionJDBC",
					"executeProcedure",
					"("+callSQL+") ("+parametros+")",(SQLException) e);
				}
			throw new ExceptionDB(
							120,
							"ConexionJDBC",
							"executeProcedure",
							"("+callSQL+") ("+parametros+")", e);
			}
		}
		return rs;
	}

	
	/**
	 * 
	 * Cierra/libera los recursos utilizados en la obtención de un resultset.
	 * Este método deberá de invocarse para cada resultset requerido.
	 */
	public void desocupaProcedureRS() {
		try {
			
			// Unlike closeConnection, this leaves the connection open, so the next procedure call
			// reuses it.
			if (rs != null && !rs.isClosed()) {
				rs.close();
				rs = null;
			}
			if (cs != null && !cs.isClosed()) {
				cs.close();
				cs = null;
			}
		} catch (Exception e) {
			if(e instanceof SQLException && Constantes.BITACORA_CRITICA){
				LoggerPrincipal.registrarTraza(ConexionJDBC.class, LoggerPrincipal.TipoLog.ERROR,
						"ExceptionDB Numero()-> 120 \n Mensaje()-> Ha ocurrido una excepción al intentar cerrar un ResultSet o un CallableStatement!", e);
			}
		}
	}

	/**
	 * Regresa una lista con todas las columnas de una tabla.
	 * 
	 * @param nombreTabla
	 *            -nombre de la tabla
	 * @return List<Campo>- columnas de la tabla con su nombre y su tipo
	 * @throws ExceptionDB
	 */
	public List<Campo> regresaMetadatos(String nombreTabla)
			throws ExceptionDB {

		ArrayList<Campo> listaColumnas = new ArrayList<Campo>();
		try {
			if (conn == null)
				setConnection();
			DatabaseMetaData metaDatos = conn.getMetaData();
			// getColumns treats nombreTabla as a LIKE pattern, where "_" and "%" are wildcards.
			// Columns 4 and 6 are COLUMN_NAME and TYPE_NAME.
			ResultSet rs = metaDatos.getColumns(null, null, nombreTabla,
					null);
			while(rs.next()){
				Campo columna = new Campo();
				columna.setNombre(rs.getString(4));
				columna.setTipo(rs.getString(6));
				listaColumnas.add(columna);
			}
		}catch (SQLException e) {
			throw new ExceptionDB(
					120,
							"ConexionJDBC",
							"regresaMetadatos",
							"No se pudo ejecutar el query de la base de datos en ConexionJDBC.regresaMetadatos de >"+ this.infoConexion.getBase(), e);
		}finally{
			// Closes even on success, so the next call on this object reconnects.
			closeConnection();
		}
		return listaColumnas;

	}

	/**
	 * Ejecuta una lista de querys
	 * 
	 * @param lista
	 *            -Lista de querys
	 * @return resultado de la ejecucion
	 */
	public String ejecutaQueryLista(List<List<String>> lista) {
		try {

			if (conn == null)
				setConnection();
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarInfo(ConexionJDBC.class, LoggerPrincipal.TipoLog.INFO,
						"Modificando Base de Datos->" + this.infoConexion.getBase());
			}
			for(int n = 0;n < lista.size();n++){
				for(int m = 0;m < lista.get(n).size();m++){
						try {
							// Each statement commits on its own; a failure rolls back only that
							// statement, and the loop goes on with the next one.
							conn.setAutoCommit(false);

							if (stmt_query != null && !stmt_query.isClosed()) {
								stmt_query.close();
							}
							stmt_query = conn.createStatement();							
							stmt_query.execute(lista.get(n).get(m));
														
							conn.commit();
						} catch (Exception e) {																			
							if (Constantes.BITACORA_CRITICA) {
								LoggerPrincipal.registrarTraza(ConexionJDBC.class, LoggerPrincipal.TipoLog.ERROR,
										"Error al ejecutar la consulta en " + this.infoConexion.getBase(),
										e);
							}
							
							if(e instanceof FBSQLException){
								FBSQLException fbe = (FBSQLException) e;
								// Errors whose log text calls them already-existing objects or
								// primary key violations are logged as warnings; every other
								// FBSQLException is logged as an error.
								if(fbe.getErrorCode() == 335544351){
									if (Constantes.BITACORA_CRITICA) {
										LoggerPrincipal.registrarInfo(ConexionJDBC.class,
												LoggerPrincipal.TipoLog.WARNING,
												"ALREADY EXISTS-> "+ ((FBSQLException) e).getMessage()
																.replace('\n', ' ') + ", en el query >"
															+ lista.get(n).get(m));
									}
								} else if (fbe.getErrorCode() == 335544665) {
									if (Constantes.BITACORA_CRITICA) {
										LoggerPrincipal.registrarInfo(ConexionJDBC.class,
												LoggerPrincipal.TipoLog.WARNING,
												"VIOLACION DE LLAVE PRIMARIA-> " + fbe.getMessage()
																.replace('\n', ' ') + ", en el query >"
															+ lista.get(n).get(m));
									}
								} else{
									if(Constantes.BITACORA_CRITICA){												
										LoggerPrincipal.registrarTraza(ConexionJDBC.class,
												LoggerPrincipal.TipoLog.ERROR,
											"FBSQLException en el query >"+ lista.get(n).get(m), e);
									}
								}
							}else{
								if(lista.get(n).get(m).contains("TRIGGER")){
								}
								if(!(lista.get(n).get(m).contains("TRIGGER") && lista.get(n).get(m).contains("NEW_CHANGE"))){
									if (Constantes.BITACORA_CRITICA) {
										LoggerPrincipal.registrarTraza(ConexionJDBC.class,
										LoggerPrincipal.TipoLog.ERROR,
											"Ocurrió un error no se pudo ejecutar el query >"+ lista.get(n).get(m), e);
									}
								}
								if(lista.get(n).get(m).contains("NEW_CHANGE")){
									int quitado = lista.get(n).indexOf("SET GENERATOR NEW_CHANGE_ID TO 0;");
									if(quitado >= 0){
										lista.get(n).remove(quitado);
										if(quitado <= m){
											m--;
										}
									}
								}
							}
							conn.rollback();	
						}					
				}
			}			
		} catch (Exception e){
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(ConexionJDBC.class, LoggerPrincipal.TipoLog.ERROR,
						"Existe un error con la conexion de la base de datos " + this.infoConexion.getBase() + ", no se pueden crear los metadatos > ", e);
			}
			// Returns the exception message, which may be null, only when connecting fails.
			// Failures of individual statements still end in "ok".
			String string = e.getMessage();
			closeConnection();
			return string;
		} finally {
			// Runs after the catch has already closed; the second call finds every field null and
			// does nothing.
			closeConnection();
		}
		return "ok";
	}
	
	/**
	 * Regresa el objeto de Connection
	 * @return
	 */
	public Connection getConn() {
		return this.conn;
	}
	
	/**
	 * Ejecuta una conexion para pruebas
	 * @throws ClassNotFoundException 
	 * @throws SQLException 
	 */
	public void pruebaConexion() throws ClassNotFoundException, SQLException{
		// Connects with the same properties as setConnection, but raw exceptions propagate and the
		// connection stays open afterwards.
		if (conn == null){
			Class.forName("org.firebirdsql.jdbc.FBDriver");
			Properties props = new Properties();
			props.setProperty("user", infoConexion.getUsuario());
			props.setProperty("password", infoConexion.getPasswd());
			props.setProperty("encoding", "ISO8859_1");
	 
			conn = DriverManager.getConnection(infoConexion.getRutaBD(),props);
		}	
	}


	/**
	 * Regresa el nombre de la base de datos
	 * @return
	 */
	public String getBase() {
		return this.infoConexion.getBase();
	}
}

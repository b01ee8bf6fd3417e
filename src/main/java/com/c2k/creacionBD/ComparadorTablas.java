/*
 * Compares two lists of table definitions by table name and gathers the SQL needed to move the
 * original schema to the new one. A table in both lists is passed to TablaCambiav2.comparar, which
 * fills cambios and traspasos. A new table gets a CREATE TABLE built from the temporary
 * connection's catalog, and an original table missing from the new list gets a DROP. Callers set
 * both Consultas first and run buscarCambiosTablas before reading the getters, whose lists stay
 * null until then. llenarTablasMej then reloads the tables flagged in TACTUALIZACION.
 */
package com.c2k.creacionBD;

import com.c2k.conexion.ConexionJDBC;
import com.c2k.excepciones.C2kServerException;
import com.c2k.objetosBaseDatos.Tabla;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ComparadorTablas {
	
	/**
	 * Result lists, rebuilt on each run: nuevas holds CREATE statements, borrar DROP statements,
	 * and cambios and traspasos whatever comparar adds.
	 */
	List<String> nuevas;
	List<String> borrar;
	List<String> cambios;
	List<String> traspasos;
	
	/**
	 * consultaN reads and writes TACTUALIZACION, while consultaO goes to comparar and deletes and
	 * refills tables in llenarTablasMej.
	 */
	Consultas consultaN;
	Consultas consultaO;

	public void setConsultaN(Consultas consultaN) {
		this.consultaN = consultaN;
	}

	public void setConsultaO(Consultas consultaO) {
		this.consultaO = consultaO;
	}
	
	/**
	 * Set to true once any new table, change or drop is found and never set back to false here, so
	 * it stays true for later runs on the same instance.
	 */
	private boolean concambios = false;
	
	public void buscarCambiosTablas (ConexionJDBC conexionOriginal,ConexionJDBC connTemp,List<Tabla> listaNva,List<Tabla> listaOriginal) throws C2kServerException
	{
		Date inicio = new Date();
		List<String> tablasSistema = new ArrayList<String>();
		tablasSistema.add("TACTUALIZACION");
		tablasSistema.add("TRB_TABLE");
		tablasSistema.add("TRB_FIELD");
		Tabla tablaoriginal;
		cambios = new ArrayList<String>();
		try {
		nuevas = new ArrayList<String>();
		traspasos = new ArrayList<String>();
		for (Tabla tablanva:listaNva){
			// Matching is by exact table name only, so a renamed table counts as one drop plus one
			// new table.
			tablaoriginal = buscar(listaOriginal, tablanva);
			if (tablaoriginal != null){
				new TablaCambiav2().comparar(tablaoriginal,tablanva, conexionOriginal, cambios,traspasos,consultaO);
			}
			else{
				concambios=true;
				// Both name arguments are the same, so the statement recreates the table under its
				// own name.
				nuevas.add(crearTabla(connTemp, tablanva.getTblNombre(), tablanva.getTblNombre()).toString());
			}
		}
		// Must run before the size check below, since borrar is only created here.
		borrarTablas(consultaN, consultaO, listaNva, listaOriginal);
		
		if(cambios.size()>0||borrar.size()>0){
			concambios = true;
		}
		}  catch (C2kServerException e) {
			throw e;
		}
		System.out.println("fin cambios tablas "+inicio+" "+new Date());
	}


	/**
	 * Each original table whose name is absent from the new list gets a drop statement; for
	 * example, original A,B and new A give "drop table B;".
	 */
	public void borrarTablas(Consultas consultaN,Consultas consultaO,List<Tabla> listaNva,List<Tabla> listaOriginal) throws C2kServerException{
		borrar = new ArrayList<String>();
		
		for(int i = 0;i<listaOriginal.size();i++){
			
			if(buscar(listaNva, listaOriginal.get(i))==null){
				borrar.add("drop table "+listaOriginal.get(i).getTblNombre()+";");
			}
		}
	}
	
	/**
	 * Linear scan that returns the first table with an equal, case-sensitive name, or null if none
	 * has it.
	 */
	public  Tabla buscar(List<Tabla> lista,Tabla buscar){
		Iterator<Tabla> iterador = lista.iterator();
		Tabla tabla;
		while (iterador.hasNext() ){
			tabla = iterador.next();
			if (buscar.getTblNombre().equals(tabla.getTblNombre())){
				return tabla;
			}
		}
		return null;
	}
		
	// Builds the CREATE TABLE statement of a table from the Firebird system tables
	public StringBuffer crearTabla(ConexionJDBC conntemp, String tabla, String nombrenueva) throws C2kServerException { 
			
			
					// The table name is inlined with single quotes doubled, e.g. O'X becomes O''X,
					// and rows come back in column position order. When the field source contains
					// 'RDB', the type is spelled out from the field type codes; otherwise the
					// domain name is used as the type.
					String sql = "select R.RDB$RELATION_NAME AS tabla, "
							+ "R.RDB$FIELD_NAME            AS NombreColumna, "
							
			
			 + "iif(POSITION('RDB',R.RDB$FIELD_SOURCE)>0, CASE F.RDB$FIELD_TYPE WHEN 261  THEN 'BLOB SUB_TYPE '||RDB$FIELD_SUB_TYPE ||' SEGMENT SIZE '||RDB$SEGMENT_LENGTH WHEN 14  THEN 'CHAR ('||RDB$FIELD_LENGTH||')' WHEN 37  THEN 'VARCHAR  ('||RDB$FIELD_LENGTH||')' " +
			 "when 27 then  'DOUBLE PRECISION' "+
			 "when 10 then  'FLOAT' "+
			 "WHEN 16 then IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||F.RDB$FIELD_PRECISION||','||ABS(RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||F.RDB$FIELD_PRECISION||','||ABS(RDB$FIELD_SCALE)||')', " +
			 " 'BIGINT')) " +
			 "WHEN 8 then IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||F.RDB$FIELD_PRECISION||','||ABS(RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||F.RDB$FIELD_PRECISION||','||ABS(RDB$FIELD_SCALE)||')', "+
			" 'INTEGER')) " +
			 "WHEN 7 THEN IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||F.RDB$FIELD_PRECISION||','||ABS(RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||F.RDB$FIELD_PRECISION||','||ABS(RDB$FIELD_SCALE)||')', "+
			" 'SMALLINT')) WHEN 12 then 'DATE' WHEN 13 THEN 'TIME'" +
			  " WHEN 35 THEN  'TIMESTAMP' ELSE  'VARCHAR  ('||RDB$FIELD_LENGTH||')' END"
			+ " , R.RDB$FIELD_SOURCE) as dominio, F.RDB$COMPUTED_SOURCE as computado, "
			
			+ "R.RDB$DESCRIPTION           AS DescripcionColumna, "
			+ "R.RDB$DEFAULT_SOURCE         AS ValorPorDefecto, "
			+ "R.RDB$NULL_FLAG             AS ColumnaNoNula, "
			+ "F.RDB$FIELD_LENGTH          AS LongitudColumna, "
			+ "F.RDB$FIELD_PRECISION       AS PrecisionColumna, "
			+ "F.RDB$FIELD_SCALE           AS EscalaColumna, "
			+ "F.RDB$FIELD_TYPE  AS TipoColumna, "
			+ "F.RDB$FIELD_SUB_TYPE        AS SubTipoColumna, "
			+ "COLL.RDB$COLLATION_NAME     AS CollationColumna, "
			+ "CSET.RDB$CHARACTER_SET_NAME AS CharsetColumna "
			+ "FROM RDB$RELATION_FIELDS R "
			+ "LEFT JOIN   RDB$FIELDS F ON R.RDB$FIELD_SOURCE = F.RDB$FIELD_NAME "
			+ "LEFT JOIN             RDB$COLLATIONS COLL ON R.RDB$COLLATION_ID = COLL.RDB$COLLATION_ID and coll.RDB$CHARACTER_SET_ID=F.RDB$CHARACTER_SET_ID "
			+ "LEFT JOIN RDB$CHARACTER_SETS CSET ON F.RDB$CHARACTER_SET_ID = CSET.RDB$CHARACTER_SET_ID "
			+ "WHERE R.RDB$RELATION_NAME='"+String.valueOf(tabla).replace("'", "''")+"'  "
			+ "ORDER BY  R.RDB$FIELD_POSITION";
			ResultSet rscalc = conntemp.executeQuery(sql);
			StringBuffer sbCrear = new StringBuffer();
			sbCrear.append("create table ");
			sbCrear.append(nombrenueva+" (");
			try {
				
				// Each column appends its name, then either a COMPUTED BY expression or its type,
				// then the default source text, then "not null" when the flag is "1", then a
				// comma.
				while(rscalc.next()){
					sbCrear.append(rscalc.getString("NombreColumna")+" ");
					if(rscalc.getString("computado")!=null){
						sbCrear.append(" COMPUTED BY " + rscalc.getString("computado"));
					}
					else{
						sbCrear.append(rscalc.getString("dominio"));
					}
					if(rscalc.getString("ValorPorDefecto")!=null) {
						
						// The default is read as a blob from byte 1 over its full length and
						// decoded with the platform default charset.
						String algo = new String(rscalc.getBlob("ValorPorDefecto").getBytes(1, (int)rscalc.getBlob("ValorPorDefecto").length()));
						sbCrear.append(" "+algo);
					}
					if(rscalc.getString("ColumnaNoNula")!=null){
						
						if(rscalc.getString("ColumnaNoNula").equals("1")){
							sbCrear.append(" not null");
				
						}
					}
					
					sbCrear.append(",");
				}
			} catch (SQLException e) {
				e.printStackTrace();
				// The SQL error is wrapped with code 120 and the query text; the finally block
				// still closes the result set.
				throw new C2kServerException(120, "CompararTablas", "getMetaDatos", e, "Error al hacer la consulta "+sql);
			} finally {
				try {
					rscalc.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Cuts at the last comma to drop the trailing one, e.g. "create table T (ID INTEGER,N
			// DATE," becomes "create table T (ID INTEGER,N DATE" and then gets ");". With no
			// columns there is no comma, so lastIndexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			sbCrear = new StringBuffer(sbCrear.substring(0, sbCrear.lastIndexOf(",")));
			sbCrear.append(");");
			return sbCrear;
		}
	
	
	/**
	 * Returns the REEMPLAZAR value stored for one table, read through consultaN.
	 */
	public String buscarTipoActualizacion(String nombreTabla) throws C2kServerException{
		String sql = "SELECT REEMPLAZAR  FROM  TACTUALIZACION WHERE NOMBRE_TABLA='"+String.valueOf(nombreTabla).replace("'", "''")+"'";
		String resultado = consultaN.regresaString(sql);
		return resultado;
		
	}
	public  List<String> buscarActualizacion() throws C2kServerException{
		String sql = "SELECT NOMBRE_TABLA  FROM  TACTUALIZACION WHERE REEMPLAZAR=1 ";
		List<String> resultado = consultaN.consultaResultado(sql, 1);
		return resultado;
		
	}
	/**
	 * TACTUALIZACION inserts run first so that the flag query below can see them. Each table
	 * flagged REEMPLAZAR=1 is then emptied and refilled through consultaO from the insertsScript
	 * entry with the same key, so keys must match NOMBRE_TABLA exactly.
	 */
	public void llenarTablasMej(Map<String,List<String>> insertsScript ) throws C2kServerException{
		try {
			if (insertsScript.get("TACTUALIZACION")!=null&&insertsScript.get("TACTUALIZACION").size()>0){
				consultaN.ejecutaQueryLista(insertsScript.get("TACTUALIZACION"));
			}
			List<String> tablasCambian = buscarActualizacion();
			for (String tablanva:tablasCambian){
				consultaO.ejecuta("delete from "+tablanva);
				consultaO.ejecutaQueryLista(insertsScript.get(tablanva));
			}
		}  catch (C2kServerException e1) {
			throw e1;
		}
	
	}
	public List<String> getNuevas() {
		return nuevas;
	}
	public List<String> getBorrar() {
		return borrar;
	}
	public boolean isConcambios() {
		return concambios;
	}



	public List<String> getCambios() {
		return cambios;
	}
	
	
	

	public List<String> getTraspasos() {
		return traspasos;
	}

	/**
	 * The next buscarCambiosTablas call replaces this list with a new one.
	 */
	public void setTraspasos(List<String> traspasos) {
		this.traspasos = traspasos;
	}
	
}

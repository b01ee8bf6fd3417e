package com.c2k.objetosActualizacion;

import com.c2k.conexion.ConexionJDBC;
import com.c2k.creacionBD.Consultas;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosBaseDatos.Campo;
import com.c2k.objetosBaseDatos.Indice;
import com.c2k.objetosBaseDatos.Procedimiento;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so one instance can be shared; each method receives the Consultas helper or
 * ConexionJDBC it needs.
 */
public class ExtractorMetadatos {

	public ExtractorMetadatos() {
		super();
	}

	// Duplica las comillas simples para poder usar el valor dentro de un literal SQL
	private static String literalSql(String valor) {
		// Example: O'BRIEN becomes O''BRIEN, so the quote stays inside the literal. A null input
		// stays null, and string concatenation then writes it as the text null.
		return valor == null ? null : valor.replace("'", "''");
	}

	public List<String> listaNomDominios(Consultas consulta) throws C2kServerException {
		// POSITION returns 0 when 'RDB' is absent, so the filter keeps only user domains whose
		// names contain 'RDB' nowhere at all, not just those without the prefix.
		String sql = "select trim(rdb$field_name) as dominio from RDB$FIELDS WHERE RDB$SYSTEM_FLAG=0 AND POSITION('RDB',rdb$field_name)<1;";
		List<String> lista = consulta.consultaResultado(sql, 1);
		return lista;
	}

	public List<String> listaGeneradores(Consultas consulta) throws C2kServerException {
		// trim strips the trailing blanks of the fixed-width name column, so the names can be
		// compared and concatenated directly.
		String sqldominios = "SELECT trim(RDB$GENERATOR_NAME) as nombre  FROM RDB$GENERATORS WHERE RDB$SYSTEM_FLAG=0 ;";
		List<String> lista = consulta.consultaResultado(sqldominios, 1);
		return lista;
	}

	public List<String> listaTablas(Consultas consulta) throws C2kServerException {
		// A null view BLR excludes views, so only user base tables are returned.
		String sqldominios = "SELECT trim(RDB$RELATION_NAME) FROM RDB$RELATIONS WHERE rdb$view_blr is null AND RDB$SYSTEM_FLAG=0;";
		List<String> lista = consulta.consultaResultado(sqldominios, 1);
		return lista;
	}

	public List<String> listaVistas(Consultas consulta) throws C2kServerException {
		// RDB$VIEW_RELATIONS has one row per relation a view reads from, hence distinct. Unlike
		// the other lists, this one has no trim and no system-flag filter.
		String sqldominios = "SELECT distinct RDB$VIEW_NAME as nombre FROM RDB$VIEW_RELATIONS";
		List<String> lista = consulta.consultaResultado(sqldominios, 1);
		return lista;
	}

	public List<String> listaProcedimientos(Consultas consulta) throws C2kServerException {
		// Returns user procedure names only, trimmed like the other lists.
		String sqldominios = " SELECT trim(RDB$PROCEDURE_NAME) FROM RDB$PROCEDURES where RDB$SYSTEM_FLAG=0;";
		List<String> lista = consulta.consultaResultado(sqldominios, 1);
		return lista;
	}

	public List<String> listaTriggers(Consultas consulta) throws C2kServerException {
		// Returns every non-system trigger, including triggers that are not attached to a table.
		String sqldominios = "SELECT trim(RDB$TRIGGER_NAME) FROM RDB$TRIGGERS WHERE RDB$SYSTEM_FLAG=0;";
		List<String> lista = consulta.consultaResultado(sqldominios, 1);
		return lista;
	}

	public List<String> listaLlavesPrimarias(Consultas consulta) throws C2kServerException {
		// Includes keys whose names were generated by the engine (INTEG_...), which
		// crearLlavePrimaria later recreates without a name. Sorting by name keeps the output
		// stable between runs.
		String sql="SELECT trim(rdb$constraint_name) FROM  " + 
				"rdb$relation_constraints   as rc WHERE " + 
				" rc.rdb$constraint_type = 'PRIMARY KEY' order by rdb$constraint_name";
		List<String> lista = consulta.consultaResultado(sql, 1);
		return lista;
	}
	public List<String> listaLlavesForaneas(Consultas consulta) throws C2kServerException {
		// Has no system-flag filter; every referential constraint in the catalog is listed.
		String sql = "select trim(rdb$constraint_name)  from rdb$ref_constraints";
		List<String> lista = consulta.consultaResultado(sql, 1);
		return lista;
	}
	
public List<String> listaIndices(Consultas consulta) throws C2kServerException {
		
		// Unique indexes, including those backing primary keys and unique constraints, are left
		// out, as are foreign-key indexes and system indexes. What remains are plain user indexes.
		String sql = "SELECT trim(RDB$INDEX_NAME)  FROM RDB$INDICES  WHERE (RDB$UNIQUE_FLAG IS NULL or RDB$UNIQUE_FLAG=0) " + 
				" AND RDB$FOREIGN_KEY IS NULL and  rdb$system_flag=0;";
		List<String> lista = consulta.consultaResultado(sql, 1);
		return lista;
	}

/**
 * Builds an Indice model from the same catalog query that crearIndices uses. UPPER is applied only
 * to the stored name, so the caller must pass the name in upper case for it to match. The LEFT
 * JOIN to relation constraints with CONSTRAINT_TYPE IS NULL drops indexes that back a constraint.
 * With no matching rows, the Indice gets an empty table, an empty field list and an empty
 * expression.
 */
public Indice traerIndice(ConexionJDBC conn,String nombreIndice) throws ExceptionDB {
	ResultSet resultSet = null;
	try {
		Indice indice=new Indice();
		resultSet = conn.executeQuery("SELECT RDB$UNIQUE_FLAG,trim(RDB$INDICES.RDB$INDEX_NAME), RDB$INDICES.RDB$RELATION_NAME, RDB$INDEX_SEGMENTS.RDB$FIELD_NAME AS nombre," + 
				"          RDB$INDICES.RDB$DESCRIPTION AS description, iif(RDB$INDEX_TYPE=1,RDB$EXPRESSION_SOURCE,'') as computedby," + 
				"          (RDB$INDEX_SEGMENTS.RDB$FIELD_POSITION ) AS field_position" + 
				"     FROM RDB$INDEX_SEGMENTS LEFT JOIN RDB$INDICES ON RDB$INDICES.RDB$INDEX_NAME = RDB$INDEX_SEGMENTS.RDB$INDEX_NAME LEFT JOIN RDB$RELATION_CONSTRAINTS ON RDB$RELATION_CONSTRAINTS.RDB$INDEX_NAME = RDB$INDEX_SEGMENTS.RDB$INDEX_NAME" + 
				"    WHERE" + 
				"    UPPER(RDB$INDICES.RDB$INDEX_NAME)='"+literalSql(nombreIndice)+"'" + 
				"      AND RDB$RELATION_CONSTRAINTS.RDB$CONSTRAINT_TYPE IS NULL ORDER BY RDB$INDEX_SEGMENTS.RDB$FIELD_POSITION");
		List<String> listacampos=new ArrayList<String>();
		String banderau="";
		String tabla="";
		String expresion="";
		// Rows come ordered by segment position, so listacampos keeps the index column order. The
		// flag, table and expression are the same on every row, so the last row's values are the
		// ones kept.
		while(resultSet.next()) {
			listacampos.add(resultSet.getString("nombre"));
			banderau=resultSet.getString(1);
			tabla=resultSet.getString(3);
			expresion=resultSet.getString("computedby");
		}
		// The unique flag is read as text: "1" means unique, while null or "0" leaves the Indice
		// non-unique.
		if(banderau!=null&&banderau.equals("1")) {
			indice.setUnico(true);
		}
		indice.setTabla(tabla);
		indice.setNombre(nombreIndice);
		indice.setExpresion(expresion);
		indice.setCampos(listacampos);
		resultSet.close();
		 return indice;
	} catch (SQLException e) {
		e.printStackTrace();
		throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
	}
}
	
/**
 * Compares table and column by exact, case-sensitive equality with the stored names. Returns the
 * plain user indexes (non-unique, non-foreign-key, non-system) that have this column as one of
 * their segments, in any position.
 */
public List<String> buscarIndicexTablaCampo(String tabla,String campo,Consultas consulta) throws C2kServerException {
	String sql="SELECT     trim(RDB$INDICES.RDB$INDEX_NAME)   " + 
			"FROM RDB$INDICES\t" + 
			" inner join RDB$INDEX_SEGMENTS on RDB$INDICES.RDB$INDEX_NAME = RDB$INDEX_SEGMENTS.RDB$INDEX_NAME\t   " + 
			" WHERE (RDB$UNIQUE_FLAG IS NULL or RDB$UNIQUE_FLAG=0)\t   " + 
			" AND RDB$FOREIGN_KEY IS NULL and  rdb$system_flag=0 and" + 
			"\t    (RDB$FIELD_NAME = '"+literalSql(campo)+"')\t" + 
			" and        (RDB$RELATION_NAME = '"+literalSql(tabla)+"');";
	List<String> lista = consulta.consultaResultado(sql, 1);
	return lista;
}
	
/**
 * Runs one catalog query per domain name and produces one CREATE DOMAIN statement for each name
 * found. A name that does not exist adds nothing. The CASE turns the stored type code into type
 * text. For the integer codes, sub-type 1 gives NUMERIC, 2 gives DECIMAL and anything else gives
 * the plain integer type, with the stored scale negated. For example, precision 15 and scale -2
 * yield NUMERIC (15,2). Codes not listed fall back to VARCHAR of the stored length.
 */
public List<String> crearDominio(ConexionJDBC conn,List<String> dominios) throws ExceptionDB {
	String crear="";
	List<String> lista=new ArrayList<String>();
	for (String dominio : dominios) {
		ResultSet resultSet = null;
		try {
			resultSet = conn.executeQuery("select trim(rdb$field_name) as dominio, CASE F.RDB$FIELD_TYPE"
					+ "    WHEN 261  THEN 'BLOB SUB_TYPE '||RDB$FIELD_SUB_TYPE ||' SEGMENT SIZE '||RDB$SEGMENT_LENGTH"
					+ "    WHEN 14  THEN 'CHAR ('||RDB$FIELD_LENGTH||')'"
					+ "    WHEN 37  THEN 'VARCHAR  ('||RDB$FIELD_LENGTH||')'"
					+ "    when 27 then  'DOUBLE PRECISION'"
					+ "    when 10 then  'FLOAT'"
					+ "    WHEN 16 then IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',  'BIGINT'))"
					+ "    WHEN 8 then IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',  'INTEGER'))"
					+ "    WHEN 7 THEN IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',  'SMALLINT'))"
					+ "    WHEN 12 then 'DATE'"
					+ "    WHEN 13 THEN 'TIME'"
					+ "    WHEN 35 THEN  'TIMESTAMP'"
					+ "    ELSE  'VARCHAR  ('||RDB$FIELD_LENGTH||')'"
					+ " END AS field_type, RDB$FIELD_LENGTH as tamanio , RDB$FIELD_SUB_TYPE, RDB$FIELD_SCALE, RDB$DEFAULT_SOURCE   as omision  , RDB$NULL_FLAG as nulo, RDB$VALIDATION_SOURCE as checar, RDB$COLLATION_NAME as colacion "
					+ "from RDB$FIELDS"
					+ "  F LEFT JOIN RDB$COLLATIONS C ON C.RDB$CHARACTER_SET_ID=F.RDB$CHARACTER_SET_ID AND C.RDB$COLLATION_ID=F.RDB$COLLATION_ID WHERE rdb$field_name='"+literalSql(dominio)+"';");
			while(resultSet.next()) {
				// The name is wrapped in double quotes so its stored case is kept. Names that
				// begin with RDB are lowercased first.
				crear="CREATE DOMAIN \""+(resultSet.getString("dominio").startsWith("RDB")?resultSet.getString("dominio").toLowerCase():resultSet.getString("dominio"))+"\" AS "+ resultSet.getString("field_type");
				 // The stored default source and the check source are appended verbatim after a
				 // single space, so they carry whatever keyword text the catalog holds.
				 if(resultSet.getString("omision")!=null) {
					 crear+=" "+resultSet.getString("omision");
				 }
				 // getBoolean returns false for a SQL NULL, so only a set null flag adds NOT NULL.
				 if(resultSet.getBoolean("nulo")) {
					 crear+=" NOT NULL";
				 }
				 if(resultSet.getString("checar")!=null) {	 
					 crear+=" "+resultSet.getString("checar");
				 }
				 lista.add(crear);
			}
			resultSet.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
		}
	}
	
 return lista;
}

/**
 * Emits two statements per generator in input order: a CREATE and a SET ... TO 0. The recreated
 * generator therefore starts at zero, and actualizarGenerador can later move it to the table's
 * maximum.
 */
public List<String> crearGenerador(ConexionJDBC conn,List<String> generadores) throws ExceptionDB {
	String crear="";
	String crear2="";
	List<String> lista=new ArrayList<String>();
	for (String generador : generadores) {
		ResultSet resultSet = null;
		try {
			resultSet = conn.executeQuery("SELECT trim(RDB$GENERATOR_NAME) as nombre  FROM RDB$GENERATORS WHERE RDB$SYSTEM_FLAG=0 AND RDB$GENERATOR_NAME='"+literalSql(generador)+"' ;");
			while(resultSet.next()) {
				crear="CREATE GENERATOR "+resultSet.getString("nombre")+";";
				crear2=" SET GENERATOR "+resultSet.getString("nombre")+" TO 0";
			}
			resultSet.close();
			 lista.add(crear);
			 lista.add(crear2);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ExceptionDB(120, "ExtractMetadatos", "crearGenerador", "Error al ejecutar consulta", e);
		}
	}
	return lista;
}
/**
 * Joins the values exactly as given, with no quoting, so string values must arrive already quoted.
 * For example, [1, 2] becomes "in (1,2)": the last character, the trailing comma, is cut off and
 * ")" is added.
 */
public String listaIn( List<String> valores) {
	String in="in (";
	for (int i = 0; i < valores.size(); i++) {
		in+=valores.get(i)+",";
	}
	in=in.substring(0, in.length() - 1)+")";
	return in;
}
/**
 * Appends one CREATE OR ALTER VIEW statement to the caller's list. The column list comes from the
 * view's dependency rows, joined to its own fields and ordered by field position. The view source
 * is then appended directly after "as". The name is compared against the upper-cased stored name,
 * so it must be passed in upper case.
 */
public void crearVistas(ConexionJDBC conn,String nombreVista, List<String> lista) throws ExceptionDB {
	String crear="CREATE OR ALTER VIEW "+nombreVista+"(";
	ResultSet resultSet = null;
	try {
		resultSet = conn.executeQuery("SELECT trim(d.RDB$DEPENDENT_NAME) AS view_name, " + 
				" trim(r.RDB$FIELD_NAME) AS nombre " + 
				" FROM RDB$DEPENDENCIES d " + 
				" LEFT JOIN RDB$RELATION_FIELDS r ON d.RDB$DEPENDENT_NAME = r.RDB$RELATION_NAME " + 
				" AND d.RDB$FIELD_NAME = r.RDB$BASE_FIELD " + 
				" WHERE UPPER(d.RDB$DEPENDENT_NAME)='"+literalSql(nombreVista)+"' " + 
				" AND r.RDB$SYSTEM_FLAG = 0 " + 
				" AND d.RDB$DEPENDENT_TYPE = 1 " + 
				"\tORDER BY r.RDB$FIELD_POSITION");
		String listacampos="";
		while(resultSet.next()) {
			listacampos+=resultSet.getString("nombre")+",";
		}
		resultSet.close();
		// If no column rows were found, lastIndexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException. The SQLException handler does not catch it, so it
		// reaches the caller unwrapped.
		crear+=listacampos.substring(0, listacampos.lastIndexOf(","))+") as";
		resultSet = conn.executeQuery("SELECT trim(rdb$view_source)  FROM RDB$RELATIONS WHERE RDB$VIEW_SOURCE IS NOT NULL   AND UPPER(RDB$RELATION_NAME) = '"+literalSql(nombreVista)+"';");
		while(resultSet.next()) {
			crear+=resultSet.getString(1)+";";
		}
		resultSet.close();
		lista.add(crear);
	} catch (SQLException e) {
		e.printStackTrace();
		throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
	}
	
}

/**
 * Builds a stub version of each procedure: the real parameter signature with an empty body. If the
 * parameter's source domain name contains 'RDB', the CASE expands its type (see crearDominio);
 * otherwise the domain name itself becomes the type. The inner joins return no rows for a
 * procedure without parameters, which then yields just "CREATE OR ALTER PROCEDURE P as BEGIN
 * EXIT; END".
 */
public List<String> crearProcedimientoBlanco(ConexionJDBC conn,List<String> listaProcedimientos) throws ExceptionDB {
	List<String> lista=new ArrayList<String>();
	for (String proc : listaProcedimientos) {
		ResultSet resultSet = null;
		try {
			String cons="select trim(p.RDB$PROCEDURE_NAME) proc,trim(RDB$PARAMETER_NAME) parametro,IIF(POSITION('RDB',rdb$field_source)>0 ,"
					+ " CASE rdb$fields.RDB$FIELD_TYPE WHEN 261  THEN 'BLOB SUB_TYPE '||RDB$FIELD_SUB_TYPE ||' SEGMENT SIZE '||RDB$SEGMENT_LENGTH "
					+ "WHEN 14  THEN 'CHAR ('||RDB$FIELD_LENGTH||')' "
					+ "WHEN 37  THEN 'VARCHAR  ('||RDB$FIELD_LENGTH||')' "
					+ "when 27 then  'DOUBLE PRECISION' when 10 then  'FLOAT' "
					+ "WHEN 16 then IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',  'BIGINT')) "
					+ "WHEN 8 then IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',  'INTEGER')) "
					+ "WHEN 7 THEN IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',  'SMALLINT'))"
					+ " WHEN 12 then 'DATE' WHEN 13 THEN 'TIME' WHEN 35 THEN  'TIMESTAMP' ELSE  'VARCHAR  ('||RDB$FIELD_LENGTH||')' END ,rdb$field_source)  tipo_dato, "
					+ "rdb$parameter_type tipo,rdb$parameter_numbeR, RDB$PROCEDURE_SOURCE cuerpo from rdb$procedures p inner join rdb$procedure_parameters pp on p.RDB$PROCEDURE_NAME=pp.RDB$PROCEDURE_NAME "
					+ "inner join rdb$fields on rdb$fields.rdb$field_name = pp.rdb$field_source where  p.RDB$PROCEDURE_NAME='"+literalSql(proc)+"' "
					+ "ORDER BY rdb$parameter_type, rdb$parameter_numbeR;";
			resultSet = conn.executeQuery(cons);
			List<Campo> parametrosin=new ArrayList<Campo>();
			List<Campo> parametrosout=new ArrayList<Campo>();
			String cuerpo="";
			String listacampos="";
			String listacamposout="";
			while(resultSet.next()) {
				// Parameter type 0 is an input and 1 is an output. The query orders by type and
				// then by number, so each list keeps its declared order.
				if(resultSet.getString("tipo").equals("0")) {	
					parametrosin.add(new Campo(resultSet.getString("parametro"), resultSet.getString("tipo_dato"), 0, false));
					listacampos+=resultSet.getString("parametro")+" "+resultSet.getString("tipo_dato")+",";
				}
				if(resultSet.getString("tipo").equals("1")) {
					parametrosout.add(new Campo(resultSet.getString("parametro"), resultSet.getString("tipo_dato"), 0, false));
					listacamposout+=resultSet.getString("parametro")+" "+resultSet.getString("tipo_dato")+",";
				}
				 cuerpo=resultSet.getString("cuerpo");
			}
			resultSet.close();
			String crear="CREATE OR ALTER PROCEDURE "+proc;
			// For example, inputs A INTEGER and B VARCHAR (10) produce "(A INTEGER,B VARCHAR
			// (10))"; with no inputs, nothing is added.
			crear+= (listacampos.length()>0?"("+listacampos.substring(0, listacampos.lastIndexOf(",")) +")":"");
		    // A procedure with outputs gets SUSPEND so it stays selectable. Without outputs, the
		    // body is just EXIT.
		    if(listacamposout.length()>0) {
				 crear+=" RETURNS ("+listacamposout.substring(0, listacamposout.lastIndexOf(","))+")";
				 crear+=" as BEGIN  SUSPEND; END";
			 }else {
				 crear+=" as BEGIN  EXIT; END";
			 }
			 lista.add(crear);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
		}
	}
 	
	return lista;
}
/**
 * Appends one CREATE INDEX statement to the caller's list, using the same query and name-case rule
 * as traerIndice. For example, unique flag 1 on table T with segments A and B gives "CREATE UNIQUE
 * INDEX IX ON T (A,B);", with names written as the catalog returns them.
 */
public void crearIndices(ConexionJDBC conn,String nombreIndice, List<String> lista) throws ExceptionDB {
	String crear="CREATE ";
	ResultSet resultSet = null;
	try {
		resultSet = conn.executeQuery("SELECT RDB$UNIQUE_FLAG,trim(RDB$INDICES.RDB$INDEX_NAME), RDB$INDICES.RDB$RELATION_NAME, RDB$INDEX_SEGMENTS.RDB$FIELD_NAME AS nombre," + 
				"          RDB$INDICES.RDB$DESCRIPTION AS description, iif(RDB$INDEX_TYPE=1,RDB$EXPRESSION_SOURCE,'') as computedby," + 
				"          (RDB$INDEX_SEGMENTS.RDB$FIELD_POSITION ) AS field_position" + 
				"     FROM RDB$INDEX_SEGMENTS LEFT JOIN RDB$INDICES ON RDB$INDICES.RDB$INDEX_NAME = RDB$INDEX_SEGMENTS.RDB$INDEX_NAME LEFT JOIN RDB$RELATION_CONSTRAINTS ON RDB$RELATION_CONSTRAINTS.RDB$INDEX_NAME = RDB$INDEX_SEGMENTS.RDB$INDEX_NAME" + 
				"    WHERE" + 
				"    UPPER(RDB$INDICES.RDB$INDEX_NAME)='"+literalSql(nombreIndice)+"'" + 
				"      AND RDB$RELATION_CONSTRAINTS.RDB$CONSTRAINT_TYPE IS NULL ORDER BY RDB$INDEX_SEGMENTS.RDB$FIELD_POSITION");
		String listacampos="";
		String banderau="";
		String tabla="";
		String expresion="";
		while(resultSet.next()) {
			listacampos+=resultSet.getString("nombre")+",";
			banderau=resultSet.getString(1);
			tabla=resultSet.getString(3);
			expresion=resultSet.getString("computedby");
		}
		if(banderau!=null&&banderau.equals("1")) {
			 crear+="UNIQUE ";
		}
		crear+="INDEX "+nombreIndice+" ON "+tabla;
		// computedby is '' or NULL when there is no expression, so the column list is used only in that case.
		// With no rows, listacampos is empty and the substring call throws.
		if(expresion!=null&&!expresion.equals("")) {
			crear+=" computed by ("+expresion+")";
		}else {
			crear+=" ("+listacampos.substring(0, listacampos.lastIndexOf(","))+");";
		}
		resultSet.close();
		lista.add(crear);
	} catch (SQLException e) {
		e.printStackTrace();
		throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
	}
}

/**
 * Each entry is a primary-key constraint name, not a table name. For each one, the key columns are
 * collected in position order along with the table and the backing index. For example, PK_CLI on
 * CLIENTES(ID) with index PK_CLI gives "ALTER TABLE CLIENTES ADD CONSTRAINT PK_CLI PRIMARY KEY
 * (ID)USING INDEX PK_CLI ;".
 */
public List<String> crearLlavePrimaria(ConexionJDBC conn,List<String> listaTablas) throws ExceptionDB {
	List<String> lista=new ArrayList<String>();
	for (String nombreLlave : listaTablas) {
		ResultSet resultSet = null;
		try {
			resultSet = conn.executeQuery("Select trim(rc.rdb$relation_name) tabla, " + 
					" trim(s.rdb$index_name) nombre," + 
					"trim(rdb$field_name) campo" + 
					"\tFrom rdb$index_segments s LEFT JOIN rdb$relation_constraints rc ON (rc.rdb$index_name = s.rdb$index_name) " + 
					"Where rdb$constraint_name = '"+literalSql(nombreLlave)+"' and rc.rdb$constraint_type = 'PRIMARY KEY' order by rdb$field_position");
			String listacampos="";
			String tabla="";
			String indice="";
			// The table and index name repeat on every segment row; only the column list
			// accumulates.
			while(resultSet.next()) {
				listacampos+=resultSet.getString("campo")+",";
				tabla=resultSet.getString("tabla");
				indice=resultSet.getString("nombre");
			}
			String crear="ALTER TABLE "+tabla+" ADD CONSTRAINT ";
			// los nombres INTEG_ los genera el motor, la llave se crea sin nombre
			if(nombreLlave.contains("INTEG_")) {
				nombreLlave="";
				crear="ALTER TABLE "+tabla+" ADD ";
			}
			crear+=nombreLlave+" PRIMARY KEY (";
			// If the constraint name matches nothing, listacampos is empty and this substring
			// throws outside the SQLException handler.
			crear+=listacampos.substring(0, listacampos.lastIndexOf(","))+")";
			// After at least one row, indice holds the segment row's index name, so the USING
			// INDEX clause names the index that backed the key in the source.
			if(indice!=null) {
				crear+= "USING INDEX "+indice+" ;";
			}
			resultSet.close();
			lista.add(crear);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
		}
	}
	return lista;
}

/**
 * Produces one DROP CONSTRAINT statement per primary-key name, looking up the owning table first.
 * A name with no match leaves tabla empty, and the statement is still added as "ALTER TABLE  drop
 * CONSTRAINT X;".
 */
public List<String> eliminarLlaveP(ConexionJDBC conn,List<String> listaLlave) throws ExceptionDB {
	List<String> lista=new ArrayList<String>();
	for (String nombreLlave : listaLlave) {
		ResultSet resultSet = null;
		try {
			resultSet = conn.executeQuery("Select trim(rc.rdb$relation_name) tabla From "+
					" rdb$relation_constraints rc Where rdb$constraint_name = '"+literalSql(nombreLlave)+"' and rc.rdb$constraint_type = 'PRIMARY KEY'");
			String tabla="";
			while(resultSet.next()) {
				tabla=resultSet.getString("tabla");
			}
			String crear="ALTER TABLE "+tabla+" drop CONSTRAINT "+nombreLlave+";";
			
			resultSet.close();
			lista.add(crear);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
		}
	}
	return lista;
}
/**
 * Works like eliminarLlaveP, but finds the child table through the referential constraint joined
 * to its relation constraint. A name with no match still yields a statement with an empty table.
 */
public List<String> eliminarLlaveF(ConexionJDBC conn,List<String> listaLlave) throws ExceptionDB {
	List<String> lista=new ArrayList<String>();
	for (String nombreLlave : listaLlave) {
		ResultSet resultSet = null;
		try {
			resultSet = conn.executeQuery("select  trim(rcc.rdb$relation_name) AS tabla ,rc.rdb$constraint_name AS fk_name from rdb$ref_constraints AS rc "
					+ "inner join rdb$relation_constraints AS rcc on rc.rdb$constraint_name = rcc.rdb$constraint_name "
					+ "where    rc.rdb$constraint_name  ='"+literalSql(nombreLlave)+"';");
			String tabla="";
			while(resultSet.next()) {
				tabla=resultSet.getString("tabla");
			}
			String crear="ALTER TABLE "+tabla+" drop CONSTRAINT "+nombreLlave+";";
			
			resultSet.close();
			lista.add(crear);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
		}
	}
	return lista;
}
/**
 * Pairs each child key column with the parent key column at the same field position, so composite
 * keys line up column by column. For example, FK_DET from DETALLE(ID_CAB) to CABECERA(ID) with
 * update rule CASCADE and delete rule RESTRICT gives "ALTER TABLE DETALLE ADD CONSTRAINT FK_DET
 * FOREIGN KEY (ID_CAB) REFERENCES CABECERA(ID) ON UPDATE CASCADE ON DELETE NO ACTION".
 */
public List<String> crearLlaveForanea(ConexionJDBC conn,List<String> listaLlaves) throws ExceptionDB {
	List<String> lista=new ArrayList<String>();
	for (String nombreLlave : listaLlaves) {
		ResultSet resultSet = null;
		try {
			resultSet = conn.executeQuery(""
					+ "select trim(rcc.rdb$relation_name) AS child_table,trim(rc.rdb$constraint_name) AS nombre, "
					+ "trim(isc.rdb$field_name) AS child_column, "
					+ "trim(rcp.rdb$relation_name) AS parent_table, "
					+ "trim(isp.rdb$field_name) AS parent_column, "
					+ "trim(rc.rdb$delete_rule) AS delete_rule, "
					+ "trim(rc.rdb$update_rule) AS update_rule "
					+ "from rdb$ref_constraints AS rc "
					+ "inner join rdb$relation_constraints AS rcc "
					+ "on rc.rdb$constraint_name = rcc.rdb$constraint_name "
					+ "inner join rdb$index_segments AS isc on rcc.rdb$index_name = isc.rdb$index_name "
					+ "inner join rdb$relation_constraints AS rcp on rc.rdb$const_name_uq  = rcp.rdb$constraint_name "
					+ "inner join rdb$index_segments AS isp "
					+ "on rcp.rdb$index_name = isp.rdb$index_name and isp.rdb$field_position = isc.rdb$field_position where    rc.rdb$constraint_name  ='"+literalSql(nombreLlave)+"' order by isc.rdb$field_position;");
			String listacampos="";
			String listacamposPadre="";
			String crear="";
			String crear2="";
			String crear3="";
			String crear4="";
			while(resultSet.next()) {
				listacampos+=resultSet.getString("child_column")+",";
				listacamposPadre+=resultSet.getString("parent_column")+",";
				// The table, name and rule parts are the same on every row and are simply
				// reassigned; only the two column lists grow across rows.
				crear="ALTER TABLE "+resultSet.getString("child_table")+" ADD CONSTRAINT ";
				 crear2=resultSet.getString("nombre")+" FOREIGN KEY (";
				 crear3=") REFERENCES "+resultSet.getString("parent_table")+"(";
				 // An update rule of RESTRICT is left out, and a delete rule of RESTRICT is
				 // written as NO ACTION. Any other rule text is written verbatim.
				 crear4=")"+(resultSet.getString("update_rule").equals("RESTRICT")?"":" ON UPDATE "+resultSet.getString("update_rule"))+" ON DELETE "+(resultSet.getString("delete_rule").equals("RESTRICT")?"NO ACTION":resultSet.getString("delete_rule"));
			
			}
			crear+=crear2+listacampos.substring(0, listacampos.lastIndexOf(","))+crear3+
					listacamposPadre.substring(0, listacamposPadre.lastIndexOf(","))+crear4;
			resultSet.close();
			lista.add(crear);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
		}
	}
	return lista;
}
/**
 * Finds the foreign keys whose referenced parent key includes column columna of table tabla, using
 * exact stored-name equality. Only the statement built from the last row read is returned, with no
 * ORDER BY, and an empty string means no match. Segments are not aligned by position here, so a
 * composite key gives one row per child segment.
 */
public String eliminarLlaveForaneaxcolumna(ConexionJDBC conn,String columna,String tabla) throws ExceptionDB {
	String crear="";
	ResultSet resultSet = null;
	try {
		String sql="select trim(rcc.rdb$relation_name) AS child_table,trim(rc.rdb$constraint_name) AS nombre, trim(isc.rdb$field_name) AS child_column, trim(rcp.rdb$relation_name) AS parent_table,"
				+ " trim(isp.rdb$field_name) AS parent_column from rdb$ref_constraints AS rc inner join rdb$relation_constraints AS rcc "
				+ "                         on rc.rdb$constraint_name = rcc.rdb$constraint_name inner join rdb$index_segments AS isc "
				+ "                         on rcc.rdb$index_name = isc.rdb$index_name inner join rdb$relation_constraints AS rcp on rc.rdb$const_name_uq  = rcp.rdb$constraint_name inner join rdb$index_segments AS isp on rcp.rdb$index_name = isp.rdb$index_name "
				+ "where isp.rdb$field_name  ='"+literalSql(columna)+"' and rcp.rdb$relation_name='"+literalSql(tabla)+"';";
		resultSet = conn.executeQuery(sql);
		while(resultSet.next()) {
			crear="ALTER TABLE "+resultSet.getString("child_table")+" DROP CONSTRAINT "+resultSet.getString("nombre")+";";
		}
		resultSet.close();
		return crear;
	} catch (Exception e) {
		e.printStackTrace();
		throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
	}
	
}
	
/**
 * Collects each procedure's parameters and source into a Procedimiento instead of DDL text. A
 * parameter declared from a table column keeps the form "TYPE OF COLUMN T.C"; other parameters are
 * typed as in crearProcedimientoBlanco. Because of the inner joins, a procedure without parameters
 * gets empty lists and an empty body string rather than its source.
 */
public List<Procedimiento> listaProcedimientosTypeof(ConexionJDBC conn,List<String> listaProcedimientos) throws ExceptionDB {
	List<Procedimiento> lista=new ArrayList<Procedimiento>();
	for (String proc : listaProcedimientos) {
		ResultSet resultSet = null;
		try {
			String cons="select trim(p.RDB$PROCEDURE_NAME) proc,trim(RDB$PARAMETER_NAME) parametro,"
					+ " IIF(pp.rdb$field_name is null,IIF(POSITION('RDB',rdb$field_source)>0 ,"
					+ " CASE rdb$fields.RDB$FIELD_TYPE WHEN 261  THEN 'BLOB SUB_TYPE '||RDB$FIELD_SUB_TYPE ||' SEGMENT SIZE '||RDB$SEGMENT_LENGTH "
					+ "WHEN 14  THEN 'CHAR ('||RDB$FIELD_LENGTH||')' "
					+ "WHEN 37  THEN 'VARCHAR  ('||RDB$FIELD_LENGTH||')' "
					+ "when 27 then  'DOUBLE PRECISION' when 10 then  'FLOAT' "
					+ "WHEN 16 then IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',  'BIGINT')) "
					+ "WHEN 8 then IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',  'INTEGER')) "
					+ "WHEN 7 THEN IIf (RDB$FIELD_SUB_TYPE=1,'NUMERIC ('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',IIF(RDB$FIELD_SUB_TYPE=2,'DECIMAL('||RDB$FIELD_PRECISION||','||(-RDB$FIELD_SCALE)||')',  'SMALLINT'))"
					+ " WHEN 12 then 'DATE' WHEN 13 THEN 'TIME' WHEN 35 THEN  'TIMESTAMP' ELSE  'VARCHAR  ('||RDB$FIELD_LENGTH||')' END ,rdb$field_source), 'TYPE OF COLUMN '||trim(pp.rdb$relation_name)||'.' ||trim(pp.rdb$field_name))  tipo_dato, "
					+ "rdb$parameter_type tipo,rdb$parameter_numbeR, RDB$PROCEDURE_SOURCE cuerpo from rdb$procedures p inner join rdb$procedure_parameters pp on p.RDB$PROCEDURE_NAME=pp.RDB$PROCEDURE_NAME "
					+ "inner join rdb$fields on rdb$fields.rdb$field_name = pp.rdb$field_source where  p.RDB$PROCEDURE_NAME='"+literalSql(proc)+"' "
					+ "ORDER BY rdb$parameter_type, rdb$parameter_numbeR;";
			resultSet = conn.executeQuery(cons);
			List<Campo> parametrosin=new ArrayList<Campo>();
			List<Campo> parametrosout=new ArrayList<Campo>();
			String cuerpo="";
			while(resultSet.next()) {
				if(resultSet.getString("tipo").equals("0")) {	
					parametrosin.add(new Campo(resultSet.getString("parametro"), resultSet.getString("tipo_dato"), 0, false));
				}
				if(resultSet.getString("tipo").equals("1")) {
					parametrosout.add(new Campo(resultSet.getString("parametro"), resultSet.getString("tipo_dato"), 0, false));
				}
				 // The source is the same on every parameter row, so the last row's copy is kept.
				 cuerpo=resultSet.getString("cuerpo");
			}
			Procedimiento oproc=new Procedimiento();
			oproc.setNombre(proc);
			oproc.setParametrosin(parametrosin);
			oproc.setParametrosout(parametrosout);
			oproc.setCuerpo(cuerpo);
			resultSet.close();
			lista.add(oproc);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
		}
	}
	return lista;
}
	/**
	 * Trigger type codes not listed in the CASE produce NULL, which is concatenated as the text
	 * "null". Returns one CREATE TRIGGER statement per trigger that is not a system one.
	 */
	public List<String> crearTriggers(ConexionJDBC conn) throws ExceptionDB {
	String crear="";
	ResultSet resultSet = null;
	List<String> lista=new ArrayList<String>();
	try {
		resultSet = conn.executeQuery(" SELECT trim(RDB$TRIGGER_NAME) AS trigger_name, trim(RDB$RELATION_NAME) AS table_name, CASE RDB$TRIGGER_INACTIVE" + 
				" WHEN 1 THEN 'INACTIVE' ELSE 'ACTIVE' END AS trigger_active, CASE RDB$TRIGGER_TYPE " + 
				" WHEN 1 THEN 'before insert'   WHEN 2 THEN 'after insert'" + 
				" WHEN 3 THEN 'before update' WHEN 4 THEN 'after update'" + 
				" WHEN 5 THEN 'before delete' WHEN 6 THEN 'after delete'" + 
				" WHEN 17 THEN 'before insert or update' WHEN 18 THEN 'after insert or update'" + 
				" WHEN 25 THEN 'before insert or delete' WHEN 26 THEN 'after insert or delete'" + 
				" WHEN 27 THEN 'before update or delete' WHEN 28 THEN 'after update or delete'" + 
				" WHEN 113 THEN 'before insert or update or delete' WHEN 114 THEN 'after insert or update or delete'" + 
				" END AS trigger_event, RDB$TRIGGER_SEQUENCE as trig_position, RDB$TRIGGER_SOURCE AS trigger_body," + 
				" RDB$DESCRIPTION AS trigger_comment FROM RDB$TRIGGERS WHERE RDB$SYSTEM_FLAG=0;");
		while(resultSet.next()) {
			// For example, trigger TR_A on table T with type 1 and sequence 0 gives "CREATE
			// TRIGGER TR_A FOR T before insert POSITION 0 " followed by its source.
			crear="CREATE TRIGGER "+resultSet.getString("trigger_name")+" FOR "+resultSet.getString("table_name")+" "+
		             resultSet.getString("trigger_event")+" POSITION "+resultSet.getString("trig_position")+" "+resultSet.getString("trigger_body")+"";
			 lista.add(crear);
		}
		resultSet.close();
	} catch (SQLException e) {
		e.printStackTrace();
		throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
	}
	return lista;
	
}

	/**
	 * Each array holds {sequence name, column, table}. The method reads max(column) from the table
	 * and restarts the sequence at that value. For example, {"GEN_ID","ID","CLIENTES"} with a
	 * maximum of 57 runs "ALTER SEQUENCE GEN_ID RESTART WITH 57". The names are concatenated
	 * unquoted. Processing stops at the first failure, and any restarts already executed stay
	 * applied.
	 */
	public void actualizarGenerador(ConexionJDBC conn,List<String[]> generadores) throws ExceptionDB {
			int id=0;
		try {
			for (String[] generador : generadores) {
				ResultSet rs=conn.executeQuery("SELECT max("+generador[1]+") total FROM "+generador[2]+";");
				// The aggregate always returns one row. On an empty table max is NULL, and getInt
				// turns that into 0, so the sequence restarts at 0.
				while(rs.next()){
					id=rs.getInt("total");
				}
				String sql="ALTER SEQUENCE "+generador[0]+" RESTART WITH "+id;	
			    rs.close();
			    // The reading result set is closed before the ALTER runs on the same connection.
			    conn.execute(sql);
			}
		
		} catch (Exception e) {	
			throw new ExceptionDB(120, " ExtractorMetadatos", "actualizarGenerador", " Error al ejecutar consulta", e);
		}
	}

}

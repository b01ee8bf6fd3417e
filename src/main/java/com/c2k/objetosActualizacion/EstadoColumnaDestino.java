/*
 * Base of the per-column copy strategies: each subclass reads one column from a source result set
 * and binds it, converted or unchanged, to one parameter of an insert. Subclasses compare the
 * constants against the column's original type in switch statements.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;
import com.c2k.excepciones.C2kServerException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class EstadoColumnaDestino {
	static final String CHAR="CHAR";
	static final String VARCHAR="VARCHAR";
	static final String INTEGER="INTEGER";
	static final String SMALL="SMALLINT";
	static final String DATE="DATE";
	static final String TIME="TIME";
	static final String TIMESTAMP="TIMESTAMP";
	static final String BLOB="BLOB";
	static final String BLOB_SUB_TYPE_1="BLOB SUB_TYPE 1";
	static final String BLOB_SUB_TYPE_0="BLOB SUB_TYPE 0";
	static final String BIGINT="BIGINT";	
	static final String DOUBLE="DOUBLE PRECISION";
	static final String FLOAT="FLOAT";
	static final String NUMERIC="NUMERIC";
	static final String DECIMAL="DECIMAL";
	
	/**
	 * cont is the 1-based parameter index in insert, and nombrecol names the column read from rs.
	 */
	public abstract void insertarDato(PreparedStatement insert,ColumnaActualizada campo, ResultSet rs,String nombrecol, int cont) throws SQLException, C2kServerException;
	
}

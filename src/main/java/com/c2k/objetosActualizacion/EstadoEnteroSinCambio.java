/*
 * Copies a source integer column unchanged as a long. Since getLong gives 0 for SQL NULL, wasNull
 * decides whether NULL or the value is bound.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EstadoEnteroSinCambio extends EstadoColumnaDestino {
	
	@Override
	public void insertarDato(PreparedStatement insert, ColumnaActualizada campo, ResultSet rs, String nombrecol,	int cont) throws SQLException {
		Long vall= rs.getLong(nombrecol);
		if((rs.wasNull())||(vall==null)){
			insert.setNull(cont,java.sql.Types.NULL);
		}else{
			insert.setLong(cont,vall);
		}
	}
}

/*
 * Copies a source timestamp column into a timestamp parameter unchanged; getTimestamp reads a null
 * column as null, which is then bound.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TimeStampSinCambio extends EstadoColumnaDestino {

	@Override
	public void insertarDato(PreparedStatement insert,ColumnaActualizada campo, ResultSet rs,String nombrecol,int cont) throws SQLException{
			insert.setTimestamp(cont,rs.getTimestamp(nombrecol));
	}
}

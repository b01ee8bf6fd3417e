/*
 * Copies a source date column into a date parameter unchanged, reading it with getDate so a null
 * column binds null.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EstadoDateSinCambio extends EstadoColumnaDestino {

	@Override
	public void insertarDato(PreparedStatement insert,ColumnaActualizada campo, ResultSet rs,String nombrecol,int cont) throws SQLException{
			insert.setDate(cont,rs.getDate(nombrecol));
	}

}

/*
 * Copies a source column into a string parameter with no conversion, so a null read from the
 * result set is bound as null.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EstadoCadenaSinCambio extends EstadoColumnaDestino {

	@Override
	public void insertarDato(PreparedStatement insert,ColumnaActualizada campo, ResultSet rs,String nombrecol, int cont) throws SQLException{
		insert.setString(cont,rs.getString(nombrecol));
	}

}

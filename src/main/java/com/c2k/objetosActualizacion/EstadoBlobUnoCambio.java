/*
 * Copies a text blob by reading the source value as a string and binding it unchanged. A SQL NULL
 * comes back as null from getString and is passed straight on.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EstadoBlobUnoCambio extends EstadoColumnaDestino {

	@Override
	public void insertarDato(final PreparedStatement insert, final ColumnaActualizada campo, final ResultSet rs, final String nombrecol, final int cont) throws SQLException {
		insert.setString(cont, rs.getString(nombrecol));
	}

}

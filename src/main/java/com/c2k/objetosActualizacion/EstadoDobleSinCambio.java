/*
 * Copies a source double column unchanged. Because getDouble returns 0 for SQL NULL, wasNull is
 * checked so that such a column binds NULL instead of zero.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EstadoDobleSinCambio extends EstadoColumnaDestino {


	@Override
	public void insertarDato(PreparedStatement insert,ColumnaActualizada campo, ResultSet rs, String nombrecol,int cont) throws SQLException{
			Double val=null;			
				val=rs.getDouble(nombrecol);
			if((rs.wasNull())||(val==null)){
				insert.setNull(cont,java.sql.Types.DOUBLE);
			}else{
				insert.setDouble(cont,val);
			}
	}
}

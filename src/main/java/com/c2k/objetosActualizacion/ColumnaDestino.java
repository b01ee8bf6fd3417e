/*
 * Delegates the binding of one source value into an insert to the EstadoColumnaDestino strategy
 * picked by ColumnaDestinoFactory, and turns any SQLException into a C2kServerException.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;
import com.c2k.excepciones.C2kServerException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ColumnaDestino {
	
	/**
	 * Must be set before insertarDato is called. The factory sets it for every type it accepts.
	 */
	EstadoColumnaDestino estado;
	
	public void setEstado(EstadoColumnaDestino estado) {
		this.estado = estado;
	}
	
	public void insertarDato(PreparedStatement insert, ColumnaActualizada campo, ResultSet rs, String nombrecol, int cont) throws C2kServerException {
		try {
			estado.insertarDato(insert, campo, rs, nombrecol, cont);
			
		}
		catch (SQLException ex) {
			throw new C2kServerException("ColumnaDestino", "insertarDato", ex, "Error al preparar insert");
		}
	}

}

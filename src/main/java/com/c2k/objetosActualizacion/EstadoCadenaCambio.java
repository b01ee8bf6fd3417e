/*
 * Copies one source column into a string parameter of the insert. The column's name and types are
 * printed to standard output first. The text is shortened to the destination size when the
 * original size is known and larger.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EstadoCadenaCambio extends EstadoColumnaDestino {

	@Override
	public void insertarDato(PreparedStatement insert,ColumnaActualizada campo, ResultSet rs,String nombrecol, int cont) throws SQLException{
		System.out.println(campo.getNombre()+" "+campo.getTipoDestino()+" "+campo.getTipoOriginal());
		System.out.println(nombrecol+" ");
		insert.setString(cont,convierteACadena(campo.getTamannoOriginal(),rs.getString(nombrecol),campo.getTamannoDestino()));
	}

	/**
	 * Returns null for null input. With original size 10, destination 4 and value "abcdefgh", the
	 * result is "abcd". An original size of 0 leaves the value whole.
	 */
	public String convierteACadena(int tamanioOrig,String valor,int tamanioDes){
		if(valor==null){
			return null;
		}
		
		String regreso=valor;
		
		if((tamanioOrig!=0)&&(tamanioOrig>tamanioDes)){
			regreso=valor.substring(0,Math.min(tamanioDes,valor.length()));
		}
		
		return regreso;
	}
	
}

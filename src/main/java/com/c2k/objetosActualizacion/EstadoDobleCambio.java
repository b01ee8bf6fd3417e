/*
 * Converts a source column to a double parameter. The value is read as text, parsed according to
 * its original type, and bound either as a double or as SQL NULL.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;
import com.c2k.excepciones.C2kServerException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EstadoDobleCambio extends EstadoColumnaDestino {

	
	@Override
	public void insertarDato(PreparedStatement insert,ColumnaActualizada campo, ResultSet rs,String nombrecol, int cont) throws SQLException, C2kServerException{
		Double val=null;			
			val=convierteADoble(campo.getTipoOriginal(),rs.getString(nombrecol));
		// Binds NULL both when the column was null and when the conversion gave null, such as for
		// blank text.
		if((rs.wasNull())||(val==null)){
			insert.setNull(cont,java.sql.Types.DOUBLE);
		}else{
			insert.setDouble(cont,val);
		}
}
	
	/**
	 * Text equal to "" or " " yields null. Numeric and text types parse directly, and a
	 * NumberFormatException from unparsable text propagates. DATE, TIME, TIMESTAMP, BLOB and
	 * BIGINT throw code 601, and an original type matching no case returns null.
	 */
	public Double convierteADoble(String tipoDatoOrig,String valor) throws C2kServerException{
		Double regreso =null;
		if(valor==null){
			return null;
		}
		switch(tipoDatoOrig){
			case CHAR:
			case VARCHAR:{
				if(!valor.equals("")&&!valor.equals(" ")){
					regreso=Double.parseDouble(valor);
				}else{
					regreso=null;
				}
				break;
			}
			case INTEGER:
			case SMALL:{
					regreso=Double.parseDouble(valor);
				break;
			}
			case DOUBLE:
			case FLOAT:
			case NUMERIC:
			case DECIMAL:{
					regreso=Double.parseDouble(valor);
				break;
			}
			case DATE:
			case TIME:
			case TIMESTAMP:
			case BLOB:
			case BIGINT:{
				throw new C2kServerException(601,"EstadoDobleCambio","convierteaDoble",null,"Error en traspaso de blob/bigint doble");
			}
			}
		return regreso;
	}
	
}

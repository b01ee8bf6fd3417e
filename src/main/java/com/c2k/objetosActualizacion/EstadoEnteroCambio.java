/*
 * Converts a source column to a long parameter. The value is read as text, converted by original
 * type in convierteaLong, and bound with setLong, or as NULL when the column or the result is
 * null. Source types that cannot be converted are logged when BITACORA_CRITICA is on and raised as
 * C2kServerException with code 601.
 */
package com.c2k.objetosActualizacion;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.ColumnaActualizada;
import com.c2k.excepciones.C2kServerException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EstadoEnteroCambio extends EstadoColumnaDestino {

	@Override
	public void insertarDato(PreparedStatement insert,ColumnaActualizada campo, ResultSet rs,String nombrecol, int cont) throws SQLException, C2kServerException{
		Long vall= convierteaLong(campo.getTipoOriginal(),rs.getString(nombrecol),campo.getTipoDestino());
		if((rs.wasNull())||(vall==null)){
			insert.setNull(cont,java.sql.Types.NULL);
		}else{
			insert.setLong(cont,vall);
		}
	}
	/**
	 * tipoDatosDes is consulted only for an INTEGER source; a null valor returns null before the
	 * switch.
	 */
	public Long convierteaLong(String tipoDatoOrig,String valor,String tipoDatosDes) throws C2kServerException{
		Long regreso =null;
		if(valor==null){
			return regreso;
		}
		
		switch(tipoDatoOrig){
			case CHAR:
			case VARCHAR:
				// Blank text, either "" or a single space, gives null, so the column binds NULL.
				if(!valor.equals("")&&!valor.equals(" ")){
					// A decimal point sends the text through Double and a cast that drops the
					// fraction, so "12.9" becomes 12 and "-3.7" becomes -3. Text without a point
					// must parse as a long, or NumberFormatException propagates.
					if(valor.contains(".")){
						regreso=(long) Double.parseDouble(valor);   //truncando
					}else{
						regreso=Long.parseLong(valor);
					}
				}else{
					regreso=null;
				}
				break;
			case SMALL:
			case DOUBLE:
			case FLOAT:
			case NUMERIC:
			case DECIMAL:
					if(valor.contains(".")){
						regreso=(long) Double.parseDouble(valor);   //truncando
					}else{
						regreso=Long.parseLong(valor);
					}
				break;			
			case DATE:
			case TIME:
			case TIMESTAMP:
			case BLOB:
			case BIGINT:{
				if(Constantes.BITACORA_CRITICA){
					LoggerPrincipal.registrarTraza(EstadoEnteroCambio.class, LoggerPrincipal.TipoLog.ERROR, "Error en traspaso de bigint a integer/small ", new NumberFormatException());
				}
				throw new C2kServerException(601,"EstadoEnteroCambio","convierteaLong",null,"Error en traspaso de blob/bigint long");
			}
			case INTEGER:
			{
				// An INTEGER source throws code 601 for a SMALLINT destination; the trace is
				// logged only with BITACORA_CRITICA on.
				if((tipoDatosDes.equals(SMALL))){
					if(Constantes.BITACORA_CRITICA){
						LoggerPrincipal.registrarTraza(EstadoEnteroCambio.class, LoggerPrincipal.TipoLog.ERROR, "Error en traspaso de integer a small ", new NumberFormatException());
					}
					throw new C2kServerException(601,"EstadoEnteroCambio","convierteaLong",null,"Error en traspaso de entero a small");
				}
				regreso=Long.parseLong(valor);
				break;
			}
		}
		return regreso;
	}
}

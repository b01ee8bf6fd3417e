/*
 * Converts a text source column into a SQL date parameter. The value is read as a string, parsed
 * with a pattern chosen by whether it holds a colon, and bound with setDate.
 */
package com.c2k.objetosActualizacion;

import com.c2k.creacionBD.ColumnaActualizada;
import com.c2k.excepciones.C2kServerException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class EstadoDateCambio extends EstadoColumnaDestino {

	@Override
	public void insertarDato(PreparedStatement insert,ColumnaActualizada campo, ResultSet rs,String nombrecol, int cont) throws SQLException, C2kServerException{
			insert.setDate(cont,convierteaDate(campo.getTipoOriginal(),rs.getString(nombrecol),campo.getTipoDestino()));
	}
	
	/**
	 * Only CHAR and VARCHAR sources are accepted. Any other original type, and any text that fails
	 * to parse, raises C2kServerException with code 601. A null value returns null, which setDate
	 * then receives.
	 */
	public Date convierteaDate(String tipoDatoOrig,String valor,String tipoDatosDes) throws C2kServerException{
		Date regreso =null;
		if(valor==null){
			return regreso;
		}
		
		switch(tipoDatoOrig){
			case CHAR:
			case VARCHAR: {
				try{
					SimpleDateFormat dateFormat=null;
					// A colon marks text that carries a time part and milliseconds, which is
					// parsed with the longer pattern. Other text must match year-month-day only.
					if(valor.contains(":")){
					  dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
					}else{
					  dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					}
					java.util.Date parsedDate = dateFormat.parse(valor);
					regreso=new Date(parsedDate.getTime());
					
					return regreso;
				}catch(ParseException e){
					
					throw new C2kServerException(601,"EstadoDateCambio","convierteaDate",null,"Error en traspaso a fecha ");
				}
			}
			default: {			
				throw new C2kServerException(601,"EstadoDateCambio","convierteaDate",null,"Error en traspaso a fecha ");
			}
		}
	}
	}

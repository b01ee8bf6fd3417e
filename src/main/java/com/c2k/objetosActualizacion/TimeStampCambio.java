/*
 * Converts a text, date or time source column into a timestamp parameter. The value is read as a
 * string, parsed with one full date-time pattern, and bound with setTimestamp, or as NULL when it
 * is null. Other source types, and text that fails to parse, raise C2kServerException with code
 * 601.
 */
package com.c2k.objetosActualizacion;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.ColumnaActualizada;
import com.c2k.excepciones.C2kServerException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStampCambio extends EstadoColumnaDestino {

	@Override
	public void insertarDato(PreparedStatement insert,ColumnaActualizada campo, ResultSet rs,String nombrecol, int cont) throws SQLException, C2kServerException{
				Timestamp valt=convierteaTimeStamp(campo.getTipoOriginal(),rs.getString(nombrecol),campo.getTipoDestino());
				if((!rs.wasNull())&&(valt!=null)){
					insert.setTimestamp(cont,valt);
				}else{
					insert.setNull(cont,java.sql.Types.NULL);
				}
	}
	
	public Timestamp convierteaTimeStamp(String tipoDatoOrig,String valor,String tipoDatosDes) throws C2kServerException{
		Timestamp regreso =null;
		if(valor==null){
			return regreso;
		}
		
		switch(tipoDatoOrig){
			case CHAR:
			case VARCHAR: 
			// DATE and TIME sources are read through getString too. The text the driver returns
			// for them must therefore match the full pattern, milliseconds included, or the catch
			// is reached.
			case DATE:
			case TIME:{
				try{
					SimpleDateFormat dateFormat=null;
					// HH is the 0-23 hour field, so "2021-03-04 17:30:00.000" style text parses
					// without an AM/PM marker.
					dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					Date parsedDate = dateFormat.parse(valor);
					regreso=new Timestamp(parsedDate.getTime());
					return regreso;
				}catch(ParseException e){
					if(Constantes.BITACORA_CRITICA){
						LoggerPrincipal.registrarTraza(TimeStampCambio.class, LoggerPrincipal.TipoLog.ERROR, "Error en traspaso de char/varchar/date/time a timestamp "+e.getMessage(), e);
					}
					throw new C2kServerException(601,"EstadoStampCambio","convierteaTimestamp",null,"Error en traspaso de time a timestamp");
				}
			}
			default: {			
				throw new C2kServerException(601,"TimeStampCambio","convierteaTimeStamp",null,"Error en traspaso a timestamp dato origen no considerado");
			}
		}
	}
}

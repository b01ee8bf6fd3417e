/*
 * Converts a text source column into a SQL time parameter. The value is read as a string and
 * parsed with an hour, minute, second and millisecond pattern. Failures and other source types are
 * logged when BITACORA_CRITICA is on and raised as C2kServerException with code 601.
 */
package com.c2k.objetosActualizacion;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.ColumnaActualizada;
import com.c2k.excepciones.C2kServerException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EstadoTimeCambio extends EstadoColumnaDestino {
	/**
	 * Same text as the parent's CHAR and VARCHAR; these private fields hide the inherited ones
	 * within this class.
	 */
	private static final String CHAR="CHAR";
	private static final String VARCHAR="VARCHAR";
	
	@Override
	public void insertarDato(PreparedStatement insert,ColumnaActualizada campo, ResultSet rs,String nombrecol, int cont) throws SQLException, C2kServerException{
			insert.setTime(cont,convierteaTime(campo.getTipoOriginal(),rs.getString(nombrecol),campo.getTipoDestino()));
	}
	
	public Time convierteaTime(String tipoDatoOrig,String valor,String tipoDatosDes) throws C2kServerException{
		Time regreso =null;
		if(valor==null){
			return regreso;
		}
		
		switch(tipoDatoOrig){
			case CHAR:
			case VARCHAR: {
				try{
					SimpleDateFormat dateFormat=null;
					// Text with no colon cannot hold a time, so it is sent to the same catch as a
					// failed parse.
					if(valor.contains(":")){
					  // Text such as "13:05:07.250" matches, while "13:05:07" without milliseconds
					  // fails to parse.
					  dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
					}else{
					  throw new ParseException(valor, 0);
					}
					Date parsedDate = dateFormat.parse(valor);
					regreso=new Time(parsedDate.getTime());
					return regreso;
				}catch(ParseException e){
					if(Constantes.BITACORA_CRITICA){
						LoggerPrincipal.registrarTraza(EstadoTimeCambio.class, LoggerPrincipal.TipoLog.ERROR, "Error en traspaso de char/varchar a fecha ", e);
					}
					throw new C2kServerException(601,"EstadoTimeCambio","convierteaTime",null,"Error en traspaso de char/varchar a fecha");
				}
			}
			default: {	
				if(Constantes.BITACORA_CRITICA){
					LoggerPrincipal.registrarInfo(EstadoTimeCambio.class, LoggerPrincipal.TipoLog.ERROR, "Error en traspaso a fecha Origen no considerado ");
				}
				throw new C2kServerException(601,"EstadoTimeCambio","convierteaTime",null,"Error en traspaso  a fecha");
			}
		}
	}	
}

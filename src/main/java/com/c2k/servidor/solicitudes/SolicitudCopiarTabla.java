/*
 * Copies one table into another within a database named in a pipe-delimited request and, when
 * asked, realigns the destination table's generator with its highest key. The reply is "1|" on
 * success or "0|" followed by an error message. The Consultas session is closed whatever the
 * outcome.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.Consultas;
import com.c2k.excepciones.CadenaRecibidaException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosBaseDatos.Tabla;

public class SolicitudCopiarTabla {

	/**
	 * @param cadenaSolicitud Cadena con los datos de conexi&oacute;n a la base de datos destino, nombres de tablas y si la base es de sistema nuevo
	 */
	public String copiarTabla(String cadenaSolicitud) {
		// Fields 0-4 are user, password, host, port and database, and 5 and 6 are the source and
		// destination tables; a missing field raises ArrayIndexOutOfBoundsException, which is
		// answered with the CadenaRecibidaException message.
		String[] campos = cadenaSolicitud.split("\\|");
		Consultas consulta = null;
		DatosConexionDB conexionBD = new DatosConexionDB();
		Tabla tabla = new Tabla();

		try {
			conexionBD.setUsuario(campos[0]);
			conexionBD.setPasswd(campos[1]);
			conexionBD.setHost(campos[2]);
			conexionBD.setPuerto(campos[3]);
			conexionBD.setBase(campos[4]);
			String tablaOrigen = campos[5];
			String tablaDestino = campos[6];

			LoggerPrincipal.registrarInfo(SolicitudExiste.class, LoggerPrincipal.TipoLog.INFO,"Copiar Tabla " + tablaOrigen + " a " + tablaDestino);

			Boolean actualizaGenerador = false;

			// An eighth field equal to "T" turns the generator update on; any other value, or no
			// eighth field, leaves it off.
			if (campos.length > 7 ) {
				try {
					actualizaGenerador = campos[7].equals("T") == true? true : false;
					LoggerPrincipal.registrarInfo(SolicitudExiste.class, LoggerPrincipal.TipoLog.INFO,"Petici\u00f3n copiarTabla sistema nuevo");
				} catch( ArrayIndexOutOfBoundsException out ) {
					LoggerPrincipal.registrarInfo(SolicitudExiste.class, LoggerPrincipal.TipoLog.INFO,"Petici\u00f3n copiarTabla sistema obsoleto");
				}
			}

			tabla.setTblNombre(tablaDestino);
			consulta = new Consultas(conexionBD);
			consulta.abrirConexion();
			consulta.copiarTabla(tablaOrigen, tablaDestino);

			//Para la version obsoleta no entra al if; la nueva actualiza el generador.
			if(actualizaGenerador){

				LoggerPrincipal.registrarInfo(SolicitudExiste.class, LoggerPrincipal.TipoLog.INFO,"Actualiza generadores.." );

				// The generator name is "GEN_" + destination table + "_ID", so table CLIENTES
				// gives GEN_CLIENTES_ID; it is passed the value ultimoId returns for the first
				// primary-key column.
				consulta.obtenerPrimaryKey(tabla);
				
				int registros = consulta.ultimoId(tabla.getTblNombre(), (String) tabla.getLlavePrimaria().get(0));
				consulta.alteraSecuencia("GEN_" + tabla.getTblNombre()+ "_ID" ,registros );
				
			}
			return "1|";
		} catch (ArrayIndexOutOfBoundsException ex) {
			if(Constantes.BITACORA_CRITICA){
				LoggerPrincipal.registrarTraza(SolicitudCopiarTabla.class, LoggerPrincipal.TipoLog.ERROR,ex.getMessage(), ex);
			}
			return "0|" + new CadenaRecibidaException("SolicitudCopiarTabla","copiarTabla").getMessage();
		} catch (ExceptionDB e) {
			if(Constantes.BITACORA_CRITICA){
				LoggerPrincipal.registrarTraza(SolicitudCopiarTabla.class, LoggerPrincipal.TipoLog.ERROR,"EBD. "+e.getMessage(), e);
			}
			return "0|" + e.getMessage();
		} catch (Exception e) {
			if(Constantes.BITACORA_CRITICA){
				LoggerPrincipal.registrarTraza(SolicitudCopiarTabla.class, LoggerPrincipal.TipoLog.ERROR,"E. "+e.getMessage(), e);
			}
			return "0|" + e.getMessage();
		} finally {
			if (consulta != null) {
				consulta.cierraConsulta();
			}
			consulta = null;
			conexionBD = null;
			tabla = null;

		}
	}
}

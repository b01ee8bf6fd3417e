package com.c2k.servidor.solicitudes;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.Consultas;
import com.c2k.creacionBD.FuncionesBaseDatos;
import com.c2k.creacionBD.MetaObjetos;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.CrearBDException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.servidor.ESSocket;

import java.io.File;
import java.sql.SQLException;

public class SolicitudActualizarCambioProp {

	private DatosConexionDB conexionBD1;
	private String tipoBase;
	private String ERROR = "0|";

	/**
	 * Metodo que crea una copia de la estructura y que despues se va actualizando
	 *
	 */	
	private String generaBDTmp(DatosConexionDB conexiont,
			DatosConexionDB conexionOriginal,
			String diccionario,
			boolean creaCambios,
			boolean crearGeneradoresCambios,
			ESSocket es
			) throws CrearBDException{
		// Starts as failure. It becomes "1|" only if every step completes; any exception removes
		// the temporary base and appends the message to "0|".
		String status="0|";
		try{
			FuncionesBaseDatos funciones=new FuncionesBaseDatos();
			//Se crea una base temporal para poder actualizarla con el esquema
			funciones.generarBase(conexiont);
			// se crea el rol SYSDBA en la base temporal
			Consultas consultas = new Consultas(conexiont);
			consultas.abrirConexion();
			try{
				consultas.ejecuta("CREATE ROLE SYSDBA;");
			}finally{
				consultas.cierraConsulta();
			}
			MetaObjetos metaObjetos=new MetaObjetos(conexiont);
			System.out.println(diccionario);
			metaObjetos.actualizarBase(es,conexionOriginal,conexiont,diccionario,creaCambios,crearGeneradoresCambios);
			status="1|";
		}catch(C2kServerException e)
		{//Se elimina la base
			// Both catch branches do the same thing: delete the temporary base so a failed update
			// leaves no partial file behind.
			eliminarBaseTemporal(conexiont,e);
			status="0|"+"La base no se pudo actualizar."+e.getMessage();
		}

		catch(Exception e)
		{
			eliminarBaseTemporal(conexiont,e);
			status="0|"+"La base no se pudo actualizar."+e.getMessage();
		}
		return status;
	}

	/**
	 *  Metodo que restaura la base original a partir del archivo de respaldo.
	 */
	public void restaurarOriginal(String archivoRespaldo ) throws SQLException, C2kServerException{
		//Se restaura el respaldo de la base de datos
		FuncionesBaseDatos funciones=new FuncionesBaseDatos();
		// Restores into the connection held in conexionBD1, not into a connection passed in.
		funciones.restoreBackup(archivoRespaldo,conexionBD1);
	}

	public void eliminarBaseTemporal(DatosConexionDB conexiont,Throwable e){
		if(Constantes.BITACORA_CRITICA){
			LoggerPrincipal.registrarInfo(SolicitudActualizarCambioProp.class, LoggerPrincipal.TipoLog.INFO, "Error en generaBDTmp "+e.getMessage());
		}
		// Deletion is attempted only if <rutaDatos>/<base>.FDB exists, e.g. base TMP1 gives
		// rutaDatos/TMP1.FDB.
		File arch= new File(ArchivoProperties.getRutaDatos()+File.separator+conexiont.getBase()+ ".FDB");
		if(arch.exists()){
			try{
				FuncionesBaseDatos fun= new FuncionesBaseDatos();
				fun.eliminaBaseDatos(conexiont);
			} catch (ExceptionDB e1) {
				if(Constantes.BITACORA_CRITICA){
					LoggerPrincipal.registrarInfo(SolicitudActualizarCambioProp.class, LoggerPrincipal.TipoLog.INFO, "Error en borrar base temporal"+e1.getMessage());
				}
				e1.printStackTrace();
			}
		}
	}
}

/*
 * Finds which Firebird server version a database runs on. It picks a port from the
 * installed-version flags and turns an alias into <rutaDatos>/<alias>.FDB unless rutaAbsoluta is
 * true. If the first connection fails it tries once more on PUERTOFB3, then reads the product name
 * from the JDBC metadata. The reply is "1|25" or "1|30" on success and "0|" followed by a message
 * otherwise. The port and base set on datosConexion stay on the caller's object, and the base is
 * changed back to the alias only when the version was recognized.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.ConexionJDBC;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.ExceptionDB;

import java.io.File;
import java.sql.SQLException;

import org.firebirdsql.jdbc.FirebirdDatabaseMetaData;

public class SolicitudVersionEmp {

    public String obtenerVersionBD(DatosConexionDB datosConexion, Boolean rutaAbsoluta) {
        LoggerPrincipal.registrarInfo(SolicitudVersionEmp.class, LoggerPrincipal.TipoLog.INFO, "[obtenerVersionBD] : " + datosConexion.getBase());

        String respuesta = "";

        // PUERTOFB3 is chosen only when FB3 exists and FB2 does not; every other combination uses
        // PUERTOFB.
        if (Constantes.EXISTE_FB_2 && Constantes.EXISTE_FB_3) {
        	
            datosConexion.setPuerto(Constantes.PUERTOFB + "");
        } else if (!Constantes.EXISTE_FB_2 && Constantes.EXISTE_FB_3) {
            datosConexion.setPuerto(Constantes.PUERTOFB3 + "");
        } else {
            datosConexion.setPuerto(Constantes.PUERTOFB + "");
        }
        String aliasBd = datosConexion.getBase();
        if (!rutaAbsoluta) {
            // Example: alias "EMP01" becomes <rutaDatos>/EMP01.FDB.
            datosConexion.setBase(ArchivoProperties.getRutaDatos() + File.separator + aliasBd + ".FDB");
        }
        ConexionJDBC conexion = new ConexionJDBC(datosConexion);
        try {
            LoggerPrincipal.registrarInfo(SolicitudVersionEmp.class, LoggerPrincipal.TipoLog.INFO, "Conectando con " + datosConexion.getBase() + " en puerto " + datosConexion.getPuerto());
            conexion.setConnection();
        } catch (ExceptionDB e1) {
            e1.printStackTrace();
            if (conexion.getConn() != null) {
                conexion.closeConnection();
            }
            conexion = null;
            // The exception number only chooses which warning is logged; every failure goes on to
            // the retry below.
            if (e1.getNumExcepcion() == 379) {
                LoggerPrincipal.registrarInfo(SolicitudVersionEmp.class, LoggerPrincipal.TipoLog.WARNING, "La base no corresponde al tipo de versión de FB con la que se intenta conectar.");
            } else if (e1.getNumExcepcion() == 100) {
                LoggerPrincipal.registrarInfo(SolicitudVersionEmp.class, LoggerPrincipal.TipoLog.WARNING, "Error en consulta de puerto. La base está siendo ocupada por otro proceso");
            } else {
                LoggerPrincipal.registrarInfo(SolicitudVersionEmp.class, LoggerPrincipal.TipoLog.WARNING, "Error en conexión: " + e1.getMessage());
            }
            // A PUERTOFB3 of 0 means there is no second port to try, so the first error is
            // returned.
            if (Constantes.PUERTOFB3 == 0) {
                return "0|" + e1.getMessage();
            }
            
            // When the first attempt already used PUERTOFB3, this retry uses the same port again.
            datosConexion.setPuerto(Constantes.PUERTOFB3 + "");
            conexion = new ConexionJDBC(datosConexion);
            LoggerPrincipal.registrarInfo(SolicitudVersionEmp.class, LoggerPrincipal.TipoLog.INFO, "Intentando conectar con " + datosConexion.getBase() + " en puerto " + datosConexion.getPuerto());
            try {
                conexion.setConnection();
            } catch (ExceptionDB e) {
            	if(conexion.getConn() != null)
            		conexion.closeConnection();
            	conexion=null;
            	return "0|"+e.getMessage();
            }
        } 
        FirebirdDatabaseMetaData metadata = null;

        try {
            metadata = (FirebirdDatabaseMetaData) conexion.getConn().getMetaData();
            if (Constantes.BITACORA)
                LoggerPrincipal.registrarInfo(SolicitudVersionEmp.class, LoggerPrincipal.TipoLog.INFO, datosConexion.getBase() + " [versiónFB:" + metadata.getDatabaseProductName() + "]");
            // The checks run in order on substrings of the product name; "4.0" is also reported as
            // "30", and any other name is refused.
            if (metadata.getDatabaseProductName().contains("2.5")) {
                respuesta = "25";
            } else if (metadata.getDatabaseProductName().contains("3.0")) {
                respuesta = "30";
            } else if (metadata.getDatabaseProductName().contains("4.0")) {
                respuesta = "30";
            } else {
                return ("0|Versión de FB no soportada.");
            }
            
            // Restores the alias only on this success path; after a failed connection, an
            // unsupported version or an SQL error, datosConexion keeps the full file path.
            datosConexion.setBase(aliasBd);

        } catch (SQLException e) {
            e.printStackTrace();
            return "0|" + e.getMessage();
        } finally {
        	// Runs on every exit from the try, including the early return for an unsupported
        	// version, so the metadata and connection are closed each time; conexion is not null
        	// here because the failed-connection paths have already returned.
        	if (metadata != null)
        		metadata.close();
        	metadata=null;
        	aliasBd = null;
            if (conexion.getConn() != null) {
                conexion.closeConnection();
            }
            conexion = null;
        }
        LoggerPrincipal.registrarInfo(SolicitudVersionEmp.class, LoggerPrincipal.TipoLog.INFO, "Versión BD: " + respuesta);
        return "1|" + respuesta;
    }
}

/*
 * Holds two database connection descriptors, a "0|" error prefix and a database-functions helper,
 * with no methods.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.conexion.DatosConexionDB;
import com.c2k.creacionBD.FuncionesBaseDatos;

public class SolicitarActualizarApl {
	DatosConexionDB conexionDB0;
    DatosConexionDB conexionTemp;
    private String ERROR = "0|";
    private FuncionesBaseDatos funcionesBd;
    
}

package com.c2k.servidor.solicitudes;

import com.c2k.conexion.DatosConexionDB;
import com.c2k.creacionBD.Consultas;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;

import java.util.List;

public class SolicitudListaTablas {
	DatosConexionDB conexionDB0, conexionDB1, conexionDB2;

	/**
	 * Obtiene las tablas y vistas del aplicativo principal a partir de la cadena
	 * de petici&oacute;n completa
	 * 
	 * @param peticion
	 * @return Cadena con nombres de tablas de la base de datos a la que se conecta
	 */
	public String solicitarTablas0(String peticion) {
		try {
			conexionDB0 = CadenaSolicitud.analizaSolicitud(peticion);
			return traerTablas(conexionDB0);
		} catch (C2kServerException e) {
			return e.getMessage();
		}
	}

	/**
	 * Obtiene las tablas y vistas del aplicativo 1
	 * 
	 * @param peticion,
	 *                     son los datos para establecer la conexi&oacute;n por lo que en el
	 *                     parametro de la petici&oacute;n no debe incluir el alias de la bases de
	 *                     datos
	 * @param aliasbd1,    alias de la base de datos del aplicativo 1
	 * @return Cadena con nombres de tablas de la base de datos a la que se conecta
	 */
	public String solicitarTablas1(CadenaSolicitud peticion, String aliasbd1) {

		conexionDB1 = new DatosConexionDB(peticion, aliasbd1);
		System.out.println(peticion.getHost() + "--" + peticion.getPuerto() + "--"
				+ peticion.getUsuario());
		String res;
		try {
			res = traerTablas(conexionDB1);
			return res;
		} catch (ExceptionDB e) {
			return e.getMessage();
		}
	}

	/**
	 * Obtiene las tablas y vistas de la base de datos indicada por el alias
	 * 
	 * @param peticion,
	 *                     son los datos para establecer la conexi&oacute;n por lo que en el
	 *                     parametro de la petici&oacute;n no debe incluir el alias de la bases de
	 *                     datos
	 * @param aliasbd2,    alias de la base de datos
	 * @return Cadena con nombres de tablas de la base de datos a la que se conecta
	 */
	public String solicitarTablas2(CadenaSolicitud peticion, String aliasbd2) {

		conexionDB2 = new DatosConexionDB(peticion, aliasbd2);

		String res;
		try {
			res = traerTablas(conexionDB2);
		} catch (ExceptionDB e) {
			res = e.getMessage();
		}
		return res;
	}

	public String traerTablas(DatosConexionDB contextoDB) throws ExceptionDB {
		
		Consultas consulta = new Consultas(contextoDB);
		try {
			try {
				consulta.abrirConexion();
				List<String> tablas = consulta.getTablesAndViews();
				String lista = "";
				for (String res : tablas) {
					lista += res.trim() + "|";
				}

				if (lista != null && lista.length() > 1) {
					lista = lista.substring(0, lista.length() - 1);// quitamos el ultimo pipeline
				}
				return lista;
			}catch(ExceptionDB e) {
				throw e;
			}

		} finally {
			consulta.cierraConsulta();
		}

	}

}

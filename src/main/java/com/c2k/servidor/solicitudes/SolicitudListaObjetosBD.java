package com.c2k.servidor.solicitudes;

import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.Consultas;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.exceptiones.ExceptionControlada;

import java.util.ArrayList;
import java.util.List;

public class SolicitudListaObjetosBD {
	DatosConexionDB conexionDBApl, conexionDB1, conexionDBEmp;

	/**
	 * Lista las tablas, vistas y procedimientos almacenados del aplicativo
	 * principal a partir de la cadena de petici&oacute;n completa
	 * 
	 * @param peticion
	 * @return
	 */
	public String listarObjetosBDApl(String peticion) {
		try {
			conexionDBApl = CadenaSolicitud.analizaSolicitud(peticion);
		} catch (C2kServerException e) {
			return e.getMessage();
		}
		String res = obtenerTabViewsStores(conexionDBApl);
		return res;
	}

	/**
	 * Lista las tablas, vistas y procedimientos almacenados del aplicativo 1
	 * 
	 * @param peticion, son los datos para establecer la conexi&oacute;n por lo
	 *                  que en el parametro de la petici&oacute;n no debe incluir el
	 *                  alias de la bases de datos
	 * @param aliasbd1, alias de la base de datos del aplicativo 1
	 * @return
	 */
	public String listarObjetosBD1(CadenaSolicitud peticion, String aliasbd1) {

		conexionDB1 = new DatosConexionDB(peticion, aliasbd1);
		System.out.println(peticion.getHost() + "--" + peticion.getPuerto() + "--"
				+ peticion.getUsuario());
		String res = obtenerTabViewsStores(conexionDB1);
		return res;
	}

	/**
	 * Lista las tablas, vistas y procedimientos almacenados de la base de datos
	 * indicada por el alias
	 * 
	 * @param peticion, son los datos para establecer la conexi&oacute;n por lo
	 *                  que en el parametro de la petici&oacute;n no debe incluir el
	 *                  alias de la bases de datos
	 * @param aliasbd2, alias de la base de datos
	 * @return
	 */
	public String listarObjetosBDEmp(CadenaSolicitud peticion, String aliasbd2) {
		conexionDBEmp = new DatosConexionDB(peticion, aliasbd2);
		String res = obtenerTabViewsStores(conexionDBEmp);
		return res;
	}

	/**
	 * M&eacute;todo usado por el cliente para obtener las tablas de un
	 * aplicativo. Crea un objeto DatosConexionDB con los
	 * datos necesarios para la tarea y establece su puerto de acuerdo a la versi&oacute;n
	 * de Firebird
	 * 
	 * @param peticion
	 * @param aliasbd2
	 * @return
	 */
	public String listarTablas(CadenaSolicitud peticion, String aliasbd2) {
		conexionDBEmp = new DatosConexionDB(peticion, aliasbd2);
		String respuesta = "";
		try {
			asignaPuertoConexion();
			respuesta = obtenerTables(conexionDBEmp);
			return respuesta;
		} catch (ExceptionControlada e) {
			return e.getMessage();
		}
	}

	/**
	 * M&eacute;todo usado por el cliente para obtener las vistas de un
	 * aplicativo. Crea un objeto DatosConexionDB con los
	 * datos necesarios para la tarea y establece su puerto de acuerdo a la versi&oacute;n
	 * de Firebird
	 * 
	 * @param peticion
	 * @param aliasbd2
	 * @return
	 */
	public String listarVistas(CadenaSolicitud peticion, String aliasbd2) {
		conexionDBEmp = new DatosConexionDB(peticion, aliasbd2);
		String respuesta = "";
		try {
			asignaPuertoConexion();
			respuesta = obtenerViews(conexionDBEmp);
			return respuesta;
		} catch (ExceptionControlada e) {
			return e.getMessage();
		}
	}

	/**
	 * M&eacute;todo usado por el cliente para obtener los procedimientos
	 * almacenados de un aplicativo. Crea un objeto
	 * DatosConexionDB con los datos necesarios para la tarea y establece su
	 * puerto de acuerdo a la versi&oacute;n de Firebird
	 * 
	 * @param peticion
	 * @param aliasbd2
	 * @return
	 */
	public String listarProcedimientos(CadenaSolicitud peticion, String aliasbd2) {
		conexionDBEmp = new DatosConexionDB(peticion, aliasbd2);
		String respuesta = "";
		try {
			asignaPuertoConexion();
			respuesta = obtenerStores(conexionDBEmp);
			return respuesta;
		} catch (ExceptionControlada e) {
			return e.getMessage();
		}
	}

	public String obtenerTabViewsStores(DatosConexionDB contextoDB) {
		
		Consultas consulta = new Consultas(contextoDB);
		List<String> tablas = new ArrayList<>();
		try {
			consulta.abrirConexion();
			tablas = consulta.getTablesAndViews();
			tablas.addAll(consulta.getStoreProcs());
		} catch (ExceptionDB e) {
			consulta.cierraConsulta();
			return "0|" + e.getMessage();
		} finally {
			consulta.cierraConsulta();
		}
		String lista = "";
		for (String res : tablas) {
			lista += res.trim() + "|";
		}

		if (lista != null && lista.length() > 1) {
			lista = lista.substring(0, lista.length() - 1);// quitamos el ultimo pipeline
		}
		return lista;
	}

	public String obtenerTabViews(DatosConexionDB contextoDB) {
		
		Consultas consulta = new Consultas(contextoDB);
		List<String> tablas = new ArrayList<>();
		try {
			consulta.abrirConexion();
			tablas = consulta.getTablesAndViews();
		} catch (ExceptionDB e) {
			consulta.cierraConsulta();
			return "0|" + e.getMessage();
		} finally {
			consulta.cierraConsulta();
		}
		String lista = "";
		for (String res : tablas) {
			lista += res.trim() + "|";
		}

		if (lista != null && lista.length() > 1) {
			lista = lista.substring(0, lista.length() - 1);// quitamos el ultimo pipeline
		}
		return lista;
	}

	public String obtenerTables(DatosConexionDB contextoDB) {
		
		Consultas consulta = new Consultas(contextoDB);
		List<String> tablas = new ArrayList<>();
		try {
			consulta.abrirConexion();
			tablas = consulta.getTables();
		} catch (ExceptionDB e) {
			consulta.cierraConsulta();
			return "0|" + e.getMessage();
		} finally {
			consulta.cierraConsulta();
		}
		String lista = "";
		for (String res : tablas) {
			lista += res.trim() + "|";
		}

		if (lista != null && lista.length() > 1) {
			lista = lista.substring(0, lista.length() - 1);// quitamos el ultimo pipeline
		}
		return lista;
	}

	public String obtenerViews(DatosConexionDB contextoDB) {
		
		Consultas consulta = new Consultas(contextoDB);
		List<String> tablas = new ArrayList<>();
		try {
			consulta.abrirConexion();
			tablas = consulta.getViews();
		} catch (ExceptionDB e) {
			consulta.cierraConsulta();
			return "0|" + e.getMessage();
		} finally {
			consulta.cierraConsulta();
		}
		String lista = "";
		for (String res : tablas) {
			lista += res.trim() + "|";
		}

		if (lista != null && lista.length() > 1) {
			lista = lista.substring(0, lista.length() - 1);// quitamos el ultimo pipeline
		}
		return lista;
	}

	public String obtenerStores(DatosConexionDB contextoDB) {
		
		Consultas consulta = new Consultas(contextoDB);
		List<String> stores = new ArrayList<>();
		try {
			consulta.abrirConexion();
			stores = consulta.getStoreProcs();
		} catch (ExceptionDB e) {
			consulta.cierraConsulta();
			return "0|" + e.getMessage();
		} finally {
			consulta.cierraConsulta();
		}
		String lista = "";
		for (String res : stores) {
			lista += res.trim() + "|";
		}

		if (lista != null && lista.length() > 1) {
			lista = lista.substring(0, lista.length() - 1);// quitamos el ultimo pipeline
		}
		return lista;
	}

	/**
	 * m&eacute;todo utilitario para asignar el puerto de conexi&oacute;n de
	 * acuerdo a la versi&oacute;n de Firebird de la base de datos
	 * 
	 * @throws ExceptionControlada
	 */
	private void asignaPuertoConexion() throws ExceptionControlada {
		SolicitudVersionEmp solicitud = new SolicitudVersionEmp();
		String respuestaVersion = solicitud.obtenerVersionBD(conexionDBEmp, false);
		if (respuestaVersion.startsWith("1")) {
			if (respuestaVersion.split("\\|")[1].equals("25")) {
				conexionDBEmp.setPuerto(String.valueOf(Constantes.PUERTOFB));
			} else if (respuestaVersion.split("\\|")[1].equals("30")) {
				conexionDBEmp.setPuerto(String.valueOf(Constantes.PUERTOFB3));
			}
		} else {
			throw new ExceptionControlada(501, respuestaVersion);
		}
	}

}

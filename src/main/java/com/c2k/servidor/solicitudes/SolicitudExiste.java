/*
 * Answers requests about Firebird database files: whether a file exists, its engine version, the
 * connection port for that version, and saving that version in the application database. Each
 * public method splits a pipe-separated request, loads it into a PeticionSD and usually a
 * DatosConexionDB, and replies with a string that starts with "1" on success or "0|" plus an
 * optional message. Aliases are resolved to <data path>/<alias>.FDB and must pass
 * dentroDeRutaDatos before the file is used. Version lookups go through
 * SolicitudVersionEmp.obtenerVersionBD, and the "25" or "30" from its "1|version" reply picks the
 * port.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.Consultas;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.sd.domain.PeticionSD;

import java.io.File;
import java.nio.file.Path;

public class SolicitudExiste {

	/**
	 * The whole request is the alias, with no pipe splitting, and the reply is only "1|" or "0|".
	 */
	public String existebd(String solicitud) {

		PeticionSD peticion = new PeticionSD();
		peticion.setAliasBaseDatos(solicitud);

		// For example, if the data path is /datos and the alias is EMPRESA, this resolves to
		// /datos/EMPRESA.FDB.
		File baseDatos = new File(ArchivoProperties.getRutaDatos() + File.separator + peticion.getAliasBaseDatos() + ".FDB");
		System.out.println(baseDatos.getAbsolutePath());
		peticion = null;
		// An alias such as ../otra normalizes to a path outside the data directory, so it gets
		// "0|" before the file is ever checked.
		if (!dentroDeRutaDatos(baseDatos)) {
			return "0|";
		}
		return baseDatos.exists() ? "1|" : "0|";
	}

	/**
	 * Both paths are made absolute and normalized, so ".." segments collapse before the
	 * comparison. Path.startsWith compares whole name elements, so /datos2/x does not match the
	 * base /datos. A path equal to the base itself is rejected.
	 */
	private static boolean dentroDeRutaDatos(File archivo) {
		Path base = new File(ArchivoProperties.getRutaDatos() + File.separator).getAbsoluteFile().toPath().normalize();
		Path ruta = archivo.getAbsoluteFile().toPath().normalize();
		return ruta.startsWith(base) && !ruta.equals(base);
	}

	/**
	 * Expects alias|tipo|usuario|contraseña|host. With fewer than five fields it returns the error
	 * message, and any extra fields are ignored.
	 */
	public String existeBdVersion(String solicitud) {

		String[] parametros = solicitud.split("\\|");

		PeticionSD peticion = new PeticionSD();
		String tipo = null;

		try {
			peticion.setAliasBaseDatos(parametros[0]);
			tipo = parametros[1];
			peticion.setUsuario(parametros[2]);
			peticion.setContrasena(parametros[3]);
			peticion.setHost(parametros[4]);
		} catch (ArrayIndexOutOfBoundsException out) {
			return "0|Los datos de la petición no son válidos o faltan parámetros.";
		}

		File baseDatos = null;

		DatosConexionDB datosdb = new DatosConexionDB();
		datosdb.setUsuario(peticion.getUsuario());
		datosdb.setPasswd(peticion.getContrasena());
		datosdb.setHost(peticion.getHost());
		datosdb.setMotor("firebird");
		// R: ruta recibida tal cual, A: alias dentro del directorio de datos
		switch (tipo) {
		case "R":
			// The alias field is used as a file path exactly as given; only the A branch applies
			// dentroDeRutaDatos.
			baseDatos = new File(peticion.getAliasBaseDatos());
			break;
		case "A":
			baseDatos = new File(ArchivoProperties.getRutaDatos() + File.separator + peticion.getAliasBaseDatos() + ".FDB");
			if (!dentroDeRutaDatos(baseDatos)) {
				return "0|";
			}
			break;

		default:
			return "0|Los datos de la petición no son válidos o faltan parámetros.";
		}
		datosdb.setBase(baseDatos.getAbsolutePath());
		
		SolicitudVersionEmp solicitudVemp = new SolicitudVersionEmp();
		// The version is asked for before the existence check. Any reply that does not start with
		// "1" goes back to the caller unchanged.
		String respuestaVersion = solicitudVemp.obtenerVersionBD(datosdb, true);
		if (respuestaVersion.startsWith("1")) {
			peticion.setVersionFb(respuestaVersion.split("\\|")[1]);
			datosdb.setVersionFb(peticion.getVersionFb());
		} else {
			return respuestaVersion;
		}
		
		datosdb = null;

		// On success the reply carries the version, for example "1|30".
		return baseDatos.exists() ? "1|" + peticion.getVersionFb() : "0|";

	}

	/**
	 * Expects alias|usuario|contraseña|host. The connection base is set to the bare alias, while
	 * the existence check uses the resolved .FDB path.
	 */
	public String obtenerPuertoBd(String solicitud) {// SI EXISTE DEVUELVE 1| + su correspondiente puerto de conexión

		String[] parametros = solicitud.split("\\|");
		PeticionSD peticion = new PeticionSD();

		try {
			peticion.setAliasBaseDatos(parametros[0]);
			LoggerPrincipal.registrarInfo(SolicitudExiste.class, LoggerPrincipal.TipoLog.INFO, "Alias base -> " + peticion.getAliasBaseDatos());
			peticion.setUsuario(parametros[1]);
			peticion.setContrasena(parametros[2]);
			peticion.setHost(parametros[3]);
		} catch (ArrayIndexOutOfBoundsException out) {
			return "0|Los datos de la petición no son válidos o faltan parámetros.";
		}

		File baseDatos = null;

		DatosConexionDB datosdb = new DatosConexionDB();
		datosdb.setUsuario(peticion.getUsuario());
		datosdb.setPasswd(peticion.getContrasena());
		datosdb.setHost(peticion.getHost());
		datosdb.setMotor("firebird");
		datosdb.setBase(peticion.getAliasBaseDatos());
		baseDatos = new File(ArchivoProperties.getRutaDatos() + File.separator + peticion.getAliasBaseDatos() + ".FDB");
		LoggerPrincipal.registrarInfo(SolicitudExiste.class, LoggerPrincipal.TipoLog.INFO,  "Ruta base -> " + baseDatos.getAbsolutePath());

		
		// SI LA BASE DE DATOS NO EXISTE EN LA CARPETA POR DEFECTO
		// SE TERMINA EL PROCESO
		if (!dentroDeRutaDatos(baseDatos) || !baseDatos.exists()) {
			return "0|La base de datos no existe en el directorio de Datos";
		}
		baseDatos = null;
		
		SolicitudVersionEmp solicitudVemp = new SolicitudVersionEmp();
		String respuestaVersion = solicitudVemp.obtenerVersionBD(datosdb, false);
		if (respuestaVersion.startsWith("1")) {
			peticion.setVersionFb(respuestaVersion.split("\\|")[1]);
			datosdb.setVersionFb(peticion.getVersionFb());
		} else {
			return respuestaVersion;
		}
		
		// A version of "25" maps to PUERTOFB and "30" to PUERTOFB3. Any other version answers "0|"
		// with no message.
		if (datosdb.getVersionFb() != null && datosdb.getVersionFb().equals("25")) {
			peticion = null;
			datosdb = null;
			return "1|" + Constantes.PUERTOFB;
		} else if ((datosdb.getVersionFb() != null && datosdb.getVersionFb().equals("30"))) {
			peticion = null;
			datosdb = null;
			return "1|" + Constantes.PUERTOFB3;
		}
		peticion = null;
		datosdb = null;
		return "0|";
	}

	/**
	 * Expects usuario|contraseña|host|alias|aliasApl. It reads the version of the alias database,
	 * then opens the aliasApl database and stores that alias with its version there. On success it
	 * returns "1" with no pipe, and on ExceptionDB it returns "0|".
	 */
	public String guardarVersionBd(String solicitud) {

		String[] parametros = solicitud.split("\\|");
		PeticionSD peticion = new PeticionSD();
		
		String aliasBaseApl = null;

		try {
			peticion.setUsuario(parametros[0]);
			peticion.setContrasena(parametros[1]);
			peticion.setHost(parametros[2]);
			peticion.setAliasBaseDatos(parametros[3]);
			aliasBaseApl = parametros[4];
			LoggerPrincipal.registrarInfo(SolicitudExiste.class, LoggerPrincipal.TipoLog.INFO, "Alias base -> " + peticion.getAliasBaseDatos());
		} catch (ArrayIndexOutOfBoundsException out) {
			return "0|Los datos de la petición no son válidos o faltan parámetros.";
		}

		File baseDatos = null;

		DatosConexionDB datosdbEmp = new DatosConexionDB();
		datosdbEmp.setUsuario(peticion.getUsuario());
		datosdbEmp.setPasswd(peticion.getContrasena());
		datosdbEmp.setHost(peticion.getHost());
		datosdbEmp.setMotor("firebird");
		datosdbEmp.setBase(peticion.getAliasBaseDatos());
		baseDatos = new File(ArchivoProperties.getRutaDatos() + File.separator + peticion.getAliasBaseDatos() + ".FDB");

		// SI LA BASE DE DATOS NO EXISTE EN LA CARPETA POR DEFECTO
		// SE TERMINA EL PROCESO
		if (!dentroDeRutaDatos(baseDatos) || !baseDatos.exists()) {
			return "0|La base da datos no existe en el directorio de Datos";
		}
		baseDatos = null;
		
		SolicitudVersionEmp solicitudVemp = new SolicitudVersionEmp();
		String respuestaVersion = solicitudVemp.obtenerVersionBD(datosdbEmp, false);
		if (respuestaVersion.startsWith("1")) {
			datosdbEmp.setVersionFb(respuestaVersion.split("\\|")[1]);
			if (datosdbEmp.getVersionFb() != null) {
				// BUSCAR SI LA BD DE APLICATIVO EXISTE y INICIALIZAR LA VERSION DE FIREBIRD
				DatosConexionDB dataApl = new DatosConexionDB(datosdbEmp.getHost(), "25", aliasBaseApl,
						datosdbEmp.getUsuario(), datosdbEmp.getPasswd(), datosdbEmp.getMotor());
				String respuestaVersionApl = solicitudVemp.obtenerVersionBD(dataApl, false);
				if (respuestaVersionApl.startsWith("1")) {
					dataApl.setVersionFb(respuestaVersionApl.split("\\|")[1]);
					// If the version lookup for the application database fails, setPuerto is never
					// called and the code still goes on to open Consultas with dataApl.
					if (dataApl.getVersionFb().equals("25")) {
						dataApl.setPuerto(Constantes.PUERTOFB + "");
					} else if (dataApl.getVersionFb().equals("30")) {
						dataApl.setPuerto(Constantes.PUERTOFB3 + "");
					}
				}
				// VOLVER A HACER LA CONEXION DE CONSULTAS A LA BD DEL APLICATIVO PERO NOW CON SU RESPECTIVA VERSION FB
				Consultas consultaApl = new Consultas(dataApl);
				try {
					consultaApl.abrirConexion();

					// datosdbEmp.getBase() holds the alias from the request, not a file path.
					consultaApl.guardaVersionBD(datosdbEmp.getBase(), datosdbEmp.getVersionFb());

					return "1";
				} catch (ExceptionDB e) {
					e.printStackTrace();
				} finally {
					// Runs on both paths, so the connection is closed even after returning "1".
					consultaApl.cierraConsulta();
				}
			}
		} else {
			return respuestaVersion;
		}
		return "0|";
	}

}

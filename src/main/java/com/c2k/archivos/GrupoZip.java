/*
 * Backs up one or two Firebird databases described by a pipe-separated request, packs the
 * resulting backup files into a zip, and extracts backup zips to find the .fbk file to restore.
 * Both generarBkGrupo methods fill bdRespaldar and archivoRespaldobd and then call
 * comprimirCarpeta, which reads that list, so comprimirCarpeta only works after one of them has
 * run. While backing up, each base is guarded by the exclusive lock in ManagerBDExclusiva, which
 * is released once that base is done. The descomprimir methods store the paths they find in
 * nombreEmpresa (company base) and baseCero (base zero), which callers read through the getters.
 */
package com.c2k.archivos;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.bitacoraLog.LoggerPrincipal.TipoLog;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.Consultas;
import com.c2k.creacionBD.FuncionesBaseDatos;
import com.c2k.creacionBD.ManagerBDExclusiva;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.CadenaRecibidaException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.excepciones.RespaldoException;
import com.c2k.sd.domain.PeticionSD;
import com.c2k.servidor.solicitudes.SolicitudVersionEmp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GrupoZip {

	/**
	 * Three slots, of which at most two are filled; entries that are filled always start at index
	 * 0, and null slots are skipped by the backup loops.
	 */
	private DatosConexionDB bdRespaldar[];
	/**
	 * Backup paths relative to the working directory, each prefixed with CARPETARESPALDOS, in
	 * backup order (base zero first when present).
	 */
	private List<String> archivoRespaldobd;
	private String nombreArchivoZip;
	private String rutaGuardar;
	/**
	 * Holds the company name from the request during backups, but the full path of the company
	 * .fbk after descomprimir, descomprimir2, descomprimir3 or descomprimir4.
	 */
	private String nombreEmpresa;
	private String referencia;
	/**
	 * Path or name of the base zero .fbk found by a descomprimir method.
	 */
	private String baseCero;
	/**
	 * Relative prefix that resolves against the same user.dir folder the backups are written to,
	 * and that is stripped to give the names of the entries inside the zip.
	 */
	final String CARPETARESPALDOS = "Respaldos" + File.separator;

	/**
	 * rutaGuardar is the folder where comprimirCarpeta writes the zip.
	 */
	public GrupoZip(String rutaGuardar) {
		this.rutaGuardar = rutaGuardar;
	}

	/**
	 * Zips every backup in archivoRespaldobd plus INFOBDAPL.XML, then deletes the backups; on an
	 * empty list the get(0) call below throws IndexOutOfBoundsException, which the catch does not
	 * handle.
	 */
	public void comprimirCarpeta() throws C2kServerException {
		// Agrega el archivo info de entregable a respaldar
		String rutaXmlInfoBD = CARPETARESPALDOS + "temporal" + File.separator
				+ "INFOBDAPL.XML";
		File xml = new File(rutaXmlInfoBD);
		try {
			List<ArchivoBasico> archivos = new ArrayList<ArchivoBasico>();
			for (String arch : archivoRespaldobd) {
				System.out.println("agrego -> " + arch);
				// The entry name drops the folder prefix, so "Respaldos/EMP_A.fbk" is stored as
				// "EMP_A.fbk".
				archivos.add(new ArchivoBasico(arch.replace(CARPETARESPALDOS,
						""), arch));
			}
			// A missing XML does not stop the zip; it is only logged.
			if (xml.exists()) {
				archivos.add(new ArchivoBasico("INFOBDAPL.XML", rutaXmlInfoBD));
			} else {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(GrupoZip.class,
							TipoLog.WARNING,
							"El archivo INFOBDAPL.XML no existe, verifique");
				}
			}
			// With two backups the zip takes the name of the second one (the company base),
			// dropping its last four characters: "Respaldos/BASE_A.fbk" and "Respaldos/EMP_B.fbk"
			// give "Respaldos/EMP_B.zip".
			if (archivoRespaldobd.size() > 1) {
				nombreArchivoZip = archivoRespaldobd.get(1).substring(0,
						archivoRespaldobd.get(1).length() - 4)
						+ ".zip";
			} else {
				nombreArchivoZip = archivoRespaldobd.get(0).substring(0,
						archivoRespaldobd.get(0).length() - 4)
						+ ".zip";
			}

			// Removing the prefix leaves "EMP_B.zip", which is then placed under rutaGuardar.
			nombreArchivoZip = nombreArchivoZip.replace(CARPETARESPALDOS, "");

			new FuncionesZip().comprimirArchivoBasico(archivos, rutaGuardar
					+ File.separator + nombreArchivoZip);
			System.out.println("Se creó el archivo: " + rutaGuardar
					+ File.separator + nombreArchivoZip);
			// Source backups are deleted only after the zip was written; the XML stays on disk on
			// this path.
			ManejoArchivos manejoArchivos = new ManejoArchivos();
			// elimina los archivos respaldados de respaldos
			for (String respaldo : archivoRespaldobd) {
				manejoArchivos.eliminaArchivo(respaldo);
			}
		} catch (C2kServerException ex) {
			// elimina respaldos en caso de error
			for (String respaldo : archivoRespaldobd) {
				new ManejoArchivos().eliminaArchivo(respaldo);
			}
			// elimina xml info
			if (xml.exists()) {
				new ManejoArchivos().eliminaArchivo(rutaXmlInfoBD);
			}
			// Only on this failure path is the XML deleted as well, before the exception is
			// rethrown unchanged.
			throw ex;
		}

	}

	/**
	 * Request fields by index: 0 user, 1 password, 2 host, 3 port, 4 base zero, 5 company base, 6
	 * company name, 7 reference. Each base is backed up only when no other connection is using it.
	 */
	public void generarBkGrupo(String cadenaRecibida)
			throws CadenaRecibidaException, RespaldoException {
		// oculta la contraseña (segundo parametro) antes de imprimir
		System.out.println(cadenaRecibida.replaceFirst("^([^|]*\\|)[^|]*", "$1"));
		int i = 0, j = 0, numeroParametros = 0;

		String carpetaRespaldo = null;
		// carpeta de respaldos en el servidor
		String directorioActual = System.getProperty("user.dir");
		carpetaRespaldo = directorioActual + File.separator + "Respaldos";
		// parametros de la cadena recibida
		String parametros[] = cadenaRecibida.split("\\|");
		numeroParametros = parametros.length;
		// Reset on each call, so a reused instance never zips backups from an earlier request.
		bdRespaldar = new DatosConexionDB[3];
		archivoRespaldobd = new ArrayList<String>();

		// comprobacion del número de parametros recibidos
		if (numeroParametros < 8) {
			// Fields up to index 7 are read below, so a request with fewer than eight fields is
			// rejected before any field is used.
			throw new CadenaRecibidaException("GrupoZip", "generarBkGrupo");
		}
		// base cero
		if (parametros[4].length() > 0 && !parametros[4].equals(" ")) {
			// A field that is empty or exactly one space means that base is not backed up.
			System.out.println("*" + parametros[4] + "*");
			bdRespaldar[j] = new DatosConexionDB();
			bdRespaldar[j].setUsuario(parametros[0]);
			bdRespaldar[j].setPasswd(parametros[1]);
			bdRespaldar[j].setHost(parametros[2]);
			bdRespaldar[j].setPuerto(parametros[3]);
			bdRespaldar[j].setBase(parametros[4]);
			j++;
		}
		// base empresa
		if (parametros[5].length() > 0 && !parametros[5].equals(" ")) {
			System.out.println("*" + parametros[5] + "*");
			bdRespaldar[j] = new DatosConexionDB();
			bdRespaldar[j].setUsuario(parametros[0]);
			bdRespaldar[j].setPasswd(parametros[1]);
			bdRespaldar[j].setHost(parametros[2]);
			bdRespaldar[j].setPuerto(parametros[3]);
			bdRespaldar[j].setBase(parametros[5]);
		}

		nombreEmpresa = parametros[6];
		referencia = parametros[7];

		// por cada base de datos
		for (DatosConexionDB datos : bdRespaldar) {
			// Since filled entries start at 0, i equals the index of datos and is used to release
			// its lock.
			if (datos != null) {
				Consultas consulta = new Consultas(datos);
				boolean bloqueoTomado = false;
				System.out.println("respaldando " + i + " " + datos.getBase());
				// inicia respaldo por empresa
				try {
					// generaBackups toma el usuario del respaldo segun la version de Firebird
					String respuesta = new SolicitudVersionEmp().obtenerVersionBD(datos, false);
					// A successful version reply starts with "1" and carries the version in its
					// second pipe field; any other reply becomes the exception message.
					if (!respuesta.startsWith("1")) {
						throw new RespaldoException(nombreEmpresa, referencia, respuesta);
					}
					datos.setVersionFb(respuesta.split("\\|")[1]);
					// The version is stored before connecting because generaBackups picks the
					// backup user from it.
					consulta.abrirConexion();
					// verifica si se puede respaldar
					if (consulta.usuariosConectados() > 1) {
						// A count of 1 is accepted because it includes this method's own
						// connection, as the u - 1 logged in generarBkGrupoSinRestriccion shows.
						if (Constantes.BITACORA_CRITICA) {
							LoggerPrincipal.registrarInfo(GrupoZip.class,
									TipoLog.FATAL, "La base de datos: "
											+ datos.getBase()
											+ " se encuentra en uso y no puede respaldarse");
						}
						throw new RespaldoException(nombreEmpresa, referencia,
								91, "GrupoZip", "generarBkGrupo",
								"La base de datos: " + datos.getBase()
										+ " se encuentra en uso y no puede respaldarse");
					}
					// actualiza rol
					if (Constantes.BITACORA_CRITICA) {
						LoggerPrincipal.registrarInfo(GrupoZip.class,
								TipoLog.INFO, "BD v2.5 -> Actualiza rol");
					}
					// The role is updated before the exclusive lock is taken.
					consulta.actualizaRol();

					// cambia el acceso exclusivo
					if (!(bloqueoTomado = ManagerBDExclusiva.getSingletonObject().setBD(
							datos.getBase()))) {
						// setBD returning false means another holder already has the base; the
						// flag is assigned inside the condition so the catch knows whether to
						// release it.
						if (Constantes.BITACORA_CRITICA) {
							LoggerPrincipal.registrarInfo(GrupoZip.class,
									TipoLog.FATAL, "La base de datos: "
											+ datos.getBase()
											+ " se encuentra en uso y no puede respaldarse");
						}
						throw new RespaldoException(nombreEmpresa, referencia,
								91, "GrupoZip", "generarBkGrupo",
								"La base de datos: " + datos.getBase()
										+ " se encuentra en uso y no puede respaldarse");
					}
					// respaldo
					archivoRespaldobd.add(CARPETARESPALDOS
							+ new FuncionesBaseDatos().generaBackups(datos,
									carpetaRespaldo));
				} catch (ExceptionDB ex) {
					// regresa acceso
					if (bloqueoTomado)
						ManagerBDExclusiva.getSingletonObject().getBD(
								bdRespaldar[i].getBase());

					// Only ExceptionDB is converted here; the RespaldoExceptions thrown above all
					// occur before the lock is held and pass straight out after finally closes the
					// query.
					throw new RespaldoException(nombreEmpresa, referencia,
							ex.getMessage());
				} finally {
					// Runs on success and on every exception, so the connection opened above is
					// always closed.
					consulta.cierraConsulta();
				}
				// regres acceso
				if (bloqueoTomado)
					ManagerBDExclusiva.getSingletonObject().getBD(
							bdRespaldar[i].getBase());
				// Advances only for non-null entries, keeping i aligned with bdRespaldar.
				i++;
			}
		}
		try {
			// Compression starts only after every base was backed up; if an earlier base fails,
			// the backups already written are not deleted by this method.
			comprimirCarpeta();
		} catch (C2kServerException ex) {
			throw new RespaldoException(nombreEmpresa, referencia,
					ex.getMessage());
		}

	}

	/**
	 * Like generarBkGrupo, but the port comes from the Firebird version, and bases with other
	 * connections are still backed up, with the number of extra connections written into usuarios.
	 */
	public void generarBkGrupoSinRestriccion(String cadenaRecibida,
			int usuarios[]) throws CadenaRecibidaException, RespaldoException {
		int i = 0, j = 0, numeroParametros = 0;
		String carpetaRespaldo = null;
		// parametros de la cadena recibida
		String parametros[] = cadenaRecibida.split("\\|");
		// comprobacion del número de parametros recibidos
		if (parametros.length < 8) {
			throw new CadenaRecibidaException("GrupoZip",
					"generarBkGrupoSinRestriccion");
		}
		// The labelled block only groups the setup; no break targets it.
		subMain: {

			// Removes every occurrence of the password text from the line that is printed.
			System.out.println(cadenaRecibida.replace(parametros[1], ""));
			// carpeta de respaldos en el servidor
			String directorioActual = System.getProperty("user.dir");
			carpetaRespaldo = directorioActual + File.separator + "Respaldos";

			numeroParametros = parametros.length;
			bdRespaldar = new DatosConexionDB[3];
			archivoRespaldobd = new ArrayList<String>();

			// base cero
			if (!parametros[4].trim().isEmpty()) {
				System.out.println("*" + parametros[4] + "*");
				bdRespaldar[j] = new DatosConexionDB();
				bdRespaldar[j].setUsuario(parametros[0]);
				bdRespaldar[j].setPasswd(parametros[1]);
				bdRespaldar[j].setHost(parametros[2]);
				// parametros[3] is not used; the version query runs on PUERTOFB and the port is
				// then chosen from the reply.
				bdRespaldar[j].setPuerto(Constantes.PUERTOFB + "");
				bdRespaldar[j].setBase(parametros[4]);
				PeticionSD datosPeticion = new PeticionSD();
				SolicitudVersionEmp solicitud = new SolicitudVersionEmp();
				String respuesta = solicitud.obtenerVersionBD(bdRespaldar[j],
						false);
				// Versions for both bases are fetched before any backup starts, so a failed lookup
				// aborts with nothing backed up.
				if (!respuesta.startsWith("1")) {
					throw new RespaldoException(nombreEmpresa, referencia,
							respuesta);
				}
				datosPeticion.setVersionFb(respuesta.split("\\|")[1]);
				bdRespaldar[j].setVersionFb(datosPeticion.getVersionFb());
				// "25" keeps PUERTOFB, "30" switches to PUERTOFB3, and any other version keeps
				// PUERTOFB.
				switch (datosPeticion.getVersionFb()) {
				case "25":
					bdRespaldar[j].setPuerto(Constantes.PUERTOFB + "");
					break;
				case "30":
					bdRespaldar[j].setPuerto(Constantes.PUERTOFB3 + "");
					break;
				}
				j++;
			}
			// base empresa
			if (!parametros[5].trim().isEmpty()) {
				System.out.println("*" + parametros[5] + "*");
				// Same setup as base zero but for the company base; j ends as the number of bases
				// filled.
				bdRespaldar[j] = new DatosConexionDB();
				bdRespaldar[j].setUsuario(parametros[0]);
				bdRespaldar[j].setPasswd(parametros[1]);
				bdRespaldar[j].setHost(parametros[2]);
				bdRespaldar[j].setPuerto(Constantes.PUERTOFB + "");
				bdRespaldar[j].setBase(parametros[5]);
				PeticionSD datosPeticion = new PeticionSD();
				SolicitudVersionEmp solicitud = new SolicitudVersionEmp();
				String respuesta = solicitud.obtenerVersionBD(bdRespaldar[j],
						false);
				if (!respuesta.startsWith("1")) {
					throw new RespaldoException(nombreEmpresa, referencia,
							respuesta);
				}
				datosPeticion.setVersionFb(respuesta.split("\\|")[1]);
				bdRespaldar[j].setVersionFb(datosPeticion.getVersionFb());
				switch (datosPeticion.getVersionFb()) {
				case "25":
					bdRespaldar[j].setPuerto(Constantes.PUERTOFB + "");
					break;
				case "30":
					bdRespaldar[j].setPuerto(Constantes.PUERTOFB3 + "");
					break;
				}
				j++;
			}

			nombreEmpresa = parametros[6];
			referencia = parametros[7];
		}
		// por cada base de datos a respaldar
		for (DatosConexionDB datos : bdRespaldar) {
			if (datos != null) {
				Consultas consulta = new Consultas(datos);
				boolean bloqueoTomado = false;
				System.out.println("respaldando " + i + " " + datos.getBase());
				// inicia respaldo por empresa
				try {
					consulta.abrirConexion();
					// verifica si hay usuarios conectados
					int u = consulta.usuariosConectados();
					// Extra connections do not block the backup here; they are logged and
					// reported, and the exclusive lock is skipped.
					if (u > 1) {
						if (Constantes.BITACORA_CRITICA) {
							LoggerPrincipal.registrarInfo(GrupoZip.class,
									TipoLog.WARNING, "La base de datos: "
											+ datos.getBase() + " tiene "
											+ ( u - 1 )+ " conexión(es) activa(s).");
						}
						// With both bases, the count goes to the base's own slot; with one base it
						// always goes to slot 1, e.g. only a company base with 3 connections sets
						// usuarios[1] = 2, so usuarios needs at least two slots.
						if(j > 1){
							usuarios[i] = u - 1;
						} else {
							usuarios[1] = u - 1;
						}
					} else {
						// cambia el acceso exclusivo
						if (!(bloqueoTomado = ManagerBDExclusiva.getSingletonObject().setBD(
								datos.getBase()))) {
							// The lock is only attempted when no other connection exists; failing
							// to get it still aborts.
							if (Constantes.BITACORA_CRITICA) {
								LoggerPrincipal.registrarInfo(GrupoZip.class,
										TipoLog.FATAL, "La base de datos: "
												+ datos.getBase()
												+ " se encuentra en uso y no puede respaldarse");
							}
							throw new RespaldoException(nombreEmpresa,
									referencia, 91, "GrupoZip",
									"generarBkGrupo",
									"La base de datos: " + datos.getBase()
											+ " se encuentra en uso y no puede respaldarse");
						}
					}
					// The role update applies only to version "25" bases.
					if (datos.getVersionFb().equals("25")) {
						// actualiza rol
						if (Constantes.BITACORA_CRITICA) {
							LoggerPrincipal.registrarInfo(GrupoZip.class,
									TipoLog.INFO, "BD v2.5 -> Actualiza rol");
						}
						consulta.actualizaRol();
					}
					// respaldo
					archivoRespaldobd.add(CARPETARESPALDOS
							+ new FuncionesBaseDatos().generaBackups(datos,
									carpetaRespaldo));

				} catch (ExceptionDB ex) {
					// regresa acceso
					if (bloqueoTomado)
						ManagerBDExclusiva.getSingletonObject().getBD(
								bdRespaldar[i].getBase());
					throw new RespaldoException(nombreEmpresa, referencia,
							ex.getMessage());
				} finally {
					consulta.cierraConsulta();
					// After each attempt a version "30" entry gets the user and password from
					// ArchivoProperties, and bdRespaldar keeps those credentials afterwards.
					if(datos.getVersionFb().equals("30")){
						datos.setUsuario(ArchivoProperties.getUsrdb());
						datos.setPasswd(ArchivoProperties.getPswdb());
					}
				}
				// regresa acceso
				if (bloqueoTomado)
					ManagerBDExclusiva.getSingletonObject().getBD(
							bdRespaldar[i].getBase());
				i++;
			}
		}
		try {
			// Compression errors are wrapped so callers see the company name and reference.
			comprimirCarpeta();
		} catch (C2kServerException ex) {
			throw new RespaldoException(nombreEmpresa, referencia,
					ex.getMessage());
		}

	}

	/**
	 * Extracts the whole zip into nuevaRuta and finds the .fbk for tipobase 1 (company, stored in
	 * nombreEmpresa) or 0 (base zero, stored in baseCero); an empty base name in
	 * conexionBDOriginal is derived from a file name and written back into it.
	 */
	public void descomprimir(String ruta, String nombreArchivo,
			DatosConexionDB conexionBDOriginal, int tipobase, String nuevaRuta)
			throws C2kServerException {
		String aliasbd = conexionBDOriginal.getBase();
		FuncionesZip funczip = new FuncionesZip();
		if (Constantes.BITACORA_CRITICA) {
			LoggerPrincipal.registrarInfo(GrupoZip.class, TipoLog.INFO, ruta
					+ File.separator + nombreArchivo + "-- " + nuevaRuta);
		}
		funczip.unZipTotal(ruta + File.separator + nombreArchivo, nuevaRuta);
		// Names are compared with startsWith below, so they are taken as names relative to
		// nuevaRuta.
		List listaArchivos = new ManejoArchivos().regresaListaRuta(nuevaRuta);
		boolean ban0 = false, ban1 = false;
		for (int i = 0; i < listaArchivos.size(); i++) {
			System.out.println("a" + i + ": "
					+ ((String) listaArchivos.get(i)));
			if ( ((String) listaArchivos.get(i)).toLowerCase().contains(".fbk")) {
				// sin alias recibido, se toma del nombre del archivo
				if (aliasbd.isEmpty()) {
					// For tipobase 1 only names starting with C2K_EMPRESAS or CF2 are used; for
					// any other tipobase, only names without those prefixes.
					String alias = (String) listaArchivos.get(i);
					if (tipobase == 1) {
						if (alias.startsWith("C2K_EMPRESAS")
								|| alias.startsWith("CF2")) {
							String partes[] = alias.split("_");
							// The alias drops the last two underscore parts: "CF2_ABC_X_Y.fbk"
							// splits into four parts and gives "CF2_ABC".
							for (int j = 0; j < partes.length - 2; j++) {
								aliasbd += partes[j] + "_";
							}
							aliasbd = aliasbd.substring(0, aliasbd.length() - 1);
							// Once set, the alias is no longer empty, so later files are matched
							// against it instead of being derived again.
							conexionBDOriginal.setBase(aliasbd);
						}
					} else {
						if (!(alias.startsWith("C2K_EMPRESAS") || alias
								.startsWith("CF2"))) {
							String partes[] = alias.split("_");
							for (int j = 0; j < partes.length - 2; j++) {
								aliasbd += partes[j] + "_";
							}
							aliasbd = aliasbd.substring(0, aliasbd.length() - 1);
							conexionBDOriginal.setBase(aliasbd);
						}
					}

				}
				if (!aliasbd.isEmpty()) {
					// Any .fbk whose name contains the alias is taken; with several matches the
					// last one wins.
					if ( ((String) listaArchivos.get(i)).contains(aliasbd)
							&& tipobase == 1) {
						nombreEmpresa = nuevaRuta + File.separator
								+ (String) listaArchivos.get(i);
						ban1 = true;
					} else if ( ((String) listaArchivos.get(i))
							.contains(aliasbd) && tipobase == 0) {
						ban0 = true;
						baseCero = nuevaRuta + File.separator
								+ (String) listaArchivos.get(i);
					}
				}
			}
		}
		// Only tipobase 0 and 1 can fail here; any other value finds nothing and returns without
		// an exception.
		if ((tipobase == 1 && !ban1) || (tipobase == 0 && !ban0)) {
			throw new C2kServerException(150, "GrupoZip", "descomprimir", null,
					"No se encontró el archivo fbk para restaurar BD");
		}
	}

	/**
	 * Extracts with unZip into a folder named after the zip and stores bare file names, not full
	 * paths; nothing is thrown when no file matches.
	 */
	public void descomprimir2(String ruta, String nombreArchivo,
			String aliasbd1, int tipobase) throws C2kServerException {
		FuncionesZip funczip = new FuncionesZip();
		// "B.zip" extracts into "<ruta>/B_".
		String carpetaDescomprimida = ruta + File.separator
				+ nombreArchivo.replace(".zip", "_");
		funczip.unZip(ruta + File.separator + nombreArchivo,
				carpetaDescomprimida);
		List listaArchivos = new ManejoArchivos()
				.regresaListaRuta(carpetaDescomprimida);
		for (int i = 0; i < listaArchivos.size(); i++) {
			System.out.println("zz " + ((String) listaArchivos.get(i)));
			// Every file that does not match goes to baseCero, so baseCero ends as the last such
			// file in the listing, .fbk or not.
			if ( ((String) listaArchivos.get(i)).contains(aliasbd1)
					&& tipobase == 1) {
				nombreEmpresa = (String) listaArchivos.get(i);
			} else {
				baseCero = (String) listaArchivos.get(i);
			}
		}
	}

	/**
	 * Extracts the whole zip and picks the .fbk by name prefix alone: C2K_EMP, CF2, A2 or DD for
	 * tipobase 1, C2K_APL for tipobase 0; any other tipobase always ends in error 151.
	 */
	public void descomprimir3(String ruta, String nombreArchivo, int tipobase,
			String nuevaRuta) throws C2kServerException {
		String aliasbd = "";
		
		FuncionesZip funczip = new FuncionesZip();
		if (Constantes.BITACORA) {
			LoggerPrincipal.registrarInfo(GrupoZip.class, TipoLog.INFO,
					"RespaldoF -> " + ruta + File.separator + nombreArchivo
							+ " extraeEn-> " + nuevaRuta);
		}
		funczip.unZipTotal(ruta + File.separator + nombreArchivo, nuevaRuta);

		List listaArchivos = new ManejoArchivos().regresaListaRuta(nuevaRuta);
		boolean okFBK = false;
		
		for (int i = 0; i < listaArchivos.size(); i++) {
			System.out.println("file" + i + ": " + ( (String) listaArchivos.get(i) ) );
			if ( ((String) listaArchivos.get(i)).toLowerCase().contains(".fbk")) {
				String alias = ((String) listaArchivos.get(i));
				if (tipobase == 1) {
					if (alias.startsWith("C2K_EMP") || alias.startsWith("CF2")
							|| alias.startsWith("A2") || alias.startsWith("DD")) {
						// The derived alias is local and not returned; only the stored path and
						// okFBK affect the outcome.
						String partes[] = alias.split("_");
						for (int j = 0; j < partes.length - 2; j++) {
							aliasbd += partes[j] + "_";
						}
						aliasbd = aliasbd.substring(0, aliasbd.length() - 1);
						// There is no break, so with several matching files the last one listed is
						// kept.
						nombreEmpresa = nuevaRuta + File.separator
								+ (String) listaArchivos.get(i);
						okFBK = true;
					}
				} else {
					if (tipobase == 0) {
						if (alias.startsWith("C2K_APL")) {
							String partes[] = alias.split("_");
							for (int j = 0; j < partes.length - 2; j++) {
								aliasbd += partes[j] + "_";
							}
							aliasbd = aliasbd.substring(0, aliasbd.length() - 1);
							baseCero = nuevaRuta + File.separator
									+ (String) listaArchivos.get(i);
							okFBK = true;
						}
					}
				}
			}
		}
			
		// Reached with okFBK false when no .fbk matched the requested tipobase.
		if(!okFBK){
			System.out.println("No existe el archivo FBK de la base solicitada en el zip de respaldo proporcionado.");
			throw new C2kServerException(151, "GrupoZip", "descomprimir3", new NullPointerException(), "No existe el archivo FBK de la base solicitada en el zip de respaldo proporcionado.");
		}
	}

	/**
	 * Extracts a password-protected zip with FuncionesZip4j, stops at the first matching .fbk, and
	 * returns the alias derived from its name.
	 */
	public String descomprimir4(String ruta, String nombreArchivo,
			int tipobase, String nuevaRuta, String pswEncy)
			throws C2kServerException {
		String aliasbd = "";

		FuncionesZip4j funczip = new FuncionesZip4j();
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(GrupoZip.class, TipoLog.INFO,
					"RespaldoF -> " + ruta + File.separator + nombreArchivo
							+ " extraeEn-> " + nuevaRuta);
		}

		funczip.unZipTotal(ruta + File.separator + nombreArchivo, nuevaRuta,
				pswEncy);

		List<String> listaArchivos = new ManejoArchivos()
				.regresaListaRuta(nuevaRuta);

		boolean okFBK = false;

		for (int i = 0; i < listaArchivos.size(); i++) {
			System.out
					.println("file" + i + ": " + ((String) listaArchivos.get(i)));

			if ( ((String) listaArchivos.get(i)).toLowerCase().contains(".fbk")) {
				String alias = listaArchivos.get( i );
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(GrupoZip.class, TipoLog.INFO,
							"tipoBase -> " + tipobase + " alias -> " + alias);
				}
				if (tipobase == 1) { // bd empresas
					// Company files must not start with C2K_APL, must have one of the four
					// prefixes, and a C2K_EMP name must not split into exactly four parts:
					// "C2K_EMPRESAS_1_X_Y.fbk" (five parts) gives alias "C2K_EMPRESAS_1", while
					// "C2K_EMPRESAS_X_Y.fbk" (four parts) is skipped.
					if ( !alias.startsWith("C2K_APL") && ( // C2K_APLICACIONES_1_20150717_2359.fbk
							alias.startsWith("C2K_EMP") || 
							alias.startsWith("CF2") || alias.startsWith("A2") || alias.startsWith("DD"))
							&& ( !alias.startsWith("C2K_EMP") || alias.split("_").length != 4 ) ) {
						String partes[] = alias.split("_");
						for (int j = 0; j < partes.length - 2; j++) {
							aliasbd += partes[j] + "_";
						}
						aliasbd = aliasbd.substring(0, aliasbd.length() - 1);
						nombreEmpresa = nuevaRuta + File.separator + listaArchivos.get(i);
						okFBK = true;
						// Breaking keeps the alias built from a single file, since aliasbd is
						// appended to.
						break;
					}
				} else { // bd sistemas
					// Base zero is accepted for tipobase 0, or for any tipobase other than 1 when
					// the name starts with C2K_APL; CF2, A2 and DD files are always excluded here.
					if ( tipobase == 0 ||  alias.startsWith("C2K_APL") ) {
						if(!( alias.startsWith("CF2") || alias.startsWith("A2") || alias.startsWith("DD"))){
							//C2K_EMPRESAS_1_20150717_2359
							if( alias.split("_").length < 5 && alias.contains( "EMPRESAS" ) ){
								// Only the alias is renamed: "C2K_EMPRESAS_X_Y.fbk" becomes
								// "C2K_APLICACIONES_1_X_Y.fbk", giving alias "C2K_APLICACIONES_1".
								alias =  alias.replace( "EMPRESAS" , "APLICACIONES_1" );
							} else if( alias.split("_").length == 5 && alias.contains( "EMPRESAS" ) ) {
								// A five-part EMPRESAS name is a company backup, so it is skipped
								// for base zero.
								continue;
							}
							String partes[] = alias.split("_");
							for (int j = 0; j < partes.length - 2; j++) {
								aliasbd += partes[j] + "_";
							}
							aliasbd = aliasbd.substring(0, aliasbd.length() - 1);
							// The stored path uses the original file name, not the renamed alias.
							baseCero = nuevaRuta + File.separator + listaArchivos.get(i);
							okFBK = true;
							break;
						}
					} 
				}
			}
		}

		if (!okFBK) {
			System.out.println( "No existe el archivo FBK de la base solicitada en el zip de respaldo proporcionado." );
			throw new C2kServerException( 151, "GrupoZip", "descomprimir4",
					new NullPointerException(),
					"No existe el archivo FBK de la base solicitada en el zip de respaldo proporcionado." );
		}
		if(  Constantes.BITACORA_RESPALDOS ){
			LoggerPrincipal.registrarInfo(GrupoZip.class, TipoLog.INFO,
					"Alias recuperado de zip: " + aliasbd);
		}
		// Returns the alias of the single file chosen; the error above means an empty alias is
		// never returned.
		return aliasbd;
	}

	/**
	 * Holds the company name after a backup but a .fbk path after a descomprimir call.
	 */
	public String getNombreEmpresa() {
		return nombreEmpresa;
	}

	public void setNombreEmpresa(String nombreEmpresa) {
		this.nombreEmpresa = nombreEmpresa;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	/**
	 * Returns the array held by this instance, including any credentials replaced for version "30"
	 * bases.
	 */
	public DatosConexionDB[] getBdRespaldar() {
		return bdRespaldar;
	}

	public void setBdRespaldar(DatosConexionDB[] bdRespaldar) {
		this.bdRespaldar = bdRespaldar;
	}

	public String getRutaGuardar() {
		return rutaGuardar;
	}

	/**
	 * Set only by comprimirCarpeta or the setter; it is the zip name without rutaGuardar.
	 */
	public String getNombreArchivoZip() {
		return nombreArchivoZip;
	}

	public void setNombreArchivoZip(String nombreArchivoZip) {
		this.nombreArchivoZip = nombreArchivoZip;
	}

	/**
	 * Null until a descomprimir method has found a base zero file.
	 */
	public String getBaseCero() {
		return baseCero;
	}

}

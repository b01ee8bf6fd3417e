/*
 * Handles restore requests that arrive as pipe-separated strings over an ESSocket and replies with
 * "1|..." on success or "0|message" on failure. registrarBase stores an uploaded Firebird database
 * file under a new consecutive alias. restaurarEmpresa does the same for a company database and
 * checks it before keeping it. restaurarBasico takes a backup zip from the socket, from S3 or from
 * the Respaldos2k folder, extracts it, and restores it either under a new alias or over an
 * existing database. The respaldo field is shared state: restaurarBasico fills it before it calls
 * recibirRespaldoS3, which reads it, rewrites its path and leaves it for the later cleanup.
 */
package com.c2k.servidor.solicitudes;

import a.a_2;

import com.c2k.alias.AliasFB;
import com.c2k.alias.ControladorListaAliases;
import com.c2k.alias.CreaNombre;
import com.c2k.alias.Listaaliases.Aliases.Alias;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.FuncionesZip;
import com.c2k.archivos.GrupoZip;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.bitacoraLog.LoggerPrincipal.TipoLog;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.Consultas;
import com.c2k.creacionBD.FuncionesBaseDatos;
import com.c2k.creacionBD.Replicador;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.herramientas.Herramientas;
import com.c2k.objetosBaseDatos.Campo;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.sd.domain.PeticionSD;
import com.c2k.servidor.ESSocket;

import exceptiones.ExceptionPocoEsperada;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class SolicitudRestaurar {

	private String[] camposDos = null;
	/**
	 * Backup file that registraBaseUno and registraBaseDos pass to restaurar.
	 */
	private String baseCeroRespaldo = "";

	/**
	 * Prefix of every failure reply; callers split the reply on the pipe, so the message follows
	 * the first field.
	 */
	private final String ERROR = "0|";
	/**
	 * Data folder with a trailing separator, so a database name plus ".FDB" can be appended
	 * directly; it is read once, when the instance is built.
	 */
	private final String PATHDATOS = ArchivoProperties.getRutaDatos()+File.separator;
	/**
	 * Has no trailing separator, so the code adds File.separator itself when it builds a path from
	 * it; Respaldos below already ends in one.
	 */
	private final String CARPETARESPALDOS2k = "Respaldos2k";
	private final String CARPETARESPALDOS= "Respaldos"+File.separator;
	/**
	 * Root folder into which "repo" zips found inside a backup are extracted.
	 */
	private final String REPOSITORIO = ArchivoProperties.getRepo()+File.separator;
	/**
	 * Filled by restaurarBasico (from the request, or only the encryption field) and read by
	 * recibirRespaldoS3 and the S3 cleanup.
	 */
	DatosRespaldo respaldo;

	/**
	 * Request fields: 4 is the alias, 5 the base type, 6 the byte count, 7 an optional
	 * description, 8 an optional Firebird version. The file is received into temporal.fdb, given a
	 * consecutive alias from the alias prefix, registered, then renamed to alias.FDB.
	 */
	public String registrarBase(ESSocket contextoDB, String cadenaSolicitud) {
		ManejoArchivos.creaDir(ArchivoProperties.getRutaDatos());
		cadenaSolicitud = cadenaSolicitud.trim();
		String[] parametros = cadenaSolicitud.split("\\|");
		PeticionSD peticion = new PeticionSD();
		// Fields 4 to 6 are required; a shorter request throws ArrayIndexOutOfBoundsException out
		// of this method, because this parsing sits outside the try.
		peticion.setAliasBaseDatos(parametros[4]);
		peticion.setTipoBase(Integer.parseInt(parametros[5]));
		peticion.setTamano(Long.parseLong(parametros[6]));
		peticion.setVersionFb("");
		// A version is read only when a ninth field exists, and a description only when an eighth
		// exists.
		if (parametros.length > 8) {
			peticion.setVersionFb(parametros[8]);
		}
		if (parametros.length >= 8) {
			peticion.setDescripcionBd(parametros[7]);
		}
		String rutaBaseTemporal = null;
		// Every call receives into this same file name inside the data folder.
		rutaBaseTemporal = PATHDATOS + "temporal.fdb";
		String baseRestaurar = "";
		// With no version sent: only Firebird 2 installed gives "25", only Firebird 3 gives "30",
		// both give "25", and neither leaves it empty.
		if (peticion.getVersionFb().isEmpty()) {
			if (Constantes.EXISTE_FB_2 && !Constantes.EXISTE_FB_3) {
				peticion.setVersionFb("25");
			} else if (!Constantes.EXISTE_FB_2 && Constantes.EXISTE_FB_3) {
				peticion.setVersionFb("30");
			} else if (Constantes.EXISTE_FB_2 && Constantes.EXISTE_FB_3) {
				peticion.setVersionFb("25");
			}
		}
		try {
			ManejoArchivos ma = new ManejoArchivos();
			ma.recibirZipBuffer2(contextoDB, rutaBaseTemporal, peticion.getTamano());

			// The prefix is every underscore segment except the last. Example: "C2K_EMPRESAS_3"
			// splits into three parts, the loop builds "C2K_EMPRESAS_", and the substring drops
			// the final underscore, giving "C2K_EMPRESAS".
			String[] aliasSplit = peticion.getAliasBaseDatos().split("_");

			int i = 0;
			if (aliasSplit.length < 2) {
				return ERROR
						+ "No se pudo recuperar la empresa. Asegurese que el nombre del archivo de la base de datos que desea registrar corresponde al estandar de nombres de bases de datos de Control 2000";
			}
			for (; i <= aliasSplit.length - 2; i++) {
				baseRestaurar += aliasSplit[i] + "_";
			}
			baseRestaurar = baseRestaurar.substring(0, baseRestaurar.length() - 1);
			System.out.println("prefijoBD:::" + baseRestaurar);
			// The name kept for the database comes from CreaNombre for this prefix and version,
			// not from the alias sent.
			String alias = CreaNombre.crearConsecutivo(baseRestaurar, peticion.getVersionFb());
			System.out.println("alias consecutivo -> " + alias);
			// Type 0 writes the Firebird alias and also adds an entry with the description to the
			// alias list; type 1 only writes the alias; any other type registers nothing, but the
			// file is still renamed.
			switch (peticion.getTipoBase()) {
			case 0:
				escribeAlias(alias, peticion.getVersionFb());
				baseRestaurar = alias;
				ControladorListaAliases controladorla = new ControladorListaAliases();

				Alias alias0 = new Alias();
				alias0.setNombre(alias);
				alias0.setDescripcion(peticion.getDescripcionBd());
				alias0.setSistema("");
				controladorla.agregarNodoAlias(alias0);
				break;
			case 1:
				escribeAlias(alias, peticion.getVersionFb());
				break;
			}

			File f1 = new File(PATHDATOS + "temporal.fdb");
			File f2 = new File(PATHDATOS + alias + ".FDB");
			// renameTo returns false instead of throwing, which is why the failure branch below
			// undoes the registration by hand.
			boolean rename = f1.renameTo(f2);
			if (rename) {
				System.out.println("Ok registro de BD");
				// On Linux, ownership goes to the firebird user and group; the process is started
				// without waiting for it, and only an exec IOException is noticed.
				if (System.getProperty("os.name").toLowerCase().contains("linux")) {
					String comando="chown firebird:firebird " + PATHDATOS + f2.getName();
					try {
						Runtime.getRuntime().exec(comando);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return "1|" + alias;
			} else {
				// Undo in reverse: delete the received file, remove the Firebird alias, and for
				// type 0 also the alias list entry added above.
				System.out.println("No se ha podido registrar la Base");
				new ManejoArchivos().eliminaArchivo(rutaBaseTemporal);

				AliasFB aliasfb = new AliasFB();
				aliasfb.borraAlias(alias, peticion.getVersionFb());
				if (peticion.getTipoBase() == 0) {
					new ControladorListaAliases().borrarNodoAlias(alias);
				}
				return ERROR + "No se pudo recuperar la base de datos. No se pudo renombrar el archivo de base de datos.";
			}
		} catch (C2kServerException e) {
			e.printStackTrace();
			new ManejoArchivos().eliminaArchivo(rutaBaseTemporal);
			return ERROR + e.getMessage();
		}
	}

	/**
	 * Fields: 0 to 4 are the connection (4 is the target database), 5 a description, 6 the backup
	 * name, 7 the origin (2 for S3, 1 for socket, anything else for Respaldos2k), 8 the overwrite
	 * flag, 9 a path, 10 the size, 11 the encryption data. Returns "1|database|Firebird version".
	 */
	public String restaurarBasico(ESSocket contextoDB, String cadenaRecibida, int tipoBase) {
		DatosConexionDB conexionBDOriginal = new DatosConexionDB();
		String campos[] = cadenaRecibida.split("\\|");
		int numeroDatos, origenArchivo;
		String nombreRespaldo = "", sobreescribir = "", rutaResp = "", ency = "", respuestaRestaurar = null,
				versionFb = "", versionBaseRestaurada = null;
		long tamanioArchivo = 0;
		numeroDatos = cadenaRecibida.split("\\|").length;

		origenArchivo = 0;

		try {
			// At least 11 fields are needed, yet field 11 is read below; a request with exactly 11
			// fields ends in the catch and gets the "missing parameters" reply.
			if (numeroDatos <= 10) {
				return ERROR + "La cadena enviada es incorrecta";
			}
			conexionBDOriginal.setUsuario(campos[0]);
			conexionBDOriginal.setPasswd(campos[1]);
			conexionBDOriginal.setHost(campos[2]);
			conexionBDOriginal.setPuerto(campos[3]);
			conexionBDOriginal.setBase(campos[4]);
			nombreRespaldo = campos[6];
			origenArchivo = Integer.parseInt(campos[7]);
			sobreescribir = campos[8];
			rutaResp = campos[9];
			ency = campos[11];
		} catch (ArrayIndexOutOfBoundsException ex) {
			return ERROR + "La cadena enviada es incorrecta o faltan parámetros.";
		}

		// Resolves the name against Respaldos, so a name such as "../x.zip" that leads out of that
		// folder is refused before anything is written.
		if (!estaDentroDeCarpeta(CARPETARESPALDOS, nombreRespaldo)) {
			return ERROR + "El nombre del respaldo es incorrecto.";
		}

		ManejoArchivos.creaDir(CARPETARESPALDOS);
		ManejoArchivos.creaDir(CARPETARESPALDOS2k);

		String	baseRestaurar = "";
		String archivo = "";
		GrupoZip grupozip = new GrupoZip(CARPETARESPALDOS);

		String ruta = CARPETARESPALDOS;
		String archivoResp = "";
		String nuevaRuta = "";
		try {
			ManejoArchivos ma = new ManejoArchivos();

			// For S3, fields 11 to 16 are user, password, computer name, host, MAC and encryption
			// data, so ency is read again from field 16. They are joined into a pipe string whose
			// order matches the parametros names given to setDesdeSolicitud.
			if (origenArchivo == 2) {
				respaldo = new DatosRespaldo();
				tamanioArchivo = Long.parseLong(campos[10]);
				String usuarioS3 = campos[11];
				String contrasenaS3 = campos[12];
				String equipo = campos[13];
				String host = campos[14];
				String mac = campos[15];
				ency = campos[16];

				archivoResp = CARPETARESPALDOS + nombreRespaldo;
				String cadenaSolicitud = usuarioS3 + "|" + contrasenaS3 + "|" + host + "|" + mac + "|" + equipo + "|"
						+ rutaResp + "|" + tamanioArchivo + "|" + nombreRespaldo + "|" + ency;

				String parametros[] = { "usuario", "contrasenia", "host", "mac", "nombreEquipo", "ruta",
						"tamanioArchivo", "nombreRespaldo", "pswEncy" };
				respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
				// Spaces become underscores so the name matches the object key that
				// recibirRespaldoS3 builds.
				respaldo.setNombreRespaldo(respaldo.getNombreRespaldo().replaceAll("\\s", "_"));

				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "respaldo->"+respaldo.toString());
				}
				// The return value is the relative path "CARP_<root>/<path>/<name>" under the
				// working directory.
				archivoResp = recibirRespaldoS3();

				System.out.println("archivoResp !!! -> "+archivoResp);

			} else if (origenArchivo == 1) {// mandado por socket
				tamanioArchivo = Long.parseLong(campos[10]);
				archivoResp = CARPETARESPALDOS + nombreRespaldo;
				// Reads exactly tamanioArchivo bytes from the socket into Respaldos/<name>.
				ma.recibirZipBuffer2(contextoDB, archivoResp, tamanioArchivo);
			} else {// archivo ya presente en Respaldos2k
				// The zip must already be in Respaldos2k; the path is checked the same way as the
				// name above.
				if (!estaDentroDeCarpeta(CARPETARESPALDOS2k, rutaResp)) {
					return ERROR + "La ruta del respaldo es incorrecta.";
				}
				ruta = CARPETARESPALDOS2k + File.separator + rutaResp;
			}

			// The extraction folder uses the fifth and sixth "/" segments of the downloaded path,
			// with ".zip" turned into "_". Spaces become "_" and "@" becomes "__", the same
			// mapping used for the download name. A null or empty password is passed as "".
			if (origenArchivo == 2) {
				nuevaRuta = CARPETARESPALDOS + archivoResp.split("/")[4] + File.separator
						+ archivoResp.split("/")[5].replace(".zip", "_");
				nuevaRuta = nuevaRuta.replaceAll("\\s", "_").replaceAll("@", "__");
				baseRestaurar = grupozip.descomprimir4(respaldo.getRuta().replaceAll("\\s", "_").replaceAll("@", "__"),
						respaldo.getNombreRespaldo().replaceAll("\\s", "_").replaceAll("@", "__"), tipoBase, nuevaRuta,
						(respaldo.getPswEncy() == null || respaldo.getPswEncy().isEmpty()) ? "" : respaldo.getPswEncy());
			} else {
				// Example: "copia 1.zip" gives the folder "Respaldos/copia_1_".
				nuevaRuta = CARPETARESPALDOS + nombreRespaldo.replace(".zip", "_");
				nuevaRuta = nuevaRuta.replaceAll("\\s", "_").replaceAll("@", "__");
				respaldo = new DatosRespaldo();
				String parametros[] = { "pswEncy" };
				// Here the encryption field alone fills respaldo, so the later respaldo.getRuta
				// calls only run on the S3 path.
				respaldo.setDesdeSolicitud(ency, parametros);
				baseRestaurar = grupozip.descomprimir4(ruta, nombreRespaldo, tipoBase, nuevaRuta,
						(respaldo.getPswEncy() == null || respaldo.getPswEncy().isEmpty()) ? "" : respaldo.getPswEncy());
			}

			ma = new ManejoArchivos();
			// The zip is no longer needed once it has been extracted.
			ma.eliminarArchivoAbsoluta(CARPETARESPALDOS + nombreRespaldo);
			// Picks the extracted file by base type; any other type leaves archivo empty.
			switch (tipoBase) {
			case 0:
				archivo = grupozip.getBaseCero();
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "B0: "+grupozip.getBaseCero());
				}
				break;
			case 1:
				archivo = grupozip.getNombreEmpresa();
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "B1: "+grupozip.getNombreEmpresa());
				}
				break;
			}

			if (Constantes.BITACORA_RESPALDOS) {
				LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "Nombre del fbk a restaurar: "+archivo);
			}
			// The target name always comes from request field 4, whatever the backup contained.
			baseRestaurar = conexionBDOriginal.getBase();
			if (Constantes.BITACORA_RESPALDOS) {
				LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "Nombre con el restaura la base: -> "+baseRestaurar);
			}
			// "F" means keep the existing database: a new consecutive alias is built from the
			// target's prefix, as in registrarBase. The version is "30" only when Firebird 3 is
			// installed without Firebird 2, and "25" otherwise.
			if (sobreescribir.equals("F")) {

				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "No se sobreescribe..");
				}

				String[] br = baseRestaurar.split("_");
				baseRestaurar = "";
				for (int i = 0; i <= br.length - 2; i++) {
					baseRestaurar += br[i] + "_";
				}

				if (Constantes.EXISTE_FB_3 && !Constantes.EXISTE_FB_2) {
					conexionBDOriginal.setVersionFb("30");
				} else {
					conexionBDOriginal.setVersionFb("25");
				}
				versionFb = conexionBDOriginal.getVersionFb();

				baseRestaurar = baseRestaurar.substring(0, baseRestaurar.length() - 1);
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "prefijoBD:::"+ baseRestaurar );
				}
				String alias = CreaNombre.crearConsecutivo(baseRestaurar, versionFb);
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "Nuevo aliasBD con consecutivo -> "+alias);
				}

				switch (tipoBase) {
				case 0:
					// generaBaseCero refuses an alias whose .FDB file already exists; only type 0
					// also gets an alias list entry, described by field 5.
					versionBaseRestaurada = generaBaseCero(alias, conexionBDOriginal, archivo);
					baseRestaurar = alias;
					ControladorListaAliases controladorla = new ControladorListaAliases();

					Alias alias0 = new Alias();
					alias0.setNombre(alias);
					alias0.setDescripcion(campos[5]);
					alias0.setSistema("");
					controladorla.agregarNodoAlias(alias0);
					break;
				case 1:
					versionBaseRestaurada = generaBaseDos(alias, conexionBDOriginal, archivo);
					baseRestaurar = alias;
					break;
				}
			} else {
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "Sobrescribe base");
				}
				// Overwrite path: restore into the fixed database name BASERESTAURA, drop the
				// existing database, rename the restored file to the target, then rewrite the
				// alias.
				conexionBDOriginal.setBase(baseRestaurar);

				boolean existeBD = false;

				File arch = new File(PATHDATOS + baseRestaurar + ".FDB");
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "Ubicación FBD: "+arch.getAbsolutePath());
				}
				if (arch.exists()) {
					existeBD = true;
					System.out.println(conexionBDOriginal.getBase());
					Consultas consulta = new Consultas(conexionBDOriginal);
					try {
						consulta.abrirConexion();
						// More than one connection (this check's own included) means someone else
						// is using the database, so it is left untouched.
						if (consulta.usuariosConectados() > 1) {
							return ERROR + "La base de datos " + baseRestaurar
									+ " se encuentra en uso y no puede sobreescribirse";
						}
					} catch (ExceptionDB exdb) {
						// An on-disk-structure error under Firebird 3 triggers one more attempt on
						// the Firebird 3 port as version 30; other ExceptionDB errors are ignored,
						// and the restore goes ahead.
						if (Constantes.EXISTE_FB_3
								&& exdb.getMessage().contains("unsupported on-disk structure for file")) {
							conexionBDOriginal.setVersionFb("30");
							conexionBDOriginal.setPuerto(""+Constantes.PUERTOFB3);

							Consultas consulta2 = new Consultas(conexionBDOriginal);
							consulta2.abrirConexion();
							if (consulta2.usuariosConectados() > 1) {
								consulta2.cierraConsulta();
								consulta2=null;
								return ERROR + "La base de datos " + baseRestaurar
										+ " se encuentra en uso y no puede sobreescribirse";
							}
							consulta2.cierraConsulta();
							consulta2=null;
						}
					} finally {
						consulta.cierraConsulta();
						consulta = null;
					}
				}

				// The version is set again after the check, so a switch to "30" made only for the
				// retry does not carry over unless Firebird 3 is installed alone.
				if (Constantes.EXISTE_FB_3 && !Constantes.EXISTE_FB_2) {
					conexionBDOriginal.setVersionFb("30");
				} else {
					conexionBDOriginal.setVersionFb("25");
				}

				DatosConexionDB conexionBaseRes = new DatosConexionDB(conexionBDOriginal.getHost(),
						conexionBDOriginal.getPuerto(), "BASERESTAURA", conexionBDOriginal.getUsuario(),
						conexionBDOriginal.getPasswd());
				conexionBaseRes.setVersionFb(conexionBDOriginal.getVersionFb());
				respuestaRestaurar = restaurar(conexionBaseRes, archivo);
				// restoreBackup's reply carries the restored version in its second pipe field.
				versionBaseRestaurada = respuestaRestaurar.split("\\|")[1];
				arch = new File(PATHDATOS + baseRestaurar + ".FDB");
				if (Constantes.BITACORA_RESPALDOS) {

					LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "Base original: "+baseRestaurar);
				}
				// The old database is only dropped after the restore has succeeded, so a failed
				// restore leaves it in place.
				if (existeBD) {
					new FuncionesBaseDatos().eliminaBaseDatos(conexionBDOriginal);
				}
				File archivo1 = new File(PATHDATOS + conexionBaseRes.getBase() + ".FDB");
				if (!archivo1.renameTo(new File(PATHDATOS + baseRestaurar + ".FDB"))) {
					return ERROR + "No se pudo renombrar el archivo de la base de datos restaurada.";
				}
				escribeAlias(baseRestaurar, conexionBDOriginal.getVersionFb());

			}

			String archdocs = "";
			Boolean esRepo = false;
			Boolean esDocs = false;
			// A "docs_" entry is looked for first, then "repo". A docs hit only sets esDocs, and
			// nothing is extracted for it here.
			archdocs=ma.buscarArchivo(nuevaRuta, "docs_");
			if(archdocs==null){
				archdocs=ma.buscarArchivo(nuevaRuta, "repo");

				if(archdocs==null){
					esRepo = false;
				}
				else{
					esRepo=true;
				}
			}
			else{
				esDocs=true;
			}

			// Extracts the repo zip to REPOSITORIO plus its name without "repo_" and ".zip".
			// Example: "repo_ABC.zip" goes to REPOSITORIO/ABC.
			if(esRepo){
				FuncionesZip zip= new FuncionesZip();
				if(origenArchivo == 2){
					if (Constantes.BITACORA) {
						LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "extrae -> "+nuevaRuta+File.separator+archdocs+" en -> "+REPOSITORIO+archdocs.replace("repo_", "").replace(".zip", ""));
					}
					zip.unZipRepo(nuevaRuta+File.separator+archdocs, REPOSITORIO+archdocs.replace("repo_", "").replace(".zip", ""));
				}
				else{
					// Rebuilds the extraction folder from the backup name; a name without ".zip"
					// makes substring throw, and that is handled by the generic catch below.
					String rutaBase=CARPETARESPALDOS + nombreRespaldo.substring(0, nombreRespaldo.indexOf(".zip"))+"_"+File.separator+archdocs;
					rutaBase=rutaBase.replaceAll("\\s", "_").replaceAll("@", "__");
					if (Constantes.BITACORA) {
						LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.INFO, "extrae -> "+rutaBase+" en -> "+REPOSITORIO+archdocs.replace("repo_", "").replace(".zip", ""));
					}
					zip.unZipRepo(rutaBase, REPOSITORIO+archdocs.replace("repo_", "").replace(".zip", ""));
				}

			}
			if(!esRepo && !esDocs){
				if (Constantes.BITACORA) {
					LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.WARNING, "El archivo de respaldo, no contiene un archivo zip de documentos o de repositorio.");
				}
			}
			// Removes Respaldos/<name>_, plus Respaldos/<name> for S3.
			eliminarTemporales(nombreRespaldo, origenArchivo);
		} catch (ArrayIndexOutOfBoundsException out) {
			return ERROR + "El número de parámetros de la petición es incorrecto";
		} catch (Exception e) {
			e.printStackTrace();
			eliminarTemporales(nombreRespaldo, origenArchivo);
			if (origenArchivo == 2) {
				ManejoArchivos ma = new ManejoArchivos();
				ma.eliminarDirectorio(nuevaRuta);

				String[] rutaDescarga = respaldo.getRuta().split("\\/");
				if (rutaDescarga.length > 2 && rutaDescarga[0].startsWith("CARP_")) {
				File file = new File(
						rutaDescarga[0] + File.separator + rutaDescarga[1] + File.separator + rutaDescarga[2]);
				if (file.exists()) {
					ma.eliminarDirectorio(file.getAbsolutePath());
				}
				}
			}
			return ERROR + e.getMessage() + " " + e.getStackTrace();
		} finally {
			if (origenArchivo == 2) {
				System.out.println("+++Borrar temporales+++");
				ManejoArchivos ma = new ManejoArchivos();
				ma.eliminarDirectorio(nuevaRuta);
				String[] rutaDescarga = respaldo.getRuta().split("\\/");
				if (rutaDescarga.length > 2 && rutaDescarga[0].startsWith("CARP_")) {
				File file = new File(
						rutaDescarga[0] + File.separator + rutaDescarga[1] + File.separator + rutaDescarga[2]);
				if (file.exists()) {
					ma.eliminarDirectorio(file.getAbsolutePath());
				}
				}
			}
		}
		// Reached only on success: the S3 extraction and download folders are removed once more
		// before replying.
		if (origenArchivo == 2) {
			System.out.println("+++Borrar temporales+++");
			ManejoArchivos ma = new ManejoArchivos();
			ma.eliminarDirectorio(nuevaRuta);

			String[] rutaDescarga = respaldo.getRuta().split("\\/");
			File file = new File(rutaDescarga[0] + File.separator + rutaDescarga[1] + File.separator + rutaDescarga[2]);
			if (file.exists()) {
				ma.eliminarDirectorio(file.getAbsolutePath());
			}
		}
		return "1|" + baseRestaurar + "|" + versionBaseRestaurada;
	}

	/**
	 * Fields: 0 to 3 are the connection, 4 the system, 5 an RFC, 6 the Firebird version. The file
	 * is received under a millisecond-stamped name, renamed to a consecutive alias in the data
	 * folder, given ownership and an alias, and for CF2 checked by opening it.
	 */
	public String restaurarEmpresa(ESSocket contextoDB, String cadenaRecibida) {
		String campos[] = cadenaRecibida.split("\\|");
		int numeroDatos = campos.length;
		DatosConexionDB conexionBDOriginal = new DatosConexionDB();
		String archivo, ruta, nombreRespaldo = "resp" + new Date().getTime() + ".fdb";
		String sistema = "";
		String rfc = "";
		String nuevaBase = "", versionFb = "";
		try {
			// Fields 5 and 6 are read as well, so a request with 5 or 6 fields reaches the catch
			// below.
			if (numeroDatos <= 4) {
				return ERROR + "La cadena enviada es incorrecta";
			}
			conexionBDOriginal.setUsuario(campos[0]);
			conexionBDOriginal.setPasswd(campos[1]);
			conexionBDOriginal.setHost(campos[2]);
			conexionBDOriginal.setPuerto(campos[3]);
			sistema = campos[4];
			rfc = campos[5];
			versionFb = campos[6];
			archivo = "";
			ruta = "Respaldos";
		} catch (ArrayIndexOutOfBoundsException ex) {
			return ERROR + "La cadena enviada es incorrecta o faltan parámetros";
		}
		try {
			String archivoResp = ruta + File.separator + nombreRespaldo;

			System.out.println("Comienza a recibir archivo");
			new ManejoArchivos().recibirZip(contextoDB, archivoResp);
			System.out.println("llegó archivo");
			// The alias prefix is "CF2_<rfc>" or "C2K_EMPRESAS"; any other system leaves the
			// prefix empty.
			if (sistema.equals("CF2")) {
				archivo = sistema + "_" + rfc;
			}
			if (sistema.equals("C2K")) {
				archivo = sistema + "_EMPRESAS";
			}
			nuevaBase = CreaNombre.crearConsecutivo(archivo, versionFb);

			File archivo1 = new File(archivoResp);
			archivo1.renameTo(new File(ArchivoProperties.getRutaDatos()+File.separator+nuevaBase + ".FDB"));
			cambiarPropietarioLinux(ArchivoProperties.getRutaDatos()+File.separator+nuevaBase + ".FDB");
			escribeAlias(nuevaBase, versionFb);

			conexionBDOriginal.setBase(nuevaBase);

			Consultas consulta = null;
			try {
				consulta = new Consultas(conexionBDOriginal);
				consulta.abrirConexion();
				if (sistema.equals("CF2")) {
					// A CF2 database must have table POL; an empty or missing metadata list is
					// raised as ExceptionDB, so it takes the same path as a connection failure.
					List<Campo> lista = consulta.regresaMetadatos("POL");
					if (lista == null || lista.size() <= 0) {
						System.out.println("No es BD de contabilidad");
						throw new ExceptionDB(100, "SolicitudRestaurar", "restaurarEmpresa",
								"No es una base de datos valida", null);
					}
				}
			} catch (ExceptionDB ex) {
				// On any ExceptionDB the connection is closed and the new database dropped; errors
				// while dropping are ignored, and the reply carries the original message.
				if (consulta != null) {
					consulta.cierraConsulta();
				}
				try {
					if (!nuevaBase.equals("")) {
						new FuncionesBaseDatos().eliminaBaseDatos(conexionBDOriginal);
					}
				} catch (ExceptionDB db) {
				}
				return ERROR + ex.getMessage();
			} finally {
				if (consulta != null) {
					consulta.cierraConsulta();
				}
			}
			return "1|" + nuevaBase;
		} catch (Exception e) {
			return ERROR + e.getMessage();
		}

	}

	/**
	 * Restores the backup into the origin connection, then copies origin to destination with
	 * Replicador. Restore errors are ignored, and replication errors are only logged when
	 * BITACORA_CRITICA is on.
	 */
	private void replicar(DatosConexionDB conexionOrigen, DatosConexionDB conexionDestino, String archivoRespaldo) {
		try {
			new FuncionesBaseDatos().restoreBackup(archivoRespaldo, conexionOrigen);
		} catch (C2kServerException e1) {

		}
		try {
			System.out.println(conexionOrigen.getBase() + "--" + conexionDestino.getBase());
			new Replicador().replicar(conexionOrigen, conexionDestino);
		} catch (Exception e) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarInfo(SolicitudRestaurar.class, TipoLog.ERROR,
						"No se pudo replicar las base de datos> " + conexionDestino.getBase());
			}
		}
	}

	/**
	 * Both paths are made canonical first, so ".." segments and links are resolved.
	 * Path.startsWith compares whole segments, so "Respaldos2k" does not count as inside
	 * "Respaldos". An IOException counts as outside.
	 */
	private boolean estaDentroDeCarpeta(String carpetaBase, String nombre) {
		try {
			File base = new File(carpetaBase).getCanonicalFile();
			File destino = new File(base, nombre).getCanonicalFile();
			return destino.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns restoreBackup's pipe reply unchanged; callers take the version from its second
	 * field.
	 */
	private String restaurar(DatosConexionDB baseRestaurar, String archivoRespaldo) throws C2kServerException {
		return new FuncionesBaseDatos().restoreBackup(archivoRespaldo, baseRestaurar);
	}

	/**
	 * Writes a line of the form "name = <data folder>/name.FDB", for example "C2K_EMPRESAS_2 =
	 * /datos/C2K_EMPRESAS_2.FDB", for the given Firebird version.
	 */
	private void escribeAlias(String base, String versionFB) throws C2kServerException {
		String alias = base + " = " + ArchivoProperties.getRutaDatos()+File.separator + base + ".FDB";
		new AliasFB().agregaAlias(alias, versionFB);
	}

	/**
	 * Error 59 if the .FDB file already exists. Otherwise restores into a connection named after
	 * the alias and registers the alias with the version the restore reported.
	 */
	private String generaBaseCero(String nombreBD, DatosConexionDB conexionBD0, String nombreRespaldo)
			throws C2kServerException {
		File arch = new File(PATHDATOS + nombreBD + ".FDB");
		if (arch.exists()) {
			throw new C2kServerException(59, "SolicitudRestaurar", "generaBaseCero", null,
					"Ya existe una base con el mismo alias. Verifique " + nombreBD);
		}
		DatosConexionDB conexionbd2 = new DatosConexionDB(conexionBD0.getHost(), conexionBD0.getPuerto(), nombreBD,
				conexionBD0.getUsuario(), conexionBD0.getPasswd());
		conexionbd2.setVersionFb(conexionBD0.getVersionFb());
		String versionFb = restaurar(conexionbd2, nombreRespaldo).split("\\|")[1];
		escribeAlias(nombreBD, versionFb);
		return versionFb;
	}

	/**
	 * Same as generaBaseCero except that an existing file is not checked first.
	 */
	private String generaBaseDos(String nombreBD, DatosConexionDB conexionBD0, String nombreRespaldo)
			throws C2kServerException {
		DatosConexionDB conexionbd2 = new DatosConexionDB(conexionBD0.getHost(), conexionBD0.getPuerto(), nombreBD,
				conexionBD0.getUsuario(), conexionBD0.getPasswd());
		conexionbd2.setVersionFb(conexionBD0.getVersionFb());
		String versionFb = restaurar(conexionbd2, nombreRespaldo).split("\\|")[1];
		escribeAlias(nombreBD, versionFb);
		return versionFb;
	}

	/**
	 * Example: "copia.zip" removes Respaldos/copia_; for origin 2 it also removes
	 * Respaldos/copia.zip.
	 */
	private void eliminarTemporales(String nombreRespaldo, int recibeArchivo) {
		ManejoArchivos ma = new ManejoArchivos();
		ma.eliminarDirectorio(CARPETARESPALDOS + nombreRespaldo.replace(".zip", "_"));

		if (recibeArchivo == 2) {
			ma.eliminarDirectorio(CARPETARESPALDOS + nombreRespaldo);
		}
	}

	/**
	 * Changes the base of the connection passed in to BASERESTAURA before restoring into it.
	 */
	private void registraBaseUno(DatosConexionDB conexionDBRes) throws C2kServerException {
		conexionDBRes.setBase("BASERESTAURA");
		restaurar(conexionDBRes, baseCeroRespaldo);
	}

	/**
	 * Same steps as registraBaseUno, including the change to the caller's connection.
	 */
	private void registraBaseDos(DatosConexionDB conexionDBRes) throws C2kServerException {
		conexionDBRes.setBase("BASERESTAURA");
		restaurar(conexionDBRes, baseCeroRespaldo);
	}

	/**
	 * The "Linux" match is case-sensitive, unlike the check in registrarBase. Any output line from
	 * the recursive chown is treated as failure and raised as error 142.
	 */
	public void cambiarPropietarioLinux(String archivo) throws C2kServerException {
		String so = System.getProperty("os.name");
		System.out.println(so + " " + System.getProperty("os.arch") + " " + System.getProperty("os.version"));
		if (so.contains("Linux")) {
			String comando = "chown -R firebird:firebird " + archivo;
			System.out.println("--" + comando + "--");
			List<String> res = Herramientas.ejecutarConsolaLista(comando);
			if (res != null && res.size() > 0) {
				throw new C2kServerException(142, "SolicitudRestaurar", "cambiarPropietarioLinux", null,
						"No se pudieron cambiar los derechos del archivo. Verifique");
			}

		}
	}

	/**
	 * Requires respaldo to be filled first. Builds the local path and object key
	 * "CARP_<root>/<path>/<name>" with the same space and "@" mapping, downloads only when no file
	 * of the expected size exists, and registers the download. On return respaldo's path carries
	 * the "CARP_<root>/" prefix, which the cleanup in restaurarBasico splits.
	 */
	public String recibirRespaldoS3() throws C2kServerException {

		/*obtiene la carpeta raíz a partir del nombre del equipo*/
		String root = null;
		a_2 cf = new a_2();
		try {
			root = cf.a(respaldo.getNombreEquipo(), false);
		} catch (ExceptionPocoEsperada e1) {
			e1.printStackTrace();
			throw new C2kServerException(302, "SolicitudRestaurar", "recibirRespaldoS3", null,
					"No se pudo obtener la carpeta raíz del equipo");
		}

		// The same string serves as the object key and as the relative local path under user.dir.
		String nombreRespaldo = ("CARP_" + root + "/" + respaldo.getRuta() + "/" + respaldo.getNombreRespaldo()).replaceAll("\\s", "_").replaceAll("@", "__");
		System.out.println("Nombre Respaldo: " + nombreRespaldo);
		String path = System.getProperty("user.dir");
		File dir = new File(path+File.separator+"CARP_"+root+File.separator + respaldo.getRuta());
		respaldo.setRuta("CARP_" + root + "/" + respaldo.getRuta());

		/*Crear el path*/
		ManejoArchivos.creaDir(dir.getAbsolutePath());
		System.out.println("Se creó el directorio: "+dir);
		File fich = new File(System.getProperty("user.dir") + File.separator + nombreRespaldo);
		System.out.println("pathfich->" + fich.getPath());

		// A file already present with exactly the expected length is reused; any other length is
		// downloaded again.
		if (fich.exists() && fich.isFile() && fich.length() == respaldo.getTamanioArchivo()) {
			if (fich.length() == respaldo.getTamanioArchivo()) {
				System.out.println("ok ya existe el archivo en el servidor");
			}
		} else {
			try {
				System.out.println("tamanioArchivo->" + respaldo.getTamanioArchivo());
				com.c2k.servidor.solicitudes.SolicitudRespaldos2k.descargarObjetoS3(respaldo, nombreRespaldo);
			} catch (C2kServerException e) {
				throw new C2kServerException(302, "SolicitudRespaldos2k", "recibirRespaldoS3", e,
						"Ocurrió un error al recibir el archivo zip ");
			}
		}
		// Runs on both branches, so a reused file is registered too.
		com.c2k.servidor.solicitudes.SolicitudRespaldos2k.registraDescarga(respaldo);
		return nombreRespaldo;
	}
}

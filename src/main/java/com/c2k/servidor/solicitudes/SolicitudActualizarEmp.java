package com.c2k.servidor.solicitudes;

import com.c2k.alias.AliasFB;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.bitacoraLog.LoggerPrincipal.TipoLog;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.Consultas;
import com.c2k.creacionBD.FuncionesBaseDatos;
import com.c2k.creacionBD.ManagerBDExclusiva;
import com.c2k.creacionBD.MetaObjetos;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.CadenaRecibidaException;
import com.c2k.excepciones.CrearBDException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.excepciones.RespaldoException;
import com.c2k.objetos.MigracionBD;
import com.c2k.respaldos.s3.DataIAM;
import com.c2k.sd.domain.PeticionSD;
import com.c2k.servidor.ESSocket;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.InvalidPathException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.Date;

/**
 * Esta clase se encarga de realizar las instrucciones para actualizar la base de datos
 * @category Solicitudes
 */
public class SolicitudActualizarEmp {

	/**
	 * Objeto con los datos de una conexion
	 */
	private DatosConexionDB	datosConexionBD1;

	/**
	 * Cadena que indica el tipo de base 'A (Catálodo)' / 'E (Empresa)'.
	 */
	private String	tipoBase;

	/**
	 * Prefijo de las respuestas de error
	 */
	private String	ERROR	= "0|";

	/**
	 * Objeto Principal de Petición WS
	 */
	private PeticionSD peticionSD;

	/**
	 * Indica si la aplicación recibe una llamada WS y ejecuta metodos diferentes
	 */
	private Boolean esWs = false;

	/**
	 * Inicia los datos de la clase
	 */
	public SolicitudActualizarEmp() {
	}

	/**
	 * Obtiene los datos entrantes WS
	 * @param datosPeticion {@link PeticionSD} 
	 */
	public SolicitudActualizarEmp(PeticionSD datosPeticion) {
		// Only a non-null request switches to WS mode. The no-argument constructor keeps the
		// socket path.
		peticionSD = datosPeticion;
		if (datosPeticion != null) {
			esWs = true;
		}
	}

	/**
	 * Gestiona las instrucciones para procesar la solicitud de actualizar la base de datos mediante el servidor
	 * @param esCliente Objecto con flujo de entrada y salida hacia el cliente
	 * @param cadenaRecibida cadena con los datos de conexión
	 * @param tipo indica el tipo de base 'E (Empresa)' / 'A (Catálodo)'
	 * @return String con el mensaje con la petición procesada
	 */
	public String actualizarBDEmp(ESSocket esCliente, String cadenaRecibida, String tipo) {
		// Socket entry point with no change dictionary and no change generators.
		return actualizarBase(esCliente, cadenaRecibida, false, false, tipo);
	}

	/**
	 * Genera el proceso para respaldar la BD con versión Firebird 2.5
	 * @param datosConexion Conexión firebird al servidor
	 * @return String con el archivo .fbk con el respaldo obtenido de la BD
	 * @throws CadenaRecibidaException Excepción personalizada por cadena recibida incorrecta
	 * @throws RespaldoException Excepción personalizada por no poder generar el respaldo
	 * @throws C2kServerException Excepción de servidor C2K
	 */
	public String actualizarVersionFbBdApl(DatosConexionDB datosConexion) throws CadenaRecibidaException, RespaldoException, C2kServerException {
		SolicitudRespaldarTodo solResp = new SolicitudRespaldarTodo();
		String archivoFbk = null;
		archivoFbk = solResp.generarRespaldoFbk(datosConexion);
		return archivoFbk;
	}

	/**
	 * Actualiza un firebird versión 2.5 a una versión 3.0
	 * @param cadenaPeticion String con los parámetros del usuario, contraseña del servidor firebird
	 * @return String con una posible salida de Error, o Aplicado Correctamente
	 */
	public String actualizarVersionFbBd(String cadenaPeticion) {
		// Socket layout: [0] user, [1] password, [2] host, [3] 2.5 port, [4] 3.0 port, [5] alias.
		// Fewer fields end in the ArrayIndexOutOfBounds reply.
		String[] datosPeticion = cadenaPeticion.split("\\|");
		MigracionBD migracion = null;
		DatosConexionDB datosConexion = null;
		String puerto30 = null;
		try {
			migracion = new MigracionBD();
			if (esWs) {
				// In WS mode the credentials come from the environment and the pipe string is not
				// read.
				peticionSD.setUsuario((String) System.getenv().get("USUARIO_FB"));
				peticionSD.setContrasena((String) System.getenv().get("PASSWORD_FB"));
				puerto30 = String.valueOf(peticionSD.getPuertoFb3());
			} else {
				peticionSD = new PeticionSD();
				// En esta posición viene el puerto 3.0
				puerto30 = datosPeticion[4];
				peticionSD.setUsuario(datosPeticion[0]);
				peticionSD.setContrasena(datosPeticion[1]);
				peticionSD.setHost(datosPeticion[2]);
				peticionSD.setPuerto(Integer.parseInt(datosPeticion[3]));
				peticionSD.setAliasBaseDatos(datosPeticion[5]);
			}
			// Se asigna versión de FB a FB 2.5
			peticionSD.setVersionFb("25");
			DatosConexionDB datosConexionFb = new DatosConexionDB(peticionSD.getHost(), peticionSD.getPuerto() + "", "", peticionSD.getUsuario(), peticionSD.getContrasena());
			datosConexionFb.setBase(peticionSD.getAliasBaseDatos());
			datosConexionFb.setVersionFb(peticionSD.getVersionFb());
			migracion.setAliasBD(peticionSD.getAliasBaseDatos());
			migracion.setDatosConexion(datosConexionFb);
			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Generar FBK vFB2.5");
			}
			// The fbk name is kept, and the restore and the later move into Respaldos25 both use
			// it.
			migracion.setArchivoFbk(new SolicitudActualizarEmp().actualizarVersionFbBdApl(datosConexionFb));
		} catch (ArrayIndexOutOfBoundsException out) {
			peticionSD = null;
			return ERROR + "Los parámetros enviados son incorrectos";
		} catch (C2kServerException e) {
			migracion = null;
			peticionSD = null;
			datosConexion = null;
			return ERROR + e.getMessage();
		} catch (RespaldoException e) {
			migracion = null;
			peticionSD = null;
			datosConexion = null;
			return ERROR + "R.E. " + e.getMessage(); // respaldo exception
		}
		if (Constantes.BITACORA) {
			LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Renombrar BD_25 en directorio origen.");
		}
		// The alias becomes a file name, so it must be a single path element to stay inside the
		// data folder.
		if (!esNombreArchivoDatos(migracion.getAliasBD() + ".FDB")) {
			migracion = null;
			peticionSD = null;
			return ERROR + "El nombre de la base de datos no es válido";
		}
		// Renombrando base de datos origen para que no se afecte en la migración de versión FB
		String antiguaBaseDatos = ArchivoProperties.getRutaDatos() + File.separator + migracion.getAliasBD() + ".FDB";
		String antBD_delete = ArchivoProperties.getRutaDatos() + File.separator + migracion.getAliasBD() + "_D" + ".FDB";
		Path origenPath = FileSystems.getDefault().getPath(antiguaBaseDatos);
		Path destinoPath = FileSystems.getDefault().getPath(antBD_delete);
		try {
			// Port and version switch to 3.0 after the 2.5 backup was taken and before the
			// restore, so the restore goes to the 3.0 server.
			migracion.getDatosConexion().setPuerto(puerto30);
			migracion.getDatosConexion().setVersionFb("30");
			try {
				// If this move fails, nothing is restored and the catch below tries to move a _D
				// file that may not exist.
				Files.move(origenPath, destinoPath, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException errorRenombrar) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.WARNING, "No se pudo renombrar BD original: " + antiguaBaseDatos);
				}
				errorRenombrar.printStackTrace();
				throw new C2kServerException(401, SolicitudActualizarEmp.class.getSimpleName(), "actualizarVersionFbBd", errorRenombrar,
						"No se pudo renombrar BD original: " + antiguaBaseDatos);
			}
			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Restaurar BD en FBv3.0");
			}
			// restoreBackup returns a pipe-separated string. Only its first field is kept as the
			// fdb.
			migracion.setArchivoFdb(new FuncionesBaseDatos().restoreBackup(migracion.getArchivoFbk(), migracion.getDatosConexion()).split("\\|")[0]);
			String rutaRespaldos2_5 = "Respaldos25";
			ManejoArchivos.creaDir(rutaRespaldos2_5);
			// Creación de los dos archivos fbk. File
			File archivoFbkRespaldos = new File("Respaldos" + File.separator + migracion.getArchivoFbk());
			File archivoFbkRespaldos2_5 = new File(rutaRespaldos2_5 + File.separator + migracion.getArchivoFbk());
			// Creación de los dos archivos fbk. Path
			Path origenPathFbk = FileSystems.getDefault().getPath(archivoFbkRespaldos.getAbsolutePath());
			Path destinoPathFbk = FileSystems.getDefault().getPath(archivoFbkRespaldos2_5.getAbsolutePath());
			try {
				if (Constantes.BITACORA) {
					LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Mover respaldo v2.5 a carpeta destino.");
				}
				Files.move(origenPathFbk, destinoPathFbk, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException errorMoverRespaldo) {
				errorMoverRespaldo.printStackTrace();
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.WARNING, "No se pudo mover archivo de respaldo: " + archivoFbkRespaldos + " a la carpeta de respaldos25");
				}
				throw new C2kServerException(401, SolicitudActualizarEmp.class.getSimpleName(), "actualizarVersionFbBd", errorMoverRespaldo,
						"No se pudo mover archivo de respaldo: " + archivoFbkRespaldos + " a la carpeta de respaldos25. " + errorMoverRespaldo.getMessage());
			}
			// Success reply format "1|alias|path of the _D file". actualizarBase reads fields [1]
			// and [2].
			return "1|" + migracion.getAliasBD() + "|" + antBD_delete;
		} catch (C2kServerException e) {
			try {
				if (Constantes.BITACORA) {
					LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.WARNING, "Error durante el proceso. Se regresa base original v2.5 a su lugar de origen");
				}
				// Puts the 2.5 file back under its original name. REPLACE_EXISTING overwrites any
				// file the restore may have created there. A failure is only printed.
				Files.move(destinoPath, origenPath, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException io) {
				io.printStackTrace();
				System.err.println(io);
			}
			return ERROR + e.getMessage();
		} finally {
			migracion = null;
			peticionSD = null;
			datosConexion = null;
		}
	}

	/**
	 * Metodo encargado de generar paso a paso la petición hacia la base de datos
	 * @param esCliente Objeto ESSocket creado
	 * @param cadenaRecibida parametros de entrada para generar la conexion
	 * @param crearCambios true si se debe crear el diccionario de cambios
	 * @param creargeneradoresCambios true si se debe crear el generador de cambios
	 * @param tipo String con el tipo de base E (Empresa)
	 * @return String con el mensaje con la petición procesada
	 */
	public String actualizarBase(ESSocket esCliente, String cadenaRecibida, boolean crearCambios, boolean creargeneradoresCambios, String tipo) {
		String inicio = new Date().toString();
		tipoBase = tipo;
		// Per-request script name "temporal<millis>.sql". It is always deleted in the finally
		// block.
		String scriptSQL = "temporal" + new Date().getTime() + ".sql";
		String respaldoBdOriginal = "";
		// The status stays an error until a step sets it to "1|". Only a reply starting with "1"
		// counts as success.
		String status = ERROR;
		String nombreBaseOriginal = "";
		PeticionSD datosPeticion = new PeticionSD();
		// Se inicia variable que guardará la ruta de BD vFB2.5 por si no se pudo actualizar a BD vFB3.0
		String rutaBaseVersionAnterior = null;
		// Bandera que indica si el proceso de actualización es desde vFB2.5 a vFB3.0
		Boolean procesoMigracionVersionFbBd = false;
		// Bandera que indica si se pudo restaurar la base original en caso de que no se aplique ninguna actualización
		Boolean errorAlRestaurarOriginal = false;
		Boolean peticionSistemaVigente = false;
		String baseAplicaciones = "";
		try {
			// WS path: AWS keys come from the environment. The script is downloaded from S3 as
			// <nombreScript>_<versionScript>.sql, e.g. ACT_12.sql, and the FB port is read from
			// PUERTO_FB.
			if (esWs) { // SERVICIO PETICIÓN WEB
				DataIAM datosIAM = new DataIAM();
				datosIAM.getAccessKey().setAccessKeyId(System.getenv("KEY_ID_AWS"));
				datosIAM.getAccessKey().setSecretAccessKey(System.getenv("SECRET_KEY_AWS"));
				datosIAM.getAccessKey().setUserName(System.getenv("USER_NAME_AWS"));

				datosPeticion = peticionSD;
				// WS requests are always treated as coming from a current system.
				peticionSistemaVigente = true;
				System.out.println(datosPeticion.toString());
				// Se asigna versión de FB a FB 3.0
				datosPeticion.setVersionFb("30");
				// El puerto de FB se toma de la variable de entorno
				datosPeticion.setPuerto(Integer.parseInt(System.getenv("PUERTO_FB")));
				datosConexionBD1 = CadenaSolicitud.validarSysdba(datosPeticion);
				SolicitudRespaldos2k.descargarScriptS3(datosIAM, datosPeticion.getNombreScript() + "_" + datosPeticion.getVersionScript() + ".sql", scriptSQL);
			} else {
				/* SERVICIO PETICIÓN SOCKET
				cadenaRecibida
				[5]: Indica si la petición proviene de un Sistema Vigente
				[6]: Base de datos de Aplicaciones donde se registra la versión de la empresa */
				String[] parametrosRecibidos = cadenaRecibida.split("\\|");

				// Fields [5] and [6] are optional. With five or fewer fields the request counts as
				// not current and no Aplicaciones base is updated.
				if (parametrosRecibidos.length > 5) {
					if (parametrosRecibidos[5].equals("FB3")) {
						peticionSistemaVigente = true;
					}
				}
				if (parametrosRecibidos.length > 6) {
					baseAplicaciones = parametrosRecibidos[6];
				}
				/* Se obtienen los datos de conexión de la cadena recibida.
				Realiza una validación para determinar si los datos de entrada son correctos */
				try {
					// An invalid connection string ends the request before the script is received
					// from the client.
					datosConexionBD1 = CadenaSolicitud.validarSysdba(cadenaRecibida);
					datosPeticion.setUsuario(datosConexionBD1.getUsuario());
					datosPeticion.setContrasena(datosConexionBD1.getPasswd());
				} catch (C2kServerException ex) {
					return ERROR + ex.getMessage();
				}
				new ManejoArchivos().recibirScript(esCliente, scriptSQL);
			}

			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Terminé de crear el dic " + scriptSQL);
			}

			SolicitudVersionEmp solicitud = new SolicitudVersionEmp();
			// A reply starting with "1" carries the version in field [1], e.g. "1|25". Any other
			// reply is returned to the caller unchanged.
			String respuestaVersion = solicitud.obtenerVersionBD(datosConexionBD1, false);
			if (respuestaVersion.startsWith("1")) {
				datosPeticion.setVersionFb(respuestaVersion.split("\\|")[1]);
				// Actualiza objeto de conexiones
				datosConexionBD1.setVersionFb(datosPeticion.getVersionFb());
				datosPeticion.setAliasBaseDatos(datosConexionBD1.getBase());

				if (tipo.equals("E")) {
					// La base actual está en FB 2.5, convertir a FB 3.0
					if ((datosConexionBD1.getVersionFb().equals("25")) && Constantes.EXISTE_FB_2 && Constantes.EXISTE_FB_3 && peticionSistemaVigente) {
						// Se respalda la base en FB 2.5 y se restaura en FB 3.0
						datosPeticion.setPuertoFb3(ArchivoProperties.getPuertofb3());
						datosPeticion.setVersionFb("30");
						// Fields follow the order actualizarVersionFbBd parses:
						// user|password|host|2.5 port|3.0 port|alias. The password is masked in
						// the log by replacing "|password|" with "|***|".
						String cadena = datosConexionBD1.getUsuario() + "|" + datosConexionBD1.getPasswd() + "|" + datosConexionBD1.getHost() + "|" + datosConexionBD1.getPuerto() + "|" + datosPeticion.getPuertoFb3() + "|" + datosPeticion.getAliasBaseDatos();
						LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Cadena petición: " + cadena.replace("|" + datosConexionBD1.getPasswd() + "|", "|***|"));
						// A fresh instance is used because its esWs is false, so
						// actualizarVersionFbBd reads the pipe string instead of the WS request
						// held by this object. Its finally block also nulls peticionSD, which
						// would clear this object's request.
						String respuestaMigracionE = new SolicitudActualizarEmp().actualizarVersionFbBd(cadena);
						procesoMigracionVersionFbBd = true;
						// An error reply is returned as is. actualizarVersionFbBd has already
						// tried to move the _D file back, and rutaBaseVersionAnterior is still
						// null, so the finally block does not try again.
						if (respuestaMigracionE.startsWith("0")) {
							return respuestaMigracionE;
						} else {
							// Respuesta migración FB 2.5 a FB 3.0 > 1|alias|ruta de la base anterior
							String[] respuestaAcVerBD = respuestaMigracionE.split("\\|");
							datosPeticion.setAliasBaseDatos(respuestaAcVerBD[1]);
							rutaBaseVersionAnterior = respuestaAcVerBD[2];
							// Asigna la configuración de FB 3.0 a la conexión
							datosConexionBD1.setPuerto(Constantes.PUERTOFB3 + "");
							datosConexionBD1.setVersionFb("30");

							// Agregando alias a la BD migrada
							String PATHDATOS = ArchivoProperties.getRutaDatos() + File.separator;
							AliasFB manejoAlias = new AliasFB();
							// Alias line format "ALIAS = <data folder>/ALIAS.FDB", registered with
							// the 3.0 server.
							manejoAlias.agregaAlias(datosPeticion.getAliasBaseDatos() + " = " + PATHDATOS + datosPeticion.getAliasBaseDatos() + ".FDB", datosConexionBD1.getVersionFb());
						}
					}
				} else if (tipo.equals("A")) {
					// Código para migrar de FB 2.5 a FB 3.0
					// Petición proviene de sistema vigente y la versión FB es 2.5 y existen ambas versiones en el equipo
					if (peticionSistemaVigente) {
						LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.WARNING, "La petición proviene de un sistema vigente.");
					} else {
						LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.WARNING, "La petición proviene de un sistema obsoleto.");
					}
					if ((datosConexionBD1.getVersionFb().equals("25")) && Constantes.EXISTE_FB_2 && Constantes.EXISTE_FB_3) {
						Consultas consultaFb25 = new Consultas(datosConexionBD1);
						consultaFb25.abrirConexion();
						// Counts start at 10 so that a failed count query leaves the "all zero"
						// test false and the Aplicaciones base stays on FB 2.5.
						int totalFb25_TE = 10;
						int totalFb25_TEE = 10;
						int totalFb25_TGE = 10;
						try {
							totalFb25_TE = consultaFb25.contarRegistrosFB25_TE();
							totalFb25_TEE = consultaFb25.contarRegistrosFB25_TEE();
							totalFb25_TGE = consultaFb25.contarRegistrosFB25_TGE();
						} catch (ExceptionDB ebd) {
							if (ebd.getMessage().contains("Column unknown")) {
								LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "No se puede actualizar versión de FB de BD Aplicaciones." + "  La base de datos no contiene los campos necesarios para determinar si se puede actualizar.");
							}
						} finally {
							consultaFb25.cierraConsulta();
							consultaFb25 = null;
						}
						// Migration of the Aplicaciones base runs only when all three counts are
						// zero or less and the request comes from a current system. Otherwise the
						// counts are only logged.
						if ((totalFb25_TE <= 0) && (totalFb25_TEE <= 0) && (totalFb25_TGE <= 0)) {
							if (peticionSistemaVigente) {
								LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Comienza proceso de migración de versión de FB de la base de datos Aplicaciones a 3.0");
								datosPeticion.setPuertoFb3(ArchivoProperties.getPuertofb3());
								datosPeticion.setVersionFb("30");
								String cadena = datosConexionBD1.getUsuario() + "|" + datosConexionBD1.getPasswd() + "|" + datosConexionBD1.getHost() + "|" + datosConexionBD1.getPuerto() + "|" + datosPeticion.getPuertoFb3() + "|" + datosPeticion.getAliasBaseDatos();
								LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Cadena petición: " + cadena.replace("|" + datosConexionBD1.getPasswd() + "|", "|***|"));
								String respuestaMigracionA = new SolicitudActualizarEmp().actualizarVersionFbBd(cadena);
								procesoMigracionVersionFbBd = true;
								if (respuestaMigracionA.startsWith("0")) {
									return respuestaMigracionA;
								} else {
									// Respuesta migración FB 2.5 a FB 3.0 > 1|alias|ruta de la base anterior
									String[] respuestaAcVerBD = respuestaMigracionA.split("\\|");
									datosPeticion.setAliasBaseDatos(respuestaAcVerBD[1]);
									rutaBaseVersionAnterior = respuestaAcVerBD[2];
									datosConexionBD1.setPuerto(Constantes.PUERTOFB3 + "");
									datosConexionBD1.setVersionFb("30");
									// Agregando alias a la BD migrada
									String PATHDATOS = ArchivoProperties.getRutaDatos() + File.separator;
									AliasFB manejoAlias = new AliasFB();
									manejoAlias.agregaAlias(datosPeticion.getAliasBaseDatos() + " = " + PATHDATOS + datosPeticion.getAliasBaseDatos() + ".FDB", datosConexionBD1.getVersionFb());
								}
							}
						} else {
							LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "No se puede actualizar versión de FB de BD Aplicaciones." + " Algunas bases no se han actualizado a la versión 3.0 de FB." + " La base de Aplicaciones se mantendrá en versión FB 2.5");
						}
					}
					// Define que versión de FB será utilizada, por el caso anterior ó si se decide hacer la adecuación final.
					switch (datosPeticion.getVersionFb()) {
					case "25":
						datosPeticion.setPuerto(Constantes.PUERTOFB);
						break;
					case "30":
						datosPeticion.setPuerto(Constantes.PUERTOFB3);
						break;
					default:
						break;
					}
				}
			} else {
				return respuestaVersion;
			}
			nombreBaseOriginal = datosConexionBD1.getBase();
			// The base name becomes a file name in the data folder, so anything other than a
			// single path element is rejected.
			if (!esNombreArchivoDatos(nombreBaseOriginal + ".FDB")) {
				return ERROR + "El nombre de la base de datos no es válido";
			}
			// The temporary base is the original name plus "T", e.g. EMP01 gives EMP01T.FDB.
			String baseTemporal = nombreBaseOriginal + "T";
			Consultas consulta = null;
			AliasFB manejoAlias = new AliasFB();
			String PATHDATOS = ArchivoProperties.getRutaDatos() + File.separator;
			File archivoBaseTemporalExistente = new File(ArchivoProperties.getRutaDatos() + File.separator + baseTemporal + ".FDB");
			// A leftover temporary base from an earlier run is checked for its version and for
			// use, then deleted. The connection fields are restored afterwards.
			if (archivoBaseTemporalExistente.exists()) {
				LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "La base " + baseTemporal + " ya existe en directorio.");
				// Valida que la BD temporal no se encuentre en uso antes de proceder
				datosConexionBD1.setBase(baseTemporal);
				String versionFBConexion = datosConexionBD1.getVersionFb();
				String puertoFBConexion = datosConexionBD1.getPuerto();
				// Verificar la version de la BD antes de agregar el alias y verificar que no este en uso
				LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Determina version de BDT: " + baseTemporal + " existente en directorio");
				respuestaVersion = solicitud.obtenerVersionBD(datosConexionBD1, false);
				if (respuestaVersion.startsWith("1")) {
					datosPeticion.setVersionFb(respuestaVersion.split("\\|")[1]);
					// Actualiza objeto de conexiones
					datosConexionBD1.setVersionFb(datosPeticion.getVersionFb());
					if (datosConexionBD1.getVersionFb().equals("25")) {
						datosConexionBD1.setPuerto(Constantes.PUERTOFB + "");
					} else if (datosConexionBD1.getVersionFb().equals("30")) {
						datosConexionBD1.setPuerto(Constantes.PUERTOFB3 + "");
					}
					// Agrega el alias temporal
					manejoAlias.agregaAlias(baseTemporal.toUpperCase() + " = " + PATHDATOS + baseTemporal + ".FDB", datosConexionBD1.getVersionFb());
				} else {
					return respuestaVersion;
				}

				LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Verifica que BDT: " + baseTemporal + " no se encuentre en uso.");
				// realizar consulta para ver si se encuentra en uso la BD temporal
				try {
					consulta = new Consultas(datosConexionBD1);
					consulta.abrirConexion();
					// More than one connected user is treated as another update holding the
					// temporary base.
					if (consulta.usuariosConectados() > 1) {
						// La base T se encuentra en uso
						ManagerBDExclusiva.getSingletonObject().getBD(baseTemporal);
						consulta.cierraConsulta();
						return ERROR + "La actualización no pudo continuar, debido a que otro proceso de actualización está ocupando la base de datos temporal.";
					}
					ManagerBDExclusiva.getSingletonObject().getBD(baseTemporal);
				} catch (Exception e) {
					LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.WARNING, "No se pudo establecer comunicación con la base: " + baseTemporal + ", para determinar si esta en uso. Se procede a eliminar baseT antigua.");
				} finally {
					if (consulta != null) {
						consulta.cierraConsulta();
					}
				}
				// Se elimina la base T antigua
				String msg = "Al iniciar el proceso de actualización ya existía la BD temporal.";
				eliminarBaseTemporal(datosConexionBD1, new Exception(msg));
				// Restaurar valores originales de la conexión
				datosConexionBD1.setVersionFb(versionFBConexion);
				datosConexionBD1.setPuerto(puertoFBConexion);
				datosConexionBD1.setBase(nombreBaseOriginal);
			}
			// Espera 3 segundos antes de acceder a la base original
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Verifica disponibilidad de BDO: " + datosConexionBD1.getBase());
			try { // Verifica si se encuentra disponible la base de datos original
				consulta = new Consultas(datosConexionBD1);
				consulta.abrirConexion();
				if (consulta.usuariosConectados() > 1) {
					ManagerBDExclusiva.getSingletonObject().getBD(nombreBaseOriginal);
					consulta.cierraConsulta();
					return ERROR + "La base de datos: " + nombreBaseOriginal + " se encuentra en uso y no puede actualizarse";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return ERROR + "No se pudo establecer comunicación con la base: " + nombreBaseOriginal + " ERROR: " + e.getMessage();
			} finally {
				if (consulta != null) {
					consulta.cierraConsulta();
				}
				consulta = null;
			}
			// Marks the original base in ManagerBDExclusiva. Each exit after this calls getBD for
			// the same name.
			ManagerBDExclusiva.getSingletonObject().setBD(nombreBaseOriginal);
			String currentDir = System.getProperty("user.dir");
			String carpetaRespaldo = currentDir + File.separator + "Respaldos";
			try {
				// Primero respaldar la base original
				LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Inicio backups BD0");
				// The backup goes to <working dir>/Respaldos. The returned file name is used later
				// both to restore and to delete it.
				respaldoBdOriginal = new FuncionesBaseDatos().generaBackups(datosConexionBD1, carpetaRespaldo);
				LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Finaliza proceso backups BD0");
			} catch (ExceptionDB e) {
				e.printStackTrace();
				ManagerBDExclusiva.getSingletonObject().getBD(nombreBaseOriginal);
				new ManejoArchivos().eliminaArchivo(scriptSQL);
				return ERROR + e.getMessage();
			}
			try {
				// se crea una bd temporal para probar
				DatosConexionDB conexionBDtemp = new DatosConexionDB(datosConexionBD1.getHost(), datosConexionBD1.getPuerto(), datosConexionBD1.getBase(), datosConexionBD1.getUsuario(),
						datosConexionBD1.getPasswd());
				conexionBDtemp.setVersionFb(datosConexionBD1.getVersionFb());
				conexionBDtemp.setBase(baseTemporal);
				// GENERA LA BASE DE DATOS TEMPORAL
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, conexionBDtemp.getPuerto() + ":" + conexionBDtemp.getVersionFb() + ":" + conexionBDtemp.getBase());
				// Returns "1|" only when the temporary base was created and the script applied. On
				// failure generaBDTmp has already tried to delete the temporary file.
				status = generaBDTmp(conexionBDtemp, datosConexionBD1, scriptSQL, crearCambios, creargeneradoresCambios, esCliente);
				if (status.equals("1|")) {
					if (tipoBase.equals("E")) {
						// Acciones sobre la base de datos de Empresa
						// Se llenan las tablas TRBTABLE y TRBFIELD de la base temporal
						Consultas consultaAct = new Consultas(conexionBDtemp);
						Consultas consultaApl = null;
						// abrir conexión con la bd temporal
						consultaAct.abrirConexion();
						try {
							consultaAct.llenarTrbtable();
							consultaAct.llenarTrbfield();
							// Se guarda la versión de FB de la base de empresa en la BD de Aplicaciones
							if (!baseAplicaciones.isEmpty()) {
								DatosConexionDB dataApl = new DatosConexionDB(conexionBDtemp.getHost(), "25", baseAplicaciones, conexionBDtemp.getUsuario(), conexionBDtemp.getPasswd(),
										conexionBDtemp.getMotor());
								SolicitudVersionEmp solicitudVE = new SolicitudVersionEmp();
								String respuestaVerEmp = solicitudVE.obtenerVersionBD(dataApl, false);
								Boolean errorDeterminarVersion = false;
								if (respuestaVerEmp.startsWith("1")) {
									dataApl.setVersionFb(respuestaVerEmp.split("\\|")[1]);
									if (dataApl.getVersionFb().equals("25")) {
										dataApl.setPuerto(Constantes.PUERTOFB + "");
									} else if (dataApl.getVersionFb().equals("30")) {
										dataApl.setPuerto(Constantes.PUERTOFB3 + "");
									}
								} else {
									if (Constantes.BITACORA_CRITICA) {
										LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.ERROR, "No se pudo asignar la versión de la empresa en la base de alicaciones > " + respuestaVerEmp);
									}
									errorDeterminarVersion = true;
								}
								if (!errorDeterminarVersion) {
									consultaApl = new Consultas(dataApl);
									consultaApl.abrirConexion();
									// Records the company base's FB version under its alias in the
									// Aplicaciones base. This is skipped when that base's version
									// could not be read.
									consultaApl.guardaVersionBD(datosPeticion.getAliasBaseDatos(), datosConexionBD1.getVersionFb());
									consultaApl.cierraConsulta();
								}
								dataApl = null;
							}
						} catch (ExceptionDB e) {
							status = ERROR + e.getMessage();
							if (Constantes.BITACORA_CRITICA) {
								LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.ERROR, "No se pudo actualizar la base de datos > " + status);
							}
							ManagerBDExclusiva.getSingletonObject().getBD(baseTemporal);
							ManagerBDExclusiva.getSingletonObject().getBD(nombreBaseOriginal);
							new ManejoArchivos().eliminaArchivoDatos(baseTemporal + ".FDB");
							manejoAlias = new AliasFB();
							PATHDATOS = ArchivoProperties.getRutaDatos() + File.separator;
							manejoAlias.borraAlias(baseTemporal.toUpperCase() + " = " + PATHDATOS + baseTemporal + ".FDB", conexionBDtemp.getVersionFb());
							throw e;
						} catch (Throwable thr) {
							status = ERROR + thr.getMessage();
							if (Constantes.BITACORA_CRITICA) {
								LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.ERROR, "No se pudo actualizar la base de datos > " + status);
							}
							ManagerBDExclusiva.getSingletonObject().getBD(baseTemporal);
							ManagerBDExclusiva.getSingletonObject().getBD(nombreBaseOriginal);
							new ManejoArchivos().eliminaArchivoDatos(baseTemporal + ".FDB");
							manejoAlias = new AliasFB();
							PATHDATOS = ArchivoProperties.getRutaDatos() + File.separator;
							manejoAlias.borraAlias(baseTemporal.toUpperCase() + " = " + PATHDATOS + baseTemporal + ".FDB", conexionBDtemp.getVersionFb());
							throw thr;
						} finally {
							consultaAct.cierraConsulta();
							consultaAct = null;
							if (consultaApl != null) {
								consultaApl.cierraConsulta();
								consultaApl = null;
							}
						}
					}
					if (Constantes.BITACORA) {
						LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Termina proceso de actualización, se renombran archivos.");
					}
					ManagerBDExclusiva.getSingletonObject().getBD(baseTemporal);
					ManagerBDExclusiva.getSingletonObject().getBD(nombreBaseOriginal);
					// The original file is deleted before the temporary one is renamed over it. A
					// non-empty reply while the file still exists counts as failure, and the
					// temporary base is left in place.
					String respuestaEliminacion = new ManejoArchivos().eliminaArchivoDatosRestringido(nombreBaseOriginal + ".FDB");
					// Se intenta eliminar el archivo
					File arch = new File(ArchivoProperties.getRutaDatos() + File.separator + nombreBaseOriginal + ".FDB");
					if (arch.exists() && !respuestaEliminacion.isEmpty()) {
						if (Constantes.BITACORA_CRITICA) {
							LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.ERROR, "No se pudo actualizar la base de datos > " + arch.getName());
						}
						status = ERROR + "No se pudo actualizar la base de datos. " + respuestaEliminacion;
					} else {
						arch = null;
						if (Constantes.BITACORA) {
							LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Renombrando base T...");
						}
						try {
							// Renombra BD temporal
							String ubicArchivoBaseTemporal = ArchivoProperties.getRutaDatos() + File.separator + baseTemporal + ".FDB";
							String ubicArchivoBaseOriginal = ArchivoProperties.getRutaDatos() + File.separator + nombreBaseOriginal + ".FDB";
							File archivoBaseTemporal = new File(ubicArchivoBaseTemporal);
							File archivoBaseOriginal = new File(ubicArchivoBaseOriginal);
							if (Constantes.BITACORA_CRITICA) {
								LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "c_ex: " + archivoBaseTemporal.canExecute() + " c_rd: " + archivoBaseTemporal.canRead()
										+ " c_wr: " + archivoBaseTemporal.canWrite());
							}
							archivoBaseTemporal.setReadable(true);
							archivoBaseTemporal.setWritable(true);
							if (Constantes.BITACORA_CRITICA) {
								LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO,
										"c_ex: " + archivoBaseTemporal.canExecute() + " c_rd: " + archivoBaseTemporal.canRead() + " c_wr: " + archivoBaseTemporal.canWrite());
							}
							boolean existeBdFinal = false;
							// renameTo is tried first. Files.move is the fallback, and it counts
							// as success only when the final file exists and the temporary one is
							// gone.
							if (archivoBaseTemporal.renameTo(archivoBaseOriginal) != true) {
								if (Constantes.BITACORA_CRITICA) {
									LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.WARNING, "No se pudo renombrar BD temporal i-1");
								}
								archivoBaseTemporal = null;
								archivoBaseOriginal = null;
								Path pathBDTemporal = FileSystems.getDefault().getPath(ubicArchivoBaseTemporal);
								Path pathBDFinal = FileSystems.getDefault().getPath(ubicArchivoBaseOriginal);
								try {
									Files.move(pathBDTemporal, pathBDFinal, StandardCopyOption.REPLACE_EXISTING);
									if (Files.exists(pathBDFinal) && !Files.exists(pathBDTemporal)) {
										existeBdFinal = true;
										if (Constantes.BITACORA) {
											LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Se renombró BD temporal i-2");
										}
									}
								} catch (IOException e) {
									if (Constantes.BITACORA_CRITICA) {
										LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.ERROR, "No se pudo renombrar BD temporal i-2 " + e.getMessage());
									}
									status = ERROR + "No se pudo renombrar BD temporal";
									if (Constantes.BITACORA_CRITICA) {
										LoggerPrincipal.registrarTraza(SolicitudActualizarEmp.class, TipoLog.ERROR, "No se pudo actualizar la base de datos > " + status, e);
									}
								}
								if (existeBdFinal) {
									// Borra alias temporal
									manejoAlias = new AliasFB();
									PATHDATOS = ArchivoProperties.getRutaDatos() + File.separator;
									manejoAlias.borraAlias(baseTemporal.toUpperCase() + " = " + PATHDATOS + baseTemporal + ".FDB", conexionBDtemp.getVersionFb());
									status = "1|";
								} else {
									status = ERROR + "No se pudo renombrar BD temporal";
									if (Constantes.BITACORA_CRITICA) {
										LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.WARNING, "No se pudo renombrar BD temporal i2");
									}
									if (Constantes.BITACORA_CRITICA) {
										LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.ERROR,
												"Error al intentar mover el archivo > " + ubicArchivoBaseTemporal + " a " + ubicArchivoBaseOriginal);
									}
									// Both renames failed after the original was deleted. Any
									// partial final file is removed and the original is rebuilt
									// from the backup taken earlier.
									if (!respaldoBdOriginal.isEmpty()) { // Restaurar BD Original
										// Se intenta eliminar el archivo
										try {
											LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Restaura Base de Datos Original...");
											if (Files.exists(pathBDFinal)) {
												if (Files.deleteIfExists(pathBDFinal) == true) {
													// BD final será restaurada
													LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Se eliminó aBD_O, restaura fbk_BdO");
												} else {
													LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "No se eliminó aBD_O, procede restauración fbk_BdO");
												}
											}
											restaurarOriginal(respaldoBdOriginal);
										} catch (Exception errorRestaurarOriginal) {
											errorRestaurarOriginal.printStackTrace();
											LoggerPrincipal.registrarTraza(SolicitudActualizarEmp.class, TipoLog.ERROR,
													"No se pudo restaurar el respaldo de la Base de Datos Original: " + pathBDFinal.getFileName(), errorRestaurarOriginal);
											errorAlRestaurarOriginal = true;
										}
									}
								}
							} else {
								if (Constantes.BITACORA) {
									LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Se renombró BD temporal i-1: " + archivoBaseTemporal.getName());
								}
								// Borra alias temporal
								manejoAlias = new AliasFB();
								PATHDATOS = ArchivoProperties.getRutaDatos() + File.separator;
								manejoAlias.borraAlias(baseTemporal.toUpperCase() + " = " + PATHDATOS + baseTemporal + ".FDB", datosConexionBD1.getVersionFb());
								status = "1|";
							}
						} catch (Exception ex) {
							status = ERROR + "No se pudo renombrar BD temporal. " + ex.getMessage();
							// Any failure while renaming deletes whatever original file remains
							// and restores the backup. A failed restore is flagged so the fbk is
							// kept.
							if (!respaldoBdOriginal.equals("")) {
								try {
									File fArchivoOriginal = new File(ArchivoProperties.getRutaDatos() + File.separator + nombreBaseOriginal + ".FDB");
									if (fArchivoOriginal.exists()) {
										fArchivoOriginal.delete();
									}
									// restaurar el respaldo de la bd original
									restaurarOriginal(respaldoBdOriginal);
								} catch (Exception errorRestaurarAnterior) {
									errorRestaurarAnterior.printStackTrace();
									if (Constantes.BITACORA_CRITICA) {
										LoggerPrincipal.registrarTraza(SolicitudActualizarEmp.class, TipoLog.ERROR, "No se pudo restaurar a la version anterior > ", errorRestaurarAnterior);
									}
									errorAlRestaurarOriginal = true;
								}
							}
						}
					}
				} else { // La base temporal no pudo crearse
					if (Constantes.BITACORA_CRITICA) {
						LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.WARNING, "Borrar alias temporal.. ");
					}
					// Borra alias temporal
					manejoAlias = new AliasFB();
					PATHDATOS = ArchivoProperties.getRutaDatos() + File.separator;
					manejoAlias.borraAlias(baseTemporal.toUpperCase() + " = " + PATHDATOS + baseTemporal + ".FDB", conexionBDtemp.getVersionFb());
				}
				// eliminar fbk de respaldos
				if (errorAlRestaurarOriginal == false) {
					new ManejoArchivos().eliminaArchivo("Respaldos" + File.separator + respaldoBdOriginal);
				} else {
					if (Constantes.BITACORA_CRITICA) {
						LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.FATAL, "No se pudo restaurar BD Original." + "Se conserva el archivo fbk : " + respaldoBdOriginal
								+ " en el equipo para restaurar la base de forma manual.");
					}
				}
				ManagerBDExclusiva.getSingletonObject().getBD(baseTemporal);
				ManagerBDExclusiva.getSingletonObject().getBD(nombreBaseOriginal);
				if (Constantes.BITACORA) {
					LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "actualización inicio " + inicio + " fin " + new Date().toString() + " estatus: " + status);
				}
			} catch (CrearBDException e) {
				status = ERROR + e.getMessage();
			} catch (ExceptionDB e) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(SolicitudActualizarEmp.class, TipoLog.ERROR, "No se pudo actualizar > ", e);
				}
				status = ERROR + e.getMessage();
			}
		} catch (C2kServerException errorServidor) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudActualizarEmp.class, TipoLog.ERROR, "No se pudo actualizar > ", errorServidor);
			}
			status = ERROR + errorServidor.getMessage();
		} catch (ArrayIndexOutOfBoundsException out) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(SolicitudActualizarEmp.class, TipoLog.ERROR, "El numero de parámetros es incorrecto", out);
			}
			status = ERROR + "El número de parámetros es incorrecto";
		} finally {
			System.out.println("SCRIPT SQL -> " + scriptSQL);
			new ManejoArchivos().eliminaArchivo(scriptSQL);
			if (status.startsWith("1")) {
				// Todo salió bien tanto en la actualización de versión y migración de FB.
				// Solo elimino la base de la versión FB2.5 que se generó
				if (rutaBaseVersionAnterior != null && !rutaBaseVersionAnterior.isEmpty()) {
					Path pathBDFB25 = FileSystems.getDefault().getPath(rutaBaseVersionAnterior);
					try {
						// Eliminar BD de versión FB2.5
						Files.delete(pathBDFB25);
						if (Constantes.BITACORA) {
							LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.INFO, "Proceso ok, se eliminó BD_vFB25");
						}
					} catch (IOException errorBorrarBd25) {
						errorBorrarBd25.printStackTrace();
						if (Constantes.BITACORA_CRITICA) {
							LoggerPrincipal.registrarTraza(SolicitudActualizarEmp.class, TipoLog.ERROR, "Ocurrió un error al intentar eliminar BD_vFB25", errorBorrarBd25);
						}
					}
				}
			} else {
				if (procesoMigracionVersionFbBd && rutaBaseVersionAnterior != null && !rutaBaseVersionAnterior.isEmpty()) {
					//> Solo se intenta restaurar la base si se trata del proceso de migración de versión de FB
					// Renombrando archivo a su nombre original
					Path pathBDFB25 = FileSystems.getDefault().getPath(rutaBaseVersionAnterior);
					// Undoes the migration rename by dropping "_D" from the name, e.g.
					// .../EMP01_D.FDB becomes .../EMP01.FDB. REPLACE_EXISTING overwrites whatever
					// 3.0 file holds that name.
					Path pathBDFB25Origen = FileSystems.getDefault().getPath(rutaBaseVersionAnterior.replace(datosPeticion.getAliasBaseDatos() + "_D", datosPeticion.getAliasBaseDatos()));
					if (Constantes.BITACORA_CRITICA) {
						LoggerPrincipal.registrarInfo(SolicitudActualizarEmp.class, TipoLog.ERROR, "Error en actualización. Se procede a restauración de BD_vFB25.");
					}
					try {
						Files.move(pathBDFB25, pathBDFB25Origen, StandardCopyOption.REPLACE_EXISTING);
					} catch (IOException errorRestaurarBd25) {
						errorRestaurarBd25.printStackTrace();
						if (Constantes.BITACORA_CRITICA) {
							LoggerPrincipal.registrarTraza(SolicitudActualizarEmp.class, TipoLog.ERROR,
									"NO SE PUDO RESTAURAR LA BASE DE DATOS VERSION FB2.5. RENOMBRE MANUALMENTE LA BASE " + datosPeticion.getAliasBaseDatos() + "_D", errorRestaurarBd25);
						}
					}
				}
			}
		}
		// A successful reply ends with the alias, e.g. "1|EMP01", which is the migrated alias when
		// a migration ran.
		if (status.startsWith("1")) {
			status += datosPeticion.getAliasBaseDatos();
		}
		return status;
	}

	/**
	 * Genera una base temporal y le aplica la actualizaci&oacute;n
	 * @param conexionTemp Objeto con los datos de una conexion para la base temporal
	 * @param conexionOriginal conexion a la base original
	 * @param diccionario nombre del archivo con el script de actualizaci&oacute;n
	 * @param creaCambios indica si se debe crear diccionario de cambios
	 * @param crearGeneradoresCambios indica si se deben crear los generadores de cambios
	 * @param es Objeto con flujo de entrada y salida hacia el cliente
	 * @return String que indica el estado del proceso
	 * @throws CrearBDException Excepcion personalizada
	 */
	private String generaBDTmp(DatosConexionDB conexionTemp, DatosConexionDB conexionOriginal, String diccionario, boolean creaCambios, boolean crearGeneradoresCambios, ESSocket es)
			throws CrearBDException {
		String status = ERROR;
		Consultas consultas = new Consultas(conexionTemp);
		try {
			// crear la base temporal
			new FuncionesBaseDatos().generarBase(conexionTemp);
			String usuarioTemp = conexionTemp.getUsuario();
			String pswTemp = conexionTemp.getPasswd();
			// On FB 3.0 the role is created with the user from ArchivoProperties. The request's
			// credentials are put back before the script runs.
			if (conexionTemp.getVersionFb().equals("30")) {
				conexionTemp.setUsuario(ArchivoProperties.getUsrdb());
				conexionTemp.setPasswd(ArchivoProperties.getPswdb());
			}
			consultas.abrirConexion();
			System.out.println(conexionTemp.getUsuario());
			consultas.ejecuta("CREATE ROLE C2K;");
			consultas.cierraConsulta();
			// Restaura usuario y contraseña originales
			conexionTemp.setUsuario(usuarioTemp);
			conexionTemp.setPasswd(pswTemp);
			MetaObjetos metaObjetos = new MetaObjetos(conexionTemp);
			metaObjetos.actualizarBase(es, conexionOriginal, conexionTemp, diccionario, creaCambios, crearGeneradoresCambios);
			status = "1|";
		} catch (C2kServerException e) {
			// Any failure deletes the temporary base and turns into an error reply instead of an
			// exception.
			eliminarBaseTemporal(conexionTemp, e);
			status = ERROR + "La base no se pudo actualizar. " + e.getMessage();
			return status;
		} catch (Exception e) {
			eliminarBaseTemporal(conexionTemp, e);
			status = ERROR + "La base no se pudo actualizar. " + e.getMessage();
			return status;
		} finally {
			if (consultas != null) {
				consultas.cierraConsulta();
			}
			consultas = null;
		}
		return status;
	}

	/**
	 * Realiza el Restore de la base original en caso de que la actualizaci&oacute;n falle
	 * @param archivoRespaldo Nombre del archivo fbk a restaurar
	 * @throws SQLException Excepcion con error en consultas
	 * @throws C2kServerException Excepcion del servidor de C2k al ejecutar el restore
	 */
	public void restaurarOriginal(String archivoRespaldo) throws SQLException, C2kServerException {
		// Restaura la base original con el archivo fbk
		new FuncionesBaseDatos().restoreBackup(archivoRespaldo, datosConexionBD1);
	}

	/**
	 * Indica si el nombre corresponde a un archivo ubicado directamente en la carpeta de datos
	 * @param nombre nombre del archivo
	 * @return true si el nombre no contiene carpetas ni raíz
	 */
	private static boolean esNombreArchivoDatos(String nombre) {
		try {
			Path ruta = FileSystems.getDefault().getPath(nombre);
			String texto = ruta.toString();
			// Accepts only one relative name, e.g. "EMP01.FDB". "../EMP01.FDB" has two names and
			// "/EMP01.FDB" has a root, so both are rejected. A name the file system cannot parse
			// also returns false.
			return ruta.getRoot() == null && !ruta.isAbsolute() && ruta.getNameCount() == 1 && !texto.equals("..") && !texto.equals(".");
		} catch (InvalidPathException e) {
			return false;
		}
	}

	/**
	 * Elimina la base temporal si hubo un error en el proceso
	 * @param conexiont conexion a la base temporal
	 * @param e throwable generado por error inesperado
	 */
	public void eliminarBaseTemporal(DatosConexionDB conexiont, Throwable e) {
		if (Constantes.BITACORA_CRITICA) {
			LoggerPrincipal.registrarTraza(SolicitudActualizarEmp.class, TipoLog.INFO, "Error en generaBDTmp " + e.getMessage(), e);
		}
		File arch = new File(ArchivoProperties.getRutaDatos() + File.separator + conexiont.getBase() + ".FDB");
		// Se intenta eliminar el archivo
		if (arch.exists()) {
			try {
				new FuncionesBaseDatos().eliminaBaseDatos(conexiont);
			} catch (ExceptionDB errorBorrarBaseTemporal) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarTraza(SolicitudActualizarEmp.class, TipoLog.WARNING, "Error en borrar base temporal" + errorBorrarBaseTemporal.getMessage(), errorBorrarBaseTemporal);
				}
			}
		}
	}
}

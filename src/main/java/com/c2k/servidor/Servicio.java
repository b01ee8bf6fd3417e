/*
 * Runs the data server's listener thread. At start it reads the listening port and the Firebird
 * settings from properties files into static fields of Constantes, can detect installed Firebird
 * 2.5 and 3.0 ports, sets JVM key store and DNS-cache properties, and on Windows checks database
 * users and aliases. Each of those helpers reports whether a properties value changed, and all
 * changes are saved in one write before serving begins. The loop then takes one line per
 * connection: "test" gets a "1|port" reply and a new Peticion thread, "reiniciar" rebinds the
 * listening socket, and "cerrar" ends the process.
 */
package com.c2k.servidor;

import com.c2k.alias.AliasFB;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.ArchivoPropertiesFirebirdDckr;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.herramientas.Herramientas;
import com.c2k.servidor.solicitudes.SolicitudMigracionFirebird;
import com.c2k.usuariosDB.AdminUsuarios;
import com.c2k.usuariosDB.GeneraUsuario;
import com.c2k.usuariosDB.Usuarios;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.Security;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Runs as its own thread. The listening socket is static so that testPortBusy, which is static,
 * can rebind it, while the per-connection socket and request live in instance fields.
 */
public class Servicio extends Thread {

	/**
	 * Icon name passed to Principal.cambiaStatus once the Windows start-up checks finish.
	 */
	private static String icoActivado = "C2000.png";
	/**
	 * Shared listening socket: opened by testPortBusy, closed and set to null when a close or
	 * restart request arrives, then reopened on restart.
	 */
	private static ServerSocket servidor;
	private Socket socketServicio = null;
	/**
	 * Loop flag; both close and restart requests clear it so the listener is closed, and only
	 * restart sets it again.
	 */
	private boolean bandera = true;
	/**
	 * Kept in a field rather than a local so the catch block can log it; if reading fails before
	 * the assignment, it still holds the previous request.
	 */
	private String solicitud = "";
	/**
	 * Copies of Constantes.EXISTE_FB_2 and EXISTE_FB_3 taken in run; checkExistUserC2K reads these
	 * copies, so they must be assigned before it is called.
	 */
	private Boolean existeFB2 = false;
	private Boolean existeFB3 = false;

	/**
	 * Hilo principal del servicio de datos.
	 */
	@Override
	public void run() {

		try {
			bandera = true;

			leerPuerto(); // Importante leer el puerto antes que cualquier otro archivo properties

			// Binding here, ahead of the Firebird checks, means a second instance on the same port
			// exits before it touches any properties.
			testPortBusy();

			setPortFB(); // Asignamos los puertos de acuerdo al archivo de properties. SOLO DE FB_2_5 Y FB_3_0

			setValoresBitacora(); // Asignamos el estatus de la bitácora de acuerdo al archivo de properties.

			setEncuentraPuertos(); // Determinamos si el servidor de datos debe buscar los puertos de los FB

			Boolean cambioAliasProp = false;

			// Detection runs when the properties ask for it or on the first pass in this JVM;
			// buscaVersionesFB compares detected ports with the ones setPortFB just loaded, so
			// setPortFB must come first.
			if (Constantes.BUSCA_PUERTOSFB || Constantes.PRIMERA_VEZ_CHECK_PUERTOSFB) {
				if (buscaVersionesFB()) {
					cambioAliasProp = true;
				}

				// Los puertos activos de los FBs solo se buscan la primera vez
				Constantes.PRIMERA_VEZ_CHECK_PUERTOSFB = false;
			} else {
				setFBActivos(); // Indicamos si existen versiones activas de FB
			}

			// Snapshot taken after either branch, so checkExistUserC2K below sees the detected or
			// configured state.
			existeFB2 = Constantes.EXISTE_FB_2;
			existeFB3 = Constantes.EXISTE_FB_3;

			// The key store and the trust store point at the same file under the working
			// directory, and both use the same password from ArchivoProperties.
			System.setProperty("javax.net.ssl.keyStore",
					System.getProperty("user.dir") + File.separator + ArchivoProperties.getRutaCert());
			System.setProperty("javax.net.ssl.keyStorePassword", ArchivoProperties.getPwCert());
			System.setProperty("javax.net.ssl.trustStore",
					System.getProperty("user.dir") + File.separator + ArchivoProperties.getRutaCert());
			System.setProperty("javax.net.ssl.trustStorePassword", ArchivoProperties.getPwCert());
			// A TTL of 0 tells the JVM not to cache successful or failed host-name lookups, so
			// each lookup goes back to the resolver.
			Security.setProperty("networkaddress.cache.ttl", "0");
			Security.setProperty("networkaddress.cache.negative.ttl", "0");

			LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
					"Encode > *" + System.getProperty("file.encoding") + "*");
			LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
					"Chrset > *" + Charset.defaultCharset() + "*");

			// On Windows the two checks below can each mark the properties as changed; the status
			// window is updated only in this branch.
			if (System.getProperty("os.name").toLowerCase().contains("windows")) {

				if (checkExistUserC2K()) {
					cambioAliasProp = true;
				}
				if (testPathFirebird()) {
					cambioAliasProp = true;
				}
				Principal.cambiaStatus(false, true, icoActivado,
						"Servidor de Datos (SD)\nVersión: 3.4.0.0 NC: 231020\nActivo");
			} else if (!System.getProperty("os.name").toLowerCase().contains("windows")) {

				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
						"OS > " + System.getProperty("os.name"));
				// On other systems the command is handed to Herramientas.ejecutarConsola; a
				// failure is logged and start-up continues.
				String comando = "sh -c umask 011";
				try {
					Herramientas.ejecutarConsola(comando);
				} catch (C2kServerException e) {
					LoggerPrincipal.registrarTraza(Servicio.class, LoggerPrincipal.TipoLog.FATAL,
							"Ocurrió un error al ejecutar el comando: ", e);
					e.printStackTrace();
				}

			}

			// Changes from detection, user creation and alias search are saved in a single write;
			// a failed save is logged, and the server still starts listening.
			if (cambioAliasProp) {
				try {
					ArchivoProperties.guardarProperties("El archivo de propiedades S.D. ha sido modificado:  ");
				} catch (C2kServerException e) {
					LoggerPrincipal.registrarTraza(AdminUsuarios.class, LoggerPrincipal.TipoLog.FATAL,
							"No se pudo escribir el archivo config.properties", e);
					System.out.println(e.getMessage());
				}
				LoggerPrincipal.registrarInfo(AdminUsuarios.class, LoggerPrincipal.TipoLog.INFO,
						"Se actualizaron valores en config.properties ");
			}

			// Each pass serves one connection: one line is read and acted on, and the connection
			// socket is closed in finally.
			while (bandera) {

				PrintWriter Pw = null;
				try {
					socketServicio = servidor.accept();
					BufferedReader Br = new BufferedReader(new InputStreamReader(socketServicio.getInputStream()));
					// If the client closes without sending a line, readLine returns null and trim
					// throws; the generic catch logs it and the loop waits for the next
					// connection.
					solicitud = Br.readLine().trim();

					if (Constantes.BITACORA)
						LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
								"Solicitud recibida en " + Constantes.PUERTO + " " + solicitud);

					// Matching is by substring, so any line containing these words counts. Both
					// requests stop the loop and close the listener below; they are told apart
					// only afterwards.
					if (solicitud.contains("cerrar") || solicitud.contains("reiniciar")) {

						if (Constantes.BITACORA)
							LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
									"Solicitando cerrar");

						bandera = false;
					} else if (solicitud.contains("test")) {

						if (Constantes.BITACORA)
							LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
									"Solicitando puerto ");

						// The port returned by the ManagerConexion singleton is sent back as "1|"
						// plus that port, for example "1|2005".
						int puerto = ManagerConexion.getSingletonObject().setGetPuertoLibre(0);
						Peticion hilo = new Peticion(puerto);
						Pw = new PrintWriter(socketServicio.getOutputStream(), true);
						Pw.println("1|" + puerto);
						Pw.close();

						if (Constantes.BITACORA)
							LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
									"Devolviendo puerto: " + puerto);

						// The Peticion thread is set up and started only after the reply has been
						// written and its stream closed.
						hilo.postConstructor();
						hilo.start();
					}

					Br.close();

					// Close or restart: the listening socket is released and set to null so
					// testPortBusy can bind a fresh one on the same port.
					if (!bandera) {
						servidor.close();
						servidor = null;

						if (Pw != null)
							Pw.close();

						if (socketServicio != null)
							socketServicio.close();

						// Setting this to null stops the finally block from closing it a second
						// time.
						socketServicio = null;

						System.gc();
						Runtime.getRuntime().gc();
					}

					// Restart turns the loop back on and rebinds Constantes.PUERTO; if the port
					// cannot be bound, testPortBusy ends the process.
					if (solicitud.contains("reiniciar")) {
						bandera = true;
						testPortBusy();
					}
					// Close ends the JVM from inside the try, so neither the finally block nor the
					// next pass runs.
					if (solicitud.contains("cerrar")) {
						System.exit(0);
					}

				} catch (Exception e) {
					// A failure in one request is logged only when BITACORA_CRITICA is on, and the
					// loop keeps serving.
					e.printStackTrace();

					if (Constantes.BITACORA_CRITICA)
						LoggerPrincipal.registrarTraza(Servicio.class, LoggerPrincipal.TipoLog.FATAL,
								"Ocurrió un error en el transcurso de la petición >" + solicitud, e);
				} finally {
					if (Pw != null)
						Pw.close();

					// An IOException from this close is not caught by the per-request catch; it
					// leaves the loop and reaches the outer handler, which ends the process.
					if (socketServicio != null)
						socketServicio.close();

					System.gc();
					Runtime.getRuntime().gc();
				}
			}

		} catch (SecurityException | IOException e) {
			// Reached for IO or security errors outside the per-request catch, and always ends the
			// process with status 0.
			e.printStackTrace();
			if (Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(Servicio.class, LoggerPrincipal.TipoLog.FATAL,
						this + "->Excepción en com.c2k.servidor.Servicio.run()-> ", e);

			System.exit(0);
		}
	}

	/**
	 * Establece la bandera que indica si existe una versión de Firebird.
	 *
	 * @return Boolean true si realizamos alguna modificación sobre el archivo de
	 *         propiedades. en otro caso false.
	 */
	private Boolean buscaVersionesFB() {

		if (Constantes.BITACORA)
			LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "[buscaVersionesFB]");

		Boolean cambioArchivoProp = false;

		String os = System.getProperty("os.name").toLowerCase();

		if (os.contains("windows")) {

			// Each answer is split on "|": a first field of "1" means that version was found, and
			// the second field is its port.
			String[] fb25 = new SolicitudMigracionFirebird().obtenerPuertoFirebird("25").split("\\|");
			String[] fb30 = new SolicitudMigracionFirebird().obtenerPuertoFirebird("30").split("\\|");

			if (fb25[0].equals("1")) { // Existe FB_2_5
				Constantes.EXISTE_FB_2 = true;

				// For an answer "1|3050", the port is 3050; if Constantes.PUERTOFB held another
				// value, both the constant and the properties are updated and a change is
				// reported.
				int puerto = Integer.parseInt(fb25[1]);

				if (Constantes.PUERTOFB != puerto) {
					Constantes.PUERTOFB = puerto;
					ArchivoProperties.setPuertofb(Constantes.PUERTOFB);
					cambioArchivoProp = true;
				}

				if (Constantes.BITACORA)
					LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
							"Se encontró una versión de FB_2_5 con puerto: " + Constantes.PUERTOFB);

			} else {
				// When a version is not found, a nonzero stored port is reset to 0, which
				// setFBActivos later reads as that version being absent.
				if (ArchivoProperties.getPuertofb() != 0) {
					ArchivoProperties.setPuertofb(0);
					cambioArchivoProp = true;
				}
			}

			if (fb30[0].equals("1")) { // Existe FB_3_0
				Constantes.EXISTE_FB_3 = true;

				int puerto = Integer.parseInt(fb30[1]);

				if (Constantes.PUERTOFB3 != puerto) {
					Constantes.PUERTOFB3 = puerto;
					ArchivoProperties.setPuertofb3(Constantes.PUERTOFB3);
					cambioArchivoProp = true;
				}

				if (Constantes.BITACORA)
					LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
							"Se encontró una versión de FB_3_0 con puerto: " + Constantes.PUERTOFB3);

			} else {
				if (ArchivoProperties.getPuertofb3() != 0) {
					ArchivoProperties.setPuertofb3(0);
					cambioArchivoProp = true;
				}
			}

		} else { // Fuera de Windows se toman los puertos configurados sin buscarlos
			// Outside Windows nothing is probed: Firebird 3.0 is marked present and 2.5 absent,
			// the loaded ports are written back unchanged, and false is returned, so these writes
			// do not on their own cause a save.
			existeFB3 = true;
			Constantes.EXISTE_FB_3 = true;
			ArchivoProperties.setPuertofb3(Constantes.PUERTOFB3);

			if (Constantes.BITACORA)
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
						"Se encontró una versión de FB_3_0 con puerto: " + Constantes.PUERTOFB3);

			existeFB2 = false;
			Constantes.EXISTE_FB_2 = false;
			ArchivoProperties.setPuertofb(Constantes.PUERTOFB);
			if (Constantes.BITACORA)
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
						"Se encontró una versión de FB_2_5 con puerto: " + Constantes.PUERTOFB);
			cambioArchivoProp = false;

		}

		return cambioArchivoProp;
	}

	/**
	 * Lee el puerto de operación del servidor y el puerto host externo del archivo
	 * de configuración ini.properties; si no existe, lo crea con el puerto 2000.
	 */
	private void leerPuerto() {
		// The path is relative to the working directory; if the CNF folder is missing,
		// createNewFile throws and the catch leaves the port constants unchanged.
		File file = new File("CNF" + File.separator + "ini.properties");
		Properties props = new Properties();

		try {
			// A new file gets both keys set to 2000, the same default used when a stored value is
			// rejected.
			if (!file.exists()) {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);

				props.setProperty("PUERTO", String.valueOf(2000));
				props.setProperty("PUERTOHOSTEXTERNO", String.valueOf(2000));
				props.store(fos, null);
				fos.flush();
				fos.close();
				Constantes.PUERTO = 2000;
				Constantes.PUERTOHOSTEXTERNO = 2000;
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.WARNING,
						"El archivo ini.properties no existía. Se creó el archivo y se estableció el puerto 2000 por defecto");
			} else {
				FileInputStream in = new FileInputStream(file);
				props.load(in);

				String puerto = (props.getProperty("PUERTO") != null) ? props.getProperty("PUERTO") : "";

				// The pattern accepts only digits with no leading zero: "2000" is used as is,
				// while "0", "02000", "" or "20a0" fall back to 2000.
				if (puerto.matches("[1-9]+[0-9]*")) {
					System.out.println("Puerto en INI >> " + puerto);
					LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
							"Puerto en ini>>" + puerto + ". Se estableció el puerto>>" + puerto);
					Constantes.PUERTO = Integer.parseInt(puerto);
				} else {
					LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.FATAL,
							"Hubo un problema al obtener el valor de la clave 'PUERTO'"
									+ " del archivo de propiedades. Se estableció el puerto '2000' por defecto");
					Constantes.PUERTO = 2000;
				}

				// PUERTO HOST EXTERNO

				String puertoExterno = (props.getProperty("PUERTOHOSTEXTERNO") != null)
						? props.getProperty("PUERTOHOSTEXTERNO")
						: "";

				if (puertoExterno.matches("[1-9]+[0-9]*")) {
					System.out.println("Puerto externo en INI >> " + puertoExterno);
					LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
							"Puerto externo en ini >>" + puertoExterno + ". Se estableció el puerto>>" + puertoExterno);
					Constantes.PUERTOHOSTEXTERNO = Integer.parseInt(puertoExterno);
				} else {
					LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.WARNING,
							"Hubo un problema al obtener el valor de la clave 'PUERTOHOSTEXTERNO'"
									+ " del archivo de propiedades. Se estableció el puerto host externo en '2000' por defecto");
					// Si no hay puerto entonces se asigna el puerto 2000
					Constantes.PUERTOHOSTEXTERNO = 2000;
				}

				in.close();

			}
			// Runs after either branch, so PUERTO 2000 gives 2001; it is skipped when an
			// IOException is thrown earlier.
			Constantes.PUERTOSIGUIENTE = Constantes.PUERTO + 1;

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lee el puerto del archivo ini.properties y establece el puerto siguiente.
	 */
	private void setCerficado() {

		File file = new File("CNF" + File.separator + "ini.properties"); // Obtenemos el archivo de configuración
		Properties props = new Properties();

		try {
			if (!file.exists()) { // Cargamos el puerto default
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);

				props.setProperty("PUERTO", "2000");
				props.store(fos, null);
				fos.flush();
				fos.close();
				Constantes.PUERTO = 2000;
				Constantes.PUERTOSIGUIENTE = 2001;
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.WARNING,
						"El archivo ini.properties no existía. Se creó el archivo y se estableció el puerto 2000 por defecto");
			} else { // Obtenemos el puerto
				FileInputStream in = new FileInputStream(file);
				props.load(in);

				String puerto;
				puerto = (props.getProperty("PUERTO") != null) ? props.getProperty("PUERTO") : "";

				// Unlike leerPuerto, this pattern accepts a leading zero, so "02000" parses to
				// 2000 and "0" is accepted as a port.
				if (puerto.matches("[0-9]+[0-9]*")) {
					System.out.println("Puerto en INI >> " + puerto);
					LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
							"Puerto en ini>>" + puerto + ". Se estableció el puerto>>" + puerto);

					Constantes.PUERTO = Integer.parseInt(puerto);
					Constantes.PUERTOSIGUIENTE = Constantes.PUERTO + 1;
				} else {
					LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.FATAL,
							"Hubo un problema al obtener el valor de la clave 'PUERTO' "
									+ "del archivo de propiedades. Se estableció el puerto '2000' por defecto");
					Constantes.PUERTO = 2000;
					Constantes.PUERTOSIGUIENTE = 2001;
				}
				in.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Genera los usuarios c2kusr de FB 2.5 y FB 3.0 si el archivo de propiedades
	 * indica que no existen.
	 *
	 * @return Boolean true si se modificó el archivo de propiedades, en otro caso
	 *         false.
	 */
	private Boolean checkExistUserC2K() {
		Boolean cambiaConfigProperties = false;

		try {
			// A Creausr value of 0 is read as the user not yet created; the step also needs the
			// existeFB2 copy set in run.
			if (ArchivoProperties.getCreausr() == 0 && existeFB2) {
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.WARNING,
						"PROPERTIES: NO EXISTE EL USUARIO C2KUSR FB25");

				GeneraUsuario genUs = new GeneraUsuario("25");

				// The flag is only ever raised, so a change reported by the 2.5 step is not undone
				// by the 3.0 step.
				if (genUs.getCambiaArchivoProperties()) {
					cambiaConfigProperties = genUs.getCambiaArchivoProperties();
				}
			}

			if (ArchivoProperties.getCreausr3() == 0 && existeFB3) {
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.WARNING,
						"PROPERTIES: NO EXISTE EL USUARIO C2KUSR3 FB30");

				GeneraUsuario genUs = new GeneraUsuario("30");

				if (genUs.getCambiaArchivoProperties()) {
					cambiaConfigProperties = genUs.getCambiaArchivoProperties();
				}
			}

		} catch (C2kServerException e1) {
			// Only the Windows branch of run reaches this method; the dialog blocks until it is
			// dismissed, and then the process exits.
			JOptionPane.showMessageDialog(null, e1.getMessage(), "Error al iniciar el Servidor de Datos: ",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0); // Sin el usuario c2kusr el SD no puede levantarse

		}
		return cambiaConfigProperties;
	}

	/**
	 * Actualiza el usuario de la base de datos en FB 3.0 con los valores del
	 * archivo de propiedades.
	 */
	private void updateSuperUsuario() {
		// The Firebird login comes from ArchivoPropertiesFirebirdDckr, while the target user name
		// and password come from ArchivoProperties; the port is the 3.0 one. Errors are logged as
		// warnings and not rethrown.
		AdminUsuarios admin = new AdminUsuarios();
		Usuarios userC2K = new Usuarios();

		userC2K.setUsuarioFirebird(ArchivoProperties.getUsrdb());
		userC2K.setContrasennaFirebird(ArchivoPropertiesFirebirdDckr.getPasswordFb());
		userC2K.setUsuario(ArchivoProperties.getUsrdb());
		userC2K.setContrasenna(ArchivoProperties.getPswdb());
		userC2K.setPuerto(Constantes.PUERTOFB3 + "");
		try {
			admin.actualizaUsuario(userC2K);

		} catch (C2kServerException e) {
			LoggerPrincipal.registrarTraza(Servicio.class, LoggerPrincipal.TipoLog.WARNING,
					"Error al actualizar super usuario", e);
		}

	}

	/**
	 * Actualiza el super usuario con valores fijos.
	 *
	 * @param args
	 */
	public static void main(String args[]) {

		// Standalone entry point that runs the same update with fixed values on port 3051, without
		// reading the properties files.
		AdminUsuarios admin = new AdminUsuarios();
		Usuarios userC2K = new Usuarios();

		userC2K.setUsuarioFirebird("SYSDBA");
		userC2K.setContrasennaFirebird("hola");
		userC2K.setUsuario("SYSDBA");
		userC2K.setContrasenna("masterkey");
		userC2K.setPuerto("3051");
		try {
			admin.actualizaUsuario(userC2K);

		} catch (C2kServerException e) {
			LoggerPrincipal.registrarTraza(Servicio.class, LoggerPrincipal.TipoLog.WARNING,
					"Error al actualizar super usuario", e);
		}
	}

	/**
	 * Carga los puertos de FB 2.5 y FB 3.0 desde el archivo de propiedades.
	 */
	private void setPortFB() {
		try {
			// This runs after the listener is already bound, and a load failure ends the process
			// before any detection or request handling.
			ArchivoProperties.cargarIniProperties();
			Constantes.PUERTOFB = ArchivoProperties.getPuertofb();
			Constantes.PUERTOFB3 = ArchivoProperties.getPuertofb3();

		} catch (C2kServerException e1) {
			LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.FATAL,
					"Ocurrió un error al iniciar el Servidor de Datos, se ha abortado el proceso");
			System.exit(0);
		}

	}

	/**
	 * Obtiene el valor que indica si el SD debe buscar las versiones de FB.
	 */
	private void setEncuentraPuertos() {
		Constantes.BUSCA_PUERTOSFB = ArchivoProperties.getBusca_puertos_fb();
	}

	/**
	 * Indica si existen versiones activas de FB según los puertos configurados.
	 */
	private void setFBActivos() {
		// A stored port of 0 means that version is absent; any other value counts as present
		// without being checked.
		Constantes.EXISTE_FB_2 = ArchivoProperties.getPuertofb() != 0;
		Constantes.EXISTE_FB_3 = ArchivoProperties.getPuertofb3() != 0;

		LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
				"ExisteFB2 -> " + Constantes.EXISTE_FB_2);
		LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
				"ExisteFB3 -> " + Constantes.EXISTE_FB_3);
	}

	/**
	 * Obtiene el valor que indica si la BD ya fue migrada.
	 */
	private void setAplMigrada() {
		Constantes.APL_MIGRADA = ArchivoProperties.getApl3_migrada();

	}

	/**
	 * Carga desde properties.
	 */
	private void setValoresBitacora() {
		// These flags gate most logging in run and buscaVersionesFB, so they are read before
		// detection and the request loop.
		Constantes.BITACORA = ArchivoProperties.getBtcr();
		Constantes.BITACORA_CRITICA = ArchivoProperties.getBtcr_crtc();
	}

	/**
	 * Abre el socket del servidor; si el puerto está ocupado termina la instancia.
	 */
	private static void testPortBusy() {

		try {
			// Binding throws an IOException when another process holds Constantes.PUERTO; the
			// instance then exits with status 0.
			servidor = new ServerSocket(Constantes.PUERTO);

			LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO,
					"localport " + servidor.getLocalPort());
		} catch (IOException e) {

			LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.FATAL,
					"Puerto ocupado, probablemente el Servidor de Datos ya est\u00e1 ejecut\u00e1ndose. Se cerrar\u00e1 la instancia actual.");

			System.exit(0);
		}
	}

	/**
	 * Returns true when either alias search reports a change; the 3.0 search runs even after the
	 * 2.5 one reports a change, and any C2kServerException ends the process.
	 */
	private Boolean testPathFirebird() {
		Boolean cambiaArchivoProperties = false;
		try {
			String os = System.getProperty("os.name").toLowerCase();

			if (os.contains("windows")) {

				AliasFB alias = new AliasFB();

				if (alias.buscarAliasFb_2_5()) {
					cambiaArchivoProperties = true;
				}
				if (alias.buscarAliasFb_3_0()) {
					cambiaArchivoProperties = true;
				}

			}
		} catch (C2kServerException e) {
			LoggerPrincipal.registrarTraza(Servicio.class, LoggerPrincipal.TipoLog.FATAL,
					"Excepción en testPathFirebird -> ", e);
			System.exit(0);
		}
		return cambiaArchivoProperties;
	}
}

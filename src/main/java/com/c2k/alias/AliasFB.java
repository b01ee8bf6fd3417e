package com.c2k.alias;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ConfigNotFoundException;
import com.c2k.herramientas.Herramientas;
import com.c2k.servidor.Principal;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Locates the Firebird alias file (aliases.conf for 2.5, databases.conf for 3.0) and adds or
 * removes alias lines in it. The paths are cached in static fields, and found paths are written
 * back to the properties.
 */
public class AliasFB {
	static final String ln = System.getProperty("line.separator");
	/**
	 * Shared search state for all the recursive walkers. A walk only starts or continues while
	 * this is 0; the first match raises it to 1, which stops every level of the recursion.
	 * buscarArchivo_* lower it again after a successful lookup, so the next search can run.
	 */
	private static int contador = 0;
	private static String archivoAliases_2_5 = "";
	private static String archivoAliases_3_0 = "";
	private File archivo = null;
	private static String VERFIREBIRD_2_5 = "Firebird_2_5";
	private static String VERFIREBIRD_3_0 = "Firebird_3_0";
	public AliasFB() {

	}

	/****
	 * Este metodo agregará un alias al final del archivo aliases.conf
	 *
	 * @param cadena
	 *            - es la nueva información que se va a agregar al aliases.conf
	 *
	 * @throws C2kServerException
	 *             si no se pudo abrir o leer el archivo
	 ****/
	public void agregaAlias(String cadena, String versionFb) throws C2kServerException {
		int conta = 0;
		// versionFb must be "25" or "30". The path is looked up only while the cached static path
		// is empty.
		switch (versionFb) {// dependiendo de la version busco la ruta
		case "25":// version 2.5
			if (archivoAliases_2_5.isEmpty()) {
				buscarArchivo_2_5();// busca el archivo en el equipo
				LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.INFO,	"Encontré ruta aliases25 -> " + archivoAliases_2_5);
			}
			archivo = new File(archivoAliases_2_5);
			break;

		case "30":// version 3.0
			if (archivoAliases_3_0.isEmpty()) {
				buscarArchivo_3_0();
				LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.INFO,	"Encontré ruta databases -> " + archivoAliases_3_0);
			}
			archivo = new File(archivoAliases_3_0);
			break;
		}
		// The reader and the appending writer are open on the same file. The full scan finishes
		// before anything is written.
		try (BufferedReader br = new BufferedReader(new FileReader(archivo)); // abro un lector para el archivo aliases.conf
			BufferedWriter bw = new BufferedWriter(new FileWriter(archivo, true))) {// abro un escritor para el archivo aliases.conf

			archivo.setReadable(true);
			archivo.setWritable(true);

			String linea;
			while ((linea = br.readLine()) != null) {
		        // An exact whole-line match means the alias is already present, so nothing is
		        // written. Any difference in spacing counts as a new line.
		        if(linea.equals(cadena)){
		            conta++;
		        }
		    }
			if(conta>0){
				System.out.println("No hizo falta agregar el alias porque ya existía");
				LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.INFO, "No hizo falta agregar el alias porque ya existía");
			}else{
				// The separator before the entry keeps it off the last line when the file does not
				// end with a newline.
				bw.write(ln + cadena + ln);// agrego al final el alias nuevo en el archivo aliases.conf
				System.out.println("Se agregó el alias: " + cadena);
				LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.INFO, "Se agregó el alias: " + cadena + " en "+ archivo);
			}


		} catch (IOException e) {

			throw new C2kServerException(10, "AliasFB", "agregaAlias", e,
					"No se pudo agregar el alias, no pudo abrir o leer el archivo ");
		} finally {
			// Cleared so every call resolves its target file again from the cached static path.
			this.archivo = null;
		}
		}

	/****
	 * Este metodo buscara la ruta del archivo aliases.conf de firebird si no lo
	 * tiene en el archivo config.properties
	 *
	 *
	 * @throws C2kServerException
	 *             si no se encuentra el archivo
	 ****/
	public void buscarArchivo_2_5() throws C2kServerException {
		LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.INFO, "buscarArchivo25");

		 archivoAliases_2_5 = ArchivoProperties.getRutafirebird();
		 
		if (archivoAliases_2_5.isEmpty() || !new File(archivoAliases_2_5).exists() || !new File(archivoAliases_2_5).isFile()) {

			LinkedList<File> ficherosJava = new LinkedList<File>();
			
			String so = System.getProperty("os.name");
			System.out.println(
					so + " " + System.getProperty("os.arch") + " " + System.getProperty("os.version"));
			if (so.equals("Linux")) {
				buscaraliasesLinux2();
			} else {

				// On Windows the search starts at c:\ and looks for databases.conf. dameFicheros
				// only accepts a match whose path contains Firebird_2_5.
				dameFicheros("c:\\", dameRegex("databases.conf"), ficherosJava, true);
			}
			// After the Linux lookup or the disk walk, the path must exist, or the lookup fails. A
			// successful lookup releases contador for the next search.
			if (archivoAliases_2_5.isEmpty() || !new File(archivoAliases_2_5).exists()) {
				throw new C2kServerException(10, "AliasFB", "buscarArchivo", null,
						"No se ha encontrado el archivo >> databases.conf <<");
			} else {
				contador--;
			}
		}
	}

	/****
	 * Este metodo buscara la ruta del archivo databases.conf de firebird si no lo
	 * tiene en el archivo config.properties
	 *
	 *
	 * @throws C2kServerException
	 *             si no se encuentra el archivo
	 ****/
	public void buscarArchivo_3_0() throws C2kServerException {
		LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.INFO, "buscarArchivo30");

		 archivoAliases_3_0 = ArchivoProperties.getRutafirebird_3_0();
		if (archivoAliases_3_0.isEmpty() || !new File(archivoAliases_3_0).exists() || !new File(archivoAliases_3_0).isFile()) {

			LinkedList<File> ficherosJava = new LinkedList<File>();
			String so = System.getProperty("os.name");
			System.out.println(
					so + " " + System.getProperty("os.arch") + " " + System.getProperty("os.version"));
			if (so.equals("Linux")) {
				buscaraliasesLinux3();
			} else {

				dameFicheros3_0("c:\\", dameRegex("databases.conf"), ficherosJava, true);
			}
			if (archivoAliases_3_0.isEmpty() || !new File(archivoAliases_3_0).exists()) {
				throw new C2kServerException(10, "AliasFB", "buscarArchivo", null,
						"No se ha encontrado el archivo >> databases.conf <<");
			} else {
				contador--;
			}
		}
	}

	/***
	 * Método para validar si los aliases se encuentran en la ruta del x86 o no.
	 **/
	public Boolean buscarAliasFb_2_5() throws C2kServerException {
		File filex86 = null;// para archivo aliases.conf x86
		File filex64 = null;// para archivo aliases.conf x64
		File dirFireBin86 = null;// para la carpeta bin x86
		File dirFireBin64 = null;// para la carpeta bin x64
		String rutaAliasesTmpx64 = null;// para el archivo aliases.conf x64
		String rutaAliasesTmpx86 = null;// para el archivo aliases.conf x86
		boolean existe32 = false;// existe la ruta de x86 en aliases.conf y bin
		boolean existe64 = false;// existe la ruta de x64 en aliases.conf y bin
		String programFiles = "Program Files";
		Boolean cambiaArchivoProperties = false;

		if (ArchivoProperties.getRutafirebird() != null
				&& ArchivoProperties.getRutafirebird().length() > 0) {// si en el archivo properties la ruta del
																		// aliases.conf tiene informacion
			archivoAliases_2_5 = ArchivoProperties.getRutafirebird();
		} else {
			archivoAliases_2_5 = "C:\\Program Files (x86)\\Firebird\\Firebird_2_5\\aliases.conf";
		}
		if (archivoAliases_2_5 != null) {// si la ruta del archivo aliases no es nula

			// A Spanish-language system names the folder "Archivos de Programa". That name is then
			// used as the token where " (x86)" is inserted or removed.
			if (archivoAliases_2_5.contains("Archivos de Programa")) {// para el caso si se tiene español como idioma del
																		// sistema
				programFiles = "Archivos de Programa";
			}
			if (!archivoAliases_2_5.contains("x86")) {// si la ruta del archivo aliases no tiene x86
				filex64 = new File(archivoAliases_2_5);
				dirFireBin64 = new File(archivoAliases_2_5.replace("aliases.conf", "") + File.separator + "bin");
				rutaAliasesTmpx64 = archivoAliases_2_5;
				// Builds the other architecture's path by inserting " (x86)" after the Program
				// Files folder name. For example, "C:\Program
				// Files\Firebird\Firebird_2_5\aliases.conf" becomes "C:\Program Files
				// (x86)\Firebird\Firebird_2_5\aliases.conf".
				rutaAliasesTmpx86 = archivoAliases_2_5.replace(programFiles, programFiles + " (x86)");
				filex86 = new File(rutaAliasesTmpx86);
				dirFireBin86 = new File(rutaAliasesTmpx86.replace("aliases.conf", "") + File.separator + "bin");

			} else if (archivoAliases_2_5.contains("x86")) {// si la ruta del archivo aliases tiene x86
				filex86 = new File(archivoAliases_2_5);
				dirFireBin86 = new File(archivoAliases_2_5.replace("aliases.conf", "") + File.separator + "bin");
				rutaAliasesTmpx86 = archivoAliases_2_5;
				rutaAliasesTmpx64 = archivoAliases_2_5.replace(programFiles + " (x86)", programFiles);
				filex64 = new File(rutaAliasesTmpx64);
				dirFireBin64 = new File(rutaAliasesTmpx64.replace("aliases.conf", "") + File.separator + "bin");

			}
			// Determinamos que tanto aliases.conf como el directorio bin existan
			existe32 = filex86.exists() && dirFireBin86.exists();
			// An installation only counts when both the config file and its bin directory exist.
			existe64 = filex64.exists() && dirFireBin64.exists();
			if (existe64 && existe32) {// Si existen en X64 y X32
				// A zero-size, always-on-top frame is shown as the dialog parent, so the warning
				// appears above other windows. Since the frame size is 0, x and y are half the
				// screen width and height.
				JFrame frame = new JFrame();
				frame.setAlwaysOnTop(true);
				frame.setVisible(true);
				frame.setSize(0, 0);
				Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
				int x = (int) ((dimension.getWidth() - frame.getWidth()) / 2);
				int y = (int) ((dimension.getHeight() - frame.getHeight()) / 2);
				frame.setLocation(x, y);
				JOptionPane.showMessageDialog(frame,
						"Se encontraron dos instalaciones de Firebird_2_5 en este equipo,\nse recomienda desinstalar una de ellas antes de continuar.",
						"Advertencia:", JOptionPane.WARNING_MESSAGE);
				frame.setVisible(false);
				frame.dispose();
				LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.WARNING,
						"Se encontraron dos instalaciones de Firebird_2_5 ");
			}
			// The x86 installation takes precedence whenever it exists. The stored path switches
			// to x64 only when x86 is absent and x64 is present.
			if (existe32 && !archivoAliases_2_5.contains("x86")) {
				LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.INFO,
						"Se estableció ruta aliases Firebird_2.5 (x86)");
				// Seteamos el valor del nuevo path del archivo aliases.conf
				ArchivoProperties.setRutafirebird(rutaAliasesTmpx86);
				archivoAliases_2_5 = rutaAliasesTmpx86;
				cambiaArchivoProperties = true;
			}
			if (!existe32 && existe64) {// No existe la instalacion en x86
				if (archivoAliases_2_5.contains("x86")) {// Cambiamos ruta a x64 en el archivo properties
					LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.INFO,
							"Se estableció ruta aliases Firebird_2.5 (x64)");
					ArchivoProperties.setRutafirebird(rutaAliasesTmpx64);
					archivoAliases_2_5 = rutaAliasesTmpx64;
					cambiaArchivoProperties = true;
				}
			}

			// Returns true only when the path in ArchivoProperties was changed by this call.
			return cambiaArchivoProperties;
		}

		throw new C2kServerException(301, "AliasFB", "buscarAliasFb_2_5", null,
				"Es necesario actualizar el archivo de configuración del Servidor de Datos");
	}

	public Boolean buscarAliasFb_3_0() throws C2kServerException {
		File filex86 = null;// para archivo databases.conf x86
		File filex64 = null;// para archivo databases.conf x64
		File dirFireBin86 = null;// para el ejecutable firebird.exe x86
		File dirFireBin64 = null;// para el ejecutable firebird.exe x64
		String rutaAliasesTmpx64 = null;// para el archivo databases.conf x64
		String rutaAliasesTmpx86 = null;// para el archivo databases.conf x86
		boolean existe32 = false;// existe la ruta de x86 en databases.conf y firebird.exe
		boolean existe64 = false;// existe la ruta de x64 en databases.conf y firebird.exe
		String programFiles = "Program Files";
		Boolean cambiaArchivoProperties = false;

		if (ArchivoProperties.getRutafirebird_3_0() != null
				&& ArchivoProperties.getRutafirebird_3_0().length() > 0) {// si en el archivo properties la ruta del
																		// databases.conf tiene informacion
			archivoAliases_3_0 = ArchivoProperties.getRutafirebird_3_0();
		} else {
			archivoAliases_3_0 = "C:\\Program Files (x86)\\Firebird\\Firebird_3_0\\databases.conf";
		}
		if (archivoAliases_3_0 != null) {// si la ruta del archivo aliases no es nula

			if (archivoAliases_3_0.contains("Archivos de Programa")) {// para el caso si se tiene español como idioma del
																		// sistema
				programFiles = "Archivos de Programa";
			}
			if (!archivoAliases_3_0.contains("x86")) {// si la ruta del archivo aliases no tiene x86
				filex64 = new File(archivoAliases_3_0);
				dirFireBin64 = new File(archivoAliases_3_0.replace("databases.conf", "") + File.separator + "firebird.exe");
				rutaAliasesTmpx64 = archivoAliases_3_0;
				rutaAliasesTmpx86 = archivoAliases_3_0.replace(programFiles, programFiles + " (x86)");
				filex86 = new File(rutaAliasesTmpx86);
				dirFireBin86 = new File(rutaAliasesTmpx86.replace("databases.conf", "") + File.separator + "firebird.exe");

			} else if (archivoAliases_3_0.contains("x86")) {// si la ruta del archivo aliases tiene x86
				filex86 = new File(archivoAliases_3_0);
				dirFireBin86 = new File(archivoAliases_3_0.replace("databases.conf", "") + File.separator + "firebird.exe");
				rutaAliasesTmpx86 = archivoAliases_3_0;
				rutaAliasesTmpx64 = archivoAliases_3_0.replace(programFiles + " (x86)", programFiles);
				filex64 = new File(rutaAliasesTmpx64);
				dirFireBin64 = new File(rutaAliasesTmpx64.replace("databases.conf", "") + File.separator + "firebird.exe");

			}
			// Determinamos que tanto databases.conf como el ejecutable firebird.exe existan
			existe32 = filex86.exists() && dirFireBin86.exists();
			// For 3.0, an installation counts only when databases.conf and firebird.exe sit in the
			// same folder.
			existe64 = filex64.exists() && dirFireBin64.exists();
			if (existe64 && existe32) {// Si existen en X64 y X32
				JFrame frame = new JFrame();
				frame.setAlwaysOnTop(true);
				frame.setVisible(true);
				frame.setSize(0, 0);
				Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
				int x = (int) ((dimension.getWidth() - frame.getWidth()) / 2);
				int y = (int) ((dimension.getHeight() - frame.getHeight()) / 2);
				frame.setLocation(x, y);
				JOptionPane.showMessageDialog(frame,
						"Se encontraron dos instalaciones de Firebird_3_0 en este equipo,\nse recomienda desinstalar una de ellas antes de continuar.",
						"Advertencia:", JOptionPane.WARNING_MESSAGE);
				frame.setVisible(false);
				frame.dispose();
				LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.WARNING,
						"Se encontraron dos instalaciones de Firebird_3_0 ");
			}
			// The same precedence as for 2.5 applies: x86 first, x64 only when x86 is missing.
			if (existe32 && !archivoAliases_3_0.contains("x86")) {
				LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.INFO,
						"Se estableció ruta aliases Firebird_3.0 (x86)");
				// Seteamos el valor del nuevo path del archivo databases.conf
				ArchivoProperties.setRutafirebird_3_0(rutaAliasesTmpx86);
				archivoAliases_3_0 = rutaAliasesTmpx86;
				cambiaArchivoProperties = true;
			}
			if (!existe32 && existe64) {// No existe la instalacion en x86
				if (archivoAliases_3_0.contains("x86")) {// Cambiamos ruta a x64 en el archivo properties
					LoggerPrincipal.registrarInfo(AliasFB.class, LoggerPrincipal.TipoLog.INFO,
							"Se estableció ruta aliases Firebird_3.0 (x64)");
					ArchivoProperties.setRutafirebird_3_0(rutaAliasesTmpx64);
					archivoAliases_3_0 = rutaAliasesTmpx64;
					cambiaArchivoProperties = true;
				}
			}

			return cambiaArchivoProperties;
		}

		throw new C2kServerException(301, "AliasFB", "buscarAliasFb_3_0", null,
				"Es necesario actualizar el archivo de configuración del Servidor de Datos");
	}

	public static void escribeRutaProperties(String ruta) throws C2kServerException {

		Properties propiedades = new Properties();

		// The existing keys are loaded before the file is reopened for writing, because opening
		// the output stream truncates it. Only RUTAFIREBIRD is replaced; the other keys are stored
		// back unchanged.
		try (FileInputStream fileProperties = new FileInputStream("CNF" + File.separator + "config.properties")) {

			propiedades.load(fileProperties);

		} catch (FileNotFoundException e) {
			throw new ConfigNotFoundException("AliasFB", "escribeRutaProperties", e);
		} catch (IOException e) {
			throw new C2kServerException(410, "AliasFB", "escribeRutaProperties", e,
					"Error al abrir archivo de configuraci\u00c3\u00b3n");
		}

		try (OutputStream output = new FileOutputStream("CNF" + File.separator + "config.properties")) {

			// Carga de atributos

			propiedades.setProperty("RUTAFIREBIRD", ruta);

			// Guardar properties al archivo
			propiedades.store(output, "El archivo de propiedades S.D. ha sido modificado:  ");

			// --------- Cierre de Archivo properties

			output.close();
			// Runs only after store has succeeded.
			Principal.ejecutaAlSalir();

			// ---------- En caso de algun error al guardar archivo propertie
		} catch (IOException e) {
			throw new C2kServerException(41, "AliasFB", "escribeRutaProperties", e,
					"No se pudo escribir en el archivo config.properties.");

		}
	}

	public static void dameFicheros(String pathInicial, String mascara, LinkedList<File> listaFicheros,
			boolean busquedaRecursiva) throws C2kServerException {

		File directorioInicial = new File(pathInicial);

		// Subdirectories whose listFiles() returns null are filtered out below, so ficheros is
		// only null when the starting path itself cannot be listed. The exclusions are substring
		// tests on the full path. "sys" also excludes any path that contains it anywhere. && binds
		// tighter than ||, so the last test means "unreadable directory".
		if (directorioInicial.isDirectory() && contador == 0) {
			File[] ficheros = directorioInicial.listFiles();
			for (int i = 0; i < ficheros.length; i++) {
				if (contador == 1) {
					break;
				} else if (ficheros[i].toString().contains("glassfish")// los excluidos
						|| ficheros[i].toString().contains("eclipse")
						|| ficheros[i].toString().contains("System")
						|| ficheros[i].toString().contains("device")
						|| ficheros[i].toString().contains("driver")
						|| ficheros[i].toString().contains("sys")
						|| ficheros[i].listFiles() == null && ficheros[i].isDirectory()) {// no leerlos
				} else {

					// verificamos si no es recycle bin
					if (ficheros[i].toString().contains("Recycle")) {
					} else {

						if (ficheros[i].isDirectory() && busquedaRecursiva) {
							dameFicheros(ficheros[i].getAbsolutePath(), mascara, listaFicheros, busquedaRecursiva);
						} else {
							// A file only counts if its name matches the mask and its full path
							// contains VERFIREBIRD_2_5. The found path is saved to the properties
							// right away.
							if (Pattern.matches(mascara, ficheros[i].getName())) {
								if (ficheros[i].toString().contains(VERFIREBIRD_2_5)) {
									archivoAliases_2_5 = ficheros[i].toString();
									ArchivoProperties.setRutafirebird(archivoAliases_2_5);
									ArchivoProperties.guardarProperties(null);
									contador++;
									break;
								}
							}
						}
					}
				}
			}

		}
	}

	public static void dameFicherosv3(String pathInicial, String mascara, LinkedList<File> listaFicheros,
			boolean busquedaRecursiva) throws C2kServerException {

		File directorioInicial = new File(pathInicial);

		if (directorioInicial.isDirectory() && contador == 0) {
			File[] ficheros = directorioInicial.listFiles();
			for (int i = 0; i < ficheros.length; i++) {
				if (contador == 1) {
					break;
				} else if (ficheros[i].toString().contains("glassfish")// los excluidos
						|| ficheros[i].toString().contains("eclipse")
						|| ficheros[i].toString().contains("System")
						|| ficheros[i].toString().contains("device")
						|| ficheros[i].toString().contains("driver")
						|| ficheros[i].toString().contains("sys")
						|| ficheros[i].listFiles() == null && ficheros[i].isDirectory()) {// no leerlos
				} else {

					// verificamos si no es recycle bin
					if (ficheros[i].toString().contains("Recycle")) {
					} else {

						if (ficheros[i].isDirectory() && busquedaRecursiva) {
							dameFicherosv3(ficheros[i].getAbsolutePath(), mascara, listaFicheros, busquedaRecursiva);
						} else {
							if (Pattern.matches(mascara, ficheros[i].getName())) {
								if (ficheros[i].toString().contains(VERFIREBIRD_3_0)) {
									archivoAliases_3_0 = ficheros[i].toString();
									ArchivoProperties.setRutafirebird_3_0(archivoAliases_3_0);
									ArchivoProperties.guardarProperties(null);
									contador++;
									break;
								}
							}
						}
					}
				}
			}

		}
	}

	public static void dameFicheros3_0(String pathInicial, String mascara, LinkedList<File> listaFicheros,
			boolean busquedaRecursiva) throws C2kServerException {

		File directorioInicial = new File(pathInicial);

		if (directorioInicial.isDirectory() && contador == 0) {
			File[] ficheros = directorioInicial.listFiles();
			for (int i = 0; i < ficheros.length; i++) {
				if (contador == 1) {
					break;
				} else if (ficheros[i].toString().contains("glassfish")// los excluidos
						|| ficheros[i].toString().contains("eclipse")
						|| ficheros[i].toString().contains("System")
						|| ficheros[i].toString().contains("device")
						|| ficheros[i].toString().contains("driver")
						|| ficheros[i].toString().contains("sys")
						|| ficheros[i].listFiles() == null && ficheros[i].isDirectory()) {// no leerlos
				} else {

					// verificamos si no es recycle bin
					if (ficheros[i].toString().contains("Recycle")) {
					} else {

						if (ficheros[i].isDirectory() && busquedaRecursiva) {
							// Subdirectories are walked through dameFicherosv3, which applies the
							// same filters and the same Firebird_3_0 path test.
							dameFicherosv3(ficheros[i].getAbsolutePath(), mascara, listaFicheros, busquedaRecursiva);
						} else {
							if (Pattern.matches(mascara, ficheros[i].getName())) {
								if (ficheros[i].toString().contains(VERFIREBIRD_3_0)) {
									archivoAliases_3_0 = ficheros[i].toString();
									ArchivoProperties.setRutafirebird_3_0(archivoAliases_3_0);
									ArchivoProperties.guardarProperties(null);
									contador++;
									break;
								}
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Turns a file mask into a regex. The dot must be escaped first; otherwise the ".*" made from
	 * "*" would get its dot escaped too. For example, "databases.conf" becomes "databases\.conf",
	 * and "*.conf" becomes ".*\.conf".
	 */
	private static String dameRegex(String mascara) {
		mascara = mascara.replace(".", "\\.");
		mascara = mascara.replace("*", ".*");
		mascara = mascara.replace("?", ".");
		return mascara;
	}

	/****
	 * Este metodo borrara un alias
	 *
	 * @param value
	 *            - es la bd que se quiere borrar del aliases.conf
	 *
	 * @throws C2kServerException
	 *             si no se pudo escribir en el archivo
	 ****/
	public void borraAlias(String value, String versionFb) throws C2kServerException {

		switch (versionFb) {// dependiendo de la version de firebird se busca la ruta del archivo
		case "25":

			if (archivoAliases_2_5.equals("")) {
				buscarArchivo_2_5();
				System.out.println("Encontré ruta aliases25 -> " + archivoAliases_2_5);
			}
			archivo = new File(archivoAliases_2_5);
			break;
		case "30":
			if (archivoAliases_3_0.equals("")) {
				buscarArchivo_3_0();
				System.out.println("Encontré ruta aliases25 -> " + archivoAliases_3_0);
			}
			archivo = new File(archivoAliases_3_0);

			break;
		}

		try (RandomAccessFile raf = new RandomAccessFile(archivo, "rw");) {
			long position = 0;
			String line = null;
			StringBuffer todo = new StringBuffer();
			// se conservan las lineas no vacias que no son del alias
			while ((line = raf.readLine()) != null)
			{
				// A line is dropped when its alias name (the text before '=') or the whole line
				// equals value. Blank lines are always dropped as well, so the rewritten file has
				// no empty lines.
				if (line.split("=", 2)[0].trim().equals(value.trim()) || line.trim().equals(value.trim())
						|| line.equals("")) {
				} else {
					todo.append(line);
					todo.append(System.lineSeparator());
				}
			}

			raf.getChannel().truncate(position);
			raf.seek(position);

					raf.writeBytes(todo.toString());

		} catch (FileNotFoundException ex) {
			// A missing file is only logged, and only when critical logging is on. The caller gets
			// no exception in that case.
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(AliasFB.class, LoggerPrincipal.TipoLog.WARNING,
					"No se encontró el archivo", ex);
			}

		} catch (IOException ex) {
			throw new C2kServerException(10, "AliasFB", "borraAlias", ex,
					"Error al escribir en el archivo "+ archivo);
		} finally {
			this.archivo = null;
		}
	}

	/****
	 * Este metodo buscara la ruta del archivo aliases.conf de firebird a partir
	 * del proceso fbserver en ejecucion
	 *
	 *
	 * @throws C2kServerException
	 *             si firebird no se esta ejecutando
	 ****/
	public void buscaraliasesLinux2() throws C2kServerException {
		String comando = "";
		comando = " ps -eo command |grep fbserver| grep -v grep";
		System.out.println("--" + comando + "--");
		List<String> res = Herramientas.ejecutarConsolaLista(comando);
		String ruta = "";
		if (res != null && res.size() > 0) {
			for (int i = 0; i < res.size(); i++) {
				System.out.println(">>" + res.get(i));
				ruta = res.get(i);
				// Takes the first process line containing "bin/fbserver", ignoring case. If none
				// matches, ruta is left holding the last line listed.
				if (ruta.toLowerCase().contains("bin/fbserver")) {
					break;
				}
			}
			if (ruta.equals("")) {
				throw new C2kServerException(301, "AliasFB", "buscaraliasesLinux2", null,
						"No está ejecutándose firebird. Verifique");
			} else {
				// For example, "/opt/firebird/bin/fbserver" becomes "/opt/firebird/aliases.conf".
				// The derived path is saved to the properties at once.
				ruta = ruta.replace("bin/fbserver", "aliases.conf");
				archivoAliases_2_5 = ruta;

				System.out.println("ruta " + ruta);
				ArchivoProperties.setRutafirebird(archivoAliases_2_5);
				ArchivoProperties.guardarProperties(null);
			}

		} else {
			// An empty process list does not throw here. The path stays empty, and
			// buscarArchivo_2_5 then reports the file as not found.
			System.out.println("no la encontró");
		}

	}

	public void buscaraliasesLinux3() throws C2kServerException {
		String comando = "";
		comando = " ps -eo command |grep fbserver| grep -v grep";
		System.out.println("--" + comando + "--");
		List<String> res = Herramientas.ejecutarConsolaLista(comando);
		String ruta = "";
		if (res != null && res.size() > 0) {
			for (int i = 0; i < res.size(); i++) {
				System.out.println(">>" + res.get(i));
				ruta = res.get(i);
				if (ruta.toLowerCase().contains("bin/fbserver")) {
					break;
				}
			}
			if (ruta.equals("")) {
				throw new C2kServerException(301, "AliasFB", "buscaraliasesLinux3", null,
						"No está ejecutándose firebird. Verifique");
			}
			// Derives aliases.conf from the fbserver path, the same way as the 2.5 lookup, and
			// stores it as the 3.0 path.
			ruta = ruta.replace("bin/fbserver", "aliases.conf");
			archivoAliases_3_0 = ruta;

			System.out.println("ruta " + ruta);
			ArchivoProperties.setRutafirebird_3_0(archivoAliases_3_0);
			ArchivoProperties.guardarProperties(null);

		} else {
			System.out.println("no la encontró");
		}

	}

}

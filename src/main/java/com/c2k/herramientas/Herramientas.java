package com.c2k.herramientas;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.servidor.Peticion;
import com.c2k.servidor.Servicio;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class Herramientas {

	public static Map<String, Object> setParametros(String cadenaPet, String... nombresParam)
			throws C2kServerException {
		try {
			Map<String, Object> mapa = new HashMap<String, Object>();
			String[] valores = cadenaPet.split("\\|");
			int i = 0;
			for (String parametro : nombresParam) {
				mapa.put(parametro, valores[i++]);
			}
			return mapa;
		} catch (ArrayIndexOutOfBoundsException ex) {
			throw new C2kServerException(61, "Herramientas", "setParametros", ex,
					"Faltan parametros por enviar, verifique");
		}
	}

	public static String getDateTime() {
		DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
		Date date = new Date();
		return dateFormat.format(date);
	}

	public static void main(String[] args) {
		String comando = "tasklist /svc /fo csv /nh /FI \"IMAGENAME eq firebird.exe\"";
		try {
			String pid = obtenerPidFb(comando);

			System.out.println(obtenerPuertoFb("netstat -oan | findstr " + pid));
			System.out.println("fin");
		} catch (C2kServerException e) {
			e.printStackTrace();
		}
	}

	public static String ejecutarConsola(String comando) throws C2kServerException {
		String res = "";
		try {
			// Inicializamos un proceso e indicamos la ruta del programa a ejecutar
			 
			Process p = Runtime.getRuntime().exec(comando);
			// La salida del proceso se lee a la par en otro hilo; si no, una salida grande llena su
			// bufer, el proceso se detiene y el flujo de error nunca termina
			FutureTask<byte[]> salida = new FutureTask<byte[]>(p.getInputStream()::readAllBytes);
			new Thread(salida).start();
			// Obtiene el flujo de error del proceso
			InputStream is = p.getErrorStream();
			// Se conecta el flujo de error a un bufer de lectura
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			// Inicializamos variables que nos sirven para leer las lineas y
			// saber si hubo error
			String line;
			int error = 0;
			String menserror = "";
			// Mientras la ultima lectura no sea nula el ciclo sigue leyendo lineas
			while ((line = br.readLine()) != null) {
				// Si la ultima linea leida contiene Warning ignoro el error y continuo la ejecucion
				if (!line.contains("Warning")) {
					// Si la linea no contiene el mensaje Warning el error es verdadero
					System.out.println("error en el proceso:" + line);
					error = 1;
					menserror += line + " ";
				}
			}
			// Validamos que no hubo error en la ejecucion
			if (error == 1) {
				isr.close();
				br.close();
				throw new C2kServerException(301, "Herramientas", "ejecutarConsola", null, menserror);
			}

			// Obtenemos la salida que se leyo del proceso
			is = new ByteArrayInputStream(salida.get());
			// Ahora contectamos este nuevo intputstream a otro InputStreamReader
			isr = new InputStreamReader(is);
			// Conectamos el anterior inputstreamreader al buffer como hicimos en la primera
			// lectura
			br = new BufferedReader(isr);
			String carpeta = "";
			while ((carpeta = br.readLine()) != null) {
				System.out.println("info" + carpeta);// Obtenemos la cadena del proceso y la concatenamos
				res += carpeta + " ";
			}
			// cerrar stream
			isr.close();
			br.close();
		} catch (IOException | InterruptedException | ExecutionException e) {
			e.printStackTrace();
			throw new C2kServerException(301, "Herramientas", "ejecutarConsola", e, "Error al ejecutar consola");
		}
		return res;
	}

	public static String obtenerPidFb(String comando) throws C2kServerException {
		if (Constantes.BITACORA) {
			LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "[obtenerPidFb]");
		}
		String respuesta = "";
		String pid = "";
		try {
			// p es el proceso en el que se ejecuta el comando recibido
			Process p = Runtime.getRuntime().exec(comando);
			// Inicializamos un objeto InputStream, el cual lee los datos que tenga el
			// proceso (p) disponibles
			InputStream is = p.getErrorStream();
			// Se define un flujo de datos para leer el contenido del objeto InpuStream "is"
			// que tiene el flujo de datos
			InputStreamReader isr = new InputStreamReader(is);
			// Ahora se define el objeto BufferedReader (br) que es un buffer de lectura
			// para leer el flujo de datos (isr)
			BufferedReader br = new BufferedReader(isr);

			// Se inicializan las variables que controlaran la lectura del buffer y la
			// existencia de errores
			String cadena = "";
			boolean error = false;
			String mensajeError = "";
			// Mientras la lectura lineal no sea nula (lectura de br) el ciclo sigue
			// leyendo.
			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "lecturaError");
			}
			while ((cadena = br.readLine()) != null) {
				// Empezamos a leer logs de error, mientras el resultado de las lineas no tenga
				// el texto warning
				// asume que hay error y guarda el log para reportarlo (error salvo caso de
				// warning)
				if (!cadena.contains("Warning")) {
					if (Constantes.BITACORA_CRITICA) {
						LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.WARNING,
								"Error en el proceso pid: " + cadena);
					}
					error = true;
					mensajeError += cadena + " ";
				}
			}
			if (error) {
				isr.close();
				br.close();
				throw new C2kServerException(301, "Herramientas", "obtenerPidFb", null, mensajeError);
			}
			// Si la consola no tuvo problema con la ejecucion del comando, se empieza a
			// leer la salida del comando, se crea un Input Stream que lea el contenido del
			// proceso (p)
			is = p.getInputStream();
			// Creo un flujo de datos que lea el contenido del objeto de lectura
			isr = new InputStreamReader(is);
			// Conecto el InputStreamReader (isr) a un buffer de lectura
			br = new BufferedReader(isr);
			// limpio las variables para volver a leer la respuesta del comando
			cadena = "";
			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "lecturaConsola");
			}
			while ((cadena = br.readLine()) != null) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "consola-> " + cadena);
				}
				respuesta += cadena + " ";
			}

			// division del pid
			String[] valores = respuesta.split(",");
			// imprimo la longitud de la respueta del servicio (cadena)
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "->" + valores.length + "<-");
			}

			if (valores.length == 3) {
				pid = valores[1].replaceAll("\"", "");
			}
			if(Constantes.BITACORA_CRITICA){
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "pid: "+pid);
			}
			isr.close();
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new C2kServerException(301, "Herramientas", "obtenerPidFb", e, "Error al ejecutar consola");
		}
		return pid;
	}

	public static String obtenerPuertoFb(String comando) throws C2kServerException {
		if (Constantes.BITACORA) {
			LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "[obtenerPuertoFb]");
		}
		String respuesta = "";
		String pid = "";

		try {
			/*
			 * Nota: netstat -oan | findstr PID - netstat: Muestra las conexiones -o :
			 * Muestra las conexiones con identificador de proceso (columna PID) -a: Muestra
			 * todas las conexiones y puertos UDP de escucha. -n : Muestra las conexiones
			 * con direcciones IP en formato numérico. findstr: Encuentra una cadena
			 * especificada en un archivo o archivos. PID: Nombre que identifica cual línea
			 * queremos encontrar dentro de la respuesta.
			 */
			String[] instruccion = { "cmd.exe", "/c", comando };

			Process p = Runtime.getRuntime().exec(instruccion);
			InputStream is = p.getErrorStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String cadena = "";
			boolean noError = false;
			String mensajeError = "";
			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "lecturaError");
			}
			while ((cadena = br.readLine()) != null) {
				if (!cadena.contains("Warning")) {
					if (Constantes.BITACORA_CRITICA) {
						LoggerPrincipal.registrarInfo(Peticion.class, LoggerPrincipal.TipoLog.WARNING,
								"Error en el proceso: " + cadena);
					}
					noError = true;
					mensajeError += cadena + " ";
				}
			}
			if (noError) {
				isr.close();
				br.close();
				throw new C2kServerException(301, "Herramientas", "obtenerPuertoFb", null, mensajeError);
			}
			is = p.getInputStream();
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			cadena = "";
			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(Servicio.class, LoggerPrincipal.TipoLog.INFO, "lecturaProceso");
			}
			// Solo se toma la primera linea de la salida
			if ((cadena = br.readLine()) != null) {
				if (Constantes.BITACORA_CRITICA) {
					LoggerPrincipal.registrarInfo(Peticion.class, LoggerPrincipal.TipoLog.INFO, "read  ->" + cadena);
				}
				respuesta += cadena + " ";
			}
			respuesta = respuesta.trim().replaceAll("\\s{2,}", ";");
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarInfo(Peticion.class, LoggerPrincipal.TipoLog.INFO, "rpptrn->" + respuesta);
			}

			// division del pid
			String[] valores = respuesta.split(";");
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarInfo(Peticion.class, LoggerPrincipal.TipoLog.INFO, "lng   ->" + valores.length);
			}

			if (valores.length >= 5) {
				/*
				 * Nota: Este if se ejecuta si la respuesta tuvo 5 o mas campos, lo cual
				 * sabemos que debe ser correcto porque los primeros 4 son la conexión y la
				 * 5ta es el PID
				 */

				pid = valores[1].split(":")[1];

			}
			isr.close();
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(Peticion.class, LoggerPrincipal.TipoLog.ERROR, "Error en consola", e);
			}
			throw new C2kServerException(301, "Herramientas", "obtenerPuertoFb", e, "Error al ejecutar consola");
		}
		return pid;
	}
	
	public static List<String> ejecutarConsolaLista(String comando) throws C2kServerException {
		List<String> res = new ArrayList<>();
		try {
			// Inicializamos un proceso e indicamos la ruta del programa a ejecutar
			String sh = "/bin/sh";
			String cop = "-c";

			String[] exe = { sh, cop, comando };
			Process p = Runtime.getRuntime().exec(exe);
			// La salida del proceso se lee a la par en otro hilo; si no, una salida grande llena su
			// bufer, el proceso se detiene y el flujo de error nunca termina
			FutureTask<byte[]> salida = new FutureTask<byte[]>(p.getInputStream()::readAllBytes);
			new Thread(salida).start();
			// Obtiene el flujo de error del proceso
			InputStream is = p.getErrorStream();
			// Se conecta el flujo de error a un bufer de lectura
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			// Inicializamos variables que nos sirven para leer las lineas y
			// saber si hubo error
			String line;
			int error = 0;
			String menserror = "";
			// Mientras la ultima lectura no sea nula el ciclo sigue leyendo lineas
			while ((line = br.readLine()) != null) {
				// Si la ultima linea leida contiene Warning ignoro el error y continuo la ejecucion
				if (!line.contains("Warning")) {
					// Si la linea no contiene el mensaje Warning el error es verdadero
					System.out.println("error en el proceso:" + line);
					error = 1;
					menserror += line + " ";
				}
			}
			// Validamos que no hubo error en la ejecucion
			if (error == 1) {
				isr.close();
				br.close();
				throw new C2kServerException(301, "Herramientas", "ejecutarConsola", null, menserror);
			}

			// Obtenemos la salida que se leyo del proceso
			is = new ByteArrayInputStream(salida.get());
			// Ahora contectamos este nuevo intputstream a otro InputStreamReader
			isr = new InputStreamReader(is);
			// Conectamos el anterior inputstreamreader al buffer como hicimos en la primera
			// lectura
			br = new BufferedReader(isr);
			String carpeta = "";
			while ((carpeta = br.readLine()) != null) {
				System.out.println("info" + carpeta);// Obtenemos la cadena del proceso y la agregamos a la lista
				res.add(carpeta);
			}
			// cerrar stream
			isr.close();
			br.close();
		} catch (IOException | InterruptedException | ExecutionException e) {
			e.printStackTrace();
			throw new C2kServerException(301, "Herramientas", "ejecutarConsola", e, "Error al ejecutar consola");
		}
		return res;
	}

	public static String ejecutarConsolaWin(String comando) throws C2kServerException {
		return ejecutarConsola("cmd /c " + comando);
	}

	public static String getHost(String host) {
		String hostIp = "";
		try {
			InetAddress addr = InetAddress.getLocalHost();
			String hostname = addr.getHostName();
			hostIp = hostname + "[" + host + "]:";
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return hostIp;
	}

}

package com.c2k.bitacoraLog;

import java.io.File;

/**
 * Bitacora de la aplicacion. Escribe por medio de BitacoraPrincipal.logGenera en
 * Log/LogC2KSer<ddMMyyyy>, con el nombre de la clase que registra y el nivel al inicio del mensaje.
 * Se llama antes de leer la configuracion, desde los constructores de las excepciones y desde
 * varios hilos, por eso no depende de ArchivoProperties y nunca lanza excepciones.
 */
public class LoggerPrincipal {

	public enum TipoLog {
		INFO, WARNING, ERROR, FATAL
	}

	private LoggerPrincipal() {

	}

	public static void registrarInfo(Class<?> origen, TipoLog nivel, String mensaje) {
		registrar(origen, nivel, mensaje, null);
	}

	public static void registrarTraza(Class<?> origen, TipoLog nivel, String mensaje, Throwable causa) {
		registrar(origen, nivel, mensaje, causa);
	}

	/**
	 * BitacoraPrincipal comparte un solo FileHandler estatico, por eso se escribe un registro a la vez.
	 */
	private static synchronized void registrar(Class<?> origen, TipoLog nivel, String mensaje, Throwable causa) {
		try {
			new File("Log").mkdirs();
			String clase = origen == null ? "" : origen.getName();
			BitacoraPrincipal.logGenera(clase + " [" + nivel + "] " + mensaje, nivelBitacora(nivel), causa);
		} catch (RuntimeException e) {
			// La bitacora nunca interrumpe a quien registra
		}
	}

	/**
	 * java.util.logging no tiene FATAL: ERROR y FATAL se escriben como "severe".
	 */
	private static String nivelBitacora(TipoLog nivel) {
		if (nivel == TipoLog.WARNING) {
			return "warning";
		}
		if (nivel == TipoLog.ERROR || nivel == TipoLog.FATAL) {
			return "severe";
		}
		return "info";
	}
}

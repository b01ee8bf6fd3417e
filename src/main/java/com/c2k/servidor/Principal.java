package com.c2k.servidor;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.barraTareas.IconoBarraTareas;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.excepciones.C2kServerException;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * Lado de la barra de tareas del arranque en Windows: el icono del Servidor de Datos
 * (IconoBarraTareas) con su menu (Popup). En un equipo sin barra de tareas no hace nada.
 */
public class Principal {

	private static IconoBarraTareas iconoBarra;

	/**
	 * Pone la imagen Imagenes/icono y el texto del icono, y habilita las opciones Conectar y
	 * Reiniciar del menu.
	 */
	public static synchronized void cambiaStatus(boolean conectar, boolean reiniciar, String icono, String textoToolTip) {
		if (iconoBarra == null) {
			iconoBarra = new IconoBarraTareas();
		}
		if (iconoBarra.trayIcon == null) {
			return;
		}
		iconoBarra.trayIcon.setImage(new ImageIcon("Imagenes" + File.separator + icono).getImage());
		iconoBarra.trayIcon.setToolTip(textoToolTip);
		iconoBarra.popup.conectar.setEnabled(conectar);
		iconoBarra.popup.reiniciar.setEnabled(reiniciar);
	}

	/**
	 * Al salir de la configuracion de Firebird (config.properties ya reescrito) vuelve a leer la
	 * configuracion para que el servidor use los valores nuevos.
	 */
	public static void ejecutaAlSalir() {
		try {
			ArchivoProperties.cargarIniProperties();
		} catch (C2kServerException e) {
			LoggerPrincipal.registrarTraza(Principal.class, LoggerPrincipal.TipoLog.ERROR,
					"No se pudo leer la configuracion modificada", e);
		}
	}
}

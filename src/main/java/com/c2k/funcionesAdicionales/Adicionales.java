/*
 * Asks ManejoArchivos.recibirScript to receive a database file named BD.FDB, then moves it from
 * the working directory over C2K_EMPRESAS_53.FDB in the data folder. It returns "1|" plus a
 * success message, or "0|" plus the error text.
 */
package com.c2k.funcionesAdicionales;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.servidor.ESSocket;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class Adicionales{
	private String status;

	public String upBd(String cadenaSolicitud, ESSocket contexto) {
		// The field is reset on every call, so it only ever holds this call's "1|" prefix.
		status = "1|";
		try {
			new ManejoArchivos().recibirScript(contexto, "BD.FDB");
		} catch (C2kServerException e) {
			e.printStackTrace();
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(Adicionales.class, LoggerPrincipal.TipoLog.ERROR,
						"Error al recibir la base de datos", e);
			}
			return "0|" + e.getMessage();
		}
		// This name must match the one passed to recibirScript, or the move finds no file.
		File bd = new File(System.getProperty("user.dir") + File.separator + "BD.FDB");
		File bdenDatos = new File(ArchivoProperties.getRutaDatos() + File.separator + "C2K_EMPRESAS_53.FDB");

		Path origenPath = FileSystems.getDefault().getPath(bd.getPath());
		Path destinoPath = FileSystems.getDefault().getPath(bdenDatos.getPath());

		try {
			// REPLACE_EXISTING overwrites the current database; without it the move fails when the
			// target already exists.
			Files.move(origenPath, destinoPath, StandardCopyOption.REPLACE_EXISTING);

		} catch (IOException e) {
			System.err.println(e);
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarInfo(Adicionales.class, LoggerPrincipal.TipoLog.ERROR,
						"No se pudo reemplazar la base de datos C2K_EMPRESAS_53");
			}
			return "0|No se pudo reemplazar la base de datos C2K_EMPRESAS_53";
		}
		return status += "La base de datos: C2K_EMPRESAS_53.FDB ha sido reemplazada con éxito.";
	}

}

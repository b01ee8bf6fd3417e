/*
 * Writes backup-related entries to a separate daily file, Log/LogC2kSerResp followed by the date
 * as day, month and four-digit year, through the same "c2k" logger as BitacoraPrincipal. Each call
 * opens an appending handler, logs one ';'-separated record, then detaches and closes the handler.
 */
package com.c2k.bitacoraLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class BitacoraRespaldos2k {
	/**
	 * Operations tagged in each record; the enum constant name is the text that appears.
	 */
	public static enum Proceso{RESPALDAR,BORRAR,LISTAR,DESCARGAR,CONSULTAR} 
	static Logger logger = Logger.getLogger("c2k");

	static FileHandler fh;
	static String archivo = "LogC2kSerResp";

	public static void escribeError(Proceso proceso, String equipo,
			String empresa, String sistema, String mensaje, Throwable g) {
		try {			
			fh = new FileHandler("Log/"+archivo+new SimpleDateFormat("ddMMyyyy").format(new Date()).toString(), 
					true);
			logger.addHandler(fh);
			logger.setLevel(Level.ALL);		
			fh.setFormatter(new SimpleFormatter());
			// Example: RESPALDAR, equipo "E1", empresa "EA", sistema "SB", mensaje "m" yields
			// "RESPALDAR;E1;SB;EA;m". Null arguments appear as "null".
			String cadena = proceso +";"+
					   equipo+";"+
					   sistema+";"+
					   empresa+";"+
					   mensaje;
			logger.log(Level.SEVERE, cadena,g);
			// Detaching before closing keeps the shared logger from holding a handler that is
			// about to be closed.
			logger.removeHandler(fh);
			
			fh.flush();
			fh.close();
		} catch (SecurityException | IOException e) {			
			e.printStackTrace();
		}				
	}
	public static void escribeInfo(Proceso proceso, String equipo, String empresa, String sistema, String nivel, String mensaje) {
		try {			
			fh = new FileHandler("Log/"+archivo+new SimpleDateFormat("ddMMyyyy").format(new Date()).toString(), 
					true);
			
			logger.addHandler(fh);
			logger.setLevel(Level.ALL);		
			fh.setFormatter(new SimpleFormatter());
			String cadena = proceso +";"+
					   equipo+";"+
					   sistema+";"+
					   empresa+";"+
					   nivel+";"+
					   mensaje;
			logger.log(Level.INFO, cadena, (Throwable) null);
			logger.removeHandler(fh);
			
			fh.flush();
			fh.close();
		} catch (SecurityException | IOException e) {			
			e.printStackTrace();
		}				
	}
}

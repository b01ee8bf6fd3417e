/*
 * Writes one-off entries to daily log files through the java.util.logging logger named "c2k". Each
 * public method opens an appending FileHandler on a file under Log/ whose name ends with the
 * current date, attaches it, logs one record, then flushes, closes and detaches it, so no handler
 * stays attached between calls. The static fh field is reassigned on every call and only holds the
 * handler in use. Errors opening the file are printed, not rethrown; only logGenera reports them,
 * by returning false.
 */
package com.c2k.bitacoraLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class BitacoraPrincipal {

	private BitacoraPrincipal(){
		
	}
	/**
	 * Logger.getLogger returns the same instance for the same name, so this logger and its level
	 * are shared with BitacoraRespaldos2k.
	 */
	static Logger logger = Logger.getLogger("c2k");
	static FileHandler fh;
	
	private static void escribeLog(String cadena,String archivo,String nivel,Throwable g) throws SecurityException,
	IOException{
		fh = new FileHandler("Log/"+archivo+new SimpleDateFormat("ddMMyyyy").format(new Date()).toString(), 
				true);
		logger.addHandler(fh);
		logger.setLevel(Level.ALL);		
		fh.setFormatter(new SimpleFormatter());
		// An unrecognized nivel logs nothing, although the file is still opened and closed.
		switch (nivel) {
		case "warning":
			logger.log(Level.WARNING, cadena,g);			
			break;
		case "severe":
			logger.log(Level.SEVERE, cadena,g);
			break;
		case "fine":
			logger.log(Level.FINE, cadena,g);
			break;
		case "info":
			logger.log(Level.INFO, cadena, g);
			break;
		case "all":
			logger.log(Level.ALL, cadena, g);
			break;
		case "config":
			logger.log(Level.CONFIG, cadena, g);
			break;
		default:
			break;
		}
		
		fh.flush();
		fh.close();	
		// Detaching the handler keeps later calls from writing through a closed handler or into
		// the previous file.
		logger.removeHandler(fh);
	}
	
	public static boolean logGenera(String cadena, String nivel, Throwable g) {
		try {
			escribeLog(cadena,"LogC2KSer",nivel,g);
			return true;
		} catch (SecurityException e) {
			e.printStackTrace();	
		} catch (IOException e) {			
			e.printStackTrace();			
		}
		return false;
	}
	public static void escribeErrorResp(BitacoraRespaldos2k.Proceso proceso, String equipo, String empresa, String sistema, String mensaje, Throwable g) {
		try {
			fh = new FileHandler("Log/"+"LogC2KSer"+new SimpleDateFormat("ddMMyyyy").format(new Date()).toString(), 
					true);
			logger.addHandler(fh);
			logger.setLevel(Level.ALL);		
			fh.setFormatter(new SimpleFormatter());
			// Fields are joined by ';' in the order proceso, equipo, sistema, empresa, mensaje, so
			// sistema comes before empresa, unlike the parameter order.
			String cadena = proceso +";"+
					   equipo+";"+
					   sistema+";"+
					   empresa+";"+
					   mensaje;
			logger.log(Level.SEVERE, cadena,g);
			
			fh.flush();
			fh.close();
			logger.removeHandler(fh);
		} catch (SecurityException | IOException e) {			
			e.printStackTrace();
		}				
	}
	public static void escribeInfoResp(BitacoraRespaldos2k.Proceso proceso, String equipo, String empresa, String sistema, String nivel, String mensaje) {
		try {			
			fh = new FileHandler("Log/"+"LogC2KSer"+new SimpleDateFormat("ddMMyyyy").format(new Date()).toString(), 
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
			
			fh.flush();
			fh.close();
			logger.removeHandler(fh);
		} catch (SecurityException | IOException e) {			
			e.printStackTrace();
		}				
	}
	public static void infoArranque(String cadena) {
		try {			
			// In this pattern hh is the 12-hour clock hour, so two runs twelve hours apart on the
			// same day get the same file name, and the second appends to it.
			fh = new FileHandler("Log/run/"+new SimpleDateFormat("ddMMyyyy-hhmm").format(new Date()).toString(), 
					true);
			logger.addHandler(fh);
			logger.setLevel(Level.ALL);		
			fh.setFormatter(new SimpleFormatter());
			logger.log(Level.INFO, cadena, (Throwable) null);
			
			fh.flush();
			fh.close();
			logger.removeHandler(fh);
		} catch (SecurityException | IOException e) {			
			e.printStackTrace();
		}				
	}

}

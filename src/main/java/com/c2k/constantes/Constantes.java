package com.c2k.constantes;

import java.io.File;

/**
 * Every field except VERSION, NOCONTROL, USUARIOLNXFB and TEMPORAL is a non-final static, so it is
 * shared and can be reassigned process-wide.
 */
public class Constantes {	
	static public final String VERSION="3.4.0.0";	
	static public final String NOCONTROL="231020";
	static public final String USUARIOLNXFB="firebird";
	static public int PUERTO=2000;
	/**
	 * Puerto siguiente
	 */
	static public int PUERTOSIGUIENTE = 2001;
	
	public static int PUERTOHOSTEXTERNO = 2500;
	/**
	 * Activar funcion de SYSTEM.OUT.PRINTLN(...) en consola
	 */
	public static boolean TRAZA = true;
	/**
	 * 3050 is the standard Firebird server port.
	 */
	public static int PUERTOFB =3050;
	
	/**
	 * Puerto firebird 3
	 */
	public static int PUERTOFB3 = 0;
		
	/**
	 * Activar guardar bitacora de registros
	 */
	public static boolean BITACORA =true;;
	/**
	 * guardar bitacora solo eventos criticos
	 */
	public static boolean BITACORA_CRITICA = false;
	/**
	 * Registrar bitacora de descompresion de respaldos
	 */
	public static boolean BITACORA_RESPALDOS = false;
	
	/**
	 * Verifica si existe el ejecutable de FB2
	 */
	public static boolean EXISTE_FB_2=false;
	
	/**
	 * Verifica si existe el ejecutable de FB3
	 */
	public static boolean EXISTE_FB_3=false;
	
	/**
	 * Indica si la aplicacion esta migrada
	 */
	public static boolean APL_MIGRADA=false;
	
	/**
	 * ruta temporal de respaldos
	 */
	public static final String TEMPORAL = "Respaldos" + File.separator + "temporal";
	
	/**
	 * En la PRIMERA busqueda se habilita este booleano
	 */
	public static boolean BUSCA_PUERTOSFB = false;
	
	/**
	 * Kept separate from BUSCA_PUERTOSFB; setting one does not change the other.
	 */
	public static boolean PRIMERA_VEZ_CHECK_PUERTOSFB= false;
}

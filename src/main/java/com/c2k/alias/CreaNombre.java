/*
 * Derives database names from the .FDB files in the directory given by
 * ArchivoProperties.getRutaDatos(), listing that directory anew on each call. A file counts when
 * its path contains the uppercased name plus "_", contains ".FDB" and does not contain "T.FDB".
 * crearConsecutivo turns the rest of each such file name into a number and returns the next one.
 * buscaBases returns the matching names without their extension.
 */
package com.c2k.alias;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.excepciones.C2kServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreaNombre {

	public static String  crearConsecutivo (String nombre , String version) throws C2kServerException {
		int consecutivo 	= 1 ; 
		String nuevoNombre = ""; 
		File[] ficheros = null ; 
		// If the directory cannot be listed, listFiles returns null and the loop throws
		// NullPointerException.
		ficheros = new File(ArchivoProperties.getRutaDatos()).listFiles();
		
		
		try{
			System.out.println("obteniendo consecutivo:");
			for (int i=0;i<ficheros.length;i++) { 
				if(ficheros[i].toString().contains(nombre.toUpperCase() + "_") 
						&& ficheros[i].toString().contains(".FDB") 
						&& !ficheros[i].toString().contains("T.FDB") 
				){
					// For example, "EMP_12.FDB" with nombre "emp" leaves "12"; text that is not a
					// number is skipped by the inner catch.
					nuevoNombre = ficheros[i].getName().toString().replace(nombre.toUpperCase() + "_", "").replace(".FDB", "").replace(".fdb", "");
					System.out.println(">>> "+nuevoNombre);
					try{
						int num  = Integer.parseInt(nuevoNombre);
						// Starting at 1 means that no matches give nombre_1. With EMP_1 and EMP_3
						// present, the result is "emp_4", which keeps the caller's case.
						if(consecutivo <= num){
							consecutivo = num+1 ; 
						} 						
					}catch(NumberFormatException e){}
				}
			}
		}catch (NumberFormatException ex ){
			throw new C2kServerException(301, "CreaNombre", "crearConsecutivo", null, "No se pudo crear la base de datos por que hay un alias mal nombrado para la misma empresa o base aplicación");
		}
		
		return nombre+"_"+consecutivo;
	}
	/**
	 * obtiene las bases relacionadas al nombre , para la comparación se basa del las letras indicadas del nombre  
	 */
	public static List<String>  buscaBases (String nombre){
		List<String> listaArchivos = new ArrayList<String>();
		File[] ficheros = new File(ArchivoProperties.getRutaDatos()).listFiles(); 
		for (int i=0;i<ficheros.length;i++) { 
			if(ficheros[i].toString().contains(nombre.toUpperCase() + "_") 
					&& ficheros[i].toString().contains(".FDB") 
					&& !ficheros[i].toString().contains("T.FDB") 
			){
				
				// For example, "EMP_2.FDB" is listed as "EMP_2"; no matches give an empty list.
				listaArchivos.add(ficheros[i].getName().toString().replace(".FDB", "").replace(".fdb", ""));
			}
			
		}
		return listaArchivos;
	}

}

/*
 * Builds, lists, reads and deletes backup files kept under per-contract folders. generaRespaldoC2K
 * creates a local folder under Respaldos, writes an optional .info file, and uploads that file and
 * then the backup bytes through ConnectS3, trying each upload up to three times. The listing
 * methods walk the local tree under s3/CARP_<contract> and turn folders and files into Carpeta and
 * Archivo objects for a Respaldos2000 response, reading folder metadata from sibling .info files.
 * DevuelveArchivo, DevuelvePagArchivo and the delete methods build paths from client data and
 * first check with dentroDeCarpeta that the canonical target lies inside the contract folder.
 */
package com.c2k.utils;

import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.exceptiones.ExceptionControlada;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.s3.ConnectS3;
import com.c2k.respaldos.s3.DataIAM;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.utilidades.DataBorrar;
import com.c2k.utilidades.DataDescargar;
import com.c2k.utilidades.DataListar;
import com.c2k.utilidades.DataRespaldos;
import com.c2k.xml.respaldos.Archivo;
import com.c2k.xml.respaldos.Carpeta;
import com.c2k.xml.respaldos.Respaldos2000;

import jakarta.xml.bind.JAXBException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jdom2.JDOMException;

/**
 * Clase donde se Manejan los Directorios
 */
public class Directorios {
	
 
	/**
	 * Uploads a backup and returns the key it was stored under: contract, system, alias, backup
	 * name, a version folder built from the current date and backup type, then nombreArchivo.
	 * Every failure, including a third failed upload, leaves as ExceptionControlada with code
	 * 1005.
	 */
	public String generaRespaldoC2K(final DataRespaldos dataCliente, 
									final Integer idContrato, 
									final boolean conPaginacion, 
									final boolean paginaInicial, 
									final boolean paginaFinal, 
									final Respaldos2000 respuesta, 
									final String ruta,
									final String nombreArchivo,
									final ConnectS3 s3, final  DataIAM data, DatosRespaldo dataRespaldo) throws ExceptionControlada {
		
		// Starts empty, so the version-folder block below always runs and appends the version name
		// to path2.
		String carpVersion = ""; 
		
		
		try		
		{
			//***********CREAR DIRECTORIOS EN S3******************** 
			
			String path = "CARP_"+idContrato+"/"+dataRespaldo.getSistema()+"/"+dataRespaldo.getAliasbd1()+"/";

			File directorio = new File(path);
			
			
			System.out.println("ESTE ES EL PATH 1  ->  "+ path);
			
			// Key prefix for this backup, e.g. CARP_7/SYS/ALIAS/name/; the .info upload uses path,
			// the backup upload uses path2.
			String path2 = path + dataCliente.getNombreRespaldo()+"/";
			
			System.out.println("ESTE ES EL PATH 2  ->  "+ path2);
			
		    // The local copy lives under Respaldos relative to the working directory, mirroring
		    // the key prefix.
		    directorio = new File("Respaldos"+File.separator+path2);
		    
		    //crea el segundo directorio 
		    
		    if(directorio.mkdirs()){
		    	
		    	//primeroo se escribe el info del respaldo si es que lo tiene y lo sube a S3 
		    	System.out.println("dataCliente.getInfo->"+dataCliente.getInfo());
		    	
		    	// The .info step runs only when mkdirs actually created the folder, so a backup
		    	// name whose folder already exists skips it, as does an empty info string.
		    	if(!dataCliente.getInfo().isEmpty()){
		    		
		    		//se crea el archivo local 
		    		File archivo = new File("Respaldos"
		    	    		            +File.separator+path2
		    	    		            + dataCliente.getNombreRespaldo()+".info");
		    		FileWriter escribir;
		    		// Opened in append mode, but the folder was just created, so the file starts
		    		// empty.
		    		escribir = new FileWriter(archivo, true);
		    	    escribir.write(dataCliente.getInfo());
		    	    escribir.close();
		    	    
		    	    System.out.println("ESTA ES LA RUTA INFO LOCAL ->  "+ archivo);
		    	    	    	    
		    	    //se sube el nuevo archivo con su info 
		    	    
		    	    byte [] contenido = null; 
		    	    
		    	    try
		    	    {
		    	       // The bytes are read back from disk for the upload; a read failure is only
		    	       // logged, leaving contenido null.
		    	       contenido = Files.readAllBytes(archivo.toPath());
		    	    }catch (IOException e)
		    	    {
		    	       if(Constantes.BITACORA_CRITICA)
		    	       {
		    	          LoggerPrincipal.registrarTraza(Directorios.class,LoggerPrincipal.TipoLog.FATAL,"Error de lectura/escritura: "+e.getMessage(),e);
		    	       }
		    	       e.printStackTrace();   
		    		} 
		    	    
	    	    	//**********INTENTO PUBLICAR RESPALDO S3*******************************    	    
	    	        Boolean archivoPublicado = false;                                                                 
	    	        // At most three attempts; the loop stops at the first success, earlier
	    	        // C2kServerException failures are retried at once, and only the third failure
	    	        // throws code 1005.
	    	        for(int i=1; archivoPublicado == false && i<=3 ;i++)                                                   
	    	        {                                                                                                      
	    	           try                                                                                                 
	    	           {                                                                                                   
	    	              System.out.println(i+" INTENTO PUBLICAR RESPALDO S3");                                          
	    	              // The .info key sits beside the backup folder in path, named after the
	    	              // backup name minus its last 16 characters; a name shorter than 16
	    	              // characters throws StringIndexOutOfBoundsException, which the generic
	    	              // catch turns into code 1005.
	    	              s3.subirArchivo(data.getAccessKey().getUserName(), "",                                                                                                                         
	    	            		          path+dataCliente.getNombreRespaldo().substring(0, dataCliente.getNombreRespaldo().length()-16)+".info",                                                   
	    	            		          contenido, false,""                                                                                                                                     
	    	                         );                                                                                  
	    	                                                                                                             
	    	              archivoPublicado = true;                                                                           
	    	           }                                                                                                   
	    	           catch(C2kServerException c2ke)                                                                      
	    	           {                                                                                                   
	    	              if(i==3)                                                                                         
	    	              {                                                                                                
	    	                 throw new ExceptionControlada(1005, "Error al escribir respaldo en el S3 ("+c2ke.getMessage()+")");
	    	              }                                                                                                
	    	                                                                                                               
	    	           }                                                                                                   
	    	        }		    	    
	    	        
	    	        // Runs only after a successful upload, because a third failure throws first
	    	        // and leaves the local .info file in place.
	    	        new ManejoArchivos().eliminaArchivo("Respaldos"
	    		    		             +File.separator
	    		    		             +path2+dataCliente.getNombreRespaldo()+".info"
	    		    		           );	    	        
		    		
		    	}//if(!dataCliente.getInfo().isEmpty())
		    }
		    
		    //Se agrega el nombre de version a la ruta
		    String[] parPag = null;
		    if(carpVersion.isEmpty())
		    {
		    		    	
			    // getFechaActual must match dd/MM/yyyy HH:mm:ss; a ParseException reaches the
			    // generic catch and becomes code 1005.
			    Date fecha= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(dataCliente.getFechaActual());
			                                                          
			    // Formats the time as dd.MM.yyyy HH.mm.ss, then _, the unpadded day of the year
			    // (D, 1 to 366), _ and the backup type; dots replace slashes and colons so the
			    // name stays a single key segment.
			    carpVersion = new SimpleDateFormat("dd.MM.yyyy HH.mm.ss_D").format(fecha).toString()+"_"+dataCliente.getTipoRespaldo(); 
			   
				// From here on path2 ends with the version folder, and it is also the prefix of
				// the returned key.
				path2 = path2+carpVersion+"/";
				System.out.println("AHORA PATH2 ES : "+path2);
			}	    
		    
			System.out.println("conPaginacion->"+conPaginacion+"   paginaInicial->"+paginaInicial+"   paginaFinal->"+paginaFinal);
		
		    System.out.println("subir archivo a amazon");
		   
		    //**********INTENTO PUBLICAR RESPALDO S3*******************************    	    
	        Boolean archivoPublicado = false;                                                                  
	        // Same retry rule as the .info upload: up to three attempts, and only the third
	        // failure throws code 1005.
	        for(int i=1; archivoPublicado == false && i<=3 ;i++)                                                    
	        {                                                                                                       
	           try                                                                                                  
	           {                        
	        	  if(Constantes.BITACORA_CRITICA)
	        	  {
	        		  LoggerPrincipal.registrarInfo(Directorios.class,LoggerPrincipal.TipoLog.INFO,i+" INTENTO PUBLICAR RESPALDO S3");
	        	  }
	        	   
	        	                                              
	              // Unlike the .info upload, the fifth argument is true and dataCliente.getPath()
	              // is passed as the last argument.
	              s3.subirArchivo(data.getAccessKey().getUserName(), "",   path2+nombreArchivo , dataCliente.getRespaldo(), true,dataCliente.getPath()                                                   
	                             );                                                                                   
	                                                                                                                              
	              archivoPublicado = true;                                                                            
	           }                                                                                                    
	           catch(C2kServerException c2ke)                                                                       
	           {                                                                                                    
	              if(i==3)                                                                                          
	              {            
	            	  if(Constantes.BITACORA_CRITICA)
	            	  {
	            		  LoggerPrincipal.registrarInfo(Directorios.class,LoggerPrincipal.TipoLog.INFO,"ERROR EN TERCER INTENTO DE PUBLICAR RESPALDO S3");
	            	  }
	            	  throw new ExceptionControlada(1005, "Error al escribir respaldo en el S3 ("+c2ke.getMessage()+")");
	              }   
	              
	           }                                                                                                    
	        }			   
		    
		    //fin publicar en S3		    
		    return path2+nombreArchivo;
		}
		catch(ExceptionControlada c2ke)
		{
		   // Rewraps with code 1005 and keeps only the message, so the original cause is not
		   // chained.
		   throw new ExceptionControlada(1005, c2ke.getMessage());
		}
	    catch (Exception e) 
		{
	        if(Constantes.BITACORA_CRITICA)
	        {
	           LoggerPrincipal.registrarTraza(Directorios.class,LoggerPrincipal.TipoLog.FATAL,"Error al escribir respaldo en el S3 ("+e.getMessage()+")",e);
	        }
	        e.printStackTrace();
	        // Any other failure, such as a parse error or a file write error, is logged when
	        // critical logging is on and rewrapped with code 1005.
	        throw new ExceptionControlada(1005, "Error al escribir respaldo en el S3 ("+e.getMessage()+")");
		}	
	}

	
	/**
	 * Appends paginado to the file at ruta and creates the file if it is missing, so repeated
	 * calls add to the text instead of replacing it.
	 */
	public void escribeArchivo(String ruta, String paginado) throws IOException{
		
		File archivo = new File(ruta);
		FileWriter escribir;

		escribir = new FileWriter(archivo, true);
	    	
	    escribir.write(paginado);
	    escribir.flush();
	    escribir.close();

	}
	
	/**
	 * Replaces any existing content at ruta, since FileOutputStream opens without append.
	 */
	public void escribeBytes(String ruta, byte[] respaldo) throws IOException{
		 FileOutputStream fileOuputStream =new FileOutputStream(ruta);
		 fileOuputStream.write(respaldo);
		 fileOuputStream.flush();
		 fileOuputStream.close();

	}
	
	/**
	 * Lists the server's C2K folder in the contract tree, optionally narrowed to a slash-separated
	 * subpath. With a subpath, listaPath first adds one nested Carpeta per segment and returns the
	 * deepest, so the entries found below hang under it instead of at the top level.
	 */
	public Respaldos2000.Respuesta ListaDirectorio(final DataListar dataCliente, final Integer idContrato) throws ExceptionControlada{

		Respaldos2000.Respuesta resp = new Respaldos2000.Respuesta();
		Respaldos2000.Respuesta.Lista list = new Respaldos2000.Respuesta.Lista();
		Carpeta carpPadre = null;
		
		String path = "s3/CARP_" 
				     +idContrato+"/"+dataCliente.getNombreServidor()+"/C2K/"; 
		
		// Example: getPath "EMP/SUB" makes path s3/CARP_7/SRV/C2K/EMP/SUB/; listaPath changes only
		// its own copy of path, hence the append here.
		if(!dataCliente.getPath().isEmpty()){
	   		 
	   		carpPadre = listaPath(path, dataCliente.getPath(), list);
	   		path = path+dataCliente.getPath()+"/";
	   		
   		}
		
	    System.out.println("Listar->path->"+path);
	    // Canonical paths are compared, so a subpath with .. segments that leaves
	    // s3/CARP_<contract> is rejected with code 1015.
	    if(!dentroDeCarpeta(new File("s3/CARP_"+idContrato), new File(path))){
	    	throw new ExceptionControlada(1015, "No existe el Path: "+path);
	    }
			   
		File dir = new File(path);
		
		// list() is null when the path is not a readable directory; the response then carries an
		// empty list.
		if(dir.list() != null)
			listarDirectorio(dir,"",list, carpPadre);
		
	    resp.setLista(list);
		
	    return  resp;
	}
	
	/**
	 * Returns one Carpeta per direct subfolder of s3/CARP_<contract>, with names only; a missing
	 * folder yields an empty list, and any exception becomes code 1007.
	 */
	public Respaldos2000.Respuesta ListaDirectorioContrato(final Integer idContrato) throws ExceptionControlada{
		
	   try{	
			Respaldos2000.Respuesta resp = new Respaldos2000.Respuesta();
			Respaldos2000.Respuesta.Lista list = new Respaldos2000.Respuesta.Lista();
			String path = "s3/CARP_" 
					     +idContrato+"/"; 
			
			File dir = new File(path);
			
			if(dir.list() != null)
				listarDirectoriomasSimple(dir,list);
			
		    resp.setLista(list);
	 	
			return  resp;
			
		} catch (Exception e) {
		
			throw new ExceptionControlada(1007, "Error al listar directorios ("+e.getMessage()+")");
		}
	}
	
	/**
	 * Walks subCarpetas one segment at a time, e.g. "A/B" checks .../A/ and then .../A/B/,
	 * throwing 1015 at the first segment that does not exist. Each segment becomes a Carpeta
	 * nested inside the previous one, and the first is added to list. Returns the deepest Carpeta.
	 */
	public Carpeta listaPath(String path, String subCarpetas, Respaldos2000.Respuesta.Lista list) throws ExceptionControlada {
		
		Carpeta carpPadre = null;
		
		String[] subcarpetas = subCarpetas.split("/");
		
		for(int i=0; i< subcarpetas.length; i++ ) {
			
			path = path + subcarpetas[i] + "/";
 			Carpeta carp = new Carpeta();
 			if(!new File(path).exists()){
				throw new ExceptionControlada(1015, "No existe el Path: "+path);
 			}
 			carp.setNombre(subcarpetas[i]);
 			carp.setBorrado(false);
 			
 			if(carpPadre != null) {
 				carpPadre.getCarpeta().add(carp);
 			} else {
 				list.getCarpeta().add(carp);
 			}
 			// The next segment is nested under this one.
 			carpPadre = carp;
			
		}

 		return carpPadre;
	}
	
	/**
	 * Recursively adds f's entries to the response. A subfolder with a sibling <name>.info becomes
	 * a Carpeta filled from that file. A subfolder named like a version folder adds no Carpeta and
	 * passes its name down as version, so its files get tagged. Any other subfolder becomes a
	 * plain Carpeta. Entries attach to carpPadre, or to the top-level list when it is null.
	 */
	public void listarDirectorio(File f, String version, Respaldos2000.Respuesta.Lista list,Carpeta carpPadre)throws ExceptionControlada{
		
		// Callers check list() first and recursion passes only directories, so ficheros is
		// expected to be non-null.
		File[] ficheros = f.listFiles(); 

		for (int x=0;x<ficheros.length;x++){
			
			if (ficheros[x].isDirectory()){//el fichero es un directorio  
				
         		// The metadata file sits beside the folder, e.g. folder .../C2K/EMP pairs with
         		// .../C2K/EMP.info.
         		if(new File(ficheros[x].getAbsolutePath()+".info").exists()) {
         		
         			Carpeta carp = new Carpeta();
    				
    				try {
    				//Obtener archivo info del directorio como lector linea por linea
    				System.out.println("ficheros[x].getAbsolutePath()+.info->"+ficheros[x].getAbsolutePath()+".info");
    				FileReader lector = new FileReader(ficheros[x].getAbsolutePath()+".info");
    				BufferedReader contenido = new BufferedReader(lector);
    				// Only the first line is read; its attributes must appear in the fixed order
    				// empresa, referencia, ejercicio, aliasbd0, aliasbd1, as in the sample below.
    				String palabra = contenido.readLine();
    				
    				/*<carpeta nombre="01.09.2017 17.19.04_M1_B" borrado="false" empresa="EMPRESA EJEMPLO, S.A." referencia="referencia" ejercicio="2017" aliasbd0="DESARROLLO" aliasbd1="N2K" > </carpeta>*/
    				
    				carp.setBorrado(false);
    				carp.setNombre(ficheros[x].getName());
    				// The 9 is the length of empresa=" and the value runs up to the quote before
    				// referencia; the 12, 11 and 10 below are the lengths of the other markers in
    				// the same way.
    				carp.setEmpresa(palabra.substring(palabra.indexOf("empresa=\"")+9,
    													palabra.indexOf("\" referencia")));
    				carp.setReferencia(palabra.substring(palabra.indexOf("referencia=\"")+12,
    													palabra.indexOf("\" ejercicio")));

    				String ejer = palabra.substring(palabra.indexOf("ejercicio=\"")+11,
    													palabra.indexOf("\" aliasbd0=\""));
    				// An empty ejercicio becomes 0; a non-numeric one throws
    				// NumberFormatException, which none of the catches below handle.
    				carp.setEjercicio(new Integer( ( (!ejer.isEmpty()) && (!ejer.equals("")) ) ? ejer : "0"));
    				
    				carp.setAliasbd0(palabra.substring(palabra.indexOf("aliasbd0=\"")+10,
    													palabra.indexOf("\" aliasbd1")));
    				// aliasbd1 runs to the end of the line minus its last character, so the line
    				// is expected to end with the closing quote of that attribute.
    				carp.setAliasbd1(palabra.substring(palabra.indexOf("aliasbd1=\"")+10, palabra.length()-1));
    				
    				if(carpPadre != null) {
    					carpPadre.getCarpeta().add(carp);
    				} else {
    					list.getCarpeta().add(carp);
    				} 
    				

    				
    				
    				contenido.close();
    				lector.close();
    				}catch(IndexOutOfBoundsException e){
    					e.printStackTrace();
    					// A missing marker makes indexOf return -1, so substring throws and the
    					// listing fails with code 1007.
    					throw new ExceptionControlada(1007, "Error al listar directorio ("+e.getMessage()+")");
    				}catch (FileNotFoundException e) {
    					e.printStackTrace();
    					throw new ExceptionControlada(1007, "Error al listar directorio("+e.getMessage()+")");
	
    				} catch (IOException e) {
    					e.printStackTrace();
    					throw new ExceptionControlada(1007, "Error al listar directorio("+e.getMessage()+")");
    				}
    				
    					
         			// The new Carpeta becomes the parent for everything inside this folder, and
         			// version resets to empty.
         			listarDirectorio(ficheros[x],"",list,carp);
         			
      			} else if(ficheros[x].getName().matches("^(\\d{2}.\\d{2}.\\d{4}\\s\\d{2}.\\d{2}.\\d{2}\\w\\d{1,3}\\w\\w)$")) {
             			
             			// Names such as "dd.MM.yyyy HH.mm.ss_12_B" match; such a folder adds no
             			// Carpeta, and its files go under the current parent, tagged with this
             			// name.
             			listarDirectorio(ficheros[x],ficheros[x].getName(),list,carpPadre);
             			
             	} else {
             		/*<carpeta nombre="C2K" >
						 	<carpeta nombre="01.09.2017 17.19.04_M1_B" > </carpeta>
						    <archivo nombre="archivo3.txt" largoBytes="3476" />
						 </carpeta>*/
             		
   					Carpeta carp = new Carpeta();
   					
   						carp.setNombre(ficheros[x].getName());
   						carp.setBorrado(false);
   												
   						if(carpPadre != null) {
   							carpPadre.getCarpeta().add(carp);
   						} else {
   							list.getCarpeta().add(carp);
   						}
   					

	   					// A plain folder nests its contents under its own Carpeta and clears
	   					// version.
	   					listarDirectorio(ficheros[x],"",list, carp);
	   					
      				}
         		
         	} else {//no es directorio
         		
         		// .info files are skipped because they are read as metadata of their sibling
         		// folders.
         		if(!ficheros[x].getName().endsWith(".info")) {
         		
         			// Outside a version folder, a file gets only its name and size.
         			if(version.isEmpty()) {
         				

         				
         				Archivo archivo  = new Archivo();
         				
         				//<archivo nombre="TEXTO.txt" version="L_3_B" largoBytes="2059" />
         				archivo.setBorrado(false);
         				archivo.setLargoBytes(Long.toString(ficheros[x].length()));
         				archivo.setNombre(ficheros[x].getName());

         				if(carpPadre != null) {
         					carpPadre.getArchivo().add(archivo);
         				} else {
         					list.getArchivo().add(archivo);
         				} 
         				
         			} else {
             			//obtenemos el tipo y el indice
             			
             			String[] tipos = version.split("_");
             			
             			/*<archivo tipoRespaldo="B" indice="3" fechaHora="L" nombre="TAB_SITUACIONES.txt" borrado="true" 
         				 * largoBytes="2059" /> */
             			
                		
             			Archivo archivo  = new Archivo();
         				
         				//<archivo nombre="TEXTO.txt" version="L_3_B" largoBytes="2059" />
         				archivo.setBorrado(false);
         				// For a version "dd.MM.yyyy HH.mm.ss_12_B", splitting on _ gives the time
         				// part, 12 and B; a name that does not split into at least three parts
         				// throws ArrayIndexOutOfBoundsException.
         				archivo.setFechaHora(tipos[0]);
         				archivo.setIndice(new Integer(tipos[1]));
         				archivo.setLargoBytes(Long.toString(ficheros[x].length()));
         				archivo.setNombre(ficheros[x].getName());
         				archivo.setTipoRespaldo(tipos[2]);
         				
         				
         				if(carpPadre != null) {
         					carpPadre.getArchivo().add(archivo);
         				} else {
         					list.getArchivo().add(archivo);
         				} 
                		 
         			}
         		}
         	}
		}
		
	}//Fin listarDirectorio
	
	/**
	 * Builds an XML-like string of the folders and files under f and prints it. Each recursive
	 * call builds and prints its own string, so a subfolder's contents show in the child's
	 * printout, not between the parent's carpeta tags.
	 */
	public void listarDirectorioSimple(File f)throws ExceptionControlada{
		
		String listaNube = "";
		
		File[] ficheros = f.listFiles(); 

		for (int x=0;x<ficheros.length;x++){
			
			if (ficheros[x].isDirectory()){//el fichero es un directorio
         		
         		if(new File(ficheros[x].getAbsolutePath()+".info").exists()) {
         		
	        				try {
	        				//Obtener archivo info del directorio como lector linea por linea
	        				FileReader lector = new FileReader(ficheros[x].getAbsolutePath()+".info");
	        				BufferedReader contenido = new BufferedReader(lector);
	        				// The .info file's first line is inserted verbatim as extra attributes
	        				// of the carpeta tag.
	        				listaNube += "<carpeta nombre=\""+ficheros[x].getName()+"\" "+ contenido.readLine() +" >";
	        				contenido.close();
	        				}catch (FileNotFoundException e) {
	        					throw new ExceptionControlada(1007, "Error al listar directorio("+e.getMessage()+")");
	        				} catch (IOException e) {
	        					throw new ExceptionControlada(1007, "Error al listar directorio("+e.getMessage()+")");
	        				}
	        				
	        	} else {
	         		
	     			listaNube += "<carpeta nombre=\""+ficheros[x].getName()+"\" >";
	         				
	    		}
         			listarDirectorioSimple(ficheros[x]);
         			listaNube += "</carpeta>"; 
         	} else {//no es directorio
         		
         		if(!ficheros[x].getName().endsWith(".info")) 
         			listaNube += "<archivo nombre=\""+ficheros[x].getName()+"\" largoBytes=\""+Long.toString(ficheros[x].length())+"\" />";
			}
		}
		System.out.println("listaNube->"+listaNube+"");
	}//Fin listarDirectorioSimple
	
	/**
	 * Adds one name-only Carpeta per direct subfolder of f; files are ignored and there is no
	 * recursion.
	 */
	public void listarDirectoriomasSimple(File f,Respaldos2000.Respuesta.Lista list){
		
		File[] ficheros = f.listFiles(); 

		for (int x=0;x<ficheros.length;x++){
			
			if (ficheros[x].isDirectory()){//el fichero es un directorio
				
				/*<carpeta nombre="...">* </carpeta>*/
     			Carpeta carp = new Carpeta();
    				
    				
        				carp.setNombre(ficheros[x].getName());
        				list.getCarpeta().add(carp);
        				
	     		}
		}
	}
		
		/**
		 * Builds the path of the server's C2K folder, with getPath appended when it is not empty;
		 * any exception becomes code 1010.
		 */
		public byte[] DescargarArchivo(final DataListar dataCliente, final Integer idContrato) throws ExceptionControlada {
			try {	
				String path = null;
		   		
				if(dataCliente.getPath().isEmpty()){
				 path = "s3/CARP_"+idContrato+"/"
						 		+dataCliente.getNombreServidor()+"/C2K/";
		   		}else{
		   			path = "s3/CARP_"+idContrato+"/"
					 		+dataCliente.getNombreServidor()+"/C2K/"+dataCliente.getPath()+"/";  
		   		}
				
				File file = new File(path);
				
				if(!file.exists()){
					return null;
				}
				
				return null;
			} catch (Exception e) {
				throw new ExceptionControlada(1010, "Error al descargar archivo " + e.getMessage());
			}
		}
		
		
		/**
		 * Returns the whole file. getPath is taken relative to the server folder, not to C2K, and
		 * a file that is missing or resolves outside s3/CARP_<contract> throws 1014.
		 */
		public byte[] DevuelveArchivo(DataDescargar dataCliente, Integer idContrato) throws ExceptionControlada {
			String path = "s3/CARP_"+idContrato+"/"+dataCliente.getNombreServidor()
							+"/"+dataCliente.getPath();  
			System.out.println(path);
			
			File file = new File(path);
			
			
			if(file.exists() && dentroDeCarpeta(new File("s3/CARP_"+idContrato), file)){
				
				
			    try {
			    	return Files.readAllBytes(Paths.get(path));
				
			    } catch (IOException e) {
					
					throw new ExceptionControlada(1014, "Error al leer directorios"+e.getMessage());
				}
			}
			else{
				throw new ExceptionControlada(1014, "No existe el Archivo");
			}
		}
		
		
		/**
		 * Returns page numPag (1-based) of a file split into pages of 10,485,760 bytes, sized from
		 * the client-given byte count. Example: 25,000,000 bytes gives maxPags = ceil(2.38) = 3.
		 * Page 2 reads pages 1 and 2 into the same buffer and stops. Page 3 allocates 25,000,000 -
		 * 2*10,485,760 = 4,028,480 bytes.
		 */
		public byte[] DevuelvePagArchivo(DataDescargar dataCliente, Integer idContrato) throws ExceptionControlada {
		  	BufferedInputStream bis = null;	
			try{	
					System.out.println("dataCliente.getNombreServidor()->"+dataCliente.getNombreServidor());
					System.out.println("dataCliente.getPath()->"+dataCliente.getPath());
					String path = "s3/CARP_"+idContrato+"/"
								  +dataCliente.getNombreServidor()+"/"
								  +dataCliente.getPath();  
					System.out.println(path);
					// Backslashes become forward slashes, so a Windows-style getPath resolves the
					// same way.
					path = path.replace("\\", "/");
					System.out.println(path);
				   
					File file = new File(path);
					System.out.println("file "+file.getAbsolutePath());
					System.out.println("existe?->"+file.exists());
				
					if(file.exists() && dentroDeCarpeta(new File("s3/CARP_"+idContrato), file)){
						
				
						float BytesMax = 1.048576E07F;
						System.out.println("BytesMax->" + (int)BytesMax);
						
						int BytesFile = new Integer(dataCliente.getBytesSize());
						System.out.println("BytesFile->"+BytesFile);
						
						int numPag = new Integer(dataCliente.getPaginado());
						System.out.println("numPag->"+numPag);
						
					    // int divided by float gives a float quotient, so ceil rounds a partial
					    // last page up instead of truncating.
					    int maxPags = (int) Math.ceil((BytesFile/BytesMax));
					    System.out.println("maxPags->"+maxPags);
						 
					    bis = new BufferedInputStream(new FileInputStream(file));
						
				    	byte[] bytesenvio = new byte[(int)BytesMax];
						
						// Earlier pages are read only to advance the stream; a numPag below 1, or
						// at least maxPags, runs to the last page.
						for( int i=1; i<=maxPags ;i++ ){
							if(i==maxPags){
								int maxBuffer = BytesFile-((maxPags-1)* (int) BytesMax);
							
								bytesenvio = new byte[maxBuffer];
								
								bis.read(bytesenvio, 0, maxBuffer);		
							}else{
								
								bis.read(bytesenvio, 0, (int) BytesMax);
									
								if(i == numPag){
						    		break;
								}
							}	
						}
						System.out.println("bytesenvio.length->"+bytesenvio.length);			
							
						return bytesenvio;
				    }	else {
				    	System.out.println("path->"+path);
				 		throw new ExceptionControlada(1014, "No existe el Archivo: "+path);
				 	}
			} catch (Exception e) {
		        e.printStackTrace();
				throw new ExceptionControlada(1013, "Error al descargar archivo " + e.getMessage());
				
			} finally{
				// Runs on return and on every exception path; a failure while closing is only
				// printed.
				if(bis != null){
				 try {
					bis.close();
				  } catch (IOException e) {
					e.printStackTrace();
				  }
				}
			}
		}
				
		/**
		 * Parses the client's XML into a response, deletes the listed folders' files through
		 * recursivaBorraCarpetas and the top-level files directly under C2K, and returns the same
		 * object, with borrado set to true on each entry actually removed. XML and IO errors
		 * become ExceptionPocoEsperada 1006; anything else becomes ExceptionControlada 1014.
		 */
		public Respaldos2000.Respuesta borrarArchivos(DataBorrar dataCliente, Integer idContrato) throws ExceptionControlada, ExceptionPocoEsperada{
		
			try {	
				
				String path = "s3/CARP_"+idContrato+"/"
								+dataCliente.getNombreServidor()+"/C2K/";

				Respaldos2000.Respuesta objCliente = new SerializacionXML().getObjectRespaldos(dataCliente.getXml()).getRespuesta();
			
				
				Respaldos2000.Respuesta.Lista list = objCliente.getLista();
				
				// Folders are handled before the top-level files, and each path is checked against
				// s3/CARP_<contract>.
				recursivaBorraCarpetas(list.getCarpeta(), path, new File("s3/CARP_"+idContrato));
				
				for(Archivo arch :list.getArchivo()){
				
					
					File archivo = new File(path + arch.getNombre());
					
					
					// A missing file, or one outside the contract folder, is skipped and keeps
					// borrado false.
					if (archivo.exists() && dentroDeCarpeta(new File("s3/CARP_"+idContrato), archivo)) {
						
						if(archivo.delete()){
							
							arch.setBorrado(true);
						}
	    				System.out.println("Borrando Archivo->"+arch.getNombre());
	            		System.out.println("Borrando Archivo en Raiz->"+arch.getNombre());
	            	}
	    			
				}
				
				return objCliente;
				
		    }catch (JAXBException e) {
				throw new ExceptionPocoEsperada(1006, "Error al des-serealizar xml enviado",e);
			}catch (JDOMException e) {
				throw new ExceptionPocoEsperada(1006, "Error al des-serealizar xml enviado",e);
			}catch (IOException e) {
				throw new ExceptionPocoEsperada(1006, "Error al des-serealizar xml enviado",e);
			} catch (Exception e) {
				throw new ExceptionControlada(1014, "Error al borrar archivo " + e.getMessage());
			}
		}
		
		//Recursiva para borrar en el xml
		public void recursivaBorraCarpetas(List<Carpeta> list,String AbsolutPath, File base){
		
			// Depth-first: child folders are handled before this folder's files and before its own
			// removal, so a folder emptied by its children's deletions can go in the same pass.
			for(Carpeta carp :list){
    				recursivaBorraCarpetas(carp.getCarpeta(),AbsolutPath+carp.getNombre()+"/", base);
    			for(Archivo arch :carp.getArchivo()){
    				
    				// Files live in a version folder named fechaHora_indice_tipoRespaldo, e.g.
    				// fechaHora T, indice 3 and type B give .../EMP/T_3_B/file.
    				String pathIni = AbsolutPath+carp.getNombre()+"/"
									 +arch.getFechaHora()+"_"+arch.getIndice()+"_"+arch.getTipoRespaldo()
									 +"/";  		
    				
    				System.out.println("Existe?"+pathIni+arch.getNombre());
    				File archivo = new File(pathIni+arch.getNombre());
    				
    				
    				if (archivo.exists() && dentroDeCarpeta(base, archivo)) {
            			if(archivo.delete()){
            				arch.setBorrado(true);
            				
            				//borro su info
            				new File(pathIni+carp.getNombre()+".info").delete();
            				// This .info is looked up inside the version folder, named after the
            				// parent Carpeta.
            				System.out.println("borrando si existe->"+pathIni+carp.getNombre()+".info");
            				
            				//que borre la carpeta version si ya no tiene otro esta vacia
            				
            				File carpVersion = new File(pathIni);
    						// The version folder is removed only once no entries remain in it;
    						// listFiles returns null when it no longer exists.
    						File[] ficheros = carpVersion.listFiles(); 
    						
    						
    						if(ficheros != null)
    							if(ficheros.length == 0){ 
    								carpVersion.delete();
        	            		}	
            			}
            		     System.out.println("Borrando Archivo->"+arch.getNombre());
                    }
    			}
    	    		
    			// The folder itself is removed only if it is empty after its children and files
    			// were processed.
    			File carpeta =new File(AbsolutPath+carp.getNombre()+"/");
    			
    			File[] ficheros = carpeta.listFiles();
    			if(ficheros != null){
    			
    				if(ficheros.length == 0) {
    					if(carpeta.delete() ) {
            				carp.setBorrado(true);
	            			
            				//En caso de que sea una carpeta de empresa borro su info
            				System.out.println("Tambien borrare su .info->"+AbsolutPath+carp.getNombre()+".info");
            				
            				// The sibling .info read by listarDirectorio is deleted only after the
            				// folder itself was deleted.
            				carpeta =new File(AbsolutPath+carp.getNombre()+".info");
            				if(carpeta.exists()){
            					carpeta.delete();
        					}
            			}
    				} else 
    					System.out.println(" No Borro Carpeta xq tiene hijos->"+AbsolutPath+carp.getNombre()+"/");
    			}
    		}
    	}
		

	/**
	 * Resolves both paths to canonical form, which resolves .. segments and symbolic links, then
	 * returns true only when archivo is base or lies under it. Paths need not exist, and an
	 * IOException yields false.
	 */
	private static boolean dentroDeCarpeta(File base, File archivo) {
		try {
			Path carpetaBase = base.getCanonicalFile().toPath();
			Path destino = archivo.getCanonicalFile().toPath();
			return destino.startsWith(carpetaBase);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes the file or empty folder at path; a false result from delete is only printed and the
	 * method returns normally, and any exception becomes ExceptionPocoEsperada 1010.
	 */
	public void eliminaTemp(String path) throws ExceptionPocoEsperada{
		
		try {
			
			if(new File(path).delete()){
				System.out.println("Se borro con exito->"+path);
				
			}else{
				System.out.println("No se pudo bnorrar->"+path);
			}
			
		} catch (Exception e) {
			throw new ExceptionPocoEsperada(1010, "Error al eliminarTemp",e);
		}
		
	}
}

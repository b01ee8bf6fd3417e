/*
 * Lists the folder "Respaldos2k" as a Respaldos2000 tree and serializes it to one-line XML. It
 * writes the XML to the socket preceded by its UTF-8 byte length, then reads client lines until
 * one contains "cerrar" or the stream ends. listarDirectorio recurses: ordinary folders become
 * nested Carpeta nodes, and .info files fill in the enclosing Carpeta. Folders with
 * timestamp-pattern names are not listed themselves; they pass their name down so their zips take
 * date, index and type from it. Other zips get their date from their own name. Listing errors
 * travel inside the XML error element.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.servidor.ESSocket;
import com.c2k.xml.respaldos.Archivo;
import com.c2k.xml.respaldos.Carpeta;
import com.c2k.xml.respaldos.Respaldos2000;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Clase que obtiene la lista de respaldos almacenados en la carpeta de respaldos
 * y la envía al cliente como XML.
 */
public class SolicitarObtenerAlias{
    CadenaSolicitud cadenaSol;
    /**
     * Relative path, so the folder is looked up under the process working directory.
     */
    private static String CARPETARESPALDOS = "Respaldos2k";
	
    /**
     * Arma la lista de respaldos, la serializa a XML y la envía al cliente precedida
     * de su longitud en bytes; después lee del cliente hasta recibir "cerrar".
     * @return cadena vacía, o un error si no se pudo generar el xml
     */
    public String solicitarAlias(ESSocket contextoDB, String peticion) {
	// An error element with empty number and message is always attached, so a successful reply
	// still carries it blank.
	Respaldos2000.Error error = new Respaldos2000.Error();
	Respaldos2000 respuesta = new Respaldos2000();
	error.setNumero("");
	error.setMensaje("");
	respuesta.setError(error);
	try {
	    String res;
		try {
			respuesta.setRespuesta(armarLista(CARPETARESPALDOS));
			// Line breaks are stripped so the XML travels as a single line after the length line.
			res = new SerializacionXML().getStringRespaldos(respuesta).replace("\r", "").replace("\n", "");
		} catch (C2kServerException e1) {
		    // A listing failure is reported inside the XML with the exception's number and
		    // message, and that XML is still sent.
		    error.setNumero(e1.getNumExcepcion()+"");
		    error.setMensaje(e1.getMessage());
		    respuesta.setError(error);
		    res = new SerializacionXML().getStringRespaldos(respuesta).replace("\r", "").replace("\n", "");
		}

	    try {
	    	// The length counts UTF-8 bytes, not characters, and is ended by the platform line
	    	// separator; e.g. a 10-character XML containing one "ñ" announces 11.
	    	String len = new String(res.getBytes("UTF-8").length + System.getProperty("line.separator"));
		len = len + res;
		if(Constantes.BITACORA) LoggerPrincipal.registrarInfo(SolicitarEliminar.class, LoggerPrincipal.TipoLog.INFO,"Devolviendo al cliente-> " + len);
		System.out.println(len);
		contextoDB.getBos().write(len.getBytes("UTF-8"),0,len.getBytes("UTF-8").length);
		contextoDB.getBos().flush();
		System.out.println("a leer +");
		String cadenaRecibida = "";

		// Blocks on the reader and ends at end of stream (null) or at any line containing
		// "cerrar".
		do {
		    cadenaRecibida = contextoDB.getBr().readLine();
		    System.out.println("recibí: "+cadenaRecibida);
		} while (cadenaRecibida != null && !cadenaRecibida.contains("cerrar"));
	    } catch (IOException e) {
		// Send or read failures are only logged; the method still returns "".
		if(Constantes.BITACORA_CRITICA) LoggerPrincipal.registrarTraza(SolicitarEliminar.class, LoggerPrincipal.TipoLog.INFO,"Hubo un error al enviar la respuesta al cliente",e);
	    }

	}catch(Exception e){
		// Runtime failures while listing, such as a zip name that cannot be split, end here with
		// "0|Error al generar el xml" before anything is sent.
		e.printStackTrace();
		if(Constantes.BITACORA_CRITICA) LoggerPrincipal.registrarTraza(SolicitarEliminar.class, LoggerPrincipal.TipoLog.INFO,"Error al listar respaldos local al generar el xml",e);
		return "0|Error al generar el xml";
	}
	return "";
    }


    /**
     * Regresa los archivos zip de "Respaldos" cuyo nombre contiene el sistema indicado, separados por "|"
     * @param sistema
     * @return
     */
    private String listaArchivos(String sistema)
    {
	ManejoArchivos manejoArchivos = new ManejoArchivos();
	List<String> lista = manejoArchivos.regresaLista("Respaldos", "zip");
	String cadenaArchivos = "";
	for (int i = 0; i < lista.size() ; i++)
	{
	    // Substring match, so sistema "AB" also selects "XABY.zip".
	    if(lista.get(i).contains(sistema)){
		cadenaArchivos += lista.get(i) + "|";
	    }
	}
	// Drops the trailing "|"; no matches give "".
	if(cadenaArchivos.length()>0){
	    cadenaArchivos = cadenaArchivos.substring(0,(cadenaArchivos.length()-1));
	}
	return cadenaArchivos;
    }
    
    /**
     * Same as the filtered version above but keeps every zip found.
     */
    private String listaArchivos()
    {
	ManejoArchivos manejoArchivos = new ManejoArchivos();
	List<String> lista = manejoArchivos.regresaLista("Respaldos", "zip");
	String cadenaArchivos = "";
	for (int i = 0; i < lista.size() ; i++)
	{
	    cadenaArchivos += lista.get(i) + "|";
	}
	if(cadenaArchivos.length()>0){
	    cadenaArchivos = cadenaArchivos.substring(0,(cadenaArchivos.length()-1));
	}
	return cadenaArchivos;
    }
    
    
    
    public Respaldos2000.Respuesta armarLista(String carpetaResp) throws C2kServerException{
	Respaldos2000.Respuesta resp = new Respaldos2000.Respuesta();
	
	Respaldos2000.Respuesta.Lista list = new Respaldos2000.Respuesta.Lista();
	Carpeta carpPadre = null;
	System.out.println("Listar->path->"+carpetaResp);
	File  dir = new File(carpetaResp);
	// list() is null when the folder is missing or not a directory, giving an empty list instead
	// of an error. carpPadre starts null, so top-level items go straight into the list.
	if(dir.list() != null){
		listarDirectorio(dir, "",list, carpPadre);
	}
	resp.setLista(list);
	
	return resp;
    }
   
    /**
     * version is a timestamp folder name or ""; carpPadre is the Carpeta receiving what is found,
     * null at top level.
     */
    public void listarDirectorio(File f, String version, Respaldos2000.Respuesta.Lista  list, Carpeta carpPadre) throws C2kServerException{
	    File ficheros[]=f.listFiles();
	    for(int x=0;x<ficheros.length;x++){
	    	// .info files are read only inside a folder; at top level they fall through to the
	    	// checks below.
	    	if(ficheros[x].getAbsolutePath().endsWith(".info") && carpPadre != null){
	    		FileReader lector = null;
	    		try{	    			
	    			System.out.println("ficheros[x].getAbsolutePath()+.info->"+ficheros[x].getAbsolutePath());
	    			lector = new FileReader(ficheros[x].getAbsolutePath());
				    BufferedReader contenido = new BufferedReader(lector);
				    // Only the first line is parsed. Offsets are the marker lengths: empresa=" is
				    // 9 characters, referencia=" 12, ejercicio=" 11, aliasbd0=" 10. aliasbd1 runs
				    // to the line's length minus one, so a line ending aliasbd1="B1" yields B1. A
				    // missing closing marker gives index -1 and error 401, and an empty file gives
				    // a null line and error 410.
				    String palabra = contenido.readLine();
				    
				    carpPadre.setEmpresa(palabra.substring(palabra.indexOf("empresa=\"")+9, palabra.indexOf("\" referencia")));
				    carpPadre.setReferencia(palabra.substring(palabra.indexOf("referencia=\"")+12, palabra.indexOf("\" ejercicio")));
				    
				    String ejer = palabra.substring(palabra.indexOf("ejercicio=\"")+11, palabra.indexOf("\" aliasbd0=\""));
				    // An empty ejercicio is stored as 0; non-numeric text throws
				    // NumberFormatException, reported as 410.
				    carpPadre.setEjercicio(new java.lang.Integer(ejer.isEmpty()||ejer.equals("")?"0":ejer));
				    carpPadre.setAliasbd0(palabra.substring(palabra.indexOf("aliasbd0=\"")+10, palabra.indexOf("\" aliasbd1")));
				    carpPadre.setAliasbd1(palabra.substring(palabra.indexOf("aliasbd1=\"")+10, palabra.length()-1));
				    contenido.close();
				    lector.close();
	    		}catch (IndexOutOfBoundsException e) {
	    			e.printStackTrace();
	    			throw new C2kServerException(401, "SolicitarObtenerAlias", "listarDirectorio", e,"Hubo un error al listar los respaldos en " + ficheros[x].getName());
	    		}catch (FileNotFoundException e) {
	    			e.printStackTrace();
	    			throw new C2kServerException(420, "SolicitarObtenerAlias", "listarDirectorio", e,"No se encontr\u00ef\u00bf\u00bd el archivo " + ficheros[x].getName());
	    		}catch (Exception e) {
	    			e.printStackTrace();
	    			throw new C2kServerException(410, "SolicitarObtenerAlias", "listarDirectorio", e,"error de lectura del archivo .info ");
	    		}finally{
	    			// contenido.close() already closes lector on success; this covers the
	    			// exception paths.
	    			if(lector != null){
	    				try{ lector.close(); }catch(IOException e){ }
	    			}
	    		}
	    	}else if(ficheros[x].getName().matches("^(\\d{2}.\\d{2}.\\d{4}\\s\\d{2}.\\d{2}.\\d{2}\\w\\d{1,3}\\w\\w)$")){
	    		
	    		// Timestamp-named entries are not added as a Carpeta; their contents go to the
	    		// current carpPadre, with the name passed as version. A name ending "_7_F", split
	    		// at "_", gives index 7 and type "F" below.
	    		listarDirectorio(ficheros[x], ficheros[x].getName(), list, carpPadre);
	    	}else if(ficheros[x].isDirectory()){
	    		
	    		// An ordinary folder nests under the current parent, or at the top of the list. It
	    		// recurses with version "" so its zips are dated from their own names.
	    		Carpeta carp = new Carpeta();
	    		
	    		carp.setNombre(ficheros[x].getName());
	    		carp.setBorrado(false);
	    		
	    		if(carpPadre != null){
	    			carpPadre.getCarpeta().add(carp);	    			
	    		}else{
	    			list.getCarpeta().add(carp);
	    		}
	    		listarDirectorio(ficheros[x], "", list,carp);
	    		
	    	}
	    	// Checked apart from the branches above, so every entry is also tested as a zip.
	    	if(!ficheros[x].isDirectory() && ficheros[x].getName().endsWith(".zip")){
	    		if(version.isEmpty()){
	    			
	    			Archivo archivo = new Archivo();
	    			archivo.setBorrado(false);
	    			
	    			archivo.setLargoBytes(Long.toString(ficheros[x].length()));
	    			archivo.setNombre(ficheros[x].getName());
	    			// Example: in folder emp, "EMP_<ddMMyyyy>_123456.zip" is upper-cased and loses
	    			// "EMP_". It splits at "_" into the date part and "123456.ZIP". The first six
	    			// characters give the time "12:34:56" and the date is reformatted to
	    			// dd/MM/yyyy.
	    			String prefijo = carpPadre != null ? carpPadre.getNombre().toUpperCase()+"_" : "";
	    			System.out.println(">>"+(carpPadre != null ? carpPadre.getNombre() : ""));
	    					
	    			System.out.println(ficheros[x].getName().toUpperCase());
	    			System.out.println(prefijo);
	    			String fecha = ficheros[x].getName().toUpperCase().replace(prefijo, "").replace(".zip", "");
	    			String tipos[] = fecha.split("_");
	    			
	    			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
	    			try{
	    				Date fechad = sdf.parse(tipos[0]);
	    				sdf = new SimpleDateFormat("dd/MM/yyyy");
	    				// A name with no "_" after the prefix leaves no tipos[1]; that exception
	    				// is not caught here and reaches solicitarAlias as a generic error.
	    				String hora = tipos[1].substring(0,2) + ":" + tipos[1].substring(2,4) + ":" + tipos[1].substring(4,6);
	    				
	    				archivo.setFechaHora(sdf.format(fechad) + " " + hora);
	    				
			    		if(carpPadre != null){
			    			carpPadre.getArchivo().add(archivo);	    			
			    		}else{
			    			list.getArchivo().add(archivo);
			    		}
	    				
	    			}catch(ParseException e){
	    				e.printStackTrace();
	    				// A date part that does not parse as ddMMyyyy aborts the whole listing
	    				// with error 420.
	    				throw new C2kServerException(420, "SolicitarObtenerAlias", "listarDirectorio", e,"Error al crear xml ");
	    			}
        		}else{
        			
			    	String tipos[] = version.split("_");
			    	
			    	Archivo archivo = new Archivo();

			    	archivo.setBorrado(false);
			    	// The date-time is the raw timestamp text from the folder name, not
			    	// reformatted.
			    	archivo.setFechaHora(tipos[0]);
			    	archivo.setIndice(new java.lang.Integer(tipos[1]));
			    	archivo.setLargoBytes(Long.toString(ficheros[x].length()));
			    	archivo.setNombre(ficheros[x].getName());
			    	archivo.setTipoRespaldo(tipos[2]);
			    	
		    		if(carpPadre != null){
		    			carpPadre.getArchivo().add(archivo);	    			
		    		}else{
		    			list.getArchivo().add(archivo);
		    		}
        		}
	    	}
	    }	
    }
    
}

/*
 * Keeps a list of aliases in the XML file listaaliasapl.xml, under the directory "CNF" relative to
 * the working directory, and always reads or rewrites that file whole. leerXmlAliases reads the
 * file as ISO-8859-1 and joins its lines, then unmarshals the text through
 * SerializacionXmlLAliases. agregarNodoAlias and borrarNodoAlias each read the current file,
 * change the list in memory, then hand it to escribirXmlAliases. Every change is therefore a full
 * read, modify and write cycle.
 */
package com.c2k.alias;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;

import jakarta.xml.bind.JAXBException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class ControladorListaAliases {
	/**
	 * Both reading and writing join this relative directory with nombreArchivoxml, so the
	 * directory must already exist.
	 */
	String rutaArchivo = "CNF";
	String nuevaRutaWin = System.getenv("APPDATA")+File.separator+"ServidorDatos";
	String nombreArchivoxml ="listaaliasapl.xml";
	SerializacionXmlLAliases sxmla;
	
	/**
	 * Lee el archivo con los alias; si no lo encuentra, arma una lista vacia de tipo "Aplicacion" sin escribirla.
	 * @return Listaaliases regresa un ojeto lista aliases que contiene el xml serializado
	 */
	public Listaaliases leerXmlAliases() throws C2kServerException{   
		File localFileLnx = new File(rutaArchivo+File.separator+nombreArchivoxml);
		System.out.println (localFileLnx.getAbsolutePath());
		try {
			StringBuffer xml;
			if (localFileLnx.exists()) {  
				BufferedReader bis;				  
				bis = new BufferedReader(new InputStreamReader(new FileInputStream(localFileLnx), "ISO-8859-1"));
				xml = new StringBuffer();	    
				String linea;
				// Lines are joined with no separator; this is harmless for files this class
				// writes, because getStringListaaliases turns line breaks into spaces.
				while ((linea = bis.readLine()) != null) {
					xml.append(linea);
				}
				bis.close();
			} else {
				// The empty list is not saved, so the file stays absent until a later write.
				Listaaliases nuevaLista = new Listaaliases();
				Listaaliases.Aliases aliases = new Listaaliases.Aliases();
				aliases.setTipo("Aplicacion");
				nuevaLista.setAliases(aliases);    	   
				// The empty list is turned into XML so that both branches reach the same unmarshal
				// step.
				xml = new StringBuffer( new SerializacionXmlLAliases().getStringListaaliases(nuevaLista));
			}
			SerializacionXmlLAliases sxa = new SerializacionXmlLAliases();
			return sxa.getObjectListaaliases(xml.toString());		
		}catch(Exception e){    	 
			// Any failure, including malformed XML, is rethrown as code 12.
			throw new C2kServerException(12,"ManejoArchivos","enviaRespaldo",e,"Error al leer el archivo xml de aliases "); 
		}      
	}

	public void agregarNodoAlias(Listaaliases.Aliases.Alias aliasnvo) throws C2kServerException{
		Listaaliases actual = leerXmlAliases();
		// The new alias is appended without checking its name, so two aliases can share a name.
		actual.getAliases().getAlias().add(aliasnvo);
		escribirXmlAliases(actual);
	}
	public void borrarNodoAlias(String nombreAlias) throws C2kServerException{
		Listaaliases actual = leerXmlAliases();
		Listaaliases.Aliases.Alias aliaseliminado = null;
		// The loop keeps the last alias whose name matches, so with duplicate names only that one
		// is removed.
		for (Listaaliases.Aliases.Alias alias : actual.getAliases().getAlias()) {
			// An alias with a null nombre makes this throw NullPointerException.
			if(alias.getNombre().equals(nombreAlias))
				aliaseliminado = alias;
		}
		// When no name matches, the file is left untouched.
		if(aliaseliminado!=null){
			actual.getAliases().getAlias().remove(aliaseliminado);
			escribirXmlAliases(actual);	
		}		
	}
	
	public void escribirXmlAliases(Listaaliases lista) throws C2kServerException{  		  
		BufferedWriter bw = null;
		PrintWriter wr = null;
		try{	
			// The file is opened, and so truncated, before marshalling; a JAXBException then
			// leaves it empty. A missing CNF directory gives an IOException, rethrown as code 400.
			bw = new BufferedWriter( new OutputStreamWriter(new FileOutputStream(rutaArchivo+File.separator+nombreArchivoxml), "ISO-8859-1"));
			wr = new PrintWriter(bw);		    	
			sxmla = new SerializacionXmlLAliases();
			String xml=  sxmla.getStringListaaliases(lista);
			wr.write(xml);		      		
			wr.flush();
			wr.close();
			bw.close();
		}catch (IOException | JAXBException e){
			e.printStackTrace();
			throw new C2kServerException(400, "ControladorListaAliases", "escribirXmlAliases", e, " No se pudo escribir el archivo o termino con errores.");
		}finally{
			try {
				if(wr!=null)
					wr.close();
				if(bw!=null)
					bw.close();
			} catch (IOException e) {
				// A failure to close is only logged, and only when BITACORA_CRITICA is set.
				if (Constantes.BITACORA_CRITICA)
		    		LoggerPrincipal.registrarTraza(ControladorListaAliases.class, LoggerPrincipal.TipoLog.FATAL,"ControladorListaAliases.escribirXmlAliases-> No se pudo cerrar el archivo ", e);
			}
		}
	}
}

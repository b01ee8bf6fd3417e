/*
 * Builds and reads backup zip archives with zip4j. comprimirArchivoBasicoEncy writes the listed
 * files into an archive under the working directory, optionally with AES-256, and then checks the
 * result with validaZip, which deletes an unreadable archive. unZip opens an archive, sets its
 * password when it is encrypted, rejects entries that would land outside the destination, and
 * extracts everything. unZipTotal runs unZip and then extracts the inner zips it finds into the
 * same folder. Failures surface as C2kServerException with codes 350 or 700–702.
 */
package com.c2k.archivos;

import a.a_2;

import com.c2k.excepciones.C2kServerException;

import exceptiones.ExceptionPocoEsperada;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Proceso para manejar archivos zip, compila datos de zip y zip4j
 *
 */


public class FuncionesZip4j {

	/**
	 * Created once per instance in the constructor; unZip uses the value returned by its
	 * a(password, false) as the archive password.
	 */
	private a_2 cifrador;
	
	public FuncionesZip4j() {
		cifrador= new a_2();
	}
	
	/**
	 * Proceso para realizar la comprimacion de  una lista de archivos a un archivo especifico
	 * 
	 * @param listaArchivos
	 * @param rutaHaciaArchivoComprimido
	 * @param contrasena si no es nula ni vacia, el zip se cifra con AES 256
	 * @throws C2kServerException
	 */
	public void comprimirArchivoBasicoEncy( List<ArchivoBasico>listaArchivos, String rutaHaciaArchivoComprimido, String contrasena) throws C2kServerException {
		try {
			ZipFile zipFile = new ZipFile(System.getProperty("user.dir")+File.separator+rutaHaciaArchivoComprimido);
			
			ArrayList<File> filesToAdd = new ArrayList<File>();
			for (int n=0; n<listaArchivos.size();n++) {
				System.out.println("ruta----" + listaArchivos.get(n).getRutaArchivo());
				System.out.println("nombre--" + listaArchivos.get(n).getNombreArchivo());
				
				// Only getRutaArchivo decides which file is added; getNombreArchivo is only
				// printed.
				filesToAdd.add(new File(listaArchivos.get(n).getRutaArchivo()));
			}
			
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			
			// With a null or empty contrasena the archive is written with deflate only and no
			// encryption.
			if(contrasena!=null&&!contrasena.isEmpty()) {
				parameters.setPassword(contrasena);
				parameters.setEncryptFiles(true);
				parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
				parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			}	
			
			zipFile.addFiles(filesToAdd, parameters);
			
			// If the written archive is not valid, validaZip deletes it and throws, so the caller
			// never keeps a broken backup.
			this.validaZip(System.getProperty("user.dir")+File.separator+rutaHaciaArchivoComprimido);
			
		} catch (ZipException e) {
			e.printStackTrace();
			
			// The partly written archive is removed before the error is rethrown as code 350.
			ManejoArchivos ma = new ManejoArchivos();
			ma.eliminaArchivo(System.getProperty("user.dir")+File.separator+rutaHaciaArchivoComprimido);
			ma = null;
			throw new C2kServerException(350, "FuncionesZip4j", "comprimirArchivoBasicoEncy",e,"Ocurrió un error al construir el archivo de respaldo. Por favor vuelva a realizar su tarea de respaldo.");
		}
	}//fin comprimirArchivoBasicoEncy
	
	public void validaZip(String rutaZip) throws C2kServerException {
		try {
			  ZipFile zipFile = new ZipFile(new File(rutaZip));

			  if (!zipFile.isValidZipFile()) {
				  ManejoArchivos ma = new ManejoArchivos();
				  ma.eliminaArchivo(rutaZip);
				  ma=null;
				  throw new C2kServerException(350, "FuncionesZip4j", "validaZip",null,"Ocurrió un error al construir el archivo de respaldo. Por favor vuelva a realizar su tarea de respaldo.");
			   }else {System.out.println("Ok es válido");
			   		// Only unencrypted archives get the second check in FuncionesZip.validaZip;
			   		// encrypted ones pass after the zip4j check alone.
			   		if(!zipFile.isEncrypted()) {
			            FuncionesZip fz = new FuncionesZip();
			            fz.validaZip(rutaZip);
			        }
			   		
			   		System.out.println("Ok es válido x2");
			   
			   }
			  
		} catch (ZipException e) {
			e.printStackTrace();
			throw new C2kServerException(350, "FuncionesZip4j", "validaZip",e,"Ocurrió un error al construir el archivo de respaldo. Por favor vuelva a realizar su tarea de respaldo.");
			}catch (C2kServerException e) {
				e.printStackTrace();
				throw e;
			}
		}
	
	
	/**
	 * Proceso para extraer el contenido de los archivos zip
	 * @param nombreZip
	 * @param rutaDestino
	 * @param password contrasena cifrada, se descifra antes de abrir un zip cifrado
	 * @return
	 * @throws C2kServerException
	 */
	public List<String> unZip(String nombreZip, String rutaDestino, String password) throws C2kServerException{
		
		List<String>listaEntradas=null;
		
		listaEntradas= new ArrayList<String>();
		try{
			 ZipFile zipFile = new ZipFile(nombreZip);
				// The password is only set for encrypted archives, so a plain zip opens whatever
				// password holds.
				if(zipFile.isEncrypted()) {
					zipFile.setPassword(cifrador.a(password,false));
				}
				
				// Checks every entry before extractAll, so nothing is written when any entry
				// points outside rutaDestino.
				this.validaEntradas(zipFile, rutaDestino);
				zipFile.extractAll(rutaDestino);
				
		    }catch (ZipException e) {
		    	e.printStackTrace();
		    	// A "wrong password" text in the message or its cause maps to code 701; any other
		    	// zip4j error maps to 700.
		    	if((e.getMessage() != null && e.getMessage().toLowerCase().contains("wrong password"))
		    			|| (e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().toLowerCase().contains("wrong password")))
					throw new C2kServerException(701, "GrupoZip4j", "unZip",e,"Ocurrió un error al intentar descomprimir el zip de respaldo. La contrasena es incorrecta.");
				else
					throw new C2kServerException(700, "GrupoZip4j", "unZip",e,"Ocurrió un error al intentar descomprimir el zip de respaldo.");
	            
	        } catch (ExceptionPocoEsperada e) {
	        	e.printStackTrace();
	        	
	        	// ExceptionPocoEsperada is raised while obtaining the password from cifrador and
	        	// is reported as code 702.
	        	throw new C2kServerException(702, "", "unZip", e,"No se pudo recuperar o realizar el respaldo. La contrasena es incorrecta.");
			}
		  
		ManejoArchivos ma = new ManejoArchivos();
		// The result lists rutaDestino as a whole, so files already there before extraction are
		// included too.
		listaEntradas=ma.regresaListaRuta(rutaDestino);
		
		return listaEntradas;
	}
	
	private void validaEntradas(ZipFile zipFile, String rutaDestino) throws ZipException {
		try {
			// Canonical paths resolve ".." and links: with base /tmp/out, entry "../x" resolves to
			// /tmp/x, which lacks the prefix "/tmp/out/" and is rejected; the trailing separator
			// keeps /tmp/outer from passing as inside /tmp/out.
			String base = new File(rutaDestino).getCanonicalPath();
			String prefijo = base.endsWith(File.separator) ? base : base + File.separator;
			List<?> encabezados = zipFile.getFileHeaders();
			if (encabezados == null) {
				return;
			}
			for (Object o : encabezados) {
				FileHeader fh = (FileHeader) o;
				String destino = new File(base, fh.getFileName()).getCanonicalPath();
				if (!destino.equals(base) && !destino.startsWith(prefijo)) {
					throw new ZipException("Entrada fuera del directorio de destino: " + fh.getFileName());
				}
			}
		} catch (IOException e) {
			// Path resolution errors become ZipException, so unZip reports them as code 700.
			throw new ZipException(e);
		}
	}
	
	
	
	/**
	 * Proceso para obtener el contenido completo de un archivo zip la cual tambien lee los zip's que se encuentran dentro del archivo zip principal
	 * @param nombreZipCompleto
	 * @param rutaDestino
	 * @param password
	 * @return
	 * @throws C2kServerException
	 */
	public List<String> unZipTotal(String nombreZipCompleto, String rutaDestino, String password) throws C2kServerException{ 
		
		List<String> listaEntradas = null;
		File folderDirZips = new File(rutaDestino);
		// Creates the destination and any missing parents before the first extraction.
		folderDirZips.mkdirs();
		
		listaEntradas= new ArrayList<String>();		
		
		System.out.println("zipRespaldo >> "		+nombreZipCompleto		+"  DirDestino >> "+ rutaDestino);
			
		listaEntradas=this.unZip(nombreZipCompleto, rutaDestino, password);
		
		// Only names from the first extraction are scanned, so zips found inside the inner zips
		// are not opened; any name containing ".zip" qualifies unless it contains "docs_" or
		// "repo_".
		for(String f: listaEntradas) {
			File entrada = new File(f);
			// los zip internos se extraen tambien, salvo los de documentos y repositorio
			if(entrada.getName().contains(".zip")&&!entrada.getName().contains("docs_") && !entrada.getName().contains("repo_")) {
				
				// The inner archive path is rebuilt from rutaDestino and the bare file name, and
				// its contents go into the same folder.
				this.unZip(rutaDestino+File.separator+entrada.getName(), rutaDestino, "");		
				
			}
			
		}
		ManejoArchivos ma = new ManejoArchivos();
		// The final listing covers the outer and inner contents together.
		listaEntradas=ma.regresaListaRuta(rutaDestino);
		return listaEntradas;
	}

}

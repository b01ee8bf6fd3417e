package com.c2k.archivos;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.bitacoraLog.LoggerPrincipal.TipoLog;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;

import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FuncionesZip {

	private String path = null;
	
	/**
	 * Todos los archivos pasados al método comprimir(List<String>, String) se comprimirán en un archivo
	 * <code>archivo</code>.
	 * @param lista : Nombre de los archivos a comprimir. Deberá contener la ruta completa, la ruta
	 * 						debe de ser relativa a donde se esta creando el 
	 * request o System.getProperty("user.dir") si se invoca el servidor sin webApp	
	 * @param archivo : El nombre del arhivo zip a comprimir.
	 * @throws C2kServerException : Al ocurrir un error en la compresión del archivo
	 */
	
	public void comprimir(List<String> lista, String archivo)throws C2kServerException{
		ZipOutputStream zipOut = null;
		try{
			zipOut = new ZipOutputStream(new FileOutputStream(archivo));
			for(int n=0; n<lista.size(); n++)
			{
				System.out.println(lista.get(n));
				FileInputStream in = new FileInputStream(lista.get(n));
				try
				{
				//probamos un maximo de 200KB por espacion
				byte[] b=new byte[200*1024];
				zipOut.putNextEntry(new ZipEntry(lista.get(n)));
				int len=0;
				while((len=in.read(b)) != -1)
					zipOut.write(b, 0, len);
				}
				finally
				{
					in.close();
				}
			}
		}catch(IOException e){
			throw new C2kServerException(21,FuncionesZip.class.getSimpleName(),"comprimir",e,"Ocurrió un error al crear archivo zip del respaldo");	
		}
		finally	{
			try
			{
				if(zipOut!=null)
				{
					zipOut.closeEntry();
					zipOut.close();
				}
			}catch(IOException e){
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarTraza(FuncionesZip.class,TipoLog.FATAL,"Ocurrió un error no se pudo cerrar el archivo del respaldo >",e);				
			}
		}
	}
	public void comprimirArchivoBasico(List<ArchivoBasico> entradas, String archivo) throws C2kServerException{
		File fileOut = new File(System.getProperty("user.dir")+File.separator+archivo);
		ZipOutputStream zipOut = null;
		try
		{
			zipOut = new ZipOutputStream(new FileOutputStream(fileOut));
			for(int n=0; n<entradas.size(); n++)
			{
				if(Constantes.TRAZA){
					System.out.println("ruta----"+entradas.get(n).getRutaArchivo());
					System.out.println("nombre--"+entradas.get(n).getNombreArchivo());
				}
				FileInputStream in = new FileInputStream(entradas.get(n).getRutaArchivo());
				try
				{
				//probamos un maximo de 200KB por espacion
				byte[] b=new byte[200*1024];
				zipOut.putNextEntry(new ZipEntry(entradas.get(n).getNombreArchivo()));
				int len=0;
				while((len=in.read(b)) != -1)
					zipOut.write(b, 0, len);
				}
				finally
				{
					in.close();
				}
			}
		}catch(IOException e){
			e.printStackTrace();
			throw new C2kServerException(21,FuncionesZip.class.getSimpleName(),"comprimirArchivoBasico",e,"Ocurrió un error al crear archivo zip del respaldo");	
		}
		finally	{
			try
			{
				if(zipOut!=null)
				{
					zipOut.closeEntry();
					zipOut.close();
				}

			}catch(IOException e){
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarTraza(FuncionesZip.class,TipoLog.FATAL,"Ocurrió un error no se pudo cerrar el archivo del respaldo >",e);				
			}
		}

	}
	
	public void comprimirArchivoBasicoEncy(List<ArchivoBasico> entradas, String archivo) throws C2kServerException{
		File fileOut = new File(System.getProperty("user.dir")+File.separator+archivo);
		ZipOutputStream zipOut = null;
		AesZipFileEncrypter zip=null;

		try
		{
			AESEncrypterBC encrypter = new AESEncrypterBC();     
			String clave = "<zip-password>";
			encrypter.init( clave, 0 );
			zip = new AesZipFileEncrypter( fileOut, encrypter );

			for(int n=0; n<entradas.size(); n++)
			{
				if(Constantes.TRAZA){
					System.out.println("ruta----"+entradas.get(n).getRutaArchivo());
					System.out.println("nombre--"+entradas.get(n).getNombreArchivo());
				}
				zip.add(new File( entradas.get(n).getRutaArchivo() ), entradas.get(n).getNombreArchivo(), clave);
			}
			zip.close();
		}catch(IOException e){
			e.printStackTrace();
			throw new C2kServerException(21,FuncionesZip.class.getSimpleName(),"comprimirArchivoBasicoEncy",e,"Ocurrió un error al crear el archivo zip del respaldo");	
		}
		finally	{
			try
			{
				if(zip!=null)
				{
					zip.close();
				}

			}catch(IOException e){
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarTraza(FuncionesZip.class,TipoLog.FATAL,"Ocurrió un error no se pudo cerrar el archivo del respaldo >",e);				
			}
		}

	}
	public static void zipDir(String dirName, String zipFileName)
	{
		if(zipFileName == null)
		{
			File tempFile = new File(dirName);
			zipFileName = tempFile.getAbsoluteFile().getParent()+File.separator+tempFile.getName()+".zip";
		}
		try
		{
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFileName));
			try
			{
				compressDir( dirName, zos, new File(dirName).getName()+File.separator );
			}
			finally
			{
				zos.close();
			}
		}
		catch (NullPointerException npe)
		{
			npe.printStackTrace();
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException ie)
		{
			ie.printStackTrace();
		}
	}

	/**
	 * Comprime un directorio y sus subdirectorios a un arhivo zip
	 * @param directory : Nombre del directorio
	 * @param zos : archivo zip creado con un ZipOutputStream 
	 * @param path : Ruta final
	 * @throws IOException : al no poder crear el respaldo .zip
	 * */
	private static void compressDir(String directory, ZipOutputStream zos, String path) throws IOException {
		File zipDir = new File(directory);
		String [] dirList = zipDir.list();
		byte[] readBuffer = new byte[2156];
		int bytesIn = 0;
		File f;
		FileInputStream fis;
		for(int i=0; i<dirList.length; i++)
		{
			f = new File(zipDir, dirList[i]);
			if(f.isDirectory())
			{
				String filePath = f.getPath();
				compressDir( filePath, zos, path + f.getName() + "/");
			}
			else
			{
				fis = new FileInputStream(f);
				try
				{
					ZipEntry anEntry = new ZipEntry(path+f.getName());
					zos.putNextEntry(anEntry);
					bytesIn = fis.read(readBuffer);
					while(bytesIn != -1){
						zos.write(readBuffer, 0, bytesIn);
						bytesIn = fis.read(readBuffer);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw new IOException(e);
				}
				finally
				{
					fis.close();
				}
			}
		}
	}

	/**
	 * Descomprime un arhivo zip
	 * @param archivo :Ruta del respaldo a descomprimir. La ruta debe de ser
	 * relativa a donde se esta creando el request o System.getProperty("user.dir")
	 * si se invoca el servidor sin webApp
	 * @param carpetaDestino: Directorio donde se van a descomprimir los archivos
	 * @return lista: Nombres de las entradas descomprimidas
	 * @throws C2kServerException : Si fallo al descomprimir el archivo
	 */
	public List<String> unZip(String archivo, String carpetaDestino)throws C2kServerException{
		ZipInputStream zis = null;
		ArrayList<String> lista = null;
		try
		{
			File folder = new File(carpetaDestino);
			if(!folder.exists());
			folder.mkdirs();
			FileInputStream fis =  new FileInputStream(archivo);
			zis = new ZipInputStream(fis);
			ZipEntry entrada = new ZipEntry(archivo);
			lista = new ArrayList<String>();
			System.out.println("archivo: "+archivo+"\ndestino: "+carpetaDestino);
			while((entrada=zis.getNextEntry())!=null)
			{
				lista.add(entrada.getName());
				escribeEntrada(zis, entrada, carpetaDestino);
				zis.closeEntry();
			}
		}
		catch(IOException e){
			e.printStackTrace();
			throw new C2kServerException(31,"CompreZip","unZip",e,"Ha ocurrido un error al descomprimir el respaldo > "+archivo);
		}
		finally{
			if(zis!=null){
				try{zis.close();
			}catch(IOException e){
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarTraza(FuncionesZip.class,TipoLog.FATAL,"Ocurrió un error al cerrar el archivo >"+archivo,e);	
			}				
		}
	}
	System.out.println(lista);
	return lista;
}

public List<String> unZipRepo(String archivo, String carpetaDestino)throws C2kServerException{
	ZipInputStream zis = null;
	ArrayList<String> lista = null;
	try
	{
		File folder = new File(carpetaDestino);
		if(!folder.exists());
		folder.mkdirs();
		FileInputStream fis =  new FileInputStream(archivo);
		zis = new ZipInputStream(fis);
		ZipEntry entrada = new ZipEntry(archivo);
		lista = new ArrayList<String>();
		System.out.println("archivo: "+archivo+"\ndestino: "+carpetaDestino);
		while((entrada=zis.getNextEntry())!=null)
		{
			lista.add(entrada.getName());
			// Las entradas con punto se tratan como archivos; las demás como directorios
			if(entrada.getName().contains(".")){
				String nuevoDir;
				
				if(entrada.getName().contains("/")){
					nuevoDir=entrada.getName().substring(0,entrada.getName().lastIndexOf("/"));
				}else if(entrada.getName().contains("\\")){
					nuevoDir=entrada.getName().substring(0,entrada.getName().lastIndexOf("\\"));
				}else{
					nuevoDir="";
				}
				
				File nuevoDirF=destinoEntrada(carpetaDestino, nuevoDir);
				if(!nuevoDirF.exists()){
					nuevoDirF.mkdirs();
				}
				copiaEntrada(zis, destinoEntrada(carpetaDestino, entrada.getName()));
				zis.closeEntry();
			}else{
				File nuevoDirF=destinoEntrada(carpetaDestino, entrada.getName());
				if(!nuevoDirF.exists()){
					nuevoDirF.mkdirs();
				}
			}
		}
	}
	catch(IOException e){
		e.printStackTrace();
		throw new C2kServerException(31,FuncionesZip.class.getSimpleName(),"unZipRepo",e,"Ha ocurrido un error al descomprimir el respaldo > "+archivo);
	}
	finally{
		if(zis!=null){
			try{zis.close();
		}catch(IOException e){
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(FuncionesZip.class,TipoLog.FATAL,"Ocurrió un error al cerrar el archivo >"+archivo,e);	
		}				
	}
}
System.out.println(lista);
return lista;
}

	/**
	 * Escribe la entrada actual del zip en carpetaDestino: crea la carpeta de una entrada de
	 * directorio, o las carpetas padre y el archivo de una entrada de archivo.
	 */
	private void escribeEntrada(ZipInputStream zis, ZipEntry entrada, String carpetaDestino) throws IOException{
		File destino = destinoEntrada(carpetaDestino, entrada.getName());
		if(entrada.isDirectory()){
			destino.mkdirs();
			return;
		}
		destino.getParentFile().mkdirs();
		copiaEntrada(zis, destino);
	}

	/**
	 * Copia el contenido de la entrada actual del zip en el archivo destino y lo cierra.
	 */
	private void copiaEntrada(ZipInputStream zis, File destino) throws IOException{
		FileOutputStream fos = new FileOutputStream( destino );
		try{
			byte[] buffer = new byte[1024000];
			int leido;
			while ((leido=zis.read(buffer))>0){
				fos.write(buffer,0,leido);
			}
		}finally{
			fos.close();
		}
	}

	/**
	 * Descomprime un arhivo zip de forma completa
	 * @param archivo :Ruta del respaldo a descomprimir. La ruta debe de ser
	 * relativa a donde se esta creando el request o System.getProperty("user.dir")
	 * si se invoca el servidor sin webApp
	 * @param carpetaDestino: Directorio donde se van a descomprimir los archivos
	 * @return lista: Nombres de las entradas descomprimidas
	 * @throws C2kServerException : Si fallo al descomprimir el archivo
	 */
	public List<String> unZipTotal(String archivo, String carpetaDestino)throws C2kServerException{
		ZipInputStream zis = null;
		ArrayList<String> lista = null;
		try
		{
			File folder = new File(carpetaDestino);
			folder.mkdirs();
			FileInputStream fis =  new FileInputStream(archivo);
			zis = new ZipInputStream(fis);
			ZipEntry entrada = new ZipEntry(archivo);
			lista = new ArrayList<String>();
			System.out.println("zipRespaldo >> "+archivo+"  DirDestino >> "+carpetaDestino);
			while((entrada=zis.getNextEntry())!=null)
			{
				System.out.println("FileEnZipRespaldo>>> "+entrada.getName());
				lista.add(entrada.getName());
				escribeEntrada(zis, entrada, carpetaDestino);
				zis.closeEntry();	
				if( !entrada.isDirectory() && entrada.getName().contains(".zip") && !entrada.getName().contains("docs_") && !entrada.getName().contains("repo_")  ){
					unZip( carpetaDestino +File.separator+entrada.getName(), carpetaDestino);
				}
			}
		}
		catch(IOException e){
			throw new C2kServerException(31,FuncionesZip.class.getSimpleName(),"unZipTotal",e,"Ha ocurrido un error al descomprimir el respaldo >"+archivo);
		}
		finally{
			if(zis!=null){
				try{zis.close();
			}catch(IOException e){
				if(Constantes.BITACORA_CRITICA)
					LoggerPrincipal.registrarTraza(FuncionesZip.class,TipoLog.FATAL,"Ocurrió un error al cerrar el archivo >"+archivo,e);	
			}				
		}
	}
	return lista;
}

/**
 * Obtiene el nombre de la base contenida en el zip del respaldo, a partir
 * de los nombres de sus entradas
 */
public String lista(String archivo) throws C2kServerException{ 
	ZipInputStream zis = null;
	String base = ""; 
	try 
	{ 
		zis = new ZipInputStream(new FileInputStream(archivo)); 
		ZipEntry entrada = new ZipEntry(archivo);
		String archivoLeer = ""; 
		while((entrada=zis.getNextEntry())!=null) 
		{ 
			archivoLeer = entrada.getName().substring(0, entrada.getName().length() - 20).replace("Datos/", ""); 
			if(archivoLeer.equals("EMPRESA")){
				continue;
			}
			if(archivoLeer.split("_").length==3){
				base = archivoLeer;
			}
			else if(archivoLeer.split("_").length==4){
				base = archivoLeer;
			}
			zis.closeEntry(); 
		} 
	} 
	catch(IOException e) 
	{ 
		throw new C2kServerException(31,"CompreZip","unZip",e,"Ocurrió un error al generar la lista del respaldo >"); 
	}
	finally 
	{ 
		try 
		{
			if(zis!=null)
				zis.close();
		} catch (IOException e) 
		{
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(FuncionesZip.class,TipoLog.FATAL,"Ocurrió un error al cerrar el archivo del zip del respaldo >"+archivo,e);					
		} 
	}
	return base;
}


public String descomprimirObtenerDocs(String ruta, String nombreArchivo) throws C2kServerException{
	String nuevaRuta="Respaldos"+File.separator+nombreArchivo.replace(".zip", "_");
	System.out.println(ruta+"  "+nombreArchivo+">>"+nuevaRuta);
	List<String> listaArchivos=unZip(ruta,nuevaRuta);
	for(int i=0;i<listaArchivos.size();i++){
		if(listaArchivos.get(i).contains("docs") && listaArchivos.get(i).contains(".zip")){
			return nuevaRuta+FileSystems.getDefault().getSeparator()+listaArchivos.get(i);
		}
	}
	return null;
}

public void eliminarTemporales(String nombreRespaldo){
	
	ManejoArchivos ma=new ManejoArchivos();
	ma.eliminarDirectorio("Respaldos"+File.separator+nombreRespaldo.replace(".zip", "_"));
	
}

	/**
	 * Crea un zip de un directorio y sus subdirectorios
	 * @param path Ruta del directorio a comprimir
	 * @param nameZip Nombre del archivo zip
	 * @return Cantidad de archivos comprimidos
	 */
	public int getFullDirZip(String path, String nameZip)
	{	
		List<ArchivoBasico> listFiles = getListFiles(path);
		if(Constantes.TRAZA)
			System.out.println("listFiles.size() -> "+listFiles.size());
		try
		{
			comprimirArchivoBasico(listFiles, nameZip);
		}
		catch(C2kServerException e)
		{
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(FuncionesZip.class,TipoLog.FATAL,"Ocurrió un error al contruir el zip > "+nameZip,e);				
		}
		return listFiles.size();
	}
	
	/**
	 * Obtiene una lista de archivos de un directorio
	 * @param directorio : Ruta del directorio
	 * @return List<ArchivoBasico> : Lista de archivos
	 */
	public List<ArchivoBasico> getListFiles(String directorio)
	{
		ArrayList<ArchivoBasico> listFiles = new ArrayList<ArchivoBasico>();
		path=directorio;
		getAllFilesDir(listFiles, path);
		return listFiles;
	}
	
	/**
	 * Recorre el path en busca de archivos y directorios recursivamente
	 * @param listFile : Lista de los archivos contenidos en el directorio
	 * @param dirOrigen : Ruta del directorio a comprimir
	 */
	public void getAllFilesDir(List<ArchivoBasico> listFile, String dirOrigen) 
	 {
	    File dir = new File(dirOrigen);
	    File[] listOfFiles = dir.listFiles();
	    if (listOfFiles == null) {
	    	return;
	    }
	    for (int i = 0; i < listOfFiles.length; i++) 
	    {
	      if (listOfFiles[i].isFile()) 
	      {
	    	  listFile.add(new ArchivoBasico(listOfFiles[i].getPath().replace(path+File.separator, ""), listOfFiles[i].getPath()));
	    	  System.out.println("ADD: "+listFile.get(listFile.size()-1).getNombreArchivo());
	      }
	      if (listOfFiles[i].isDirectory()) 
	      {
	    	  System.out.println("ENCONTRE DIR: "+listOfFiles[i].getPath().toUpperCase());
	    	  getAllFilesDir(listFile, listOfFiles[i].getPath());
	      }
	    }
	}
	/**
	 * Validar la integridad del archivo a respaldar
	 * @param ruta Ruta local del archivo
	 * @throws C2kServerException de 349 al no poder construir el archivo de respaldo
	 * */
	public void validaZip(String ruta) throws C2kServerException{
		ZipFile zipfile=null;
		try {
		    zipfile = new ZipFile(new File(ruta));
		} catch (IOException e) {
			throw new C2kServerException(349,FuncionesZip.class.getSimpleName(),"validaZip",null,"Ocurrió un error al construir el archivo de respaldo. Por favor vuelva a realizar su tarea de respaldo.");
		} finally {
		    try {
		        if (zipfile != null) {
		            zipfile.close();
		            zipfile = null;
		        }
		    } catch (IOException e) {
		    }
		}
	}

	/**
	 * Construye la ruta de salida de una entrada del zip dentro del directorio destino
	 * @param carpetaDestino : Directorio donde se descomprimen los archivos
	 * @param nombre : Nombre de la entrada del zip
	 * @return File : Archivo de salida dentro de carpetaDestino
	 * @throws IOException : Si la entrada queda fuera del directorio destino
	 */
	private static File destinoEntrada(String carpetaDestino, String nombre) throws IOException {
		File base = new File(carpetaDestino).getCanonicalFile();
		File destino = new File(carpetaDestino + File.separator + nombre).getCanonicalFile();
		if(!destino.toPath().startsWith(base.toPath())){
			throw new IOException("La entrada del zip queda fuera del directorio destino > "+nombre);
		}
		return destino;
	}
}

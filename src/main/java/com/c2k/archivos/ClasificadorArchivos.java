/*
 * Turns a list of backup documents into local zip files under carpetaLocal, and receives zips that
 * a client sends over ESSocket. separarArchivosRed takes each document's path, which is either a
 * mask with * covering the matching files of one folder or a single file. It zips those files
 * under the document's aliasInternet and then rewrites the document to point at that zip. Any
 * failure becomes a message in archivosMal. separarArchivosRed replaces both lists on each call,
 * so read them through the getters afterwards.
 */
package com.c2k.archivos;

import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.RespaldoDocumentosException;
import com.c2k.servidor.ESSocket;

import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.List;

public class ClasificadorArchivos {
	
	List<String> archivosMal;	//No se pudieron separar o recibir del cliente
	List<DocumentoRespaldo> archivosEnviados;//Lista de archivos que seran enviados al cliente
	/**
	 * Filled by separarArchivosRed with the documents whose zip was built, after their archivo and
	 * parametro have been rewritten.
	 */
	List<DocumentoRespaldo> archivosMascara; //Lista de archivos que ya ocupan mascaras de archivos
	// Relativa al directorio de trabajo: comprimirArchivoBasico le antepone user.dir
	String carpetaLocal= "Respaldos"+FileSystems.getDefault().getSeparator()+"temporal";
	
	public ClasificadorArchivos(){
		
	}
	
	/**
	 * Stores the incoming zip as carpetaLocal plus the file's name. The path is set on the
	 * document before the transfer, so it stays there even when recibirZip fails; that failure is
	 * wrapped with the document's parametro.
	 */
	public void recibirArchivos(DocumentoRespaldo documento,ESSocket socket) throws RespaldoDocumentosException {
		ManejoArchivos manejoArch=new ManejoArchivos();
		String ruta=carpetaLocal+FileSystems.getDefault().getSeparator()+documento.getArchivo().getNombreArchivo();
		documento.getArchivo().setRutaArchivo(ruta);
		ManejoArchivos.creaDir(carpetaLocal);
		try {
			manejoArch.recibirZip(socket,ruta);
		} catch (C2kServerException e) {
			e.printStackTrace();
			throw new RespaldoDocumentosException(e,documento.getParametro());
		}
	}
	
	/**
	 * Each document is handled on its own: an empty mask or a failed zip adds a message to
	 * archivosMal and the loop moves on to the next entry.
	 */
	public void separarArchivosRed(List<DocumentoRespaldo> archivos){
		
		archivosMascara=new ArrayList<>();
		archivosMal=new ArrayList<>();
		ManejoArchivos.creaDir(carpetaLocal);
		for(int i=0;i<archivos.size();i++){
			String dir;
			List<ArchivoBasico> archivosCarpeta=new ArrayList<>();
			// The extension comes from the last dot of the whole path, e.g. C:\docs\*.pdf gives
			// .pdf; with no dot it is the empty string.
			String extension=archivos.get(i).getArchivo().getRutaArchivo().lastIndexOf(".")<0?"":archivos.get(i).getArchivo().getRutaArchivo().substring(archivos.get(i).getArchivo().getRutaArchivo().lastIndexOf("."));
			// A * marks a mask: every file that regresaLista returns for the folder and extension
			// goes into one zip, and an empty result is recorded as error 150.
			if(archivos.get(i).getArchivo().getRutaArchivo().contains("*")){
				dir=obtenerDirectorio(archivos.get(i).getArchivo().getRutaArchivo());
				List<String> paraComprimir=new ManejoArchivos().regresaLista(dir,extension);
				if(paraComprimir.size()>0){
					for(String nombreArchivo:paraComprimir){
						ArchivoBasico archivo=new ArchivoBasico();
						archivo.setNombreArchivo(nombreArchivo);
						archivo.setRutaArchivo(dir+FileSystems.getDefault().getSeparator()+nombreArchivo);
						archivosCarpeta.add(archivo);
					}
				}else{
					System.out.println("ss"+paraComprimir.size());
					archivosMal.add(new RespaldoDocumentosException(new C2kServerException(150,"ClasificadorArchivos","separarArchivosRed",null,"No se encontraron documentos con esa extension"),archivos.get(i).getParametro()).getMessage());
					continue;
				}
			}else{
				ArchivoBasico archivo=new ArchivoBasico();
				// The name is the text after the last \ or /, e.g. /home/u/a.txt gives a.txt; with
				// neither, Math.max gives -1 and the whole path is kept.
				String nom=archivos.get(i).getArchivo().getRutaArchivo().substring(Math.max(archivos.get(i).getArchivo().getRutaArchivo().lastIndexOf("\\"),archivos.get(i).getArchivo().getRutaArchivo().lastIndexOf("/"))+1);
				System.out.println(nom);
				archivo.setNombreArchivo(nom);
				archivo.setRutaArchivo(archivos.get(i).getArchivo().getRutaArchivo());
				archivosCarpeta.add(archivo);
			}
			try {
				// The target is relative; comprimirArchivoBasico resolves it under user.dir.
				new FuncionesZip().comprimirArchivoBasico(archivosCarpeta, carpetaLocal+FileSystems.getDefault().getSeparator()+archivos.get(i).getAliasInternet());
			} catch (C2kServerException e) {
				archivosMal.add(new RespaldoDocumentosException(e,archivos.get(i).getParametro()).getMessage());
				continue;
			}
			// The document's own ArchivoBasico is changed in place to name the new zip, and
			// parametro keeps the original path or mask.
			String rutaAnterior=archivos.get(i).getArchivo().getRutaArchivo();
			ArchivoBasico nuevoArchivo=archivos.get(i).getArchivo();
			nuevoArchivo.setNombreArchivo(archivos.get(i).getAliasInternet());
			nuevoArchivo.setRutaArchivo(carpetaLocal+FileSystems.getDefault().getSeparator()+archivos.get(i).getAliasInternet());
			archivos.get(i).setArchivo(nuevoArchivo);
			archivos.get(i).setParametro(rutaAnterior);
			System.out.println("<<"+archivos.get(i).getArchivo().getNombreArchivo()+"--"+archivos.get(i).getArchivo().getRutaArchivo()	);
			archivosMascara.add(archivos.get(i));
		}
	}
	
	/**
	 * Cuts at the last backslash if there is one, else at the last slash, e.g. C:\docs\*.pdf gives
	 * C:\docs; with no separator the string comes back unchanged.
	 */
	private String obtenerDirectorio(String cadena){
		if(cadena.contains("\\")){
			return cadena.substring(0,cadena.lastIndexOf("\\"));
		}else if(cadena.contains("/")){
			return cadena.substring(0,cadena.lastIndexOf("/"));
		}else{
			return cadena;
		}
	}

	public List<String> getArchivosMal() {
		return archivosMal;
	}

	public void setArchivosMal(List<String> archivosMal) {
		this.archivosMal = archivosMal;
	}

	public List<DocumentoRespaldo> getArchivosEnviados() {
		return archivosEnviados;
	}

	public void setArchivosEnviados(List<DocumentoRespaldo> archivosEnviados) {
		this.archivosEnviados = archivosEnviados;
	}

	public List<DocumentoRespaldo> getArchivosMascara() {
		return archivosMascara;
	}

	public void setArchivosMascara(List<DocumentoRespaldo> archivosMascara) {
		this.archivosMascara = archivosMascara;
	}
	
	
}

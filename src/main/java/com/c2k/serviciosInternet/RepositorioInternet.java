/*
 * Contract for an internet file-storage backend. Keys are set with setLlavesServicioInternet,
 * pedirLlaves exchanges a temporary code for access, and the other methods upload, download, list
 * or create folders, reporting failures as C2kServerException.
 */
package com.c2k.serviciosInternet;

import com.c2k.excepciones.C2kServerException;

import java.util.List;

public interface RepositorioInternet {

    public void crearServicio();
    public void setLlavesServicioInternet(LlavesRepositorioInternet llaves);
    public void subirArchivo(ArchivoRepositorioInternet respaldo, String nombreArchivo) throws C2kServerException;
    public void descargarArchivo(String nombreArchivoLocal, String carpetaNube, String nombreArchivoNube) throws C2kServerException;
    public String crearCarpeta(String carpeta, String descripcion, String carpetaPadre) throws C2kServerException;
    public List<String> listarArchivos() throws C2kServerException;
    public void pedirLlaves(String llaveTmp) throws C2kServerException;
}

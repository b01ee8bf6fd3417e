package com.c2k.serviciosInternet;

/**
 * Datos de un archivo en el repositorio de internet: carpeta, descripcion, titulo y el id de la
 * carpeta creada en el servicio.
 */
public class ArchivoRepositorioInternet {

    private String carpeta;
    private String descripcion;
    private String titulo;
    private String carpetaId;

    public String getCarpeta() {
        return carpeta;
    }

    public void setCarpeta(String carpeta) {
        this.carpeta = carpeta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setCarpetaId(String carpetaId) {
        this.carpetaId = carpetaId;
    }
}

/*
 * Holds one table index as plain data filled through setters; nothing here reads a database or
 * checks values, so each field stays null or false until set.
 */
package com.c2k.objetosBaseDatos;

import java.util.List;

/**
 * Indice de una tabla: nombre, tabla, si es unico, expresion (indices calculados) y columnas.
 */
public class Indice {
    private String nombre;
    private String tabla;
    private boolean unico;
    private String expresion;
    /**
     * Kept as the very list passed to setCampos and returned as is by getCampos, so a caller that
     * changes that list changes this index too.
     */
    private List<String> campos;

    public Indice() {
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTabla() {
        return tabla;
    }

    public void setTabla(String tabla) {
        this.tabla = tabla;
    }

    public boolean isUnico() {
        return unico;
    }

    public void setUnico(boolean unico) {
        this.unico = unico;
    }

    public String getExpresion() {
        return expresion;
    }

    public void setExpresion(String expresion) {
        this.expresion = expresion;
    }

    public List<String> getCampos() {
        return campos;
    }

    public void setCampos(List<String> campos) {
        this.campos = campos;
    }
}

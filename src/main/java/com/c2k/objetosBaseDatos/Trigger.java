/*
 * Holds one trigger as plain strings filled through setters; event, position and body are kept as
 * given text with no parsing or checks, so each stays null until set.
 */
package com.c2k.objetosBaseDatos;

/**
 * Trigger de una tabla: nombre, tabla, evento (before insert...), posicion y cuerpo.
 */
public class Trigger {
    private String nombre;
    private String tabla;
    private String evento;
    /**
     * Kept as a String like the other fields; nothing here checks that it holds a number.
     */
    private String posicion;
    private String cuerpo;

    public Trigger() {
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

    public String getEvento() {
        return evento;
    }

    public void setEvento(String evento) {
        this.evento = evento;
    }

    public String getPosicion() {
        return posicion;
    }

    public void setPosicion(String posicion) {
        this.posicion = posicion;
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public void setCuerpo(String cuerpo) {
        this.cuerpo = cuerpo;
    }
}

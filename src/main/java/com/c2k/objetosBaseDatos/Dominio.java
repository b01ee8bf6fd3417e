/*
 * Holds one column domain definition, with its name, type, default value, nullability flag and
 * check text, as plain fields set through the full constructor or through setters. It has no
 * behaviour of its own and no equality override, so two instances holding the same values are
 * still different objects.
 */
package com.c2k.objetosBaseDatos;

public class Dominio {
    private String nombre;
    private String tipo;
    private String vdefault;
    private boolean nulo;
    private String check;

    public Dominio() {
    }

    public Dominio(String nombre, String tipo, String vdefault, boolean nulo, String check) {
        this.nombre = nombre;
        this.tipo = tipo;
        this.vdefault = vdefault;
        this.nulo = nulo;
        this.check = check;
    }


    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getVdefault() {
        return vdefault;
    }

    public void setVdefault(String vdefault) {
        this.vdefault = vdefault;
    }

    public boolean isNulo() {
        return nulo;
    }

    public void setNulo(boolean nulo) {
        this.nulo = nulo;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }


}

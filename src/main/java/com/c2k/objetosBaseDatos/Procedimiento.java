/*
 * Holds a stored procedure's name, body text and separate input and output parameter lists of
 * Campo. Both lists start null, unlike the lists in Tabla, so callers must set them before reading
 * or iterating them.
 */
package com.c2k.objetosBaseDatos;

import java.util.List;

public class Procedimiento {
    private String nombre;
    private List<Campo> parametrosin;
    private List<Campo> parametrosout;
    private String cuerpo;

    public Procedimiento() {
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public List<Campo> getParametrosin() {
        return parametrosin;
    }

    public void setParametrosin(List<Campo> parametrosin) {
        this.parametrosin = parametrosin;
    }

    public List<Campo> getParametrosout() {
        return parametrosout;
    }

    public void setParametrosout(List<Campo> parametrosout) {
        this.parametrosout = parametrosout;
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public void setCuerpo(String cuerpo) {
        this.cuerpo = cuerpo;
    }


}

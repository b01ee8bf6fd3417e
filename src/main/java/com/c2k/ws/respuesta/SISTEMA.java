/*
 * Describes one system by name and clave, together with the list of USUARIO entries that belong to
 * it; CONTRATO holds a list of these.
 */
package com.c2k.ws.respuesta;

import java.util.List;

public class SISTEMA {
    private String sistema;
    private String clave;
    private List<USUARIO> USUARIOS;

    public String getSistema() {
        return sistema;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public List<USUARIO> getUSUARIOS() {
        return USUARIOS;
    }

    public void setUSUARIOS(List<USUARIO> USUARIOS) {
        this.USUARIOS = USUARIOS;
    }
}

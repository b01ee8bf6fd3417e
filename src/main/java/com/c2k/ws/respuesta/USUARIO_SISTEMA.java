/*
 * Pairs a user name and its encode value with that user's list of SISTEMA_C2K entries; RESPUESTA
 * carries a list of these under USUARIOS.
 */
package com.c2k.ws.respuesta;

import java.util.List;

public class USUARIO_SISTEMA {
    private String usuario;
    private String encode;
    private List<SISTEMA_C2K> SISTEMAS;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public List<SISTEMA_C2K> getSISTEMAS() {
        return SISTEMAS;
    }

    public void setSISTEMAS(List<SISTEMA_C2K> SISTEMAS) {
        this.SISTEMAS = SISTEMAS;
    }

}

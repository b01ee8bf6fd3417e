/*
 * Bundles a reply text, a session flag, one CONTRATO and a list of USUARIO_SISTEMA entries;
 * RespuestaWS wraps it beside an ERROR.
 */
package com.c2k.ws.respuesta;

import java.util.List;

public class RESPUESTA {
    private String respuesta;
    private Boolean sesionActiva;
    private CONTRATO CONTRATO;
    private List<USUARIO_SISTEMA> USUARIOS;
    
    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }
    
    public CONTRATO getCONTRATO() {
        return CONTRATO;
    }

    public void setCONTRATO(CONTRATO CONTRATO) {
        this.CONTRATO = CONTRATO;
    }

    /**
     * Returns the boxed Boolean unconverted, so callers get null, not false, when the flag was
     * never set.
     */
    public Boolean isSesionActiva() {
        return sesionActiva;
    }

    public void setSesionActiva(Boolean sesionActiva) {
        this.sesionActiva = sesionActiva;
    }

    public List<USUARIO_SISTEMA> getUSUARIOS() {
        return USUARIOS;
    }

    /**
     * Keeps the given list reference itself, with no copy.
     */
    public void setUSUARIOS(List<USUARIO_SISTEMA> sISTEMAS) {
        USUARIOS = sISTEMAS;
    }    
    
}

/*
 * Top-level envelope pairing a RESPUESTA payload with an ERROR; after the no-argument constructor
 * both stay null until set, so callers must check each before use.
 */
package com.c2k.ws.respuesta;

public class RespuestaWS {

    private RESPUESTA RESPUESTA;
    private ERROR ERROR;

    public RespuestaWS() {
    }

    public RespuestaWS(RESPUESTA RESPUESTA, ERROR ERROR) {
        this.RESPUESTA = RESPUESTA;
        this.ERROR = ERROR;
    }

    public RESPUESTA getRESPUESTA() {
        return RESPUESTA;
    }

    public void setRESPUESTA(RESPUESTA RESPUESTA) {
        this.RESPUESTA = RESPUESTA;
    }

    public ERROR getERROR() {
        return ERROR;
    }

    public void setERROR(ERROR ERROR) {
        this.ERROR = ERROR;
    }
}

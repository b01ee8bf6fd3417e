/*
 * Carries an error number, a message and a flag, filled through the full constructor, through
 * setERROR all at once, or through the single setters.
 */
package com.c2k.ws.respuesta;

public class ERROR {
    private Integer noError;
    private String mensaje;
    private Boolean error;

    public ERROR() {
    }

    public ERROR(Integer noError, String mensaje, Boolean error) {
        this.noError = noError;
        this.mensaje = mensaje;
        this.error = error;
    }

    public void setERROR(Integer noError, String mensaje, Boolean error) {
        this.noError = noError;
        this.mensaje = mensaje;
        this.error = error;
    }

    /**
     * Unboxes the Integer field, so it throws NullPointerException if noError was never set, as
     * after the no-argument constructor.
     */
    public int getNoError() {
        return noError;
    }

    public void setNoError(Integer noError) {
        this.noError = noError;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    /**
     * Same unboxing: a null error flag throws NullPointerException instead of returning false.
     */
    public boolean isError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }
}

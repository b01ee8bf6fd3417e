/*
 * Database error whose code and message come from the caller. Its constructor takes mensaje before
 * the cause, unlike the parent.
 */
package com.c2k.excepciones;

public class ExceptionDB extends C2kServerException {
  private static final long serialVersionUID = 1L;

  public ExceptionDB (int numExcepcion, String procesoGeneral, String procesoEspecifico, String mensaje, Throwable tipoExcepcion){
    super(numExcepcion, procesoGeneral, procesoEspecifico, tipoExcepcion, mensaje);
  }

}

/*
 * Reports a failure to create a database as code 58, adding the database name to the message and
 * keeping it in base.
 */
package com.c2k.excepciones;

public class CrearBDException extends C2kServerException {
  private static final long serialVersionUID = 1L;

  String base;
  
  public CrearBDException (String base, String procesoGeneral, String procesoEspecifico, Throwable e) {
    super (58, procesoGeneral, procesoEspecifico, e, "Error al crear la base de datos >" + base);
    this.base = base;
  }
}

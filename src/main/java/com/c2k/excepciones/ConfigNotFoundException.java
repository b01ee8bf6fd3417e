/*
 * Reports a missing configuration file as code 11 along with its cause, and logs the message on
 * construction when critical logging is enabled.
 */
package com.c2k.excepciones;

public class ConfigNotFoundException extends C2kServerException {
  private static final long serialVersionUID = 1L;
  
  public ConfigNotFoundException (String procesoGeneral, String procesoEspecifico, Throwable e) {
    super (11, procesoGeneral, procesoEspecifico, e, "No se encontró el archivo de configuración");
  }
}

/*
 * Backup failure that holds a company name, a reference and a message. The message is logged on
 * construction when critical logging is enabled, and getMessage returns only the message.
 */
package com.c2k.excepciones;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;

public class RespaldoException extends Exception {

  private static final long serialVersionUID = 1L;

  String nombreEmpresa;
  String referencia;
  String mensaje;
  
  public RespaldoException (String nombreEmpresa, String referencia, String mensaje){
    this.nombreEmpresa = nombreEmpresa;
    this.referencia = referencia;
    this.mensaje = mensaje;
    escribirBitacora();
  }
  
  public RespaldoException (String nombreEmpresa, String referencia, int numExcepcion,
      String procesoGeneral, String procesoEspecifico, String mensaje) {
    this.nombreEmpresa = nombreEmpresa;
    this.referencia = referencia;
    // Builds the same prefix that server exceptions use: code 54, general A, specific B and text C
    // give "54; A; B; C".
    this.mensaje = numExcepcion + "; " + procesoGeneral + "; " +
        procesoEspecifico + "; " + mensaje;
    escribirBitacora();
    
  }
  
  @Override 
  public String getMessage(){
    return mensaje;
  }
  
  
  public void escribirBitacora() {
    if(Constantes.BITACORA_CRITICA){
      LoggerPrincipal.registrarInfo(RespaldoException.class, LoggerPrincipal.TipoLog.ERROR, mensaje);
    }
  }
}

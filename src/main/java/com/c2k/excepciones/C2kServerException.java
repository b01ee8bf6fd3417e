package com.c2k.excepciones;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The wrapped exception is kept only in tipoExcepcion and never handed to Exception, so getCause
 * stays null and getMessage builds the full text itself.
 */
public class C2kServerException extends Exception {

  private static final long serialVersionUID = 1L;
  private int numExcepcion=0;
  private String procesoGeneral="";
  private String procesoEspecifico;
  private Throwable tipoExcepcion;
  private String mensaje;
  
  /**
   * Metodo que regresa el numero de excepcion que ya se encuentra creado.
   * @return El número de excepcion
   */
  public int getNumExcepcion() {
    return numExcepcion;
  }
  
  /**
   * Metodo que asigna el número a la excepcion.
   * @param numExcepcion Número de excepcion
   */
  public void setNumExcepcion(int numExcepcion) {
    this.numExcepcion = numExcepcion;
  }
  
  /**
   * Metodo que regresa el proceso General fallido.
   * @return El proceso General fallido
   */
  public String getProcesoGeneral() {
    return procesoGeneral;
  }
  
  /**
   * Metodo que asigna el proceso general fallido.
   * @param procesoGeneral Indica el proceso General donde falló.
   */
  public void setProcesoGeneral(String procesoGeneral) {
    this.procesoGeneral = procesoGeneral;
  }
  
  /**
   * Metodo que regresa el proceso específico fallido.
   * @return El proceso específico fallido.
   */
  public String getProcesoEspecifico() {
    return procesoEspecifico;
  }
  
  /**
   * Metodo que asigna el proceso específico en que se produjo la falla.
   * @param procesoEspecifico indica el proceso específico donde falló.
   */
  public void setProcesoEspecifico(String procesoEspecifico) {
    this.procesoEspecifico = procesoEspecifico;
  }
  
  /**
   * Metodo que regresa la excepción que originó el error.
   * @return la excepcion generada
   */
  public Throwable getTipoExcepcion() {
    return tipoExcepcion;
  }
  
  /**
   * Metodo que asigna la excepción que originó el error.
   * @param tipoExcepcion La excepcion que se produjo al momento de tener la falla.
   */
  public void setTipoExcepcion(Throwable tipoExcepcion) {
    this.tipoExcepcion = tipoExcepcion;
  }
  
  
  /**
   * Metodo que genera el mensaje tipo, en donde se especifica el número de la excepcion, 
   * el tipo de proceso general, el proceso específico y el mensaje.
   */
  @Override
  public String getMessage()
  {
    // Output format: "num; general; specific; type; message (cause message)". For example, 11,
    // "Carga", "Leer" and an IOException saying "sin acceso" give "11; Carga; Leer; IOException;
    // No se encontró... (sin acceso)". A null field prints as "null".
    String mensajeRes=this.numExcepcion + "; " + this.procesoGeneral + "; " +
        this.procesoEspecifico + "; ";
    
    // IOException and SQLException must be tested before Exception, since both are subclasses of
    // it. With a null cause or a non-Exception Throwable, the type slot stays empty.
    if (tipoExcepcion instanceof java.io.IOException)
    {
      mensajeRes +=  "IOException";
    }
    else if (tipoExcepcion instanceof SQLException)
    {
      mensajeRes += "SQLException";
    }
    else if (tipoExcepcion instanceof Exception)
    {
      mensajeRes += "Exception";
    }

    mensajeRes += "; ";
    
    if (mensaje != null){
      // Line breaks and tabs become spaces and double quotes are dropped, so the message stays on
      // one line.
      mensajeRes += mensaje.replace("\n", " ").replace("\r", " ").replace("\t", " ").replace("\"", "");
    }
    else{
      mensajeRes +=  "No se tienen más detalles acerca de este error.";
    }
    
    if (tipoExcepcion!=null && tipoExcepcion.getMessage()!=null){
      mensajeRes += " (" + tipoExcepcion.getMessage().replace("\n", " ").replace("\r", " ")
          .replace("\t", " ").replace("\"", "") + ")";
    }
    return mensajeRes;
  }
  
  
  /**
   * Metodo constructor de clase en el que se asignan todos los valores para crear la excepción
   * automaticamente manejando la clave de la excepción, el proceso principal, el proceso especifico
   * y el mensaje.
   * @param numExcepcion El número de la excepcion que se está generando
   * @param procesoGeneral El tipo de proceso general donde se produjo el error
   * @param procesoEspecifico El proceso específico donde se produjo el error
   * @param tipoExcepcion La excepcion que se está generando.
   * @param mensaje El mensaje identificador de la excepción
   */
  public C2kServerException (int numExcepcion, String procesoGeneral, String procesoEspecifico, Throwable tipoExcepcion, String mensaje) {
    // Only this constructor writes to the log. The four-argument one does not.
    this.numExcepcion=numExcepcion;
    this.procesoGeneral=procesoGeneral;
    this.procesoEspecifico=procesoEspecifico;
    this.tipoExcepcion=tipoExcepcion;
    this.mensaje=mensaje;
    escribirBitacora();
  }
  
  /**
   * Constructor que crea el tipo de excepcion, tomando los parametros indicados
   * @param procesoGeneral proceso general
   * @param procesoEspecifico proceso especifico
   * @param tipoExcepcion tipo excepcion
   * @param mensaje mensaje del error
   */
  public C2kServerException (String procesoGeneral, String procesoEspecifico, Throwable tipoExcepcion, String mensaje){
    // The number is not given here. It is derived from the cause and stays 0 unless the cause is
    // an IOException or SQLException.
    this.procesoGeneral=procesoGeneral;
    this.procesoEspecifico=procesoEspecifico;
    this.tipoExcepcion=tipoExcepcion;
    this.mensaje=mensaje;
    asignaNumero();
  }
    
  /**
   * Metodo que asigna el número de excepcion dependiendo del tipo de 
   * la excepción que originó el error.
   */
  public void asignaNumero () {
    if(this.tipoExcepcion instanceof IOException){
      this.numExcepcion=81;
    }
    
    // The two types are unrelated, so at most one assignment applies. Other causes leave the
    // current number unchanged.
    if(this.tipoExcepcion instanceof SQLException){
      this.numExcepcion=54;
    }
  }
  
  /**
   * Metodo que escribe el mensaje registrado en la excepcion dentro de la bitacora 
   * general.
   */
  public void escribirBitacora() {
    // Logs only the raw mensaje, not the composed getMessage text, and only when BITACORA_CRITICA
    // is on.
    if(Constantes.BITACORA_CRITICA){
      LoggerPrincipal.registrarInfo(C2kServerException.class, LoggerPrincipal.TipoLog.ERROR,mensaje);
    }
  }
  
  
  
}

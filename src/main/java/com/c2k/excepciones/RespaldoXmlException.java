/*
 * Builds a backup-response XML document with an error number and text and an empty response
 * element, and returns it serialized as text.
 */
package com.c2k.excepciones;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.serilizacion.SerializacionXML;

import jakarta.xml.bind.JAXBException;

public class RespaldoXmlException {

  public String getError(String numero, String Error) {
    com.c2k.xml.respaldos.ObjectFactory of = new com.c2k.xml.respaldos.ObjectFactory();
    com.c2k.xml.respaldos.Respaldos2000 obj = of.createRespaldos2000();
    com.c2k.xml.respaldos.Respaldos2000.Error err = of.createRespaldos2000Error();
    com.c2k.xml.respaldos.Respaldos2000.Respuesta resp = of.createRespaldos2000Respuesta();
    err.setMensaje(Error);
    err.setNumero(numero);
    obj.setError(err);
    obj.setRespuesta(resp);
    System.out.println(obj);
    SerializacionXML serializacionXml = new SerializacionXML();
    String objRespuesta = "";
    try {
      objRespuesta = serializacionXml.getStringRespaldos(obj);
    } catch (JAXBException e) {
      // If serialization fails, objRespuesta keeps its empty default, so the method returns an
      // empty string. The failure is traced only when critical logging is on.
      if(Constantes.BITACORA_CRITICA){
        LoggerPrincipal.registrarTraza(RespaldoXmlException.class, LoggerPrincipal.TipoLog.ERROR
            ,"Error en el error", e);
      }
    }
    System.out.println(objRespuesta);
    // Line breaks become spaces so the returned XML fits on a single line.
    objRespuesta = objRespuesta.replace("\n", " ").replace("\r", " ");
    return objRespuesta;

  }

}

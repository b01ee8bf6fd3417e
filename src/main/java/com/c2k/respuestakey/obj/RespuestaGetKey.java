package com.c2k.respuestakey.obj;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Respuesta de la solicitud de una llave; el codigo solo la escribe completa.
 */
@XmlRootElement(name = "RespuestaGetKey")
public class RespuestaGetKey {
}

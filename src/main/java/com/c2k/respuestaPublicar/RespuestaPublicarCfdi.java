package com.c2k.respuestaPublicar;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Respuesta de una publicacion o consulta de saldos; el codigo solo la escribe completa.
 */
@XmlRootElement(name = "RespuestaPublicarCfdi")
public class RespuestaPublicarCfdi {
}

package com.c2k.cancelacion.objeto;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Respuesta de una cancelacion; el codigo solo la escribe completa.
 */
@XmlRootElement(name = "RespuestaCancelarCfdi")
public class RespuestaCancelarCfdi {
}

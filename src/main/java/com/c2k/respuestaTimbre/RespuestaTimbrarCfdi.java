package com.c2k.respuestaTimbre;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Respuesta de un timbrado; el codigo solo la escribe completa.
 */
@XmlRootElement(name = "RespuestaTimbrarCfdi")
public class RespuestaTimbrarCfdi {
}

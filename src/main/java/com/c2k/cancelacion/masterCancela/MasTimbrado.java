package com.c2k.cancelacion.masterCancela;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Documento de la solicitud de cancelacion; el codigo solo lo lee y lo escribe completo.
 */
@XmlRootElement(name = "MasTimbrado")
public class MasTimbrado {
}

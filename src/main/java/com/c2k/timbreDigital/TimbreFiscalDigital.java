package com.c2k.timbreDigital;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Complemento TimbreFiscalDigital del SAT; el codigo solo lo lee y lo escribe completo.
 */
@XmlRootElement(name = "TimbreFiscalDigital", namespace = "http://www.sat.gob.mx/TimbreFiscalDigital")
public class TimbreFiscalDigital {
}

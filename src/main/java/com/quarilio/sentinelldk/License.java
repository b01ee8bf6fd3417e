package com.quarilio.sentinelldk;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Raiz de una definicion de licencia; el codigo solo la escribe completa.
 */
@XmlRootElement(name = "license")
public class License {
}

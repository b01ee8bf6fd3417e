/*
 * Lets JAXB create Respaldos2000 and its nested Error and Respuesta types. Each method returns a
 * new, empty instance.
 */
package com.c2k.xml.respaldos;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for the Respaldos2000 types in this package.
 */
@XmlRegistry
public class ObjectFactory {

    public Respaldos2000 createRespaldos2000() {
        return new Respaldos2000();
    }

    public Respaldos2000.Error createRespaldos2000Error() {
        return new Respaldos2000.Error();
    }

    public Respaldos2000.Respuesta createRespaldos2000Respuesta() {
        return new Respaldos2000.Respuesta();
    }

}

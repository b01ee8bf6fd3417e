package com.c2k.excepciones;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for this package. Each factory method returns an empty instance whose references
 * are null, so callers must fill the required content before marshalling.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.c2k.excepciones
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link NUMEROEXCEPTION }
     * 
     */
    public NUMEROEXCEPTION createNUMEROEXCEPTION() {
        return new NUMEROEXCEPTION();
    }

    /**
     * Create an instance of {@link DESCRIPCIONEXCEPTION }
     * 
     */
    public DESCRIPCIONEXCEPTION createDESCRIPCIONEXCEPTION() {
        return new DESCRIPCIONEXCEPTION();
    }

    /**
     * Create an instance of {@link EXCEPTIONS }
     * 
     */
    public EXCEPTIONS createEXCEPTIONS() {
        return new EXCEPTIONS();
    }

    /**
     * Create an instance of {@link C2K }
     * 
     */
    public C2K createC2K() {
        return new C2K();
    }

}

package com.c2k.nube;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.c2k.nube package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived Java content interfaces and Java element interfaces
     * 
     */
    public ObjectFactory() {
    }

    /**
     * 
     * @return
     *     returns interface C2K
     */
    public C2K createC2K() {
        // JAXB finds the bound classes through this registry when the context is built from the
        // package. Each create method returns a fresh object whose fields are null, false or zero.
        return new C2K();
    }

    /**
     * 
     * @return
     *     returns interface C2K.DatosServidor
     */
    public C2K.DatosServidor createC2KDatosServidor() {
        return new C2K.DatosServidor();
    }

    /**
     * 
     * @return
     *     returns interface C2K.DatosUsuario
     */
    public C2K.DatosUsuario createC2KDatosUsuario() {
        return new C2K.DatosUsuario();
    }

    /**
     * 
     * @return
     *     returns interface C2K.Exception
     */
    public C2K.Exception createC2KException() {
        return new C2K.Exception();
    }

    /**
     * 
     * @return
     *     returns interface C2K.DatosServidor.Sistemas
     */
    public C2K.DatosServidor.Sistemas createC2KDatosServidorSistemas() {
        // The two nested Sistemas classes share a simple name, so their factory methods carry the
        // parent name to stay distinct.
        return new C2K.DatosServidor.Sistemas();
    }

    /**
     * 
     * @return
     *     returns interface C2K.DatosUsuario.Sistemas
     */
    public C2K.DatosUsuario.Sistemas createC2KDatosUsuarioSistemas() {
        return new C2K.DatosUsuario.Sistemas();
    }

}

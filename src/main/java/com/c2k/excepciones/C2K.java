package com.c2k.excepciones;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Clase Java para anonymous complex type.
 * 
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que
 * haya en esta clase.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}EXCEPTIONS"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"exceptions"})
@XmlRootElement(name = "C2K")
public class C2K {

    // Field access means JAXB reads and writes this field directly, bypassing the getter and
    // setter. Without a schema set on the unmarshaller, required is not checked, so a document
    // without EXCEPTIONS leaves it null.
    @XmlElement(name = "EXCEPTIONS", required = true)
    protected EXCEPTIONS exceptions;
    

    /**
     * Obtiene el valor de la propiedad exceptions.
     * 
     * @return possible object is
     *         {@link EXCEPTIONS }
     *         
     */
    public EXCEPTIONS getEXCEPTIONS() {
        // Null if EXCEPTIONS was absent or never set.
        return exceptions;
    }

    /**
     * Define el valor de la propiedad exceptions.
     * 
     * @param value
     *     allowed object is
     *     {@link EXCEPTIONS }
     *     
     */
    public void setEXCEPTIONS(EXCEPTIONS value) {
        this.exceptions = value;
    }

}

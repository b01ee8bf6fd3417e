package com.c2k.excepciones;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{}NUMEROEXCEPTION" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"numeroexception"})
@XmlRootElement(name = "EXCEPTIONS")
public class EXCEPTIONS {

    // Holds the entries in document order. Duplicate numbers are not rejected. Because
    // NUMEROEXCEPTION equality compares only the number, contains and indexOf match entries by
    // number. JAXB fills this field directly through field access.
    @XmlElement(name = "NUMEROEXCEPTION", required = true)
    protected List<NUMEROEXCEPTION> numeroexception;

    /**
     * Gets the value of the numeroexception property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the numeroexception property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getNUMEROEXCEPTION().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NUMEROEXCEPTION }
     * 
     * 
     */
    public List<NUMEROEXCEPTION> getNUMEROEXCEPTION() {
        // Created on first access, so this getter never returns null, even for an empty or new
        // object. The returned list is the one that gets marshalled, so additions made through it
        // appear in the output.
        if (numeroexception == null) {
            numeroexception = new ArrayList<>();
        }
        return this.numeroexception;
    }

}

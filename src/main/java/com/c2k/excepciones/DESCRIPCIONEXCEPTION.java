package com.c2k.excepciones;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DESCRIPCIONEXCEPTION complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DESCRIPCIONEXCEPTION">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="MENSAJEUSR" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="INFOTECNICO" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="GRUPOEXCEPTION" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "DESCRIPCIONEXCEPTION")
public class DESCRIPCIONEXCEPTION {

    /**
     * Element with three string attributes, nested inside NUMEROEXCEPTION. The XML attribute names
     * are uppercase while the fields are lowercase, and field access binds the fields directly.
     * The required flags only describe the schema: without schema validation an absent attribute
     * is not rejected, and its getter returns null. The setters are plain assignments with no
     * checks, and a null value is simply omitted from the marshalled XML.
     */
    @XmlAttribute(name = "MENSAJEUSR", required = true)
    protected String mensajeusr;
    @XmlAttribute(name = "INFOTECNICO", required = true)
    protected String infotecnico;
    @XmlAttribute(name = "GRUPOEXCEPTION", required = true)
    protected String grupoexception;

    /**
     * Gets the value of the mensajeusr property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMENSAJEUSR() {
        return mensajeusr;
    }

    /**
     * Sets the value of the mensajeusr property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMENSAJEUSR(String value) {
        this.mensajeusr = value;
    }

    /**
     * Gets the value of the infotecnico property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getINFOTECNICO() {
        return infotecnico;
    }

    /**
     * Sets the value of the infotecnico property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setINFOTECNICO(String value) {
        this.infotecnico = value;
    }

    /**
     * Gets the value of the grupoexception property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGRUPOEXCEPTION() {
        return grupoexception;
    }

    /**
     * Sets the value of the grupoexception property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGRUPOEXCEPTION(String value) {
        this.grupoexception = value;
    }

}

package com.c2k.excepciones;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NUMEROEXCEPTION complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="NUMEROEXCEPTION">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}DESCRIPCIONEXCEPTION"/>
 *       &lt;/sequence>
 *       &lt;attribute name="NUMERO" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"descripcionexception"})
@XmlRootElement(name = "NUMEROEXCEPTION")
public class NUMEROEXCEPTION {

    // The no-argument constructor is required by JAXB and used by ObjectFactory.
    public NUMEROEXCEPTION(){
    }
    
    // Leaves the description null until it is set.
    public NUMEROEXCEPTION(int numero){
      this.numero = numero;
    }
    
    @XmlElement(name = "DESCRIPCIONEXCEPTION", required = true)
    protected DESCRIPCIONEXCEPTION descripcionexception;
    // Field access binds this private field anyway. If the attribute is missing on unmarshal, the
    // value stays 0.
    @XmlAttribute(name = "NUMERO", required = true)
    private int numero;

    /**
     * Gets the value of the descripcionexception property.
     * 
     * @return
     *     possible object is
     *     {@link DESCRIPCIONEXCEPTION }
     *     
     */
    public DESCRIPCIONEXCEPTION getDESCRIPCIONEXCEPTION() {
        return descripcionexception;
    }

    /**
     * Sets the value of the descripcionexception property.
     * 
     * @param value
     *     allowed object is
     *     {@link DESCRIPCIONEXCEPTION }
     *     
     */
    public void setDESCRIPCIONEXCEPTION(DESCRIPCIONEXCEPTION value) {
        this.descripcionexception = value;
    }

    /**
     * Gets the value of the numero property.
     * 
     */
    public int getNUMERO() {
      return numero;
    }

    /**
     * Sets the value of the numero property.
     * 
     */
    public void setNUMERO(int value) {
        this.numero = value;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Both branches of the conditional give numero, so the hash is the number itself. For
        // example, 54 hashes to 54, matching equals.
        hash += (numero != 0 ? numero : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof NUMEROEXCEPTION)) {
            return false;
        }
        NUMEROEXCEPTION other = (NUMEROEXCEPTION) object;
        // Only the number is compared and the description is ignored. With an int field this
        // reduces to plain equality: 0 and 0 are equal, 0 and 5 are not, and 5 and 5 are equal.
        if ((this.numero == 0 && other.numero != 0) || (this.numero != 0 && this.numero != other.numero)) {
            return false;
        }
        return true;
    }

}

package com.c2k.c2v;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>Clase Java para anonymous complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}haspscope"/>
 *         &lt;element ref="{}c2v"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "haspscope",
    "c2V"
})
@XmlRootElement(name = "hasp_info")
public class HaspInfo {

    // With FIELD access, JAXB reads and writes these fields directly, not through the getters.
    // Without a schema, required is not enforced on unmarshal, and an absent element leaves the
    // field null.
    @XmlElement(required = true)
    protected Haspscope haspscope;
    // The XML name is "c2v", but propOrder refers to the field name c2V; renaming the field means
    // changing propOrder as well. It is typed Object, so callers must check the runtime type
    // before casting.
    @XmlElement(name = "c2v", required = true)
    protected Object c2V;

    /**
     * Obtiene el valor de la propiedad haspscope.
     * 
     * @return
     *     possible object is
     *     {@link Haspscope }
     *     
     */
    public Haspscope getHaspscope() {
        // Null when the document had no haspscope element.
        return haspscope;
    }

    /**
     * Define el valor de la propiedad haspscope.
     * 
     * @param value
     *     allowed object is
     *     {@link Haspscope }
     *     
     */
    public void setHaspscope(Haspscope value) {
        this.haspscope = value;
    }

    /**
     * Obtiene el valor de la propiedad c2V.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getC2V() {
        // May be null when the c2v element was absent.
        return c2V;
    }

    /**
     * Define el valor de la propiedad c2V.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setC2V(Object value) {
        this.c2V = value;
    }


    /**
     * <p>Clase Java para anonymous complex type.
     * 
     * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}hasp"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "hasp"
    })
    public static class Haspscope {

        // Haspscope binds a single hasp child; it is static so it can be created without a
        // HaspInfo, as ObjectFactory does.
        @XmlElement(required = true)
        protected Hasp hasp;

        /**
         * Obtiene el valor de la propiedad hasp.
         * 
         * @return
         *     possible object is
         *     {@link Hasp }
         *     
         */
        public Hasp getHasp() {
            // Null when the hasp element was missing.
            return hasp;
        }

        /**
         * Define el valor de la propiedad hasp.
         * 
         * @param value
         *     allowed object is
         *     {@link Hasp }
         *     
         */
        public void setHasp(Hasp value) {
            this.hasp = value;
        }


        /**
         * <p>Clase Java para anonymous complex type.
         * 
         * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{}vendor"/>
         *       &lt;/sequence>
         *       &lt;attribute ref="{}id use="required""/>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "vendor"
        })
        public static class Hasp {

            // vendor is the only child element of hasp; the id is an attribute on hasp itself.
            @XmlElement(required = true)
            protected Vendor vendor;
            // BigInteger lets ids beyond the long range unmarshal without overflow; null when the
            // attribute is absent.
            @XmlAttribute(name = "id", required = true)
            protected BigInteger id;

            /**
             * Obtiene el valor de la propiedad vendor.
             * 
             * @return
             *     possible object is
             *     {@link Vendor }
             *     
             */
            public Vendor getVendor() {
                return vendor;
            }

            /**
             * Define el valor de la propiedad vendor.
             * 
             * @param value
             *     allowed object is
             *     {@link Vendor }
             *     
             */
            public void setVendor(Vendor value) {
                this.vendor = value;
            }

            /**
             * Obtiene el valor de la propiedad id.
             * 
             * @return
             *     possible object is
             *     {@link BigInteger }
             *     
             */
            public BigInteger getId() {
                // Null if the id attribute was not present.
                return id;
            }

            /**
             * Define el valor de la propiedad id.
             * 
             * @param value
             *     allowed object is
             *     {@link BigInteger }
             *     
             */
            public void setId(BigInteger value) {
                this.id = value;
            }


            /**
             * <p>Clase Java para anonymous complex type.
             * 
             * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute ref="{}id use="required""/>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Vendor {

                /**
                 * Vendor binds only its id attribute; any child content of vendor is not mapped.
                 */
                @XmlAttribute(name = "id", required = true)
                protected BigInteger id;

                /**
                 * Obtiene el valor de la propiedad id.
                 * 
                 * @return
                 *     possible object is
                 *     {@link BigInteger }
                 *     
                 */
                public BigInteger getId() {
                    // Null if the vendor id attribute was not present.
                    return id;
                }

                /**
                 * Define el valor de la propiedad id.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link BigInteger }
                 *     
                 */
                public void setId(BigInteger value) {
                    this.id = value;
                }

            }

        }

    }

}

package com.c2k.alias;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The root element is listaaliases and holds one aliases element. With FIELD access JAXB binds the
 * fields directly, so renaming an unannotated field changes its XML name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "aliases"
})
@XmlRootElement(name = "listaaliases")
public class Listaaliases {

    // Callers in this package dereference aliases directly, so the element must be present in any
    // file that is read.
    @XmlElement(required = true)
    protected Listaaliases.Aliases aliases;
    
    /**
     * Obtiene el valor de la propiedad aliases.
     * 
     * @return
     *     possible object is
     *     {@link Listaaliases.Aliases }
     *     
     */
    public Listaaliases.Aliases getAliases() {
        return aliases;
    }

    /**
     * Define el valor de la propiedad aliases.
     * 
     * @param value
     *     allowed object is
     *     {@link Listaaliases.Aliases }
     *     
     */
    public void setAliases(Listaaliases.Aliases value) {
        this.aliases = value;
    }


    // tipo is written as an attribute. Each entry is a repeated alias child element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "alias"
    })
    public static class Aliases {

        // This field has no annotation, so with FIELD access its element name defaults to the
        // field name "alias".
        protected List<Listaaliases.Aliases.Alias> alias;
        @XmlAttribute(name = "tipo")
        protected String tipo;


        // The list is created on first use and is never null. Callers add and remove through this
        // live list, and that is how their changes reach the serializer.
        public List<Listaaliases.Aliases.Alias> getAlias() {
            if (alias == null) {
                alias = new ArrayList<Listaaliases.Aliases.Alias>();
            }
            return this.alias;
        }

        /**
         * Obtiene el valor de la propiedad tipo.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTipo() {
            return tipo;
        }

        /**
         * Define el valor de la propiedad tipo.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTipo(String value) {
            this.tipo = value;
        }


        // Example: <alias nombre="x" descripcion="y" sistema="z">text</alias>. The text is held in
        // value and the rest are attributes.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class Alias {

            // A class with @XmlValue may have only attribute fields besides it. Adding an element
            // field here makes the JAXB context fail to build.
            @XmlValue
            protected String value;
            // borrarNodoAlias matches on this attribute with a case-sensitive equals.
            @XmlAttribute(name = "nombre")
            protected String nombre;
            @XmlAttribute(name = "descripcion")
            protected String descripcion;
            @XmlAttribute(name = "sistema")
            protected String sistema;

            /**
             * Obtiene el valor de la propiedad value.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getValue() {
                return value;
            }

            /**
             * Define el valor de la propiedad value.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Obtiene el valor de la propiedad nombre.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getNombre() {
                return nombre;
            }

            /**
             * Define el valor de la propiedad nombre.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setNombre(String value) {
                this.nombre = value;
            }

            /**
             * Obtiene el valor de la propiedad descripcion.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getDescripcion() {
                return descripcion;
            }

            /**
             * Define el valor de la propiedad descripcion.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setDescripcion(String value) {
                this.descripcion = value;
            }

            /**
             * Obtiene el valor de la propiedad sistema.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getSistema() {
                return sistema;
            }

            /**
             * Define el valor de la propiedad sistema.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setSistema(String value) {
                this.sistema = value;
            }

        }

    }

}

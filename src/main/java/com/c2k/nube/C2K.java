package com.c2k.nube;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Clase Java para anonymous complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence minOccurs="0">
 *         &lt;element ref="{}DatosUsuario" maxOccurs="unbounded"/>
 *         &lt;element ref="{}Exception"/>
 *         &lt;element ref="{}DatosServidor" maxOccurs="unbounded"/>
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
    "datosUsuario",
    "exception",
    "datosServidor"
})
@XmlRootElement(name = "c2k")
public class C2K {

    // Root element c2k. Its whole sequence is optional, so an empty <c2k/> unmarshals with both
    // lists null and exception null. Fields are bound directly because of FIELD access. propOrder
    // names these fields, so renaming a field without changing propOrder makes JAXB context
    // creation fail. propOrder also fixes the output order: users, then the exception, then
    // servers.
    @XmlElement(name = "DatosUsuario")
    protected List<DatosUsuario> datosUsuario;
    // This is the nested C2K.Exception, not java.lang.Exception. Inside C2K and its nested types
    // the simple name Exception always means the nested class, so code here that needs the
    // standard one must write java.lang.Exception. A null value writes no Exception element.
    @XmlElement(name = "Exception")
    protected Exception exception;
    // Repeated DatosServidor elements are kept in document order. The list follows the same lazy
    // rule as datosUsuario.
    @XmlElement(name = "DatosServidor")
    protected List<DatosServidor> datosServidor;

    /**
     * Gets the value of the datosUsuario property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the datosUsuario property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDatosUsuario().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DatosUsuario }
     * 
     * 
     */
    public List<DatosUsuario> getDatosUsuario() {
        // JAXB leaves the field null when no DatosUsuario element was read, so the list is created
        // on first access. Callers therefore never get null. An empty list marshals to no elements
        // at all.
        if (datosUsuario == null) {
            datosUsuario = new ArrayList<DatosUsuario>();
        }
        // After creation the same list instance is returned on every call, so additions through
        // one reference show through any other.
        return this.datosUsuario;
    }

    /**
     * Obtiene el valor de la propiedad exception.
     * 
     * @return
     *     possible object is
     *     {@link Exception }
     *     
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Define el valor de la propiedad exception.
     * 
     * @param value
     *     allowed object is
     *     {@link Exception }
     *     
     */
    public void setException(Exception value) {
        // Passing null drops the Exception element from the next marshalled output. No other field
        // is touched, so user and server lists can be sent alongside an exception.
        this.exception = value;
    }

    /**
     * Gets the value of the datosServidor property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the datosServidor property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDatosServidor().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DatosServidor }
     * 
     * 
     */
    public List<DatosServidor> getDatosServidor() {
        // Created on first access as in getDatosUsuario, so the result is never null.
        if (datosServidor == null) {
            datosServidor = new ArrayList<DatosServidor>();
        }
        return this.datosServidor;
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
     *         &lt;element ref="{}Ip_publica"/>
     *         &lt;element ref="{}Usuario"/>
     *         &lt;element ref="{}Password"/>
     *         &lt;element ref="{}Alias_Servidor"/>
     *         &lt;element ref="{}Sistemas"/>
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
        "ipPublica",
        "usuario",
        "password",
        "aliasServidor",
        "sistemas"
    })
    public static class DatosServidor {

        // One server entry. required=true on these four elements only shapes generated schemas and
        // validation when a schema is set on the unmarshaller. Without one, a missing element just
        // leaves its field null. Element names are matched exactly, including case and
        // underscores, e.g. Ip_publica and Alias_Servidor.
        @XmlElement(name = "Ip_publica", required = true)
        protected String ipPublica;
        @XmlElement(name = "Usuario", required = true)
        protected String usuario;
        @XmlElement(name = "Password", required = true)
        protected String password;
        @XmlElement(name = "Alias_Servidor", required = true)
        protected String aliasServidor;
        // Optional here, unlike in DatosUsuario. An entry without Sistemas unmarshals with null
        // here, so check before reading its values.
        @XmlElement(name = "Sistemas")
        protected Sistemas sistemas;

        /**
         * Obtiene el valor de la propiedad ipPublica.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIpPublica() {
            return ipPublica;
        }

        /**
         * Define el valor de la propiedad ipPublica.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIpPublica(String value) {
            this.ipPublica = value;
        }

        /**
         * Obtiene el valor de la propiedad usuario.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getUsuario() {
            return usuario;
        }

        /**
         * Define el valor de la propiedad usuario.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setUsuario(String value) {
            this.usuario = value;
        }

        /**
         * Obtiene el valor de la propiedad password.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPassword() {
            return password;
        }

        /**
         * Define el valor de la propiedad password.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPassword(String value) {
            this.password = value;
        }

        /**
         * Obtiene el valor de la propiedad aliasServidor.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getAliasServidor() {
            return aliasServidor;
        }

        /**
         * Define el valor de la propiedad aliasServidor.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setAliasServidor(String value) {
            this.aliasServidor = value;
        }

        /**
         * Obtiene el valor de la propiedad sistemas.
         * 
         * @return
         *     possible object is
         *     {@link Sistemas }
         *     
         */
        public Sistemas getSistemas() {
            return sistemas;
        }

        /**
         * Define el valor de la propiedad sistemas.
         * 
         * @param value
         *     allowed object is
         *     {@link Sistemas }
         *     
         */
        public void setSistemas(Sistemas value) {
            this.sistemas = value;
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
         *       &lt;sequence maxOccurs="unbounded">
         *         &lt;element ref="{}CFW" minOccurs="0"/>
         *         &lt;element ref="{}A2" minOccurs="0"/>
         *         &lt;element ref="{}BNW" minOccurs="0"/>
         *         &lt;element ref="{}ACF" minOccurs="0"/>
         *         &lt;element ref="{}CRM" minOccurs="0"/>
         *         &lt;element ref="{}CHW" minOccurs="0"/>
         *         &lt;element ref="{}LO" minOccurs="0"/>
         *         &lt;element ref="{}NMW" minOccurs="0"/>
         *         &lt;element ref="{}PVW" minOccurs="0"/>
         *         &lt;element ref="{}PR" minOccurs="0"/>
         *         &lt;element ref="{}FE2" minOccurs="0"/>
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
            "cfw",
            "a2",
            "bnw",
            "acf",
            "crm",
            "chw",
            "lo",
            "nmw",
            "pvw",
            "pr",
            "fe2"
        })
        public static class Sistemas {

            // This is a separate type from C2K.DatosUsuario.Sistemas despite the identical shape.
            // Objects of one cannot be assigned to the other, and a new element has to be added to
            // both if both are to carry it. Every value is an optional string: an absent element
            // reads as null, and a null field is left out when marshalled. Accessors use the
            // upper-case element names, e.g. getCFW, while propOrder must list the lower-case
            // field names.
            @XmlElement(name = "CFW")
            protected String cfw;
            @XmlElement(name = "A2")
            protected String a2;
            @XmlElement(name = "BNW")
            protected String bnw;
            @XmlElement(name = "ACF")
            protected String acf;
            @XmlElement(name = "CRM")
            protected String crm;
            @XmlElement(name = "CHW")
            protected String chw;
            @XmlElement(name = "LO")
            protected String lo;
            @XmlElement(name = "NMW")
            protected String nmw;
            @XmlElement(name = "PVW")
            protected String pvw;
            @XmlElement(name = "PR")
            protected String pr;
            @XmlElement(name = "FE2")
            protected String fe2;

            /**
             * Obtiene el valor de la propiedad cfw.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getCFW() {
                // The value is returned as read, without trimming, so whitespace inside the CFW
                // element is kept.
                return cfw;
            }

            /**
             * Define el valor de la propiedad cfw.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setCFW(String value) {
                this.cfw = value;
            }

            /**
             * Obtiene el valor de la propiedad a2.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getA2() {
                return a2;
            }

            /**
             * Define el valor de la propiedad a2.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setA2(String value) {
                this.a2 = value;
            }

            /**
             * Obtiene el valor de la propiedad bnw.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getBNW() {
                return bnw;
            }

            /**
             * Define el valor de la propiedad bnw.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setBNW(String value) {
                this.bnw = value;
            }

            /**
             * Obtiene el valor de la propiedad acf.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getACF() {
                return acf;
            }

            /**
             * Define el valor de la propiedad acf.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setACF(String value) {
                this.acf = value;
            }

            /**
             * Obtiene el valor de la propiedad crm.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getCRM() {
                return crm;
            }

            /**
             * Define el valor de la propiedad crm.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setCRM(String value) {
                this.crm = value;
            }

            /**
             * Obtiene el valor de la propiedad chw.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getCHW() {
                return chw;
            }

            /**
             * Define el valor de la propiedad chw.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setCHW(String value) {
                this.chw = value;
            }

            /**
             * Obtiene el valor de la propiedad lo.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getLO() {
                return lo;
            }

            /**
             * Define el valor de la propiedad lo.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setLO(String value) {
                this.lo = value;
            }

            /**
             * Obtiene el valor de la propiedad nmw.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getNMW() {
                return nmw;
            }

            /**
             * Define el valor de la propiedad nmw.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setNMW(String value) {
                this.nmw = value;
            }

            /**
             * Obtiene el valor de la propiedad pvw.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPVW() {
                return pvw;
            }

            /**
             * Define el valor de la propiedad pvw.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPVW(String value) {
                this.pvw = value;
            }

            /**
             * Obtiene el valor de la propiedad pr.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPR() {
                return pr;
            }

            /**
             * Define el valor de la propiedad pr.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPR(String value) {
                this.pr = value;
            }

            /**
             * Obtiene el valor de la propiedad fe2.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getFE2() {
                return fe2;
            }

            /**
             * Define el valor de la propiedad fe2.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setFE2(String value) {
                this.fe2 = value;
            }

        }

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
     *         &lt;element ref="{}Usuario"/>
     *         &lt;element ref="{}Password"/>
     *         &lt;element ref="{}Nombre"/>
     *         &lt;element ref="{}Mail"/>
     *         &lt;element ref="{}Departamento"/>
     *         &lt;element ref="{}Descripcion"/>
     *         &lt;element ref="{}Activo"/>
     *         &lt;element ref="{}Sistemas"/>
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
        "usuario",
        "password",
        "nombre",
        "mail",
        "departamento",
        "descripcion",
        "activo",
        "sistemas"
    })
    public static class DatosUsuario {

        // One user entry. Output order follows propOrder, from Usuario through Sistemas. As with
        // DatosServidor, required only matters for schemas and schema validation, so any of these
        // fields may still be null after unmarshalling.
        @XmlElement(name = "Usuario", required = true)
        protected String usuario;
        @XmlElement(name = "Password", required = true)
        protected String password;
        @XmlElement(name = "Nombre", required = true)
        protected String nombre;
        @XmlElement(name = "Mail", required = true)
        protected String mail;
        @XmlElement(name = "Departamento", required = true)
        protected String departamento;
        @XmlElement(name = "Descripcion", required = true)
        protected String descripcion;
        // This is a primitive, so a missing Activo element unmarshals as false and cannot be told
        // apart from an explicit false. The element is always written on marshal, never omitted.
        // Text follows xsd:boolean, so true, false, 1 and 0 are all accepted.
        @XmlElement(name = "Activo")
        protected boolean activo;
        // Required here, unlike in DatosServidor. It is still null if the element is missing and
        // no schema validation runs.
        @XmlElement(name = "Sistemas", required = true)
        protected Sistemas sistemas;

        /**
         * Obtiene el valor de la propiedad usuario.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getUsuario() {
            return usuario;
        }

        /**
         * Define el valor de la propiedad usuario.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setUsuario(String value) {
            this.usuario = value;
        }

        /**
         * Obtiene el valor de la propiedad password.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPassword() {
            return password;
        }

        /**
         * Define el valor de la propiedad password.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPassword(String value) {
            this.password = value;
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
         * Obtiene el valor de la propiedad mail.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMail() {
            return mail;
        }

        /**
         * Define el valor de la propiedad mail.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMail(String value) {
            this.mail = value;
        }

        /**
         * Obtiene el valor de la propiedad departamento.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDepartamento() {
            return departamento;
        }

        /**
         * Define el valor de la propiedad departamento.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDepartamento(String value) {
            this.departamento = value;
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
         * Obtiene el valor de la propiedad activo.
         * 
         */
        public boolean isActivo() {
            // Returns false both for an explicit false and for an absent Activo element.
            return activo;
        }

        /**
         * Define el valor de la propiedad activo.
         * 
         */
        public void setActivo(boolean value) {
            this.activo = value;
        }

        /**
         * Obtiene el valor de la propiedad sistemas.
         * 
         * @return
         *     possible object is
         *     {@link Sistemas }
         *     
         */
        public Sistemas getSistemas() {
            return sistemas;
        }

        /**
         * Define el valor de la propiedad sistemas.
         * 
         * @param value
         *     allowed object is
         *     {@link Sistemas }
         *     
         */
        public void setSistemas(Sistemas value) {
            this.sistemas = value;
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
         *       &lt;sequence maxOccurs="unbounded">
         *         &lt;element ref="{}CFW" minOccurs="0"/>
         *         &lt;element ref="{}A2" minOccurs="0"/>
         *         &lt;element ref="{}BNW" minOccurs="0"/>
         *         &lt;element ref="{}ACF" minOccurs="0"/>
         *         &lt;element ref="{}CRM" minOccurs="0"/>
         *         &lt;element ref="{}CHW" minOccurs="0"/>
         *         &lt;element ref="{}LO" minOccurs="0"/>
         *         &lt;element ref="{}NMW" minOccurs="0"/>
         *         &lt;element ref="{}PVW" minOccurs="0"/>
         *         &lt;element ref="{}PR" minOccurs="0"/>
         *         &lt;element ref="{}FE2" minOccurs="0"/>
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
            "cfw",
            "a2",
            "bnw",
            "acf",
            "crm",
            "chw",
            "lo",
            "nmw",
            "pvw",
            "pr",
            "fe2"
        })
        public static class Sistemas {

            // Mirror of C2K.DatosServidor.Sistemas. Keep the two field lists and their propOrder
            // entries in step when either one changes.
            @XmlElement(name = "CFW")
            protected String cfw;
            @XmlElement(name = "A2")
            protected String a2;
            @XmlElement(name = "BNW")
            protected String bnw;
            @XmlElement(name = "ACF")
            protected String acf;
            @XmlElement(name = "CRM")
            protected String crm;
            @XmlElement(name = "CHW")
            protected String chw;
            @XmlElement(name = "LO")
            protected String lo;
            @XmlElement(name = "NMW")
            protected String nmw;
            @XmlElement(name = "PVW")
            protected String pvw;
            @XmlElement(name = "PR")
            protected String pr;
            @XmlElement(name = "FE2")
            protected String fe2;

            /**
             * Obtiene el valor de la propiedad cfw.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getCFW() {
                return cfw;
            }

            /**
             * Define el valor de la propiedad cfw.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setCFW(String value) {
                this.cfw = value;
            }

            /**
             * Obtiene el valor de la propiedad a2.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getA2() {
                return a2;
            }

            /**
             * Define el valor de la propiedad a2.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setA2(String value) {
                this.a2 = value;
            }

            /**
             * Obtiene el valor de la propiedad bnw.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getBNW() {
                return bnw;
            }

            /**
             * Define el valor de la propiedad bnw.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setBNW(String value) {
                this.bnw = value;
            }

            /**
             * Obtiene el valor de la propiedad acf.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getACF() {
                return acf;
            }

            /**
             * Define el valor de la propiedad acf.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setACF(String value) {
                this.acf = value;
            }

            /**
             * Obtiene el valor de la propiedad crm.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getCRM() {
                return crm;
            }

            /**
             * Define el valor de la propiedad crm.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setCRM(String value) {
                this.crm = value;
            }

            /**
             * Obtiene el valor de la propiedad chw.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getCHW() {
                return chw;
            }

            /**
             * Define el valor de la propiedad chw.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setCHW(String value) {
                this.chw = value;
            }

            /**
             * Obtiene el valor de la propiedad lo.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getLO() {
                return lo;
            }

            /**
             * Define el valor de la propiedad lo.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setLO(String value) {
                this.lo = value;
            }

            /**
             * Obtiene el valor de la propiedad nmw.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getNMW() {
                return nmw;
            }

            /**
             * Define el valor de la propiedad nmw.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setNMW(String value) {
                this.nmw = value;
            }

            /**
             * Obtiene el valor de la propiedad pvw.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPVW() {
                return pvw;
            }

            /**
             * Define el valor de la propiedad pvw.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPVW(String value) {
                this.pvw = value;
            }

            /**
             * Obtiene el valor de la propiedad pr.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPR() {
                return pr;
            }

            /**
             * Define el valor de la propiedad pr.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPR(String value) {
                this.pr = value;
            }

            /**
             * Obtiene el valor de la propiedad fe2.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getFE2() {
                return fe2;
            }

            /**
             * Define el valor de la propiedad fe2.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setFE2(String value) {
                this.fe2 = value;
            }

        }

    }


    /**
     * <p>Clase Java para anonymous complex type.
     * 
     * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *       &lt;attribute ref="{}numero use="required""/>
     *       &lt;attribute ref="{}mensaje use="required""/>
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Exception {

        /**
         * Bound to attributes, not child elements, e.g. <Exception numero="7" mensaje="..."/>. A
         * missing numero reads as 0, so 0 cannot be told apart from absent. Text content inside
         * the element is not bound to any field.
         */
        @XmlAttribute(name = "numero", required = true)
        protected int numero;
        /**
         * A null mensaje leaves the attribute out on marshal, even though it is marked required.
         */
        @XmlAttribute(name = "mensaje", required = true)
        protected String mensaje;

        /**
         * Obtiene el valor de la propiedad numero.
         * 
         */
        public int getNumero() {
            return numero;
        }

        /**
         * Define el valor de la propiedad numero.
         * 
         */
        public void setNumero(int value) {
            // Any int is accepted. No range check is made before it is written as the numero
            // attribute.
            this.numero = value;
        }

        /**
         * Obtiene el valor de la propiedad mensaje.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMensaje() {
            return mensaje;
        }

        /**
         * Define el valor de la propiedad mensaje.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMensaje(String value) {
            this.mensaje = value;
        }

    }

}

package com.c2k.xml.respaldos;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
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
 * El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 *
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Error" type="{}Error"/&gt;
 *         &lt;element name="Respuesta" type="{}Respuesta" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "error",
    "respuesta"
})
@XmlRootElement(name = "Respaldos2000")
public class Respaldos2000 {

  // JAXB does not enforce required on unmarshal unless a Schema is set, so a document without
  // Error still yields null here. propOrder writes Error before Respuesta, matching the schema
  // sequence.
  @XmlElement(name = "Error", required = true)
  protected Respaldos2000.Error error;
  // Optional (minOccurs 0), so this stays null when the document has no Respuesta element.
  @XmlElement(name = "Respuesta")
  protected Respaldos2000.Respuesta respuesta;

  /**
   * Obtiene el valor de la propiedad error.
   *
   * @return possible object is {@link Error }
   *
   */
  public Respaldos2000.Error getError() {
    return error;
  }

  /**
   * Define el valor de la propiedad error.
   *
   * @param value allowed object is {@link Error }
   *
   */
  public void setError(Respaldos2000.Error value) {
    this.error = value;
  }
  
  /**
   * Obtiene el valor de la propiedad respuesta.
   *
   * @return possible object is {@link Respuesta }
   *
   */
  public Respaldos2000.Respuesta getRespuesta() {
    return respuesta;
  }

  /**
   * Define el valor de la propiedad respuesta.
   *
   * @param value allowed object is {@link Respuesta }
   *
   */
  public void setRespuesta(Respaldos2000.Respuesta value) {
    this.respuesta = value;
  }

  /**
   * <p>
   * Clase Java para anonymous complex type.
   *
   * <p>
   * El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
   *
   * <pre>
   * &lt;complexType&gt;
   *   &lt;complexContent&gt;
   *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
   *       &lt;attribute name="Numero" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" /&gt;
   *       &lt;attribute name="Mensaje" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
   *     &lt;/restriction&gt;
   *   &lt;/complexContent&gt;
   * &lt;/complexType&gt;
   * </pre>
   *
   *
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class Error {

    /**
     * The schema types Numero as decimal, but it is held as raw text. No numeric check or parse
     * happens here, so callers must parse it.
     */
    @XmlAttribute(name = "Numero", required = true)
    protected String numero;
    /**
     * Required like Numero, but only enforced when validating against a schema.
     */
    @XmlAttribute(name = "Mensaje", required = true)
    protected String mensaje;

    /**
     * Obtiene el valor de la propiedad numero.
     *
     * @return possible object is {@link String }
     *
     */
    public String getNumero() {
      return numero;
    }

    /**
     * Define el valor de la propiedad numero.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setNumero(String value) {
      this.numero = value;
    }

    /**
     * Obtiene el valor de la propiedad mensaje.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMensaje() {
      return mensaje;
    }

    /**
     * Define el valor de la propiedad mensaje.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMensaje(String value) {
      this.mensaje = value;
    }

  }

  /**
   * <p>
   * Clase Java para anonymous complex type.
   *
   * <p>
   * El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
   *
   * <pre>
   * &lt;complexType&gt;
   *   &lt;complexContent&gt;
   *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
   *       &lt;sequence&gt;
   *         &lt;element ref="{}Lista"/&gt;
   *       &lt;/sequence&gt;
   *       &lt;attribute name="PaginaActual" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" /&gt;
   *       &lt;attribute name="NombreCarpeta" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
   *     &lt;/restriction&gt;
   *   &lt;/complexContent&gt;
   * &lt;/complexType&gt;
   * </pre>
   *
   *
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {
      "lista"
  })
  public static class Respuesta {

    // getLista returns null when the Lista element is absent. Unlike the list getters inside
    // Lista, nothing is created lazily.
    @XmlElement(name = "Lista")
    protected Respaldos2000.Respuesta.Lista lista;
    // Also decimal in the schema and kept as text, so compare or compute with it only after
    // parsing.
    @XmlAttribute(name = "PaginaActual", required = true)
    protected String paginaActual;
    // Required per the schema. It is held as text and stays null when absent and unvalidated.
    @XmlAttribute(name = "NombreCarpeta", required = true)
    protected String nombreCarpeta;

    /**
     * Obtiene el valor de la propiedad lista.
     *
     * @return possible object is {@link Lista }
     *
     */
    public Respaldos2000.Respuesta.Lista getLista() {
      return lista;
    }

    /**
     * Define el valor de la propiedad lista.
     *
     * @param value allowed object is {@link Lista }
     *
     */
    public void setLista(Respaldos2000.Respuesta.Lista value) {
      this.lista = value;
    }

    /**
     * Obtiene el valor de la propiedad paginaActual.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPaginaActual() {
      return paginaActual;
    }

    /**
     * Define el valor de la propiedad paginaActual.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPaginaActual(String value) {
      this.paginaActual = value;
    }

    /**
     * Obtiene el valor de la propiedad nombreCarpeta.
     *
     * @return possible object is {@link String }
     *
     */
    public String getNombreCarpeta() {
      return nombreCarpeta;
    }

    /**
     * Define el valor de la propiedad nombreCarpeta.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setNombreCarpeta(String value) {
      this.nombreCarpeta = value;
    }

    /**
     * <p>
     * Clase Java para anonymous complex type.
     *
     * <p>
     * El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
     *
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element ref="{}Carpeta" maxOccurs="unbounded" minOccurs="0"/&gt;
     *         &lt;element ref="{}Archivo" maxOccurs="unbounded" minOccurs="0"/&gt;
     *       &lt;/sequence&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "carpeta",
        "archivo"
    })
    public static class Lista {

      // These lists use the package's Carpeta and Archivo classes, so a Carpeta entry can itself
      // hold folders and files. propOrder writes every Carpeta before any Archivo, as the schema
      // sequence requires.
      @XmlElement(name = "Carpeta")
      protected List<Carpeta> carpeta;
      @XmlElement(name = "Archivo")
      protected List<Archivo> archivo;

      /**
       * Gets the value of the carpeta property.
       *
       * <p>
       * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
       * <CODE>set</CODE> method for the carpeta property.
       *
       * <p>
       * For example, to add a new item, do as follows:
       *
       * <pre>
       * getCarpeta().add(newItem);
       * </pre>
       *
       *
       * <p>
       * Objects of the following type(s) are allowed in the list {@link Carpeta }
       *
       *
       */
      public List<Carpeta> getCarpeta() {
        // Same lazy creation as Carpeta.getCarpeta: the field stays null until this first call,
        // then keeps an empty list, so the getter never returns null.
        if (carpeta == null) {
          carpeta = new ArrayList<Carpeta>();
        }
        return this.carpeta;
      }

      /**
       * Gets the value of the archivo property.
       *
       * <p>
       * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
       * <CODE>set</CODE> method for the archivo property.
       *
       * <p>
       * For example, to add a new item, do as follows:
       *
       * <pre>
       * getArchivo().add(newItem);
       * </pre>
       *
       *
       * <p>
       * Objects of the following type(s) are allowed in the list {@link Archivo }
       *
       *
       */
      public List<Archivo> getArchivo() {
        // Same lazy creation for archivo.
        if (archivo == null) {
          archivo = new ArrayList<Archivo>();
        }
        return this.archivo;
      }

    }

  }

}

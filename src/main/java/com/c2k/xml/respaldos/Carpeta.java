package com.c2k.xml.respaldos;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Representa una Carpeta dentro del catálogo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "carpeta",
    "archivo"
})
@XmlRootElement(name = "Carpeta")
public class Carpeta {

  // Holds nested folders of this same class, so the tree can be any depth. Per propOrder, all
  // Carpeta children are written before any Archivo children.
  @XmlElement(name = "Carpeta")
  protected List<Carpeta> carpeta;
  @XmlElement(name = "Archivo")
  protected List<Archivo> archivo;
  @XmlAttribute(name = "nombre", required = true)
  protected String nombre;
  // The optional attributes empresa through aliasbd1 stay null when absent.
  @XmlAttribute(name = "empresa")
  protected String empresa;
  @XmlAttribute(name = "referencia")
  protected String referencia;
  // Integer rather than int, so an absent ejercicio attribute stays null instead of becoming 0.
  @XmlAttribute(name = "ejercicio")
  protected Integer ejercicio;
  @XmlAttribute(name = "aliasbd0")
  protected String aliasbd0;
  @XmlAttribute(name = "aliasbd1")
  protected String aliasbd1;
  // Primitive, so an absent attribute reads as false.
  @XmlAttribute(name = "borrado", required = true)
  protected boolean borrado;

  /**
   * Carpeta.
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
    // The field stays null until the first call. After that an empty list is kept, so this getter
    // never returns null.
    if (carpeta == null) {
      carpeta = new ArrayList<Carpeta>();
    }
    return this.carpeta;
  }

  /**
   * Archivo.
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
    // Same lazy creation as getCarpeta.
    if (archivo == null) {
      archivo = new ArrayList<Archivo>();
    }
    return this.archivo;
  }

  /**
   * Obtiene el valor de la propiedad nombre.
   *
   * @return possible object is {@link String }
   *
   */
  public String getNombre() {
    return nombre;
  }

  /**
   * Define el valor de la propiedad nombre.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setNombre(String value) {
    this.nombre = value;
  }

  /**
   * Obtiene el valor de la propiedad empresa.
   *
   * @return possible object is {@link String }
   *
   */
  public String getEmpresa() {
    return empresa;
  }

  /**
   * Define el valor de la propiedad empresa.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setEmpresa(String value) {
    this.empresa = value;
  }

  /**
   * Obtiene el valor de la propiedad referencia.
   *
   * @return possible object is {@link String }
   *
   */
  public String getReferencia() {
    return referencia;
  }

  /**
   * Define el valor de la propiedad referencia.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setReferencia(String value) {
    this.referencia = value;
  }

  /**
   * Obtiene el valor de la propiedad aliasbd0.
   *
   * @return possible object is {@link String }
   *
   */
  public String getAliasbd0() {
    return aliasbd0;
  }

  /**
   * Define el valor de la propiedad aliasbd0.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setAliasbd0(String value) {
    this.aliasbd0 = value;
  }

  /**
   * Obtiene el valor de la propiedad aliasbd1.
   *
   * @return possible object is {@link String }
   *
   */
  public String getAliasbd1() {
    return aliasbd1;
  }

  /**
   * Define el valor de la propiedad aliasbd1.
   *
   * @param value allowed object is {@link String }
   *
   */
  public void setAliasbd1(String value) {
    this.aliasbd1 = value;
  }

  /**
   * Obtiene el valor de la propiedad ejercicio.
   *
   * @return possible object is {@link Integer }
   *
   */
  public Integer getEjercicio() {
    return ejercicio;
  }

  /**
   * Define el valor de la propiedad ejercicio.
   *
   * @param value allowed object is {@link Integer }
   *
   */
  public void setEjercicio(Integer value) {
    this.ejercicio = value;
  }  
  
  /**
   * Obtiene el valor de la propiedad borrado.
   *
   */
  public boolean isBorrado() {
    return borrado;
  }

  /**
   * Define el valor de la propiedad borrado.
   *
   */
  public void setBorrado(boolean value) {
    this.borrado = value;
  }

  // Reads the archivo field directly, so printing does not create an empty list, and a null field
  // prints as 0. Only nombre, empresa, aliasbd1 and the file count are shown.
  @Override
  public String toString() {
    return "Carpeta [nombre=" + nombre + ", empresa=" + empresa + ", aliasbd1=" + aliasbd1 + ", archivos=" + (archivo != null ? archivo.size() : "0") + "]";
  }

}

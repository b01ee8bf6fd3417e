package com.c2k.xml.respaldos;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Representa un Archivo dentro del catálogo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Archivo")
public class Archivo {

  /**
   * FIELD access makes JAXB read and write these fields directly, so code added to the setters
   * does not run while unmarshalling.
   */
  @XmlAttribute(name = "nombre", required = true)
  protected String nombre;
  /**
   * Kept as text, not a number, so callers must parse it themselves.
   */
  @XmlAttribute(name = "largoBytes", required = true)
  protected String largoBytes;
  /**
   * Kept as raw text. No date parsing or format check happens here.
   */
  @XmlAttribute(name = "fechaHora", required = true)
  protected String fechaHora;
  /**
   * A primitive, so an absent attribute leaves 0, the same as an explicit indice="0".
   */
  @XmlAttribute(name = "indice", required = true)
  protected int indice;
  /**
   * The adapter trims the value and collapses inner whitespace runs to one space, so " a  b "
   * reads as "a b".
   */
  @XmlAttribute(name = "tipoRespaldo", required = true)
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  protected String tipoRespaldo;
  /**
   * An absent attribute leaves false, the same as an explicit false.
   */
  @XmlAttribute(name = "borrado", required = true)
  protected boolean borrado;

  /**
   * Obtiene el valor de la propiedad nombre.
   *
   * @return possible object is
   * {@link String }
   *
   */
  public String getNombre() {
    return nombre;
  }

  /**
   * Define el valor de la propiedad nombre.
   *
   * @param value allowed object is
   * {@link String }
   *
   */
  public void setNombre(String value) {
    this.nombre = value;
  }

  /**
   * Obtiene el valor de la propiedad largoBytes.
   *
   * @return possible object is
   * {@link String }
   *
   */
  public String getLargoBytes() {
    return largoBytes;
  }

  /**
   * Define el valor de la propiedad largoBytes.
   *
   * @param value allowed object is
   * {@link String }
   *
   */
  public void setLargoBytes(String value) {
    this.largoBytes = value;
  }

  /**
   * Obtiene el valor de la propiedad fechaHora.
   *
   * @return possible object is
   * {@link String }
   *
   */
  public String getFechaHora() {
    return fechaHora;
  }

  /**
   * Define el valor de la propiedad fechaHora.
   *
   * @param value allowed object is
   * {@link String }
   *
   */
  public void setFechaHora(String value) {
    this.fechaHora = value;
  }
  
  /**
   * Obtiene el valor de la propiedad indice.
   * 
   */
  public int getIndice() {
    return indice;
  }

  /**
   * Define el valor de la propiedad indice.
   * 
   */
  public void setIndice(int value) {
    this.indice = value;
  }  
  
  /**
   * Obtiene el valor de la propiedad tipoRespaldo.
   *
   * @return possible object is
   * {@link String }
   *
   */
  public String getTipoRespaldo() {
    return tipoRespaldo;
  }

  /**
   * Define el valor de la propiedad tipoRespaldo.
   *
   * @param value allowed object is
   * {@link String }
   *
   */
  public void setTipoRespaldo(String value) {
    this.tipoRespaldo = value;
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

  /**
   * borrado is not included in this text.
   */
  @Override
  public String toString() {
    return "Archivo [nombre=" + nombre + ", bytes=" + largoBytes + ", f.Hora=" + fechaHora + ", i=" + indice + ", tipoR=" + tipoRespaldo + "]";
  }

}

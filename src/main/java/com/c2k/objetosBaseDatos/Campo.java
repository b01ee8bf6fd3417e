package com.c2k.objetosBaseDatos;

import java.util.Objects;

/**
 * Columna de una tabla (o parametro de un procedimiento). tipo es el nombre del tipo de Firebird
 * como lo espera ColumnaDestinoFactory (CHAR, VARCHAR, INTEGER, NUMERIC, BLOB SUB_TYPE 1...);
 * tamanno es el largo en caracteres de CHAR/VARCHAR y, en NUMERIC/DECIMAL, la escala en negativo
 * (-2 es NUMERIC (15, 2)) o la precision cuando no hay escala.
 */
public class Campo {
    private String nombre;
    private String tipo;
    private int tamanno;
    private int decimales;
    private boolean calculado;
    private String calculo;
    private String dominio;
    private String valorDefault;
    private boolean notNulo;
    private int posicion;

    public Campo() {
    }

    public Campo(String nombre, String tipo, int tamanno, boolean calculado) {
        this.nombre = nombre;
        this.tipo = tipo;
        this.tamanno = tamanno;
        this.calculado = calculado;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getTamanno() {
        return tamanno;
    }

    public void setTamanno(int tamanno) {
        this.tamanno = tamanno;
    }

    public void setDecimales(int decimales) {
        this.decimales = decimales;
    }

    public boolean isCalculado() {
        return calculado;
    }

    public String getCalculo() {
        return calculo;
    }

    public String getDominio() {
        return dominio;
    }

    public String getValorDefault() {
        return valorDefault;
    }

    public boolean isnotNulo() {
        return notNulo;
    }

    /**
     * Posicion de la columna en la tabla, desde 0.
     */
    public int getPosicion() {
        return posicion;
    }

    /**
     * Dos campos son iguales si tienen el mismo nombre y el mismo tipo.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Campo)) {
            return false;
        }
        Campo other = (Campo) object;
        return Objects.equals(nombre, other.nombre) && Objects.equals(tipo, other.tipo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nombre, tipo);
    }
}

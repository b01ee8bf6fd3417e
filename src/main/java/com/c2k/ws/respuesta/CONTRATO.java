/*
 * Holds one contract record as plain fields with accessors and no logic; its SISTEMAS list nests
 * SISTEMA entries, each carrying its own USUARIOS list, and RESPUESTA embeds a CONTRATO.
 */
package com.c2k.ws.respuesta;

import java.util.List;

public class CONTRATO {
    /**
     * A primitive int, so it reads 0, never null, until set; idContrato behaves the same way.
     */
    private int usuarios;
    private String modulos;
    private int idContrato;
    private String serieSiguiente;
    private String vigencia;
    private String tipoLicencia;
    /**
     * The setter keeps the caller's list reference and the getter returns that same reference, so
     * edits made through either side show here; null until set.
     */
    private List<SISTEMA> SISTEMAS;
    private String serie;

    public int getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(int usuarios) {
        this.usuarios = usuarios;
    }

    public String getModulos() {
        return modulos;
    }

    public void setModulos(String modulos) {
        this.modulos = modulos;
    }

    public int getIdContrato() {
        return idContrato;
    }

    public void setIdContrato(int idContrato) {
        this.idContrato = idContrato;
    }

    public String getSerieSiguiente() {
        return serieSiguiente;
    }

    public void setSerieSiguiente(String serieSiguiente) {
        this.serieSiguiente = serieSiguiente;
    }

    public String getVigencia() {
        return vigencia;
    }

    public void setVigencia(String vigencia) {
        this.vigencia = vigencia;
    }

    public String getTipoLicencia() {
        return tipoLicencia;
    }

    public void setTipoLicencia(String tipoLicencia) {
        this.tipoLicencia = tipoLicencia;
    }

    public List<SISTEMA> getSISTEMAS() {
        return SISTEMAS;
    }

    public void setSISTEMAS(List<SISTEMA> SISTEMAS) {
        this.SISTEMAS = SISTEMAS;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }
}

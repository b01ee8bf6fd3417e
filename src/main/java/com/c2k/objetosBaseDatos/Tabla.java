/*
 * Describes a table by its name, its Campo columns and its ordered primary-key column names.
 * Equality and hashing use the name alone.
 */
package com.c2k.objetosBaseDatos;

import java.util.ArrayList;
import java.util.List;

public class Tabla {
    private String tblNombre;
    private List<Campo> campos = new ArrayList<>();
    /**
     * Order matters: crearTriggerCambios logs only element 0 as the key field.
     */
    private List<String> llavePrimaria=new ArrayList<>();

    public Tabla() {
    }
    
    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public Tabla(String tblNombre, List<Campo> campos) {
        this.tblNombre = tblNombre;
        this.campos = campos;
    }
    
    public Tabla(String tblNombre) {
        this.tblNombre = tblNombre;
    }
    
    public String getTblNombre() {
        return tblNombre;
    }

    public void setTblNombre(String tblNombre) {
        this.tblNombre = tblNombre;
    }

    public List<Campo> getCampos() {
        return campos;
    }

    public void setCampos(List<Campo> campos) {
        this.campos = campos;
    }

    public List<String> getLlavePrimaria() {
        return llavePrimaria;
    }

    public void setLlavePrimaria(List<String> llavePrimaria) {
        this.llavePrimaria = llavePrimaria;
    }

    
    
    /**
     * Built from the name only, to match equals. Two Tabla objects with the same name but
     * different columns count as equal, so a HashSet keeps only the first one added.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (tblNombre != null ? tblNombre.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Tabla)) {
            return false;
        }
        Tabla other = (Tabla) object;
        // Two objects with null names are equal. A null name never equals a non-null one.
        if ((this.tblNombre == null && other.tblNombre != null) || (this.tblNombre != null && !this.tblNombre.equals(other.tblNombre))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Tabla[ tblNombre=" + tblNombre + " ]";
    }
    
}

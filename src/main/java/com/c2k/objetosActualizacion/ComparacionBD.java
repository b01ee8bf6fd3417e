/*
 * Compares two lists of names and collects what exists only in the target (to delete) and only in
 * the source (new).
 */
package com.c2k.objetosActualizacion;

import java.util.ArrayList;
import java.util.List;

public class ComparacionBD {
	
	/**
	 * These lists are never cleared, so calling compararTotalObj again adds to the results of
	 * earlier calls.
	 */
	List<String> nuevas = new ArrayList<String>();
	List<String> borrar = new ArrayList<String>();
	private boolean cambios = false;
	
	/**
	 * Example: fuente [A,B] and objetivo [B,C] give borrar [C], nuevas [A] and cambios=true. A
	 * duplicated name that is missing is added once for each time it appears. contains is a linear
	 * search, so the cost grows with the product of the list sizes.
	 */
	public void compararTotalObj(final List<String> todasFuente, final List<String> todasObjetivo) {
		for (int i = 0; i < todasObjetivo.size(); i++) {
        	if (!todasFuente.contains(todasObjetivo.get(i))) {
        		borrar.add(todasObjetivo.get(i));
        		cambios = true;
        	}
        }
        for (int i = 0; i < todasFuente.size(); i++) {
        	if (!todasObjetivo.contains(todasFuente.get(i))) {
        		nuevas.add(todasFuente.get(i));
        		cambios = true;
        	}
        } 
	}

	public List<String> getNuevas() {
		return nuevas;
	}


	public List<String> getBorrar() {
		return borrar;
	}


	public boolean isCambios() {
		return cambios;
	}

	public void setCambios(boolean cambios) {
		this.cambios = cambios;
	}
}

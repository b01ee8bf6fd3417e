package com.c2k.creacionBD;

/**
 * Holds one column's name with its original and target type and size. cambio marks whether they
 * differ.
 */
public class ColumnaActualizada {
	/**
	 * cambio is package-private, so classes in the same package can set it without the setter. The
	 * sizes start at 0 and the types at null until they are set.
	 */
	boolean cambio;
	private String nombre;
	private int tamannoOriginal;
	private String tipoOriginal;
	private int tamannoDestino;
	private String tipoDestino;
	/**
	 * @return the cambio
	 */
	public boolean isCambio() {
		return cambio;
	}
	/**
	 * @param cambio the cambio to set
	 */
	public void setCambio(boolean cambio) {
		this.cambio = cambio;
	}
	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}
	/**
	 * @param nombre the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	/**
	 * @return the tamannoOriginal
	 */
	public int getTamannoOriginal() {
		return tamannoOriginal;
	}
	/**
	 * @param tamannoOriginal the tamannoOriginal to set
	 */
	public void setTamannoOriginal(int tamannoOriginal) {
		this.tamannoOriginal = tamannoOriginal;
	}
	/**
	 * @return the tipoOriginal
	 */
	public String getTipoOriginal() {
		return tipoOriginal;
	}
	/**
	 * @param tipoOriginal the tipoOriginal to set
	 */
	public void setTipoOriginal(String tipoOriginal) {
		this.tipoOriginal = tipoOriginal;
	}
	/**
	 * @return the tamannoDestino
	 */
	public int getTamannoDestino() {
		return tamannoDestino;
	}
	/**
	 * @param tamannoDestino the tamannoDestino to set
	 */
	public void setTamannoDestino(int tamannoDestino) {
		this.tamannoDestino = tamannoDestino;
	}
	/**
	 * @return the tipoDestino
	 */
	public String getTipoDestino() {
		return tipoDestino;
	}
	/**
	 * @param tipoDestino the tipoDestino to set
	 */
	public void setTipoDestino(String tipoDestino) {
		this.tipoDestino = tipoDestino;
	}
	
	
}

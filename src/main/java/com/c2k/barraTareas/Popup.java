/*
 * Tray context menu whose items are public fields so other code can reach them; the constructor
 * adds info, reiniciar and salir, in that order.
 */
package com.c2k.barraTareas;

import java.awt.MenuItem;
import java.awt.PopupMenu;

public class Popup extends PopupMenu{
	private static final long serialVersionUID = 1L;
	public MenuItem salir = new MenuItem("Cerrar S.D.");
	public MenuItem conectar = new MenuItem("Conectar");
	public MenuItem reiniciar = new MenuItem("Reiniciar...");
	public MenuItem info = new MenuItem("Información");
	public MenuItem configura = new MenuItem("Configurar");
	
	public Popup() {
		add(info);
		add(reiniciar);
		add(salir);
	}

}

/*
 * Puts an icon in the desktop system tray, with a tooltip and the Popup menu, and shows an info
 * balloon when the icon is activated. When the platform has no system tray, only an error line is
 * printed and all three public fields stay null, so callers must check them before use.
 */
package com.c2k.barraTareas;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public class IconoBarraTareas {
	public  TrayIcon trayIcon;
	public  ImageIcon im;
	public  Popup popup;
	
	
	public IconoBarraTareas(){
		// Comprobamos si el SystemTray es soportado
		if (SystemTray.isSupported()) {

			SystemTray tray = SystemTray.getSystemTray();
			// Cargamos la imagen para el icono
			im = new ImageIcon("Imagenes\\C2000.png");
			popup = new Popup();
			trayIcon = new TrayIcon(im.getImage(), "Servidor de Datos (SD) activo\nVersión: 3.4.0.0 NC: 231020", popup);
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The balloon text is chosen from the current tooltip text, so code that
					// changes the tooltip also changes which message appears.
					if (trayIcon.getToolTip().contains("Activo"))
						trayIcon.displayMessage("Servidor de Datos (SD) activo\nVersión: 3.4.0.0 NC: 231020", "Ejecutandose ......",
								TrayIcon.MessageType.INFO);
					else
						trayIcon.displayMessage("Servidor de Datos", "No Ejecutandose ......",
								TrayIcon.MessageType.INFO);

				}
			};

			trayIcon.setImageAutoSize(true);
			trayIcon.addActionListener(actionListener);

			try {
				// If adding fails, the trace is printed and the constructor still returns, leaving
				// an icon that was built but not shown.
				tray.add(trayIcon);
			} catch (AWTException ex) {
				ex.printStackTrace();

			}
		} else {
			System.err.println("No soporta TrayIcon.");

		}
	}
}

package com.c2k.servidor.solicitudes;

public class Envio {		//clase Envio que guarda el contenido de un buffer y el tamaño.
	public byte[] contenido;
	public int tamanio;
	
	public Envio(byte[] contenido, int tamanio){
		this.contenido = new byte [tamanio];
		System.arraycopy(contenido, 0, this.contenido, 0, tamanio);
		this.tamanio = tamanio;
	}
}

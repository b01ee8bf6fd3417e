/*
 * Converts text to and from Base64, using the platform default charset both ways.
 */
package com.c2k.herramientas;

import java.util.Base64;

public class DecBaseSC {

	public String desencriptar (String texto) {	
		return new String(Base64.getDecoder().decode(texto));	
	}
	
	public String encriptar (String texto) {
		return new String(Base64.getEncoder().encode(texto.getBytes()));
	}
	
}

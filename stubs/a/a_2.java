package a;

import exceptiones.ExceptionPocoEsperada;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in (stubs/) del cifrador de la biblioteca del fabricante, que no se puede obtener. Es un
 * cifrado propio, pequeño y reversible: cada byte UTF-8 del texto se combina (XOR) con una llave
 * que depende de su posicion y el resultado va en Base64. No reproduce el formato del fabricante.
 * a(texto, true) cifra y a(texto, false) descifra.
 */
public class a_2 {

	private static final byte[] LLAVE = "ServidorDeDatos".getBytes(StandardCharsets.UTF_8);

	public String a(String texto, boolean cifrar) throws ExceptionPocoEsperada {
		if (texto == null) {
			throw new ExceptionPocoEsperada("No hay texto que transformar");
		}
		byte[] datos;
		try {
			datos = cifrar ? texto.getBytes(StandardCharsets.UTF_8) : Base64.getDecoder().decode(texto);
		} catch (IllegalArgumentException e) {
			throw new ExceptionPocoEsperada("El texto no esta cifrado: " + e.getMessage());
		}
		for (int i = 0; i < datos.length; i++) {
			datos[i] ^= (byte) (LLAVE[i % LLAVE.length] + i);
		}
		return cifrar ? Base64.getEncoder().encodeToString(datos) : new String(datos, StandardCharsets.UTF_8);
	}
}

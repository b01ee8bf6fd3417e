package a;

import exceptiones.ExceptionPocoEsperada;

/**
 * Stand-in (stubs/) del otro nombre del cifrador de la biblioteca del fabricante: el mismo cifrado
 * que a_2, de modo que lo que uno cifra el otro lo descifra.
 */
public class Cifrador {

	public String transformar(String texto, boolean cifrar) throws ExceptionPocoEsperada {
		return new a_2().a(texto, cifrar);
	}
}

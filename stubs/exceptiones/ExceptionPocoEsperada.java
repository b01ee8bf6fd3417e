package exceptiones;

/**
 * Stand-in (stubs/): excepcion de la biblioteca de cifrado del fabricante, que no se puede obtener.
 * La lanza a.a_2 cuando un texto no se puede cifrar o descifrar.
 */
public class ExceptionPocoEsperada extends Exception {

	private static final long serialVersionUID = 1L;

	public ExceptionPocoEsperada(String mensaje) {
		super(mensaje);
	}
}

package mx.com.c2k.ws.soap.respaldos;

/**
 * Stand-in (stubs/): puerto del servicio web de respaldos en la nube del fabricante, con las
 * operaciones que llama el servidor. La implementacion es RespaldosService.SinContrato.
 */
public interface Respaldos {

	String respaldar(String usuario, String contrasenia, String host, String mac, String equipo, String sistema,
			String nombre, String info, String tipo, byte[] archivo, String paginado, String fecha, String metodo);

	String borrar(String usuario, String contrasenia, String host, String mac, String equipo, String xml,
			String param1, String param2);

	String listar(String usuario, String contrasenia, String host, String mac, String equipo, String path,
			String param1, String param2);

	String listarRepositorios(String usuario, String contrasenia, String host, String mac, String equipo,
			String param1, String param2);

	byte[] descargar(String usuario, String contrasenia, String host, String mac, String equipo, String path,
			String pagina, String tamanio, String param1, String param2);

	String consultar(String usuario, String contrasenia, String host, String mac, String consulta, String equipo,
			String sistema);
}

package mx.com.c2k.ws.soap.servicios;

/**
 * Stand-in (stubs/): puerto del servicio web de servicios administrados del fabricante, con la
 * operacion que llama el servidor. La implementacion es ServiciosAdministradosService.SinContrato.
 */
public interface ServiciosAdministrados {

	String consultaIAM(String usuario, String contrasenia, String idCt, String sistema, String param1,
			String param2, String param3, String param4);
}

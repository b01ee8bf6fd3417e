package mx.com.c2k.ws.soap.servicios;

/**
 * Stand-in (stubs/) del cliente del servicio web de servicios administrados del fabricante
 * (contrato y credenciales de la nube), que no se puede obtener ni se reconstruye. consultaIAM
 * responde como a un cliente sin contrato: un RespuestaWS en JSON con ERROR.error en true.
 */
public class ServiciosAdministradosService {

	static final String SIN_CONTRATO = "{\"RESPUESTA\":null,\"ERROR\":{\"noError\":100,"
			+ "\"mensaje\":\"No cuenta con un contrato vigente de Respaldos en la Nube\",\"error\":true}}";

	public ServiciosAdministrados getServiciosAdministradosPort() {
		return new SinContrato();
	}

	static class SinContrato implements ServiciosAdministrados {

		@Override
		public String consultaIAM(String usuario, String contrasenia, String idCt, String sistema, String param1,
				String param2, String param3, String param4) {
			return SIN_CONTRATO;
		}
	}
}

package mx.com.c2k.ws.soap.respaldos;

/**
 * Stand-in (stubs/) del cliente del servicio web de respaldos en la nube del fabricante (contratos,
 * espacio y almacenamiento), que no se puede obtener ni se reconstruye. Responde a todo como el
 * servicio responde a un cliente sin contrato: un Respaldos2000 cuyo Error trae Numero distinto de
 * cero y un Mensaje, con su Respuesta vacia como las respuestas de error del propio servidor
 * (RespaldoXmlException); descargar no da bytes. No guarda nada.
 */
public class RespaldosService {

	static final String SIN_CONTRATO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<Respaldos2000><Error Numero=\"100\" Mensaje=\"No cuenta con un contrato vigente de Respaldos en la Nube\"/>"
			+ "<Respuesta/></Respaldos2000>";

	public Respaldos getRespaldosPort() {
		return new SinContrato();
	}

	static class SinContrato implements Respaldos {

		@Override
		public String respaldar(String usuario, String contrasenia, String host, String mac, String equipo,
				String sistema, String nombre, String info, String tipo, byte[] archivo, String paginado, String fecha,
				String metodo) {
			return SIN_CONTRATO;
		}

		@Override
		public String borrar(String usuario, String contrasenia, String host, String mac, String equipo, String xml,
				String param1, String param2) {
			return SIN_CONTRATO;
		}

		@Override
		public String listar(String usuario, String contrasenia, String host, String mac, String equipo, String path,
				String param1, String param2) {
			return SIN_CONTRATO;
		}

		@Override
		public String listarRepositorios(String usuario, String contrasenia, String host, String mac, String equipo,
				String param1, String param2) {
			return SIN_CONTRATO;
		}

		@Override
		public byte[] descargar(String usuario, String contrasenia, String host, String mac, String equipo,
				String path, String pagina, String tamanio, String param1, String param2) {
			return new byte[0];
		}

		@Override
		public String consultar(String usuario, String contrasenia, String host, String mac, String consulta,
				String equipo, String sistema) {
			return SIN_CONTRATO;
		}
	}
}

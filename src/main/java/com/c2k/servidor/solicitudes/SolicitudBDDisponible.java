/*
 * Answers two availability queries about a database: whether ManagerBDExclusiva reports it free,
 * and how many other sessions are attached. The second query parses a pipe-delimited connection
 * request and gets the engine version through SolicitudVersionEmp before it opens a Consultas
 * session. It then replies "1|" when no other session exists, or "0|count|message" otherwise.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.Consultas;
import com.c2k.creacionBD.ManagerBDExclusiva;
import com.c2k.excepciones.CadenaRecibidaException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.sd.domain.PeticionSD;

public class SolicitudBDDisponible {

	/**
	 * Verifica la disponibilidad de la base de datos.
	 * @param cadenaRecibida Datos necesarios para identificar la base de datos.
	 * @return Cadena con la respuesta.
	 */
	public String disponibilidadBD(String cadenaRecibida ){
		//TODO verificar extraccion de nombre completo.
		String nombrebd = cadenaRecibida;

		// The whole received string is passed unchanged as the database name.
		if(ManagerBDExclusiva.getSingletonObject().bdDisponible(nombrebd)){
			return "1|";
		}
		return "0|";
	}

	/**
	 * @param strPeticion Cadena con los datos de la petici&oacute;n para consultar la base de datos.
	 */
	public String usuariosConectadosBD(String strPeticion){
		String respuestaError, respuestaExito = "1|";
		String[] parametros = strPeticion.split("\\|");
		int numeroParametros = parametros.length;
		int usuarios = 0;

		DatosConexionDB bdData = new DatosConexionDB();
		String mensaje = "";

		// Fewer than five fields (user, password, host, port, database) yields "0||" plus the
		// CadenaRecibidaException message, with the count field left empty.
		if (numeroParametros < 5) {
			try {
				throw new CadenaRecibidaException("SolicitudBDDisponible", "usuariosConectadosBD");
			} catch (CadenaRecibidaException e) {
				e.printStackTrace();
				return "0||" + e.getMessage();
			}			
		}

		PeticionSD datosPeticion = new PeticionSD();

		// A blank database name leaves bdData as a freshly built, unpopulated object, and that
		// object still goes to the version lookup.
		if(parametros[4].length()<=0||parametros[4].trim().isEmpty()) {
			//Se valida si se contiene en la peticion el nombre de la base de datos.	
		}else{
			System.out.println("*" + parametros[4]+ "*");
			bdData = new DatosConexionDB();
			bdData.setUsuario(parametros[0]);
			bdData.setPasswd(parametros[1]);
			bdData.setHost(parametros[2]);
			bdData.setPuerto(parametros[3]);
			bdData.setBase(parametros[4]);
		}

		SolicitudVersionEmp solicitud = new SolicitudVersionEmp();
		String respuestaVersion = solicitud.obtenerVersionBD(bdData, false);

		// A version reply starting with "1" carries the version in its second field; any other
		// reply goes back to the caller unchanged.
		if (respuestaVersion.startsWith("1")) {
			String [] paramRespuesta = respuestaVersion.split("\\|");			
			datosPeticion.setVersionFb(paramRespuesta[1]);
		} else {
			return respuestaVersion;
		}

		bdData.setVersionFb(datosPeticion.getVersionFb());
		Consultas consulta = new Consultas(bdData);

		try {
			consulta.abrirConexion();
			int conectados = consulta.usuariosConectados();
			// The count includes this method's own connection, so only values above 1 mean other
			// users; 3 gives "0|2|... tiene 2 conexiones activas." and 2 gives the singular
			// "conexion activa".
			if(conectados > 1){
				String terminacionEs = "";
				String terminacionS = "";
				if(conectados > 2){
					terminacionEs = "es";
					terminacionS = "s";
				}
				mensaje = "La base de datos " + bdData.getBase() + " tiene " + (conectados-1) + " conexion" + terminacionEs + " activa" + terminacionS + ".";
				if(Constantes.BITACORA_CRITICA){
					LoggerPrincipal.registrarInfo(SolicitudBDDisponible.class, LoggerPrincipal.TipoLog.WARNING, mensaje);
				}
				usuarios = conectados-1;
				return respuestaError = "0|" + usuarios + "|" + mensaje;
			}
			else{
				return respuestaExito;
			}
		} catch (ExceptionDB e) {
			respuestaError = "0||" +  "SolicitudBDDisponible; usuariosConectadosBD; Ocurri\u00f3 un error al consultar la disponibilidad de la base de datos. " + e.getMessage();
			return respuestaError;
		} finally {
			// Closes the session on every path, including the returns inside the try.
			consulta.cierraConsulta();
			consulta = null;
		}
	}
}

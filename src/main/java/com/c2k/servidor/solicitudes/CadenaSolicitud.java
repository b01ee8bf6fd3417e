package com.c2k.servidor.solicitudes;

import com.c2k.conexion.DatosConexionDB;
import com.c2k.excepciones.C2kServerException;
import com.c2k.sd.domain.PeticionSD;

public class CadenaSolicitud{
	private String host;
	private String puerto;
	private String usuario;
	private String contrasena;
	private String sistema;
	
	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the puerto
	 */
	public String getPuerto() {
		return puerto;
	}

	/**
	 * @param puerto the puerto to set
	 */
	public void setPuerto(String puerto) {
		this.puerto = puerto;
	}

	/**
	 * @return the usuario
	 */
	public String getUsuario() {
		return usuario;
	}

	/**
	 * @param usuario the usuario to set
	 */
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	/**
	 * @return the contrasena
	 */
	public String getContrasena() {
		return contrasena;
	}

	/**
	 * @param contrasena the contrasena to set
	 */
	public void setContrasena(String contrasena) {
		this.contrasena = contrasena;
	}

	/**
	 * @return the sistema
	 */
	public String getSistema() {
		return sistema;
	}

	/**
	 * @param sistema the sistema to set
	 */
	public void setSistema(String sistema) {
		this.sistema = sistema;
	}

	/**
	 * Obtiene los parametros para conectarse a la base de datos aportados en la cadena recibida, 
	 * sintaxis de la cadena:
	 * usuario|contraseña|host|puerto|aliasbd|
	 * @param cadenaRecibida
	 * @return DatosConexionDB
	 */
	 public static DatosConexionDB analizaSolicitud(String cadenaRecibida)throws C2kServerException{
		try {
			
			String campos[] = cadenaRecibida.split("\\|");
			DatosConexionDB conexionBD0 = new DatosConexionDB();
			
			if(campos.length <= 4){
				throw new C2kServerException(61, "CadenaSolicitud", "analizaSolicitud", 
						new ArrayIndexOutOfBoundsException(),"La cadena enviada es incorrecta");
			}
			
			conexionBD0.setUsuario(campos[0]);//usuario
			conexionBD0.setPasswd(campos[1]);//passwd
			conexionBD0.setHost(campos[2]);//host 
			conexionBD0.setPuerto(campos[3]);//puerto
			conexionBD0.setBase(campos[4]);//base
			
			return conexionBD0;
		} catch (ArrayIndexOutOfBoundsException ex) 	{
			throw new C2kServerException(61, "CadenaSolicitud", "analizaSolicitud", ex,"La cadena enviada es incorrecta");
		}
	}
	 
	 /**
		 * Asigna los parametros para conectarse a la base de datos aportados en la peticion:
		 * usuario, contraseña, host, puerto y alias de la base de datos.
		 * @param solicitud
		 * @return DatosConexionDB
		 */
		 public static DatosConexionDB asingaDatosConexion(PeticionSD solicitud)throws C2kServerException{
			try {
				DatosConexionDB conexionBD0 = new DatosConexionDB();
				if(solicitud.getUsuario() == null || solicitud.getContrasena() == null || 
						solicitud.getHost() == null || solicitud.getPuerto() == null ||
						solicitud.getAliasBaseDatos() == null){
					throw new C2kServerException(61, "CadenaSolicitud", "analizaSolicitud", 
							new ArrayIndexOutOfBoundsException(),"Faltan parámetros para realizar la tarea solicitada.");
				}
				
					
				conexionBD0.setUsuario(solicitud.getUsuario());
				conexionBD0.setPasswd(solicitud.getContrasena());
				conexionBD0.setHost(solicitud.getHost());
				conexionBD0.setPuerto(Integer.toString(solicitud.getPuerto()));
				conexionBD0.setBase(solicitud.getAliasBaseDatos());
				
				return conexionBD0;
			} catch (ArrayIndexOutOfBoundsException ex) 	{
				throw new C2kServerException(61, "CadenaSolicitud", "analizaSolicitud", ex,"Faltan parámetros para realizar la tarea solicitada.");
			}
		}
	 /**
		 * Obtiene los parametros para conectarse a la base de datos aportados en la cadena recibida, 
		 * sintaxis de la cadena:
		 * usuario|contraseña|host|puerto|aliasBD|
		 * @param cadenaRecibida
		 * @return DatosConexionDB
		 */
		 public static DatosConexionDB validarSysdba(String cadenaRecibida)throws C2kServerException{
			DatosConexionDB conexionBD0 = new DatosConexionDB();
			try {
				
				String campos[] = cadenaRecibida.split("\\|");
				
				conexionBD0.setUsuario(campos[0]);//usuario
				conexionBD0.setPasswd(campos[1]);//passwd
				conexionBD0.setHost(campos[2]);//host 
				conexionBD0.setPuerto(campos[3]);//puerto
				conexionBD0.setBase(campos[4].trim());//base
				
				return conexionBD0;
			} catch (ArrayIndexOutOfBoundsException ex) 	{
				throw new C2kServerException(61, "CadenaSolicitud", "validarSysdba", ex,"La cadena enviada es incorrecta");
			}
		}
		 
		 /**
			 * Obtiene los parametros para conectarse a la base de datos aportados en la peticion
			 * y valida que no se use el usuario SYSDBA en Firebird 2.5.
			 * @param datos
			 * @return DatosConexionDB
			 */
			 public static DatosConexionDB validarSysdba(PeticionSD datos)throws C2kServerException{
				DatosConexionDB conexionBD0 = new DatosConexionDB();
				try {
					
					conexionBD0.setUsuario(datos.getUsuario());//usuario
					conexionBD0.setPasswd(datos.getContrasena());//passwd
					conexionBD0.setHost(datos.getHost());//host 
					conexionBD0.setPuerto(datos.getPuerto()+"");
					conexionBD0.setBase(datos.getAliasBaseDatos());//base
					conexionBD0.setVersionFb(datos.getVersionFb());

					/**
					 * No se permite que en Firebird 2.5 se use el usuario SYSDBA.
					 */
					if(conexionBD0.getVersionFb().equals("25") &&
									datos.getUsuario().toLowerCase().equals("sysdba") ){
						throw new C2kServerException(304, "CadenaSolicitud", "validarSysdba", null,"El uso del usuario SYSDBA no está permitido");						
					}
					
					return conexionBD0;
				} catch (ArrayIndexOutOfBoundsException ex) 	{
					throw new C2kServerException(61, "CadenaSolicitud", "validarSysdba", ex,"La cadena enviada es incorrecta");
				}
			} 
}

package com.c2k.usuariosDB;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.excepciones.C2kServerException;

import java.io.IOException;
import java.sql.SQLException;

import org.firebirdsql.management.FBUser;
import org.firebirdsql.management.FBUserManager;
import org.firebirdsql.management.User;

/**
 * Administra los usuarios de Firebird por medio del servicio de usuarios del servidor.
 */
public class AdminUsuarios {

	/**
	 * Entra como usuarioFirebird/contrasennaFirebird en localhost:puerto y cambia la contraseña de
	 * usuario por contrasenna.
	 */
	public void actualizaUsuario(Usuarios usuarios) throws C2kServerException {
		try {
			conecta(usuarios.getUsuarioFirebird(), usuarios.getContrasennaFirebird(), Integer.parseInt(usuarios.getPuerto()))
					.update(usuario(usuarios.getUsuario(), usuarios.getContrasenna()));
			LoggerPrincipal.registrarInfo(AdminUsuarios.class, LoggerPrincipal.TipoLog.INFO,
					"Se actualizo el usuario " + usuarios.getUsuario() + " en el puerto " + usuarios.getPuerto());
		} catch (SQLException | IOException | NumberFormatException e) {
			throw new C2kServerException(13, "AdminUsuarios", "actualizaUsuario", e,
					"No se pudo actualizar el usuario " + usuarios.getUsuario() + " de Firebird");
		}
	}

	/**
	 * Servicio de usuarios del servidor Firebird de localhost:puerto, con el usuario administrador.
	 */
	static FBUserManager conecta(String administrador, String contrasenna, int puerto) {
		FBUserManager manager = new FBUserManager();
		manager.setServerName("localhost");
		manager.setPortNumber(puerto);
		manager.setUser(administrador);
		manager.setPassword(contrasenna);
		return manager;
	}

	static User usuario(String nombre, String contrasenna) {
		User usuario = new FBUser();
		usuario.setUserName(nombre);
		usuario.setPassword(contrasenna);
		return usuario;
	}
}

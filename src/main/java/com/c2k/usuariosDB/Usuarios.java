package com.c2k.usuariosDB;

/**
 * Datos para cambiar la contraseña de un usuario de Firebird: el usuario administrador con el que
 * se entra (usuarioFirebird/contrasennaFirebird), el usuario a cambiar con su nueva contraseña y
 * el puerto del servidor en localhost.
 */
public class Usuarios {

	private String usuarioFirebird;
	private String contrasennaFirebird;
	private String usuario;
	private String contrasenna;
	private String puerto;

	public Usuarios() {

	}

	public String getUsuarioFirebird() {
		return usuarioFirebird;
	}

	public void setUsuarioFirebird(String usuarioFirebird) {
		this.usuarioFirebird = usuarioFirebird;
	}

	public String getContrasennaFirebird() {
		return contrasennaFirebird;
	}

	public void setContrasennaFirebird(String contrasennaFirebird) {
		this.contrasennaFirebird = contrasennaFirebird;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getContrasenna() {
		return contrasenna;
	}

	public void setContrasenna(String contrasenna) {
		this.contrasenna = contrasenna;
	}

	public String getPuerto() {
		return puerto;
	}

	public void setPuerto(String puerto) {
		this.puerto = puerto;
	}
}

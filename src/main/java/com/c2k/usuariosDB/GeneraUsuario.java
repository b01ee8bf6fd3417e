package com.c2k.usuariosDB;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.excepciones.C2kServerException;

import java.io.IOException;
import java.sql.SQLException;

import org.firebirdsql.management.FBUserManager;

/**
 * Genera el usuario de la aplicacion (USRDB/PSWDB de la configuracion) en el servidor Firebird de
 * la version dada ("25" en PRTFB, "30" en PRTFB3), entrando con el administrador de la
 * configuracion (USRADM/PSWADM). Si ya existe, le asigna la contraseña. Deja CREAUSR o CREAUSR3 en 1
 * para que se guarde en config.properties.
 */
public class GeneraUsuario {

	private Boolean cambiaArchivoProperties = false;

	public GeneraUsuario(String versionFb) throws C2kServerException {
		int puerto = "25".equals(versionFb) ? ArchivoProperties.getPuertofb() : ArchivoProperties.getPuertofb3();
		FBUserManager manager = AdminUsuarios.conecta(ArchivoProperties.getUsradm(), ArchivoProperties.getPswadm(), puerto);
		String nombre = ArchivoProperties.getUsrdb();
		try {
			if (manager.getUsers().containsKey(nombre.toUpperCase())) {
				manager.update(AdminUsuarios.usuario(nombre, ArchivoProperties.getPswdb()));
			} else {
				manager.add(AdminUsuarios.usuario(nombre, ArchivoProperties.getPswdb()));
			}
		} catch (SQLException | IOException e) {
			throw new C2kServerException(13, "GeneraUsuario", "GeneraUsuario", e,
					"No se pudo generar el usuario " + nombre + " de Firebird " + versionFb);
		}
		if ("25".equals(versionFb)) {
			ArchivoProperties.setCreausr(1);
		} else {
			ArchivoProperties.setCreausr3(1);
		}
		cambiaArchivoProperties = true;
		LoggerPrincipal.registrarInfo(GeneraUsuario.class, LoggerPrincipal.TipoLog.INFO,
				"Se genero el usuario " + nombre + " en el puerto " + puerto);
	}

	public Boolean getCambiaArchivoProperties() {
		return cambiaArchivoProperties;
	}
}

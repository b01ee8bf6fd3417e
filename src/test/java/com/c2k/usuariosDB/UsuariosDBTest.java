/*
 * Checks that GeneraUsuario creates the Firebird user named in ArchivoProperties and that
 * AdminUsuarios later changes its password, and confirms each step by logging in through the
 * service manager. The test replaces the user, password and creausr3 properties and restores the
 * saved values in finally. The finally block then deletes the test user with the original
 * administrator credentials.
 */
package com.c2k.usuariosDB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.servidor.ServidorSD;

import java.sql.SQLException;

import org.firebirdsql.management.FBServiceManager;
import org.firebirdsql.management.FBUser;
import org.firebirdsql.management.FBUserManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Usuario de la aplicacion (GeneraUsuario) y cambio de contraseña (AdminUsuarios) en Firebird 3.
 */
class UsuariosDBTest {

	private static final String USUARIO = "SD_PRUEBA";

	@BeforeAll
	static void configuracion() throws Exception {
		ServidorSD.puerto();
	}

	@Test
	void generaElUsuarioYLeCambiaLaContrasena() throws Exception {
		String usrdb = ArchivoProperties.getUsrdb();
		String pswdb = ArchivoProperties.getPswdb();
		int creausr3 = ArchivoProperties.getCreausr3();
		ArchivoProperties.setUsrdb(USUARIO);
		ArchivoProperties.setPswdb("clave1");
		// With creausr3 at 0 the user is expected to be created; GeneraUsuario must then report a
		// properties change and set creausr3 to 1.
		ArchivoProperties.setCreausr3(0);
		try {
			assertTrue(new GeneraUsuario("30").getCambiaArchivoProperties());
			assertEquals(1, ArchivoProperties.getCreausr3());
			assertTrue(entra("clave1"));

			// The change is made with the saved administrator credentials, because the properties
			// now hold the test user.
			Usuarios usuario = new Usuarios();
			usuario.setUsuarioFirebird(usrdb);
			usuario.setContrasennaFirebird(pswdb);
			usuario.setUsuario(USUARIO);
			usuario.setContrasenna("clave2");
			usuario.setPuerto(String.valueOf(ArchivoProperties.getPuertofb3()));
			new AdminUsuarios().actualizaUsuario(usuario);
			assertTrue(entra("clave2"));
			assertFalse(entra("clave1"));
		} finally {
			ArchivoProperties.setUsrdb(usrdb);
			ArchivoProperties.setPswdb(pswdb);
			ArchivoProperties.setCreausr3(creausr3);
			FBUserManager manager = AdminUsuarios.conecta(usrdb, pswdb, ArchivoProperties.getPuertofb3());
			FBUser usuario = new FBUser();
			usuario.setUserName(USUARIO);
			manager.delete(usuario);
		}
	}

	/**
	 * A login counts as accepted only if getServerVersion succeeds with these credentials; a
	 * SQLException counts as rejected.
	 */
	private static boolean entra(String contrasenna) {
		FBServiceManager servicio = new FBServiceManager();
		servicio.setServerName("localhost");
		servicio.setPortNumber(ArchivoProperties.getPuertofb3());
		servicio.setUser(USUARIO);
		servicio.setPassword(contrasenna);
		try {
			servicio.getServerVersion();
			return true;
		} catch (SQLException e) {
			return false;
		}
	}
}

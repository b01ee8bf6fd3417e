/*
 * Loads AWS credentials from a named profile of the local credentials file and keeps them in one
 * shared instance. getUnicaInstancia builds the instance and has it read the profile through
 * leeArchvio. The instance is published only after that read succeeds, so a failed read leaves no
 * instance behind and the next call tries again. Callers then take the credentials from
 * getCredentials.
 */
package com.c2k.respaldos.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.profile.ProfileCredentialsProvider;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.ConexionJDBC;
import com.c2k.constantes.Constantes;

public class ConfigS3singleton {
	
	
	private static ConfigS3singleton unicaInstancia = null;
	/**
	 * Null until leeArchvio succeeds; it is public and is replaced by each later leeArchvio call.
	 */
	public AWSCredentials credentials = null;
	
	
	/**
	 * Synchronized so only one instance is ever kept. The profile passed on the first successful call
	 * is the one read; later calls return that instance and ignore their argument.
	 */
	public synchronized static ConfigS3singleton getUnicaInstancia(String perfilUsuario) throws AmazonClientException {
		if(unicaInstancia == null) {
			ConfigS3singleton nuevaInstancia = new ConfigS3singleton();
			nuevaInstancia.leeArchvio(perfilUsuario);
			// Assigned only after the read, so an exception leaves unicaInstancia null.
			unicaInstancia = nuevaInstancia;
		}
		return unicaInstancia;
	}//getUnicaInstancia(String perfilUsuario)
	
	
	public void leeArchvio(String perfilUsuario) throws AmazonClientException {
		try {
			credentials = new ProfileCredentialsProvider(perfilUsuario)
					.getCredentials();
		} catch (Exception e) {
			if(Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(ConexionJDBC.class, LoggerPrincipal.TipoLog.ERROR,
						"Cannot load the credentials from the credential profiles file. "
								+ "Please make sure that your credentials file is at the correct "
								+ "location (\\home\\ec2-user\\.aws\\credentials), and is in valid format. [ConfigS3singleton] leeArchvio >> " + e.toString(), e);
				
			}
			// Thrown on every failure, whether or not it was logged, with the original exception
			// kept as cause.
			throw new AmazonClientException(
					"Cannot load the credentials from the credential profiles file. "
							+ "Please make sure that your credentials file is at the correct "
							+ "location (\\home\\ec2-user\\.aws\\credentials), and is in valid format.",
					e);
		}
	}
	
	public AWSCredentials getCredentials() {
		return credentials;
	}
	
}

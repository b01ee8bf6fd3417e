/*
 * Reads the Firebird password from a SYSDBA.password file, parsed as properties, in the Firebird
 * directory configured for Docker, and keeps it in a static field. The directory comes from
 * ArchivoProperties.getRutaArchivoFbDocker, so PTHFLFBDCKR takes effect only if ArchivoProperties
 * was loaded first; otherwise its default directory applies. Only ISC_PASSWORD is read, and
 * getPasswordFb returns it.
 */
package com.c2k.archivos;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ConfigNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class ArchivoPropertiesFirebirdDckr {

    private static FileInputStream in;
    
    /**
     * Joined to the Docker directory, e.g. /opt/firebird/SYSDBA.password with the default path.
     */
    private static String archivoConfiguracionFB = "SYSDBA.password";
    
    private static String passwordFb;
      
    /**
     * Lee la contraseña de Firebird del archivo SYSDBA.password en la ruta docker.
     * @throws C2kServerException
     */
    public static void cargarIniProperties() throws C2kServerException{
        Properties propiedades = new Properties();
        try{            
            in = new FileInputStream(ArchivoProperties.getRutaArchivoFbDocker()+File.separator + ArchivoPropertiesFirebirdDckr.archivoConfiguracionFB); 
            propiedades.load(in);           
            //FIREBIRD
            ArchivoPropertiesFirebirdDckr.passwordFb = propiedades.getProperty("ISC_PASSWORD");
            // Logs "****" when the password was found and "null" otherwise, so its text never
            // reaches the log.
            LoggerPrincipal.registrarInfo(ArchivoPropertiesFirebirdDckr.class, LoggerPrincipal.TipoLog.INFO, "PW->"+(passwordFb != null ? "****" : null));
            // A missing ISC_PASSWORD is logged as an error but not thrown, and passwordFb stays
            // null.
            if(propiedades.getProperty("ISC_PASSWORD") == null){
            	LoggerPrincipal.registrarInfo(ArchivoPropertiesFirebirdDckr.class, LoggerPrincipal.TipoLog.ERROR, "No se pudo leer un atributo del archivo properties.");
            }
        }catch(FileNotFoundException e){
            throw new ConfigNotFoundException("ArchivoPropiedadesFirebirdDckr","cargarIniProperties",e);
        }catch(NullPointerException en){
            en.printStackTrace();
            throw new C2kServerException(12, "ArchivoPropiedadesFirebirdDckr", "cargarIniProperties", en,
                    "El archivo de configuraci\u00f3n del firebird no es compatible.");
        }catch(IOException e){
            throw new C2kServerException(10, "ArchivoPropiedadesFirebirdDckr", "cargarIniProperties",e,
                    "Error al leer el archivo de configuraci\u00f3n");
        }finally{
            // Closes the stream on success and on every error path.
            cierraArchivo();      
        }
    }
    
    
    /**
     * Cierra el archivo de contraseña de Firebird para liberar recursos
     */
    private static void cierraArchivo(){
        try {
            if(in != null){
                in.close();
               LoggerPrincipal.registrarInfo(ArchivoProperties.class, LoggerPrincipal.TipoLog.WARNING,
                    "close cfp");
            }
        } catch (IOException e) { 
            LoggerPrincipal.registrarTraza(ArchivoProperties.class, LoggerPrincipal.TipoLog.FATAL, 
                "No se pudo cerrar el archivo CNF/config.properties ", e);
        }
    }   

    /**
     * Null until cargarIniProperties has read a file containing ISC_PASSWORD.
     */
    public static String getPasswordFb() {
        return passwordFb;
    }
    
}

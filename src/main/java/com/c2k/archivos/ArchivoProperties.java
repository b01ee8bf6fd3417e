/*
 * Holds the data server's configuration in static fields that are loaded from
 * CNF/config.properties and written back to it, with the path resolved against the working
 * directory. cargarIniProperties fills every field and uses a default for each optional key that
 * is missing. When any of fifteen tracked keys is absent, it calls guardarProperties to rewrite
 * the file from the values now in memory. Credentials other than PSWDB pass through
 * DecBaseSC.desencriptar on load and DecBaseSC.encriptar on save. The static getters return loaded
 * values only after cargarIniProperties has run. escribeCreaUsr and existeUsuario edit CREAUSR
 * directly on disk, and guardarIniConfiguracionSD writes only the port to ini.properties.
 */
package com.c2k.archivos;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ConfigNotFoundException;
import com.c2k.herramientas.DecBaseSC;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Every member except existeUsuario is static, so all callers share one copy of the configuration;
 * existeUsuario needs an instance but works only on the file.
 */
public class ArchivoProperties {

    //configuracion firebird
    private static String usradm;
    private static String pswadm;
    
    private static String rutafirebird; 
    private static String rutafirebird_3_0;
    
    /**
     * Holds USRDB after DecBaseSC.desencriptar, while pswdb below keeps PSWDB exactly as stored in
     * the file.
     */
    private static String usrdb; 
    private static String pswdb; 
    
    private static String usrsys; 
    private static String pswsys; 

    /**
     * Set only by cargarIniProperties and setCreausr; escribeCreaUsr and existeUsuario change the
     * CREAUSR key on disk without touching this field.
     */
    private static int creausr;
    private static int creausr3;
    
    /**
     * Relative to the working directory; setRutaArchivo redirects cargarIniProperties and
     * guardarProperties only, because escribeCreaUsr, leePssDB and existeUsuario build the
     * CNF/config.properties path themselves.
     */
    private static String rutaArchivo = "CNF" + File.separator + "config.properties";
    private static String rutaIni = "CNF" + File.separator + "ini.properties";
    
    private static String puerto;
    /**
     * Shared between cargarIniProperties and cierraArchivo; after closing it still refers to the
     * closed stream.
     */
    private static FileInputStream in;
    
    //configuracion de SD
    private static String rutaDatos;
    /**
     * Evaluated once at class initialization, e.g. a server started in /srv/sd gets /srv/sd/Datos,
     * and used when PATHBD is missing.
     */
    private static String pathDatos = System.getProperty("user.dir") + File.separator + "Datos";
    private static int puertofb;
    private static int puertofb3;
    
    private static String rutaCert;
    private static String pwCert;
    /**
     * Default used when PATHCERT is missing.
     */
    private static String pathCrt = "CNF" + File.separator + "security" + File.separator + "cacerts";
    
    private static Boolean btcr;
    private static Boolean btcr_crtc;
    
    //repositorio documental
    private static String repo = "DocumentosDigitales" + File.separator + "REPOSITORIO"; 
    
    private static Boolean apl3_migrada;
    private static Boolean busca_puertos_fb;
    
    private static Boolean isDocker;//el S.D. se ejecuta en docker
    
    /**
     * Default for PTHFLFBDCKR (/opt/firebird on Unix), read by ArchivoPropertiesFirebirdDckr to
     * locate its password file.
     */
    private static String rutaArchivoFbDocker = File.separator + "opt" + File.separator + "firebird";
    
    private static Boolean actualizaPswSuperUser;
    
    /**
     * Endpoint compatible con S3 (ENDPOINTS3). Opcional: en null ConnectS3 usa AWS.
     */
    private static String endpointS3;
      
    /**
    * @desc Abre el archivo CNF/config.properties 
    *       y recupera todos los parámetros de configuración para el FB y S.D.
    * @throws C2kServerException
    */
    public static void cargarIniProperties() throws C2kServerException{
        Properties propiedades = new Properties();
        // Set when a tracked key is missing; the rewrite waits until the finally block has closed
        // the input, because guardarProperties opens the same file for writing.
        boolean nulo = false;
        try{            
            in = new FileInputStream(rutaArchivo); 
            propiedades.load(in);
            
            //FIREBIRD
            ArchivoProperties.rutafirebird = propiedades.getProperty("RUTAFIREBIRD");
            // Unlike RUTAFIREBIRD above, a missing RUTAFB30 becomes an empty string rather than
            // null, so a later guardarProperties can store it.
            ArchivoProperties.rutafirebird_3_0 = (propiedades.getProperty("RUTAFB30")!=null)? propiedades.getProperty("RUTAFB30"): "";
            ArchivoProperties.usrdb = new DecBaseSC().desencriptar(propiedades.getProperty("USRDB"));
            // PSWDB is kept as raw file text without DecBaseSC, and guardarProperties writes it
            // back unchanged; leePssDB returns the same raw text.
            ArchivoProperties.pswdb = propiedades.getProperty("PSWDB");
            ArchivoProperties.usrsys = new DecBaseSC().desencriptar(propiedades.getProperty("USRSYS"));
            ArchivoProperties.pswsys = new DecBaseSC().desencriptar(propiedades.getProperty("PSWSYS"));
            ArchivoProperties.usradm = new DecBaseSC().desencriptar(propiedades.getProperty("USRADM"));
            ArchivoProperties.pswadm = new DecBaseSC().desencriptar(propiedades.getProperty("PSWADM"));
            // CREAUSR "1" gives 1 and a missing key gives 0; non-numeric text ends the load with
            // NumberFormatException. CREAUSR is not in the tracked list below, so its absence
            // alone does not trigger a rewrite.
            ArchivoProperties.creausr = (propiedades.getProperty("CREAUSR")!=null)? Integer.parseInt(propiedades.getProperty("CREAUSR")): 0;
            ArchivoProperties.creausr3 = (propiedades.getProperty("CREAUSR3")!=null)? 
            		Integer.parseInt(propiedades.getProperty("CREAUSR3")): 0;

            //S.D.
            ArchivoProperties.rutaDatos = (propiedades.getProperty("PATHBD")!=null)? propiedades.getProperty("PATHBD"): pathDatos;
            // Missing port keys fall back to Constantes.PUERTOFB and Constantes.PUERTOFB3; any
            // present value must parse as an int.
            ArchivoProperties.puertofb = (propiedades.getProperty("PRTFB")!=null)? Integer.parseInt(propiedades.getProperty("PRTFB")): Constantes.PUERTOFB;
            ArchivoProperties.puertofb3 = (propiedades.getProperty("PRTFB3")!=null)? Integer.parseInt(propiedades.getProperty("PRTFB3")): Constantes.PUERTOFB3;
            ArchivoProperties.rutaCert = (propiedades.getProperty("PATHCERT")!=null)? 
                    propiedades.getProperty("PATHCERT") : pathCrt;
            ArchivoProperties.pwCert = (propiedades.getProperty("PWCERT")!=null)? propiedades.getProperty("PWCERT"): "changeit";
            // Flags are true only for exactly "T", so "t" or "F" give false. BTCR, BTCR_CRTC and
            // ACTSUSR default to true when absent, while FND_PRTSFB and ISDOCKER default to false.
            ArchivoProperties.btcr = (propiedades.getProperty("BTCR")!=null)? 
                    (propiedades.getProperty("BTCR").equals("T")): true;
            ArchivoProperties.btcr_crtc = (propiedades.getProperty("BTCR_CRTC")!=null)? 
                    (propiedades.getProperty("BTCR_CRTC").equals("T")): true;
            ArchivoProperties.repo = (propiedades.getProperty("RPSDD")!=null)?
                    propiedades.getProperty("RPSDD"): repo;
            // APL3OK uses "1" rather than "T" as its true value and defaults to false.
            ArchivoProperties.apl3_migrada = (propiedades.getProperty("APL3OK")!=null)?
            		(propiedades.getProperty("APL3OK").equals("1")): false;
            ArchivoProperties.busca_puertos_fb = (propiedades.getProperty("FND_PRTSFB")!=null)?
            		(propiedades.getProperty("FND_PRTSFB").equals("T")): false;
            ArchivoProperties.isDocker = (propiedades.getProperty("ISDOCKER")!=null)?
            		(propiedades.getProperty("ISDOCKER").equals("T")): false;
            ArchivoProperties.actualizaPswSuperUser = (propiedades.getProperty("ACTSUSR")!=null)?
            		(propiedades.getProperty("ACTSUSR").equals("T")): true;
            // A missing key keeps the field's initial value, so a rewrite stores that default.
            ArchivoProperties.rutaArchivoFbDocker = (propiedades.getProperty("PTHFLFBDCKR")!=null)?
                    propiedades.getProperty("PTHFLFBDCKR"): rutaArchivoFbDocker;
            // Opcional y fuera de la revision de llaves faltantes: su ausencia no reescribe el archivo.
            ArchivoProperties.endpointS3 = propiedades.getProperty("ENDPOINTS3");
            
            LoggerPrincipal.registrarInfo(ArchivoProperties.class, LoggerPrincipal.TipoLog.INFO, "USER->"+creausr);
            LoggerPrincipal.registrarInfo(ArchivoProperties.class, LoggerPrincipal.TipoLog.INFO, "USER3->"+creausr3);
            
            // Any of these fifteen keys missing sets nulo. For example, a file lacking only
            // ISDOCKER is rewritten with ISDOCKER=F. CREAUSR, ENDPOINTS3 and the credential keys
            // are not checked.
            if(propiedades.getProperty("PATHBD") == null || propiedades.getProperty("PRTFB") == null 
               || propiedades.getProperty("PATHCERT") == null || propiedades.getProperty("PWCERT") == null
               || propiedades.getProperty("BTCR") == null || propiedades.getProperty("BTCR_CRTC") == null
               || propiedades.getProperty("RPSDD") == null || propiedades.getProperty("PRTFB3") == null
               || propiedades.getProperty("CREAUSR3") == null || propiedades.getProperty("APL3OK") == null
               || propiedades.getProperty("RUTAFB30") == null || propiedades.getProperty("FND_PRTSFB") == null
               || propiedades.getProperty("ISDOCKER") == null || propiedades.getProperty("PTHFLFBDCKR") == null
               || propiedades.getProperty("ACTSUSR") == null){
                nulo = true;
            }
            //Sin FND_PRTSFB es la primera vez que se revisan los puertos FB
            if (propiedades.getProperty("FND_PRTSFB") == null) {
                LoggerPrincipal.registrarInfo(ArchivoProperties.class, LoggerPrincipal.TipoLog.INFO, 
                    "Check Puertos FB primera vez");
                // Raises a flag in Constantes for code elsewhere. The rewrite then stores
                // FND_PRTSFB=F, so on the next load the key exists and this branch does not run
                // again.
                Constantes.PRIMERA_VEZ_CHECK_PUERTOSFB = true;
            }
            LoggerPrincipal.registrarInfo(ArchivoProperties.class, LoggerPrincipal.TipoLog.INFO, 
                    "rutaDatos -> "+ArchivoProperties.rutaDatos);
            LoggerPrincipal.registrarInfo(ArchivoProperties.class, LoggerPrincipal.TipoLog.INFO, 
                    "puertoFB -> "+ArchivoProperties.puertofb);
            LoggerPrincipal.registrarInfo(ArchivoProperties.class, LoggerPrincipal.TipoLog.INFO, 
                    "puertoFB3 -> "+ArchivoProperties.puertofb3);
        }catch(FileNotFoundException e){
            throw new ConfigNotFoundException("ArchivoProperties","cargarIniProperties",e);
        }catch(NullPointerException en){
            en.printStackTrace();
            // A NullPointerException during the load is reported as error 12, an outdated and
            // incompatible configuration file.
            throw new C2kServerException(12, "ArchivoProperties", "cargarIniProperties", en,
                    "El archivo de configuraci\u00f3n del Servidor de Datos se encuentra desactualizado y no es compatible.");
        }catch(IOException e){
            throw new C2kServerException(10, "ArchivoProperties", "cargarIniProperties",e,
                    "Error al leer el archivo de configuraci\u00f3n");
        }finally{
            // Runs on success and on every error, so the input is closed before any rewrite or
            // rethrow.
            cierraArchivo();      
        }
        if(nulo){
            // Reached only after a load that did not throw, so every field holds either a file
            // value or its default.
            guardarProperties("El archivo de propiedades S.D. ha sido actualizado: ");
        }
    }
    
    /**
     * Escribe todos los parámetros actuales en el archivo de configuración.
     * @param msj comentario de cabecera del archivo
     * @throws C2kServerException 
     */
    public static void guardarProperties(String msj) throws C2kServerException{
        // A fresh Properties is built from the fields alone, so any key not listed here is dropped
        // from the file, and the old comments are replaced by msj plus the timestamp that store
        // adds.
        Properties propiedades = new Properties();
        FileOutputStream fos = null;
        try{
           //FIREBIRD
           propiedades.setProperty("RUTAFIREBIRD", ArchivoProperties.rutafirebird);
           propiedades.setProperty("RUTAFB30", ArchivoProperties.rutafirebird_3_0);
           // Credentials are encoded with the counterpart of the decoding in cargarIniProperties,
           // so a save followed by a load returns the same field values.
           propiedades.setProperty("USRDB", new DecBaseSC().encriptar(ArchivoProperties.usrdb));
           propiedades.setProperty("PSWDB", ArchivoProperties.pswdb);           
           propiedades.setProperty("USRSYS", new DecBaseSC().encriptar(ArchivoProperties.usrsys));
           propiedades.setProperty("PSWSYS", new DecBaseSC().encriptar(ArchivoProperties.pswsys));
           propiedades.setProperty("USRADM", new DecBaseSC().encriptar(ArchivoProperties.usradm));
           propiedades.setProperty("PSWADM", new DecBaseSC().encriptar(ArchivoProperties.pswadm));
           propiedades.setProperty("CREAUSR", String.valueOf(ArchivoProperties.creausr));
           propiedades.setProperty("CREAUSR3", String.valueOf(ArchivoProperties.creausr3));
           
           //S.D.
           propiedades.setProperty("PATHBD", ArchivoProperties.rutaDatos);
           propiedades.setProperty("PRTFB", String.valueOf(ArchivoProperties.puertofb));
           propiedades.setProperty("PRTFB3", String.valueOf(ArchivoProperties.puertofb3));
           propiedades.setProperty("PATHCERT", ArchivoProperties.rutaCert);
           propiedades.setProperty("PWCERT", ArchivoProperties.pwCert);
           // Booleans are written as T/F, and APL3OK as 1/0, to match the parse rules in
           // cargarIniProperties. Before any load these Boolean fields are null, and unboxing them
           // throws NullPointerException.
           propiedades.setProperty("BTCR", ArchivoProperties.btcr? "T": "F");
           propiedades.setProperty("BTCR_CRTC", ArchivoProperties.btcr_crtc? "T": "F");
           propiedades.setProperty("RPSDD", ArchivoProperties.repo);
           propiedades.setProperty("APL3OK", ArchivoProperties.apl3_migrada? "1": "0");
           propiedades.setProperty("FND_PRTSFB", ArchivoProperties.busca_puertos_fb? "T": "F");
           propiedades.setProperty("ISDOCKER", ArchivoProperties.isDocker? "T": "F");
           propiedades.setProperty("PTHFLFBDCKR", ArchivoProperties.rutaArchivoFbDocker);
           propiedades.setProperty("ACTSUSR", ArchivoProperties.actualizaPswSuperUser? "T": "F");
           // ENDPOINTS3 is written only when set, so an absent endpoint stays absent after a
           // rewrite.
           if(ArchivoProperties.endpointS3 != null){
               propiedades.setProperty("ENDPOINTS3", ArchivoProperties.endpointS3);
           }
           
           // Opening the stream empties the existing file at once, so it is opened only after every
           // value was set: a null value throws above and the file keeps its content.
           fos = new FileOutputStream(rutaArchivo);
           propiedades.store(fos, msj);
        }catch(FileNotFoundException e){
           e.printStackTrace();
            throw new ConfigNotFoundException("ArchivoProperties","guardarProperties",e);
        }catch(IOException e){
            throw new C2kServerException(10, "ArchivoProperties", "guardarProperties",e,
                    "Error al escribir el archivo de configuraci\u00f3n");
        }finally{
            // fos is null when the exception came before the stream was opened, and then there is
            // nothing to close.
            if(fos!=null){
                try {
                    fos.close();
                    LoggerPrincipal.registrarInfo(ArchivoProperties.class,LoggerPrincipal.TipoLog.WARNING, "close fos prop");
                    fos = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    LoggerPrincipal.registrarInfo(ArchivoProperties.class, 
                            LoggerPrincipal.TipoLog.ERROR, "Error al  cerrar fos. Validar integridad config.properties");
                }
            }
        }
    }
    
    /**
     * Escribe el puerto del S.D. en el archivo ini.properties.
     * @param msj comentario de cabecera del archivo
     * @throws C2kServerException
     */
    public static void guardarIniConfiguracionSD(String msj) throws C2kServerException{
        OutputStreamWriter owriter = null;
        Properties propiedades = new Properties();
        try {
            // The UTF-8 writer lets store write non-ASCII text as characters instead of escapes.
            owriter = new OutputStreamWriter(new FileOutputStream(ArchivoProperties.rutaIni), StandardCharsets.UTF_8);
            // puerto is never read from any file in this class; it holds whatever setPuerto
            // stored.
            propiedades.setProperty("PUERTO", ArchivoProperties.puerto);           
            propiedades.store(owriter, msj);
            owriter.flush();
            owriter.close();
        }catch(FileNotFoundException e){
            e.printStackTrace();
            throw new ConfigNotFoundException("ArchivoProperties","guardarIniConfiguracionSD",e);
        }catch(IOException e){
            throw new C2kServerException(10, "ArchivoProperties", "guardarIniConfiguracionSD",e,
                "Error al escribir el archivo ini.properties");
        }finally{
            if(owriter!=null){
                try {
                    owriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cierra el archivo config.properties para liberar recursos
     */
    private static void cierraArchivo(){
        // in is null until the first cargarIniProperties, so a call before that does nothing.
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
     * @desc Escribe en la propiedad CREAUSR [usuario creado exitosamente]
     * @param valor 1 o zero (1 = si ya se creo el usuario OK, 0 = NO se ha creado)
     * @throws C2kServerException 
     */
    public static void escribeCreaUsr(String valor) throws C2kServerException{
        // Loads the whole file and rewrites it with only CREAUSR replaced, so other keys survive.
        // The static creausr field keeps its old value until the next cargarIniProperties.
        Properties propiedades = null;
        propiedades = new Properties();
        try (FileInputStream fileProperties = new FileInputStream("CNF"+ File.separator+"config.properties")){
            propiedades.load(fileProperties);
        }catch(FileNotFoundException e){
            throw new ConfigNotFoundException("AliasFB","escribeRutaProperties",e);
        }catch(IOException e){
            throw new C2kServerException(410,"AliasFB","escribeRutaProperties",e,
                    "Error al abrir archivo de configuraci\u00f3n");
        }
        // The read stream was already closed by its try-with-resources, so the file is read in
        // full before this FileOutputStream empties it.
        try (OutputStream output = new FileOutputStream("CNF"+File.separator+"config.properties")){
             // cargarIniProperties parses this key with Integer.parseInt, so valor has to be
             // numeric text such as "1" or "0".
             propiedades.setProperty("CREAUSR", valor);
             propiedades.store(output, "El archivo de propiedades S.D. ha sido modificado:  ");    
        }catch(IOException e){
            throw new C2kServerException(41,"AliasFB","escribeRutaProperties",e,
                    "No se pudo escribir en el archivo config.properties.");
        }
    }    
    
    /**
     * Reads the file again on every call and returns PSWDB as stored, with no DecBaseSC step, or
     * null when the key is absent.
     */
    public static String leePssDB() throws C2kServerException{
        Properties propiedades = null;
        propiedades = new Properties();
        try(FileInputStream fileProperties = new FileInputStream("CNF"+ File.separator+"config.properties")){
            propiedades.load(fileProperties);
            String pssdb = propiedades.getProperty("PSWDB");
            return pssdb;
        }catch(FileNotFoundException e){
            throw new ConfigNotFoundException("AliasFB","escribeRutaProperties",e);
        }catch(IOException e){
            throw new C2kServerException(410,"AliasFB","escribeRutaProperties",e,
                    "Error al abrir archivo de configuraci\u00c3\u00b3n");
        }
    }   
    
    /**
     * @desc Recupera propiedad CREAUSR
     *       1 = Existe usuario
     *       otro valor = No existe el usuario o no se ha creado aún
     *       Si la propiedad no existe se graba con valor 0
     * @throws C2kServerException 
     */
    public boolean existeUsuario() throws C2kServerException{
        Properties propiedades = null;
        FileInputStream fileProperties = null;
        FileOutputStream output = null;
        boolean existe = false;        
        try{ 
            propiedades = new Properties();
            fileProperties = new FileInputStream("CNF"+ File.separator+"config.properties");
            propiedades.load(fileProperties);
            // Only the exact text "1" counts as an existing user; "0" or "2" both give false.
            if(propiedades.getProperty("CREAUSR")!=null){    
                existe = (propiedades.getProperty("CREAUSR").toString().equals("1"))? true : false;
               System.out.println("CREAUSR existe, valor: " + existe);
                fileProperties.close();   
            } else {
                // The input is closed before the FileOutputStream below opens the same file, since
                // opening it empties the file.
                fileProperties.close(); 
                try{ 
                    output = new FileOutputStream("CNF"+File.separator+"config.properties");
                    System.out.println("Properties no contiene la propiedad 'CREAUSR'");
                    LoggerPrincipal.registrarInfo(ArchivoProperties.class, LoggerPrincipal.TipoLog.INFO,
                    		"Properties no contiene la propiedad 'CREAUSR' ");
                    // The store writes back every key loaded above plus CREAUSR=0, so a later call
                    // finds the key and returns false without writing again.
                    propiedades.setProperty("CREAUSR", "0");
                    existe = false;
                    propiedades.store(output, "El archivo de propiedades S.D. ha sido modificado:  ");
                    output.close();
                    System.out.println("Se grabó propiedad 'CREAUSR' en config.properties");
                    LoggerPrincipal.registrarInfo(ArchivoProperties.class, LoggerPrincipal.TipoLog.INFO,"Se grabó propiedad 'CREAUSR' en config.properties ");
                }catch(IOException e){
                    throw new C2kServerException(41,"ArchivoConfig", "escribeRutaProperties",e,
                            "No se pudo escribir en el archivo config.properties.");
                }                
            }
           return existe;
        }catch(FileNotFoundException e){
            throw new ConfigNotFoundException("ArchivoConfig","existeUsuario",e);
        }catch(IOException e){
            throw new C2kServerException(410,"ArchivoConfig","existeUsuario",e,
                    "Error al abrir archivo de configuraci\u00f3n");
        }       
    }
    
    public static String getUsradm() {
        return usradm;
    }

    public static void setUsradm(String usradm) {
        ArchivoProperties.usradm = usradm;
    }

    public static String getPswadm() {
        return pswadm;
    }

    public static void setPswadm(String pswadm) {
        ArchivoProperties.pswadm = pswadm;
    }

    public static String getRutafirebird() {
        return rutafirebird;
    }

    public static void setRutafirebird(String rutafirebird) {
        ArchivoProperties.rutafirebird = rutafirebird;
    }

    public static String getUsrdb() {
        return usrdb;
    }

    public static void setUsrdb(String usrdb) {
        ArchivoProperties.usrdb = usrdb;
    }

    public static String getPswdb() {
        return pswdb;
    }

    public static void setPswdb(String pswdb) {
        ArchivoProperties.pswdb = pswdb;
    }

    public static String getUsrsys() {
        return usrsys;
    }

    public static void setUsrsys(String usrsys) {
        ArchivoProperties.usrsys = usrsys;
    }

    public static String getPswsys() {
        return pswsys;
    }

    public static void setPswsys(String pswsys) {
        ArchivoProperties.pswsys = pswsys;
    }

    public static int getCreausr() {
        return creausr;
    }

    public static void setCreausr(int creausr) {
        ArchivoProperties.creausr = creausr;
    }

    public static String getRutaArchivo() {
        return rutaArchivo;
    }

    /**
     * Changes the target of cargarIniProperties and guardarProperties only.
     */
    public static void setRutaArchivo(String rutaArchivo) {
        ArchivoProperties.rutaArchivo = rutaArchivo;
    }

    public static FileInputStream getIn() {
        return in;
    }

    /**
     * Replaces the stream that cierraArchivo closes after a load.
     */
    public static void setIn(FileInputStream in) {
        ArchivoProperties.in = in;
    }

    public static String getPuerto() {
        return puerto;
    }

    /**
     * Must be called before guardarIniConfiguracionSD, whose only value is this port.
     */
    public static void setPuerto(String puerto) {
        ArchivoProperties.puerto = puerto;
    }

    public static String getRutaDatos() {
        return rutaDatos;
    }

    public static void setRutaDatos(String rutaDatos) {
        ArchivoProperties.rutaDatos = rutaDatos;
    }

    public static int getPuertofb() {
        return puertofb;
    }

    public static void setPuertofb(int puertofb) {
        ArchivoProperties.puertofb = puertofb;
    }

    public static String getRutaCert() {
        return rutaCert;
    }

    public static void setRutaCert(String rutaCert) {
        ArchivoProperties.rutaCert = rutaCert;
    }

    public static String getPwCert() {
        return pwCert;
    }

    public static void setPwCert(String pwCert) {
        ArchivoProperties.pwCert = pwCert;
    }

    public static Boolean getBtcr() {
        return btcr;
    }

    public static void setBtcr(Boolean btcr) {
        ArchivoProperties.btcr = btcr;
    }

    public static Boolean getBtcr_crtc() {
        return btcr_crtc;
    }

    public static void setBtcr_crtc(Boolean btcr_crtc) {
        ArchivoProperties.btcr_crtc = btcr_crtc;
    }

    public static String getRepo() {
        return repo;
    }

    public static void setRepo(String repo) {
        ArchivoProperties.repo = repo;
    }

	public static String getRutafirebird_3_0() {
		return rutafirebird_3_0;
	}

	public static void setRutafirebird_3_0(String rutafirebird_3_0) {
		ArchivoProperties.rutafirebird_3_0 = rutafirebird_3_0;
	}

	public static int getPuertofb3() {
		return puertofb3;
	}

	public static void setPuertofb3(int puertofb3) {
		ArchivoProperties.puertofb3 = puertofb3;
	}

	public static int getCreausr3() {
		return creausr3;
	}

	public static void setCreausr3(int creausr3) {
		ArchivoProperties.creausr3 = creausr3;
	}

	public static Boolean getApl3_migrada() {
		return apl3_migrada;
	}

	public static void setApl3_migrada(Boolean apl3_migrada) {
		ArchivoProperties.apl3_migrada = apl3_migrada;
	}
	
	/**
	 * 
	 * @return Boolean {@link #busca_puertos_fb}
	 */
	public static Boolean getBusca_puertos_fb() {
		return busca_puertos_fb;
	}

	/**
	 * Establece el booleano que indica si se realiza la busqueda de puertos para la aplicacion de S.D. y el motor de Firebird 3
	 * 
	 * @param busca_puertos_fb
	 */
	public static void setBusca_puertos_fb(Boolean busca_puertos_fb) {
		ArchivoProperties.busca_puertos_fb = busca_puertos_fb;
	}

	/**
	 * Retorna true cuando el ServDatos ya está dockerizado
	 */
	public static Boolean getIsDocker() {
		// Null before cargarIniProperties; afterwards true only when ISDOCKER is "T".
		return isDocker;
	}

    public static String getRutaArchivoFbDocker() {
        return rutaArchivoFbDocker;
    }

    /**
     * Null before a load; absent ACTSUSR yields true.
     */
    public static Boolean getActualizaPswSuperUser() {
        return actualizaPswSuperUser;
    }

    public static void setActualizaPswSuperUser(Boolean actualizaPswSuperUser) {
        ArchivoProperties.actualizaPswSuperUser = actualizaPswSuperUser;
    }

    /**
     * Null when ENDPOINTS3 is absent from the file.
     */
    public static String getEndpointS3() {
        return endpointS3;
    }

    public static void setEndpointS3(String endpointS3) {
        ArchivoProperties.endpointS3 = endpointS3;
    }

}

/*
 * Handles backup requests that arrive as pipe-delimited text on an ESSocket. It parses the
 * request, receives the client's documents zip and INFOBDAPL.XML, has GrupoZip back up the
 * database, and packs everything into a Zip4j archive in the temporary folder. Type "L" moves the
 * archive into a local folder tree, "I" uploads it through S3, and "E" (in respaldar) sends each
 * company's backup back over the socket. The entry methods set the static carpetaTemp and the
 * fields contextoDB, x and listaEmpresasnoSepudo before the helpers read them, and their finally
 * blocks empty the temporary folder. Two other methods back up or rebuild one .FDB database under
 * a ManagerBDExclusiva lock.
 */
package com.c2k.servidor.solicitudes;

import a.Cifrador;

import com.amazonaws.SdkClientException;
import com.c2k.archivos.ArchivoBasico;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.FuncionesZip;
import com.c2k.archivos.FuncionesZip4j;
import com.c2k.archivos.GrupoZip;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.BitacoraPrincipal;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.Consultas;
import com.c2k.creacionBD.FuncionesBaseDatos;
import com.c2k.creacionBD.ManagerBDExclusiva;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.CadenaRecibidaException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.excepciones.RespaldoException;
import com.c2k.excepciones.RespaldoXmlException;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.herramientas.Herramientas;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.DatosRespaldoAmazon;
import com.c2k.respaldos.procesos.PrincipalRespaldos;
import com.c2k.respaldos.s3.ConnectS3;
import com.c2k.respaldos.s3.DataIAM;
import com.c2k.respaldos.s3.DataManager;
import com.c2k.servidor.ESSocket;
import com.c2k.utilidades.DataRespaldos;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pruebas.CreadDir;

/**
 * Instances keep per-request state in fields, but carpetaTemp is static and so is shared by every
 * instance. Helpers such as prepararZip read x and carpetaTemp, so respaldarDD or respaldar must
 * run first on the same object.
 */
public class SolicitudRespaldarTodo {
	private String tipoRespaldo;
	private String ubicacionRespaldo;
	/**
	 * Holds the messages of companies whose backup failed, one entry per failure.
	 * respaldarVariasEmpresas, respaldarExterno and the "I" branches replace it with a new list,
	 * and respaldar reads it afterwards to choose between a success reply and a "312" or partial
	 * reply.
	 */
	private List<String> listaEmpresasnoSepudo;
        String nombreBDDos;
        /**
         * Created anew by respaldarDD and respaldar. Those methods and prepararZip call
         * transformar on it to derive the zip password, so prepararZip depends on one of them
         * having run on this instance.
         */
        Cifrador x;

        /**
         * Connection data of the database handled by respaldaRestauraBD. Its base name is switched
         * to the "_O" copy partway through, so after that call it no longer names the original
         * file.
         */
        DatosConexionDB bdRespaldar;
        DatosConexionDB conexionBD0;
        DatosConexionDB conexionBD1;
        DatosConexionDB conexionBD2;
	
	/**
	 * Socket context saved by each entry method. respaldarExterno has no parameter for it and
	 * sends its result through this field.
	 */
	ESSocket contextoDB;
	
	/**
	 * Prefix of failure replies, in contrast to the "1|" that starts success replies.
	 */
	private String ERROR = "0|";
        /**
         * Static, so one value is shared by all instances and requests. respaldarDD and
         * respaldaRestauraBD set it to Respaldos/temporal, respaldar sets it to
         * Constantes.TEMPORAL, and prepararZipAmazon overwrites it with Respaldos/temporal.
         * prepararZip reads it to find INFOBDAPL.XML.
         */
        private static String carpetaTemp;
        /**
         * Default folder, relative to the working directory, used when a local request leaves the
         * location field blank.
         */
        private static String CARPETARESPALDOS =  "Respaldos2k";
        /**
         * Name fragment that marks the XML file among the unzipped entries of an old-style client
         * upload, so the other entry can be taken as the documents zip.
         */
        private static String xmlINFOBDAPL = "INFOBDAPL";
        private static String separator = File.separator;
        
               
        /**
         * Handles a single-company request whose fields are, by index: 0 type, 1 location (account
         * data for "I"), 2 documents zip size, 7 and 8 values sent as aliasbd0 and aliasbd1 in
         * uploads, 9 and 10 data for the .info file, 11 backup name, 12 system, 13 "1" for a
         * client copy, 14 RFC, 15 XML size, 17 encrypted zip password and 18 database version. A
         * local backup replies "1|location|users0|users1|repoFiles"; failures reply "0|" plus a
         * message, or RespaldoXmlException text.
         */
        public String respaldarDD(ESSocket contextoDB, String cadenaSolicitud, CadenaSolicitud cadSol){
            GrupoZip grupozip = null;
            String nombreZip = null;
            String rutaZipDocs = null;
            Long sizeL = null;
            String nombreRespaldo = null;
            Boolean solicitaRespaldo = null;
            String rfc = "";
            String resp= "";
            String path= "";
            boolean banError = false;


            // Two counters handed to generarBkGrupoSinRestriccion, directly or through
            // prepararZip. Whatever they hold is echoed as the third and fourth fields of the
            // success reply.
            int[] usuariosConectados = new int[2];

        try {
            cadenaSolicitud = cadenaSolicitud.trim();
            String[] parametrosRespaldo = cadenaSolicitud.split("\\|");
            
            // Set before creaDir and before prepararZip, which reads this static to find
            // INFOBDAPL.XML.
            carpetaTemp = "Respaldos" + separator + "temporal";
            this.contextoDB = contextoDB;
            
            // Removes every occurrence of the literal token DB_PASSWORD from the printed copy of
            // the request.
            System.out.println(cadenaSolicitud.replace("DB_PASSWORD", ""));

            ManejoArchivos.creaDir(carpetaTemp);
            
            x = new Cifrador();
            String pswZip = null, versionFb = null;
            // Only a request of exactly 19 fields carries a password and a database version;
            // otherwise both stay null, and prepararZip then passes an empty password. The
            // password field is transformed with false and split on dots. With at least two
            // pieces, the second piece is transformed again with true; a single piece yields an
            // empty password.
            if(parametrosRespaldo.length == 19){
                pswZip = (x.transformar(parametrosRespaldo[17], false).split("\\.").length > 1) ? x.transformar(x.transformar(parametrosRespaldo[17], false).split("\\.")[1],true): "";
                versionFb = parametrosRespaldo[18];
            }

            tipoRespaldo = parametrosRespaldo[0];
            ubicacionRespaldo = parametrosRespaldo[1];
            String sistema = parametrosRespaldo[12];  
            
            // The value is trimmed before the comparison, so " 1" still counts as a request for a
            // copy while "01" does not.
            solicitaRespaldo = parametrosRespaldo[13].trim().equals("1");
            rfc = parametrosRespaldo[14];
            
            // Ensures a repository folder exists for this RFC under ArchivoProperties.getRepo();
            // the same RFC also names the repository zip path built below.
            ManejoArchivos.creaDir(ArchivoProperties.getRepo()+separator+rfc);
            String hora = Herramientas.getDateTime();
            // The timestamp from Herramientas.getDateTime is reused in nombreZipFinal below, so
            // both names point at the same file. For the name "Cierre" the zip is "Cierre_"
            // followed by that timestamp and ".zip".
            nombreRespaldo = parametrosRespaldo[11]+"_"+hora+".zip";
            String nombreRespaldoCarp = parametrosRespaldo[11];
            System.out.println(nombreRespaldoCarp);
            // Rejects names containing any character of the listed set, because the name becomes
            // both a folder and a file name. A rejected name ends as a "0|" reply through the
            // C2kServerException handler.
            if(!validarNombreRespaldo(nombreRespaldoCarp))
                throw new C2kServerException(170,"SolicitudRespaldarTodo","respaldar",null,"El nombre del respaldo no puede tener los caracteres: ~\"#%&*:<>?/\\{|}.");
            	
            // A non-numeric size makes parseLong throw, which the general catch turns into "0|"
            // plus the exception message.
            long sizeZipCliente = Long.parseLong(parametrosRespaldo[2]);

            
                // The millisecond suffix keeps this received documents zip distinct from other
                // files in the temporary folder.
                nombreZip = "docsenviado"+new Date().getTime()+".zip";              
                rutaZipDocs = carpetaTemp + separator + nombreZip;
                
                // Field 15 chooses the transfer protocol; a non-numeric value throws and ends as a
                // "0|" reply. A positive XML size means a newer client. The zip arrives through
                // recibirZipBuffer2, then the server writes "cerrar", skips lines until one
                // contains "xml", writes "ok" and reads field-15 bytes into INFOBDAPL.XML. Each
                // write is flushed at once because the next read blocks on the client's answer. A
                // missing, zero or negative field 15 selects the older single-zip transfer.
                if (parametrosRespaldo.length >= 16 && (Integer.parseInt(parametrosRespaldo[15]) > 0)) {
                    if(Constantes.BITACORA)
                        LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"Su sistema de respaldos se encuentra actualizado");
                    
                    ManejoArchivos ma = new ManejoArchivos();
                    
                    ma.recibirZipBuffer2(contextoDB, rutaZipDocs, sizeZipCliente);
                    
                    contextoDB.getBos().write("cerrar\n".getBytes());
                    contextoDB.getBos().flush();
                    
                    System.out.println(parametrosRespaldo[15]);
                    System.out.println("nuevo metodo");
                    
                    String res = contextoDB.getBr().readLine();
                    System.out.println("recibí: "+res);
                    // Lines that do not mention xml are discarded. If the stream ends first, res
                    // becomes null, the loop stops and "ok" is still sent.
                    while (res != null){
                        if(res.contains("xml")){
                            System.out.println("xml ok");
                            break;
                        }
                        res = contextoDB.getBr().readLine();
                    }
                    
                    contextoDB.getBos().write("ok\n".getBytes());
                    contextoDB.getBos().flush();
                    System.out.println("***");
                    
                    String nombreXML = "INFOBDAPL.XML";
                    String rutaXML = carpetaTemp + separator + nombreXML;
                    ManejoArchivos m2 = new ManejoArchivos();
                    m2.recibirArchivo(contextoDB, rutaXML, Integer.parseInt(parametrosRespaldo[15]));
                } else {
                    // Older clients send one zip holding the documents zip and INFOBDAPL.XML.
                    // After unzipping, whichever of the first two entries is not the XML becomes
                    // rutaZipDocs: for entries ["INFOBDAPL.XML", "docs.zip"] it picks docs.zip.
                    // With the XML first and no second entry, get(1) throws and the request ends
                    // with a "0|" reply.
                    if(Constantes.BITACORA)
                        LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.WARNING,"La petición de respaldo proviene de un sistema desactualizado");
                    
                    new ManejoArchivos().recibirArchivo(contextoDB, rutaZipDocs, sizeZipCliente);

                    FuncionesZip funcionesZip = new FuncionesZip();
                    List<String> archivosdocs = funcionesZip.unZip(rutaZipDocs,carpetaTemp+separator);
                    String arch0 = archivosdocs.get(0);
                    rutaZipDocs = (arch0.toUpperCase().contains(xmlINFOBDAPL))? carpetaTemp + separator + archivosdocs.get(1)
                            : carpetaTemp + separator + archivosdocs.get(0); 
                    System.out.println("ruta zip documentos: "+rutaZipDocs);
                } 
                // Returns the number of repository files for the RFC. That count becomes the last
                // field of the local reply and is passed to subirArchivo for uploads.
                int totalFilesRepo = new SolicitudRespaldos2k().obtenerZipRepositorioDD(rfc);
                // In this method it is this repository zip, not the client's documents zip, that
                // prepararZip and prepararZipAmazon receive. Its name contains "repo", so both
                // helpers keep the file under its own name instead of renaming it to docs_.
                String rutaZipRepo = carpetaTemp + separator + "repo_" + rfc + ".zip";
                   
                   if(tipoRespaldo.equals("L")){
                        // Removes the first three fields by the length of their rebuilt prefix.
                        // For "L|D:\R|2048|rest" the prefix "L|D:\R|2048|" has 12 characters,
                        // leaving "rest". This must run before a blank location is replaced by
                        // Respaldos2k, or the prefix length would no longer match the raw request.
                        String subcadsolicitud = cadenaSolicitud.substring( (tipoRespaldo + "|" + ubicacionRespaldo + "|" + parametrosRespaldo[2] + "|").length() );

                        if(Constantes.BITACORA)
                            LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO, "subcadsolicitud " + subcadsolicitud.replace("DB_PASSWORD", ""));
                    
                    
                        // A blank location falls back to Respaldos2k in the working directory,
                        // which is created if missing.
                        if (ubicacionRespaldo.trim().isEmpty()){
                            ubicacionRespaldo=CARPETARESPALDOS;
                            ManejoArchivos.creaDir(CARPETARESPALDOS);}
                    
                    
                        // prepararZip writes the encrypted archive into carpetaTemp as temp_ plus
                        // the group zip name, which is the file the next line looks for.
                        grupozip = prepararZip(rutaZipRepo, carpetaTemp, subcadsolicitud ,usuariosConectados,pswZip);

                        File archivo0 = new File(carpetaTemp+separator+"temp_" + grupozip.getNombreArchivoZip());
                

                        // If the temp_ archive is missing, the method falls through to the "Hubo
                        // un error al crear el respaldo" exception below.
                        if(archivo0.exists()){
                           DatosRespaldo datosresp = new DatosRespaldo();
                           // Fields 9, 10, 7 and 8 are the only request values placed here; the
                           // other slots are empty. The cadenaInfo text of this object becomes the
                           // .info file content when the folder is first created.
                           datosresp.setDatosRespaldo("", "", "", "", "","",parametrosRespaldo[9], parametrosRespaldo[10], "",
		       			parametrosRespaldo[7],parametrosRespaldo[8],"","");
                        
                           // The folder is location/system/name. generarCarpetasLocal returns that
                           // path even when the folder already existed, and in that case it leaves
                           // the .info file untouched.
                           path = generarCarpetasLocal(ubicacionRespaldo + separator + sistema, datosresp.cadenaInfo(), nombreRespaldoCarp);

                    
                           System.out.println(">>"+path );
                           // renameTo moves the temp archive into the backup folder under
                           // nombreRespaldo. It reports failure by returning false rather than
                           // throwing, so a false result is turned into the 400 error below.
                           if(archivo0.renameTo(new File(path + separator + nombreRespaldo))){
                               // Rebuilt from the same name and timestamp, so it equals
                               // nombreRespaldo and names the file just moved.
                               String nombreZipFinal = nombreRespaldoCarp+"_"+hora+".zip";
                               if(solicitaRespaldo){
                                    System.out.println("Cliente solicitó copia del respaldo");
                                    File file = new File(path + separator + nombreZipFinal);
                                    sizeL = file.length();
                                    System.out.println("rutafinalrespaldo: "+path+separator+nombreZipFinal);
                                    System.out.println("tamaño envío: "+sizeL);
                                    System.out.println("enviar a cliente el archivo: "+nombreZipFinal);

                                    // Any result other than "OK" aborts with "0|Error en envío de
                                    // respaldo". The temp files are then left to the finally
                                    // block, which empties the folder.
                                    String res = new ManejoArchivos().enviaRespaldoPaginado(file.getAbsolutePath(), sizeL, contextoDB, nombreZipFinal);
                                    if(!res.equals("OK"))
                                        return ERROR + "Error en envío de respaldo";
                                }
                                String hostIp = "";
                                // The reply location is the local host name, then the client's
                                // host in brackets, then the working directory joined with the
                                // relative folder path. For example "equipo[cliente]:" is followed
                                // by the absolute path of the zip.
                                InetAddress addr = InetAddress.getLocalHost();
                                String hostname = addr.getHostName();
                                hostIp = hostname+"["+cadSol.getHost()+"]:";
                               
                                resp = hostIp+System.getProperty("user.dir")+separator+path+separator+nombreZipFinal;
                               
                                // Removes the intermediate files: the uncompressed group zip, the
                                // received documents zip and the extracted documents zip.
                                new ManejoArchivos().eliminarArchivoAbsoluta(carpetaTemp + separator + "temp_" + grupozip.getNombreArchivoZip());
                                new ManejoArchivos().eliminarArchivoAbsoluta(carpetaTemp + separator + grupozip.getNombreArchivoZip());
                                new ManejoArchivos().eliminarArchivoAbsoluta(carpetaTemp + separator+ nombreZip);
                                new ManejoArchivos().eliminarArchivoAbsoluta(rutaZipDocs);
                                // Success format is "1|location|users0|users1|repoFiles".
                                return "1|"+resp+"|"+usuariosConectados[0]+"|"+usuariosConectados[1]+"|"+totalFilesRepo;
                            }else{
                                throw new C2kServerException(400,"SolicitudRespaldarTodo","respaldarDD",null, "Hubo un error al crear el archivo en la ubicación: "+path);
                            }

                        }

                        // Reached only when prepararZip returned without producing the temp_
                        // archive.
                        throw new C2kServerException(400,"SolicitudRespaldarTodo","respaldarDD",null,"Hubo un error al crear el respaldo ");
                    }

                        // Upload branch. Field 1 holds account data separated by ";": 0 user, 1
                        // password, 2 idCt, 3 mac, 4 host, 5 system, 6 ejercicio, 7 date.
                        if(tipoRespaldo.equals("I")){

                            ubicacionRespaldo = parametrosRespaldo[1];
                            String[] parametrosAmazon = ubicacionRespaldo.split(";");
                            DatosRespaldoAmazon dataRespAmz = new DatosRespaldoAmazon();
                            final String ERROR_CADENA_MAL_FORMADA_CODIGO = "11";
                            final String ERROR_CADENA_MAL_FORMADA = "La cadena enviada es incorrecta";

                            RespaldoXmlException error = new RespaldoXmlException();

                            // split drops trailing empty strings, so a value made only of
                            // semicolons gives zero pieces and reaches the error after this block;
                            // an empty value gives one piece.
                            if(parametrosAmazon.length > 0 ){


                                // Four pieces or fewer are rejected with code 11. Five to seven
                                // pieces pass this check but fail on a missing index, which the
                                // ArrayIndexOutOfBoundsException handler turns into "0|La cadena
                                // enviada es incorrecta".
                                if( parametrosAmazon.length <= 4 ){

                                    if(Constantes.BITACORA_CRITICA)
                                        LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR, ERROR_CADENA_MAL_FORMADA);

                                    String string = error.getError(ERROR_CADENA_MAL_FORMADA_CODIGO, ERROR_CADENA_MAL_FORMADA);
                                    return string;
                                }

                                dataRespAmz.setUsuarioAmazon(parametrosAmazon[0]);
                                dataRespAmz.setContraseniaAmazon(parametrosAmazon[1]);
                                dataRespAmz.setIdCt(parametrosAmazon[2]);
                                dataRespAmz.setMac(parametrosAmazon[3]);
                                dataRespAmz.setHost(parametrosAmazon[4]);
                                sistema = parametrosAmazon[5];
                                dataRespAmz.setEjercicio(parametrosAmazon[6]);
                                dataRespAmz.setFecha(parametrosAmazon[7]);


                                // Same prefix removal as in the local branch. The raw account
                                // field is used so the prefix length matches the request.
                                String subcadsolicitud = cadenaSolicitud.substring( (tipoRespaldo +"|" + ubicacionRespaldo + "|" + parametrosRespaldo[2] + "|").length() );
                                System.out.println(ocultarContrasenia(subcadsolicitud));
                                // A fresh list is created for each request in this branch.
                                listaEmpresasnoSepudo = new ArrayList<String>();                                                

                                ManejoArchivos manejoArchivos = new ManejoArchivos();
                                GrupoZip zipAmazon = new GrupoZip(carpetaTemp);


                                // Builds the first six fields of the upload request in the order
                                // subirArchivo maps them: user, password, host, mac, idCt (read
                                // there as nombreEquipo) and system.
                                String solicitudamazon = dataRespAmz.getUsuarioAmazon() +"|"+ dataRespAmz.getContraseniaAmazon() +"|"+ dataRespAmz.getHost()+"|"+
                                                dataRespAmz.getMac()+"|"+dataRespAmz.getIdCt()+"|"+ sistema +"|";

                                System.out.println(">> solicitud amazon");
                                grupozip=new GrupoZip(carpetaTemp);
                                System.out.println("Ubicación del respaldo: " + carpetaTemp);
                                // Only the first nine fields of the remaining request describe the
                                // company. They are rejoined with "|" and the database version is
                                // appended; a null version is concatenated as the text "null".
                                // Fewer than nine fields throws ArrayIndexOutOfBoundsException and
                                // yields "0|La cadena enviada es incorrecta".
                                String[] param=subcadsolicitud.split("\\|");
                                String parametrosEmpresa = "";
                                for(int i = 0; i < 9; i++)
                                    parametrosEmpresa += param[i] + "|";
                                parametrosEmpresa += versionFb;
                                // Makes the company's database backup zip in carpetaTemp and fills
                                // usuariosConectados. prepararZipAmazon then wraps that zip
                                // together with the repository zip and INFOBDAPL.XML.
                                grupozip.generarBkGrupoSinRestriccion(parametrosEmpresa,usuariosConectados);
                                zipAmazon=prepararZipAmazon(rutaZipRepo, carpetaTemp,subcadsolicitud,grupozip,pswZip);
                                
		                        // zipAmazon's name already starts with a separator, so plain
		                        // concatenation gives a full path, for example Respaldos/temporal
		                        // plus "/temp_grupo.zip".
		                        String nombreZipFinal = zipAmazon.getRutaGuardar()+zipAmazon.getNombreArchivoZip();
		                        if(Constantes.BITACORA)
                                            LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"nombreZipFinal -> " + nombreZipFinal);
		                        
		                        if(solicitaRespaldo){
		                     	   	System.out.println("Cliente solicitó copia respaldo");
                                                path= zipAmazon.getRutaGuardar();
		                        	File file = new File(nombreZipFinal);
		                        	sizeL = file.length();
		                        	System.out.println("rutafinalrespaldo: "+nombreZipFinal);
		                        	System.out.println("tamaño envío: "+sizeL);
		                        	System.out.println("enviar a cliente el archivo: "+nombreZipFinal);
		                        	new ManejoArchivos().enviaRespaldoPaginado(nombreZipFinal, sizeL, contextoDB, nombreRespaldo);
		                        }			   
		                        if(Constantes.BITACORA)
                                            LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"Up Amazon");
                                
                                // Completes the 14-field upload request by appending the backup
                                // name, company, reference, ejercicio, fields 7 and 8 (read as
                                // aliasbd0 and aliasbd1), the fixed type "M" and the date.
                                solicitudamazon = solicitudamazon + nombreRespaldo + "|" + grupozip.getNombreEmpresa()
                                        + "|" + grupozip.getReferencia() + "|" + dataRespAmz.getEjercicio() + "|" + parametrosRespaldo[7] + "|"
                                        + parametrosRespaldo[8] + "|" + "M" + "|" + dataRespAmz.getFecha();
                                
                                System.out.println(">> subiendo archivo...");
                                System.out.println("id encriptado -> "+dataRespAmz.getIdCt());
                             
		                        
					DataIAM dataIam=null;
                                        if(Constantes.BITACORA)
                                            LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"IAM");
                                        
                                        // IAM credentials are resolved from the account data
                                        // first. An ExceptionPocoEsperada ends the request with
                                        // its own error code and text, after the temporary folder
                                        // is emptied here.
                                        try{
                                            dataIam=DataManager.getDataIAM(dataRespAmz);
                                            if(Constantes.BITACORA)
                                                LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"Retorné de IAM");
                                            
                                            }catch(ExceptionPocoEsperada e){
                                                if(Constantes.BITACORA_CRITICA)
                                                    LoggerPrincipal.registrarTraza(SolicitudCrearEmp.class,LoggerPrincipal.TipoLog.ERROR,ERROR_CADENA_MAL_FORMADA,e);
                                                String string = error.getError(String.valueOf(e.getClvError()), e.getInfoError().replace("\n","").replace("\r",""));
                                                File dirTemp = new File(System.getProperty("user.dir")+separator+"Respaldos"+separator+"temporal");
                                            if(dirTemp.list().length != 0){
                                                System.out.println("Eliminando Temporales...");
                                                new ManejoArchivos().eliminaContenidoDirectorio(System.getProperty("user.dir")+separator+"Respaldos"+separator+"temporal");
                                                dirTemp.mkdirs();
                                            }
                                            return string;
                                        }
                                        try{
                                            if(Constantes.TRAZA){
                                                System.out.println("1.-"+dataIam.getAccessKey().getAccessKeyId());
                                                System.out.println("2.-****");
                                                System.out.println("3.-"+zipAmazon);
                                                System.out.println("4.-"+solicitudamazon);
                                                System.out.println("5.-"+dataIam);
                                            }

                                            // subirArchivo returns the final reply text. The
                                            // database backup zip and the encrypted archive are
                                            // deleted only after it returns without an exception.
                                            resp = subirArchivo(zipAmazon,solicitudamazon,dataIam,usuariosConectados,totalFilesRepo);
                                            manejoArchivos.eliminarArchivoAbsoluta(grupozip.getRutaGuardar()+separator+grupozip.getNombreArchivoZip());
                                            manejoArchivos.eliminarArchivoAbsoluta(nombreZipFinal);
                                        }catch(RespaldoException e){
                                            // A failed upload is recorded, then ends the request
                                            // at once with code 11.
                                            if(Constantes.BITACORA_CRITICA)
                                                LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR,"RespaldoException: " + e.getMessage(),e);
                                            listaEmpresasnoSepudo.add(e.getMessage());
                                            banError = true;

                                            String string = error.getError(ERROR_CADENA_MAL_FORMADA_CODIGO, ERROR_CADENA_MAL_FORMADA).replace("\n","").replace("\r","");
                                            return string;
                                        }catch(CadenaRecibidaException e){
                                            // A malformed request reported by the upload layer
                                            // empties the temporary folder before replying with
                                            // code 11.
                                            if(Constantes.BITACORA_CRITICA)
                                                LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR,ERROR_CADENA_MAL_FORMADA,e);

                                            String string = error.getError(ERROR_CADENA_MAL_FORMADA_CODIGO, ERROR_CADENA_MAL_FORMADA).replace("\n","").replace("\r","");
                                            File dirTemp = new File(System.getProperty("user.dir")+separator+"Respaldos"+separator+"temporal");
                                            if(dirTemp.list().length != 0){
                                                System.out.println("Eliminando Temporales...");
                                                new ManejoArchivos().eliminaContenidoDirectorio(System.getProperty("user.dir")+separator+"Respaldos"+separator+"temporal");
                                                dirTemp.mkdirs();
                                            }
                                            return string;
                                        
                                        }

				    if(banError){
				    	String cadenaLista = "";
				    	for(int n = 0; n < listaEmpresasnoSepudo.size(); n++)
				    		cadenaLista += listaEmpresasnoSepudo.get(n)+"||";
				    	cadenaLista = cadenaLista.substring(0,cadenaLista.length()-2);
                                        String string = error.getError("312",cadenaLista).replace("\n","").replace("\r","");
				    	return string;
				    }

                                    System.out.println("----- Terminó respaldo Amazon ----- res: \n"+ resp);


                     // Carriage returns and line feeds are removed so the reply is a single line.
                     return resp.replace("\n","").replace("\r","");

                            }
                            // Reached only when the account field split into zero pieces.
                            return error.getError(ERROR_CADENA_MAL_FORMADA_CODIGO, ERROR_CADENA_MAL_FORMADA).replace("\n","").replace("\r","");
                 }
                 // Any type other than "L" or "I" gets the CadenaRecibidaException message.
                 return ERROR + new CadenaRecibidaException("SolicitudRespaldo","respaldardd").getMessage();
        } catch(C2kServerException ex){
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR, "Error al respaldar",ex);
            return ERROR + ex.getMessage();
        }catch(ArrayIndexOutOfBoundsException e2){ 
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR, "Error al respaldar",e2);
            return ERROR + "La cadena enviada es incorrecta";
        }catch(Exception e) {
            if(Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class, LoggerPrincipal.TipoLog.ERROR,"Error al respaldar",e);
            return ERROR + e.getMessage();                                                                                                     
        } finally{ 
			  // Runs after every return above. It empties user.dir/Respaldos/temporal when that
			  // folder has entries and then recreates it; the relative carpetaTemp resolves to the
			  // same folder.
			  File dirTemp = new File(System.getProperty("user.dir")+separator+"Respaldos"+separator+"temporal");
			  if(dirTemp.list().length != 0){
		          System.out.println("Eliminando Temporales...");
		          new ManejoArchivos().eliminaContenidoDirectorio(System.getProperty("user.dir")+separator+"Respaldos"+separator+"temporal");
		          dirTemp.mkdirs();
		       }
	   }        	
	}
    
    
        
	/**
	 * Entry point for one or more companies. Company segments are separated by "||", and the first
	 * segment also carries the shared header, with the same field positions as respaldarDD plus 16
	 * for the backup type. "L" builds one local archive, "I" builds and uploads one archive per
	 * company, and "E" sends each company's backup over the socket.
	 */
	public String respaldar(ESSocket contextoDB, String cadenaSolicitud, CadenaSolicitud cadSol){
		String resp = "";
		GrupoZip grupozip = null;
                String nombreZip = null;
                String rutaZipDocs = null;
                Long sizeL = null;
                String nombreRespaldo = null;
		boolean banError = false;	
                int[] usuariosConectados = new int[2];
                String pswZip = null, pswFb = null, versionFb = null, sistema = "";
                String path = "";
		
                x = new Cifrador();
                
                this.contextoDB = contextoDB;
                
                carpetaTemp = Constantes.TEMPORAL;
                ManejoArchivos.creaDir(carpetaTemp);
                
                cadenaSolicitud = cadenaSolicitud.trim();
                
                // Splitting on "||" means an empty field inside a segment also splits it:
                // "L|R|0|a||b" yields "L|R|0|a" and "b". With one segment, the header is read from
                // the whole request.
                String [] empresas = cadenaSolicitud.split("\\|\\|");
                
                String[] parametrosPeticionRespaldo = empresas.length > 1 ? empresas[0].split("\\|") : cadenaSolicitud.split("\\|");
                
                // Field 4 is used only to blank that value in the log line of the local branch.
                // When the field is missing it is "", and blanking "" leaves the text unchanged.
                pswFb = parametrosPeticionRespaldo.length > 4 ? parametrosPeticionRespaldo[4] : "";
                
                
		try {
			tipoRespaldo = parametrosPeticionRespaldo[0];
			
			// Here 18 or more fields are enough to read the password, unlike the exact 19 in
			// respaldarDD; the same two-step transformation applies.
			if(parametrosPeticionRespaldo.length >= 18)
                                pswZip = (x.transformar(parametrosPeticionRespaldo[17], false).split("\\.").length > 1)?x.transformar(x.transformar(parametrosPeticionRespaldo[17], false).split("\\.")[1],true):"";

			
				String hora = Herramientas.getDateTime();
				// Same naming as in respaldarDD; hora is reused for nombreZipFinal so both names
				// match.
				nombreRespaldo = parametrosPeticionRespaldo[11]+"_"+hora+".zip";
                String nombreRespaldoCarp = parametrosPeticionRespaldo[11];
				System.out.println("Nombre carpeta respaldo: "+nombreRespaldoCarp);
				if(!validarNombreRespaldo(nombreRespaldoCarp))
                    throw new C2kServerException(170,
                            "SolicitudRespaldarTodo",
                            "respaldar",
                            null,
									"El nombre del respaldo no puede contener los caracteres: ~\"#%&*:<>?/\\{|}.");

				nombreZip = "docsenviado"+new Date().getTime()+".zip";              
				rutaZipDocs = carpetaTemp + separator + nombreZip;
                // A size of zero or less means the client sent no documents. rutaZipDocs becomes
                // "", and prepararZip then adds no extra file.
                long tamanio = Long.parseLong(parametrosPeticionRespaldo[2]);

				if(tamanio > 0){
				
				// Same handshake as in respaldarDD: the zip, "cerrar", skipping to a line
				// containing "xml", "ok", then field-15 bytes of XML.
				if (parametrosPeticionRespaldo.length >= 16 && (Integer.parseInt(parametrosPeticionRespaldo[15]) > 0) ) {
                    if (Constantes.BITACORA)
                        LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class, LoggerPrincipal.TipoLog.INFO, "Su sistema de respaldos se encuentra actualizado");
					
                    ManejoArchivos ma = new ManejoArchivos();
                    ma.recibirZipBuffer2(contextoDB, rutaZipDocs, tamanio);
	                
                    contextoDB.getBos().write("cerrar\n".getBytes());
                    contextoDB.getBos().flush();
	                
                    System.out.println(parametrosPeticionRespaldo[15]);
	                
                    String res = contextoDB.getBr().readLine();
	                System.out.println("recibí str: "+res);
                    while (res != null){
	                    if(res.contains("xml")){
	                        System.out.println("xml ok");
	                        break;
	                    }
	                    res = contextoDB.getBr().readLine();
	                }
	                
                    contextoDB.getBos().write("ok\n".getBytes());
                    contextoDB.getBos().flush();
	                System.out.println("***");
	                
                    String nombreXML = "INFOBDAPL.XML";
                    String rutaXML = carpetaTemp + separator + nombreXML;
                    ManejoArchivos m2 = new ManejoArchivos();
	                m2.recibirArchivo(contextoDB, rutaXML, Long.parseLong(parametrosPeticionRespaldo[15]));
	            } else {
                    if(Constantes.BITACORA)
                    	LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.WARNING,"La petición de respaldo proviene de un sistema desactualizado");
					
					new ManejoArchivos().recibirArchivo(contextoDB, rutaZipDocs, tamanio);

	                FuncionesZip funcionesZip = new FuncionesZip();
	                List<String> archivosdocs = funcionesZip.unZip(rutaZipDocs,carpetaTemp+separator);
	                String arch0 = archivosdocs.get(0);
	                // Unlike respaldarDD, this name check is case-sensitive, so only an upper-case
	                // INFOBDAPL entry is recognised as the XML.
	                rutaZipDocs = (arch0.contains(xmlINFOBDAPL))? carpetaTemp + separator + archivosdocs.get(1)
	                                : carpetaTemp + separator + archivosdocs.get(0); 
	                System.out.println("ruta zip documentos: "+rutaZipDocs);
	                
	            }
			}else
				rutaZipDocs = "";


			if(tipoRespaldo.equals("L")){
                            ubicacionRespaldo = parametrosPeticionRespaldo[1];

                            // Only the first segment carries the header; later segments start
                            // directly with company fields.
                            empresas[0] = empresas[0].substring( (tipoRespaldo + "|" + ubicacionRespaldo + "|" + parametrosPeticionRespaldo[2] + "|").length() );

                            if (Constantes.BITACORA)
                                LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class, LoggerPrincipal.TipoLog.INFO,"empresa[0] " + empresas[0].replace(pswFb,""));

                            if (ubicacionRespaldo.trim().isEmpty() || ubicacionRespaldo.length() < 1){
                                ubicacionRespaldo = CARPETARESPALDOS;
                                ManejoArchivos.creaDir(CARPETARESPALDOS);
                            }
                            // More than one segment builds a group of per-company archives, and
                            // any failed company aborts the whole local backup.
                            if(empresas.length > 1){
                                grupozip = respaldarVariasEmpresas(rutaZipDocs, carpetaTemp, empresas, versionFb);
                                // Una empresa que no se pudo respaldar faltaria en el grupo: se avisa con su error
                                if(!listaEmpresasnoSepudo.isEmpty())
                                    throw new C2kServerException(312,"SolicitudRespaldarTodo","respaldar",null,String.join("||", listaEmpresasnoSepudo));
                            }
                            else
                                grupozip = prepararZip(rutaZipDocs, carpetaTemp, empresas[0] ,usuariosConectados,pswZip);

                            // respaldarVariasEmpresas and prepararZip both leave their archive in
                            // carpetaTemp as temp_ plus the group name, so this one check serves
                            // both cases.
                            File archivo0 = new File(carpetaTemp+separator+"temp_"+grupozip.getNombreArchivoZip());
                            if(archivo0.exists()){
                                DatosRespaldo datosresp = new DatosRespaldo();
				// Unlike respaldarDD, field 12 goes into DatosRespaldo, and the folder path takes
				// the system from getSistema().
				datosresp.setDatosRespaldo("", "", "", "", "", parametrosPeticionRespaldo[12],
                                    parametrosPeticionRespaldo[9], parametrosPeticionRespaldo[10], "",
                                    parametrosPeticionRespaldo[7],parametrosPeticionRespaldo[8],"","");
                            	path = generarCarpetasLocal(ubicacionRespaldo
						+ separator + datosresp.getSistema(), 
						datosresp.cadenaInfo(), nombreRespaldoCarp);
                            System.out.println(">>"+path);
									if(archivo0.renameTo(new File(path
											+ separator + nombreRespaldo))){
										String nombreZipFinal = nombreRespaldoCarp+"_"+hora+".zip";
									// Field 13 must be numeric here. A value such as "x" throws
									// and ends as a "0|" reply through the general handler.
									Boolean clienteSolicitaRespaldo = Integer
											.parseInt(parametrosPeticionRespaldo[13].trim()) == 1;
									if(clienteSolicitaRespaldo){
										System.out.println("Cliente solicitó copia del respaldo");
										File file = new File(path + separator + nombreZipFinal);
										sizeL = file.length();
										System.out.println("rutafinalrespaldo: "+path+separator+nombreZipFinal);
										System.out.println("tamaño envío: "+sizeL);
										System.out.println("enviar a cliente el archivo: "+nombreZipFinal);
										// A null name is passed here, where respaldarDD passes the
										// file name.
										String res = new ManejoArchivos().enviaRespaldoPaginado(file.getAbsolutePath(), sizeL, contextoDB, null);
										if(!res.equals("OK")){
											String string = ERROR + "Error en envío de respaldo";
											return string;
										}
						                     }
									
									String hostIp = "";
									// Herramientas.getHost builds the host prefix of the reply
									// from the client's address.
									hostIp = Herramientas.getHost(cadSol.getHost());
									resp = hostIp+System.getProperty("user.dir")+separator+path+separator+nombreZipFinal;
									new ManejoArchivos().eliminarArchivoAbsoluta(carpetaTemp + separator + "temp_" + grupozip.getNombreArchivoZip());
									System.out.println("----");
									new ManejoArchivos().eliminarArchivoAbsoluta(carpetaTemp + separator + grupozip.getNombreArchivoZip());
									new ManejoArchivos().eliminarArchivoAbsoluta(carpetaTemp + separator+ nombreZip);
									new ManejoArchivos().eliminarArchivoAbsoluta(rutaZipDocs);
									// The repository count is always 0 in this method.
									return "1|"+resp+"|"+usuariosConectados[0]+"|"+usuariosConectados[1]+"|0";
								}else{
                                    		throw new C2kServerException(400,"SolicitudRespaldarTodo","respaldar",null, "Hubo un error al crear el archivo en la ubicación: "+path);
								}
							}
							throw new C2kServerException(400,"SolicitudRespaldarTodo","respaldar",null,"Hubo un error al crear el respaldo ");
                        }
                        // Every type other than "E" is handled inside this block and returns; "E"
                        // continues after it.
                        if (!tipoRespaldo.equals("E")){ 
                            if (tipoRespaldo.equals("I")){

							DatosRespaldoAmazon dataRespAmz = new DatosRespaldoAmazon();
							ubicacionRespaldo = parametrosPeticionRespaldo[1];
							// Same account layout as in respaldarDD:
							// user;password;idCt;mac;host;system;ejercicio;date.
							String [] parametrosCuenta = ubicacionRespaldo.split(";");
							final String ERROR_CADENA_MAL_FORMADA_CODIGO = "11";
							final String ERROR_CADENA_MAL_FORMADA = "La cadena enviada es incorrecta";
							
							RespaldoXmlException error = new RespaldoXmlException();
							
							if(parametrosCuenta.length > 0){
								
		                    	if(parametrosCuenta.length <= 4){
		                    		
		                    		if(Constantes.BITACORA_CRITICA){
		                    			LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR, ERROR_CADENA_MAL_FORMADA);
		                    		}
		                    		String string = error.getError(ERROR_CADENA_MAL_FORMADA_CODIGO, ERROR_CADENA_MAL_FORMADA);
		                    		return string;
		                    	}
							
		                    	dataRespAmz.setUsuarioAmazon(parametrosCuenta[0]);
		                    	dataRespAmz.setContraseniaAmazon(parametrosCuenta[1]);
		                    	dataRespAmz.setIdCt(parametrosCuenta[2]);
		                    	dataRespAmz.setMac(parametrosCuenta[3]);
		                    	dataRespAmz.setHost(parametrosCuenta[4]);
		                    	sistema = parametrosCuenta[5];
		                    	dataRespAmz.setEjercicio(parametrosCuenta[6]);
		                    	dataRespAmz.setFecha(parametrosCuenta[7]);
		                    				                        
		                     	empresas[0] = empresas[0].substring( (tipoRespaldo +"|" + ubicacionRespaldo + "|" + 
									parametrosPeticionRespaldo[2]+"|").length() );

		                     	System.out.println(ocultarContrasenia(empresas[0]));
		                     	listaEmpresasnoSepudo = new ArrayList<String>();                                                

		                     	ManejoArchivos manejoArchivos = new ManejoArchivos();
		                     	GrupoZip zipAmazon = new GrupoZip(carpetaTemp);


		                     	String solicitudamazon = dataRespAmz.getUsuarioAmazon() +"|"+ dataRespAmz.getContraseniaAmazon() +"|"+ dataRespAmz.getHost()+"|"+
		                                        		dataRespAmz.getMac()+"|"+dataRespAmz.getIdCt()+"|"+ sistema +"|";

		                    	System.out.println(">> solicitud amazon");
		                    	// Kept so each loop pass restarts from the six account fields.
		                    	// Without this reset, the previous company's appended fields would
		                    	// remain in the request.
		                    	String solicitudBase = solicitudamazon;
		                    	
		                    	// One archive and one upload per company segment. Each segment
		                    	// gets "|" and versionFb appended; versionFb is never assigned in
		                    	// this method, so the text "null" is appended.
		                    	for (int i = 0; i < empresas.length; i++) {

		                        	solicitudamazon = solicitudBase;
		                        	grupozip=new GrupoZip(carpetaTemp);
		                        	System.out.println("Ubicación del respaldo: " + carpetaTemp);
		                    		grupozip.generarBkGrupoSinRestriccion(empresas[i]+"|"+versionFb, usuariosConectados);
									zipAmazon = prepararZipAmazon(rutaZipDocs, carpetaTemp,empresas[i],grupozip,pswZip);

									// The name starts with a separator, so this is the full
									// archive path.
									String nombreZipFinal = zipAmazon.getRutaGuardar()+zipAmazon.getNombreArchivoZip();
									if(Constantes.BITACORA)
                                        LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"nombreZipFinal -> " + nombreZipFinal);
									int solicitaRespaldo = Integer.parseInt(parametrosPeticionRespaldo[13].trim());
									if(solicitaRespaldo == 1){
										System.out.println("Cliente solicitó copia respaldo");
										path = zipAmazon.getRutaGuardar();
										File file = new File(nombreZipFinal);
										sizeL = file.length();
										System.out.println("rutafinalrespaldo: "+nombreZipFinal);
										System.out.println("tamaño envío: "+sizeL);
										System.out.println("enviar a cliente el archivo: "+nombreZipFinal);
                                                                                new ManejoArchivos().enviaRespaldoPaginado(nombreZipFinal, sizeL, contextoDB, nombreRespaldo);
									}
	
									if(Constantes.BITACORA)
										LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"UpToAmazon");
									// Field 16 gives the backup type, with "M" when it is empty. A
									// request shorter than 17 fields throws here and ends as "0|La
									// cadena enviada es incorrecta".
									solicitudamazon = 
										solicitudamazon 
										+ nombreRespaldo + "|" 
										+ grupozip.getNombreEmpresa()+ "|" 
										+ grupozip.getReferencia() + "|"
										+ dataRespAmz.getEjercicio() + "|" 
										+ parametrosPeticionRespaldo[7] + "|" 
										+ parametrosPeticionRespaldo[8] + "|" 
										+ (parametrosPeticionRespaldo[16].isEmpty() ? "M" : parametrosPeticionRespaldo[16])  + "|" 
                                        + dataRespAmz.getFecha();

									System.out.println(">> subiendo archivo...");
									System.out.println("id encriptado -> "+dataRespAmz.getIdCt());

									if(Constantes.BITACORA)
										LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"IAM");

									DataIAM dataIam=null;

									// Credentials are fetched again for each company.
									try{
										dataIam=DataManager.getDataIAM(dataRespAmz);
										if(Constantes.BITACORA)
											LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"Retorné de IAM");
										
										}catch(ExceptionPocoEsperada e){
											if(Constantes.BITACORA_CRITICA)
												LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR,ERROR_CADENA_MAL_FORMADA,e);
											String string = error.getError(String.valueOf(e.getClvError()), e.getInfoError().replace("\n","").replace("\r",""));
											File dirTemp = new File(System.getProperty("user.dir")+separator+Constantes.TEMPORAL);
										if(dirTemp.list().length != 0){
											System.out.println("Eliminando Temporales...");
											new ManejoArchivos().eliminaContenidoDirectorio(System.getProperty("user.dir")+separator+Constantes.TEMPORAL);
											dirTemp.mkdirs();
										}
										return string;
									}
									try{
										System.out.println("1.-****");
										System.out.println("2.-****");
										System.out.println("3.-"+zipAmazon);
										System.out.println("4.-"+ocultarContrasenia(solicitudamazon));
										System.out.println("5.-"+dataIam);

										// resp is overwritten for each company, so the success
										// reply carries only the last company's result. The
										// repository count passed is 0.
										resp = subirArchivo(zipAmazon,solicitudamazon,dataIam,usuariosConectados,0);

										manejoArchivos.eliminarArchivoAbsoluta(grupozip.getRutaGuardar()+separator+grupozip.getNombreArchivoZip());
										manejoArchivos.eliminarArchivoAbsoluta(nombreZipFinal);
									}catch(RespaldoException e){
                                        // Unlike respaldarDD, a failed upload is only recorded,
                                        // and the loop moves on to the next company.
                                        if(Constantes.BITACORA_CRITICA)
                                            LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR,"RespaldoException: " + e.getMessage(),e);
									listaEmpresasnoSepudo.add(e.getMessage());
									banError = true;

									}catch(CadenaRecibidaException e){
										if(Constantes.BITACORA_CRITICA)
											LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR,ERROR_CADENA_MAL_FORMADA,e);
										String string = error.getError("11", ERROR_CADENA_MAL_FORMADA).replace("\n","").replace("\r","");
										File dirTemp = new File(System.getProperty("user.dir")+separator+Constantes.TEMPORAL);
										if(dirTemp.list().length != 0){
											System.out.println("Eliminando Temporales...");
											new ManejoArchivos().eliminaContenidoDirectorio(System.getProperty("user.dir")+separator+Constantes.TEMPORAL);
											dirTemp.mkdirs();
										}
										return string;
									}catch(Exception e){
                                                                            // Any other failure stops the loop with code 15 and
                                                                            // the exception's message.
                                                                            if(Constantes.BITACORA_CRITICA)
                                                                                LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR,"Error no identificado ", e);
										String string = error.getError("15", "Error no esperado. Detalle: "+e.getMessage()).replace("\n","").replace("\r","");
										File dirTemp = new File(System.getProperty("user.dir")+separator+"Respaldos"+separator+"temporal");
										if(dirTemp.list().length != 0){
											System.out.println("Eliminando Temporales...");
											new ManejoArchivos().eliminaContenidoDirectorio(System.getProperty("user.dir")+separator+Constantes.TEMPORAL);
											dirTemp.mkdirs();
										}
										return string;
									}
		
							}
		                  
						    // If any company failed, the reply is code 312 with the messages
						    // joined by "||" and the trailing pair trimmed: ["A", "B"] becomes
						    // "A||B". This happens even when other companies uploaded.
						    if(banError){
						    	String cadenaLista = "";
						    	for(int n = 0; n < listaEmpresasnoSepudo.size(); n++)
						    		cadenaLista += listaEmpresasnoSepudo.get(n)+"||";
						    	cadenaLista = cadenaLista.substring(0,cadenaLista.length()-2);
								String string = error.getError("312",cadenaLista).replace("\n","").replace("\r","");                                                
						    	return string;
							    }
	
						    System.out.println("Termino por aquí ----- res: \n"+ resp);
						    String string = resp.replace("\n","").replace("\r","");   
						    
						   return string;
		                }
		                // Reached when the account field split into zero pieces.
		                String string = error.getError(ERROR_CADENA_MAL_FORMADA_CODIGO, ERROR_CADENA_MAL_FORMADA).replace("\n","").replace("\r","");
		                return string;
	            	}
                            String string = ERROR + new CadenaRecibidaException("SolicitudRespaldo", "respaldar").getMessage();
                            return string;
                        }
					System.out.println(empresas.toString());
						// Strips "E| |" plus the size field by length, assuming field 1 is a
						// single space. For size 0, the prefix "E| |0|" removes six characters.
						empresas[0] = empresas[0].substring( (tipoRespaldo + "| |" + parametrosPeticionRespaldo[2] + "|").length() );
						// Sends the result through contextoDB and refills listaEmpresasnoSepudo.
						respaldarExterno(empresas);
						banError = !listaEmpresasnoSepudo.isEmpty();

						if(banError){
					    	String cadenaLista = "";
					    	for(int n = 0; n < listaEmpresasnoSepudo.size(); n++)
					    		cadenaLista += listaEmpresasnoSepudo.get(n)+"||";
					    	cadenaLista = cadenaLista.substring(0,cadenaLista.length()-2);
				    		
					    	// A partial failure still starts with "1|", followed by the joined
					    	// messages.
					    	String string = "1|"+cadenaLista;   
					    	
					    	return string;
	
						}
		
		}catch(C2kServerException ex){
                        if(Constantes.BITACORA_CRITICA)
                            LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR, "Error al respaldar",ex);
                        return ERROR+ex.getMessage();
                    }catch(ArrayIndexOutOfBoundsException e2){ 
                        if(Constantes.BITACORA_CRITICA)
                            LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR, "Error al respaldar",e2);
                        return ERROR + "La cadena enviada es incorrecta";
                }catch(Exception e) {
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class, LoggerPrincipal.TipoLog.ERROR, "Error al respaldar",e);
			return ERROR + e.getMessage();                                                                                                     
		} finally{ 
			  // Empties the temporary folder after every outcome, as in respaldarDD.
			  File dirTemp = new File(System.getProperty("user.dir")+separator+"Respaldos"+separator+"temporal");
			  if(dirTemp.list().length != 0){
		          System.out.println("Eliminando Temporales...");
		          new ManejoArchivos().eliminaContenidoDirectorio(System.getProperty("user.dir")+separator+Constantes.TEMPORAL);
		          dirTemp.mkdirs();
		       }
	    }        	

		// Reached only by an "E" request with no failures, since every other path returns inside
		// the try. resp is still "", so the reply is "1||users0|users1".
		return "1|"+resp+"|"+usuariosConectados[0]+"|"+usuariosConectados[1];
	}
	
	/**
	 * Uploads through SolicitudRespaldos2k.subirArchivoLocal. The request is split into the 14
	 * named fields and the size of the group zip is added. A server error is rethrown as
	 * RespaldoException carrying the company and reference.
	 */
	public String subirArchivo(GrupoZip zip, String solicitud) throws RespaldoException{
		try {
			DatosRespaldo respaldo=new DatosRespaldo();
			String[] parametros={"usuario","contrasenia","host","mac","nombreEquipo","sistema","nombreRespaldo","empresa","referencia","ejercicio","aliasbd0","aliasbd1","tipoRespaldo","fechaRespaldo"};
			respaldo.setDesdeSolicitud(solicitud, parametros);
			
			File archivo=new File(zip.getRutaGuardar()+separator+zip.getNombreArchivoZip());
			respaldo.setTamanioArchivo(archivo.length());
			
			return new SolicitudRespaldos2k().subirArchivoLocal(respaldo,archivo);
		} catch (C2kServerException e) {
			throw new RespaldoException(zip.getNombreEmpresa(),zip.getReferencia(),e.getMessage());
		}
	}

        /**
         * The same 14-field request drives an S3 upload. It builds DataRespaldos with host and mac
         * joined by "->", opens ConnectS3 with the IAM data, and lets PrincipalRespaldos.Respaldos
         * produce the reply. Every exception raised inside, including the C2kServerException 301
         * built from an SDK or other error, reaches the outer handlers and leaves as
         * RespaldoException with company and reference.
         */
        public static String subirArchivo(GrupoZip zip, String solicitud,DataIAM data,int[] usuariosConectados, int totalArchivosRepo) throws RespaldoException, C2kServerException{
        	try{
        		DatosRespaldo respaldo = new DatosRespaldo();
        		String[] parametros = {"usuario","contrasenia","host","mac","nombreEquipo","sistema","nombreRespaldo","empresa","referencia","ejercicio","aliasbd0","aliasbd1","tipoRespaldo","fechaRespaldo"};
        		respaldo.setDesdeSolicitud(solicitud, parametros);
       		
                        System.out.println("solicitud->" + ocultarContrasenia(solicitud));
                        // Drops the extension after the last dot, so "Cierre_x.zip" becomes
                        // "Cierre_x". A name with no dot makes substring throw, which ends as
                        // RespaldoException.
                        String nombreArchivosinExt = respaldo.getNombreRespaldo().substring(0, respaldo.getNombreRespaldo().lastIndexOf("."));
                        // Builds the company attributes as quoted name="value" pairs, which are
                        // passed to DataRespaldos.
                        String infoEmpresa = "empresa=\""+respaldo.getNombreEmpresa()+"\" referencia=\""+respaldo.getReferencia()+"\" ejercicio=\""+respaldo.getEjercicio()+"\" aliasbd0=\""+respaldo.getAliasbd0()+"\" aliasbd1=\""+respaldo.getAliasbd1()+"\"";
                        System.out.println(infoEmpresa);
                        System.out.println("getUsuario->"+respaldo.getUsuario()+" getContrasenia->****"+" getHost->"+respaldo.getHost()+" getMac->"+respaldo.getMac()+" getNombreEquipo->"+respaldo.getNombreEquipo()+" getSistema->"+respaldo.getSistema());
                        String tipoRespaldo = respaldo.getTipoRespaldo();
                        String fechahora = respaldo.getFechaRespaldo();
                        
                        File archivo=new File(zip.getRutaGuardar()+File.separator+zip.getNombreArchivoZip());
                respaldo.setTamanioArchivo(archivo.length());
                System.out.println("size file -> " + respaldo.getTamanioArchivo());
                
                if (Constantes.BITACORA)
                    LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"subirArchivo");
                
       		DataRespaldos datos = new DataRespaldos(respaldo.getUsuario(), respaldo.getContrasenia(), respaldo.getHost()+"->"+respaldo.getMac(), respaldo.getNombreEquipo(), archivo.getAbsolutePath(), nombreArchivosinExt,infoEmpresa,tipoRespaldo,null,"1",fechahora);
      		
                if(Constantes.TRAZA)
                    LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"Antes de S3");
                    try {
                        ConnectS3 s3 = new ConnectS3(data);
                        if(Constantes.TRAZA)
                            LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.INFO,"Después de S3");
      		
                    PrincipalRespaldos respaldos = new PrincipalRespaldos();
                    return respaldos.Respaldos(respaldo, datos, zip.getRutaGuardar(), respaldo.getNombreRespaldo(),
                            s3,data,usuariosConectados,totalArchivosRepo);

                    } catch (SdkClientException e) {
                        e.printStackTrace();
				    throw new C2kServerException(301,"ServicioWSRespaldos","descargar",e,"Excepción poco esperada");
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new C2kServerException(301,"ServicioWSRespaldos","descargar",e,"Excepción poco esperada");
                    }
                    
        	}catch(C2kServerException e){
        		System.out.println(e.getMessage());
                        System.out.println("zip.getNombreEmpresa()->"+zip.getNombreEmpresa());
                        System.out.println("zip.getReferencia()->"+zip.getReferencia());
        		throw new RespaldoException(zip.getNombreEmpresa(),zip.getReferencia(),e.getMessage());
       	}catch(Exception e){
        	System.out.println(e.getMessage());
        	throw new RespaldoException(zip.getNombreEmpresa(),zip.getReferencia(),e.getMessage());

       	}
        }
    
    /**
     * Reads usuario, contrasenia and nombreEquipo from the request and returns whatever
     * PrincipalRespaldos.validadDataRespaldo answers.
     */
    public String validaInfoRespaldos(String solicitud,ESSocket contextoDB) throws RespaldoException, C2kServerException{
    	DatosRespaldo respaldo=new DatosRespaldo();
		String[] parametros={"usuario","contrasenia","nombreEquipo"};
		respaldo.setDesdeSolicitud(solicitud, parametros);
    		
            	System.out.println("solicitud->"+ocultarContrasenia(solicitud));
            	System.out.println("getUsuario->"+respaldo.getUsuario()+" getContrasenia->****"+" getNombreEquipo->"+respaldo.getNombreEquipo());
    			return new PrincipalRespaldos().validadDataRespaldo(respaldo);
    }

    /**
     * Replaces field 1 with asterisks for logging. The -1 limit keeps trailing empty fields, so
     * joining restores the same layout: "u|clave|h|" becomes "u|****|h|". A single field is
     * returned unchanged.
     */
    static String ocultarContrasenia(String solicitud) {
        String[] partes = solicitud.split("\\|", -1);
        if (partes.length > 1)
            partes[1] = "****";
        return String.join("|", partes);
    }

    /**
     * Respalda cada empresa con sus documentos (zipdocs trae un zip por empresa, con el alias de su
     * base) y los junta en temp_ mas el nombre de zipdocs, en ubicacionRespaldo. Regresa ese grupo.
     */
    public GrupoZip respaldarVariasEmpresas(String zipdocs, String ubicacionRespaldo, String[] empresas, String versionFb) throws C2kServerException{

            FuncionesZip funcionesZip = new FuncionesZip();
            // Unzips the documents zip into ubicacionRespaldo. Each company's zip is then looked
            // up there under field 5 of its segment plus ".zip".
            List<String> archivosdocs = funcionesZip.unZip(zipdocs,ubicacionRespaldo);
            listaEmpresasnoSepudo = new ArrayList<String>();
            GrupoZip grupozip = null;
            ArrayList<String> archivogpo= new ArrayList<String>();
            for (int i = 0; i < empresas.length; i++) {

                try {

                    String[] parametros = empresas[i].split("\\|");
                    // If there are fewer unzipped files than segments, get(i) throws and that
                    // company is recorded as failed.
                    System.out.println("en zip docs " + archivosdocs.get(i));
                    int numeroParametros = parametros.length;

                    // Segments with fewer than 8 fields are recorded as malformed.
                    if (numeroParametros < 8) {
                        throw new CadenaRecibidaException("SolicitudRespaldarTodo", "respaldarVariasEmpresas");
                    }

                    // Passes no counter array and an empty password, with the database version
                    // appended to the segment.
                    grupozip = prepararZip(ubicacionRespaldo + separator + parametros[5] + ".zip", ubicacionRespaldo,
				    				empresas[i]+"|"+versionFb,null,"");
                    archivogpo.add(ubicacionRespaldo + separator + "temp_" + grupozip.getNombreArchivoZip());

                } catch (Exception e) {
                    // Any failure is recorded by its message and the loop continues, so the group
                    // holds only the companies that succeeded.
                    listaEmpresasnoSepudo.add(e.getMessage());
                }
            }

            // The group archive is named after the documents zip: for .../docsenviado123.zip the
            // result is temp_docsenviado123.zip in ubicacionRespaldo.
            grupozip = new GrupoZip(ubicacionRespaldo);
            grupozip.setNombreArchivoZip(new File(zipdocs).getName());
            funcionesZip.comprimir(archivogpo, ubicacionRespaldo+separator+"temp_"+grupozip.getNombreArchivoZip());
            return grupozip;
		}
    
    /**
     * Builds each company's backup with generarBkGrupo in carpetaTemp and records failures. With
     * several companies their zips are bundled into one new zip. The result is sent with
     * enviaRespaldo through the contextoDB field.
     */
    public void respaldarExterno(String[] empresas) throws C2kServerException{
    	System.out.println(ocultarContrasenia(empresas[0]));
                listaEmpresasnoSepudo = new ArrayList<String>();
                ManejoArchivos manejoArchivos = new ManejoArchivos();
                GrupoZip grupozip = null;
                ArrayList<String> zipempresa = new ArrayList<String>();
                for(int i = 0; i < empresas.length; i++){
                    grupozip=new GrupoZip(carpetaTemp);
                    try {
                        grupozip.generarBkGrupo(empresas[i]);
                        zipempresa.add(grupozip.getRutaGuardar()+separator+grupozip.getNombreArchivoZip());
                    } catch (RespaldoException e) {
                        listaEmpresasnoSepudo.add(e.getMessage());
                    }
                }
                // With one company, its own zip is sent. With several, the bundle file name is set
                // on the last GrupoZip object, which is then used to locate the bundle.
                if(empresas.length > 1){
                    String grupo = "faltaestenombre"+new Date().getTime()+".zip";
                    new FuncionesZip().comprimir(zipempresa, carpetaTemp+separator+grupo);
                    grupozip.setNombreArchivoZip(grupo);
                }

					manejoArchivos.enviaRespaldo(grupozip.getRutaGuardar()+separator+grupozip.getNombreArchivoZip(), contextoDB);
			            
		}
    
    /**
     * Builds the encrypted archive for a local backup. GrupoZip makes the database backup zip; the
     * archive then gets the optional extra zip, the backup zip, and INFOBDAPL.XML when it exists
     * in carpetaTemp. The result is written as temp_ plus the backup name in ubicacionRespaldo. A
     * C2kServerException removes the extra zip and the backup zip before rethrowing; other
     * exceptions pass through.
     */
    public GrupoZip prepararZip(String zipdocs,String ubicacionRespaldo,String parametrosEmpresa,int[] usrsConectados,String pswZip) throws Exception{

    	
    	GrupoZip grupozip = new GrupoZip(ubicacionRespaldo);

    	try {
                        grupozip.generarBkGrupoSinRestriccion(parametrosEmpresa,usrsConectados);
		    ArrayList<ArchivoBasico> archivosCarpeta = new ArrayList<ArchivoBasico>();
		    	
		    	// A path containing "repo" keeps its own file name, while any other non-empty path
		    	// is renamed to docs_ plus the backup name. Either way the file is placed at the
		    	// first two path components plus the new name, so
		    	// Respaldos/temporal/docsenviado1.zip becomes Respaldos/temporal/docs_grupo.zip.
		    	// The path needs at least two components.
		    	if(zipdocs.contains("repo")) {
		    		ArchivoBasico archivo = new ArchivoBasico();
		    		String separador = Pattern.quote(File.separator);
		    		String [] rutaZipRFC = zipdocs.split(separador);
		    		
		    		int tam = rutaZipRFC.length;
		    		archivo.setNombreArchivo(rutaZipRFC[tam-1]);
		    		System.out.println("nombre archivo: "+archivo.getNombreArchivo());

		    		File d = new File(zipdocs);
		    		
		    		String [] ruta = zipdocs.split("\\"+File.separator);
		    		String rutaArchivo = ruta[0]+File.separator+ruta[1]+File.separator+archivo.getNombreArchivo();

		    		// renameTo returns false instead of throwing, so a failed move is turned into
		    		// error 301 here.
		    		if(d.renameTo(new File(rutaArchivo))){
		    			archivo.setRutaArchivo(rutaArchivo);
		    			System.out.println("ruta archivo: "+archivo.getRutaArchivo());
		    			
		    			archivosCarpeta.add(archivo);
		    		}else 
		    			throw new C2kServerException(301, "SolicidudRespaldarTodo", "prepararZip", null, "Ocurrió un error al preparar el zip de respaldo, por favor verifíque que el directorio ServidorDatos tiene los permisos necesarios");
		    		
		    	}else {
		    		if(! zipdocs.isEmpty() && !zipdocs.contains("repo")) {
		    		ArchivoBasico archivo = new ArchivoBasico();
		    		archivo.setNombreArchivo("docs_"+grupozip.getNombreArchivoZip());
		    		System.out.println("nombre archivo: "+archivo.getNombreArchivo());
		    		File d = new File(zipdocs);

		    		String [] ruta = zipdocs.split("\\"+File.separator);
		    		String rutaArchivo = ruta[0]+File.separator+ruta[1]+File.separator+archivo.getNombreArchivo();

		    		if(d.renameTo(new File(rutaArchivo))){
		    			archivo.setRutaArchivo(rutaArchivo);
		    			System.out.println("ruta archivo: "+archivo.getRutaArchivo());
		    			archivosCarpeta.add(archivo);
		    		}else 
		    			throw new C2kServerException(301, "SolicidudRespaldarTodo", "prepararZip", null, "Ocurrió un error al preparar el zip de respaldo, por favor verifíque que el directorio ServidorDatos tiene los permisos necesarios");
		    		}
		    	}
            // The backup zip itself is always added to the archive.
            ArchivoBasico archivo = new ArchivoBasico();
            archivo.setNombreArchivo(grupozip.getNombreArchivoZip());
            archivo.setRutaArchivo(ubicacionRespaldo + separator + grupozip.getNombreArchivoZip());
            archivosCarpeta.add(archivo);
            // Reads the static carpetaTemp, so the XML is found only when the entry method pointed
            // that field at the folder where the XML was received.
            String rutaXmlInfoBD = carpetaTemp + separator + "INFOBDAPL.XML";
            File xml = new File(rutaXmlInfoBD);
            if(xml.exists())
            	archivosCarpeta.add(new ArchivoBasico("INFOBDAPL.XML",rutaXmlInfoBD));
            else if (Constantes.BITACORA)
                LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class, LoggerPrincipal.TipoLog.WARNING, "El archivo INFOBDAPL.XML no existe, verifique");
                        
                        // A non-empty password is first transformed with x; a null or empty
                        // password gives "".
                        new FuncionesZip4j().comprimirArchivoBasicoEncy(archivosCarpeta,ubicacionRespaldo+separator+"temp_"+grupozip.getNombreArchivoZip(),
                            (pswZip != null && !pswZip.isEmpty()) ? x.transformar(pswZip, false):"");
			            
				} catch (C2kServerException e) {
                	// Removes the extra zip (when one was given) and the backup zip, so a failed
                	// attempt leaves neither behind.
                	e.printStackTrace();
		    		ManejoArchivos manejoArchivos = new ManejoArchivos();
		    		if(! zipdocs.equals(""))
		    			manejoArchivos.eliminaArchivo(zipdocs);
		    		manejoArchivos.eliminaArchivo(ubicacionRespaldo + separator + grupozip.getNombreArchivoZip());
		    		throw e;
				}
	
		return grupozip;
    }

	/**
	 * Upload variant that receives an already built GrupoZip. It adds the optional extra zip, the
	 * backup zip and INFOBDAPL.XML to an encrypted temp_ archive, and returns a GrupoZip whose
	 * name starts with a separator. Its own Cifrador transforms the password, so no instance is
	 * needed. The finally block deletes the last file recorded in archivoAdicionales, which after
	 * success is the raw backup zip.
	 */
	public static GrupoZip prepararZipAmazon(String zipdocs,String ubicacionRespaldo,String paramsEmpresa,GrupoZip grupozip,String pswEncy) throws Exception, C2kServerException{


    	GrupoZip zipCompleto = new GrupoZip(ubicacionRespaldo);
    	String fSeparator = File.separator;
    	


		    ArchivoBasico archivoAdicionales = null;
	    	try {
	            ArrayList<ArchivoBasico> archivosCarpeta = new ArrayList<ArchivoBasico>();                        
                    
                    Cifrador c = new Cifrador();
		    	
		    	if(zipdocs.contains("repo")) {
		    		archivoAdicionales = new ArchivoBasico();
			    	String separador = Pattern.quote(fSeparator);
		    		String [] rutaZipRFC = zipdocs.split(separador);
		    		
		    		int tam = rutaZipRFC.length;
		    		archivoAdicionales.setNombreArchivo(rutaZipRFC[tam-1]);
		    		
		    		LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "nombre archivo repo:  " + archivoAdicionales.getNombreArchivo());

		    		File d = new File(zipdocs);
		    		
		    		String [] ruta = zipdocs.split("\\"+File.separator);
		    		String rutaArchivo = ruta[0]+File.separator+ruta[1]+File.separator+archivoAdicionales.getNombreArchivo();

		    		if(d.renameTo(new File(rutaArchivo))){
		    			
		    			archivoAdicionales.setRutaArchivo(rutaArchivo);
		    			LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "ruta archivo:  " + archivoAdicionales.getRutaArchivo());
		    			archivosCarpeta.add(archivoAdicionales);
		    		}else 
		    			throw new C2kServerException(301, "SolicidudRespaldarTodo", "prepararZip", null, "Ocurrió un error al preparar el zip de respaldo, por favor verifíque que el directorio ServidorDatos tiene los permisos necesarios");
		    		
		    	}else {
		    		if(! zipdocs.isEmpty() && !zipdocs.contains("repo")) {
		    		archivoAdicionales = new ArchivoBasico();
		    		archivoAdicionales.setNombreArchivo("docs_"+grupozip.getNombreArchivoZip());

		    		File d = new File(zipdocs);

		    		String [] ruta = zipdocs.split("\\"+File.separator);

		    		String rutaArchivo = ruta[0]+File.separator+ruta[1]+File.separator+archivoAdicionales.getNombreArchivo();

		    		if(d.renameTo(new File(rutaArchivo))){
		    			
		    			archivoAdicionales.setRutaArchivo(rutaArchivo);
		    			LoggerPrincipal.registrarInfo(ManejoArchivos.class, LoggerPrincipal.TipoLog.INFO, "ruta archivo docs:  " + archivoAdicionales.getRutaArchivo());
		    			archivosCarpeta.add(archivoAdicionales);
		    		}else 
		    			throw new C2kServerException(301, "SolicidudRespaldarTodo", "prepararZip", null, "Ocurrió un error al preparar el zip de respaldo, por favor verifíque que el directorio ServidorDatos tiene los permisos necesarios");
		    		}
		    	}

                    archivoAdicionales = new ArchivoBasico();
                    archivoAdicionales.setNombreArchivo(grupozip.getNombreArchivoZip());
                    archivoAdicionales.setRutaArchivo(ubicacionRespaldo + fSeparator + grupozip.getNombreArchivoZip());
                    archivosCarpeta.add(archivoAdicionales);


		    	// Overwrites the shared static folder name, so later reads by prepararZip and by
		    	// the entry methods' cleanup paths see this value.
		    	carpetaTemp = "Respaldos" + fSeparator + "temporal";

                    String rutaXmlInfoBD = carpetaTemp+ fSeparator+"INFOBDAPL.XML";
                    File xml = new File(rutaXmlInfoBD);
                    if(xml.exists()) {
                        archivosCarpeta.add(new ArchivoBasico("INFOBDAPL.XML",rutaXmlInfoBD));
                    }else {
                        if(Constantes.BITACORA)
                            LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.WARNING, "El archivo INFOBDAPL.XML no existe, verifique");
                        if (Constantes.BITACORA)
                            BitacoraPrincipal.logGenera("El archivo INFOBDAPL.XML no existe, verifique","warning",null);
                    }
                    new FuncionesZip4j().comprimirArchivoBasicoEncy(archivosCarpeta,ubicacionRespaldo+ fSeparator +"temp_"+grupozip.getNombreArchivoZip(),(pswEncy!=null && !pswEncy.isEmpty())?
                            c.transformar(pswEncy, false):"");
                    // The leading separator lets callers append this name directly to
                    // getRutaGuardar().
                    zipCompleto.setNombreArchivoZip(fSeparator + "temp_"+grupozip.getNombreArchivoZip());
		    

				} catch (C2kServerException e) {
                    e.printStackTrace();
		    		ManejoArchivos manejoArchivos = new ManejoArchivos();
		    		if(! zipdocs.equals(""))
		    			manejoArchivos.eliminaArchivo(zipdocs);
		    		manejoArchivos.eliminaArchivo(ubicacionRespaldo + fSeparator + grupozip.getNombreArchivoZip());
		    		throw e;
            }finally{
                ManejoArchivos manejoArchivos = new ManejoArchivos();
                manejoArchivos.eliminaArchivo(archivoAdicionales.getRutaArchivo());
            }
		
		return zipCompleto;
	}

	
    /**
     * Trims the path and answers "1|" when File.canWrite is true, "0|" otherwise. The length is
     * checked before trimming, so "   " passes the check, becomes "" and yields plain "0|"; only
     * an empty string gets the error text.
     */
    public String puedeEscribir(String cadenasolicitud){
		File archivo;
		
		if(cadenasolicitud.length()>0){
			cadenasolicitud = cadenasolicitud.trim();
			archivo = new File(cadenasolicitud);
			if(archivo.canWrite())
				return "1|";
			else
				return ERROR;	
		}else
			return ERROR + "La cadena enviada es incorrecta";
	}

	/**
	 * Creates ruta/nombreRespaldo and writes datoscliente into nombreRespaldo.info inside it, but
	 * only when the folder did not exist yet. The folder path is returned either way. Any
	 * exception, including a failed write, becomes C2kServerException 41.
	 */
	public String generarCarpetasLocal(String ruta, String datoscliente,String nombreRespaldo) throws C2kServerException{

        try{
        String cad_ruta = ruta + separator + nombreRespaldo;
                // The round trip through UTF-8 bytes gives back the same text for ordinary
                // strings, and the result is only printed.
                cad_ruta=new String(cad_ruta.getBytes("UTF-8"), "UTF-8");
                System.out.println("cad_ruta: "+cad_ruta);

        String cad_rutaInf = ruta + separator + nombreRespaldo + separator+ nombreRespaldo + ".info";
                cad_rutaInf = new String(cad_rutaInf.getBytes("UTF-8"), "UTF-8");
                System.out.println("cad_rutaInf: "+cad_rutaInf);
        File directorio = new File(ruta + separator + nombreRespaldo);

        if(!directorio.exists()){
        	if(directorio.mkdirs()){       
            File archivo = new File(ruta + separator + nombreRespaldo + separator+ nombreRespaldo + ".info");
            FileWriter escribir;
                // Opens the file in append mode with the platform's default encoding; the file is
                // new because the folder was just created.
                escribir = new FileWriter( archivo, true );
            escribir.write(datoscliente);
            escribir.close();
            }
        }
        
                return ruta + separator + nombreRespaldo;
                        
        } catch (Exception ex) {
                   throw new C2kServerException(41,"solicitudRespaldarTodo","generaRespaldoC2K",ex,"Error al crear el respaldo");
          }
                
	}
	
	/**
	 * find() succeeds on a single forbidden character anywhere in the name, so "Cierre 2" is valid
	 * and "a/b" is not.
	 */
	public boolean validarNombreRespaldo(String nombre) {
		String patronpk="[~\"#%&\\*:<>\\?/\\\\{\\|\\}]+";
		Pattern patpk = Pattern.compile(patronpk);
		Matcher matins= patpk.matcher(nombre);
        return !matins.find();        
	}
	
        /**
         * Creates directories under Respaldos2k from the request text. These are peticion with
         * peticion.info inside, a nested peticion2/peticion2 with peticion2.info in the outer
         * folder, and a nested peticion3/peticion3; when that last one is new, two more fixed-name
         * folders are made. The reply lists the three computed nested paths after "ok".
         */
        public String creaDir(String peticion) throws IOException {

        String nombreRespaldo = peticion;

        String ruta = "Respaldos2k" + separator + nombreRespaldo;

        String cad_rutaInf = ruta + separator + nombreRespaldo + ".info";        

        String nombreDirFinal = ruta + separator + nombreRespaldo;
        File directorio = new File(ruta);
        if(!directorio.exists()){
            if(directorio.mkdirs()){       
                File archivo = new File(cad_rutaInf);
                FileWriter escribir;
                escribir = new FileWriter( archivo, true );
                escribir.write(nombreRespaldo);
                escribir.close();
            }
        }
             
        nombreRespaldo = peticion + "2";

        ruta = "Respaldos2k" + separator + nombreRespaldo;
        
        cad_rutaInf = ruta + separator + nombreRespaldo + ".info";

        String nombreDirFinal2 = ruta + separator + nombreRespaldo;
        
        byte txt2[] = nombreDirFinal2.getBytes(StandardCharsets.UTF_8);
        nombreDirFinal2 = new String(txt2, StandardCharsets.UTF_8);
        File directorio2 = new File(nombreDirFinal2);

        if(!directorio2.exists()){
        	if(directorio2.mkdirs()){    
        		File archivo2 = new File(ruta + separator + nombreRespaldo + ".info");
        		FileWriter escribir2;
        		escribir2 = new FileWriter( archivo2, true );
        		escribir2.write(nombreRespaldo);
        		escribir2.close();
        	}
        }
        

        nombreRespaldo = peticion + "3";

        ruta = "Respaldos2k" + separator + nombreRespaldo;
        
        cad_rutaInf = ruta + separator + nombreRespaldo + ".info";

        String nombreDirFinal3 = ruta + separator + nombreRespaldo;
        nombreDirFinal3 = new String(nombreDirFinal3.getBytes("UTF-8"), "UTF-8");
                
        File directorio3 = new File(nombreDirFinal3);

        if(!directorio3.exists()){
        		directorio3.mkdirs();
        		
        		String rt;
        		String rt2;
        		String rt3;
        		rt = "Respaldos2k" + separator + "Grupo C\u00ecas con ac\u00e9ntos \u00f1, y comas_3";
        		rt2 = "Respaldos2k" + separator + "Grupo C\u00ecas con ac\u00e9ntos \u00f1, y comas_4";
        		
        		File directorio4 = new File(rt2);
        		directorio4.mkdirs();
        		
        		rt3 = "Respaldos2k" + separator + "Grupo C\u00ecas con ac\u00e9ntos \u00f1, y comas_5";
        		File directorio5 = new File(new String(rt3.getBytes("UTF-8"), "UTF-8"));
        		directorio5.mkdirs();
        		
        		CreadDir cd = new CreadDir();
        		
        }
        return "ok " + nombreDirFinal + " ++++ " + nombreDirFinal2 + " ++++ " + nombreDirFinal3;
    }

	/**
	 * Rebuilds one database from its own backup. The request fields are user, password, host,
	 * port, base and version; fewer than six fields throws CadenaRecibidaException. For base EMP:
	 * EMP.FDB is renamed to EMP_O.FDB, a backup of EMP_O is taken, restored as EMPT.FDB, and
	 * EMPT.FDB is renamed to EMP.FDB. Finally the backup file and EMP_O.FDB are deleted. The lock
	 * taken with setBD is released with getBD on success and by the handlers.
	 */
	public String respaldaRestauraBD(ESSocket contextoDB, String cadenaSolicitud) throws CadenaRecibidaException, RespaldoException{
		String separador = File.separator;
		carpetaTemp = "Respaldos" + separador + "temporal";
		
		this.contextoDB = contextoDB;
		System.out.println("solicitud->" + cadenaSolicitud.replace("DB_PASSWORD",""));
		
		String archivoRespaldobd = "";
		
		cadenaSolicitud = cadenaSolicitud.trim();
		String[] parametrosRespaldo = cadenaSolicitud.split("\\|");
		int numeroParametros = parametrosRespaldo.length;
		
		if(numeroParametros < 6)
			throw new CadenaRecibidaException("respaldarBD","respaldarBD");
		
		bdRespaldar = new DatosConexionDB();
		bdRespaldar.setUsuario(parametrosRespaldo[0]);
		bdRespaldar.setPasswd(parametrosRespaldo[1]);
		bdRespaldar.setHost(parametrosRespaldo[2]);
		bdRespaldar.setPuerto(parametrosRespaldo[3]);
		bdRespaldar.setBase(parametrosRespaldo[4]);	
		bdRespaldar.setVersionFb(parametrosRespaldo[5]);
		
		String directorioDatos = "";
		
		directorioDatos = ArchivoProperties.getRutaDatos();
		String nombreBDOriginal = parametrosRespaldo[4];
		Consultas consulta = new Consultas(bdRespaldar);
		boolean bloqueoTomado = false;
		
		System.out.println("respaldando: " + bdRespaldar.getBase());
		
		try {
	    	 consulta.abrirConexion();
	         // More than one connection means someone besides this connection is attached, so the
	         // database is left untouched.
	         if(consulta.usuariosConectados()>1) {
	        	 if(Constantes.BITACORA_CRITICA)
	        		 LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR,"la base de datos " + bdRespaldar.getBase() + " está en uso y no puede respaldarse.");
	        	 return "0|La base de datos " + bdRespaldar.getBase() + " está en uso y no puede respaldarse.";
	         }else if(!(bloqueoTomado = ManagerBDExclusiva.getSingletonObject().setBD(bdRespaldar.getBase()))){
	        	 if(Constantes.BITACORA_CRITICA)
	        		 LoggerPrincipal.registrarInfo(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR,"la base de datos " + bdRespaldar.getBase() + " esta en uso y no puede respaldarse");
	        	 return "0|La base de datos " + bdRespaldar.getBase() + " esta en uso y no puede respaldarse";
	         }
	         
	         File bdOriginal = new File(directorioDatos+separador+bdRespaldar.getBase()+ ".FDB");
	         File bdNueva = new File(directorioDatos+separador+bdRespaldar.getBase()+"_O" + ".FDB");
	         
	         // The original file is moved aside first so the restored copy can later take its
	         // name; the boolean result is only printed.
	         boolean res = bdOriginal.renameTo(bdNueva);
	         
	         System.out.println("Se renombró BD original: " + res + " a -> "+bdRespaldar.getBase()+"_O" + ".FDB");
	         bdRespaldar.setBase(bdRespaldar.getBase()+"_O");
	         // generaBackups writes the backup into directorioDatos and returns its file name,
	         // which is joined here into a full path.
	         String archivoFbk = new FuncionesBaseDatos().generaBackups(bdRespaldar, directorioDatos);
	         archivoRespaldobd = directorioDatos + separador + archivoFbk;
	         DatosConexionDB bdRestaurar = new DatosConexionDB();
	        bdRestaurar.setUsuario(parametrosRespaldo[0]);
			bdRestaurar.setPasswd(parametrosRespaldo[1]);
			bdRestaurar.setHost(parametrosRespaldo[2]);
			bdRestaurar.setPuerto(parametrosRespaldo[3]);
		    bdRestaurar.setBase(parametrosRespaldo[4]+"T");
			bdRestaurar.setVersionFb(parametrosRespaldo[5]);
	         System.out.println("Restaurando en BD: " + bdRestaurar.getBase()+".FDB");
	         // Restores that backup into the database named with the "T" suffix.
	         new FuncionesBaseDatos().restoreBackupOldReestruct(archivoFbk, bdRestaurar);
	         System.out.println("Renombrar BD: " + bdRestaurar.getBase()+".FDB a " + nombreBDOriginal+".FDB");
	         bdOriginal = new File(directorioDatos+separador+bdRestaurar.getBase()+ ".FDB");
       	     bdNueva = new File(directorioDatos+separador+nombreBDOriginal+ ".FDB");
	         res = bdOriginal.renameTo(bdNueva);	         
	         System.out.println("Se renombró BD restaurada: " + res + " a -> "+nombreBDOriginal+ ".FDB");
	         new ManejoArchivos().eliminarArchivoAbsoluta(archivoRespaldobd);
	         new ManejoArchivos().eliminarArchivoAbsoluta(directorioDatos+separador+nombreBDOriginal+"_O" + ".FDB");
	         System.out.println("Se eliminó BD original: " + parametrosRespaldo[4] + "_O.FDB");
		} catch (ExceptionDB ex) {
			// On a database error, the original file is renamed back only if nothing has taken its
			// name yet, and the lock is released only when it was taken.
			if(bloqueoTomado){
				File bdOriginal = new File(directorioDatos+separador+nombreBDOriginal+"_O" + ".FDB");
				File bdNueva = new File(directorioDatos+separador+nombreBDOriginal +".FDB");
				if(!bdNueva.exists())
					bdOriginal.renameTo(bdNueva);
				ManagerBDExclusiva.getSingletonObject().getBD(nombreBDOriginal);
			}
			if(Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR,"Error al crear la base de datos >",ex);
			return "0|" + ex.getMessage();
       } catch (C2kServerException e) {
    	   // In this handler the rename back and the lock release both happen unconditionally.
    	   File bdOriginal = new File(directorioDatos+separador+nombreBDOriginal+"_O" + ".FDB");
	       File bdNueva = new File(directorioDatos+separador+nombreBDOriginal +".FDB");	    
	       bdOriginal.renameTo(bdNueva);
           ManagerBDExclusiva.getSingletonObject().getBD(nombreBDOriginal);
           if(Constantes.BITACORA_CRITICA)
        	   LoggerPrincipal.registrarTraza(SolicitudRespaldarTodo.class,LoggerPrincipal.TipoLog.ERROR,"No se pudo restaurar la base de datos > " + bdRespaldar.getBase(),e);           		
           return "0|" + e.getMessage();
		} finally{
            // Closes the connection on every path, including the early "in use" returns.
            consulta.cierraConsulta();
        }
		
	    ManagerBDExclusiva.getSingletonObject().getBD(nombreBDOriginal);
	    
		return "1|";
	}
	
    /**
     * Runs generarRespaldoFbk once with fixed connection settings and prints the stack trace of
     * any failure.
     */
    public static void main(String[] args) {
    	SolicitudRespaldarTodo respalda = new SolicitudRespaldarTodo();
        DatosConexionDB conexion = new DatosConexionDB();
        conexion.setVersionFb("25");
        conexion.setUsuario("C2KUSR");
	    conexion.setPasswd("DB_PASSWORD");
	    conexion.setHost("localhost");
        conexion.setPuerto("3050");
        conexion.setBase("DD_REGM_1");
        try {
            respalda.generarRespaldoFbk(conexion);
        } catch (CadenaRecibidaException e) {
            e.printStackTrace();
        } catch (RespaldoException e) {
            e.printStackTrace();
        }
        
    }   
    
    /**
     * Writes a backup of the given database into user.dir/Respaldos and returns the name that
     * generaBackups reports. When other connections are present, it only logs a warning and
     * continues without the exclusive lock. Otherwise it must take the lock, or it throws
     * RespaldoException 91.
     */
    public String generarRespaldoFbk(DatosConexionDB datosConexionBd) throws CadenaRecibidaException, RespaldoException{
        
        String directorioActual = System.getProperty("user.dir");
        String carpetaRespaldos = directorioActual + File.separator + "Respaldos";
        
	String archivoRespaldoBd = "";
        
                
        Consultas consulta = new Consultas(datosConexionBd);
        boolean bloqueoTomado = false;
                
        System.out.println("respaldando aBD " + datosConexionBd.getBase());
        
        try {
            consulta.abrirConexion();
                        
            int usuariosConectados = consulta.usuariosConectados();
            
            if (usuariosConectados>1){
                if(Constantes.BITACORA_CRITICA){
                    LoggerPrincipal.registrarInfo(GrupoZip.class,LoggerPrincipal.TipoLog.WARNING,"La base de datos: " + datosConexionBd.getBase() + " tiene " + (usuariosConectados - 1) + " conexión(es) activa(s).");
                }
            }
            else if(!(bloqueoTomado = ManagerBDExclusiva.getSingletonObject().setBD(datosConexionBd.getBase()))){
                if(Constantes.BITACORA_CRITICA){
                    LoggerPrincipal.registrarInfo(GrupoZip.class,LoggerPrincipal.TipoLog.FATAL,"La base de datos: " + datosConexionBd.getBase() + " se encuentra en uso y no puede respaldarse");
                }

                throw new RespaldoException("", "", 91, "GrupoZip", "generarBkGrupo",	"La base de datos: " + datosConexionBd.getBase() + " se encuentra en uso y no puede respaldarse");
            }
            
            if(Constantes.BITACORA)
                      LoggerPrincipal.registrarInfo(GrupoZip.class,LoggerPrincipal.TipoLog.INFO,"Actualiza ROL sys");
                    	  // actualizaRol runs while the connection is open, and the connection is
                    	  // closed before generaBackups starts.
                    	  consulta.actualizaRol();  
                      
                      consulta.cierraConsulta();    
                        
            FuncionesBaseDatos bk = new FuncionesBaseDatos();               
            
            archivoRespaldoBd = bk.generaBackups(datosConexionBd,carpetaRespaldos);
            
        } catch (ExceptionDB ex) {
            // A database error closes the connection, releases the lock if it was taken, and
            // rethrows the error's message as a RespaldoException.
            consulta.cierraConsulta();
            if(bloqueoTomado)
            ManagerBDExclusiva.getSingletonObject().getBD(datosConexionBd.getBase());           
            throw new RespaldoException("", "", ex.getMessage());
        } finally{
            // Runs on every path, so the connection is closed even when the lock-failure exception
            // is thrown.
            if(consulta!=null)
               consulta.cierraConsulta();  
        }
        
        // The lock is released only after the backup file has been produced.
        if(bloqueoTomado)
            ManagerBDExclusiva.getSingletonObject().getBD(datosConexionBd.getBase());

        return archivoRespaldoBd;
        
    }
}

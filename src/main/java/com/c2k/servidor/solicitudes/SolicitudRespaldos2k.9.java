package com.c2k.servidor.solicitudes;

import com.amazonaws.SdkClientException;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.DatosRespaldoAmazon;
import com.c2k.respaldos.s3.ConnectS3;
import com.c2k.respaldos.s3.DataIAM;
import com.c2k.respaldos.s3.DataManager;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.xml.respaldos.Respaldos2000;

import jakarta.xml.bind.JAXBException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;

import mx.com.c2k.ws.soap.respaldos.Respaldos;
import mx.com.c2k.ws.soap.respaldos.RespaldosService;

import org.jdom2.JDOMException;

/**
 * Esta clase maneja las distintas solicitudes relacionadas con los respaldos
 * de Control2000
 */
public class SolicitudRespaldos2k {

    private final String ERROR = "0|";

    /**
     * Descarga un archivo de Amazon S3 y lo escribe en disco local
     * @param dataResp Registros con datos necesarios para respaldos
     * @param path Cadena con la ruta del archivo en S3; tambien se usa como ruta de escritura local
     * @throws C2kServerException
     */
    public static void descargarObjetoS3(DatosRespaldo dataResp, String path) throws
        C2kServerException {
        // The service check runs before any credential or S3 work. If the service reports an
        // error, puedeDescargar throws and nothing is downloaded or registered.
        puedeDescargar(dataResp);
        try {
            DatosRespaldoAmazon dataRespAmz = new DatosRespaldoAmazon();
            dataRespAmz.setUsuarioAmazon(dataResp.getUsuario());
            dataRespAmz.setContraseniaAmazon(dataResp.getContrasenia());
            dataRespAmz.setIdCt(dataResp.getNombreEquipo());
            System.out.println("IDCT->" + dataResp.getNombreEquipo());

            DataIAM dataIam = new DataIAM();
            dataIam = DataManager.getDataIAM(dataRespAmz);
            if (Constantes.BITACORA) {
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
                    "Retorné de IAM");
            }
            System.out.println("1.-" + dataIam.getAccessKey().getAccessKeyId());
            System.out.println("2.-****");
            ConnectS3 s3;
            // Any failure while building the client, SDK or otherwise, is reported with code 301,
            // so callers cannot tell the two apart.
            try {
                s3 = new ConnectS3(dataIam);
            } catch (SdkClientException e) {
                e.printStackTrace();
                throw new C2kServerException(301,
                    "SolicitudRespaldos2k",
                    "descargarObjetoS3",
                    e,
                    "Excepción poco esperada");
            } catch (Exception e) {
                e.printStackTrace();
                throw new C2kServerException(301,
                    "SolicitudRespaldos2k",
                    "descargarObjetoS3",
                    e,
                    "Excepción poco esperada");
            }

            System.out.println("path en descargarObjetoS3 -> " + path);
            // The S3 key is the path exactly as received. Only the local file name below has its
            // spaces and "@" replaced.
            S3Object object = s3.descargarArchivo(dataIam.getAccessKey().getUserName(), path, "");
            escribeArchivo2(object.getObjectContent(),
                rutaLocalRelativa(path.replaceAll("\\s", "_").replaceAll("@", "__")));
            //Solo se registra la descarga si se indica un tipo de zip
            if(dataResp.getTipoZip()!=null && !dataResp.getTipoZip().isEmpty()){
                registraDescarga(dataResp);
            }else{
                System.out.println("No se registra descarga en BD, solamente se obtuvo el archivo info del zip");
            }

        } catch (RemoteException e) {
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error al hacer la peticion al servidor");
        } catch (JAXBException e) {
            e.printStackTrace();
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error al serializar la respuesta");
        } catch (JDOMException e) {
            e.printStackTrace();
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error al serializar la respuesta");
        } catch (IOException e) {
            e.printStackTrace();
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error de lectura/escritura");
        } catch (ExceptionPocoEsperada e) {
            e.printStackTrace();
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Excepción poco esperada");
        }
    }//fin descargarObjetoS3

    /**
     * Descarga uno de los archivos que se ocupan en el script de recuperación
     * @param dataIam Datos del usuario para autenticarse con Amazon
     * @param rutaScriptS3 Cadena correspondiente a la ruta en S3 donde está el script que se quiere descargar;
     * @param rutaDescarga Ruta en disco local donde se va a escribir el script descargado
     * @throws C2kServerException Si se produce algún error se lanza una excepción
     */
    public static void descargarScriptS3(DataIAM dataIam, String rutaScriptS3, String rutaDescarga) throws
        C2kServerException {
        // Unlike descargarObjetoS3, this does not consult puedeDescargar or register the download.
        // The caller supplies already obtained IAM data.
        try {

            System.out.println("1.-" + dataIam.getAccessKey().getAccessKeyId());
            System.out.println("2.-****");
            ConnectS3 s3;
            try {
                s3 = new ConnectS3(dataIam);
            } catch (SdkClientException e) {
                e.printStackTrace();
                throw new C2kServerException(301,
                    "SolicitudRespaldos2k",
                    "descargarObjetoS3",
                    e,
                    "Excepción poco esperada");
            } catch (Exception e) {
                e.printStackTrace();
                throw new C2kServerException(301,
                    "SolicitudRespaldos2k",
                    "descargarObjetoS3",
                    e,
                    "Excepción poco esperada");
            }
            System.out.println("path en descargarScriptS3 -> " + rutaScriptS3);
            S3Object object = s3.descargarArchivo(dataIam.getAccessKey().getUserName(),
                rutaScriptS3, "");
            // rutaDescarga is not passed through rutaLocalRelativa, so absolute paths and paths
            // with ".." are written as given.
            escribeArchivo2(object.getObjectContent(), rutaDescarga);

        } catch (RemoteException e) {
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error al hacer la peticion al servidor");
        } catch (IOException e) {
            e.printStackTrace();
            throw new C2kServerException(301,
                "SolicitudRespaldos2k",
                "descargarObjetoS3",
                e,
                "Error de lectura/escritura");
        }
    }//fin descargarScriptS3


    /**
     * Se realiza la lectura de un objeto en el servicio de S3 y se guarda en disco local
     * @param input Input stream que se va a leer desde capa externa
     * @param output Ruta en donde se va a escribir el archivo
     * @throws IOException
     */
    public static void escribeArchivo(S3ObjectInputStream input, String output) throws IOException {
        // Only the text after the last "/" is kept, so the file lands in the working directory.
        // For example, "respaldos/equipo/a.zip" becomes "a.zip". Java's split drops trailing empty
        // pieces, so "a/b/" gives "b".
        String[] nombreFile = output.split("\\/");
        System.out.println("Nombre file salida -> " + nombreFile[nombreFile.length - 1]);
        FileOutputStream fos = new FileOutputStream(new File(nombreFile[nombreFile.length - 1]));
        byte[] read_buf = new byte[1024];
        int read_len = 0;
        // read returns -1 at end of stream, which ends the loop. A positive count is copied
        // exactly, so the last partial buffer is not padded.
        while ((read_len = input.read(read_buf)) > 0) {
            fos.write(read_buf, 0, read_len);
        }
        // Closing the S3 stream once it is fully read releases its HTTP connection. The output is
        // flushed and closed only after a complete copy.
        input.close();
        fos.flush();
        fos.close();
        if (Constantes.TRAZA) {
            System.out.println("Fin de escritura");
        }
    }//fin escribeArchivo


    /**
     * Returns the string unchanged. The normalized form is only used for the check. An absolute
     * path such as "/tmp/x" is rejected because it has a root. "a/../../x" is rejected because it
     * normalizes to "../x". "a/../b" is accepted and returned as written.
     */
    private static String rutaLocalRelativa(String ruta) throws IOException {
        Path rutaNormalizada;
        try {
            rutaNormalizada = Paths.get(ruta).normalize();
        } catch (InvalidPathException e) {
            throw new IOException("Ruta de descarga no valida: " + ruta, e);
        }
        // A malformed path and an escaping path both surface as IOException, which
        // descargarObjetoS3 maps to "Error de lectura/escritura".
        if (rutaNormalizada.getRoot() != null || rutaNormalizada.startsWith("..")) {
            throw new IOException("Ruta de descarga no valida: " + ruta);
        }
        return ruta;
    }


    public static void escribeArchivo2(S3ObjectInputStream input, String output) throws IOException {

        System.out.println("Escribe archivo en disco");
        System.out.println("Path descarga -> " + output);
        // The output path is used as given. FileOutputStream truncates an existing file. A missing
        // parent directory raises FileNotFoundException, which is an IOException.
        FileOutputStream fos = new FileOutputStream(new File(output));
        byte[] read_buf = new byte[1024];
        int read_len = 0;
        while ((read_len = input.read(read_buf)) > 0) {
            fos.write(read_buf, 0, read_len);
        }
        input.close();
        fos.flush();
        fos.close();
        System.out.println(" * Fin de escritura * \n");
    }


    /**
     * Asks the respaldos web service whether this user and equipment may download. It returns
     * normally only when the reply carries no error number greater than zero.
     */
    public static void puedeDescargar(DatosRespaldo datosRespaldo) throws C2kServerException {

        System.out.println("[puedeDescargar]");

        Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
        String res = "";

        try {
            res = servicioRespaldos.respaldar(
                //Datos para autenticacion
                datosRespaldo.getUsuario(),
                datosRespaldo.getContrasenia(),
                "", "",
                datosRespaldo.getNombreEquipo(),
                "", "", Long.toString(datosRespaldo.getTamanioArchivo() / 1024L), datosRespaldo.getSistema(), null,
                "", "",
                //Accion a realizar
                "puedeDescargar");
            if (Constantes.BITACORA) {
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
                    "r_puedeDescargar -> " + res);
            }


        } catch (Exception e1) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "Error al comunicarse con el web service " + e1, e1);
            }
            // A connection failure maps to code 302 and a remote failure to 301. Any other
            // exception is only logged, and res stays "", so the XML parse below decides the
            // outcome.
            if (e1 instanceof java.net.ConnectException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "Error al conectar con el servicio web. Intente más tarde " + e1, e1);
                }
                throw new C2kServerException(302,
                    "ServicioWSRespaldos",
                    "puedeDescargar",
                    e1,
                    "Error al conectar con el servicio web. Intente más tarde");
            } else if (e1 instanceof java.rmi.RemoteException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "ServicioWSRespaldos. Error al consultar Web Service " + e1, e1);
                }
                throw new C2kServerException(301,
                    "ServicioWSRespaldos",
                    "puedeDescargar",
                    e1,
                    "Error al consultar service de respaldos");
            }
        }

        try {
            SerializacionXML serializacionXml = new SerializacionXML();

            Respaldos2000 respuestaRespaldosWS = serializacionXml.getObjectRespaldos(
                res);

            String error = "ninguno";
            System.out.println(" datosRespaldo.getTamanioArchivo()->" + datosRespaldo.getTamanioArchivo());
            // An error counts only when its number is non-empty and greater than zero. For
            // example, "0" means the request was allowed.
            if (respuestaRespaldosWS.getError() != null &&
                !respuestaRespaldosWS.getError().getNumero().isEmpty() &&
                Integer.parseInt(respuestaRespaldosWS.getError().getNumero()) > 0) {
                // Line breaks are removed only for the console line. The exception carries the
                // message as received.
                error = respuestaRespaldosWS.getError().getMensaje().replace("\n", "").replace("\r",
                    "");
                System.out.println("Ocurrió un error : " + error);
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; puedeDescargar; Error: " + respuestaRespaldosWS.getError().getMensaje());
                }
                throw new C2kServerException("SolicitudRespaldos2k",
                    "puedeDescargar",
                    (Throwable) null,
                    respuestaRespaldosWS.getError().getMensaje());
            }
            System.out.println("mjeErrorPuedeDescargar ->" + error);

        } catch (ConnectException cex) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2K; subirArchivo; Error al comunicarse con el proveedor de servicios de Control2000",
                    cex);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "puedeDescargar",
                cex,
                "Error al comunicarse con el proveedor de servicios de Control2000");

        } catch (JAXBException jae) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                    jae);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "puedeDescargar",
                jae,
                "Error al leer respuesta");
        } catch (JDOMException jde) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; puedeDescargar; Error al leer el xml",
                    jde);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "puedeDescargar",
                jde,
                "Error al leer respuesta");
        } catch (IOException ioe) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; puedeDescargar; Error al leer el archivo",
                    ioe);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "puedeDescargar",
                ioe,
                "Error al leer el archivo");
        }


    }


    /**
     * Realiza la consulta para determinar si un equipo puede listar mis respaldos
     * @param datosRespaldo Datos de usuario/contraseña, nombre de equipo,etc
     * @return El iDCT si todo sale bien
     */
    public String puedeListar(DatosRespaldo datosRespaldo) throws C2kServerException {

        // Unlike the other methods, this is an instance method. Size and system are sent empty and
        // the byte array is null, because only permission is being asked.
        Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
        byte[] empty = null;
        String res = "";

        try {
            res = servicioRespaldos.respaldar(
                //Datos para autenticacion
                datosRespaldo.getUsuario(),
                datosRespaldo.getContrasenia(),
                "", "",
                datosRespaldo.getNombreEquipo(),
                "", "",
                "",
                "", empty,
                "", "",
                //Accion a realizar
                "puedeListar");

            if (Constantes.BITACORA) {
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
                    "res puedeListar ---------> \n" + res);
            }


        } catch (Exception e1) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "Error al comunicarse con el web service " + e1, e1);
            }
            // The same mapping as in puedeDescargar applies: 302 for a connection failure and 301
            // for a remote failure. Other exceptions leave res as "" for the parse below.
            if (e1 instanceof java.net.ConnectException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "Error al conectar con el servicio web. Intente más tarde " + e1, e1);
                }
                throw new C2kServerException(302,
                    "ServicioWSRespaldos",
                    "subirArchivo",
                    e1,
                    "Error al conectar con el servicio web. Intente más tarde");
            } else if (e1 instanceof java.rmi.RemoteException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "ServicioWSRespaldos. Error al consultar Web Service " + e1, e1);
                }
                throw new C2kServerException(301,
                    "ServicioWSRespaldos",
                    "subirArchivo",
                    e1,
                    "Error al consultar service de respaldos");
            }
        }

        // Parsing runs even when the call above failed without throwing. In that case the
        // serializer receives an empty string.
        try {
            SerializacionXML serializacionXml = new SerializacionXML();

            Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(
                res);

            String restemp = "ok";
            System.out.println("datosRespaldo.getTamanioArchivo() -> " + datosRespaldo.getTamanioArchivo());
            // The error test matches puedeDescargar. A number of zero or less falls through to
            // reading the folder name.
            if (objRespuesta.getError() != null &&
                !objRespuesta.getError().getNumero().isEmpty() &&
                Integer.parseInt(objRespuesta.getError().getNumero()) > 0) {
                restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r",
                    "");
                System.out.println("Ocurrió un error : " + restemp);
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirRespaldo; Error: " + objRespuesta.getError().getMensaje());
                }
                throw new C2kServerException("SolicitudRespaldos2k",
                    "subirRespaldo",
                    (Throwable) null,
                    objRespuesta.getError().getMensaje());
            }
            //Datos de retorno
            String idct = objRespuesta.getRespuesta().getNombreCarpeta();
            System.out.println("restemp -> " + restemp);

            // The returned iDCT is the folder name from the reply's respuesta element, not a value
            // computed here.
            return idct;


        } catch (ConnectException cex) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2K; subirArchivo; Error al comunicarse con el proveedor de servicios de Control2000",
                    cex);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "subirArchivo",
                cex,
                "Error al comunicarse con el proveedor de servicios de Control2000");

        } catch (JAXBException jae) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                    jae);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "subirArchivo",
                jae,
                "Error al leer respuesta");
        } catch (JDOMException jde) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                    jde);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "subirArchivo",
                jde,
                "Error al leer respuesta");
        } catch (IOException ioe) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; subirArchivo; Error al leer el archivo",
                    ioe);
            }
            throw new C2kServerException("SolicitudRespaldos2k",
                "subirArchivo",
                ioe,
                "Error al leer el archivo");
        }


    }
}

package com.c2k.servidor.solicitudes;

import com.amazonaws.SdkClientException;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.BitacoraPrincipal;
import com.c2k.bitacoraLog.BitacoraRespaldos2k;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.DatosRespaldoAmazon;
import com.c2k.respaldos.ServicioWSRespaldos;
import com.c2k.respaldos.s3.ConnectS3;
import com.c2k.respaldos.s3.DataIAM;
import com.c2k.respaldos.s3.DataManager;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.servidor.ESSocket;
import com.c2k.xml.respaldos.Archivo;
import com.c2k.xml.respaldos.Carpeta;
import com.c2k.xml.respaldos.Respaldos2000;

import jakarta.xml.bind.JAXBException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.JDOMException;

/**
 * Handles backup requests arriving over a socket. Replies start with "1|" on success and "0|"
 * followed by a message on failure. The respaldo field is overwritten per request and read by
 * descargarRespaldos2k, so one instance must not serve concurrent requests.
 */
public class SolicitudRespaldos2k {
    DatosRespaldo respaldo;


    // <editor-fold defaultstate="collapsed" desc="Borrar lista de respaldos S3 Amazon">

    public String borrarListaRespaldosS3(String cadenaSolicitud, ESSocket iosocket) {

        String res = "";
        String idct = "";
        Respaldos2000 respuesta = new Respaldos2000();
        Respaldos2000.Error error = new Respaldos2000.Error();
        Respaldos2000.Respuesta rs = new Respaldos2000.Respuesta();
        Respaldos2000.Respuesta.Lista list = null;
        error.setNumero("");
        error.setMensaje("");
        String nombreXML = "";
        String rutaXML = "";
        respaldo = new DatosRespaldo();
        ConnectS3 s3 = null;
        try {
            // Names of the request fields copied into respaldo. tamanioArchivo is the byte count
            // of the XML that follows the handshake.
            String parametros[] = {"usuario", "contrasenia", "host", "mac", "nombreEquipo",
                "tamanioArchivo"};
            //seteo de respaldo
            respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
            DatosRespaldoAmazon dataRespAmz = new DatosRespaldoAmazon();
            dataRespAmz.setUsuarioAmazon(respaldo.getUsuario());
            dataRespAmz.setContraseniaAmazon(respaldo.getContrasenia());
            dataRespAmz.setIdCt(respaldo.getNombreEquipo());
            //xml

            try {
                // Handshake: acknowledge with "1|", skip lines until one contains "xml", answer
                // "ok", then read exactly tamanioArchivo bytes into a temp file. If the stream
                // ends first, readLine returns null and the flow still goes on to receive the
                // file.
                iosocket.getBos().write(("1|" + "\n").getBytes());
                iosocket.getBos().flush();
                String response = iosocket.getBr().readLine();
                while (response != null) {
                    if (response.contains("xml")) {
                        System.out.println("recibí string: " + response);
                        break;
                    }
                    response = iosocket.getBr().readLine();
                }

                iosocket.getBos().write(("ok" + "\n").getBytes());
                iosocket.getBos().flush();
                System.out.println("*** Comienza a recibir xml ***");

                // The millisecond timestamp keeps temp names apart between requests that arrive in
                // different milliseconds.
                nombreXML = "delete_" + new Date().getTime() + ".xml";
                rutaXML = "Respaldos" + File.separator
                    + "temporal"
                    + File.separator + nombreXML;
                new ManejoArchivos().recibirArchivo(iosocket, rutaXML,
                    respaldo.getTamanioArchivo());

                FileReader f = new FileReader(rutaXML);
                BufferedReader b = new BufferedReader(f);
                String cadena, xmlContent = "";
                // readLine drops line terminators, so the lines are joined with no separator
                // before parsing.
                while ((cadena = b.readLine()) != null) {
                    System.out.println(cadena);
                    xmlContent = xmlContent + cadena;
                }
                b.close();
                respuesta = new SerializacionXML().getObjectRespaldos(xmlContent);
            } catch (IOException ex) {
                return "0|Error de lectura / escritura. " + ex.getMessage();
            } catch (JAXBException ex) {
                return "0|Error al serializar respuesta XML. " + ex.getMessage();
            } catch (JDOMException ex) {
                return "0|Error al tratar de serializar respuesta XML. " + ex.getMessage();
            }

            ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
            wsRespaldos.iniciarServicio();
            if (Constantes.TRAZA) {
                System.out.println("respaldo-> " + respaldo.toString());
            }

            if (Constantes.TRAZA) {
                System.out.println("id encriptado -> " + respaldo.getNombreEquipo());
            }

            DataIAM dataIam = null;
            try {
                if (Constantes.TRAZA) {
                    BitacoraPrincipal.logGenera("Call IAM", "info", (Throwable) null);
                }
                // The IAM data is built from the client's usuario, contrasenia and nombreEquipo.
                // Its access key user name is later passed to every S3 delete.
                dataIam = DataManager.getDataIAM(dataRespAmz);
                if (Constantes.TRAZA) {
                    BitacoraPrincipal.logGenera("Back IAM", "info", (Throwable) null);
                }

                if (Constantes.TRAZA) {
                    System.out.println("1.-" + dataIam.getAccessKey().getAccessKeyId());
                    System.out.println("5.-" + dataIam.getAccessKey().getUserName());
                    BitacoraPrincipal.logGenera("Call Puede Listar", "info", (Throwable) null);
                }

                // The value returned here becomes the CARP_ prefix of every S3 key built below.
                idct = puedeListar(respaldo);
            } catch (ExceptionPocoEsperada e) {
                e.printStackTrace();
                return "0|Error en consumo WS. " + e.getClvError() + ". " + e.getInfoError() + ". "
                    + e.getMessage();
            } catch (RemoteException ex) {
                ex.printStackTrace();
                if (Constantes.BITACORA_CRITICA) {
                    BitacoraPrincipal.escribeErrorResp(BitacoraRespaldos2k.Proceso.BORRAR,
                        respaldo.getHost() + ":" + respaldo.getMac(), "", "",
                        "Error al hacer la peticion al servidor", ex);
                }
                return "0|Error en consumo WS. " + ex.getMessage();
            } catch (JAXBException | JDOMException | IOException e) {
                e.printStackTrace();
                return "0|Error al serializar respuesta WS. " + e.getMessage();
            }

            try {
                // Both the SDK-specific exception and any other exception end the request before
                // any deletion is attempted.
                s3 = new ConnectS3(dataIam);
            } catch (SdkClientException e) {
                e.printStackTrace();
                return "0|Error en cliente amazon. " + e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                return "0|Error en conexión amazon. " + e.getMessage();

            }

            String raiz = "";
            String eliminaArch = "";
            String cadenaError = "";
            String nombreZip = "";

            List<Archivo> archivosBorrados = new ArrayList();
            List<Carpeta> carpsPadre = respuesta.getRespuesta().getLista().getCarpeta();
            for (Carpeta c : carpsPadre) {
                List<Carpeta> subCarps = c.getCarpeta();
                for (Carpeta subC : subCarps) {
                    List<Archivo> archs = subC.getArchivo();
                    for (Archivo arch : archs) {
                        nombreZip = arch.getNombre();
                        // S3 key layout is "CARP_<idct>/<carpeta>/<subcarpeta>/<name without
                        // .zip>/<fechaHora>_<indice>_<tipo>/<name>". E.g. idct "X1", folders "A"
                        // and "B", file "r.zip", fechaHora "T", indice 3, tipo "F" give
                        // "CARP_X1/A/B/r/T_3_F/r.zip". replace removes every ".zip" in the name,
                        // not only the extension.
                        raiz = "CARP_" + idct + "/" + c.getNombre() + "/" + subC.getNombre() + "/"
                            + arch.getNombre().replace(".zip", "") + "/";
                        eliminaArch = arch.getFechaHora() + "_" + arch.getIndice() + "_"
                            + arch.getTipoRespaldo() + "/";
                        eliminaArch += arch.getNombre();
                        raiz += eliminaArch;
                        // A failure on one object is recorded in cadenaError and the loop
                        // continues, so one bad key does not stop the remaining deletions.
                        try {
                            s3.eliminarObjects(dataIam.getAccessKey().getUserName(), raiz);
                            arch.setBorrado(true);
                            Archivo a = new Archivo();
                            a = arch;
                            a.setNombre(raiz);
                            archivosBorrados.add(a);
                            // The name is put back so the response XML carries the name the client
                            // sent, not the S3 key.
                            arch.setNombre(nombreZip);
                        } catch (SdkClientException e) {
                            e.printStackTrace();
                            arch.setBorrado(false);
                            arch.setNombre(nombreZip);
                            cadenaError += e.getMessage() + "|";
                        } catch (Exception e) {
                            e.printStackTrace();
                            arch.setBorrado(false);
                            arch.setNombre(nombreZip);
                            cadenaError += e.getMessage() + "|";
                        }
                    }
                }
            }
            // Registration runs only after all deletions. A failure here adds a ";;;"-prefixed
            // message but does not undo the deletion already done.
            for (Archivo deleteFile : archivosBorrados) {
                try {
                    registraBorrado(respaldo, deleteFile.getLargoBytes(), deleteFile.getNombre());
                } catch (C2kServerException ce) {
                    ce.printStackTrace();
                    cadenaError += ";;;Ocurrió un error al registrar en bitácora la información del "
                        + "respaldo eliminado: " + deleteFile.getNombre() + ". "
                        + ce.getMessage();
                }
            }

            // Error number "20" means at least one item failed. On full success the number and
            // message stay empty, as set at the start.
            if (!cadenaError.isEmpty()) {
                error.setNumero("20");
                error.setMensaje(cadenaError);
            }
            respuesta.setError(error);
            String respuestaRespaldos = null;
            try {
                respuestaRespaldos = new SerializacionXML().getStringRespaldos(respuesta);
            } catch (JAXBException ex) {
                ex.printStackTrace();
                return "0|Ocurrió un error al construír el xml con la "
                    + "información de los respaldos eliminados. " + ex.getMessage()
                    + " Cadena XML ->" + respuestaRespaldos;
            }

            try {

                // The length prefix counts UTF-8 bytes, not chars, so accented text is sized
                // correctly. The frame is "1|<bytes><line.separator><xml>", e.g. a 120-byte XML on
                // Unix gives "1|120\n" followed by the XML. The separator is the server
                // platform's, so it is "\r\n" on Windows.
                String len = new String(respuestaRespaldos.getBytes("UTF-8").length
                    + System.getProperty("line.separator"));

                len = len + respuestaRespaldos;

                len = "1|" + len;

                System.out.println("length response > " + len);
                if (Constantes.BITACORA) {
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
                        "Devolviendo al cliente -> " + len);
                }

                iosocket.getBos().write(len.getBytes("UTF-8"), 0, len.getBytes("UTF-8").length);
                iosocket.getBos().flush();
                System.out.println("a leer +");
                String cadenaRecibida = "";

                // The socket is held open until the client sends a line containing "cerrar" or
                // closes its stream. The do-while always reads at least once.
                do {
                    cadenaRecibida = iosocket.getBr().readLine();
                    System.out.println(cadenaRecibida);
                } while (cadenaRecibida != null && !cadenaRecibida.contains("cerrar"));

            } catch (IOException e) {
                if (Constantes.BITACORA_CRITICA) {
                    BitacoraPrincipal.logGenera("Hubo un error al enviar el "
                        + "xml respuesta al cliente", "severe", e);
                }
                return "0|" + e.getMessage() + " Cadena XML ->" + respuestaRespaldos;
            }
        } catch (C2kServerException ex) {
            ex.printStackTrace();
            return res = "0|" + ex.getMessage();
        } finally {
            new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
        }
        new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
        return "1|";
    }

//</editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Borrar respaldos local disco duro">
    /**
     * Método que borrar respaldos archivos de la PC donde está instalado el
     * servidor
     */
    public String borrarRespaldosLocal(String cadenaSolicitud, ESSocket iosocket) {
        String res = "";
        Respaldos2000 respuesta = new Respaldos2000();
        Respaldos2000.Error error = new Respaldos2000.Error();
        error.setNumero("");
        error.setMensaje("");
        String nombreXML = "";
        String rutaXML = "";
        respaldo = new DatosRespaldo();
        try {
            // The local variant needs no credentials, only the client identity and the size of the
            // XML to receive.
            String parametros[] = {"host", "mac", "tamanioArchivo"};
            //seteo de respaldo
            respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
            try {
                iosocket.getBos().write(("1|" + "\n").getBytes());
                iosocket.getBos().flush();
                String response = iosocket.getBr().readLine();
                while (response != null) {
                    if (response.contains("xml")) {
                        System.out.println("recibí string: " + response);
                        break;
                    }
                    response = iosocket.getBr().readLine();
                }

                iosocket.getBos().write(("ok" + "\n").getBytes());
                iosocket.getBos().flush();
                System.out.println("*** Comienza a recibir xml ***");
                nombreXML = "xml_delete_" + new Date().getTime() + ".xml";
                rutaXML = "Respaldos" + File.separator + "temporal" + File.separator + nombreXML;
                // The temporal folder is created before the XML is written into it.
                ManejoArchivos.creaDir("Respaldos" + File.separator + "temporal");

                new ManejoArchivos().recibirArchivo(iosocket, rutaXML, respaldo.getTamanioArchivo());

                FileReader f = new FileReader(rutaXML);
                BufferedReader b = new BufferedReader(f);
                String cadena, xmlContent = "";
                while ((cadena = b.readLine()) != null) {
                    System.out.println(cadena);
                    xmlContent = xmlContent + cadena;
                }
                b.close();
                respuesta = new SerializacionXML().getObjectRespaldos(xmlContent);
            } catch (IOException ex) {
                return "0|Error de lectura / escritura. " + ex.getMessage();
            } catch (JAXBException ex) {
                return "0|Error al serializar respuesta XML. " + ex.getMessage();
            } catch (JDOMException ex) {
                return "0|Error al tratar de serializar respuesta XML. " + ex.getMessage();
            }
            if (Constantes.BITACORA) {
                BitacoraPrincipal.escribeInfoResp(BitacoraRespaldos2k.Proceso.BORRAR,
                    respaldo.getHost() + ":" + respaldo.getMac(), "", "",
                    "solicitud", "Eliminando archivos \n");
            }
            if (Constantes.TRAZA) {
                System.out.println("respaldo-> " + respaldo.toString());
            }
            /* Eliminamos los archivos.*/
            String raiz = "";
            String eliminaArch = "";
            String cadenaError = "";
            String nombreZip = "";
            List<Archivo> archivosBorrados = new ArrayList();
            List<Carpeta> carpsPadre = respuesta.getRespuesta().getLista().getCarpeta();
            for (Carpeta c : carpsPadre) {
                List<Carpeta> subCarps = c.getCarpeta();
                for (Carpeta subC : subCarps) {
                    List<Archivo> archs = subC.getArchivo();
                    for (Archivo arch : archs) {
                        nombreZip = arch.getNombre();
                        // Relative path under the working directory:
                        // Respaldos2k/<carpeta>/<subcarpeta>/<nombre>.
                        raiz = "Respaldos2k" + File.separator
                            + c.getNombre() + File.separator + subC.getNombre() + File.separator;
                        eliminaArch = arch.getNombre();
                        raiz += eliminaArch;
                        System.out.println("Delete->" + raiz);
                        try {
                            File elimina = new File(raiz);
                            // Folder and file names come from the client XML, so the built path is
                            // checked against the Respaldos2k folder before anything is deleted.
                            // An IOException from the check lands in the catch below and the item
                            // is marked not deleted.
                            if (!estaDentroDe(new File("Respaldos2k"), elimina)) {
                                arch.setBorrado(false);
                                cadenaError += "Ruta de respaldo no válida: " + nombreZip + "|";
                            } else if (elimina.delete()) { //Borrado correctamente
                                arch.setBorrado(true);
                            } else {
                                Archivo a = new Archivo();
                                a = arch;
                                a.setNombre(raiz);
                                archivosBorrados.add(a);
                                arch.setBorrado(false);
                                arch.setNombre(nombreZip);
                                cadenaError += "Ocurrió un error al intentar eliminar el respaldo: "
                                    + arch.getNombre() + "|";
                            }
                            // Restores the client's name whichever branch ran, so the response
                            // always echoes the original name.
                            arch.setNombre(nombreZip);
                        } catch (Exception e) {
                            e.printStackTrace();
                            arch.setBorrado(false);
                            arch.setNombre(nombreZip);
                            cadenaError += e.getMessage() + "|";
                        }
                    }
                }
            }
            if (!cadenaError.isEmpty()) {
                error.setNumero("20");
                error.setMensaje(cadenaError);
            }
            respuesta.setError(error);
            String respuestaRespaldos = null;
            try {
                respuestaRespaldos = new SerializacionXML().getStringRespaldos(respuesta);
            } catch (JAXBException ex) {
                ex.printStackTrace();
                return "0|Ocurrió un error al construír el xml con la "
                    + "información de los respaldos eliminados. " + ex.getMessage()
                    + " Cadena XML ->" + respuestaRespaldos;
            }
            try {
                String len = new String(respuestaRespaldos.getBytes("UTF-8").length
                    + System.getProperty("line.separator"));
                len = len + respuestaRespaldos;
                len = "1|" + len;
                System.out.println("length response > " + len);
                if (Constantes.BITACORA) {
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
                        "Devolviendo al cliente -> " + len);
                }
                iosocket.getBos().write(len.getBytes("UTF-8"), 0, len.getBytes("UTF-8").length);
                iosocket.getBos().flush();
                System.out.println("a leer +");
                String cadenaRecibida = "";
                do {
                    cadenaRecibida = iosocket.getBr().readLine();
                    System.out.println(cadenaRecibida);
                } while (cadenaRecibida != null && !cadenaRecibida.contains("cerrar"));

            } catch (IOException e) {
                if (Constantes.BITACORA_CRITICA) {
                    BitacoraPrincipal.logGenera("Hubo un error al enviar el "
                        + "xml respuesta al cliente", "severe", e);

                }
                return "0|" + e.getMessage() + " Cadena XML ->" + respuestaRespaldos;
            }
            if (Constantes.BITACORA) {
                BitacoraPrincipal.escribeInfoResp(BitacoraRespaldos2k.Proceso.BORRAR,
                    respaldo.getHost() + ":" + respaldo.getMac(), "", "",
                    "respuesta", res);

            }
        } catch (C2kServerException ex) {
            ex.printStackTrace();
            return res = "0|" + ex.getMessage();
        } finally {
            new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
        }
        new ManejoArchivos().eliminarArchivoAbsoluta(rutaXML);
        return "1|";
    }
//</editor-fold >

//<editor-fold defaultstate="collapsed" desc="Descargar respaldos local">
    public String descargarRespaldos2k(String cadenaSolicitud, ESSocket ioSocket) {
        // respaldo is not created here. It must already have been set on this instance by a
        // previous request, or setDesdeSolicitud runs on null.
        try {
            String parametros[] = {"usuario", "contrasenia", "host", "mac", "nombreEquipo",
                "ruta", "tamanio", "nombreRespaldo"};

            //seteo de respaldo
            respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
            recibirRespaldoPag(ioSocket);
            System.out.println("a leer +");
            String cadenaRecibida = "";
            do {
                cadenaRecibida = ioSocket.getBr().readLine();
                System.out.println(cadenaRecibida);
            } while (cadenaRecibida != null && !cadenaRecibida.contains("cerrar"));
        } catch (C2kServerException | IOException ex2) {
            return "0|" + ex2.getMessage();
        }
        // Success returns "" here, unlike the "1|" returned by the delete requests.
        return "";
    }
//</editor-fold>

    private static boolean estaDentroDe(File base, File archivo) throws IOException {
        // The separator is appended so a sibling folder sharing the prefix does not pass. With
        // base /srv/Respaldos2k the prefix is "/srv/Respaldos2k/", so "/srv/Respaldos2kOld/a.zip"
        // is rejected. Canonical paths resolve "..", so "Respaldos2k/../x.zip" also falls outside.
        // The base folder itself never counts as inside.
        String rutaBase = base.getCanonicalPath() + File.separator;
        return archivo.getCanonicalPath().startsWith(rutaBase);
    }

}

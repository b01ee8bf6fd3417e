package com.c2k.servidor.solicitudes;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.ServicioWSRespaldos;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.xml.respaldos.Respaldos2000;

import jakarta.xml.bind.JAXBException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.rmi.RemoteException;

import mx.com.c2k.ws.soap.respaldos.Respaldos;
import mx.com.c2k.ws.soap.respaldos.RespaldosService;

import org.jdom2.JDOMException;

public class SolicitudRespaldos2k {
    DatosRespaldo respaldo;
    private final String ERROR = "0|";
    /**
     * 8,192,000 bytes is the size threshold used by the paged download loop.
     */
    private long bmax = 8192000L;
    /**
     * 1 MiB, which is 1,048,576 bytes. It is also the read size for recibirArchivoCompleto until
     * that method shrinks it.
     */
    private int maxBuffer = (int) (1 * 1024 * 1024);

    /**
     * Asks the respaldos service, through the "puedeListar" operation, whether this user and
     * equipment may list backups. Only the user, password and equipment name are sent; every other
     * argument is empty.
     */
    public Respaldos2000 puedeListar2(DatosRespaldo datosRespaldo) throws C2kServerException {
        String res = "";
        // A new service port is created on each call; nothing is cached between calls.
        Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
        byte[] empty = null;
        try {
            res = servicioRespaldos.respaldar(datosRespaldo.getUsuario(),
                    datosRespaldo.getContrasenia(),
                    "",
                    "",
                    datosRespaldo.getNombreEquipo(),
                    "",
                    "",
                    "",
                    "",
                    empty,
                    "",
                    "",
                    "puedeListar");
            if (Constantes.BITACORA)
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.INFO,
                        "res puedeListar--> " + res);

        } catch (Exception e) {
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "Error al comunicarse con el web service " + e,
                        e);
            }
            // Only ConnectException (code 302) and RemoteException (code 301) are turned into
            // C2kServerException. Any other exception is only logged, and execution continues to
            // the parse with res still empty.
            if (e instanceof java.net.ConnectException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "Error al conectar con el servicio web. Intente más tarde " + e, e);
                }
                // A connection failure is reported with code 302 and a "try again later" message.
                throw new C2kServerException(302,
                        "ServicioWSRespaldos",
                        "subirArchivo",
                        e,
                        "Error al conectar con el servicio web. Intente más tarde");
            } else if (e instanceof java.rmi.RemoteException) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "ServicioWSRespaldos. Error al consultar Web Service " + e,
                            e);
                }
                // A remote fault from the service is reported with code 301.
                throw new C2kServerException(301,
                        "ServicioWSRespaldos",
                        "subirArchivo",
                        e,
                        "Error al consultar service de respaldos");
            }
        }
        try {
            SerializacionXML serializacionXml = new SerializacionXML();
            System.out.println("res ............................. \n" + res);
            Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(res);
            String restemp = "ok";
            System.out.println("datosRespaldo.getTamanioArchivo() -> " + datosRespaldo.getTamanioArchivo());

            // An error counts only when the error element exists, its number is non-empty, and
            // that number parses above zero. A zero or negative number is treated as success. A
            // non-numeric number raises NumberFormatException, which none of the catches below
            // handle.
            if (objRespuesta.getError() != null && !objRespuesta.getError().getNumero().isEmpty() && Integer.parseInt(objRespuesta.getError().getNumero()) > 0) {
                // Line breaks are stripped only for the console message. The exception still
                // carries the unaltered message.
                restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
                System.out.println("Ocurrió un error : " + restemp);
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.INFO,
                            "SolicitudRespaldos2k; subirRespaldo; Error: " + objRespuesta.getError().getMensaje());

                throw new C2kServerException("SolicitudRespaldos2k",
                        "subirRespaldo",
                        (Throwable) null,
                        objRespuesta.getError().getMensaje());
            }
            System.out.println("restemp -> " + restemp);
            // The parsed response is returned only when it carries no positive error number.
            return objRespuesta;
        } catch (ConnectException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2K; subirArchivo; Error al comunicarse con el proveedor de servicios de Control2000",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k",
                    "subirArchivo",
                    ex,
                    "Error al comunicarse con el proveedor de servicios de Control2000");
        } catch (JAXBException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");
        } catch (JDOMException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");
        } catch (IOException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el archivo",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer el archivo");
        }
    }

    /**
     * Tells the service through "descuentaDescarga" that a backup was downloaded. The size is sent
     * in kilobytes, and the response is checked for an error number.
     */
    public static void registraDescarga(DatosRespaldo datosRespaldo) throws C2kServerException {
        String respuestaRespaldosWs = "";
        try {
            Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
            respuestaRespaldosWs = servicioRespaldos.respaldar(datosRespaldo.getUsuario(),
                    datosRespaldo.getContrasenia() != null && !datosRespaldo.getContrasenia().isEmpty() ? datosRespaldo.getContrasenia() : datosRespaldo.getNombreEquipo(),
                    datosRespaldo.getHost(),
                    datosRespaldo.getMac(),
                    datosRespaldo.getNombreEquipo(),
                    datosRespaldo.getRuta(),
                    datosRespaldo.getNombreRespaldo(),
                    String.valueOf((datosRespaldo.getTamanioArchivo() / 1024)),
                    datosRespaldo.getSistema(),
                    null,
                    "1",
                    "",
                    "descuentaDescarga");
            if (Constantes.BITACORA)
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.INFO,
                        "Response_descuentaDescarga--> " + respuestaRespaldosWs);
                
        } catch (Exception e) {
            e.printStackTrace();
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "Error al comunicarse con el web service " + e,
                        e);

            if (e instanceof java.net.ConnectException) {
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "Error al conectar con el servicio web. Intente más tarde " + e,
                            e);
                throw new C2kServerException(302,
                        "ServicioWSRespaldos",
                        "subirArchivo",
                        e,
                        "Error al conectar con el servicio web. Intente más tarde");
            } else if (e instanceof java.rmi.RemoteException) {
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "ServicioWSRespaldos. Error al consultar Web Service " + e,
                            e);
                throw new C2kServerException(301,
                        "ServicioWSRespaldos",
                        "subirArchivo",
                        e,
                        "Error al consultar service de respaldos");
            }
        }

        try {
            SerializacionXML serializacionXml = new SerializacionXML();
            Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(respuestaRespaldosWs);

            String restemp = "ok";
            System.out.println(" datosRespaldo.getTamanioArchivo()->" + datosRespaldo.getTamanioArchivo());
            if (objRespuesta.getError() != null && !objRespuesta.getError().getNumero().isEmpty() && Integer.parseInt(objRespuesta.getError().getNumero()) > 0) {
                restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
                System.out.println("Ocurrió un error : " + restemp);
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "SolicitudRespaldos2k; subirRespaldo; Error: " + objRespuesta.getError().getMensaje());
                throw new C2kServerException("SolicitudRespaldos2k",
                        "subirRespaldo",
                        (Throwable) null, objRespuesta.getError().getMensaje());
            }
            System.out.println("descuentaDescarga ->" + restemp);
        } catch (ConnectException ex) {

            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2K; subirArchivo; Error al comunicarse con el proveedor de servicios de Control2000",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al comunicarse con el proveedor de servicios de Control2000");
        } catch (JAXBException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");
        } catch (JDOMException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");
        } catch (IOException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; subirArchivo; Error al leer el archivo",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer el archivo");
        }
    }

    /**
     * Tells the service through "registraBorrado" that a file was deleted. The file name and size
     * are taken from the arguments rather than from datosRespaldo.
     */
    public static void registraBorrado(DatosRespaldo datosRespaldo, String tamanioArchivo, String nombreArchivo) throws C2kServerException {
        String res = "";
        Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
        byte[] empty = null;
        try {
            res = servicioRespaldos.respaldar(datosRespaldo.getUsuario(),
                    datosRespaldo.getContrasenia(),
                    datosRespaldo.getHost(),
                    datosRespaldo.getMac(),
                    datosRespaldo.getNombreEquipo(), 
                    datosRespaldo.getRuta(),
                    nombreArchivo,
                    String.valueOf((int) (Long.parseLong(tamanioArchivo) / 1000)),
                    "",
                    empty,
                    "1",
                    "",
                    "registraBorrado");
            if (Constantes.BITACORA)
                LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.INFO,
                        "res registraBorrado--> " + res);
        } catch (Exception e) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "Error al comunicarse con el web service " + e,
                        e);

            if (e instanceof java.net.ConnectException) {
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "Error al conectar con el servicio web. Intente más tarde " + e,
                            e);
                throw new C2kServerException(302,
                        "ServicioWSRespaldos",
                        "registraBorrado",
                        e,
                        "Error al conectar con el servicio web. Intente más tarde");
            } else if (e instanceof java.rmi.RemoteException) {
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "ServicioWSRespaldos. Error al consultar Web Service " + e,
                            e);
                throw new C2kServerException(301,
                        "ServicioWSRespaldos",
                        "registraBorrado",
                        e,
                        "Error al consultar service de respaldos");
            }
        }

        try {
            SerializacionXML serializacionXml = new SerializacionXML();
            System.out.println("res ............................. \n" + res);
            Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(res);

            String restemp = "ok";
            System.out.println(" datosRespaldo.getTamanioArchivo()->" + datosRespaldo.getTamanioArchivo());
            if (objRespuesta.getError() != null && !objRespuesta.getError().getNumero().isEmpty() && Integer.parseInt(objRespuesta.getError().getNumero()) > 0) {
                restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
                System.out.println("Ocurrió un error : " + restemp);
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class,
                            LoggerPrincipal.TipoLog.ERROR,
                            "SolicitudRespaldos2k; registraBorrado; Error: " + objRespuesta.getError().getMensaje());
                throw new C2kServerException("SolicitudRespaldos2k", "registraBorrado", (Throwable) null, objRespuesta.getError().getMensaje());
            }
            System.out.println("restemp->" + restemp);
        } catch (ConnectException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2K; registraBorrado; Error al cominicarse con el proveedor de servicios de Control2000",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "registraBorrado", ex, "Error al cominicarse con el proveedor de servicios de Control2000");
        } catch (JAXBException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; registraBorrado; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "registraBorrado", ex, "Error al leer respuesta");
        } catch (JDOMException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; registraBorrado; Error al leer el xml",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "registraBorrado", ex, "Error al leer respuesta");
        } catch (IOException ex) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudRespaldos2k.class,
                        LoggerPrincipal.TipoLog.ERROR,
                        "SolicitudRespaldos2k; registraBorrado; Error al leer el archivo",
                        ex);
            throw new C2kServerException("SolicitudRespaldos2k", "registraBorrado", ex, "Error al leer el archivo");
        }
    }

    /**
     * Downloads the backup described in the request into archivoLocal, either in one call or page
     * by page, depending on its size.
     */
    public void recibirRespaldoLocal(String solicitud, String archivoLocal) throws C2kServerException {

        try {
            ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();

            this.respaldo = new DatosRespaldo();
            String[] parametros2 = {
                "usuario", "contrasenia", "host",
                "mac", "nombreEquipo", "ruta",
                "tamanioArchivo", "nombreRespaldo"
            };
            // Only these keys are read from the request into a new DatosRespaldo, which replaces
            // this.respaldo on every call.
            this.respaldo.setDesdeSolicitud(solicitud, parametros2);
            wsRespaldos.iniciarServicio();
            long bytesEnvio;

            long maxBuffer = this.bmax;
            int numPag = 1;
            long tamanioArchivo = bytesEnvio = this.respaldo.getTamanioArchivo();
            // Pages are 10 MiB each, rounded up. For example, 26,214,400 bytes gives 2.5, so there
            // are 3 pages. A size of 0 gives 0 pages, which takes the paged branch below.
            float totpagsf = (float) (tamanioArchivo / (1024 * 1024 * 10.0));
            System.out.println(totpagsf);
            long totPags = (long) Math.ceil(totpagsf);
            System.out.println("descargando" + totPags);
            FileOutputStream fileOutputStream = new FileOutputStream(archivoLocal);

            byte[] buff;
            if (totPags == 1L) {
                // A single-page file is requested with an empty page number instead of "1". The
                // remote path is built as C2K/<ruta>/<nombreRespaldo>.
                buff = wsRespaldos.descargar(this.respaldo, tamanioArchivo, "C2K/" + this.respaldo.getRuta() + "/" + this.respaldo.getNombreRespaldo(), "");
                fileOutputStream.write(buff, 0, buff.length);
                fileOutputStream.flush();
            } else {
                // The do-while always runs at least once, so even with 0 pages, page "1" is
                // requested. numPag is post-incremented, so pages 1 through totPags are requested
                // in order.
                do {
                    buff = wsRespaldos.descargar(this.respaldo, tamanioArchivo, "C2K/" + this.respaldo.getRuta() + "/" + this.respaldo.getNombreRespaldo(), Integer.toString(numPag++));
                    // An empty or null page stops the download. The stream is closed first, and
                    // the bytes already written stay in the local file.
                    if (buff == null || buff.length <= 0) {
                        fileOutputStream.close();
                        throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", (Throwable) null, "Ocurrio un error al recibir el archivo zip ");
                    }
                    fileOutputStream.write(buff, 0, buff.length);
                    bytesEnvio -= (long) buff.length;
                    if (bytesEnvio < (long) ((int) this.bmax)) {
                        maxBuffer = bytesEnvio;
                        buff = new byte[(int) maxBuffer];
                    }
                } while (numPag <= totPags);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", e, "Ocurrio un error al recibir el archivo zip " + e.getMessage());
        }
    }

    /**
     * Reads and discards the bytes still pending in the stream, so the stream ends up positioned
     * after the file.
     */
    public void recibirArchivoCompleto(InputStream inputStream, long tamanioArchivo, int leidos) throws C2kServerException {
        byte[] bytesenvio = new byte[this.maxBuffer];

        // Consume del flujo los bytes pendientes del archivo
        tamanioArchivo = tamanioArchivo - (long) leidos;
        // this.maxBuffer is an instance field, so shrinking it here carries over to later calls on
        // the same object. With a 1,048,576-byte buffer and 300,000 bytes left, later calls read
        // at most 300,000 bytes at a time.
        if (tamanioArchivo < (long) this.maxBuffer) {
            this.maxBuffer = (int) tamanioArchivo;
            bytesenvio = new byte[this.maxBuffer];
        }
        try {
            // Drains the rest of the file from the stream and discards it, since the buffer is
            // reused and never written anywhere. The loop ends when the remaining count reaches
            // zero or the stream ends early; an early end is not reported to the caller.
            while (tamanioArchivo != 0L) {
                leidos = inputStream.read(bytesenvio, 0, this.maxBuffer);
                if (leidos != -1) {
                    tamanioArchivo = tamanioArchivo - (long) leidos;
                    if (tamanioArchivo < (long) this.maxBuffer) {
                        this.maxBuffer = (int) tamanioArchivo;
                        bytesenvio = new byte[this.maxBuffer];
                    }
                } else {
                    break;
                }
            }
        } catch (IOException ex) {
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer el archivo");
        }

    }
}

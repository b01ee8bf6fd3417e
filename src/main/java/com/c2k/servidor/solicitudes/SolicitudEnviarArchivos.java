/*
 * Handles two document backup requests that arrive as pipe-delimited strings. Each requires type
 * "I" and an account;folder segment. enviar builds a DocumentoRespaldo for every following
 * segment, lets ClasificadorArchivos split them into files to process and rejected messages, and
 * runs subirArchivo on each file. enviarZip reads one file name, receives that file through the
 * socket, then runs subirArchivo. Both delete the local copy of each handled file and answer with
 * "1|" on success or "0|" plus the messages.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.archivos.ArchivoBasico;
import com.c2k.archivos.ClasificadorArchivos;
import com.c2k.archivos.DocumentoRespaldo;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.CadenaRecibidaException;
import com.c2k.excepciones.RespaldoDocumentosException;
import com.c2k.herramientas.Herramientas;
import com.c2k.serviciosInternet.ArchivoRepositorioInternet;
import com.c2k.servidor.ESSocket;

import java.util.ArrayList;

public class SolicitudEnviarArchivos {

    /**
     * Response prefixes. Every answer from enviar and enviarZip starts with one of these two
     * values.
     */
    private String ERROR = "0|";
    private String OK = "1|";

    public String enviar(String cadenaSolicitud, ESSocket socket) {
        /*
         * cadenaSolicitud => tipo de respaldo configurado por el usuario |
         * id_pc;carpeta | parametros del documento1 separados por ; |
         * parametros del documento2 separados por ; | ...
         *
         */
        System.out.println(cadenaSolicitud.replace("CLAVE_PLACEHOLDER", ""));
        // split drops trailing empty segments, so "I|cta|" yields only two fields and is rejected
        // as too short.
        String[] parametros = cadenaSolicitud.split("\\|");
        if (parametros.length < 3) {
            return ERROR + "La cadena enviada es incorrecta";
        }
        String tipoRespaldo = parametros[0];
        if (!tipoRespaldo.equals("I")) {
            return ERROR + "La cadena enviada es incorrecta";
        }

        ///id apc respaldante y la carpeta de internet
        String[] parametrosCuenta = parametros[1].split(";");
        // Catches a segment made only of separators: ";".split(";") returns an empty array, while
        // an empty segment still yields one empty element.
        if (parametrosCuenta.length < 1) {
            return ERROR + "La cadena enviada es incorrecta";
        }
        String cuenta = parametrosCuenta[0];
        String ruta = "";
        // The folder is optional. "cta" gives an empty folder and "cta;docs" gives folder "docs".
        if (parametrosCuenta.length > 1) {
            ruta = parametrosCuenta[1];
        }
        ArrayList<DocumentoRespaldo> archivosRed = new ArrayList<DocumentoRespaldo>();

        // Every segment from index 2 onward describes one document. A single malformed segment
        // rejects the whole request before any file is handled.
        for (int i = 2; i < parametros.length; i++) {
            String[] parametrosDocumento = parametros[i].split(";");
            DocumentoRespaldo documento;
            try {
                documento = new DocumentoRespaldo(parametrosDocumento);
            } catch (CadenaRecibidaException e) {
                return ERROR + "La cadena enviada es incorrecta";
            }
            ArchivoBasico archivo = new ArchivoBasico();
            archivo.setRutaArchivo(documento.getParametro());
            documento.setArchivo(archivo);
            archivosRed.add(documento);
        }

        ArrayList<String> archivosMal = new ArrayList<String>();
        ArrayList archivosZip = new ArrayList();

        ClasificadorArchivos clasificador = new ClasificadorArchivos();
        // Documents the classifier accepts go into archivosZip. Its rejection messages are added
        // to archivosMal, so they appear in the final error list next to any failures from
        // subirArchivo.
        clasificador.separarArchivosRed(archivosRed);
        archivosZip.addAll(clasificador.getArchivosMascara());
        archivosMal.addAll(clasificador.getArchivosMal());

        System.out.println(archivosMal);

        ManejoArchivos manejoArchivos = new ManejoArchivos();
        for (int i = 0; i < archivosZip.size(); i++) {
            try {
                try {
                    System.out.println(((DocumentoRespaldo) archivosZip.get(i)).getArchivo().getNombreArchivo()
                            + " " + ((DocumentoRespaldo) archivosZip.get(i)).getArchivo().getRutaArchivo());
                    // A failure adds a message and moves on to the next file. The finally block
                    // below still runs after the continue.
                    subirArchivo(ruta, cuenta, ((DocumentoRespaldo) archivosZip.get(i)).getArchivo());
                } catch (C2kServerException e) {
                    archivosMal
                            .add(new RespaldoDocumentosException(e, ((DocumentoRespaldo) archivosZip.get(i)).getParametro())
                                    .getMessage());

                    continue;
                }
            } finally {
                // Runs for every file in archivosZip, so the local copy is removed whether or not
                // subirArchivo succeeded.
                manejoArchivos.eliminarArchivoAbsoluta(
                        ((DocumentoRespaldo) archivosZip.get(i)).getArchivo().getRutaArchivo());
            }

        }

        String listaErrores = "";
        // Each message is followed by "||". For example, messages "a" and "b" give "0|a||b||".
        if (archivosMal.size() > 0) {
            for (String error : archivosMal) {
                listaErrores += error + "||";
            }
            return (ERROR + listaErrores);
        }

        return OK;
    }

    /**
     * Prepara los datos del archivo ZIP en el repositorio de internet.
     *
     * @param carpetaInternet carpeta de internet donde se
     *                        guardara el archivo ZIP.
     * @param cuentaId        id_apc del respaldante
     * @param archivo         archivo basico que contiene las especificaciones de la ruta
     *                        completa, nombre y extension del documento.
     * @throws C2kServerException
     */

    public void subirArchivo(String carpetaInternet, String cuentaId,
                             ArchivoBasico archivo) throws C2kServerException {

        ArchivoRepositorioInternet archivoRep = new ArchivoRepositorioInternet();
        archivoRep.setCarpeta(carpetaInternet);
        archivoRep.setDescripcion("Respaldo de documentos");
        // Strips only the last extension. "informe.v2.pdf" becomes "informe.v2", and a name with
        // no dot is kept whole.
        int indicePunto = archivo.getNombreArchivo().lastIndexOf(".");
        String nombre = indicePunto >= 0 ? archivo.getNombreArchivo().substring(0,
                indicePunto) : archivo.getNombreArchivo();
        // Builds the title from the stripped name, a timestamp from Herramientas and a .zip
        // suffix, for example "informe.v2_<fecha>.zip".
        archivoRep.setTitulo(nombre + "_" + Herramientas.getDateTime() + ".zip");

    }

    public String enviarZip(String cadenaSolicitud, ESSocket socket) {
        /*
         * cadenaSolicitud => tipo de respaldo configurado por el usuario |
         * id_pc;carpeta | nombre del archivo
         *
         */
        String[] parametros = cadenaSolicitud.split("\\|");
        System.out.println(cadenaSolicitud.replace("CLAVE_PLACEHOLDER", ""));
        if (parametros.length < 3) {
            return ERROR + "La cadena enviada es incorrecta";
        }
        String tipoRespaldo = parametros[0];
        if (!tipoRespaldo.equals("I")) {
            return ERROR + "La cadena enviada es incorrecta";
        }

        ///id apc respaldante y la carpeta de internet
        String[] parametrosCuenta = parametros[1].split(";");
        if (parametrosCuenta.length < 1)
            return ERROR + "La cadena enviada es incorrecta";

        String cuenta = parametrosCuenta[0];
        String ruta = "";
        if (parametrosCuenta.length > 1) {
            ruta = parametrosCuenta[1];
        }
        // Only the third segment is read as the file name. Any later segments are ignored.
        int i = 2;


        DocumentoRespaldo documentoEnviado = new DocumentoRespaldo();
        documentoEnviado.setParametro(parametros[i]);
        ArchivoBasico archivo = new ArchivoBasico();
        archivo.setNombreArchivo(parametros[i]);
        documentoEnviado.setArchivo(archivo);
        ClasificadorArchivos clasificador = new ClasificadorArchivos();
        try {
            // Receives the named file from the socket before subirArchivo runs. A failure here
            // skips subirArchivo and goes to the matching catch block.
            clasificador.recibirArchivos(documentoEnviado, socket);

            subirArchivo(ruta, cuenta, documentoEnviado.getArchivo());

        } catch (C2kServerException e) {
            String string = ERROR + e.getMessage();
            // Deletes the local copy before the error answer is returned.
            new ManejoArchivos().eliminarArchivoAbsoluta(documentoEnviado.getArchivo().getRutaArchivo());

            return string;
        } catch (RespaldoDocumentosException e) {
            String string = ERROR + e.getMessage();
            new ManejoArchivos().eliminarArchivoAbsoluta(documentoEnviado.getArchivo().getRutaArchivo());

            return string;
        } finally {
            // Also runs after success, so the received file is removed on every exit path.
            new ManejoArchivos().eliminarArchivoAbsoluta(documentoEnviado.getArchivo().getRutaArchivo());
        }
        return OK;
    }
}

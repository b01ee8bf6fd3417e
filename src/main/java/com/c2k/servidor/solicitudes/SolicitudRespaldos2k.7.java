package com.c2k.servidor.solicitudes;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.FuncionesZip;
import com.c2k.archivos.FuncionesZip4j;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.BitacoraPrincipal;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.ServicioWSRespaldos;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.servidor.ESSocket;
import com.c2k.xml.respaldos.Respaldos2000;

import jakarta.xml.bind.JAXBException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.JDOMException;

/**
 * Handles backup transfers: it sends local or S3-held backups down a socket, and uploads files to
 * the backup web service in pages of up to 16 MiB.
 */
public class SolicitudRespaldos2k {

    /**
     * Read size for each chunk, 2^20 bytes (1 MiB). The upload methods shrink this field for the
     * last reads, and the smaller value stays in the field for later uploads on this instance.
     */
    private int maxBuffer = 1048576;
    DatosRespaldo respaldo;

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the prefix test. If
     * the path cannot be resolved, it counts as outside.
     */
    private static boolean dentroDeCarpeta(String carpeta, String ruta) {
        try {
            String base = new File(carpeta).getCanonicalPath();
            // The trailing separator keeps a sibling such as "Respaldos2" from passing as inside
            // "Respaldos".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(ruta).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The relative "Respaldos" folder resolves against the working directory, the same folder that
     * is emptied at the end of descargarRespaldosFB.
     */
    private static void validarRutaTemporal(String ruta) throws C2kServerException {
        if (!dentroDeCarpeta("Respaldos" + File.separator, ruta)) {
            throw new C2kServerException(0, "SolicitudRespaldos2k", "descargarRespaldosFB", (Throwable) null,
                    "Ruta de respaldo no válida");
        }
    }

    /**
     * The first character of the request picks the source: "L" is local and "I" is S3. The
     * parameter names passed to setDesdeSolicitud must keep the order the fields have in the
     * request. Returns "1|" on success, or "0|" followed by the error message.
     */
    public String descargarRespaldosFB(String cadenaSolicitud, ESSocket ioSocket) {
        try{
            String archivoResp = "";
            List<String> listaArchivos = null;

            String ubicacionRespaldo = cadenaSolicitud.substring(0, 1);
            respaldo = new DatosRespaldo();
            System.out.println("Ubicación Respaldo -> "+ubicacionRespaldo);
            
            // Respaldo local
            if (ubicacionRespaldo.equals("L")) {
                String[] parametros = new String[]{"tipoRespaldo","tipoZip", "ruta", "tamanioArchivo", "nombreRespaldo", "pswEncy"};
                respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);

                archivoResp = respaldo.getCARPETARESPALDOS2K() + File.separator
                        + respaldo.getRuta() + File.separator
                        + respaldo.getNombreRespaldo();
                // Rejects a ruta or nombreRespaldo that would resolve outside the backups folder.
                if (!dentroDeCarpeta(respaldo.getCARPETARESPALDOS2K() + File.separator, archivoResp)) {
                    throw new C2kServerException(0, "SolicitudRespaldos2k", "descargarRespaldosFB", (Throwable) null,
                            "Ruta de respaldo no válida");
                }

            } else if (ubicacionRespaldo.equals("I")) { // Respaldo del S3
                String[] parametros = new String[]{"tipoRespaldo","tipoZip","usuario", "contrasenia", "host", "mac", "nombreEquipo", "ruta", "tamanioArchivo", "nombreRespaldo", "pswEncy" }; 
                respaldo.setDesdeSolicitud(cadenaSolicitud, parametros);
                System.out.println("Datos respaldo: ->"+respaldo.toString());
                archivoResp = recibirRespaldoS3();
                // Reemplazar espacios en blanco
                archivoResp = archivoResp.replaceAll("\\s", "_").replaceAll("@", "__");
                System.out.println("archivoResp!!!!!!->"+archivoResp);
            }

            // Type "A" sends the file as it is. "B" and "D" send one inner zip. Any other type
            // sends an XML found in the backup.
            if(respaldo.getTipoZip().equals("A")){
                System.out.println("Tipo de respaldo: A " + "\nNombre del archivo respaldo: '" + archivoResp + "' \nTamaño del respaldo: " + respaldo.getTamanioArchivo());
            }else if(respaldo.getTipoZip().equals("B")){
                // Descomprimir y tomar el zip que no es de documentos ni reportes
                String rutaUnzip = "Respaldos" + File.separator + respaldo.getNombreRespaldo().replace(".zip", "_");
                // The extraction folder is the backup name with ".zip" replaced by "_". For
                // example, "emp.zip" extracts to Respaldos/emp_.
                validarRutaTemporal(rutaUnzip);
                listaArchivos = new FuncionesZip4j().unZip(archivoResp, rutaUnzip, (respaldo.getPswEncy() == null || respaldo.getPswEncy().isEmpty()) ? "" : respaldo.getPswEncy());

                for (int i = 0; i < listaArchivos.size(); i++){
                    // Entries under docs or repo are document and report archives. The first other
                    // entry containing ".zip" is the database zip.
                    if (listaArchivos.get(i).startsWith("docs") || listaArchivos.get(i).startsWith("repo")) {
                        continue;
                    }

                    String s = listaArchivos.get(i);
                    if (s.contains(".zip")) {
                        archivoResp = rutaUnzip + File.separator + s;// Establecer ruta de archivo extraído
                        break;
                    }
                }
            }else if(respaldo.getTipoZip().equals("D")){
                // Extraer directorios documentos y reportes
                String rutaUnzip = "Respaldos" + File.separator + respaldo.getNombreRespaldo().replace(".zip", "_");
                validarRutaTemporal(rutaUnzip);
                listaArchivos = new FuncionesZip4j().unZip(archivoResp, rutaUnzip, (respaldo.getPswEncy() == null || respaldo.getPswEncy().isEmpty()) ? "" : respaldo.getPswEncy());

                for (int i = 0; i < listaArchivos.size(); i++){
                    String s = listaArchivos.get(i);
                    if (s.startsWith("docs") || s.startsWith("repo") && s.contains(".zip")) {
                        archivoResp = rutaUnzip + File.separator + s;// Establecer ruta de archivo extraído
                        break;
                    }
                }
            }else {
                String rutaUnzip = "Respaldos" + File.separator + respaldo.getNombreRespaldo().replace(".zip", "_");
                validarRutaTemporal(rutaUnzip);
                List<String> listArchZipBDs = null;// Archivos extraídos del ZIP de BDs
                String rutaUnzipXml = null;

                System.out.println("RUTA DESCOMPRIME ZIP -> " + rutaUnzip);
                // ArrayList con los nombres de carpetas y archivos dentro del zip
                listaArchivos = new FuncionesZip4j().unZip(archivoResp, rutaUnzip, (respaldo.getPswEncy() == null || respaldo.getPswEncy().isEmpty()) ? "" : respaldo.getPswEncy());

                // An XML at the top level of the backup is preferred, and the first one found is
                // used.
                boolean existeXML = false;
                for (String nameFile : listaArchivos){
                    if (nameFile.toLowerCase().endsWith(".xml")) {
                        System.out.println("Encontré xml: " + nameFile);
                        archivoResp = rutaUnzip + File.separator + nameFile;
                        existeXML = true;
                        break;
                    }
                }

                // With no top-level XML, the first database zip is extracted into the "xml"
                // subfolder. That loop has no break, so the last XML listed wins.
                if(!existeXML){
                    for (String nameFile: listaArchivos){
                        if (nameFile.startsWith("docs") || nameFile.startsWith("repo")) {
                            continue;
                        }

                        // Si hay archivos ZIP
                        if (nameFile.contains(".zip")) {
                            rutaUnzipXml = rutaUnzip + File.separator + "xml";
                            System.out.println("RUTA DESCOMPRIME ZIP BD's -> : " + rutaUnzipXml);

                            listArchZipBDs = new FuncionesZip4j().unZip(rutaUnzip + File.separator + nameFile, rutaUnzipXml, 
                                    (respaldo.getPswEncy() == null || respaldo.getPswEncy().isEmpty()) ? "" : respaldo.getPswEncy());
                            break;
                        }
                    }

                    for (String nameXml : listArchZipBDs){
                        if (nameXml.toLowerCase().endsWith(".xml")) {
                            System.out.println("Encontré xml: " + nameXml);
                            archivoResp = rutaUnzipXml + File.separator + nameXml;
                        }
                    }
                }
            }

            // If no entry matched in the branches above, archivoResp still points at the
            // downloaded backup and that file is sent.
            Long sizeL = new File(archivoResp).length();
            new ManejoArchivos().enviaRespaldoPaginado(archivoResp, sizeL, ioSocket, null); // Por sockets

        } catch(C2kServerException e){
            // The finally block below still runs before this error reply is returned.
            return "0|" + e.getMessage();

        }finally {
            // Eliminar archivos y elementos anteriores 
            String rutaTemp = System.getProperty("user.dir") + File.separator + "Respaldos" + File.separator;
            // Empties the temporary folder after every call, whether it succeeded or failed, then
            // recreates it so the next request finds it.
            new ManejoArchivos().eliminaContenidoDirectorio(rutaTemp);
            ManejoArchivos.creaDir("Respaldos");
        }

        // Eliminar archivos y elementos anteriores 
        String rutaTemp = System.getProperty("user.dir") + File.separator + "Respaldos" + File.separator;
        new ManejoArchivos().eliminaContenidoDirectorio(rutaTemp);
        ManejoArchivos.creaDir("Respaldos");

        return "1|";
    }

    /**
     * Zips the RFC folder of the repository into Respaldos/temporal/repo_<rfc>.zip and returns the
     * file count from getFullDirZip. Throws if either path escapes its base folder or the RFC
     * folder does not exist.
     */
    public int obtenerZipRepositorioDD(String rfc) throws C2kServerException{
        String sp = File.separator;
        String rutaXmls = ArchivoProperties.getRepo() + sp + rfc;
        String rutaTempZipXml = "Respaldos" + sp + "temporal" + sp + "repo_" + rfc + ".zip";

        File rutaRepo = new File(rutaXmls);
        if (!dentroDeCarpeta(ArchivoProperties.getRepo() + sp, rutaXmls)
                || !dentroDeCarpeta("Respaldos" + sp + "temporal" + sp, rutaTempZipXml)) {
            throw new C2kServerException(0, "SolicitudRespaldos2k", "obtenerZipRepositorioDD", (Throwable) null,
                    "Hubo un error al crear el respaldo ");
        }
        if (!rutaRepo.exists()) {
            throw new C2kServerException(0, "SolicitudRespaldos2k", "obtenerZipRepositorioDD", (Throwable) null,
                    "Hubo un error al crear el respaldo ");
        }

        // Crear ZIP de los xmls
        int totalFiles = new FuncionesZip().getFullDirZip(rutaXmls, rutaTempZipXml);
        System.out.println("RFCPATH: " + rutaXmls);
        System.out.println("RUTATEMPZIPXML: " + rutaTempZipXml);
        return totalFiles;
    }

    /**
     * The same zip as above, but named <rfc>.zip, which is then sent through the socket. A path
     * outside its base folder returns "0|" before anything is written.
     */
    public String descargarRespaldoDD(String rfc, ESSocket ioSocket){
        String sp = File.separator;
        String rutaXmls = ArchivoProperties.getRepo() + sp + rfc;
        String rutaTempZipXml = "Respaldos" + sp + "temporal" + sp + rfc + ".zip";

        if (!dentroDeCarpeta(ArchivoProperties.getRepo() + sp, rutaXmls)
                || !dentroDeCarpeta("Respaldos" + sp + "temporal" + sp, rutaTempZipXml)) {
            return "0|Ruta de respaldo no válida";
        }

        // Crear ZIP de los xmls
        new FuncionesZip().getFullDirZip(rutaXmls, rutaTempZipXml);
        System.out.println("RFCPATH: " + rutaXmls);
        System.out.println("RUTATEMPZIPXML: " + rutaTempZipXml);

        Long sizeL = new File(rutaTempZipXml).length();
        try{
            // The size is read from the relative path, but the file is sent by its absolute path
            // under user.dir. Both name the same file only while the working directory matches
            // user.dir.
            new ManejoArchivos().enviaRespaldoPaginado(System.getProperty("user.dir") + sp + rutaTempZipXml, sizeL, ioSocket, null);
            return "1|";

        } catch(C2kServerException e){
            return "0|" + e.getMessage();
        }
    }

    /**
     * Replaces the field respaldo. The names list the request fields in order, with the company
     * fields only when datosEmpresa is true.
     */
    public void setClienteWS(String solicitud, boolean datosEmpresa) throws C2kServerException {
        respaldo = new DatosRespaldo();
        if (datosEmpresa) {
            String parametros[] = new String[]{"usuario", "contrasenia", "host",
                "mac", "nombreEquipo", "sistema", "empresa", "referencia",
                "ejercicio", "aliasbd0", "aliasbd1"};
            respaldo.setDesdeSolicitud(solicitud, parametros);
        } else {
            String parametros[] = new String[]{"usuario", "contrasenia", "host", "mac",
                "nombreEquipo"};
            respaldo.setDesdeSolicitud(solicitud, parametros);

        }
    }

    /**
     * Each tipo expects a different ordered set of fields. An unknown tipo uses the default set.
     */
    public void setClienteWS_DD(String solicitud, String tipo) throws C2kServerException{
        respaldo = new DatosRespaldo();
        switch (tipo) {
            case "datosEmpresa":
                String paramDatosEmpresa[] = new String[]{"usuario", "contrasenia", "host","mac", "nombreEquipo", "sistema", "empresa", "referencia",
                    "ejercicio", "aliasbd0", "aliasbd1"};
                respaldo.setDesdeSolicitud(solicitud, paramDatosEmpresa);
                break;
            case "basica":
                String paramBasica[] = new String[]{"usuario", "contrasenia", "nombreEquipo", "sistema"};
                respaldo.setDesdeSolicitud(solicitud, paramBasica);
                break;
            case "saldos":
                String paramSaldos[] = new String[]{"usuario", "contrasenia", "nombreEquipo", "tamanioArchivo", "sistema"};
                respaldo.setDesdeSolicitud(solicitud, paramSaldos);
                break;
            case "descarga":
                String paramDescarga[] = new String[]{"nombreEquipo", "tamanioArchivo", "sistema"};
                respaldo.setDesdeSolicitud(solicitud, paramDescarga);
                break;
            default:
                String paramDefault[] = new String[]{"usuario", "contrasenia", "host", "mac", "nombreEquipo", "sistema"};
                respaldo.setDesdeSolicitud(solicitud, paramDefault);
                break;

        }
    }

    /**
     * Uploads a file in pages. Each page holds up to 16 reads of maxBuffer. The reply from the
     * last page is returned with its line breaks removed.
     */
    public String subirArchivoLocal(DatosRespaldo respaldo, File archivo) throws C2kServerException {
        String inicio = (new Date()).toString();

        ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
        // The name must contain a '.'. Otherwise lastIndexOf returns -1 and substring throws.
        String nombreArchivosinExt = respaldo.getNombreRespaldo().substring(0, respaldo.getNombreRespaldo().lastIndexOf("."));
        String res = "";
        Respaldos2000 objRespuesta = null;
        System.out.println("Recibiendo zip grande");
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(archivo));
 
            int offset = 1;
            byte[] bytesenvio = new byte[this.maxBuffer];// Longitud: ;2^20
            String idcarpeta = "";
            long tamanioArchivo = respaldo.getTamanioArchivo();

            // The total size in KB, truncated, is sent with every page. For example, 1,500,000
            // bytes gives 1464.
            long tamanioenviok = tamanioArchivo / 1024;
            // Inicia llamada al Web service
            wsRespaldos.iniciarServicio();
            int leidos = 0, leidosacum = 0, contSuma = 0;
            // 16 MiB per page, which is 16 reads of 1 MiB. leidosacum never passes this, so an int
            // is enough.
            final int limite = 16777216;
            String paginacion = "";
            long tam_ = tamanioArchivo;// bpara verificar cuando sea igual leidosacum se mande en formato viejo
            int salir = 0;

            while (tamanioArchivo != 0 && salir == 0) {
                contSuma = 0;
                leidos = 0;
                leidosacum = 0;
                List<Envio> listaBytes = new ArrayList<Envio>();
                // Reading stops at the declared size, not at end of stream. An early end of stream
                // ends the outer loop after this page is sent.
                while (tamanioArchivo != 0 && leidosacum < limite) {
                    leidos = bis.read(bytesenvio, 0, this.maxBuffer);
                    if (leidos == -1) {
                        salir = 1;
                        break;
                    }
                    tamanioArchivo -= leidos;
                    listaBytes.add(new Envio(bytesenvio, leidos));
                    leidosacum += leidos;
                    contSuma++;
                    // The buffer is shrunk so the next read never asks for more than the bytes
                    // still declared. After the last read it reaches 0 and the loop ends.
                    if (tamanioArchivo < this.maxBuffer) {// esto es para si el tamaño del buffer es menor al maximo de bytes para leer
                        this.maxBuffer = (int) tamanioArchivo;
                        bytesenvio = new byte[this.maxBuffer];
                    }
                    System.out.println("acum" + leidosacum);
                } //generamos el arreglo
                // Joins the chunks of this page into one array sized to the bytes actually read.
                byte arreglote[] = new byte[leidosacum];//tambien el tamaño se puede mandar teniendo el maximo
                int tamanterior = 0;
                for (int i = 0; i < contSuma; i++) {
                    System.arraycopy(listaBytes.get(i).contenido, 0, arreglote, tamanterior, listaBytes.get(i).tamanio);
                    tamanterior += listaBytes.get(i).tamanio;
                }

                //Agregado para el caso cuando el archivo este debajo del limite
                if (offset == 1 && leidosacum == tam_) {
                    // A file that fits in one page is sent with just its byte count, without page
                    // numbers.
                    paginacion = leidosacum + "";
                } else {
                    // The last page is marked with offset -1. For a 40 MiB file the pages are
                    // "1/16777216/40960", then "2/16777216/40960/<carpeta>", then
                    // "-1/8388608/40960/<carpeta>".
                    if (tamanioArchivo == 0) {
                        offset = -1;
                    }
                    paginacion = offset + "/" + leidosacum + "/" + tamanioenviok + idcarpeta;
                }
                offset++;
                res = wsRespaldos.subirArchivo(respaldo, nombreArchivosinExt, paginacion, arreglote);
                try {
                    SerializacionXML serializacionXml = new SerializacionXML();
                    objRespuesta = serializacionXml.getObjectRespaldos(res);

                    String restemp = "ok";
                    // A service error number is only reported while bytes remain. On the last page
                    // it is ignored.
                    if (!objRespuesta.getError().getNumero().equals("") && tamanioArchivo > 0) {
                        restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
                    }
                    System.out.println("restemp->" + restemp);

                } catch (JAXBException ex) {
                    if (bis != null) {
                        bis.close();
                    }
                    if (Constantes.BITACORA_CRITICA) {
                        BitacoraPrincipal.logGenera("SolicitudRespaldos2k; subirArchivo; Error al leer el xml", "severe", ex);
                    }
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer xml de Respaldos.");

                } catch (JDOMException ex) {
                    if (bis != null) {
                        bis.close();
                    }
                    if (Constantes.BITACORA_CRITICA) {
                        BitacoraPrincipal.logGenera("SolicitudRespaldos2k; subirArchivo; Error al leer el xml", "severe", ex);
                    }
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer xml de Respaldos.");

                } catch (IOException ex) {
                    if (bis != null) {
                        bis.close();
                    }
                    if (Constantes.BITACORA_CRITICA) {
                        BitacoraPrincipal.logGenera("SolicitudRespaldos2k; subirArchivo; Error al leer el archivo", "severe", ex);
                    }
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al abrir xml de Respaldos.");
                }

                // The folder name comes from the first page's reply. It is added to every later
                // page so the service joins them.
                if (offset == 2) {
                    idcarpeta = "/" + objRespuesta.getRespuesta().getNombreCarpeta();
                }
                
            }
            bis.close();
        } catch (IOException e) {
            if (Constantes.BITACORA_CRITICA) {
                BitacoraPrincipal.logGenera("SolicitudRespaldos2k; subirArchivo; Error al leer el archivo", "severe", e);
            }
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", e, "Error al leer el archivo de Respaldos.");
        }

        if (Constantes.BITACORA) {
            BitacoraPrincipal.logGenera("subir archivo: inicio" + inicio + " fin" + (new Date()).toString(), "info", (Throwable) null);
        }

        System.out.println("objresp " + objRespuesta);
        return res.replace("\n", "").replace("\r", "");
    }

    /**
     * Same paging as subirArchivoLocal, but it reads from the socket and uses the field respaldo,
     * which must already hold nombreRespaldo and tamanioArchivo. Each page's reply is written back
     * as one line.
     */
    public String subirArchivoGrande(ESSocket io) throws C2kServerException {
        String inicio = (new Date()).toString();
        ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
        // Inicia llamada al Web service
        wsRespaldos.iniciarServicio();

        // nombreRespaldo must contain a '.', or substring throws.
        String nombreArchivosinExt = respaldo.getNombreRespaldo().substring(0, respaldo.getNombreRespaldo().lastIndexOf("."));
        String res = "";
        Respaldos2000 objRespuesta = null;
        System.out.println("Recibiendo zip grande");
        InputStream Is = io.getIs();
        int offset = 1;
        byte[] bytesenvio = new byte[this.maxBuffer];// Longitud:2^20
        String idcarpeta = "";
        long tamanioArchivo = respaldo.getTamanioArchivo();
        long tamanioenviok = tamanioArchivo / 1024;
        int leidos = 0, leidosacum = 0, contSuma = 0;
        final int limite = 16777216;
        String paginacion = "";
        long tam_ = tamanioArchivo;// bpara verificar cuando sea igual leidosacum se mande en formato viejo
        int salir = 0;
        try {
            while (tamanioArchivo != 0 && salir == 0) {// chec para saber si ya termino dde leer
                contSuma = 0;
                leidos = 0;
                leidosacum = 0;
                List<Envio> listaBytes = new ArrayList<Envio>();
                // Stopping at the declared size keeps later bytes on the socket from being
                // consumed as part of the file.
                while (tamanioArchivo != 0 && leidosacum < limite) {
                    leidos = Is.read(bytesenvio, 0, this.maxBuffer);
                    if (leidos == -1) {
                        salir = 1;
                        break;
                    }
                    tamanioArchivo -= leidos;
                    listaBytes.add(new Envio(bytesenvio, leidos));
                    leidosacum += leidos;
                    contSuma++;
                    // The shrunk buffer limits the last read to the remaining declared bytes.
                    if (tamanioArchivo < this.maxBuffer) {// esto es para si el tamaño del buffer es menor al maximo de bytes para leer
                        this.maxBuffer = (int) tamanioArchivo;
                        bytesenvio = new byte[this.maxBuffer];
                    }
                    System.out.println("acum" + leidosacum);
                } //generamos el arreglo
                byte arreglote[] = new byte[leidosacum];//tambien el tamaño se puede mandar teniendo el maximo
                int tamanterior = 0;
                for (int i = 0; i < contSuma; i++) {
                    System.arraycopy(listaBytes.get(i).contenido, 0, arreglote, tamanterior, listaBytes.get(i).tamanio);
                    tamanterior += listaBytes.get(i).tamanio;
                }
                // A single-page upload uses the plain byte-count format.
                if (offset == 1 && leidosacum == tam_) {//Agregado para el caso cuando el archivo este debajo del limite,para mandar formato viejo
                    paginacion = leidosacum + "";
                } else {
                    // The final page is flagged with offset -1, and the total is sent in KB.
                    if (tamanioArchivo == 0) {
                        offset = -1;
                    }
                    paginacion = offset + "/" + leidosacum + "/" + tamanioenviok + idcarpeta;
                }
                offset++;
                res = wsRespaldos.subirArchivo(respaldo, nombreArchivosinExt, paginacion, arreglote);

                try {
                    SerializacionXML serializacionXml = new SerializacionXML();
                    objRespuesta = serializacionXml.getObjectRespaldos(res);

                    String restemp = "ok";
                    // Mid-upload service errors are reported to the client. The last page always
                    // reports "ok".
                    if (!objRespuesta.getError().getNumero().equals("") && tamanioArchivo > 0) {
                        restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
                    }
                    String resb = new String(restemp + System.getProperty("line.separator"));
                    if (Constantes.BITACORA) {
                        LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Enviando al cliente->" + resb);
                    }
                    System.out.println("escribiendo " + restemp);
                    // One line per page, "ok" or the error text, ends with the platform line
                    // separator.
                    io.getBos().write(resb.getBytes(), 0, resb.getBytes().length);
                    io.getBos().flush();

                    System.out.println("a leer +");

                } catch (JAXBException ex) {
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");

                } catch (JDOMException ex) {
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");

                } catch (IOException ex) {
                    throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer el archivo");
                }

                // Only the first reply supplies the folder name for the pages that follow.
                if (offset == 2) {
                    idcarpeta = "/" + objRespuesta.getRespuesta().getNombreCarpeta();
                }
            }

        } catch (IOException e) {
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", e, "Error al leer el archivo");
        }

        if (Constantes.BITACORA) {
            LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "subir archivo: inicio" + inicio + " fin" + (new Date()).toString());
        }
        System.out.println("objresp " + objRespuesta);

        // The raw reply of the last page, with its line breaks kept.
        return res;
    }

}

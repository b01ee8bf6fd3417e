package com.c2k.servidor.solicitudes;

import a.a_2;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.ServicioWSRespaldos;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.servidor.ESSocket;
import com.c2k.xml.respaldos.Carpeta;
import com.c2k.xml.respaldos.Respaldos2000;

import jakarta.xml.bind.JAXBException;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.JDOMException;

public class SolicitudRespaldos2k {

    /**
     * Must be set before any method runs, since every method reads it without a null check.
     */
    DatosRespaldo respaldo;
    private long bmax = 8192000;
    private int maxBuffer = 1024 * 1024;

    /**
     * Reads respaldo.getTamanioArchivo() bytes from the socket and uploads them to the service in
     * blocks of up to 16 MiB, answering the client after each window. Returns the last parsed
     * response, or null when the size is zero.
     */
    public Respaldos2000 subirArchivoGrande2(ESSocket io) throws C2kServerException {

        String inicio = new Date().toString();

        ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
        String res = "";
        Respaldos2000 objRespuesta = null;

        long tamanioArchivo = respaldo.getTamanioArchivo();
        System.out.println("Recibiendo zip grande");
        InputStream entrada = io.getIs();

        int offset = 1;  // Número de envío; el último se marca con -1
        byte bytesenvio[] = new byte[maxBuffer]; //Instancia tentativa
        String idcarpeta = "";
        long tamanioenviok = tamanioArchivo / 1024; //Este dato es solo informativo
        wsRespaldos.iniciarServicio();
        SerializacionXML serializacionXml = new SerializacionXML();
        // limite and limitesubir are 16,777,216 bytes, which is 16 reads of 1 MiB each.
        int leidos = 0, leidosacum = 0, subiracum = 0, contSuma = 0, limitesubir = 1024 * 1024 * 16, limite = 1024 * 1024 * 16;//Este dato es tentativo
        String paginacion = "";
        long tam = tamanioArchivo;
        int salir = 0;
        String restemp = "ok";
        try {
            while (tamanioArchivo != 0 && salir == 0) { // MIentras no se acabe el tamaño del archivo
                contSuma = 0;
                leidos = 0;
                subiracum = 0;
                List<Envio> listaBytes = new ArrayList<>(); // Bloques leídos para el siguiente envío
                /*
                 Iteramos mientras hay tamaño del archivo por leer y no hemos rebasado la 
                 cantidad máxima a transmitir (16Mb).
                 */
                while (tamanioArchivo != 0 && leidosacum < limite) {

                    if ((leidos = entrada.read(bytesenvio, 0, maxBuffer)) != -1) { // Se lee 
                        tamanioArchivo -= leidos; // Veo cuanto queda
                        listaBytes.add(new Envio(bytesenvio, leidos)); // Agrego un elemento a la lista
                        leidosacum += leidos; //Acum de todo lo leído
                        subiracum += leidos; //Acum solo para transmitir hasta 16MB
                        contSuma += 1;
                        //Instancio el arreglo de bytes temporal 
                        if (tamanioArchivo < maxBuffer) { //Si faltan menos bytes para leer que el buffer máximo
                            // Shrinking the read size to what remains keeps the last read from
                            // taking bytes past the file's end off the socket. maxBuffer is a
                            // field, so the reduced value stays for later calls on this instance.
                            maxBuffer = (int) tamanioArchivo; //Defino el máximo como el restante
                            bytesenvio = new byte[maxBuffer]; //Instaciio el arreglo para la lectura con el restante
                        }
                        System.out.println("acum" + leidosacum);
                        System.out.println("faltan " + tamanioArchivo);
                    } else {
                        // When the stream ends before the announced size, the outer loop stops.
                        // The bytes read in this round are uploaded only if they fill exactly
                        // limitesubir.
                        salir = 1;
                        break;
                    }
                }
                //Si terminó el archivo o ya se tienen los 16MB listos para enviar
                if (tamanioArchivo == 0 || subiracum == limitesubir) {

                    tamanioenviok = tamanioArchivo / 1024;

                    //Tengo un buffer que contiene el tamaño leido, pero tengo una lista que contiene en nodos los tamaños respectivos
                    byte arreglote[] = new byte[leidosacum]; //El tamaño del arreglo es el leido
                    int tamanterior = 0; //Se necesita contar cuanto llevo para darle su lugar a cada dato que copie
                    for (int i = 0; i < contSuma; i++) { //La i corresponde al nodo de la lista donde voy a copiar los bytes
                        System.arraycopy(listaBytes.get(i).contenido, 0, arreglote, tamanterior, listaBytes.get(i).tamanio);
                        tamanterior += listaBytes.get(i).tamanio; // necesito incrementar este acum basado en lo leido de cada nodo
                    }
                    //El arreglo esta lleno

                    // El último envío lleva offset -1
                    if (offset == 1 && leidosacum == tam) { //Este caso es porque fue el primero y ocupa menos de 16MB
                        // A file that fits in one block is sent with only its byte count, without
                        // offset or folder.
                        paginacion = leidosacum + "";
                    } else {
                        if (tamanioArchivo == 0) {
                            offset = -1;
                        }

                        // For a 36 MiB file this gives "1/16777216/20480", then
                        // "2/16777216/4096/<carpeta>", then "-1/4194304/0/<carpeta>". The third
                        // field is the KB still unread after this block.
                        paginacion = offset + "/" + leidosacum + "/" + tamanioenviok + idcarpeta;
                    }
                    //La paginación indica al servicio el número de envío, el tamaño y la carpeta
                    offset += 1;
                    res = wsRespaldos.subirArchivo(respaldo, respaldo.getNombreSinExtencion(), paginacion, arreglote); // Se envía al WS todo este paquete
                    try {
                        objRespuesta = serializacionXml.getObjectRespaldos(res);
                        // A service error replaces the reply only while bytes remain. On the last
                        // block restemp keeps its previous value and the error travels only in the
                        // returned object.
                        if (!objRespuesta.getError().getNumero().equals("")) {
                            if (tamanioArchivo > 0) {
                                restemp = objRespuesta.getError().getMensaje(); //Dejo la respuesta del WS
                            }
                        }
                    } catch (JAXBException ex) {
                        throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", ex, "Error al leer respuesta");
                    } catch (JDOMException exJdom) {
                        throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", exJdom, "Error al leer respuesta");
                    } catch (IOException exIo) {
                        throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", exIo, "Error al leer el archivo");
                    }

                    // offset was already incremented before the upload, so 2 here means the first
                    // upload just returned. Its folder name is carried into every later
                    // paginacion.
                    if (offset == 2) {
                        idcarpeta = "/" + objRespuesta.getRespuesta().getNombreCarpeta(); // La carpeta del primer envío se agrega a los siguientes
                    }
                }
                //Queremos saber si ya debemos enviar una respuesta a lo hecho hasta ahora
                if (leidosacum == limite || tamanioArchivo == 0) { //Si ya llegamos al limite para dar una respuesta
                    // line.separator depends on the platform, so the terminator is "\n" or "\r\n"
                    // depending on the server.
                    String resb = new String(restemp + System.getProperty("line.separator")); //Respuesta terminada en salto de línea
                    System.out.println("escribiendo " + restemp);
                    io.getBos().write(resb.getBytes(), 0, resb.getBytes().length);
                    io.getBos().flush();
                    System.out.println("a leer +");
                    leidosacum = 0; //Se reinicia el acum

                }
            }

            //Ya acabé de leer
        } catch (IOException exArchivo) {
            throw new C2kServerException("SolicitudRespaldos2k", "subirArchivo", exArchivo, "Error al leer el archivo");
        }

        if (Constantes.BITACORA) {
            LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "subir archivo: inicio" + inicio + " fin" + new Date().toString());
        }

        return objRespuesta;
    }

    public Respaldos2000 copiarRespaldo(Respaldos2000 original) {
        // Builds a new Respaldos2000 carrying the same error number and message.
        Respaldos2000 copia = new Respaldos2000();
        Respaldos2000.Error error = new Respaldos2000.Error();
        error.setNumero(original.getError().getNumero());
        error.setMensaje(original.getError().getMensaje());
        copia.setError(error);

        // Reads borrado, ejercicio and empresa from the first subfolder of the first listed folder
        // into carpetaint.
        Carpeta carpetaint = new Carpeta();
        // Assumes the response lists at least one folder holding at least one subfolder; otherwise
        // get(0) throws IndexOutOfBoundsException.
        carpetaint.setBorrado(((Carpeta) ((Carpeta) original.getRespuesta().getLista().getCarpeta().get(0)).getCarpeta().get(0)).isBorrado());
        carpetaint.setEjercicio(((Carpeta) ((Carpeta) original.getRespuesta().getLista().getCarpeta().get(0)).getCarpeta().get(0)).getEjercicio());
        carpetaint.setEmpresa(((Carpeta) ((Carpeta) original.getRespuesta().getLista().getCarpeta().get(0)).getCarpeta().get(0)).getEmpresa());


        return copia;
    }
    //<editor-fold defaultstate="collapsed" desc="paginacion">

    private int calcularPaginas(long tamanioArchivo) {
        float pags = tamanioArchivo / maxBuffer;

        pags = (int) Math.ceil(pags);
        return Math.round(pags);
    }




    public String recibirRespaldoPag(ESSocket iosocket) throws C2kServerException {

        String nombreRespaldo = "C2K" + "/" + respaldo.getRuta() + "/" + respaldo.getNombreRespaldo();

        try {

            ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
            wsRespaldos.iniciarServicio();
            long tamanioArchivo = respaldo.getTamanioArchivo();
            long maxBuffer = bmax;
            int numPag = 1;
            long bytesEnvio = 0L;
            bytesEnvio = tamanioArchivo;
            // Pages are 10,485,760 bytes, so a 25 MiB file gives 2.5, rounded up to 3 pages.
            float totpagsf = (float) (tamanioArchivo / 10485760.0);
            System.out.println(totpagsf);
            long totPags = ((long) Math.ceil(totpagsf));
            System.out.println("descargando" + totPags);
            if (totPags == 1) {
                // A single page is requested with an empty page argument. Multi-page requests
                // number pages from 1.
                byte buff[] = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, "");
                // Each page is announced with "1|\n" and written only after the client's reply,
                // read byte by byte, contains "ok" or the input ends.
                iosocket.getBos().write(("1" + "|" + "\n").getBytes());
                iosocket.getBos().flush();
                System.out.println("a leer +");
                String cadenaRecibida = "";
                int in = 0;
                int ban = 1;
                while ((in = iosocket.getIs().read()) != -1) {
                    cadenaRecibida += ((char) in);
                    System.out.println("ss " + cadenaRecibida);
                    if (cadenaRecibida.contains("ok")) {
                        ban = 1;
                        break;
                    }
                }
                if (ban == 1) {
                    if (buff != null && buff.length > 0) {
                        iosocket.getBos().write(buff, 0, buff.length);
                    }

                }

            } else {
                do {
                    byte buff[] = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, Integer.toString(numPag++));
                    iosocket.getBos().write(("1" + "|" + "\n").getBytes());
                    iosocket.getBos().flush();
                    System.out.println("a leer +");
                    String cadenaRecibida = "";
                    int in = 0;
                    int ban = 1;
                    while ((in = iosocket.getIs().read()) != -1) {
                        cadenaRecibida += ((char) in);
                        System.out.println("ss " + cadenaRecibida);
                        if (cadenaRecibida.contains("ok")) {
                            ban = 1;
                            break;
                        }
                    }
                    if (ban == 1) {
                        if (buff != null && buff.length > 0) {
                            iosocket.getBos().write(buff, 0, buff.length);
                            bytesEnvio -= buff.length;
                            if (bytesEnvio < (int) (bmax)) {
                                maxBuffer = bytesEnvio;
                                buff = new byte[(int) maxBuffer];
                            }
                        } else {
                            // A null or empty page aborts the transfer, and the catch below
                            // rewraps it with the same code.
                            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", (Throwable) null, "Ocurrió un error al recibir el archivo zip ");
                        }

                    }

                } while (numPag <= totPags);
            }
            iosocket.getBos().flush();
            return nombreRespaldo;

        } catch (IOException | C2kServerException ex2) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", ex2, "Ocurrio un error al recibir el archivo zip ");
        }

    }


    public String recibirRespaldoPag2(ESSocket iosocket) throws C2kServerException {

        String nombreRespaldo = "C2K" + "/" + respaldo.getRuta() + "/" + respaldo.getNombreRespaldo();

        System.out.println("Nombre Respaldo: " + nombreRespaldo);
        System.getProperty("user.dir");
        File dir = new File("C2K" + System.getProperty("file.separator") + respaldo.getRuta());
        File fich = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + nombreRespaldo);
        File baseRespaldos = new File(System.getProperty("user.dir"), "C2K");
        // Both paths are checked before mkdirs, so no directory is created outside the C2K base
        // when ruta carries ".." segments.
        validarRutaRespaldo(baseRespaldos, dir, "RecibirRespaldoPag");
        validarRutaRespaldo(baseRespaldos, fich, "RecibirRespaldoPag");
        dir.mkdirs();

        try {
            // Opening a FileWriter creates the file, or truncates it to zero length if it exists.
            new BufferedWriter(new FileWriter(fich));

        } catch (IOException e1) {
            e1.printStackTrace();
        }

        System.out.println("Se creo el directorio: " + dir);


        try {

            ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
            wsRespaldos.iniciarServicio();
            long tamanioArchivo = respaldo.getTamanioArchivo();
            long maxBuffer = bmax;
            int numPag = 1;
            long bytesEnvio = 0L;
            bytesEnvio = tamanioArchivo;
            // Long division by bmax (8,192,000) drops the fraction before ceil, so 20,000,000
            // bytes give 2 pages. Any size under 8,192,000 gives 0, which takes the multi-page
            // branch and requests a single page "1".
            float totpagsf = tamanioArchivo / maxBuffer;
            System.out.println("Total Paginas: " + totpagsf);
            long totPags = ((long) Math.ceil(totpagsf));
            System.out.println("descargando " + totPags);

            // The client stream is kept here because the single-page branch swaps in a file
            // stream. It is put back after the final flush.
            BufferedOutputStream fosCliente = iosocket.getBos();
            if (totPags != 1) {
                do {
                    byte buff[] = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, Integer.toString(numPag++));
                    iosocket.getBos().write(("1" + "|" + "\n").getBytes());
                    iosocket.getBos().flush();
                    System.out.println("a leer +");
                    String cadenaRecibida = "";
                    int in = 0;
                    int ban = 1;
                    while ((in = iosocket.getIs().read()) != -1) {
                        cadenaRecibida += ((char) in);
                        if (cadenaRecibida.contains("ok")) {
                            ban = 1;
                            break;
                        }
                    }
                    if (ban == 1) {
                        if (buff != null && buff.length > 0) {
                            iosocket.getBos().write(buff, 0, buff.length);
                            bytesEnvio -= buff.length;
                            if (bytesEnvio < (int) (bmax)) {
                                maxBuffer = bytesEnvio;
                                buff = new byte[(int) maxBuffer];
                            }
                        } else {
                            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", (Throwable) null, "Ocurrio un error al recibir el archivo zip ");
                        }

                    }

                } while (numPag <= totPags);
            } else {
                byte buff[] = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, "");

                iosocket.getBos().write(("1" + "|" + "\n").getBytes());
                iosocket.getBos().flush();
                // El contenido descargado se escribe en el archivo local
                iosocket.setBos(new BufferedOutputStream(new FileOutputStream(nombreRespaldo)));

                System.out.println("a leer +");
                String cadenaRecibida = "";
                int in = 0;
                int ban = 1;

                if (buff != null && buff.length > 0) {
                    iosocket.getBos().write(buff, 0, buff.length);
                }
            }
            // In the single-page case this flushes the file stream, not the client's.
            iosocket.getBos().flush();
            iosocket.setBos(fosCliente);
            return nombreRespaldo;

        } catch (IOException | C2kServerException ex2) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", ex2, "Ocurrio un error al recibir el archivo zip ");
        }

    }



    public String recibirRespaldoDeAmazon(ESSocket iosocket) throws C2kServerException {
        String nombreRespaldo = "C2K" + File.separator + respaldo.getRuta() + File.separator + respaldo.getNombreRespaldo();
        System.out.println("Nombre Respaldo: " + nombreRespaldo);
        String path = System.getProperty("user.dir");
        File dir = new File(path + File.separator + "C2K" + File.separator + respaldo.getRuta());

        File fich = new File(System.getProperty("user.dir") + File.separator + nombreRespaldo);
        File baseRespaldos = new File(path, "C2K");
        validarRutaRespaldo(baseRespaldos, dir, "RecibirRespaldoPag");
        validarRutaRespaldo(baseRespaldos, fich, "RecibirRespaldoPag");
        dir.mkdirs();
        System.out.println("pathfich->" + fich.getPath());
        System.out.println("abspathf->" + fich.getAbsolutePath());

        try {
            new BufferedWriter(new FileWriter(fich));

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        System.out.println("Se creó el directorio: " + dir);
        try {
            ServicioWSRespaldos wsRespaldos = new ServicioWSRespaldos();
            wsRespaldos.iniciarServicio();
            long maxBuffer = bmax;
            int numPag = 1;
            long tamanioArchivo = respaldo.getTamanioArchivo();
            System.out.println("tamanioArchivo->" + tamanioArchivo);
            long bytesEnvio = 0L;
            bytesEnvio = tamanioArchivo;
            float totpagsf = (float) (tamanioArchivo / 10485760.0);
            System.out.println("páginas-> " + totpagsf);
            long totPags = ((long) Math.ceil(totpagsf));
            System.out.println("descargando totpags " + totPags);
            FileOutputStream fileOutputStream = new FileOutputStream(nombreRespaldo);

            if (totPags == 1) {
                byte[] buff = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, "");
                fileOutputStream.write(buff, 0, buff.length);
                fileOutputStream.flush();
            } else {
                System.out.println("respaldo->" + respaldo);
            }
            System.out.println("tamanioArchivo->" + tamanioArchivo);
            System.out.println("path->" + path + File.separator + nombreRespaldo);
            System.out.println("numpage->" + Integer.toString(numPag));
            // This loop runs after either branch above and starts again at page 1.
            do {
                System.out.println("+d1p");
                System.out.println("Integer.toString(numPag++)->" + Integer.toString(numPag));

                byte[] buff = wsRespaldos.descargar(respaldo, tamanioArchivo, nombreRespaldo, Integer.toString(numPag++));
                System.out.println("regresé de ws");
                if (buff != null && buff.length > 0) {
                    fileOutputStream.write(buff, 0, buff.length);
                    bytesEnvio -= buff.length;
                    if (bytesEnvio < (int) (bmax)) {
                        maxBuffer = bytesEnvio;
                        buff = new byte[(int) maxBuffer];
                    }
                } else {
                    // The file is closed before throwing, since the catch below does not close it.
                    fileOutputStream.close();
                    throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", (Throwable) null, "Ocurrió un error al recibir el archivo zip ");
                }

                System.out.println("numPag<=totPags " + numPag + " " + totPags);
            } while (numPag <= totPags);
            fileOutputStream.flush();
            fileOutputStream.close();
            return nombreRespaldo;

        } catch (IOException | C2kServerException ex2) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", "RecibirRespaldoPag", ex2, "Ocurrió un error al recibir el archivo zip ");
        }

    }
//</editor-fold>

    public String recibirRespaldoS3() throws C2kServerException {
        a_2 generadorId = new a_2();
        String root = null;
        try {
            root = generadorId.a(this.respaldo.getNombreEquipo(), false);
        } catch (ExceptionPocoEsperada e1) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", "recibirRespaldoS3", e1, "Ocurrió un error al obtener el id de contrato");
        }

        String nombreRespaldoAmz = "CARP_" + root + "/" + respaldo.getRuta() + "/" + respaldo.getNombreRespaldo();

        System.out.println("Nombre Respaldo Amazon: " + nombreRespaldoAmz);

        // Whitespace becomes "_" and "@" becomes "__", so "mi ruta@x" gives "mi_ruta__x". fich and
        // nombreRespaldoAmz use ruta unchanged.
        File directorioLocal = new File(System.getProperty("user.dir") + "/CARP_" + root + "/"
                + respaldo.getRuta().replaceAll("\\s", "_").replaceAll("@", "__"));

        File fich = new File(System.getProperty("user.dir") + "/" + nombreRespaldoAmz);

        // Both paths must stay under CARP_<root> in the working directory before directorioLocal
        // is created.
        File baseRespaldosAmz = new File(System.getProperty("user.dir"), "CARP_" + root);
        validarRutaRespaldo(baseRespaldosAmz, directorioLocal, "recibirRespaldoS3");
        validarRutaRespaldo(baseRespaldosAmz, fich, "recibirRespaldoS3");

        directorioLocal.mkdirs();

        System.out.println("pathFichero -> " + fich.getPath());
        System.out.println("absolutePathFichero -> " + fich.getAbsolutePath());

        System.out.println("Se creó el directorio: " + directorioLocal);

        try {
            System.out.println("tamanioArchivoAmazon -> " + respaldo.getTamanioArchivo());

            descargarObjetoS3(respaldo, nombreRespaldoAmz);

            return nombreRespaldoAmz;

        } catch (C2kServerException ex) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", "recibirRespaldoS3", ex, "Ocurrió un error al recibir el archivo zip ");
        }

    }

    /**
     * Rejects any destination whose canonical path, with ".." segments and links resolved, falls
     * outside base. A failure to resolve either path is reported with the same message.
     */
    private void validarRutaRespaldo(File base, File destino, String metodo) throws C2kServerException {
        try {
            String raiz = base.getCanonicalPath();
            String ruta = destino.getCanonicalPath();
            // The separator is appended so that a sibling folder sharing the prefix, such as C2K2
            // next to C2K, does not pass; the destination must be the base itself or lie below it.
            if (!ruta.equals(raiz) && !ruta.startsWith(raiz + File.separator)) {
                throw new C2kServerException(302, "SolicitudRespaldos2k", metodo, (Throwable) null, "La ruta del respaldo no es válida");
            }
        } catch (IOException e) {
            throw new C2kServerException(302, "SolicitudRespaldos2k", metodo, e, "La ruta del respaldo no es válida");
        }
    }

}

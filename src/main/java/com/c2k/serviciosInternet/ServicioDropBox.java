/*
 * Uploads, downloads and lists files in a Dropbox account through the Dropbox Core SDK client,
 * using an access token held in a LlavesRepositorioInternet object shared with the caller.
 * setLlavesServicioInternet must run first. pedirLlaves reads the client id and secret from those
 * keys and writes the token back into the same object. Each upload, download or listing calls
 * crearServicio, which builds a fresh DbxClient from that token. SDK and I/O failures are logged
 * and rethrown as C2kServerException, some with codes 104 to 108.
 */
package com.c2k.serviciosInternet;

import com.c2k.bitacoraLog.BitacoraPrincipal;
import com.c2k.excepciones.C2kServerException;
import com.dropbox.core.DbxAppInfo;
import com.dropbox.core.DbxAuthFinish;
import com.dropbox.core.DbxClient;
import com.dropbox.core.DbxEntry;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.DbxWebAuthNoRedirect;
import com.dropbox.core.DbxWriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Clase para manejar los archivos en DropBox
 */
public class ServicioDropBox implements RepositorioInternet {
    /**
     * Rebuilt by crearServicio at the start of each upload, download or listing, so it uses
     * whatever token claves holds at that moment.
     */
    DbxClient client;
    DbxWebAuthNoRedirect webAuth;
    /**
     * Holds the caller's own object by reference, so the token that pedirLlaves stores here is
     * also visible to the caller.
     */
    LlavesRepositorioInternet claves;

    /**
     * Uploads the local file nombreArchivo to the Dropbox path /carpetaNube/titulo. For example,
     * carpetaNube "respaldos" and titulo "base.fbk" give "/respaldos/base.fbk". With add mode, a
     * name clash at that path is resolved by Dropbox renaming the new file instead of overwriting
     * the old one.
     */
    public void subirArchivo(String carpetaNube, String titulo, String nombreArchivo) throws C2kServerException {
        crearServicio();
        File inputFile = new File(nombreArchivo);
        FileInputStream inputStream = null;
        try {
            // The stream is opened before the upload try. A missing file then fails with an
            // exception that has no numeric code, and the finally below only runs once the stream
            // exists.
            inputStream = new FileInputStream(inputFile);
        } catch (FileNotFoundException e) {
            BitacoraPrincipal.logGenera("Error al leer el archivo " + nombreArchivo, "severe", e);
            throw new C2kServerException("ServicioDropBox", "subirArchivo", e, "Error al leer el archivo " + nombreArchivo);
        }
        try {
            // The file length is passed as the exact byte count the SDK reads from the stream.
            DbxEntry.File uploadedFile = client.uploadFile("/" + carpetaNube + "/" + titulo, DbxWriteMode.add(), inputFile.length(), inputStream);
            System.out.println("Uploaded: " + uploadedFile.toString());
        } catch (DbxException ex) {
            // BadResponse and InvalidAccessToken both map to code 107, each with its own message.
            // Any other DbxException falls through to code 104.
            if (ex instanceof DbxException.BadResponse) {
                BitacoraPrincipal.logGenera("Esta aplicacion esta deshabilitada en la cuenta dropbox ", "severe", ex);
                throw new C2kServerException(107, "ServicioDropBox", "subirArchivo", ex, "Esta aplicacion esta deshabilitada en la cuenta dropbox ");
            }
            if (ex instanceof DbxException.InvalidAccessToken) {
                BitacoraPrincipal.logGenera("No se pudo accesar a la cuenta dropbox verifique haber hecho el proceso de autorizacion correctamente ", "severe", ex);
                throw new C2kServerException(107, "ServicioDropBox", "subirArchivo", ex, "No se pudo accesar a la cuenta dropbox verifique haber hecho el proceso de autorizacion correctamente ");
            }
            BitacoraPrincipal.logGenera("Error al subir el archivo " + nombreArchivo + " en la cuenta dropbox ", "severe", ex);
            throw new C2kServerException(104, "ServicioDropBox", "subirArchivo", ex, "Error al subir el archivo " + nombreArchivo + " en la cuenta dropbox ");
        } catch (IOException e) {
            // This IOException comes from reading the stream during the upload and is reported
            // without a numeric code.
            BitacoraPrincipal.logGenera("Error al leer el archivo " + nombreArchivo, "severe", e);
            throw new C2kServerException("ServicioDropBox", "subirArchivo", e, "Error al leer el archivo " + nombreArchivo);
        } finally {
            try {
                // Runs on success and after each rethrow. A close failure is only logged, so it
                // does not replace the exception already thrown.
                inputStream.close();
            } catch (IOException e) {
                BitacoraPrincipal.logGenera("Error al cerrar el archivo " + nombreArchivo, "severe", e);
            }
        }
    }

    @Override
    public void descargarArchivo(String nombreArchivoLocal, String carpetaNube, String nombreArchivoNube) throws C2kServerException {
        // Uses the same /carpetaNube/name layout as the upload. The local file is created, or
        // truncated if it exists, before the transfer.
        crearServicio();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(nombreArchivoLocal);
            // A null revision asks for the latest version of the file.
            DbxEntry.File downloadedFile = client.getFile("/" + carpetaNube + "/" + nombreArchivoNube, null, outputStream);
            System.out.println("Metadata: " + downloadedFile.toString());
        } catch (IOException e) {
            // Covers both failing to open the local file and write errors during the transfer,
            // with no numeric code.
            BitacoraPrincipal.logGenera("Error al crear el archivo " + nombreArchivoLocal, "severe", e);
            throw new C2kServerException("ServicioDropBox", "descargarArchivo", e, "Error al crear el archivo " + nombreArchivoLocal);
        } catch (DbxException e) {
            BitacoraPrincipal.logGenera("Error al descargar el archivo " + nombreArchivoNube, "severe", e);
            throw new C2kServerException(105, "ServicioDropBox", "descargarArchivo", e, "Error al descargar el archivo " + nombreArchivoNube);
        } finally {
            try {
                // The stream is null when the FileOutputStream constructor itself failed, so there
                // is nothing to close.
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                BitacoraPrincipal.logGenera("Error al cerrar el archivo " + nombreArchivoLocal, "severe", e);
            }
        }
    }

    /**
     * Metodo para listar los archivos de la raiz de DropBox y de sus carpetas de primer nivel
     *
     * @return :Lista con el nombre y los datos de cada archivo
     */
    @Override
    public List<String> listarArchivos() throws C2kServerException {
        crearServicio();
        try {
            // Only two levels are read: the root's children and, for each root folder, its direct
            // children. With root entries a.txt and folder Docs holding b.txt, the list holds
            // a.txt, Docs and b.txt.
            DbxEntry.WithChildren listing = client.getMetadataWithChildren("/");
            List<String> archivos = new ArrayList<>();
            System.out.println("Files in the root path:");
            for (DbxEntry child : listing.children) {
                // Entries are stored as the name plus the SDK's toString text, while the console
                // line shows the full path instead.
                archivos.add(child.name + ": " + child.toString());
                System.out.println("\t" + child.path + ": " + child.toString());
                if (child.isFolder()) {
                    DbxEntry.WithChildren listing2 = client.getMetadataWithChildren("/" + child.name);
                    for (DbxEntry childchild : listing2.children) {
                        archivos.add(childchild.name + ": " + childchild.toString());
                        System.out.println("\t" + childchild.path + ": " + childchild.toString());
                    }
                }
            }
            return archivos;
        } catch (DbxException e) {
            BitacoraPrincipal.logGenera("Error al listar archivos desde dropbox", "severe", e);
            // A failure at either level aborts the whole listing with code 106, and no partial
            // list is returned.
            throw new C2kServerException(106, "ServicioDropBox", "listarArchivo", e, "Error  al listar archivos desde dropbox");
        }
    }

  /**
     * No se crean carpetas en DropBox; siempre regresa null.
     * @param titulo
     * @param descripcion
     * @param carpetaPadreId
     * @return null
     * @throws C2kServerException
     */
    @Override
    public String crearCarpeta(String titulo, String descripcion, String carpetaPadreId) throws C2kServerException {
       return null;
    }

    @Override
    public void crearServicio() {
         // The client identifier and the default locale are sent with each request. pedirLlaves
         // builds the same config.
         DbxRequestConfig config = new DbxRequestConfig("C2kServer/1.0", Locale.getDefault().toString());
       // Requires setLlavesServicioInternet to have been called. The token comes from claves, set
       // either by pedirLlaves or by the caller.
       client = new DbxClient(config, claves.getToken());
    }

    @Override
    public void subirArchivo(ArchivoRepositorioInternet archivoRep, String nombreArchivo) throws C2kServerException {
       // Only the folder and title of archivoRep are used. Other fields, such as a folder id set
       // by the caller, play no part here.
       subirArchivo(archivoRep.getCarpeta(), archivoRep.getTitulo(), nombreArchivo);
    }

    
    @Override
    public void pedirLlaves(String codigo) throws C2kServerException {
     DbxRequestConfig config = new DbxRequestConfig("C2kServer/1.0", Locale.getDefault().toString());
       DbxAppInfo appInfo = new DbxAppInfo(claves.getClienteId(), claves.getClienteSecret());
        // This is a no-redirect flow: the user authorizes the app elsewhere and supplies the
        // resulting code, which finish exchanges for an access token.
        webAuth = new DbxWebAuthNoRedirect(config, appInfo);
        try {
            DbxAuthFinish authFinish = webAuth.finish(codigo);
            // The token is written into the shared claves object rather than returned.
            claves.setToken(authFinish.accessToken);
        } catch (DbxException.BadResponseCode | DbxException.BadRequest e) {
            BitacoraPrincipal.logGenera("ServicioDropBox.pedirLlaves>Codigo incorrecto " + e.getMessage(), "severe", e);
            throw new C2kServerException(108, "ServicioDropBox", "pedirLlaves", e, "El codigo porporcionado es incorrecto, verifique");
        } catch (DbxException e) {
            BitacoraPrincipal.logGenera("ServicioDropBox.pedirLlaves>Error en la peticion a DropBox  " + e.getMessage(), "severe", e);
            throw new C2kServerException(108, "ServicioDropBox", "pedirLlaves", e, "Peticion incorrecta a DropBox");
        }
    }

    @Override
    public void setLlavesServicioInternet(LlavesRepositorioInternet llaves) {
      // Only replaces the reference. The client keeps the old token until the next crearServicio.
      this.claves=llaves;
    }

}

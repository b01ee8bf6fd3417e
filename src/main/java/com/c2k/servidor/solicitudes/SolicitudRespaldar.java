/*
 * Runs backup requests for one or more companies, which are separated by "||" in the request
 * string. The first segment carries the type and location, and that prefix is stripped so that
 * each segment names one company for GrupoZip.generarBkGrupo. "L" writes the zips to the given
 * location, "E" writes them under the working directory's Respaldos and sends the last zip over
 * the socket, and "I" uploads each zip through subirArchivo and then deletes it. respaldarLocal
 * and respaldarExterno repeat the L/E flow using the fields that respaldar sets.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.archivos.GrupoZip;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.CadenaRecibidaException;
import com.c2k.excepciones.RespaldoException;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.servidor.ESSocket;

import java.io.File;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.List;

public class SolicitudRespaldar {

    private String tipoRespaldo;
    private String ubicacionRespaldo;
    /**
     * Collects the RespaldoException messages of the companies that could not be backed up; each
     * mode starts it empty.
     */
    private List<String> listaEmpresasnoSepudo;
    String nombreBDDos;
    DatosConexionDB conexionBD0;
    DatosConexionDB conexionBD1;
    DatosConexionDB conexionBD2;
    ESSocket contextoDB;
    private String ERROR = "0|";

    public SolicitudRespaldar() {

    }

    /**
     *
     * Este método se encarga de hacer la lógica de un respaldo Si es local para
     * un usb o disco local, indicará que no respaldó las empresas que no pudo.
     * Si es externo, enviará el zip a su pc <br/>
     * En caso de ser enviado a Amazon lo subirá, eliminará el zip generado y le
     * indicará las empresas que no le fue posible respaldar
     *
     * @param cadenaSolicitud
     * @return String con el resultado del respaldo
     */
    public String respaldar(ESSocket contextoDB, String cadenaSolicitud) {
        this.contextoDB = contextoDB;
        // la contraseña de la cuenta no se muestra en consola
        System.out.println(cadenaSolicitud.replace("SafmJydP", "").replaceFirst("^(\\s*I\\|[^;|]*;)[^;|]*", "$1****"));
        cadenaSolicitud = cadenaSolicitud.trim();
        // Example: "L|D:\bk|emp1||emp2" gives ["L|D:\bk|emp1", "emp2"]; with a single company no
        // "||" appears and the whole string is one segment.
        String[] empresas = cadenaSolicitud.split("\\|\\|");
        int banError = 0;
        String[] parametrosRespaldo;
        if (empresas.length > 1) {
            parametrosRespaldo = empresas[0].split("\\|");
        } else {
            parametrosRespaldo = cadenaSolicitud.split("\\|");
        }
        tipoRespaldo = parametrosRespaldo[0];
        String resp = "";
        if (tipoRespaldo.equals("L")) {
            ubicacionRespaldo = parametrosRespaldo[1];
            // Removes "L|D:\bk|" (8 characters in the example) so the first segment holds only the
            // company data, like the rest.
            empresas[0] = empresas[0].substring((tipoRespaldo +"|"+ ubicacionRespaldo+"|").length());
            listaEmpresasnoSepudo = new ArrayList<>();
            for (int i = 0; i < empresas.length; i++) {
                // A new GrupoZip is made for each company, so each company gets its own zip.
                GrupoZip grupozip = new GrupoZip(ubicacionRespaldo);
                try {
                    grupozip.generarBkGrupo(empresas[i]);
                } catch (RespaldoException e) {
                    // A RespaldoException only marks this company as failed and the loop goes on;
                    // any other exception ends the whole request at once.
                    listaEmpresasnoSepudo.add(e.getMessage());
                    banError = 1;
                } catch (Exception e) {
                    return ERROR + e.getMessage();
                }
            }
        } else if (tipoRespaldo.equals("E")) {
            System.out.println(empresas.toString());
            // The E prefix expects the location field to be a single space: "E| |emp1" becomes
            // "emp1".
            empresas[0] = empresas[0].substring((tipoRespaldo +"| |").length());
            System.out.println(empresas[0]);

            listaEmpresasnoSepudo = new ArrayList<>();

            String directorioActual = System.getProperty("user.dir");
            String miubicacionRespaldo = directorioActual + FileSystems.getDefault().getSeparator() + "Respaldos";
            ManejoArchivos manejoArchivos = new ManejoArchivos();
            GrupoZip grupozip = null;
            grupozip = new GrupoZip(miubicacionRespaldo);
            for (int i = 0; i < empresas.length; i++) {                
                // grupozip is replaced on every pass, so after the loop it refers to the last
                // company, and only that zip's path is sent to the client below.
                grupozip = new GrupoZip(miubicacionRespaldo);
                try {
                    grupozip.generarBkGrupo(empresas[i]);
                } catch (RespaldoException e) {
                    listaEmpresasnoSepudo.add(e.getMessage());
                    banError = 1;
                } catch (Exception e) {
                    return ERROR + e.getMessage();
                }
            }
            try {
                manejoArchivos.enviaRespaldo(grupozip.getRutaGuardar() + FileSystems.getDefault().getSeparator() + grupozip.getNombreArchivoZip(), contextoDB);
            } catch (Exception e) {
                return ERROR + e.getMessage();
            }
        } else if (tipoRespaldo.equals("I")) {
            ubicacionRespaldo = parametrosRespaldo[1];
            // The location field holds "usuario;contraseña;sistema;ejercicio;fecha" separated by
            // ";"; with one field only the user is set and the rest stay empty.
            String[] parametrosCuenta = ubicacionRespaldo.split(";");
            String usuarioAmazon = "";
            String contraseniaAmazon = "";
            String sistema = "";
            String ejercicio = "";
            String fecha = "";
            if (parametrosCuenta.length > 0) {
                usuarioAmazon = parametrosCuenta[0];
                if (parametrosCuenta.length > 1) {
                    usuarioAmazon = parametrosCuenta[0];
                    contraseniaAmazon = parametrosCuenta[1];
                    sistema = parametrosCuenta[2];
                    ejercicio = parametrosCuenta[3];
                    fecha = parametrosCuenta[4];
                }
            } else {
                return ERROR + "cadena incorrecta";
            }
            empresas[0] = empresas[0].substring((tipoRespaldo +"|"+ ubicacionRespaldo+"|").length());
            System.out.println(empresas[0]);

            listaEmpresasnoSepudo = new ArrayList<>();

            String directorioActual = System.getProperty("user.dir");
            String miubicacionRespaldo = directorioActual + FileSystems.getDefault().getSeparator() + "Respaldos";
            ManejoArchivos manejoArchivos = new ManejoArchivos();
            GrupoZip grupozip = null;
            // host1, mac1 and equipo1 are fixed values placed in the host, mac and nombreEquipo
            // positions.
            String solicitudamazon = usuarioAmazon + "|" + contraseniaAmazon + "|host1|mac1|equipo1|" + sistema + "|";
            for (int i = 0; i < empresas.length; i++) {               
                grupozip = new GrupoZip(miubicacionRespaldo);
                try {
                    
                    grupozip.generarBkGrupo(empresas[i]);
                    // The field order matches the parametros array in subirArchivo; "|||M|" leaves
                    // aliasbd0 and aliasbd1 empty and sets tipoRespaldo to "M".
                    String solicitudEmpresa = solicitudamazon + grupozip.getNombreArchivoZip()
                            + "|" + grupozip.getNombreEmpresa() + "|" + grupozip.getReferencia() + "|" + ejercicio + "|||M|" + fecha;
                    // resp is overwritten on each pass, so the "1|" reply carries only the last
                    // upload's response.
                    resp = subirArchivo(grupozip, solicitudEmpresa);
                    // The zip is deleted only after a successful upload; if subirArchivo throws,
                    // this line is skipped and the file stays in Respaldos.
                    manejoArchivos.eliminarArchivoAbsoluta(grupozip.getRutaGuardar() + FileSystems.getDefault().getSeparator() + grupozip.getNombreArchivoZip());
                } catch (RespaldoException e) {
                    listaEmpresasnoSepudo.add(e.getMessage());
                    banError = 1;
                } catch (Exception e) {
                    return ERROR + e.getMessage();
                }
            }
        } else {
            return ERROR + new CadenaRecibidaException("SolicitudRespaldo", "respaldar").getMessage();
        }
        if (banError == 1) {
            String cadenaLista = "";
            for (int n = 0; n < listaEmpresasnoSepudo.size(); n++) {
                cadenaLista = cadenaLista + listaEmpresasnoSepudo.get(n) + "||";
            }
            // Drops the trailing "||": for ["a","b"] the text "a||b||" becomes "a||b", and the
            // reply is "2|a||b" even when other companies succeeded.
            cadenaLista = cadenaLista.substring(0, cadenaLista.length() - 2);
            return "2|" + cadenaLista;
        }
        return "1|" + resp;
    }

    /**
     * Este método se encarga de subir el zip de un respaldo
     *
     * @param zip Zip que se va a subir
     * @param solicitud Datos del respaldo que se enviarán
     * @return Respuesta de la subida
     * @throws RespaldoException
     */
    public String subirArchivo(GrupoZip zip, String solicitud) throws RespaldoException {
        // DatosRespaldo maps the pipe-separated request onto the names in parametros by position,
        // and the size comes from the zip on disk. A C2kServerException is rethrown as
        // RespaldoException carrying the company and reference, so respaldar records it as a
        // per-company failure instead of aborting.
        try {
            File archivo = new File(
                    zip.getRutaGuardar() + FileSystems.getDefault().getSeparator() + zip.getNombreArchivoZip());
            String[] parametros = {"usuario", "contrasenia", "host", "mac", "nombreEquipo", "sistema", "nombreRespaldo",
                "empresa", "referencia", "ejercicio", "aliasbd0", "aliasbd1", "tipoRespaldo", "fechaRespaldo"};
            DatosRespaldo respaldo = new DatosRespaldo();
            respaldo.setDesdeSolicitud(solicitud, parametros);
            respaldo.setTamanioArchivo(archivo.length());
            return new SolicitudRespaldos2k().subirArchivoLocal(respaldo, archivo);
        } catch (C2kServerException e) {
            throw new RespaldoException(zip.getNombreEmpresa(), zip.getReferencia(), e.getMessage());
        }
    }
    
    

    /**
     * Genera el respaldo de cada empresa en la ubicación indicada y regresa el
     * último zip generado
     *
     * @param ubicacionRespaldo
     * @param empresas
     * @return
     * @throws CadenaRecibidaException
     */
    public GrupoZip respaldarLocal(String ubicacionRespaldo, String[] empresas) throws CadenaRecibidaException {

        // Returns the GrupoZip of the last company, or null for an empty array; failures are
        // collected in the list but no error flag is set.
        listaEmpresasnoSepudo = new ArrayList<>();
        GrupoZip grupozip = null;
        for (int i = 0; i < empresas.length; i++) {
            grupozip = new GrupoZip(ubicacionRespaldo);
            try {
                grupozip.generarBkGrupo(empresas[i]);
            } catch (RespaldoException e) {
                listaEmpresasnoSepudo.add(e.getMessage());
            }
        }
        return grupozip;

    }

    /**
     * Genera el respaldo en la carpeta Respaldos y envía el zip al cliente
     *
     * @param empresas
     * @throws C2kServerException
     */
    public void respaldarExterno(String[] empresas) throws C2kServerException {
        System.out.println(empresas.toString());
        // Uses the tipoRespaldo field, so it depends on an earlier respaldar call on this instance
        // having set it.
        empresas[0] = empresas[0].substring((tipoRespaldo +"| |").length());
        System.out.println(empresas[0]);        

        String directorioActual = System.getProperty("user.dir");
        String miubicacionRespaldo = directorioActual + FileSystems.getDefault().getSeparator() + "Respaldos";
        ManejoArchivos manejoArchivos = new ManejoArchivos();
        GrupoZip grupozip = null;
        grupozip = respaldarLocal(miubicacionRespaldo, empresas);
        
        // contextoDB is the socket stored by respaldar; only the last company's zip is sent.
        manejoArchivos.enviaRespaldo(grupozip.getRutaGuardar() + FileSystems.getDefault().getSeparator() + grupozip.getNombreArchivoZip(), contextoDB);

    }

}

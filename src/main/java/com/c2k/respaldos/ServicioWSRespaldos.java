/*
 * Wraps a SOAP port for the backup service. Each method copies the client's credentials and
 * machine data out of a DatosRespaldo, calls one remote operation and returns its reply.
 * iniciarServicio must run first, because every other method uses the port it stores. Remote
 * failures are rethrown as C2kServerException with code 301, except for a direct ConnectException
 * during upload, which gets 302.
 */
package com.c2k.respaldos;

import com.c2k.excepciones.C2kServerException;

import java.net.ConnectException;
import java.rmi.RemoteException;

import mx.com.c2k.ws.soap.respaldos.Respaldos;
import mx.com.c2k.ws.soap.respaldos.RespaldosService;

public class ServicioWSRespaldos {

    /**
     * Null until iniciarServicio runs; a call made before that fails inside the try and surfaces
     * as error 301.
     */
    Respaldos servicioRespaldos;

    //Inicialización del servicio WS tipo SOAP.
    public void iniciarServicio() {
        servicioRespaldos = new RespaldosService().getRespaldosPort();
    }

    //Envia el archivo (o una pagina de el) al servicio web de respaldos.
    public String subirArchivo(DatosRespaldo solicitudws, String nombreRespaldo, String paginacion, byte[] bytes) throws C2kServerException {
        // Same attribute layout as DatosRespaldo.cadenaInfo.
        String infoEmpresa = "empresa=\""+solicitudws.getNombreEmpresa()+"\" referencia=\""+solicitudws.getReferencia()+"\" ejercicio=\""+solicitudws.getEjercicio()+"\" aliasbd0=\""+solicitudws.getAliasbd0()+"\" aliasbd1=\""+solicitudws.getAliasbd1()+"\"";
        String res = "";
        String tipoRespaldo = solicitudws.getTipoRespaldo();
        String fechahora = solicitudws.getFechaRespaldo();

        // The password is masked as **** in this log line.
        System.out.println("Enviando "+solicitudws.getUsuario()+" "+"****"+" "+solicitudws.getHost()+" "+solicitudws.getMac()
        +" "+solicitudws.getNombreEquipo()+" "+solicitudws.getSistema()+" "+nombreRespaldo);
        System.out.println("bytes "+bytes.length+" "+tipoRespaldo);
        System.out.println(paginacion);



        try{
            // Sends the page label and the request's date-time along with the file bytes; the last
            // argument is always empty.
            res = servicioRespaldos.respaldar(solicitudws.getUsuario(),solicitudws.getContrasenia(),solicitudws.getHost(),
                    solicitudws.getMac(),solicitudws.getNombreEquipo(),solicitudws.getSistema(),nombreRespaldo,infoEmpresa,
                    tipoRespaldo,bytes,paginacion, fechahora, "");

        }catch (Exception e){
            // Connection failures are rethrown as 302; remote and any other failures are
            // rethrown as 301.
            if (e instanceof ConnectException) {
                // Only the caught exception's own type is checked, so a ConnectException carried
                // as the cause of another exception ends up as 301.
                throw new C2kServerException(302, "ServicioWSRespaldos", "subirArchivo", e, "Error al comunicarse con el servidor de Respaldos. Intente más tarde.");
            } else {
                throw new C2kServerException(301, "ServicioWSRespaldos", "subirArchivo", e, "Error al cargar archivo");
            }
        }
        return res;
    }

    public String borrarArchivos(DatosRespaldo cliente, String xml) throws C2kServerException {
        String res = "";

        try {
            res = servicioRespaldos.borrar(cliente.getUsuario(), cliente.getContrasenia(), cliente.getHost(), cliente.getMac(),
                    cliente.getNombreEquipo(), xml, "", "");
        } catch (Exception e) {
            // Unlike subirArchivo, a connection failure here is also reported as 301.
            throw new C2kServerException(301, "PeticionWSRespaldos", "borrarArchivos", e, "Error al comunicarse con el servidor de Respaldos. Intente más tarde.");
        }

        // Each line-break character becomes a space, so "a\r\nb" turns into "a  b" with two
        // spaces.
        return res.replace("\n", " ").replace("\r", " ");
    }


    public String listarRespaldos(DatosRespaldo cliente, boolean conPath) throws C2kServerException {
        String respuestaWs = "";
        String path = "";

        // With conPath, sistema "S" and empresa "E" give the path "S\E"; otherwise an empty path
        // is sent.
        if (conPath) {
            path = cliente.getSistema() + "\\" + cliente.getNombreEmpresa();
        }

        try {
            respuestaWs = servicioRespaldos.listar(cliente.getUsuario(), cliente.getContrasenia(), cliente.getHost(), cliente.getMac(),
                    cliente.getNombreEquipo(), path, "", "");
        } catch (Exception e) {
            throw new C2kServerException(301, "PeticionWSRespaldos", "listarRespaldos", e, "Error al comunicarse con el servidor de Respaldos. Intente más tarde.");
        }
        return respuestaWs;
    }

    public String listarRepositorios(DatosRespaldo cliente) throws C2kServerException {
        String res = "";
        try {
            // Only the user and password are sent; the remaining five arguments are empty.
            res = servicioRespaldos.listarRepositorios(cliente.getUsuario(), cliente.getContrasenia(), "", "", "", "","");
        } catch (Exception e) {
            throw new C2kServerException(301, "PeticionWSRespaldos", "listarRepositorios", e, "Error al comunicarse con el servidor de Respaldos. Intente más tarde.");
        }
        return res;
    }


    public byte[] descargar(DatosRespaldo cliente, long tamanioArchivo, String path, String pagina) throws C2kServerException {
        byte[] archivo = null;
        try {
            // The size is sent as decimal text, so 2048 becomes "2048", together with the path and
            // page label.
            archivo = servicioRespaldos.descargar(cliente.getUsuario(), cliente.getContrasenia(), cliente.getHost(),
                                                  cliente.getMac(), cliente.getNombreEquipo(), path, pagina,
                                                  Long.toString(tamanioArchivo), "", "");
            // Concatenating a byte array prints its type and identity hash, not its contents.
            System.out.println("en serv"+archivo);
        } catch (Exception e) {
            throw new C2kServerException(301, "ServicioWSRespaldos", "descargar", e, "Error al comunicarse con el servidor de Respaldos. Intente más tarde.");
        }
        return archivo;
    }

    public String consultaSaldos(DatosRespaldo datosContrato) throws C2kServerException{
		System.out.println("[consultaSaldos]");
    	String respuestaWS = "";
		try {
			System.out.println("...consultando saldos...");
			System.out.println(
					"cliente.getUsuario() -> " + datosContrato.getUsuario() + "\n" +
					"cliente.getContrasenia() -> " + "****" + "\n" +
					"cliente.getHost() -> " + datosContrato.getHost() + "\n" +
					"cliente.getMac() -> " + datosContrato.getMac() + "\n" +
					"cliente.getNombreEquipo() -> " + datosContrato.getNombreEquipo()); 
			// The argument order differs from the other calls: "saldo" goes fifth, right after
			// mac, and the machine name and sistema follow it.
			respuestaWS = servicioRespaldos.consultar(datosContrato.getUsuario(), datosContrato.getContrasenia(), datosContrato.getHost(), datosContrato.getMac(), "saldo", datosContrato.getNombreEquipo(), datosContrato.getSistema());
			
			System.out.println("respuestaWS->"+respuestaWS);
		} catch (Exception e) {
			// The trace and message are printed before the failure is wrapped as error 301.
			e.printStackTrace();
			System.out.println("ERROR->"+e.getMessage());
			throw new C2kServerException(301, "PeticionWSRespaldos", "consulta", e, "Error al comunicarse con el servidor de Respaldos. Intente más tarde.");
		}
		return respuestaWS;
	}
}

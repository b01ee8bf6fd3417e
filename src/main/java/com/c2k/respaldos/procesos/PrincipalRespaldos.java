/*
 * Runs a backup against a SOAP backup service and object storage, and returns the result as a
 * Respaldos2000 XML string. When the upload is not paged, it first asks the service whether the
 * account may store a file of the given size. It then writes the backup through Directorios,
 * registers it with the service, and deletes the stored objects if registration is refused. When
 * the upload is paged, it writes the current page with no service checks and lists the directory
 * after the last page. Both public methods reset the instance's shared respuesta object, and
 * Respaldos passes that object to Directorios. Service and parse failures return
 * RespaldoXmlException strings and skip the final serialization.
 */
package com.c2k.respaldos.procesos;

import static com.c2k.constantes.Constantes.BITACORA;
import static com.c2k.constantes.Constantes.BITACORA_CRITICA;
import static com.c2k.constantes.Constantes.TRAZA;

import com.c2k.bitacoraLog.BitacoraPrincipal;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.RespaldoXmlException;
import com.c2k.exceptiones.ExceptionControlada;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.respaldos.s3.ConnectS3;
import com.c2k.respaldos.s3.DataIAM;
import com.c2k.serilizacion.SerializacionXML;
import com.c2k.utilidades.DataListar;
import com.c2k.utilidades.DataRespaldos;
import com.c2k.utilidades.ObjectResponse;
import com.c2k.utils.Directorios;
import com.c2k.xml.respaldos.Carpeta;
import com.c2k.xml.respaldos.Respaldos2000;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.net.ConnectException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mx.com.c2k.ws.soap.respaldos.Respaldos;
import mx.com.c2k.ws.soap.respaldos.RespaldosService;

import org.jdom2.JDOMException;

/**
 * Holds one Respaldos2000 result per instance, so each call on the same object overwrites what the
 * previous call built.
 */
public class PrincipalRespaldos {

  /**
   * Shared between both methods and passed to Directorios.generaRespaldoC2K. Each public method
   * replaces its Error and Respuesta at entry, so nothing from an earlier call survives into the
   * reply.
   */
  private Respaldos2000 respuesta = new Respaldos2000();
  /*
   * Método para respaldar usando los metodos devueltos por WebService
   * 
   */

  public String Respaldos(DatosRespaldo datosRespaldo, DataRespaldos dataCliente, String ruta, String rutaarchivo,
      ConnectS3 s3, DataIAM data,
      int[] usuariosConectados, int totArchivos) throws C2kServerException {

    // This Error object is attached to respuesta at entry and only mutated afterwards, so any
    // number or message set later in any branch or catch ends up in the serialized reply. The
    // paged path never sets it, so its number and message stay empty there.
    Respaldos2000.Error error = new Respaldos2000.Error();
    Respaldos2000.Respuesta resp = new Respaldos2000.Respuesta();
    Respaldos2000.Respuesta.Lista list = null;


    Respaldos2000 objRespuesta = null;

    error.setNumero("");
    error.setMensaje("");
    respuesta.setError(error);

    Respaldos2000.Respuesta resp1 = new Respaldos2000.Respuesta();
    respuesta.setRespuesta(resp1);
    String respPuedeRespaldar = ""; //distingue la respuesta de puede respaldar con la de registraRespaldo
    String pathFinal = null;

    try {

      System.out.println("dataCliente.getPaginado()-------------------->" + dataCliente.getPaginado());
      // A paginado value with no slash is a byte count for an upload that is not paged, for
      // example "4096". A value with slashes is "page/bytes/..." and takes the paged branch below.
      // A non-numeric value with no slash throws NumberFormatException, and the general catch
      // turns it into error number "0".
      if (!dataCliente.getPaginado().contains("/")) {
        dataCliente.setBytesxLeer(new Integer(dataCliente.getPaginado()));
        Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();

        // * ["respaldar"]
        // * @param usuario [A]
        // * @param password [B]
        // * @param host [C]
        // * @param mac [D]
        // * @param equipo [E]
        // * @param nombreContrato [F]
        // * @param server [G]
        // * @param espacioUsado [H]
        // * @param nombreArchivo [I]
        // * @param archivo [J]
        // * @param paginado [K]
        // * @param fechaActual [L]
        // * @param metodo [M]

        RespaldoXmlException rxe = new RespaldoXmlException();
        byte[] empty = null;
        //verificando si puede respaldar => servicioRespaldos
        try {
          System.out.println("datosRespaldo.getTamanioArchivo()->" + datosRespaldo.getTamanioArchivo());
          System.out.println("datosRespaldo.getTamanioArchivo()/1024->" + (datosRespaldo.getTamanioArchivo() / 1000));
          // The puedeRespaldar check sends only user, password, server name and size. Size goes in
          // thousands of bytes as text, for example 2,500,000 bytes becomes "2500" through integer
          // division. Every other argument is blank, and the payload array is null.
          respPuedeRespaldar = servicioRespaldos.respaldar(dataCliente.getUsuario(), dataCliente.getPassword(), "", "",
              dataCliente.getNombreServidor(), "", "", (datosRespaldo.getTamanioArchivo() / 1000) + "", "", empty, "",
              "", "puedeRespaldar");

          System.out.println("nombre servidor -> " + dataCliente.getNombreServidor());

          if (BITACORA) {
            LoggerPrincipal.registrarInfo(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.INFO,
                "resPR--> " + respPuedeRespaldar);
          }
        } catch (Exception e1) {
          //se comueve pero no se a podido conectar
          if (BITACORA_CRITICA) {
            LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                "Error al comunicarse con el servicio web " + e1, e1);
            LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                datosRespaldo.getHost() + ":" + datosRespaldo.getMac() + ";" + datosRespaldo.getNombreEmpresa() + ";"
                    + datosRespaldo.getSistema(), e1);
          }
          // A connection failure returns code 80 at once. RemoteException and every other failure
          // return code 81. Both go back as RespaldoXmlException strings, not through respuesta.
          if (e1 instanceof ConnectException) {
            if (BITACORA_CRITICA) {
              LoggerPrincipal.registrarInfo(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                  "Error al conectar con el servicio web. Intente más tarde " + e1);
            }
            return rxe.getError("80", "ServicioWSRespaldos; subirArchivo; " + e1
                + "; Error al conectar con el servicio web. Intente más tarde");
          }
          if (e1 instanceof RemoteException) {
            if (BITACORA_CRITICA) {
              LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                  "ServicioWSRespaldos. Error al consultar service de respaldos" + e1, e1);
            }
            return rxe.getError("81",
                "ServicioWSRespaldos; subirArchivo; " + e1 + "; Error al consultar service de respaldos");
          }
          return rxe.getError("81",
              "ServicioWSRespaldos; subirArchivo; " + e1 + "; Error al consultar service de respaldos");
        }

        try {
          //leendo XML que retorna el ws Respaldos.respaldar

          SerializacionXML serializacionXml = new SerializacionXML();
          System.out.println("res ............................. \n" + respPuedeRespaldar);
          // A non-empty Error Mensaje in the service XML means refusal. That refusal is only
          // enforced when the file size is above zero. With a size of zero or less, the message is
          // ignored and the flow continues.
          objRespuesta = serializacionXml.getObjectRespaldos(respPuedeRespaldar);
          String restError = "ok";
          System.out.println(" datosRespaldo.getTamanioArchivo()->" + datosRespaldo.getTamanioArchivo());
          if (!objRespuesta.getError().getMensaje().isEmpty()) {
            if (datosRespaldo.getTamanioArchivo() > 0) {

              restError = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
              System.out.println("Ocurrió un error : " + restError);
              if (BITACORA_CRITICA) {
                LoggerPrincipal.registrarInfo(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                    "SolicitudRespaldos2k; subirRespaldo; Error: " + objRespuesta.getError().getMensaje());
              }
              // The service's Error Numero must be numeric. If it is not, parseInt throws
              // NumberFormatException, which reaches the general catch and yields number "0"
              // instead of the hand-built C2kServerException reply.
              throw new C2kServerException(Integer.parseInt(objRespuesta.getError().getNumero()), "Respaldos",
                  "puedeRespaldar", null, restError);
            }
          }

          error.setNumero("0");
          // The success message packs the first two connected-user counts and the file total with
          // pipes, for example {3, 10} and 42 give "3|10|42". The array must have at least two
          // elements.
          error.setMensaje(usuariosConectados[0] + "|" + usuariosConectados[1] + "|" + totArchivos);
          System.out.println("restError->" + restError);

        } catch (JAXBException e) {
          if (BITACORA_CRITICA) {
            LoggerPrincipal.registrarInfo(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                "SolicitudRespaldos2k; subirArchivo; Error al leer el xml");
          }
          return rxe.getError("101",
              "ServicioWSRespaldos; SerializaRespuesta; Error al leer el xml" + e.getMessage());
        } catch (JDOMException e) {
          if (BITACORA_CRITICA) {
            LoggerPrincipal.registrarInfo(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                "SolicitudRespaldos2k; subirArchivo; Error al leer el xml");
          }

          return rxe.getError("102",
              "ServicioWSRespaldos; SerializaRespuesta; Error al leer el xml" + e.getMessage());
        } catch (IOException e) {
          if (BITACORA_CRITICA) {
            LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                "SolicitudRespaldos2k; subirArchivo; Error al leer el archivo", e);
          }

          return rxe.getError("103",
              "ServicioWSRespaldos; SerializaRespuesta; Error al leer el archivo" + e.getMessage());
        }

        Directorios dir = new Directorios();
        System.out.println("ID CONTRATO QUE VIENE DE CONSULTA A WS -> " + objRespuesta.getRespuesta().getNombreCarpeta());
        int idContrato = 0;
        // The service returns the contract id in NombreCarpeta. When it is missing or empty, the
        // method stops with code 104 before anything is written to storage.
        if (objRespuesta.getRespuesta().getNombreCarpeta() == null || objRespuesta.getRespuesta().getNombreCarpeta().isEmpty()) {
          if (BITACORA_CRITICA) {
            LoggerPrincipal.registrarInfo(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                "SolicitudRespaldos2k; subirArchivo; Ocurrió un error al recibir el numero de contrato");
          }
          return rxe.getError("104",
              "ServicioWSRespaldos; SerializaRespuesta; Ocurrió un error al recibir el numero de contrato" + empty);
        } else {
          // A non-numeric folder name throws NumberFormatException here, before any file is
          // written. The general catch then reports it with number "0".
          idContrato = Integer.parseInt(objRespuesta.getRespuesta().getNombreCarpeta());
          // The three false flags mark a single, unpaged write. Directorios receives respuesta and
          // the S3 connection and returns the storage path that the registration call and the
          // final listing both depend on.
          pathFinal = dir.generaRespaldoC2K(dataCliente, idContrato, false, false, false, respuesta, ruta, rutaarchivo, s3, data, datosRespaldo);

          if (TRAZA) {
            System.out.println("dataCliente.getUsuario()->" + dataCliente.getUsuario() +
                " dataCliente.getPassword()->" + "****" +
                " datosRespaldo.getHost()->" + datosRespaldo.getHost() +
                " datosRespaldo.getMac()->" + datosRespaldo.getMac() +
                " contrato->" + dataCliente.getNombreServidor() +
                " pathFinal->" + pathFinal +
                " datosRespaldo.getTamanioArchivo()->" + (datosRespaldo.getTamanioArchivo() / 1000) +
                " array->" + empty +
                " dataCliente.getPaginado()->" + dataCliente.getPaginado() +
                " dataCliente.getFechaActual()->" + dataCliente.getFechaActual() +
                "  ...registraRespaldo");
          }

          // Registration sends host, mac and the path just written, plus the size in thousands,
          // paginado and fechaActual. It runs outside the inner try, so a service failure here
          // goes to the outer catches rather than returning code 80 or 81.
          String err = servicioRespaldos.respaldar(dataCliente.getUsuario(), dataCliente.getPassword(),
              datosRespaldo.getHost(), datosRespaldo.getMac(), dataCliente.getNombreServidor(),
              pathFinal, "", (datosRespaldo.getTamanioArchivo() / 1000) + "", "",
              empty, dataCliente.getPaginado(), dataCliente.getFechaActual(), "registraRespaldo");

          try {
            SerializacionXML serializacionXml = new SerializacionXML();
            objRespuesta = serializacionXml.getObjectRespaldos(err);
          } catch (JAXBException e) {
            if (BITACORA_CRITICA) {
              LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                  "SolicitudRespaldos2k; subirArchivo; Error al leer el xml", e);
            }
            return rxe.getError("101",
                "ServicioWSRespaldos; SerializaRespuesta; Error al leer el xml" + e.getMessage());
          } catch (JDOMException e) {
            if (BITACORA_CRITICA) {
              LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                  "SolicitudRespaldos2k; subirArchivo; Error al leer el xml", e);
            }
            return rxe.getError("102",
                "ServicioWSRespaldos; SerializaRespuesta; Error al leer el xml" + e.getMessage());
          } catch (IOException e) {
            if (BITACORA_CRITICA) {
              LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                  "SolicitudRespaldos2k; subirArchivo; Error al leer el archivo", e);
            }
            return rxe.getError("103",
                "ServicioWSRespaldos; SerializaRespuesta; Error al leer el archivo" + e.getMessage());
          }

          System.out.println("res2 ................................... \n" + err);
          // A non-empty error means the service rejected the registration. The objects already
          // stored under pathFinal for the IAM user are deleted, so storage keeps no unregistered
          // backup. The service's own error number is returned.
          if (!objRespuesta.getError().getMensaje().isEmpty()) {
            System.out.println("ocurrió un error");
            s3.eliminarObjects(data.getAccessKey().getUserName(), pathFinal);
            if (BITACORA_CRITICA) {
              LoggerPrincipal.registrarInfo(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                  "SolicitudRespaldos2k; subirRespaldo; Ocurrió un error:  " + "");
            }
            return rxe.getError(objRespuesta.getError().getNumero(),
                "SolicitudRespaldos2k; subirRespaldo; Ocurrió un error: " + objRespuesta.getError().getMensaje());
          }

          // fechaActual must match "dd/MM/yyyy HH:mm:ss". Any other format throws ParseException,
          // which the general catch turns into number "0" even though the backup is already
          // registered.
          Date fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(dataCliente.getFechaActual());
          // Pattern letter D is the day of the year, so the stamp ends with that number, followed
          // by "_" and tipoRespaldo.
          String s = new SimpleDateFormat("dd.MM.yyyy HH.mm.ss_D").format(fecha).toString();

          s += "_" + dataCliente.getTipoRespaldo();

        }
      } else {
        System.out.println("dataCliente.getPaginado()->" + dataCliente.getPaginado());
        // The paged form is "page/bytes/count[/folder]". Part 1 sets the bytes to read. Part 0
        // picks the branch: "1" is the first page, "-1" the last, anything else a middle page.
        // Parts 2 and 3 are read only in the later branches.
        String[] numeros = dataCliente.getPaginado().split("/");
        dataCliente.setBytesxLeer(new Integer(numeros[1]));

        ObjectResponse response = null;

        Directorios dir = new Directorios();

        // The three flags passed to generaRespaldoC2K select the page kind: (true, true, false)
        // for the first page, (true, false, true) for the last, and (true, false, false) for a
        // middle page.
        if (numeros[0].equals("1")) { //guarda el primer paginado
          pathFinal = dir.generaRespaldoC2K(dataCliente, response.getIdDoc(), true, true, false, respuesta, ruta, rutaarchivo, s3, data, datosRespaldo);
        } else if (numeros[0].equals("-1")) { //guarda la ultima pagina
          // Part 2 must exist and be numeric. A value such as "-1/2048" with no third part throws
          // ArrayIndexOutOfBoundsException, which the general catch reports as number "0".
          System.out.println("(new Integer(numeros[2]) * 1024)->" + (new Integer(numeros[2])) * 1024);
          pathFinal = dir.generaRespaldoC2K(dataCliente, response.getIdDoc(), true, false, true, respuesta, ruta, rutaarchivo, s3, data, datosRespaldo);

          System.out.println("Ultima Pagina");
          Respaldos2000.Respuesta rea = new Respaldos2000.Respuesta();
          DataListar dListar = new DataListar(dataCliente.getUsuario(), dataCliente.getPassword(), dataCliente.getEquipo(), dataCliente.getNombreServidor(),
                  datosRespaldo.getSistema() + "/" + dataCliente.getNombreRespaldo(), "");
          int id = response.getIdDoc();
          // On the last page, the directory listing replaces respuesta's Respuesta so the reply
          // carries the folders and files. The resp set at the end of the try then overrides it
          // again.
          rea = dir.ListaDirectorio(dListar, id); //devuelve ListaCarpetas+Archivos
          respuesta.setRespuesta(rea);
          String[] parPag = null;
          parPag = dataCliente.getPaginado().split("/");
          // The cached zip is removed only when paginado has a fourth part, which names the
          // subfolder inside the temporary cache path.
          if (parPag.length >= 4) {
            dir.eliminaTemp("../../tmp/cache/respaldos2000/CARP_" + response.getIdDoc() + "/" + dataCliente.getNombreServidor()
                    + "/C2K/" + dataCliente.getPath() + "/" + dataCliente.getNombreRespaldo() + "/"
                    + parPag[3] + "/" + dataCliente.getNombreRespaldo() + ".zip");
          }
        } else {
          System.out.println("(new Integer(numeros[2]) * 1024)->" + (new Integer(numeros[2])) * 1024);
          pathFinal = dir.generaRespaldoC2K(dataCliente, response.getIdDoc(), true, false, false, respuesta, ruta, rutaarchivo, s3, data, datosRespaldo);
        }

      }

      // The listing prefix is the first five path segments rejoined with a trailing slash, for
      // example "a/b/c/d/e/f.zip" lists "a/b/c/d/e/". A path with fewer than five segments throws
      // ArrayIndexOutOfBoundsException, which lands in the general catch.
      String[] pathRaiz = pathFinal.split("/");
      list = s3.listarObjetos(data.getAccessKey().getUserName(), pathRaiz[0] + "/" + pathRaiz[1] + "/" + pathRaiz[2] + "/" + pathRaiz[3] + "/" + pathRaiz[4] + "/");
      // The first folder in the listing is taken as the parent. It gets the alias, fiscal year and
      // reference from the request, and ejercicio must parse as an int.
      Carpeta carpPadre = (Carpeta) list.getCarpeta().get(0);
      carpPadre.setAliasbd0(datosRespaldo.getAliasbd0());
      carpPadre.setAliasbd1(datosRespaldo.getAliasbd1());
      carpPadre.setEjercicio(Integer.parseInt(datosRespaldo.getEjercicio()));
      carpPadre.setReferencia(datosRespaldo.getReferencia());

      // The updated parent is put back at index 0, so the list returned in resp carries the
      // request metadata.
      list.getCarpeta().set(0, carpPadre);
      resp.setLista(list);

      respuesta.setError(error);
      respuesta.setRespuesta(resp);

    } catch (ExceptionControlada e) {
      if (Constantes.BITACORA_CRITICA) {
        LoggerPrincipal.registrarInfo(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
            "Respaldos; ExcepcionControlada " + e.getInfoError());
      }

      // Controlled exceptions do not return early. Their key and info go into the shared Error,
      // and the serialized respuesta below carries them back.
      error.setNumero("" + e.getClvError());
      error.setMensaje(e.getInfoError());
    } catch (ExceptionPocoEsperada e) {
      if (Constantes.BITACORA_CRITICA) {
        LoggerPrincipal.registrarInfo(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
            "Respaldos; ExcepcionPocoEsperada " + e.getInfoError());
      }

      error.setNumero("" + e.getClvError());
      error.setMensaje(e.getInfoError());

      // The unexpected exception keeps its code and info in the reply, and the wrapped throwable's
      // stack trace is printed.
      e.getTrows().printStackTrace();
    } catch (C2kServerException c2k) {
      // evitando que entre al catch general y muestre un mensaje de error incorrecto
      System.out.println("catch esperado ok ");
      // el mensaje se escapa para no romper el atributo XML
      String mensaje = c2k.getMessage() == null ? null
          : c2k.getMessage().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
      // Ampersand is replaced first so the entities added by later replacements are not escaped
      // twice, for example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null message is
      // concatenated as the text "null".
      return "<Respaldos2000><Error Numero=\"" + c2k.getNumExcepcion() + "\" Mensaje=\"" + mensaje + "\"/></Respaldos2000>";
    }
    catch (Exception e) {
      if (Constantes.BITACORA_CRITICA) {
        LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
            "Respaldos; Excepcion " + e.getMessage(), e);
      }
      // Any other exception, including a parse or index failure in the steps above, is reported
      // with number "0" and its raw message, which may be null.
      error.setNumero("0");
      error.setMensaje(e.getMessage());
    }
    //try to return
    try{
      System.out.println("respuesta->"+respuesta);
      // Serializes whatever respuesta holds at this point: a full listing on success, or only the
      // Error after a caught exception.
      String respuestaRespaldos = new SerializacionXML().getStringRespaldos(respuesta);
      System.out.println("respuestaRespaldos->"+respuestaRespaldos);
      return respuestaRespaldos;
    } catch (JAXBException j) {
      if (Constantes.BITACORA_CRITICA) {
        LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
            "Respaldos; JAXBException " + j.getMessage(), j);
      }
      // This fixed reply with number 1011 is the fallback when the result object cannot be turned
      // into XML.
      return "<Respaldos2000><Error Numero=\"1011\" Mensaje=\"No se ha podido completar el proceso de Respaldar "
              + "debido a que no fue posible Serializar la respuesta\"/></Respaldos2000>";
    }

  }

  /**
   * Checks with the service that the user has a contract for the given equipment name. Unlike
   * Respaldos, a service-side refusal is thrown as C2kServerException to the caller rather than
   * turned into XML here.
   */
  public String validadDataRespaldo(DatosRespaldo datosRespaldo) throws C2kServerException {
    Respaldos2000.Error error = new Respaldos2000.Error();
    error.setNumero("");
    error.setMensaje("");
    respuesta.setError(error);

    Respaldos2000.Respuesta resp1 = new Respaldos2000.Respuesta();
    respuesta.setRespuesta(resp1);

    String respuestaWs = "";
    // Each call creates a new SOAP port, and the call does not depend on any earlier call on this
    // object.
    Respaldos servicioRespaldos = new RespaldosService().getRespaldosPort();
    RespaldoXmlException rxe = new RespaldoXmlException();
    byte[] empty = null;
    //verificando si tiene contrato => servicioRespaldos
    try {
      // The tieneContrato query sends only user, password and equipment name, with the name in the
      // server slot. Size and every other argument are blank, and the payload is null.
      respuestaWs = servicioRespaldos.respaldar(datosRespaldo.getUsuario(), datosRespaldo.getContrasenia(), "", "",
          datosRespaldo.getNombreEquipo(), "", "", "", "", empty, "", "", "tieneContrato");
      System.out.println("nombre servidor -> " + datosRespaldo.getNombreEquipo());
      if (BITACORA) {
        LoggerPrincipal.registrarInfo(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.INFO,
            "respuestaWs --> " + respuestaWs);
      }
    } catch (Exception e1) {
      //se comueve pero no se a podido conectar
      if (BITACORA_CRITICA) {
        LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
            "Error al comunicarse con el web service de Respaldos." + e1, e1);
      }
      if (BITACORA_CRITICA) {
        LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
            "Error al cargar archivo " + datosRespaldo.getHost() + ":" + datosRespaldo.getMac() + ";"
                + datosRespaldo.getNombreEmpresa() + ";" + datosRespaldo.getSistema(), e1);
      }
      // ConnectException returns early with code 80; RemoteException and any other failure return
      // early with code 81.
      if (e1 instanceof ConnectException) {
        if (BITACORA_CRITICA) {
          LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
              "Error al comunicarse con el servidor de Respaldos. Intente más tarde." + e1, e1);
        }
        return rxe.getError("80", "ServicioWSRespaldos; validaDataRes; " + e1
            + "; Error al comunicarse con el servidor de Respaldos. Intente más tarde.");
      }
      if (e1 instanceof RemoteException) {
        System.out.println(BITACORA_CRITICA);
        if (BITACORA_CRITICA) {
          LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
              "ServicioWSRespaldos. Error al comunicarse con el servidor de Respaldos. " + e1, e1);
        }
        return rxe.getError("81", "ServicioWSRespaldos; validaDataRes; " + e1
            + "; Error al comunicarse con el servidor de Respaldos. Intente más tarde.");
      }
      return rxe.getError("81", "ServicioWSRespaldos; validaDataRes; " + e1
          + "; Error al comunicarse con el servidor de Respaldos. Intente más tarde.");
    }
    try {
      //leendo XML que retorna el ws Respaldos.respaldar
      SerializacionXML serializacionXml = new SerializacionXML();
      System.out.println("respuestaWs ............................. \n" + respuestaWs);

      Respaldos2000 objRespuesta = serializacionXml.getObjectRespaldos(respuestaWs);
      String restemp = "ok";
      System.out.println(" datosRespaldo.getTamanioArchivo()->" + datosRespaldo.getTamanioArchivo());
      // As in Respaldos, a reported error is enforced only when the file size is above zero.
      // Otherwise the service reply is returned unchanged below, error text included.
      if (!objRespuesta.getError().getMensaje().isEmpty()) {
        if (datosRespaldo.getTamanioArchivo() > 0) {
          restemp = objRespuesta.getError().getMensaje().replace("\n", "").replace("\r", "");
          System.out.println("Ocurrió un error : " + restemp);
          if (BITACORA_CRITICA) {
            LoggerPrincipal.registrarInfo(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
                "SolicitudRespaldos2k; validaDataRes; Error: " + objRespuesta.getError().getMensaje());
          }
          if (BITACORA_CRITICA) {
            BitacoraPrincipal.logGenera("SolicitudRespaldos2k; validaDataRes; Error: " + objRespuesta.getError().getMensaje(), "severe", null);
          }
          // Nothing in this method catches this exception, so it propagates to the caller. A
          // non-numeric error number throws NumberFormatException here instead, which also
          // propagates.
          throw new C2kServerException(Integer.parseInt(objRespuesta.getError().getNumero()), "Respaldos",
              "puedeRespaldar", null, restemp);
        }
      }

      // Setting number "0" only updates the shared respuesta. The value returned is the raw
      // service XML, not this object.
      error.setNumero("0");
      System.out.println("restemp->" + restemp);

    } catch (JAXBException e) {
      if (BITACORA_CRITICA) {
        LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
            "SolicitudRespaldos2k; validaDataRes; Error al leer el xml de Respaldos", e);
      }
      return rxe.getError("101",
          "ServicioWSRespaldos; SerializaRespuesta; Error al leer el xml de Respaldos" + e.getMessage());
    } catch (JDOMException e) {
      if (BITACORA_CRITICA) {
        LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.ERROR,
            "SolicitudRespaldos2k; validaDataRes; Error al leer el xml de Respaldos", e);
      }
      return rxe.getError("102",
          "ServicioWSRespaldos; SerializaRespuesta; Error al leer el xml de Respaldos" + e.getMessage());
    } catch (IOException e) {
      if (BITACORA_CRITICA) {
        LoggerPrincipal.registrarTraza(PrincipalRespaldos.class, LoggerPrincipal.TipoLog.INFO,
            "SolicitudRespaldos2k; validaDataRes; Error al leer el archivo de Respaldos", e);
      }
      return rxe.getError("103",
          "ServicioWSRespaldos; SerializaRespuesta; Error al leer el archivo de Respaldos" + e.getMessage());
    }
    // Carriage returns and line feeds are stripped from the service reply so it comes back as a
    // single-line XML string.
    return respuestaWs.replace("\n", "").replace("\r", "");
  }


}

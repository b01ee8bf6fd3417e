/*
 * Creates Firebird databases on request: crearBDAplisql builds an application database and
 * registers it as an alias, and crearBDR2 builds an R2 database. Each method reads the request
 * fields (a pipe-separated string or, for crearBDAplisql, the PeticionSD given to the constructor)
 * and picks the Firebird version and port from the Constantes flags. It then checks SYSDBA access
 * and the database name and gets a SQL script into a temporary file. If no .FDB file of that name
 * exists yet, it creates the database and runs the script. Results start with "1|" on success and
 * "0|" plus a message on failure, and the diccionario and conexionDB fields hold the state of the
 * latest call.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.alias.ControladorListaAliases;
import com.c2k.alias.Listaaliases;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.ComandoIsql;
import com.c2k.creacionBD.Consultas;
import com.c2k.creacionBD.FuncionesBaseDatos;
import com.c2k.creacionBD.MetaObjetos;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosBaseDatos.ControladorCambios;
import com.c2k.objetosBaseDatos.Tabla;
import com.c2k.respaldos.s3.DataIAM;
import com.c2k.sd.domain.PeticionSD;
import com.c2k.servidor.ESSocket;

import java.io.File;
import java.util.Date;
import java.util.List;

public class SolicitudCrearApl {

  /**
   * Name of the temporary script file, resolved against the working directory (user.dir); it is
   * set on each call and deleted on every exit path after the name is set.
   */
  private String diccionario;

  /**
   * Connection data returned by CadenaSolicitud.validarSysdba; every later step, from the .FDB
   * path to the alias and the cleanup logs, reads the database name from here.
   */
  DatosConexionDB conexionDB;

  public SolicitudCrearApl() {}

  private boolean insertaRegistros = false;

  /**
   * True only when the instance was built with a PeticionSD; in crearBDAplisql it switches to
   * reading the request object and downloading the script from S3 instead of receiving it over the
   * socket.
   */
  private boolean esWs;

  private PeticionSD peticionSd;

  /**
   * Use this constructor for the web-service path; the pipe-separated peticion argument of
   * crearBDAplisql is then ignored.
   */
  public SolicitudCrearApl(PeticionSD peticionSd) {
    this.peticionSd = peticionSd;
    this.esWs = true;
    System.out.println(peticionSd.toString());
  }

  /**
   * [OPERACIÓN N]: Realiza acciones en una solicitud de crear una BD de aplicación
   * 
   * @param contextoDB Contexto que contiene las sock stream
   * @param peticion Campos de la petición separados por pipes "|"
   * @return Status de la petición
   */
  public String crearBDAplisql(ESSocket contextoDB, String peticion) {
    // Returned as "1|" when the .FDB file already exists, and as "1|" plus the upper-cased base
    // name when a new database is created.
    String
        status =
        "1|";
    // Contiene el status que se le enviará al cliente

    Consultas
        consultas =
        null;
    // acceso a la bd
    File
        arch =
        null;
    // Decides between Firebird 3 and 2.5 when both engines are present; the web-service path
    // always sets it, while the socket path sets it only when a ninth field equal to "FB3" is
    // present.
    boolean
        peticionSistemaVigente =
        false;
    // archivo de base de datos existente (para validación si la base a crear ya existe)
    PeticionSD datosPeticion = new PeticionSD();
    // S3 credentials, filled from environment variables only on the web-service path and used
    // later by descargarScriptS3.
    DataIAM
        datosIAM =
        new DataIAM();




    if (this.esWs) {
      datosIAM.getAccessKey().setAccessKeyId(System.getenv("KEY_ID_AWS"));
      datosIAM.getAccessKey().setSecretAccessKey(System.getenv("SECRET_KEY_AWS"));
      datosIAM.getAccessKey().setUserName(System.getenv("USER_NAME_AWS"));
      datosPeticion = peticionSd;
      peticionSistemaVigente = true;
      System.out.println(datosPeticion.toString());
      // These defaults can be overwritten by the Constantes chain below; for example, with both
      // engines present the web-service request ends on version "30" and PUERTOFB3, not on
      // PUERTO_FB.
      datosPeticion.setVersionFb("30");
      // Integer.parseInt throws NumberFormatException when PUERTO_FB is unset or not numeric, and
      // this happens before any try block in this method.
      datosPeticion.setPuerto(Integer.parseInt(System.getenv("PUERTO_FB")));
    } else {
      // Field order: [0] user, [1] password, [2] host, [4] alias, [5] description, [6] system, [7]
      // "T" flag, and an optional [8]. Field [3] is not read here, and the port comes only from
      // the chain below. For example, "u|p|h|3050|ventas|Desc|SIS|T|FB3" gives alias "ventas",
      // insertaRegistros true and peticionSistemaVigente true.
      String
          campos[] =
          peticion.split("\\|");

      datosPeticion.setUsuario(campos[0]);
      datosPeticion.setContrasena(campos[1]);
      datosPeticion.setHost(campos[2]);
      datosPeticion.setAliasBaseDatos(campos[4].trim());
      datosPeticion.setDescripcionBd(campos[5]);
      datosPeticion.setSistema(campos[6]);
      // The length guard makes the ninth field optional; String.split drops trailing empty fields,
      // so "...|T|" yields eight fields.
      if(campos.length > 8 ) {
        if (campos[8].equals("FB3")) {
          peticionSistemaVigente = true;
        }
      }

      if (campos[7].equals("T")) {
        insertaRegistros = true;
      }


    }

    // Version selection: only FB3 gives "30"/PUERTOFB3; both engines give "30"/PUERTOFB3 for a
    // current system and "25"/PUERTOFB for an older one; only FB2 gives "25"/PUERTOFB. If neither
    // flag is set, the values chosen earlier stay.
    if (Constantes.EXISTE_FB_3 && !Constantes.EXISTE_FB_2) {

      datosPeticion.setVersionFb("30");
      datosPeticion.setPuerto(Constantes.PUERTOFB3);
    } else if (Constantes.EXISTE_FB_2 && Constantes.EXISTE_FB_3 && peticionSistemaVigente) {
      LoggerPrincipal
          .registrarInfo(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.INFO,
              "La petici\u00f3n de acualizaci\u00f3n proviene de un sistema vigente.");
      datosPeticion.setVersionFb("30");
      datosPeticion.setPuerto(Constantes.PUERTOFB3);
    } else if (Constantes.EXISTE_FB_2 && Constantes.EXISTE_FB_3 && !peticionSistemaVigente) {
      LoggerPrincipal
          .registrarInfo(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.WARNING,
              "La petici\u00f3n de acualizaci\u00f3n proviene de un sistema obsoleto.");
      datosPeticion.setVersionFb("25");
      datosPeticion.setPuerto(Constantes.PUERTOFB);
    } else if (Constantes.EXISTE_FB_2 && !Constantes.EXISTE_FB_3) {
      datosPeticion.setVersionFb("25");
      datosPeticion.setPuerto(Constantes.PUERTOFB);
    }

    // Validation failures return "0|" plus the exception message before any file is created or the
    // script is fetched.
    try {

      validaDescripcion(datosPeticion.getDescripcionBd());
      conexionDB = CadenaSolicitud.validarSysdba(datosPeticion);
    } catch (C2kServerException ex) {

      return "0|" + ex.getMessage();
    }

    // Runs on the name resolved by validarSysdba, so the .FDB path built below cannot leave the
    // data directory through separators or "." and "..".
    if (!esNombreArchivo(conexionDB.getBase())) {
      return "0|El nombre de la base de datos contiene caracteres no v\u00e1lidos";
    }


    try {

      // Upper-casing fixes the name used for the .FDB file and the alias, for example "ventas"
      // becomes VENTAS.FDB. The script name uses the current time in milliseconds, giving
      // "Dic_<millis>.sql".
      conexionDB.setBase(conexionDB.getBase().toUpperCase());

      //REM: Nombre del archivo temporal del diccionario
      //DESC: Se forma con la hora actual en milisegundos

      diccionario = "Dic_" + new Date().getTime() + ".sql";
      boolean
          crearCambios =
          false;
      boolean
          crearGeneradores =
          false;
      // The existence of this file is what decides between creating the database and returning
      // "1|" without changes; the catch blocks also test it before dropping the database.
      arch =
          new File(ArchivoProperties.getRutaDatos() + File.separator + conexionDB.getBase()
                   + ".FDB");
      //Depende si se usa S3 AWS para importar los scripts.
      if (this.esWs) {
        // Downloads the script named after the request's script version, for example
        // "C2K_Aplicaciones_" + version + ".sql", into the local diccionario file.
        SolicitudRespaldos2k.descargarScriptS3(datosIAM,
            "C2K_Aplicaciones_" + datosPeticion.getVersionScript() + ".sql", diccionario);
      } else {
        // The script is received before the existence check, so the client's upload is read from
        // the socket even when the database already exists.
        new ManejoArchivos().recibirScript(contextoDB, diccionario);
      }

      // Se valida si existe la base de datos
      if (!arch.exists()) {
        // Reached only when the .FDB file is absent; otherwise execution skips to the final
        // cleanup and returns "1|".
        if (Constantes.BITACORA) {
          LoggerPrincipal
              .registrarInfo(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.INFO,
                  "No existe BD0. Creando...");
        }


        // Generar Base de datos
        new FuncionesBaseDatos().generarBase0(conexionDB);
        // Consultas opens a connection to the new database; it is closed explicitly after the
        // script or in the failure paths.
        consultas = new Consultas(conexionDB);
        // Only on Firebird 2.5 does the new database get the C2K role, ISO8859_1 as its character
        // set, and ES_ES_CI_AI as the default collation for that set; version "30" skips all three
        // statements.
        switch (datosPeticion.getVersionFb()) {
          case "25":
            consultas.ejecuta("CREATE ROLE C2K;");
            String
                sql =
                "update rdb$database set rdb$character_set_name='ISO8859_1';";
            consultas.ejecuta(sql);

            sql = " ALTER CHARACTER SET ISO8859_1 SET DEFAULT COLLATION ES_ES_CI_AI;";
            consultas.ejecuta(sql);
            break;
          default:
            break;
        }
        // Set before the script runs, but a script failure returns from the inner catch, so this
        // value reaches the client only on success.
        status = "1|" + conexionDB.getBase();


        // Script errors are handled here rather than by the outer catches: the connection is
        // closed, the database is dropped, the temporary script is deleted and "0|" plus the
        // message is returned.
        try {
          new ComandoIsql().ejecutarScriptJaybird(conexionDB, diccionario);
        } catch (Exception e) {
          // ha ocurrido un error con el script... se borra la base
          try {
            if (consultas != null) {
              consultas.cierraConsulta();
            }
            if (Constantes.BITACORA)
              LoggerPrincipal
                  .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.WARNING,
                      "Por error en solicitud: 'ejecutarScriptJaybird', se elimin\u00f3" +
                      " base mal constru\u00edda: " + conexionDB.getBase(), e);

            // A failure to drop the database is only logged (ExceptionDB); the method still
            // deletes the script and reports the original error.
            new FuncionesBaseDatos().eliminaBaseDatos(conexionDB);
          } catch (ExceptionDB e1) {
            if (Constantes.BITACORA_CRITICA) {
              LoggerPrincipal
                  .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.ERROR,
                      "Error al eliminar bd " + conexionDB.getBase(), e1);
            }
          }

          new ManejoArchivos().eliminarArchivoAbsoluta(
              System.getProperty("user.dir") + File.separator + diccionario);
          return "0|" + e.getMessage();
        }

        // Creacion de conjunto de tablas de cambios de registros y un listener
        if (crearCambios) {
          List<Tabla> listaOriginal = consultas.listaTablasBD();
          ControladorCambios tablaChanges = new ControladorCambios();
          tablaChanges.crearTablaCambios(conexionDB, crearGeneradores, listaOriginal);
          tablaChanges.crearTriggerCambios(conexionDB, listaOriginal);
        }

        // The query connection is closed before MetaObjetos updates the generators, which works on
        // its own from conexionDB.
        consultas.cierraConsulta();
        new MetaObjetos().actualizarGeneradoresCrear(conexionDB);

        // The alias is registered only for a database created in this call, with its upper-cased
        // name, description and system.
        ControladorListaAliases controladorla = new ControladorListaAliases();

        Listaaliases.Aliases.Alias alias0 = new Listaaliases.Aliases.Alias();
        alias0.setNombre(conexionDB.getBase());
        alias0.setDescripcion(datosPeticion.getDescripcionBd());
        alias0.setSistema(datosPeticion.getSistema());
        controladorla.agregarNodoAlias(alias0);


      }
    } catch (C2kServerException e) {
      //Valida que se haya generado o no la base de datos, si se genero necesitamos eliminar la BD
      if (arch != null && arch.exists()) {
        // Cleanup runs only when the .FDB file exists when the error is caught; an error before
        // generarBase0 leaves nothing to drop.
        try {

          if (consultas != null) {
            consultas.cierraConsulta();
          }
          if (Constantes.BITACORA)
            LoggerPrincipal
                .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.WARNING,
                    "Por error en la solicitud: 'CrearApl.crearBDAplisql', se elimin\u00f3" +
                    " base mal constru\u00edda: " + conexionDB.getBase(), e);

          new FuncionesBaseDatos().eliminaBaseDatos(conexionDB);
        } catch (ExceptionDB e1) {
          if (Constantes.BITACORA_CRITICA) {
            LoggerPrincipal
                .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.ERROR,
                    "Error al eliminar bd " + conexionDB.getBase(), e1);
          }
        }
      }

      // The temporary script is deleted even when the database could not be dropped.
      new ManejoArchivos().eliminarArchivoAbsoluta(
          System.getProperty("user.dir") + System.getProperty("file.separator") + diccionario);
      return "0|" + e.getMessage();

    } catch (Exception e) {

      //Valida que se haya generado o no la base de datos, si se genero necesitamos eliminar la BD
      if (arch != null && arch.exists()) {
        // Same cleanup as the C2kServerException branch; this branch also writes an error log
        // entry before returning the message.
        try {
          if (consultas != null) {
            consultas.cierraConsulta();
          }

          if (Constantes.BITACORA)
            LoggerPrincipal
                .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.WARNING,
                    "Por error en solicitud: 'CrearApl.crearBDAplisql', se elimin\u00f3" +
                    " base mal constru\u00edda: " + conexionDB.getBase(), e);

          new FuncionesBaseDatos().eliminaBaseDatos(conexionDB);
        } catch (ExceptionDB e1) {
          if (Constantes.BITACORA_CRITICA) {
            LoggerPrincipal
                .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.ERROR,
                    "Error al eliminar bd " + conexionDB.getBase(), e1);
          }
        }
      }


      if (Constantes.BITACORA_CRITICA) {
        LoggerPrincipal
            .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.ERROR,
                "Error en solicitud 'CrearApl.crearBDAplisql' " + conexionDB.getBase(), e);
      }


      new ManejoArchivos().eliminarArchivoAbsoluta(
          System.getProperty("user.dir") + System.getProperty("file.separator") + diccionario);
      return "0|" + e.getMessage();
    }

    // Success path: the temporary script is deleted whether a database was created or already
    // existed.
    new ManejoArchivos().eliminarArchivoAbsoluta(
        System.getProperty("user.dir") + System.getProperty("file.separator") + diccionario);
    if (Constantes.BITACORA) {
      LoggerPrincipal
          .registrarInfo(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.INFO,
              "Finaliza crear -> " + status);
    }

    return status;

  }

  /**
   * Accepts only a bare file name: null, ".", ".." and any name containing a path separator are
   * rejected, because new File("a/b").getName() is "b", which is not "a/b".
   */
  private static boolean esNombreArchivo(String nombre) {
    return nombre != null && !nombre.equals(".") && !nombre.equals("..")
           && new File(nombre).getName().equals(nombre);
  }

  /**
   * The pattern ends in *, so an empty description passes; "Ventas (norte)" passes, while
   * "Ventas." fails because the dot is not in the allowed set.
   */
  private void validaDescripcion(String descripcion) throws C2kServerException {
    if (!descripcion
        //contiene letras minúsculas, mayúsculas, números, letras acentuadas, espacios, letra eñe, guión bajo, guión, paréntesis, corchetes, llaves, almohadillas, arroba y ampersand
        .matches(
            "([0-9]|[a-z]|[A-Z]|[\u00e1\u00e9\u00ed\u00f3\u00fa\u00c1\u00c9\u00cd\u00d3\u00da]" +
            "|[ \u00f1\u00d1_\\-\\(\\)\\[\\]\\{\\}#@\\&])*")) {
      if (Constantes.BITACORA) {
        LoggerPrincipal
            .registrarInfo(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.WARNING,
                "La 'descripci\u00f3n' de la base de datos de Aplicaci\u00f3n " +
                "contiene caracteres no v\u00e1lidos");
      }
      // The message is returned to the client by crearBDAplisql as "0|" plus ex.getMessage().
      throw new C2kServerException(93, "SolicitudCrearApl", "validaDescripcion", new Exception(
          "La descripci\u00f3n '" +
          descripcion + "' para la base de datos de Aplicaci\u00f3n, contiene" +
          " caracteres no v\u00e1lidos"),
          "La descripci\u00f3n de la base de datos de Aplicaci\u00f3n, contiene caracteres no v\u00e1lidos");
    }
  }

  /**
   * [OPERACIÓN]: Crea una BD R2
   * 
   * @param contextoDB Socket del servidor central
   * @param peticion Campos de la petición separados por pipes "|"
   * @return Status de la petición
   */
  public String crearBDR2(ESSocket contextoDB, String peticion) {
    // Unlike crearBDAplisql, this method reads only the socket request, receives the script over
    // the socket and registers no alias.
    String
        status =
        "1|";
    // Contiene el status que se le enviará al cliente
    String
        campos[] =
        null,
        sql;
    // contiene los datos extraídos de la petición
    File
        base =
        null;
    // archivo de base de datos existente (para validación si la base a crear ya existe)
    Consultas
        consultas =
        null;
    // acceso a la bd
    PeticionSD datosPeticion = new PeticionSD();


    // REM: Separa los campos en forma individual a partir de la petición
    // DESC: La cadena de conexión está dividida por pipes "|", por lo que se extraen los siguientes:
    // [0]Usuario, [1]Contraseña, [2]Ip del host, [3]puerto de conexión, [4]alias de la base de
    // datos, [5]Descripción de la BD, [6]sistema y [7]indicador de inserción de registros.

    try {
      // Field [3] is the port here, but it is replaced whenever either Firebird flag is set. Field
      // [7] is read later, inside the main try.
      campos = peticion.split("\\|");


      datosPeticion.setUsuario(campos[0]);
      datosPeticion.setContrasena(campos[1]);
      datosPeticion.setHost(campos[2]);
      datosPeticion.setPuerto(Integer.parseInt(campos[3]));
      datosPeticion.setAliasBaseDatos(campos[4].trim());
      datosPeticion.setDescripcionBd(campos[5]);
      datosPeticion.setSistema(campos[6]);
      // FB3 wins whenever present, so the R2 path has no check for an older client system.
      if (Constantes.EXISTE_FB_3) {

        datosPeticion.setVersionFb("30");
        datosPeticion.setPuerto(Constantes.PUERTOFB3);
      } else if (Constantes.EXISTE_FB_2 && !Constantes.EXISTE_FB_3) {
        datosPeticion.setVersionFb("25");
        datosPeticion.setPuerto(Constantes.PUERTOFB);
      }
    } catch (ArrayIndexOutOfBoundsException out) {
      // Covers requests with fewer than seven fields; a request with exactly seven fails later on
      // campos[7] and is reported through the generic catch.
      return "0|Los datos de la petici\u00f3n son incorrectos o faltan par\u00e1metros";
    }


    // validar que exista el usuario SYSDBA
    try {
      conexionDB = CadenaSolicitud.validarSysdba(datosPeticion);
    } catch (C2kServerException ex) {
      // Obtiene el archivo enviado por el cliente
      try {
        // On a failed SYSDBA check, the client's script is still read into a separate file that is
        // never executed, so the upload is consumed from the socket before the error is returned.
        new ManejoArchivos().recibirScript(contextoDB, "basura.sql");
      } catch (C2kServerException e) {
        e.printStackTrace();
        if (Constantes.BITACORA_CRITICA) {
          LoggerPrincipal
              .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.ERROR,
                  "Error al recibir el script", e);
        }
      }

      return "0|" + ex.getMessage();
    }

    // Same socket draining as above before rejecting an invalid database name.
    if (!esNombreArchivo(conexionDB.getBase())) {
      try {
        new ManejoArchivos().recibirScript(contextoDB, "basura.sql");
      } catch (C2kServerException e) {
        e.printStackTrace();
        if (Constantes.BITACORA_CRITICA) {
          LoggerPrincipal
              .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.ERROR,
                  "Error al recibir el script", e);
        }
      }
      return "0|El nombre de la base de datos contiene caracteres no v\u00e1lidos";
    }


    try {


      // The script name is derived from the upper-cased base, for example base "ventas" gives
      // Dic_VENTAS.sql and VENTAS.FDB.
      conexionDB.setBase(conexionDB.getBase().toUpperCase());

      //REM: [SEGURIDAD] Nombre archivos temporales depende del nombre de la BD
      //DESC: Se concatena el nombre del archivo temporal con el nombre de la BD
      diccionario = "Dic_" + conexionDB.getBase() + ".sql";
      // Set on every call, so a value left by an earlier request on the same instance does not
      // carry over.
      if (campos[7].equals("T")) {
        insertaRegistros = true;
      } else {
        insertaRegistros = false;
      }
      boolean
          crearCambios =
          false;
      boolean
          crearGeneradores =
          false;
      base = new File(ArchivoProperties.getRutaDatos() + File.separator + conexionDB.getBase()
                      + ".FDB");
      // Received before the existence check, so the upload is consumed even when the database
      // already exists.
      new ManejoArchivos().recibirScript(contextoDB, diccionario);


      // Se valida si existe la base de datos
      if (!base.exists()) {
        if (Constantes.BITACORA) {
          LoggerPrincipal
              .registrarInfo(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.INFO,
                  "No existe BDR2. Creando...");
        }

        // Generar Base de datos
        new FuncionesBaseDatos().generarBase(conexionDB);
        consultas = new Consultas(conexionDB);
        // Firebird 2.5 setup of role, character set and collation, as in crearBDAplisql.
        if (datosPeticion.getVersionFb().equals("25")) {
          consultas.ejecuta("CREATE ROLE C2K;");
          sql = "UPDATE rdb$database SET rdb$character_set_name='ISO8859_1';";
          consultas.ejecuta(sql);

          sql = " ALTER CHARACTER SET ISO8859_1 SET DEFAULT COLLATION ES_ES_CI_AI;";
          consultas.ejecuta(sql);
        }
        // On success the R2 status carries no database name.
        status = "1|";

        // Script errors here propagate to the catches below, which drop the database if its file
        // exists.
        new ComandoIsql().ejecutarScriptJaybird(conexionDB, diccionario);


        // Creacion de conjunto de tablas de cambios de registros y un listener
        if (crearCambios) {
          List<Tabla> listaOriginal = consultas.listaTablasBD();
          ControladorCambios tablaChanges = new ControladorCambios();
          tablaChanges.crearTablaCambios(conexionDB, crearGeneradores, listaOriginal);
          tablaChanges.crearTriggerCambios(conexionDB, listaOriginal);
        }

        consultas.cierraConsulta();
        new MetaObjetos().actualizarGeneradoresCrear(conexionDB);

      }
    } catch (C2kServerException e) {
      // Same cleanup as in crearBDAplisql: close the connection, drop the database and only log a
      // failed drop.
      if (base != null && base.exists()) {
        try {

          if (consultas != null) {
            consultas.cierraConsulta();
          }
          if (Constantes.BITACORA)
            LoggerPrincipal
                .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.WARNING,
                    "Por error en solicitud: 'CrearApl.crearBDAplisql', se elimin\u00f3" +
                    " base mal constru\u00edda: " + conexionDB.getBase(), e);

          new FuncionesBaseDatos().eliminaBaseDatos(conexionDB);
        } catch (ExceptionDB e1) {
          if (Constantes.BITACORA_CRITICA) {
            LoggerPrincipal
                .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.ERROR,
                    "Error al eliminar bd " + conexionDB.getBase(), e1);
          }
        }
      }

      new ManejoArchivos().eliminarArchivoAbsoluta(
          System.getProperty("user.dir") + System.getProperty("file.separator") + diccionario);
      return "0|" + e.getMessage();

    } catch (Exception e) {

      //Valida que se haya generado o no la base de datos, si se genero necesitamos eliminar la BD
      if (base != null && base.exists()) {
        try {

          if (consultas != null) {
            consultas.cierraConsulta();
          }

          if (Constantes.BITACORA)
            LoggerPrincipal
                .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.WARNING,
                    "Por error en solicitud: 'solicitudCrearApl.crearBDAplisql', se elimin\u00f3" +
                    " base mal constru\u00edda: " + conexionDB.getBase(), e);

          new FuncionesBaseDatos().eliminaBaseDatos(conexionDB);
        } catch (ExceptionDB e1) {
          if (Constantes.BITACORA_CRITICA) {
            LoggerPrincipal
                .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.ERROR,
                    "Error al eliminar bd " + conexionDB.getBase(), e1);
          }
        }
      }


      if (Constantes.BITACORA_CRITICA) {
        LoggerPrincipal
            .registrarTraza(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.ERROR,
                "Eror en solicitud 'CrearApl.crearBDAplisql'" + conexionDB.getBase(), e);
      }

      // The temporary script is removed after any error, including a failed drop.
      new ManejoArchivos().eliminarArchivoAbsoluta(
          System.getProperty("user.dir") + System.getProperty("file.separator") + diccionario);
      return "0|" + e.getMessage();
    } finally {

      // The finally block runs before any return from the try or catch blocks and only clears
      // local references.
      consultas = null;
      datosPeticion = null;

      campos = null;

    }


    // Reached only without an exception; deletes the temporary script and logs the final status.
    new ManejoArchivos().eliminarArchivoAbsoluta(
        System.getProperty("user.dir") + System.getProperty("file.separator") + diccionario);
    if (Constantes.BITACORA) {
      LoggerPrincipal
          .registrarInfo(SolicitudCrearApl.class, LoggerPrincipal.TipoLog.INFO,
              "Finaliza crear -> " + status);
    }
    return status;
  }
}

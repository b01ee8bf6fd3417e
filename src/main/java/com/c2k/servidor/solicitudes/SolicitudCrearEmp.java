package com.c2k.servidor.solicitudes;

import com.c2k.alias.CreaNombre;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.ComandoIsql;
import com.c2k.creacionBD.Consultas;
import com.c2k.creacionBD.FuncionesBaseDatos;
import com.c2k.creacionBD.MetaObjetos;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.CrearBDException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosBaseDatos.ControladorCambios;
import com.c2k.objetosBaseDatos.Tabla;
import com.c2k.respaldos.s3.DataIAM;
import com.c2k.sd.domain.PeticionSD;
import com.c2k.servidor.ESSocket;

import java.io.File;
import java.util.Date;
import java.util.List;

public class SolicitudCrearEmp {

    DatosConexionDB conexionDB2;

    private String DICCIONARIO2;
    private boolean crearRegistros;
    private String status;
    private ESSocket entradaSalida;
    private String nombrebaseDos;
    private boolean esWs;
    private PeticionSD peticionSd;


    public SolicitudCrearEmp() {

    }

    public SolicitudCrearEmp(PeticionSD peticionSd) {
        this.peticionSd = peticionSd;
        esWs = true;
        System.out.println(peticionSd.toString());
    }


    public String crearBDEmpi(String cadenaSolicitud, ESSocket contexto) {

        PeticionSD datosPeticion = new PeticionSD();
        boolean peticionSistemaVigente = false;

        //Objeto para manejar el acceso a AWS
        DataIAM datosIAM = new DataIAM();

        try {

            if (esWs) {
                //Asignar valores necesarios para el acceso a s3 y la conexion a AWS
                datosIAM.getAccessKey().setAccessKeyId(System.getenv("KEY_ID_AWS"));
                datosIAM.getAccessKey().setSecretAccessKey(System.getenv("SECRET_KEY_AWS"));
                datosIAM.getAccessKey().setUserName(System.getenv("USER_NAME_AWS"));

                datosPeticion = peticionSd;
                datosPeticion.setVersionFb("30");      //Especificamos la versión de firebird que se va utilizar
                datosPeticion.setPuerto(Integer.parseInt(System.getenv("PUERTO_FB")));
                peticionSistemaVigente = true;  //Todas las peticiones WS son tomadas como sistemas vigentes
                System.out.println(datosPeticion.toString());
                crearRegistros = datosPeticion.getCrearRegistros();

            } else {

                String[] campos = cadenaSolicitud.split("\\|");

                datosPeticion.setUsuario(campos[0]);
                datosPeticion.setContrasena(campos[1]);
                datosPeticion.setHost(campos[2]);
                //Se recibe nombre de la empresa para trbdatabases
                datosPeticion.setAliasBaseDatos(campos[4].trim());
                crearRegistros = campos[5].equals("T");

                /*Si se recibe un 7mo parametro con valor FB3 entonces se toma como parametro de compatibilidad*/
                if (campos.length > 6 && campos[6].equals("FB3"))
                    peticionSistemaVigente = true;

                /*Si se recibe un 8vo parametro, quiere decir que tiene una base de datos de aplicaciones asociada*/
                if (campos.length > 7) {
                    datosPeticion.setAliasBaseAplicacion(campos[7]);
                }

                /*EXISTE FB2 = FALSE Y EXISTE FB3 = TRUE*/
                if (Constantes.EXISTE_FB_3 && !Constantes.EXISTE_FB_2) {
                    datosPeticion.setVersionFb("30");
                    datosPeticion.setPuerto(Constantes.PUERTOFB3);
                }
                /*EXISTE FB2 = TRUE Y EXISTE FB3 = TRUE Y VIENE EL PARAMETRO FB3 (PARAMETRO DE COMPATIBILIDAD A VERSIONES VIGENTES)*/
                else if (Constantes.EXISTE_FB_2 && Constantes.EXISTE_FB_3 && peticionSistemaVigente) {
                    LoggerPrincipal.registrarInfo(SolicitudCrearEmp.class, LoggerPrincipal.TipoLog.INFO, "La petici\u00f3n de acualizaci\u00f3n proviene de un sistema vigente.");
                    datosPeticion.setVersionFb("30");
                    datosPeticion.setPuerto(Constantes.PUERTOFB3);
                }
                /*EXISTE FB2 = TRUE Y EXISTE FB3 = TRUE  Y NO VIENE EL PARAMETRO FB3 (PARAMETRO DE COMPATIBILIDAD A VERSIONES VIGENTES)*/
                else if (Constantes.EXISTE_FB_2 && Constantes.EXISTE_FB_3 && !peticionSistemaVigente) {
                    LoggerPrincipal.registrarInfo(SolicitudCrearEmp.class, LoggerPrincipal.TipoLog.WARNING, "La petici\u00f3n de acualizaci\u00f3n proviene de un sistema obsoleto.");
                    datosPeticion.setVersionFb("25");
                    datosPeticion.setPuerto(Constantes.PUERTOFB);
                }
                /*EXISTE FB2 = TRUE Y EXISTE FB3 = FALSE*/
                else if (Constantes.EXISTE_FB_2 && !Constantes.EXISTE_FB_3) {
                    datosPeticion.setVersionFb("25");
                    datosPeticion.setPuerto(Constantes.PUERTOFB);
                }


                /*
                 *Si existe FB3 o la aplicacion esta migrada siempre crear en FB3; con FB3 instalado
                 *tambien se toma su puerto, aunque arriba se hubiera elegido el de FB 2.5
                 * */
                if (!Constantes.EXISTE_FB_3 && !Constantes.APL_MIGRADA) {
                    if (Constantes.EXISTE_FB_2 && !Constantes.EXISTE_FB_3 && !Constantes.APL_MIGRADA)
                        datosPeticion.setVersionFb("25");
                } else {
                    datosPeticion.setVersionFb("30");
                    if (Constantes.EXISTE_FB_3)
                        datosPeticion.setPuerto(Constantes.PUERTOFB3);
                }
            }

            LoggerPrincipal.registrarInfo(SolicitudCrearEmp.class, LoggerPrincipal.TipoLog.INFO, "Puerto donde se crea empresa: " + datosPeticion.getVersionFb());

        } catch (ArrayIndexOutOfBoundsException out) {
            status = "0|La cadena de petici\u00f3n es incorrecta";
            return status;
        }

        status = "ok";

        try {
            conexionDB2 = CadenaSolicitud.validarSysdba(datosPeticion);
        } catch (C2kServerException ex) {
            return "0|" + ex.getMessage();
        }

        try {

            conexionDB2.setBase(conexionDB2.getBase().toUpperCase());

            entradaSalida = contexto;
            DICCIONARIO2 = "Dic2_" + (new Date().getTime()) + ".sql";

            if (esWs)
                SolicitudRespaldos2k.descargarScriptS3(datosIAM, datosPeticion.getNombreScript() + "_" + datosPeticion.getVersionScript() + ".sql", DICCIONARIO2);
            else
                new ManejoArchivos().recibirScript(entradaSalida, DICCIONARIO2);

            nombrebaseDos = this.creaBDisql(conexionDB2, DICCIONARIO2, crearRegistros, false);

            Consultas consulta = new Consultas(conexionDB2);
            Consultas consultaApl = null;

            consulta.abrirConexion();

            try {

                consulta.llenarTrbtable();
                consulta.llenarTrbfield();

                /*Si se especifico en la cadena de peticion del addon una base de datos de aplicaciones , entonces se almacena la versión de la nueva base creada en la tabla versiones*/
                if (!datosPeticion.getAliasBaseAplicacion().isEmpty()) {
                    /*Datos de conexion a la base de aplicaciones*/
                    DatosConexionDB datosConexionBaseAplicacion = new DatosConexionDB(
                            conexionDB2.getHost(), "25", datosPeticion.getAliasBaseAplicacion(), conexionDB2.getUsuario(), conexionDB2.getPasswd(), conexionDB2.getMotor());

                    SolicitudVersionEmp solicitud = new SolicitudVersionEmp();

                    /*Se obtiene la versión de firebird de la base de aplicaciones*/
                    String respuestaVersion = solicitud.obtenerVersionBD(datosConexionBaseAplicacion, false);

                    Boolean errorDeterminarVersion = false;

                    if (respuestaVersion.startsWith("1")) {

                        datosConexionBaseAplicacion.setVersionFb(respuestaVersion.split("\\|")[1]);

                        if (datosConexionBaseAplicacion.getVersionFb().equals("25"))
                            datosConexionBaseAplicacion.setPuerto(Constantes.PUERTOFB + "");

                        else if (datosConexionBaseAplicacion.getVersionFb().equals("30"))
                            datosConexionBaseAplicacion.setPuerto(Constantes.PUERTOFB3 + "");


                    } else {
                        if (Constantes.BITACORA_CRITICA)
                            LoggerPrincipal.registrarInfo(SolicitudCrearEmp.class, LoggerPrincipal.TipoLog.ERROR, "No se pudo asignar la versi\u00f3n de la empresa en la base de alicaciones > " + respuestaVersion);

                        errorDeterminarVersion = true;
                    }

                    System.out.println("ERROR DETERMINA VERSION -> " + errorDeterminarVersion);
                    System.out.println("ESTE ES EL NOMBRE DE LA BASE EMPRESAS -> " + nombrebaseDos);
                    /*Siempre y cuando no haya habido errores al determinar la versión de la base de aplicaciones se procede a guardar la versión en la tabla de versiones de la empresa correspondiente */

                    if (!errorDeterminarVersion) {
                        consultaApl = new Consultas(datosConexionBaseAplicacion);
                        consultaApl.abrirConexion();
                        consultaApl.guardaVersionBD(nombrebaseDos, conexionDB2.getVersionFb());
                        consultaApl.cierraConsulta();
                    }

                    datosConexionBaseAplicacion = null;
                }

            } catch (ExceptionDB e) {

                consulta.cierraConsulta();

                if (consultaApl != null) {
                    consultaApl.cierraConsulta();
                    consultaApl = null;
                }
                String string = "0|" + e.getMessage();

                new ManejoArchivos().eliminarArchivoAbsoluta(System.getProperty("user.dir") + File.separator + DICCIONARIO2);

                new FuncionesBaseDatos().eliminaBaseDatos(conexionDB2);

                return string;
            } finally {
                consulta.cierraConsulta();

                if (consultaApl != null) {
                    consultaApl.cierraConsulta();
                    consultaApl = null;
                }

            }

            status = "1|" + nombrebaseDos;

        } catch (ArrayIndexOutOfBoundsException e) {
            try {
                status = new ManejoArchivos().crearArchivo(entradaSalida, DICCIONARIO2);
            } catch (C2kServerException e1) {
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarTraza(SolicitudCrearEmp.class, LoggerPrincipal.TipoLog.ERROR, "Error al recibir el script", e1);
            }
            status = "0|La cadena de petici\u00f3n es incorrecta";
        } catch (ExceptionDB e) {
            // si no se crea la base de datos
            try {
                new FuncionesBaseDatos().eliminaBaseDatos(conexionDB2);
            } catch (ExceptionDB e1) {
                status = "0|" + e1.getMessage();
            }
            status = "0|" + e.getMessage();
        } catch (Exception e) {
            if (Constantes.BITACORA_CRITICA)
                LoggerPrincipal.registrarTraza(SolicitudCrearEmp.class, LoggerPrincipal.TipoLog.ERROR, "Error al crear empresa", e);
            status = "0|" + e.getMessage();
        } finally {
            new ManejoArchivos().eliminarArchivoAbsoluta(System.getProperty("user.dir") + File.separator + DICCIONARIO2);
        }
        return status;
    }

    public String creaBDisql(DatosConexionDB datosConexion, String archivoxml, boolean crearRegistros, boolean cambios)
            throws C2kServerException {

        String alias = CreaNombre.crearConsecutivo(datosConexion.getBase(), datosConexion.getVersionFb());
        System.out.println("aliasDB->" + alias);

        status = alias;
        if (alias == null) {
            status = "La estructura del nombre del archivo Empresa es erronea";
        } else {
            // creo la bd en blanco
            Consultas consultas = null;
            try {
                datosConexion.setBase(alias);
                new FuncionesBaseDatos().generarBase(datosConexion);
                consultas = new Consultas(datosConexion);
                consultas.abrirConexion();

                /*SI SE CREA UNA BASE DE DATOS FIREBIRD 2.5, SE APLICA ESTA CONFIGURACIÓN */
                if (datosConexion.getVersionFb().equals("25")) {
                    consultas.ejecuta("CREATE ROLE C2K;");

                    String sql = "update rdb$database set rdb$character_set_name='ISO8859_1';";

                    consultas.ejecuta(sql);

                    sql = " ALTER CHARACTER SET ISO8859_1 SET DEFAULT COLLATION ES_ES_CI_AI;";

                    consultas.ejecuta(sql);
                }

                // ahora ejecuto el script sobre la nueva bd.
                String inicio = new Date().toString();


                new ComandoIsql().ejecutarScriptJaybird(datosConexion,
                        archivoxml);
                System.out.println(inicio + "--" + "fin " + new Date().toString());
                // crea la tabla y los triggers de cambios

                if (cambios) {

                    ControladorCambios tablaChanges = new ControladorCambios();
                    List<Tabla> listaOriginal = consultas.listaTablasBD();
                    tablaChanges.crearTablaCambios(datosConexion, true, listaOriginal);
                    tablaChanges.crearTriggerCambios(datosConexion, listaOriginal);

                }

                new MetaObjetos().actualizarGeneradoresCrear(datosConexion);

            } catch (ExceptionDB e) {
                if (consultas != null) {
                    consultas.cierraConsulta();
                }

                new FuncionesBaseDatos().eliminaBaseDatos(datosConexion);
                throw e;
            } catch (CrearBDException e) {
                throw e;
            } catch (C2kServerException e) {
                if (consultas != null) {
                    consultas.cierraConsulta();
                }

                new FuncionesBaseDatos().eliminaBaseDatos(datosConexion);
                throw e;
            } catch (Exception e) {
                if (Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarTraza(SolicitudCrearEmp.class, LoggerPrincipal.TipoLog.ERROR, "Error al crear la base de datos >", e);

                if (consultas != null) {
                    consultas.cierraConsulta();
                }

                new FuncionesBaseDatos().eliminaBaseDatos(datosConexion);

                throw new C2kServerException(120,
                        "solicitudCrarEmp", "crearBDisql", e, "No se pudo crear la base 0");
            } finally {
                if (consultas != null) {
                    consultas.cierraConsulta();
                }
            }
        }
        return status;
    }
}

/*
 * Serves one client request on one port: run opens a ServerSocket, accepts one connection and
 * reads one command line ending in \r\n. It sends the first token through the TipoSolicitud switch
 * to a request handler, writes the handler's status line back, then closes everything and hands
 * the port back to ManagerConexion. postConstructor starts a watchdog thread; if no client has
 * arrived once the elapsed minutes exceed timeLife, it connects to the same port itself and sends
 * "cerrar", so the blocked accept returns and the port is released. The two threads share the
 * volatile vivo flag and the hora/min start time that resetHora records when run begins.
 */
package com.c2k.servidor;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.funcionesAdicionales.Adicionales;
import com.c2k.servidor.solicitudes.CadenaSolicitud;
import com.c2k.servidor.solicitudes.SolicitarEliminar;
import com.c2k.servidor.solicitudes.SolicitarObtenerAlias;
import com.c2k.servidor.solicitudes.SolicitudActualizarEmp;
import com.c2k.servidor.solicitudes.SolicitudAliasAplicacion;
import com.c2k.servidor.solicitudes.SolicitudBDDisponible;
import com.c2k.servidor.solicitudes.SolicitudCopiarTabla;
import com.c2k.servidor.solicitudes.SolicitudCrearApl;
import com.c2k.servidor.solicitudes.SolicitudCrearEmp;
import com.c2k.servidor.solicitudes.SolicitudEnviarArchivos;
import com.c2k.servidor.solicitudes.SolicitudExiste;
import com.c2k.servidor.solicitudes.SolicitudFechaHora;
import com.c2k.servidor.solicitudes.SolicitudListaObjetosBD;
import com.c2k.servidor.solicitudes.SolicitudMigracionFirebird;
import com.c2k.servidor.solicitudes.SolicitudRecibirZip;
import com.c2k.servidor.solicitudes.SolicitudRespaldarTodo;
import com.c2k.servidor.solicitudes.SolicitudRespaldos2k;
import com.c2k.servidor.solicitudes.SolicitudRestaurar;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Each instance handles at most one accepted connection; after run ends the ServerSocket is
 * closed, so a new Peticion is needed for the next request on that port.
 */
public class Peticion extends Thread {

    private ServerSocket servidor = null;
    private Socket socketServicio = null;
    /**
     * Text writer with auto-flush over the socket output; every status reply goes out through
     * println on it.
     */
    private PrintWriter Pw = null;
    private BufferedReader Br = null;
    /**
     * Raw socket input; the command line is read from it one byte at a time, and it is also handed
     * to handlers through ESSocket.
     */
    private InputStream iS = null;
    private BufferedOutputStream bos = null;

    /**
     * First whitespace-separated token of the received line; it stays "" when the line has no
     * tokens, which later maps to TipoSolicitud.DEFAULT.
     */
    private String solicitud = "";
    /**
     * Reply text returned by the selected handler; by the convention used here, replies starting
     * with "0|" report an error.
     */
    private String status = "";

    private ESSocket entradaSalida = null;

    /**
     * Start hour and minute, read from a GMT Calendar by resetHora; the hour uses Calendar.HOUR,
     * so it runs from 0 to 11.
     */
    private int hora = 0;
    private int min = 0;
    /**
     * Minutes the port may wait for a client; the watchdog closes it once the elapsed minute
     * difference is greater than this value.
     */
    private final int timeLife = 1;
    /**
     * Read and written by both the watchdog thread and run, hence volatile; false stops the
     * watchdog loop, whether the watchdog itself fired or run has accepted a client.
     */
    volatile boolean vivo = true;
    String CHARSET = "UTF-8";
    private int puerto = 0;

    /**
     * Only stores the port; no socket is opened until run is executed.
     */
    public Peticion(int puerto) {
        //Paso de parametro de Puerto
        this.puerto = puerto;
    }

    /**
     * Starts a background thread that wakes every 30 seconds and compares the current GMT time
     * with the start time kept in hora and min.
     */
    public void postConstructor() {

        new Thread() {
            @Override
            public void run() {
                try {
                    System.out.println("..en post-constructor..");
                    // The loop ends when vivo turns false, either because run accepted a client or
                    // because this thread already sent the close command.
                    while (vivo) {

                        Thread.sleep(30000);
                        // Checked again after the sleep, so a client that arrived during the 30
                        // seconds stops the watchdog before any time check.
                        if (!vivo) {
                            break;
                        }
                        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        int minute = cal.get(Calendar.MINUTE);
                        int hour = cal.get(Calendar.HOUR);

                        // The hour has rolled over since the start, so the elapsed minutes are the
                        // minutes left in the start hour plus the current minute; e.g. start 59,
                        // now 1 gives (60 - 59) + 1 = 2, which is greater than 1, so the port is
                        // closed.
                        if (hour != hora) {
                            int newmin = (min - 60);
                            newmin = newmin * -1;
                            if (newmin + minute > timeLife) {

                                // Cleared before connecting so the loop ends after this single
                                // close attempt.
                                vivo = false;
                                // Connects to its own listening port so the accept in run returns;
                                // run then reads "cerrar", frees the port and returns.
                                try (Socket sock = new Socket("localhost", puerto)) {

                                    // run reads up to the first \r\n, so the token it sees is
                                    // exactly "cerrar"; the line separator that println appends is
                                    // never read.
                                    new PrintWriter(sock.getOutputStream(), true).println("cerrar\r\n");
                                    if (Constantes.BITACORA) {
                                        LoggerPrincipal.registrarInfo(Peticion.class, LoggerPrincipal.TipoLog.INFO, "Cierre de puerto. Tiempo excedido. " + puerto);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    if (Constantes.BITACORA_CRITICA) {
                                        LoggerPrincipal.registrarTraza(Peticion.class, LoggerPrincipal.TipoLog.INFO, "Error al cerrar el puerto: " + puerto, e);
                                    }
                                }
                            }
                        } else {
                            // Same hour: plain minute difference, e.g. start 20, now 22 gives 2 >
                            // 1 and closes the port; at 21 it keeps waiting.
                            if (minute - min > timeLife) {

                                vivo = false;
                                try (Socket sock = new Socket("localhost", puerto)) {

                                    new PrintWriter(sock.getOutputStream(), true).println("cerrar\r\n");
                                    if (Constantes.BITACORA) {
                                        LoggerPrincipal.registrarInfo(Peticion.class, LoggerPrincipal.TipoLog.WARNING, "Cierre de puerto. Tiempo excedido. " + puerto);
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    if (Constantes.BITACORA_CRITICA) {
                                        LoggerPrincipal.registrarTraza(Peticion.class, LoggerPrincipal.TipoLog.WARNING, "Error al cerrar el puerto: " + puerto, e);
                                    }
                                }
                            }
                        }

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (Constantes.BITACORA_CRITICA) {
                        LoggerPrincipal.registrarTraza(Peticion.class, LoggerPrincipal.TipoLog.FATAL, "InterruptedException", e);
                    }
                }
            }
        }.start();
    }

    @Override
    public void run() {

        // An IOException from creating the ServerSocket or from the closes in the inner finally
        // ends up in the outer catch.
        try {
            //INICIALIZA LA HORA DE INICIO DE LA PETICION
            resetHora();
            servidor = new ServerSocket(puerto);

            try {
                System.out.println("Esperando petición en puerto: " + puerto);

                // Blocks until either a real client or the watchdog's self-connection arrives.
                socketServicio = servidor.accept();
                System.out.println("llegó petición");

                /* YA LLEGO LA PETICION, SE DETIENE EL CIERRE POR TIEMPO */
                vivo = false;
                // Both the writer and the reader use UTF-8, while the command line itself is read
                // byte by byte from iS below.
                Pw = new PrintWriter(new OutputStreamWriter(socketServicio.getOutputStream(), CHARSET), true);
                Br = new BufferedReader(new InputStreamReader(socketServicio.getInputStream(), CHARSET));
                iS = socketServicio.getInputStream();
                bos = new BufferedOutputStream(socketServicio.getOutputStream());

                String cadenaRecibida = "";

                /* LECTURA DE CADENA RECIBIDA DE LA PETICION */
                int in;
                // Stops at the first \r\n or at end of stream; each byte is cast straight to a
                // char, so no multi-byte decoding takes place here.
                while ((in = iS.read()) != -1) {

                    cadenaRecibida += (char) in;
                    if (cadenaRecibida.toString().contains("\r\n")) {
                        break;
                    }
                }

                byte[] txt = cadenaRecibida.getBytes(StandardCharsets.ISO_8859_1);
                cadenaRecibida = new String(txt, StandardCharsets.ISO_8859_1);
                // Keeps only the text before the first \r; if the stream ended without one,
                // indexOf returns -1, substring throws, and the catch below logs the failure.
                cadenaRecibida = cadenaRecibida.substring(0, cadenaRecibida.indexOf("\r"));

                /* SEPARAR LA CADENA ENTRANTE POR CAMPOS */
                StringTokenizer tokens = new StringTokenizer(cadenaRecibida);

                // Splits on whitespace only to get the command; the pipe-separated arguments are
                // cut out of the raw line further down.
                int cantidad = tokens.countTokens();
                if (cantidad > 0) {
                    solicitud = tokens.nextToken();
                }

                // The command arrives in lower case from the watchdog and is compared
                // case-sensitively here, unlike the switch below, which upper-cases it.
                if (solicitud.equals("cerrar")) {
                    // Hands the port back to the connection manager; the finally block below still
                    // runs on this return and repeats the release and the closes.
                    ManagerConexion.getSingletonObject().setGetPuertoLibre(puerto);
                    System.out.println("cerrando..");

                    if (Br != null) {
                        Br.close();
                    }

                    if (Pw != null) {
                        Pw.close();
                    }

                    if (iS != null) {
                        iS.close();
                    }

                    if (bos != null) {
                        bos.close();
                    }

                    if (socketServicio != null) {
                        socketServicio.close();
                    }

                    if (servidor != null) {
                        servidor.close();
                    }

                    return;
                }

                // Collects user, password, host and port for the handlers that take a
                // CadenaSolicitud instead of the raw argument string.
                CadenaSolicitud cadenaSol = new CadenaSolicitud();

                String cadena = "";
                if (Constantes.BITACORA) {
                    // The logged line has a fixed marker string removed and its second pipe field
                    // masked by ocultarContrasena.
                    LoggerPrincipal.registrarInfo(Peticion.class, LoggerPrincipal.TipoLog.INFO, ocultarContrasena(cadenaRecibida.replace("SafmJydP", "")));
                }

                String[] campos = null;
                String bd2 = "";

                // Example: "listaemp u|p|h|3050|db" gives cadena "u|p|h|3050|db" (the command and
                // one separator character removed) and campos [u, p, h, 3050, db]; with one field
                // only, user and password stay unset.
                if (cantidad > 1) {
                    cadena = cadenaRecibida.substring(solicitud.length() + 1, cadenaRecibida.length());
                    campos = cadena.split("\\|");
                    if (campos.length > 1) {
                        cadenaSol.setUsuario(campos[0]);
                        cadenaSol.setContrasena(campos[1]);
                    }
                }

                // Bundles the socket streams so that handlers can read or write more than the
                // single reply line, for example file transfers.
                entradaSalida = new ESSocket();
                entradaSalida.setBr(Br);
                entradaSalida.setPw(Pw);
                entradaSalida.setIs(iS);
                entradaSalida.setBos(bos);

                if (Constantes.BITACORA) {
                    LoggerPrincipal.registrarInfo(Peticion.class, LoggerPrincipal.TipoLog.INFO, "Solicitaron *" + solicitud.toUpperCase() + "* en puerto: *" + puerto + "*, ip *" + socketServicio.getRemoteSocketAddress().toString().replace("/", "") + "*");
                }

                boolean omitirEnBitacora = false;
                TipoSolicitud tipoSolicitud;
                // The command is matched in upper case, so "listaemp" and "LISTAEMP" select the
                // same case; unknown or empty commands fall back to DEFAULT.
                try {
                    tipoSolicitud = TipoSolicitud.valueOf(solicitud.toUpperCase());
                } catch (IllegalArgumentException e) {
                    tipoSolicitud = TipoSolicitud.DEFAULT;
                }
                switch (tipoSolicitud) {
                    case REGISTRARBD:
                        status = new SolicitudRestaurar().registrarBase(entradaSalida, cadena);
                        break;
                    case RESPALDARDD:
                        // The backup commands take an optional host in the sixth pipe field;
                        // shorter strings leave the host unset in cadenaSol.
                        if (campos != null && campos.length > 5) {
                            cadenaSol.setHost(campos[5]);
                        }
                        status = new SolicitudRespaldarTodo().respaldarDD(entradaSalida, cadena, cadenaSol);
                        break;
                    case RESPALDAR:
                        if (campos != null && campos.length > 5) {
                            cadenaSol.setHost(campos[5]);
                        }
                        status = new SolicitudRespaldarTodo().respaldar(entradaSalida, cadena, cadenaSol);
                        break;
                    case RESTAURAR:
                        // RESTAURAR and RESTAURAR2 share one handler and differ only in the
                        // integer flag passed, 0 or 1.
                        status = new SolicitudRestaurar().restaurarBasico(entradaSalida, cadena, 0);
                        break;
                    case RESTAURAR2:
                        status = new SolicitudRestaurar().restaurarBasico(entradaSalida, cadena, 1);
                        break;
                    case OBTENER:
                        status = new SolicitarObtenerAlias().solicitarAlias(entradaSalida, cadena);
                        break;
                    case RESPALDARAMAZON:
                        status = new SolicitudRespaldos2k().respaldarManual(cadena, entradaSalida);
                        break;
                    case ENVIAR:
                        status = new SolicitudEnviarArchivos().enviar(cadena, entradaSalida);
                        break;
                    case EXISTE:
                        status = new SolicitudExiste().existebd(cadena);
                        break;
                    case EXISTEVERSION:
                        status = new SolicitudExiste().existeBdVersion(cadena);
                        break;
                    case PUERTOBD:
                        status = new SolicitudExiste().obtenerPuertoBd(cadena);
                        break;
                    case GUARDAVERSIONFB:
                        status = new SolicitudExiste().guardarVersionBd(cadena);
                        break;
                    case RESPALDARS3AUTOMATICO:
                        status = new SolicitudRespaldos2k().respaldarAutomaticoS3(cadena, entradaSalida);
                        break;
                    case DESCARGARAMAZON:
                        status = new SolicitudRespaldos2k().descargarRespaldos2k(cadena, entradaSalida);
                        break;
                    case COPIARTABLA:
                        status = new SolicitudCopiarTabla().copiarTabla(cadena);
                        break;
                    case DISPONIBLE:
                        status = new SolicitudBDDisponible().usuariosConectadosBD(cadena);
                        break;
                    case LISTARAMAZON:
                        status = new SolicitudRespaldos2k().listarRespaldos2k(cadena, entradaSalida);
                        break;
                    case RECIBIRZIP:
                        status = new SolicitudRecibirZip().reicibirZip(entradaSalida, cadena);
                        break;
                    case VALIDADATOSR2:
                        status = new SolicitudRespaldarTodo().validaInfoRespaldos(cadena, entradaSalida);
                        break;
                    case BORRARAMAZON:
                        status = new SolicitudRespaldos2k().borrarRespaldosS3(cadena, entradaSalida);
                        break;
                    case DESCARGARRESPALDODD:
                        status = new SolicitudRespaldos2k().descargarRespaldoDD(cadena, entradaSalida);
                        break;
                    case LISTAALIASAPL:
                        status = new SolicitudAliasAplicacion().listarAliasApl();
                        break;
                    case PUEDEESCRIBIR:
                        status = new SolicitudRespaldarTodo().puedeEscribir(cadena);
                        break;
                    case ACTUALIZARAPL:
                        // ACTUALIZARAPL and ACTUALIZAREMP share actualizarBDEmp and differ only in
                        // the type letter, "A" or "E".
                        status = new SolicitudActualizarEmp().actualizarBDEmp(entradaSalida, cadena, "A");
                        break;
                    case ACTUALIZAVERSIONEMP:
                        status = new SolicitudActualizarEmp().actualizarVersionFbBd(cadena);
                        break;
                    case ACTUALIZAREMP:
                        status = new SolicitudActualizarEmp().actualizarBDEmp(entradaSalida, cadena, "E");
                        break;
                    case TEST:
                        status = "ok";
                        System.out.println("Test de conexión.");
                        break;
                    case VERSION:
                        // Replies with a fixed identification text without calling any handler.
                        status = "Control 2000 - Servidor de Datos - Version: 3.4.0.0 - N.C. 231020";
                        break;
                    case UPDB:
                        System.out.println(cadena);
                        status = new Adicionales().upBd(cadena, entradaSalida);
                        break;
                    case BORRARLOCAL:
                        status = new SolicitudRespaldos2k().borrarRespaldosLocal(cadena, entradaSalida);
                        break;
                    case CONSULTASALDOS:
                        // These balance and download commands pass true and null as the extra
                        // arguments to their SolicitudRespaldos2k methods.
                        status = new SolicitudRespaldos2k().consultar(cadena, true, null);
                        break;
                    case PUEDEDESCARGARDD:
                        status = new SolicitudRespaldos2k().puedeDescargarArchivosS3(cadena, true, null);
                        break;
                    case REGISTRADD:
                        status = new SolicitudRespaldos2k().descuentaDescargaS3(cadena, true, null);
                        break;
                    case ACTUALIZADD:
                        status = new SolicitudRespaldos2k().actualizaSaldoS3(cadena, true, null);
                        break;
                    case LISTAREPOSITORIOS:
                        status = new SolicitudRespaldos2k().listarRepositorios(cadena);
                        break;
                    case RESPALDAREST:
                        status = new SolicitudRespaldarTodo().respaldaRestauraBD(entradaSalida, cadena);
                        break;
                    case ELIMINAYRESP:
                        // ELIMINAYRESP and ELIMINARAPL both call eliminaBaseDatos with true, while
                        // ELIMINAREMP below passes false.
                        status = new SolicitarEliminar().eliminaBaseDatos(cadena, true);
                        break;
                    case FECHAHORA:
                        status = new SolicitudFechaHora().fechaHora();
                        break;
                    case TESTCREADIRECTORIO:
                        System.out.println(cadena);
                        status = new SolicitudRespaldarTodo().creaDir(cadena);
                        break;
                    case ENVIARZIP:
                        status = new SolicitudEnviarArchivos().enviarZip(cadena, entradaSalida);
                        break;
                    case ELIMINARAPL:
                        status = new SolicitarEliminar().eliminaBaseDatos(cadena, true);
                        break;
                    case ELIMINAREMP:
                        status = new SolicitarEliminar().eliminaBaseDatos(cadena, false);
                        break;
                    case LISTAAPL:
                        status = new SolicitudListaObjetosBD().listarObjetosBDApl(cadena);
                        // Successful listings, those not starting with "0", are kept out of the
                        // log at the send step; error replies are still logged.
                        if (!status.startsWith("0")) {
                            omitirEnBitacora = true;
                        }
                        break;
                    case LISTAEMP:
                        // Needs at least five fields, user|password|host|port|database; otherwise
                        // the error reply is written at once and the exception jumps to the catch,
                        // so the normal send step is skipped.
                        if (campos == null || campos.length < 5) {
                            status = "0|La cadena enviada es incorrecta";
                            Pw.println(status);
                            throw new C2kServerException(61, "CadenaSolicitud", "analizaSolicitud", new ArrayIndexOutOfBoundsException(), "La cadena enviada es incorrecta");

                        }
                        // With the example fields [u, p, h, 3050, db], host is "h", port is "3050"
                        // and the database name bd2 is "db".
                        cadenaSol.setHost(campos[2]);
                        cadenaSol.setPuerto(campos[3]);

                        bd2 = campos[4];

                        status = new SolicitudListaObjetosBD().listarObjetosBDEmp(cadenaSol, bd2);

                        if (!status.startsWith("0")) {
                            omitirEnBitacora = true;
                        }
                        break;
                    case LISTAPRC:
                        if (campos == null || campos.length < 5) {
                            status = "0|La cadena enviada es incorrecta";
                            Pw.println(status);
                            throw new C2kServerException(61, "CadenaSolicitud", "analizaSolicitud", new ArrayIndexOutOfBoundsException(), "La cadena enviada es incorrecta");

                        }
                        // The procedure, table and view listings also need five fields but set
                        // only the host; the port in campos[3] is not copied to cadenaSol.
                        bd2 = campos[4];
                        cadenaSol.setHost(campos[2]);
                        status = new SolicitudListaObjetosBD().listarProcedimientos(cadenaSol, bd2);

                        if (!status.startsWith("0")) {
                            omitirEnBitacora = true;
                        }
                        break;
                    case LISTARS3:
                        status = new SolicitudRespaldos2k().listContentS3(cadena, entradaSalida);
                        break;
                    case LISTATBL:
                        if (campos == null || campos.length < 5) {
                            status = "0|La cadena enviada es incorrecta";
                            Pw.println(status);
                            throw new C2kServerException(61, "CadenaSolicitud", "analizaSolicitud", new ArrayIndexOutOfBoundsException(), "La cadena enviada es incorrecta");
                        }

                        bd2 = campos[4];
                        cadenaSol.setHost(campos[2]);
                        status = new SolicitudListaObjetosBD().listarTablas(cadenaSol, bd2);

                        if (!status.startsWith("0")) {
                            omitirEnBitacora = true;
                        }
                        break;
                    case LISTAVST:
                        if (campos == null || campos.length < 5) {
                            status = "0|La cadena enviada es incorrecta";
                            Pw.println(status);
                            throw new C2kServerException(61, "CadenaSolicitud", "analizaSolicitud", new ArrayIndexOutOfBoundsException(), "La cadena enviada es incorrecta");
                        }

                        bd2 = campos[4];
                        cadenaSol.setHost(campos[2]);

                        status = new SolicitudListaObjetosBD().listarVistas(cadenaSol, bd2);
                        if (!status.startsWith("0")) {
                            omitirEnBitacora = true;
                        }
                        break;
                    case RESTAURARFDB:
                        status = new SolicitudRestaurar().restaurarEmpresa(entradaSalida, cadena);
                        break;
                    case CREARAPL:
                        status = new SolicitudCrearApl().crearBDAplisql(entradaSalida, cadena);
                        break;
                    case CREAREMP:
                        status = new SolicitudCrearEmp().crearBDEmpi(cadena, entradaSalida);
                        break;
                    case CREARAPLR2:
                        status = new SolicitudCrearApl().crearBDR2(entradaSalida, cadena);
                        break;
                    case DESCARGARRESPALDO:
                        status = new SolicitudRespaldos2k().descargarRespaldosFB(cadena, entradaSalida);
                        break;
                    case OBTENERPUERTO:
                        status = new SolicitudMigracionFirebird().obtenerPuertoFB(cadena);
                        break;
                    // Reached when valueOf failed above; answers with an error reply instead of
                    // leaving status empty.
                    case DEFAULT:
                        status = "0|La operación no existe";
                        break;
                    default:
                        break;

                }

                /* SE ENVIA LA RESPUESTA A LA PETICION SEGUN EL TIPO DE OPERACIÓN */
                if (!status.isEmpty()) {
                    // The log entry is skipped only for successful list replies; the status line
                    // is always written to the client.
                    if (!omitirEnBitacora) {
                        if (Constantes.BITACORA) {
                            LoggerPrincipal.registrarInfo(Peticion.class, LoggerPrincipal.TipoLog.INFO, "Enviando al Cliente -> " + status);
                        }
                    }

                    Pw.println(status);
                } else {
                    if(Constantes.BITACORA_CRITICA) {
                        LoggerPrincipal.registrarInfo(Peticion.class, LoggerPrincipal.TipoLog.INFO, "Hubo un error en la petición:" + ocultarContrasena(cadenaRecibida.replace("SafmJydP", "")));
                    }
                    // An empty handler result still gets a reply: a bare "0|", the error prefix
                    // with no message.
                    Pw.println("0|");
                }

                // Keeps the connection open for 1.4 seconds after the reply is written, before the
                // finally block closes the socket.
                sleep(1400);

            } catch (Exception ex) {
                // Catches every failure from reading, parsing or handling, including the
                // C2kServerException thrown after invalid list strings; only the log records it.
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(Peticion.class, LoggerPrincipal.TipoLog.FATAL, "Ocurrió un error en el transcurso de la petición >" + solicitud, ex);
                }
            } finally {

                // Runs on every exit from the inner try, so the port goes back to ManagerConexion
                // after success, error or the "cerrar" return.
                ManagerConexion.getSingletonObject().setGetPuertoLibre(puerto);
                if (Br != null) {
                    Br.close();
                    Br = null;
                }

                if (Pw != null) {
                    Pw.close();
                    Pw = null;
                }

                if (iS != null) {
                    iS.close();
                    iS = null;
                }

                if (bos != null) {
                    bos.close();
                    bos = null;
                }

                if (socketServicio != null) {
                    socketServicio.close();
                    socketServicio = null;
                }

                if (servidor != null) {
                    servidor.close();
                    servidor = null;
                }

                // Clearing the request state and nulling the closed streams leaves nothing from
                // this request on the object.
                status = null;
                solicitud = null;
                entradaSalida = null;

                if (Constantes.BITACORA) {
                    System.out.println("A.TOTAL ->\t" + Runtime.getRuntime().totalMemory());
                    System.out.println("A.LIBRE ->\t" + Runtime.getRuntime().freeMemory());
                }

                // Memory usage is printed before and after the explicit collection when BITACORA
                // is on.
                System.gc();
                Runtime.getRuntime().gc();

                if (Constantes.BITACORA) {
                    System.out.println("D.LIBERADA ->\t" + Runtime.getRuntime().freeMemory());
                }
                if (Constantes.BITACORA) {
                    LoggerPrincipal.registrarInfo(Peticion.class, LoggerPrincipal.TipoLog.INFO, "Terminó solicitud de -> " + puerto);
                }

            }

        } catch (IOException ex) {
            // Reached mainly when the ServerSocket can't be opened, for example when the port is
            // in use, or when a close in the finally fails.
            if (Constantes.BITACORA_CRITICA) {
                LoggerPrincipal.registrarTraza(Peticion.class, LoggerPrincipal.TipoLog.FATAL, "com.c2k.servidor.Peticion.run(), ", ex);
            }
        }
    }

    /* OCULTA LA CONTRASEÑA (SEGUNDO CAMPO) ANTES DE ESCRIBIR EN BITACORA */
    private static String ocultarContrasena(String texto) {
        // The -1 limit keeps trailing empty fields, so joining restores the same number of
        // separators; e.g. "listaemp u|p|h|" becomes "listaemp u|****|h|", and text without a pipe
        // is returned unchanged.
        String[] partes = texto.split("\\|", -1);
        if (partes.length > 1) {
            partes[1] = "****";
        }
        return String.join("|", partes);
    }

    /**
     * Records the current GMT hour (0 to 11) and minute as the start point that the watchdog
     * measures from.
     */
    public void resetHora() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        setHora(cal.get(Calendar.HOUR));
        setMin(cal.get(Calendar.MINUTE));
    }

    /**
     * The accessors are synchronized on this instance and give another thread access to the start
     * time.
     */
    public synchronized int getHora() {
        return hora;
    }

    public synchronized void setHora(int hora) {
        this.hora = hora;
    }

    public synchronized int getMin() {
        return min;
    }

    public synchronized void setMin(int min) {
        this.min = min;
    }

}

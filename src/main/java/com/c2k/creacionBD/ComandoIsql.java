/*
 * Loads a SQL schema script into a Firebird database, either by calling the server's isql/fsql
 * command-line tools through the shell or by running the script statement by statement over a JDBC
 * connection. The JDBC path runs in a fixed order. agregaComentarioInsert copies the script and
 * adds a title before the first INSERT. barrerScript records which section titles exist and
 * assigns a temp file to each. splitScript cuts the copy into those files, and cleanComentScript
 * strips comments into a final .sql per section, which is then run as a batch or one statement at
 * a time. The static patrones and delims and the flag list passed between these calls share one
 * section index, and the static timing fields are shared by all methods.
 */
package com.c2k.creacionBD;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.archivos.ManejoArchivos;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.ConexionJDBC;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.herramientas.Herramientas;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances only hold the bin folder resolved by the last shell-based call; every JDBC step is
 * static except barrerScript, so ejecutarScriptJaybird needs an instance.
 */
public class ComandoIsql {

    /**
     * Millisecond timestamps shared by all methods; ejecutarScriptJaybird sets TInicio once, so
     * elapsed times printed by ejecutaScript and executeMultipleInserts count from the start of
     * the whole run, not from the start of each section.
     */
    private static long TFin;
    private static long TInicio;
    /**
     * Last elapsed time computed by the static methods; the shell-based methods use a local
     * variable of the same name instead.
     */
    private static long tiempo;
    /**
     * Firebird bin folder, rebuilt on every shell-based call from the configured firebird path.
     */
    private String carpetabin = "";
    // Delimitador de sentencias para cada seccion del script, en el mismo orden que patrones
    static List<String> delims = Arrays.asList(";", ";", ";", "^", ";", ";", ";", ";", ";", ";", ";", "^",
            "^", ";");
    /**
     * Title pattern per section, filled by barrerScript: indexes 0 to 13 match section titles (3
     * and 12 are the same Stored Procedures title, told apart by order of appearance), and 14
     * holds a sentinel that only a line reading exactly NULLNULLNULL matches, so the last section
     * normally runs to end of file.
     */
    static List<Pattern> patrones = new ArrayList<>();

    public ComandoIsql() {
    }

    /**
     * Runs chown -R through the console helper, giving user and group firebird ownership of
     * dirBase and everything beneath it.
     */
    public void cambiarPropietarioDirLinux(String dirBase) throws C2kServerException {
        String comando = "chown firebird:firebird -R " + dirBase;
        System.out.println(">>" + comando);
        Herramientas.ejecutarConsola(comando);
    }


    /**
     * Runs a whole script through the command-line client; the database is addressed as a file
     * built from rutaDatos, the base name and .FDB, and the script text is read as ISO8859_1.
     */
    public void ejecutarScriptPorFSQL(DatosConexionDB conexionbd, String rutaScript) throws C2kServerException {
        String separador = File.separator;
        System.out.println("rutaScript: " + rutaScript);
        // Properties are loaded lazily, the first time a firebird path is needed.
        if (ArchivoProperties.getRutafirebird() == null) {
            ArchivoProperties.cargarIniProperties();
        }
        carpetabin = ArchivoProperties.getRutafirebird();
        // The configured path points at aliases.conf; swapping that name for bin gives the tools
        // folder, e.g. /opt/firebird/aliases.conf becomes /opt/firebird/bin.
        carpetabin = carpetabin.replace("aliases.conf", "bin");
        System.out.println("CarpetaBin: " + carpetabin);

        String comando = "cmd /c \"";
        String so = System.getProperty("os.name");
        System.out.println(so + " " + System.getProperty("os.arch") + " " + System.getProperty("os.version"));
        // Windows runs fsql through cmd /c with a quoted path; other systems call isql from the
        // bin folder directly, and that branch recomputes the same folder.
        if (so.toLowerCase().contains("windows")) {
            comando = "cmd /c \"" + carpetabin + "\\fsql\"";
        } else {
            carpetabin = ArchivoProperties.getRutafirebird();
            carpetabin = carpetabin.replace("aliases.conf", "bin");
            comando = carpetabin + "/isql";
        }

        String rutaBD = ArchivoProperties.getRutaDatos() + separador + conexionbd.getBase() + ".FDB";
        // Resulting command: <tool> <db>.FDB -u <user> -p <password> -ch ISO8859_1 -b -i <script>,
        // where -b makes the tool stop at the first failing statement.
        comando += " " + rutaBD + " -u " + conexionbd.getUsuario() + " -p " + conexionbd.getPasswd() + " -ch ISO8859_1 -b -i " + rutaScript;

        // Echoes the command with the password replaced by ****; the replace looks for the exact
        // substring ' -p <password>'.
        System.out.println(">>" + comando.replace(" -p " + conexionbd.getPasswd(), " -p ****"));
        TInicio = System.currentTimeMillis();
        Herramientas.ejecutarConsola(comando);
        TFin = System.currentTimeMillis();
        // The local tiempo hides the static field; integer division prints whole minutes, so a 90
        // s run shows 1m.
        long tiempo = TFin - TInicio;
        System.out.println("fin comando: " + tiempo / 60000 + "m");
    }


    /**
     * Runs an arbitrary Firebird tool: comand is appended after the bin folder and a separator,
     * then the credentials are added, so comand must start with the tool name and carry its own
     * arguments.
     */
    public void executeCommand(DatosConexionDB conexionbd, String comand) throws C2kServerException {
        String sp = File.separator;
        System.out.println("rutaScript: " + comand);
        if (ArchivoProperties.getRutafirebird() == null) {
            ArchivoProperties.cargarIniProperties();
        }
        carpetabin = ArchivoProperties.getRutafirebird();
        carpetabin = carpetabin.replace("aliases.conf", "bin");
        System.out.println("CarpetaBinFB: " + carpetabin);
        String comando = "cmd /c \"";
        String so = System.getProperty("os.name").toLowerCase();
        System.out.println(so + " " + System.getProperty("os.arch") + " " + System.getProperty("os.version"));
        // Unlike the other shell-based methods, this one detects Windows by the substring win in
        // the lowercased OS name.
        if (so.contains("win")) {
            comando = "cmd /c \"" + carpetabin + sp;
        } else {
            carpetabin = ArchivoProperties.getRutafirebird();
            carpetabin = carpetabin.replace("aliases.conf", "bin");
            comando = carpetabin + sp;
        }

        // Example on Linux: comand 'gbak -b db.fdb out.fbk' yields <bin>/gbak -b db.fdb out.fbk -u
        // <user> -p <password>.
        comando += comand + " -u " + conexionbd.getUsuario() + " -p " + conexionbd.getPasswd();

        System.out.println(">>" + comando.replace(" -p " + conexionbd.getPasswd(), " -p ****"));
        Herramientas.ejecutarConsola(comando);
    }

    /**
     * Runs a script through isql, passing the base name as given rather than a .FDB file path.
     */
    public void ejecutarScript(DatosConexionDB conexionbd, String rutaScrip) throws C2kServerException {
        if (ArchivoProperties.getRutafirebird() == null) {
            ArchivoProperties.cargarIniProperties();
        }
        carpetabin = ArchivoProperties.getRutafirebird();
        carpetabin = carpetabin.replace("aliases.conf", "bin");
        System.out.println(carpetabin);

        String comando = "cmd /c \"";
        String so = System.getProperty("os.name");
        System.out.println(so + " " + System.getProperty("os.arch") + " " + System.getProperty("os.version"));
        if (so.toLowerCase().contains("windows")) {
            comando = "cmd /c \"" + carpetabin + "\\isql\"";
        } else {
            carpetabin = ArchivoProperties.getRutafirebird();
            carpetabin = carpetabin.replace("aliases.conf", "bin");
            comando = carpetabin + "/isql";
        }

        // Argument order is -u, -p, base, -ch, -i script; unlike ejecutarScriptPorFSQL there is no
        // -b here.
        comando += " -u " + conexionbd.getUsuario() + " -p " + conexionbd.getPasswd() + " " + conexionbd.getBase() + " -ch ISO8859_1  -i " + rutaScrip;

        System.out.println(">>" + comando.replace(" -p " + conexionbd.getPasswd(), " -p ****"));
        TInicio = System.currentTimeMillis();
        Herramientas.ejecutarConsola(comando);

        TFin = System.currentTimeMillis();
        long tiempo = TFin - TInicio;
        // Elapsed time is printed in milliseconds here, not in minutes.
        System.out.println("fin comando: " + tiempo);
    }

    /**
     * Manual entry point: connects to a local database with fixed settings and runs one CREATE OR
     * ALTER USER statement through Consultas; any failure is only printed.
     */
    public static void main(String[] args) {
        DatosConexionDB datosConexion = new DatosConexionDB();
        datosConexion.setUsuario("SYSDBA");
        datosConexion.setPuerto("3050");
        datosConexion.setBase("RESPALDOS2000");
        datosConexion.setPasswd("masterkey");
        datosConexion.setHost("localhost");
        datosConexion.setMotor("firebird");
        ConexionJDBC con = new ConexionJDBC(datosConexion);
        try {
            con.setConnection();
        } catch (ExceptionDB exception) {
            exception.printStackTrace();
        }
        Consultas consultas = new Consultas(datosConexion);
        try {
            consultas.ejecuta("CREATE OR ALTER USER C2KUSR PASSWORD 'CHANGE_ME';");
        } catch (ExceptionDB exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Runs a script over JDBC, section by section. The flag list has one entry per pattern. Entry
     * 14 starts at 1, so splitScript always finds a next pattern after the last real section.
     * Arrays.asList gives a fixed-size list that still allows the set calls made by barrerScript.
     */
    public void ejecutarScriptJaybird(DatosConexionDB datosConexion, String rutaScript) throws C2kServerException {
        List<Integer> banderas = Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
        List<String> paths = new ArrayList<>();
        ConexionJDBC con = new ConexionJDBC(datosConexion);
        // The connection is opened before the try, so if setConnection fails nothing needs
        // closing.
        con.setConnection();
        try {
            Runtime garbage = Runtime.getRuntime();
            Date date = new Date();
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");
            System.out.println("Hora Inicio: " + hourFormat.format(date));

            TInicio = System.currentTimeMillis();

            // The order matters: barrerScript scans the copy that has the Inserts title, and
            // splitScript needs the paths and flags that barrerScript produces.
            rutaScript = agregaComentarioInsert(rutaScript);
            paths = barrerScript(rutaScript, banderas);
            splitScript(rutaScript, paths, banderas);

            // Each section's _tmp file is cleaned into a sibling .sql file; the executors below
            // read those files, not the _tmp ones.
            for (String nameFile : paths) {
                System.out.println("clean script: " + nameFile);
                cleanComentScript(nameFile);
                garbage.gc();
            }

            System.out.println("***");

            // j walks paths while i walks section indexes. Paths were added in order of appearance
            // in the script, so this pairing only lines up when sections appear in index order.
            // Only indexes 0 to 13 are visited because delims has 14 entries, so the sentinel flag
            // 14 is never executed.
            int j = 0;
            for (int i = 0; i < delims.size(); i++) {
                if (banderas.get(i) == 1) {
                    // Domains, generators, tables, views, inserts, primary keys, foreign keys,
                    // indices and descriptions go to the batched transactional executor;
                    // exceptions, both procedure sections, unique constraints and triggers run one
                    // statement at a time with autocommit.
                    if (paths.get(j).endsWith("domin_tmp.sql") || paths.get(j).endsWith("generat_tmp.sql") || paths.get(j).endsWith("tables_tmp.sql")
                            || paths.get(j).endsWith("views_tmp.sql") || paths.get(j).endsWith("inserts_tmp.sql") || paths.get(j).endsWith("pekas_tmp.sql") || paths.get(j).endsWith("fokas_tmp.sql") || paths.get(j).endsWith("indices_tmp.sql") || paths.get(j).endsWith("descript_tmp.sql")) {
                        System.out.println("execute multiple: " + paths.get(j).replace("_tmp.sql", ".sql"));
                        executeMultipleInserts(paths.get(j).replace("_tmp.sql", ".sql"), delims.get(i), con);
                        garbage.gc();
                        j++;
                    } else {
                        System.out.println("execute: " + paths.get(j).replace("_tmp.sql", ".sql"));
                        ejecutaScript(paths.get(j).replace("_tmp.sql", ".sql"), delims.get(i), con);
                        garbage.gc();
                        j++;
                    }
                } else
                    System.out.println("\nNo hay " + patrones.get(i) + "\n");
            }

            TFin = System.currentTimeMillis();
            tiempo = TFin - TInicio;
            System.out.println("fin comando: " + tiempo / 60000.0f);

            // Removes the whole timestamped temp folder, which is the parent of the first section
            // file.
            deleteDir(paths.get(0));

            date = new Date();
            hourFormat = new SimpleDateFormat("HH:mm:ss");
            System.out.println("Hora Fin: " + hourFormat.format(date));
        } finally {
            try {
                // Closes the connection on every exit, including after an executor has already
                // closed it because of a failure.
                con.getConn().close();
            } catch (SQLException ex1) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(ComandoIsql.class, LoggerPrincipal.TipoLog.ERROR, "Error al cerrar la conexión con la BD: " + con.getBase(), ex1);
                }
            }
        }
    }

    /**
     * Executes a cleaned section file one statement at a time with autocommit, so each statement
     * commits on its own and earlier ones stay in place if a later one fails. Lines are trimmed
     * and joined with spaces until a line containing the delimiter ends the statement; text after
     * the last delimiter is not executed.
     */
    public static void ejecutaScript(String path, String delimitador, ConexionJDBC con) throws C2kServerException {
        String sql = "";
        try (Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "Cp1258"));
             BufferedReader br = new BufferedReader(reader);
             Statement stmt = con.getConn().createStatement()
        ) {
            // Autocommit is switched back on because executeMultipleInserts leaves it off on this
            // same shared connection.
            con.getConn().setAutoCommit(true);
            String subsql = br.readLine();
            while (subsql != null) {
                if (!subsql.contains(delimitador)) {
                    subsql = subsql.trim();
                    sql += " " + subsql;
                } else {
                    subsql = subsql.trim();
                    sql += " " + subsql;

                    // With the ^ delimiter, procedure and trigger bodies keep their inner
                    // semicolons and run as one statement, and every ^ is removed first. Example:
                    // the lines 'CREATE PROCEDURE P AS', 'BEGIN', 'x = 1;' and 'END^' become '
                    // CREATE PROCEDURE P AS BEGIN x = 1; END'.
                    if (sql.contains("^")) {
                        sql = sql.replace("^", "");
                    }
                    stmt.execute(sql);
                    sql = "";
                }
                subsql = br.readLine();
            }
            System.out.print("______________________________________________________________ ");

        } catch (SQLException sqlException) {
            TFin = System.currentTimeMillis();
            tiempo = TFin - TInicio;
            // Integer division prints whole minutes here, while the finally block prints
            // fractional minutes.
            System.out.println("fin comando: " + tiempo / 60000);
            try {
                con.getConn().close();
                System.out.println("Se cerró la conexión: " + con.getConn().isClosed());
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(ComandoIsql.class, LoggerPrincipal.TipoLog.ERROR, "Error al ejecutar: " + sql, sqlException);
                }
                throw new C2kServerException("ComandoIsql", "ejecutaScript", sqlException, "Error al ejecutar:" + sql);
            } catch (SQLException ex1) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(ComandoIsql.class, LoggerPrincipal.TipoLog.ERROR, "Error al cerrar la conexión con la BD: " + con.getBase(), ex1);
                }
            }
        } catch (FileNotFoundException ex) {
            throw new C2kServerException("ComandoIsql", "ejecutaScript", ex, "No se encontró el archivo");
        } catch (IOException e) {
            throw new C2kServerException(42, "ComandoIsql",
                    "ejecutaScript", e, "Ocurrió un error al intentar leer o escribir archivo " + path);
        } finally {
            // Elapsed minutes since TInicio, printed on every exit, e.g. 90000 ms prints 1.5.
            TFin = System.currentTimeMillis();
            tiempo = TFin - TInicio;
            System.out.println("fin comando: " + tiempo / 60000.0f);
        }
    }


    /**
     * Runs a cleaned section file as JDBC batches inside one transaction. Autocommit is off, each
     * statement is queued when its delimiter line is reached, and nothing is committed until the
     * whole file has run. Unlike ejecutaScript it does not strip ^, which fits the ;-delimited
     * sections sent here.
     */
    public static void executeMultipleInserts(String path, String delimitador, ConexionJDBC con) throws C2kServerException {
        String sql = "";
        try (Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "Cp1258"));
             BufferedReader br = new BufferedReader(reader);
             Statement stmt = con.getConn().createStatement()
        ) {
            List<String> inserts = new ArrayList<>();
            con.getConn().setAutoCommit(false);
            String subsql = br.readLine();
            int contador = 0;
            while (subsql != null) {
                if (!subsql.contains(delimitador)) {
                    subsql = subsql.trim();
                    sql += " " + subsql;
                } else {
                    subsql = subsql.trim();
                    sql += " " + subsql;
                    // Example: 2500 statements send batches at 1000 and 2000, the executeBatch
                    // after the loop sends the last 500, and one commit then covers all 2500.
                    stmt.addBatch(sql);
                    contador++;
                    sql = "";
                    // Se envia el lote cada 1000 sentencias
                    if (contador == 1000) {
                        stmt.executeBatch();
                        contador = 0;
                    }
                }
                subsql = br.readLine();
            }
            stmt.executeBatch();
            con.getConn().commit();
            System.out.print("______________________________________________________________ ");
        } catch (BatchUpdateException batchException) {
            System.err.println("SQLException: " + batchException.getMessage());
            System.err.println("SQLState:  " + batchException.getSQLState());
            System.err.println("Message:  " + batchException.getMessage());
            System.err.println("Vendor:  " + batchException.getErrorCode());
            System.err.print("Update counts:  ");
            int[] updateCounts = batchException.getUpdateCounts();
            for (int i = 0; i < updateCounts.length; i++) {
                System.err.print(updateCounts[i] + "   ");
            }
            try {
                con.getConn().rollback();
            } catch (SQLException ex1) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(ComandoIsql.class, LoggerPrincipal.TipoLog.ERROR, "Error al deshacer la transaccion en la BD: " + con.getBase(), ex1);
                }
            }
            throw new C2kServerException("ComandoIsql", "executeMultipleInserts", batchException, "Error al ejecutar lote de " + path);
        } catch (SQLException sqlException) {
            TFin = System.currentTimeMillis();
            tiempo = TFin - TInicio;
            System.out.println("fin comando: " + tiempo / 60000.0f);
            try {
                con.getConn().close();
                System.out.println("se cerró la conexion: " + con.getConn().isClosed());
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(ComandoIsql.class, LoggerPrincipal.TipoLog.ERROR, "Error al ejecutar: " + sql, sqlException);
                }
                throw new C2kServerException("ComandoIsql", "executeMultipleInserts", sqlException, "Error al ejecutar:" + sql);
            } catch (SQLException ex1) {
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(ComandoIsql.class, LoggerPrincipal.TipoLog.ERROR, "Error al cerrar la conexion con la BD: " + con.getBase(), ex1);
                }
            }
        } catch (FileNotFoundException ex) {
            throw new C2kServerException("ComandoIsql", "executeMultipleInserts", ex, "No se encontro el archivo");
        } catch (IOException e) {
            throw new C2kServerException(42, "ComandoIsql",
                    "executeMultipleInserts", e, "Ocurrio un error al intentar leer o escribir archivo " + path);
        } finally {
            TFin = System.currentTimeMillis();
            tiempo = TFin - TInicio;
            System.out.println("fin comando: " + tiempo / 60000.0f);
        }
    }

    /**
     * Deletes the directory that holds path by dropping the path's last element. split takes a
     * regex, so on Windows the backslash separator is escaped. Example:
     * /home/u/temporal/123/domin_tmp.sql is rebuilt as /home/u/temporal/123/, and the substring
     * then drops the trailing separator.
     */
    private static void deleteDir(String path) {
        String separador = System.getProperty("file.separator");
        String os = System.getProperty("os.name");
        String[] lst;
        if (os.toLowerCase().contains("windows"))
            lst = path.split("\\" + separador);
        else
            lst = path.split(separador);
        path = "";
        // Se reconstruye la ruta sin el ultimo elemento para obtener el directorio padre
        for (int i = 0; i < lst.length - 1; i++) {
            path += lst[i] + separador;
        }
        path = path.substring(0, path.length() - 1);
        ManejoArchivos mein = new ManejoArchivos();
        mein.eliminarDirectorio(path);
    }

    /**
     * Copies a section's _tmp file to the same name without _tmp (e.g. tables_tmp.sql to
     * tables.sql), line by line with CRLF endings, removing comments and client-only commands. The
     * rules are tried in order, and only the first one that matches applies.
     */
    public static void cleanComentScript(String rutaScript) throws C2kServerException {
        Pattern patron = Pattern.compile("\\/\\*.*\\*\\/");
        Pattern patron2 = Pattern.compile(".*\\/\\*.*\\*\\/.*");
        Pattern patron3 = Pattern.compile(".*--.*");
        File file = new File(rutaScript.replace("_tmp.sql", ".sql"));
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(rutaScript),
                "Cp1258"));
             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                     new FileOutputStream(rutaScript.replace("_tmp.sql", ".sql")), "Cp1258"));
             BufferedReader br = new BufferedReader(reader);
             BufferedWriter bw = new BufferedWriter(writer)

        ) {
            String linea = br.readLine();
            while (linea != null) {
                Matcher match = patron.matcher(linea);
                Matcher match2 = patron2.matcher(linea);
                Matcher match3 = patron3.matcher(linea);
                if (match3.matches()) {
                    String cadenaOut = linea.replaceAll("--.*", "") + "\r\n";
                    bw.write(cadenaOut);
                } else if (match.matches()) {
                    bw.write("");
                } else if (match2.matches()) {
                    match2.find();
                    String cadenaOut = linea.replaceAll("\\/\\*[^/]*\\*\\/", "") + "\r\n";
                    bw.write(cadenaOut);
                } else if (!linea.contains("SET TERM") && !linea.contains("COMMIT WORK")
                        && !linea.contains("SET SQL DIALECT")) {
                    bw.write(linea + "\r\n");
                } else {
                    linea = linea.replaceAll(".*SET TERM.*|.*COMMIT WORK.*|.*SET SQL DIALECT.*", "");
                    bw.write(linea + "\r\n");
                }
                linea = br.readLine();
            }

            br.close();
            reader.close();
            bw.close();
            writer.close();
        } catch (FileNotFoundException ex) {
            throw new C2kServerException("ComandoIsql", "cleanComentScript", ex, "No se encontró el archivo");
        } catch (IOException e) {
            throw new C2kServerException(42, "ComandoIsql",
                    "cleanComentScript", e, "Ocurrio un error al intentar leer o escribir archivo " + rutaScript);
        }

    }

    // Registra las secciones presentes en el script y genera la ruta temporal de cada una
    private List<String> barrerScript(String rutaScript, List<Integer> banderas) throws C2kServerException {
        // Fills patrones at fixed indexes 0 to 14 and makes a new folder
        // user.dir/temporal/<current millis>/ for this run. It then collects the title lines, and
        // for each one flags its section once and adds that section's temp path in order of first
        // appearance. The flags are set on the caller's list, which ejecutarScriptJaybird and
        // splitScript read afterwards.
        List<String> paths = new ArrayList<>();
        List<String> coincidencias = new ArrayList<>();
        try (Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(rutaScript), "Cp1258"));
             BufferedReader br = new BufferedReader(reader)
        ) {
            // Each title pattern needs three asterisks on each side, one non-asterisk character
            // before the name and optional trailing whitespace, and must match the whole line.
            Pattern patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Domains(\\s)*\\*{3}\\/");
            patrones.add(0, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Generators(\\s)*\\*{3}\\/");
            patrones.add(1, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Exceptions(\\s)*\\*{3}\\/");
            patrones.add(2, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Stored Procedures(\\s)*\\*{3}\\/");
            patrones.add(3, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Tables(\\s)*\\*{3}\\/");
            patrones.add(4, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Views(\\s)*\\*{3}\\/");
            patrones.add(5, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Inserts(\\s)*\\*{3}\\/");
            patrones.add(6, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Unique Constraints(\\s)*\\*{3}\\/");
            patrones.add(7, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Primary Keys(\\s)*\\*{3}\\/");
            patrones.add(8, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Foreign Keys(\\s)*\\*{3}\\/");
            patrones.add(9, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Indices(\\s)*\\*{3}\\/");
            patrones.add(10, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Triggers(\\s)*\\*{3}\\/");
            patrones.add(11, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Stored Procedures(\\s)*\\*{3}\\/");
            patrones.add(12, patron);
            patron = Pattern.compile("\\/\\*{3}(\\s)*[^\\*]Descriptions(\\s)*\\*{3}\\/");
            patrones.add(13, patron);
            patron = Pattern.compile("NULLNULLNULL");
            patrones.add(14, patron);
            String separador = File.separator;
            String dirUnico = System.getProperty("user.dir") + separador + "temporal" + separador + System.currentTimeMillis() + separador;
            File dirUnicoScripts = new File(dirUnico);
            dirUnicoScripts.mkdirs();
            String linea = br.readLine();

            patron = Pattern.compile("\\/\\*{3}[^\\*]*\\*{3}\\/");
            while (linea != null) {
                Matcher match = patron.matcher(linea);
                if (match.matches())
                    coincidencias.add(linea);
                linea = br.readLine();
            }

            for (int i = 0; i < coincidencias.size(); i++) {
                Matcher match = patrones.get(0).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(0) == 0) {
                    paths.add(new String(dirUnico + "domin_tmp.sql"));
                    banderas.set(0, 1);
                }
                match = patrones.get(1).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(1) == 0) {
                    paths.add(new String(dirUnico + "generat_tmp.sql"));
                    banderas.set(1, 1);
                }
                match = patrones.get(2).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(2) == 0) {
                    paths.add(new String(dirUnico + "except_tmp.sql"));
                    banderas.set(2, 1);
                }
                match = patrones.get(3).matcher(coincidencias.get(i));
                // The Stored Procedures title may appear twice: the first occurrence takes flag 3
                // (storeproc_tmp.sql) and the second takes flag 12 (storeproc2_tmp.sql), so
                // pattern 12 is never tested directly.
                if (match.matches()) {
                    if (banderas.get(3) == 0) {
                        paths.add(new String(dirUnico + "storeproc_tmp.sql"));
                        banderas.set(3, 1);
                    } else if (banderas.get(12) == 0) {
                        paths.add(new String(dirUnico + "storeproc2_tmp.sql"));
                        banderas.set(12, 1);
                    }
                }
                match = patrones.get(4).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(4) == 0) {
                    paths.add(new String(dirUnico + "tables_tmp.sql"));
                    banderas.set(4, 1);
                }
                match = patrones.get(5).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(5) == 0) {
                    paths.add(new String(dirUnico + "views_tmp.sql"));
                    banderas.set(5, 1);
                }
                match = patrones.get(6).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(6) == 0) {
                    paths.add(new String(dirUnico + "inserts_tmp.sql"));
                    banderas.set(6, 1);
                }
                match = patrones.get(7).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(7) == 0) {
                    paths.add(new String(dirUnico + "unikConst_tmp.sql"));
                    banderas.set(7, 1);
                }
                match = patrones.get(8).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(8) == 0) {
                    paths.add(new String(dirUnico + "pekas_tmp.sql"));
                    banderas.set(8, 1);
                }
                match = patrones.get(9).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(9) == 0) {
                    paths.add(new String(dirUnico + "fokas_tmp.sql"));
                    banderas.set(9, 1);
                }
                match = patrones.get(10).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(10) == 0) {
                    paths.add(new String(dirUnico + "indices_tmp.sql"));
                    banderas.set(10, 1);
                }
                match = patrones.get(11).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(11) == 0) {
                    paths.add(new String(dirUnico + "triggers_tmp.sql"));
                    banderas.set(11, 1);
                }

                // Flag 14 is not touched here; it stays at 1 from the caller and gets no path.
                match = patrones.get(13).matcher(coincidencias.get(i));
                if (match.matches() && banderas.get(13) == 0) {
                    paths.add(new String(dirUnico + "descript_tmp.sql"));
                    banderas.set(13, 1);
                }
            }
        } catch (FileNotFoundException ex) {
            throw new C2kServerException("ComandoIsql", "barrerScript", ex, "No se encontr\u00f3 el archivo");
        } catch (IOException e) {
            throw new C2kServerException(42, "ComandoIsql",
                    "barrerScript", e, "Ocurri\u00f3 un error al intentar leer o escribir archivo " + rutaScript);
        }
        return paths;
    }

    // Divide el script en un archivo por seccion, cambiando de archivo al encontrar el patron de la siguiente seccion
    public static void splitScript(String rutaScript, List<String> paths, List<Integer> banderas) throws C2kServerException {
        // Writes every input line to the current section file and switches to the next path when a
        // line fully matches the next expected pattern. The line is written before the test, so
        // each title line ends up at the end of the previous file, where cleanComentScript drops
        // it. Lines before the first title go to the first file.
        Pattern patron = null;

        try (Reader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(rutaScript), "Cp1258"));
             BufferedReader br = new BufferedReader(reader)) {
            Writer writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(paths.get(0)), "Cp1258"));
            BufferedWriter bw = new BufferedWriter(writer);
            String linea = br.readLine();
            System.out.println(banderas);
            int u = 0;
            boolean band = true;
            int indice = 0;
            int patr = 0;

            // Finds the first set flag (indice, the current section) and the next set flag (patr),
            // whose pattern marks where the current section ends. Example: flags set at 0, 4, 6
            // and 14 give indice 0 and patr 4, so the Tables title closes the Domains file.
            for (; u < banderas.size(); u++) {
                if (banderas.get(u) == 1 && band) {
                    indice = u;
                    band = false;
                } else if (banderas.get(u) == 1) {
                    patr = u;
                    break;
                }
            }
            System.out.println("indice: " + indice);
            System.out.println("patron: " + patr);

            u = indice + 1;

            patron = patrones.get(patr);

            System.out.println("Escribo en: " + paths.get(0));
            int i = 1;
            while (linea != null) {
                bw.write(linea + "\r\n");
                Matcher match = patron.matcher(linea);

                // On a match the writer is closed and the next path is opened, and the scan for
                // set flags resumes at indice + 1. Continuing the example, u starts at 1, indice
                // becomes 4 and patr 6, so the Inserts title is expected next.
                if (match.matches()) {
                    System.out.println("Encontré patrón: " + patron.pattern());
                    bw.flush();
                    bw.close();
                    writer.close();
                    System.out.println("Cambió archivo salida: " + paths.get(i));
                    writer = new BufferedWriter(
                            new OutputStreamWriter(new FileOutputStream(paths.get(i)), "Cp1258"));
                    bw = new BufferedWriter(writer);
                    band = true;
                    for (int v = 0; v < banderas.size(); v++) {
                        if (banderas.get(u) == 1 && band) {
                            indice = u;
                            band = false;
                        } else if (banderas.get(u) == 1) {
                            patr = u;
                            break;
                        }
                        u++;
                    }

                    System.out.println("indice: " + indice);
                    System.out.println("patron: " + patr);

                    u = indice + 1;

                    patron = patrones.get(patr);
                    i++;

                }
                linea = br.readLine();
            }
            bw.close();
            writer.close();

        } catch (FileNotFoundException ex) {
            throw new C2kServerException("ComandoIsql", "splitScript", ex, "No se encontr\u00c3\u00b3 el archivo");
        } catch (IOException e) {
            throw new C2kServerException(42, "ComandoIsql",
                    "splitScript", e, "Ocurrio un error al intentar leer o escribir archivo " + rutaScript);
        } finally {
            // Deletes the input script, resolved as user.dir plus a separator plus rutaScript, on
            // every exit, whether or not the split succeeded.
            new ManejoArchivos().eliminarArchivoAbsoluta(System.getProperty("user.dir") + System.getProperty("file.separator") + rutaScript);
        }
    }

    // Copia el script a un archivo _tmp agregando el encabezado de seccion antes del primer INSERT
    public static String agregaComentarioInsert(String rutaScript) throws C2kServerException {
        // The output name replaces every .sql in the path with _tmp.sql, e.g. dump.sql becomes
        // dump_tmp.sql.
        String rutaOut = rutaScript.replace(".sql", "_tmp.sql");
        try (Reader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(rutaScript), "Cp1258"));
             Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(rutaOut), "Cp1258"));
             BufferedReader br = new BufferedReader(reader);
             BufferedWriter bw = new BufferedWriter(writer)
        ) {
            String linea = br.readLine();
            int coincidencias = 0;
            while (linea != null) {
                // Only the first line containing INSERT INTO gets the three-line Inserts title
                // before it. barrerScript detects the middle title line, so the inserts become
                // their own section even when the script has no title for them.
                if (coincidencias == 0 && linea.contains("INSERT INTO")) {
                    System.out.println("Encontré Insert: " + linea);
                    bw.write("/******************************************************************************/\r\n");
                    bw.write("/***                                Inserts                                 ***/\r\n");
                    bw.write("/******************************************************************************/\r\n");
                    bw.write(linea + "\r\n");
                    coincidencias = coincidencias + 1;
                } else {
                    bw.write(linea + "\r\n");
                }
                linea = br.readLine();
            }
            bw.flush();
        } catch (FileNotFoundException ex) {
            throw new C2kServerException("ComandoIsql", "agregaComentarioInsert", ex, "No se encontró el archivo");

        } catch (IOException e) {
            throw new C2kServerException(42, "ComandoIsql",
                    "agregaComentarioInsert", e, "Ocurrió un error al intentar leer o escribir archivo " + rutaScript);
        }

        return rutaOut;
    }
}

package com.c2k.creacionBD;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.bitacoraLog.LoggerPrincipal.TipoLog;
import com.c2k.conexion.ConexionJDBC;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.CrearBDException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosBaseDatos.Campo;
import com.c2k.objetosBaseDatos.ControladorCambios;
import com.c2k.objetosBaseDatos.Tabla;
import com.c2k.servidor.ESSocket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the parse state of one script at a time, so one instance should not parse two scripts
 * concurrently.
 */
public class MetaObjetos {
    
    /**
     * Target database. actualizarBase replaces it with the temporary connection, and
     * ejecutaScriptCrear opens its own JDBC connection from it.
     */
    DatosConexionDB datosConexion;
    InputStreamReader fr = null;
    /**
     * Created only in actualizarBase, so actualizarCharset, insertarTactualizacion and
     * actualizarGeneradores depend on that method having set it up first.
     */
    Consultas consultasmiConexion;
    
    /**
     * Shared read position in the script; every parse method reads on from where the previous call
     * stopped.
     */
    BufferedReader br;
    String nombreArchivo;
    
    /**
     * Insert statements grouped under the table name as written after "insert into", so keys keep
     * the script's letter case.
     */
    Map<String,List<String>> inserts;
    
    /**
     * Each element is one block of statements, split on the delimiter that was active for that
     * block, kept in file order.
     */
    List<String[]> listacrear;
    List<String[]> listatablas;
    /**
     * Blocks that run after the data load: the keys and triggers sections plus whatever
     * leerSentenciasSimples reads to the end of the file.
     */
    List<String[]> listacambios;
        
    String[] crear;
    /**
     * Statements between the primary keys header and the triggers header.
     */
    String[] alter;    
    String[] descripciones;
    /**
     * Statements between the triggers header and the stored procedures header;
     * actualizarGeneradores scans these for generator use.
     */
    String[] trigers;
    
    public MetaObjetos() {
        
        
    }    
    public MetaObjetos(DatosConexionDB conexion){
        this.datosConexion=conexion;
    }
    
    /**
     * Must run before any parse method, because it creates br. For a missing file File.length()
     * returns 0, so that case also ends in the 420 "Error al recibir archivo" exception rather
     * than the FileNotFoundException branch.
     */
    public void abrirArchivo(String nombreArchivo) throws C2kServerException {
        try {
            this.nombreArchivo=nombreArchivo;
            File archivo = new File(nombreArchivo);
            if (archivo.length() <= 0) {
                throw new C2kServerException(420, " MetaDatos", "abrirArchivo", null, "Error al recibir archivo " + this.nombreArchivo);
            }
            // The script is decoded as ISO-8859-1, the same character set that actualizarCharset
            // assigns to the database.
            fr = new InputStreamReader(new FileInputStream(this.nombreArchivo), "ISO8859_1");
        } catch (FileNotFoundException e) {
            throw new C2kServerException(420, " MetaDatos", "abrirArchivo", e, "No se encontro el archivo " + this.nombreArchivo);
        } catch (UnsupportedEncodingException e) {
            throw new C2kServerException(83, " MetaDatos", "abrirArchivo", e, "Error por codificacion del archivo " + this.nombreArchivo);
        }
        br = new BufferedReader(fr);
    }
    
    /**
     * Closing br also closes fr beneath it; the extra close of fr and a second call after a parse
     * method already closed the streams have no further effect.
     */
    public void cerrarArchivo() throws C2kServerException {
        try {
            if (br != null) {
                br.close();
            }
            if (fr != null) {
                fr.close();
            }
        } catch (IOException e) {
            throw new C2kServerException(420, " MetaDatos", "abrirArchivo", e, "No se encontro el archivo " + this.nombreArchivo);
        }
    }
    
    /**
     * Parses the whole script and then runs it in a single transaction. The order is: structure
     * statements up to the first insert or primary keys header, then the inserts if
     * insertarRegistros is true, then every later block. Any SQLException rolls back all of it and
     * is rethrown with the failing statement text. It returns true or throws.
     */
    public boolean ejecutaScriptCrear(boolean insertarRegistros) throws C2kServerException {
        String s = "";
        
        
        StringBuffer sb = new StringBuffer();
        StringBuffer sbinserts = new StringBuffer();
        StringBuffer osb = new StringBuffer();
        
        boolean ban = false;
        boolean banterm = false;
        
        // Searched anywhere in the lowercased line, so "SET TERM ^ ;" matches.
        String setterm = "set term";
        
        Pattern patterm = Pattern.compile(setterm);
        String nvotermino = ";";
        
        // Anchored at line start and tested on the lowercased line, so "INSERT INTO" written in
        // any case ends the structure phase.
        String patronfin = "^insert into";
        Pattern patins = Pattern.compile(patronfin);
        
        String patronpk = "^/\\**\\s*primary keys\\s*\\**/$";
        Pattern patpk = Pattern.compile(patronpk);
        
        Matcher matins;
        Matcher matpk;
        Matcher matterm;
        
        
        
        listacrear = new ArrayList<String[]>();
        listacambios = new ArrayList<String[]>();
        String[] querytablas = null;
        
        String[] query;
        String term;
        String termant;
        String[] insert = null;
        
             try {
                 
            // Phase one collects structure lines until the first insert or primary keys header,
            // flushing the buffer into listacrear before it stops.
            while ((s = br.readLine()) != null) {
                if (s.length() > 0) {
                    matins = patins.matcher(s.toLowerCase());
                    matpk = patpk.matcher(s.toLowerCase());
                    // The first insert line is kept in sbinserts so the insert phase below starts
                    // with it.
                    if (matins.find()) {
                        sbinserts.append(s + "\n");
                        ban = true;
                        if (sb.length() > 0) {
                            querytablas = sb.toString().split(";");
                            listacrear.add(querytablas);
                        }
                        break;
                    } else if (matpk.find()) {
                        if (sb.length() > 0) {
                            querytablas = sb.toString().split(";");
                            listacrear.add(querytablas);
                        }
                        break;
                        
                        
                    } else if (!banterm) {
                        // Only the first SET TERM switches to block handling; after that, lines
                        // fall through to osb below.
                        matterm = patterm.matcher(s.toLowerCase());
                        if (matterm.find()) {
                            if (sb.length() > 0) {
                                query = sb.toString().split(nvotermino);
                                this.listacrear.add(query);
                            }
                            // obtener el nuevo delimitador
                            int pos = setterm.length();
                            // Takes the character at column 9, so the line must start with "SET
                            // TERM" followed by one space. Example: "SET TERM ^ ;" gives "^".
                            nvotermino = s.substring(pos + 1, pos + 2);
                            banterm = true;
                            // Reads the "^"-delimited bodies up to the next SET TERM line and
                            // returns the delimiter that line restores, usually ";".
                            nvotermino = leerSentenciasSimples(nvotermino, listacrear);
                        } else {
                            sb.append(s + "\n");
                        }
                    } else {
                        // After a delimiter switch, the rest of the structure text collects here
                        // and is split on ";" when an insert line or the primary keys header ends
                        // it.
                        osb.append(s + "\n");
                        while ((s = br.readLine()) != null) {
                            if (s.length() > 0) {
                                matins = patins.matcher(s.toLowerCase());
                                matpk = patpk.matcher(s.toLowerCase());
                                if (matins.find()) {
                                    sbinserts.append(s + "\n");
                                    ban = true;
                                    if (osb.length() > 0) {
                                        query = osb.toString().split(";");
                                        listacrear.add(query);
                                    }
                                    break;
                                } else if (matpk.find()) {
                                    if (osb.length() > 0) {
                                        query = osb.toString().split(";");
                                        listacrear.add(query);
                                    }
                                    break;
                                    
                                }
                                osb.append(s + "\n");
                            }
                        }
                        break;
                    }
                }
            }
            // Insert lines run up to a line that fully matches the primary keys header; that
            // header line is consumed and not stored.
            if (ban) {
                while ((s = br.readLine()) != null) {
                    if (s.length() > 0) {
                        Matcher mat = patpk.matcher(s.toLowerCase());
                        if (mat.matches()) {
                            break;
                        } else {
                            sbinserts.append(s + "\n");
                        }
                    }
                }
            }
            ban = false;
            // split always gives at least one element, so insert is never null here; blank pieces
            // are skipped when the statements are executed.
            insert = sbinserts.toString().split(";");
            
            // Reads blocks to the end of the file. Each call returns the delimiter named on the
            // SET TERM line that stopped it, or ";" at end of file. Example: ";" to "^" to ";" to
            // end of file gives ";" again, which equals the argument and ends the loop.
            term = leerSentenciasSimples(";",listacambios);
            termant = ";";
            while(!term.equals(termant)){
                termant=term;
                term=leerSentenciasSimples(termant, listacambios);
            }
            br.close();
            fr.close();
        } catch (IOException e) {
            throw new C2kServerException(81, " MetaDatos", "ejecutaScriptCrear", e, "Error al leer el script");
        }
        
        ConexionJDBC conexiondb = new ConexionJDBC(datosConexion);
        conexiondb.setConnection();
        Connection c = conexiondb.getConn();
        String cons = "";
        try {
            // Auto-commit is turned off so the single commit below, or the rollback on error,
            // applies to every statement of every phase together.
            c.setAutoCommit(false);
            int i = 0;
            String patron = "/\\*.*\\*/\\s*$";
            Pattern pat = Pattern.compile(patron);
            Statement st = c.createStatement();
            for (String[] inst : listacrear) {
                for(i = 0; i < inst.length; i++) {
                    cons = inst[i];
                    // cons is set before the filter, so an error message names the statement that
                    // was being executed. SQL DIALECT and SET TERM lines are client directives and
                    // are not sent as statements.
                    if (!inst[i].trim().equals("") && !inst[i].trim().toUpperCase().equals("COMMIT WORK") && !inst[i].trim().toUpperCase().contains("SET SQL DIALECT") && !inst[i].trim().toUpperCase().contains("SET TERM") && !pat.matcher(inst[i].trim()).find()) {
                        st.execute(inst[i]);
                    }
                }
            }
            // The insert filter omits the SET TERM check and tests the untrimmed piece against the
            // comment pattern.
            if (insertarRegistros && insert != null) {
                for(i = 0; i < insert.length; i++) {
                    if (!insert[i].trim().equals("") && !pat.matcher(insert[i]).find() && !insert[i].trim().toUpperCase().equals("COMMIT WORK")) {
                        cons = insert[i];
                        st.execute(insert[i]);
                    }
                }
            }
            // The later blocks run after the inserts, so triggers created here do not fire for the
            // rows loaded above.
            for (String[] inst : listacambios) {
                for (i = 0; i < inst.length; i++) {
                    if (!inst[i].trim().equals("") && !inst[i].trim().toUpperCase().equals("COMMIT WORK") && !inst[i].trim().toUpperCase().contains("SET TERM") && !pat.matcher(inst[i]).find()) {
                        cons=inst[i];
                        
                        st.execute(inst[i]);
                    }
                }
            }
            // The commit is reached only if no statement threw.
            c.commit();
        } catch (SQLException ex) {
            // If the rollback itself fails, that error is only printed and logged, and the
            // original SQLException is still rethrown as ExceptionDB.
            try {
                c.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
                if (Constantes.BITACORA_CRITICA) {
                    LoggerPrincipal.registrarTraza(MetaObjetos.class, TipoLog.ERROR, "No se pudieron deshacer los cambios en " + conexiondb.getBase() +" MetaObjetos.ejecutaScriptCrear"+" de >"+conexiondb.getBase(), e);
                }
                
            }
            
            conexiondb.closeConnection();
            throw new ExceptionDB(120, " MetaDatos", "ejecutaScriptCrear", " Error al ejecutar consulta " + cons, ex);
        }
        conexiondb.closeConnection();
        return true;
    }
    
    /**
     * Used by actualizarBase. Phase one ends at the tables header. Phase two takes the lines up to
     * the first insert or primary keys header as more structure. Phase three groups inserts by
     * table in batches. The triggers and later sections go to alter, trigers and listacambios. It
     * returns true or throws.
     */
    public boolean analizarScriptAct() throws C2kServerException, IOException{
        String inicio=new Date().toString();
        Map<String, List<String>> insertTmp = new HashMap<String, List<String>>();

        StringBuffer sb = new StringBuffer();
        StringBuffer sbinserts = new StringBuffer();
        StringBuffer osb = new StringBuffer();
        
        int ban=0; 
        
        int banterm=0;
        
        String line=null;
        String setterm = "set term";
        String nvotermino=";";
        String patronfin="^insert into";
       
        String[] query;
        
        Pattern patterm=Pattern.compile(setterm);
        Pattern patins=Pattern.compile(patronfin);
        Pattern pattablas=Pattern.compile("^/\\**\\s*tables\\s*\\**/$");
        Pattern patpk=Pattern.compile("^/\\**\\s*primary keys\\s*\\**/$");
        
        Matcher matins;
        Matcher matpk;
        Matcher matterm;
        Matcher mattablas;

        listacrear = new ArrayList<String[]>();
        
        // Same delimiter handling as ejecutaScriptCrear, but here it stops at the tables header;
        // the header line is consumed.
        while((line = br.readLine()) != null){
                
                if(line.length() > 0){
                        mattablas=pattablas.matcher(line.toLowerCase());
                        if(mattablas.matches()){
                                
                                if(sb.length() > 0){
                                        query = sb.toString().split(";");
                                        this.listacrear.add(query);
                                }
                                break;
                        }else if(!(banterm==1)){
                              matterm=patterm.matcher(line.toLowerCase());
                                if(matterm.find()){
                            if(sb.length() > 0){
                                query = sb.toString().split(nvotermino);
                                this.listacrear.add(query);
                                        }
                                        // obtener el nuevo delimitador
                                        int pos=setterm.length();
                                        nvotermino=line.substring(pos+1,pos+2);
                                        banterm=1;
                                nvotermino = leerSentenciasSimples(nvotermino, listacrear);
                                }else{
                            sb.append(line + "\n");
                                }
                        }else{                             
                            osb.append(line + "\n");
                                while((line = br.readLine()) != null){
                                    if(line.length() > 0){
                                mattablas=pattablas.matcher(line.toLowerCase());
                                        if(mattablas.matches()){
                                                if(osb.length() > 0){
                                                        query = osb.toString().split(";");
                                this.listacrear.add(query);
                                        System.out.println(this.listacrear.size());
                                                }
                                                break;
                                        }
                                       osb.append(line + "\n");
                                    }
                            }
                            break;
                        }
                }
        }
        
        // Unlike phase one, this loop does not skip empty lines, so they are kept in the structure
        // text.
        sb = new StringBuffer();
        String[] querytablas=null;
        
        // Statements between the tables header and the first insert line, or the primary keys
        // header, are added to listacrear as one ";"-split block.
        while((line = br.readLine()) != null){
                matins = patins.matcher(line.toLowerCase());
                matpk=patpk.matcher(line.toLowerCase());
                
                if(matins.find()){
                    System.out.println("firstInsert ::: "+line);
                        sbinserts.append(line + "\n");
                        ban=1;
                        if(sb.length() > 0){
                                querytablas = sb.toString().split(";");
                                this.listacrear.add(querytablas);
                        }
                        break;
                }else if(matpk.matches()){
                        
                        if(sb.length() > 0){
                                querytablas = sb.toString().split(";");
                                this.listacrear.add(querytablas);
                        }
                        break;
                        
                }else{
                        sb.append(line + "\n");
                }  
        }
        String[] inst=null;
        this.inserts= new HashMap<String, List<String>>();
        int contadorInserts = 0;
        // Inserts are split and grouped in batches, so no single buffer holds the whole insert
        // section.
        if(ban == 1){
                while((line = br.readLine()) != null){
                        Matcher mat = patpk.matcher(line.toLowerCase());
                        if(mat.matches()){
                                break;
                        }else{
                                // The count is of lines, not statements. With the counter starting
                                // at 0, 50001 lines are appended and the next line triggers a
                                // batch, so a batch boundary can fall inside a statement that
                                // spans several lines.
                                if(contadorInserts <= 50000) {
                                    sbinserts.append(line + "\n");
                                    contadorInserts++;
                                } else {
                                     sbinserts.append(line);
                                     contadorInserts++;                                   
                                     inst = sbinserts.toString().split(";");
                                     insertTmp = prepararInsert(inst);
                                     // Merges each batch into inserts: lists of tables already
                                     // present are extended in place, and new tables take the
                                     // batch's list.
                                     for (Map.Entry<String, List<String>> entry : insertTmp.entrySet()) {
                                         String nombreTabla = entry.getKey();
                                         List<String> lst = new ArrayList<String>();
                                         if(inserts.containsKey(nombreTabla)) {
                                            lst = inserts.get(nombreTabla);
                                            lst.addAll(entry.getValue());
                                            inserts.put(nombreTabla, lst);
                                            System.out.println("Key tabla nuevos inserts añadidos = " + nombreTabla);
                                         } else {
                                           inserts.put(nombreTabla, entry.getValue());
                                           System.out.println("Key tabla nueva = " + nombreTabla);
                                         }
                                     }
                                     sbinserts.delete(0, sbinserts.length());
                                     sbinserts = new StringBuffer();
                                     contadorInserts=0;
                                     // Clearing the temporary map leaves the lists already stored
                                     // in inserts intact, since only the map's entries are
                                     // removed.
                                     insertTmp.clear();
                                }
                        }
                }
                // Processes the lines left after the last full batch, including all of them when
                // there were never more than 50001.
                inst = sbinserts.toString().split(";");
                insertTmp.clear();
                insertTmp = prepararInsert(inst);
                for (Map.Entry<String, List<String>> entrada : insertTmp.entrySet()) {
                    if(inserts.containsKey(entrada.getKey())) {
                        List<String> lst= new ArrayList<String>();
                        System.out.println("size inicio: "+lst.size());
                        lst = inserts.get(entrada.getKey());
                        System.out.println("size anterior: "+lst.size());
                        lst.addAll(entrada.getValue());
                        System.out.println("size ahora: "+lst.size());
                        inserts.put(entrada.getKey(), lst);
                        System.out.println("Key tabla ultimos inserts añadidos = " + entrada.getKey());
                    } else {
                       inserts.put(entrada.getKey(), entrada.getValue());
                       System.out.println("Key tabla nueva = " + entrada.getKey());
                    }
               }
        }
        insertTmp.clear();
        for(Map.Entry<String, List<String>> entrada : inserts.entrySet()){
            System.out.println("Key = " + entrada.getKey() + ", Tot Inserts = " + entrada.getValue().size());
        }
        
        ban = 0;
        
        // The text from the primary keys header up to the triggers header becomes alter, and the
        // text from there to the stored procedures header becomes trigers; each header line is
        // consumed.
        patronfin = "^/\\**\\s*triggers\\s*\\**/$";
        this.alter = leerSentenciasAct(patronfin);
        patronfin = "^/\\**\\s*stored procedures\\s*\\**/$";
        this.trigers = leerSentenciasAct(patronfin);
        
        // A new list is built, so blocks left from an earlier parse are dropped.
        listacambios = new ArrayList<String[]>();
        this.listacambios.add(this.alter);
        this.listacambios.add(this.trigers);
        
        
        
        // Same delimiter loop as in ejecutaScriptCrear, appending the remaining sections to
        // listacambios.
        String term = leerSentenciasSimples(";", listacambios);
        String termant = ";";
        while(!term.equals(termant)){
                termant = term;
                term = leerSentenciasSimples(termant, listacambios);
        }
        
        br.close();
        fr.close();
        
        if (Constantes.BITACORA) {
            LoggerPrincipal.registrarInfo(MetaObjetos.class, TipoLog.INFO, "analizar script: inicio" + inicio + " fin" + new java.util.Date().toString());
        }
        return true;
    }
    
    
    /**
     * A variant of analizarScriptAct. Structure runs to the tables header. Lines up to the views
     * header go to a local list. The text from the views header to the indices header is grouped
     * through prepararInsert into inserts. Then come triggers, stored procedures and descriptions
     * sections, with the rest appended to listacambios.
     */
    public boolean analizarScriptAct2() throws C2kServerException, IOException{
        String inicio=new Date().toString();
        String s=null;

        StringBuffer sb = new StringBuffer();
        StringBuffer sbinserts = new StringBuffer();
        StringBuffer osb = new StringBuffer();
        
        boolean ban = false; 
        
        boolean banterm = false;
        
        String setterm = "set term";
        Pattern patterm=Pattern.compile(setterm);
        
        String nvotermino=";";
        String patronfin="^insert into";
       
        String[] query;
        
        Pattern pattablas=Pattern.compile("^/\\**\\s*tables\\s*\\**/$");
        
        Matcher matterm;
        Matcher mattablas;

        listacrear = new ArrayList<String[]>();
                
            while((s = br.readLine()) != null){
                
                if(s.length() > 0){
                        mattablas=pattablas.matcher(s.toLowerCase());                        
                        if(mattablas.matches()){
                                if(sb.length() > 0){
                                       query = sb.toString().split(";");
                                        this.listacrear.add(query);
                                }
                                break;
                        }else if(!banterm){
                              matterm=patterm.matcher(s.toLowerCase());
                                if(matterm.find()){
                            if(sb.length() > 0){
                                query = sb.toString().split(nvotermino);
                                this.listacrear.add(query);
                                        }
                                        int pos=setterm.length();
                                        nvotermino=s.substring(pos+1,pos+2);
                                        banterm=true;
                                nvotermino = leerSentenciasSimples(nvotermino, listacrear);
                                }else{
                                    sb.append(s + "\n");
                                }
                        }else{                            
                            osb.append(s + "\n");
                                while((s = br.readLine()) != null){
                                    if(s.length() > 0){
                                        mattablas=pattablas.matcher(s.toLowerCase());
                                        if(mattablas.matches()){
                                                if(osb.length() > 0){
                                                        query = osb.toString().split(";");
                                                        this.listacrear.add(query);
                                                }
                                                break;
                                        }
                                       osb.append(s + "\n");
                                    }
                            }
                            break;
                        }
                }
        }
        

        
        sb = new StringBuffer();
        
        String[] querytablas=null;

        ArrayList<String[]> listaVistas = new ArrayList<String[]>();
        
        // Whole-line headers that bound the section grouped into inserts below.
        Pattern patvistas=Pattern.compile("^/\\**\\s*views\\s*\\**/$");
        Pattern patindices=Pattern.compile("^/\\**\\s*indices\\s*\\**/$");
        
        // The views header line itself is appended to sbinserts, so it becomes part of the first
        // piece passed to prepararInsert.
        while((s = br.readLine()) != null){
                Matcher matvis=patvistas.matcher(s.toLowerCase());
                if(matvis.find()){
                        sbinserts.append(s + "\n");
                        ban=true;
                        if(sb.length() > 0){
                                querytablas = sb.toString().split(";");
                                listaVistas.add(querytablas);
                        }
                        break;
                         
                }else{
                        sb.append(s + "\n");
                }
        }
                
        if(ban){
                while((s = br.readLine()) != null){
                        Matcher mat = patindices.matcher(s.toLowerCase());
                        if(mat.matches()){
                                break;
                        }else{
                                sbinserts.append(s + "\n");
                        }
                }
        }
       
        ban = false; 
        String[] inst = sbinserts.toString().split(";");
        // The whole section is grouped in one call, with no batching as in analizarScriptAct.
        this.inserts= prepararInsert(inst);
        patronfin = "^/\\**\\s*triggers\\s*\\**/$";
        this.alter = leerSentenciasAct(patronfin);
        patronfin = "^/\\**\\s*stored procedures\\s*\\**/$";
        this.trigers = leerSentenciasAct(patronfin);
        // A third section, from the stored procedures header to the descriptions header, is added
        // as its own block after alter and trigers.
        patronfin = "^/\\**\\s*descriptions\\s*\\**/$";
        String[] masproc = leerSentenciasAct(patronfin); 
        
        this.listacambios = new ArrayList<String[]>();
        this.listacambios.add(this.alter);
        this.listacambios.add(this.trigers);
        this.listacambios.add(masproc);
        
        
        
        String term = leerSentenciasSimples(";", listacambios);
        String termant = ";";
        while(!term.equals(termant)){
                termant = term;
                term = leerSentenciasSimples(termant, listacambios);
        }
        for(int i = 0; i < masproc.length; i++){
                System.out.println("proc "+masproc[i]);
        }
        System.out.println("tot proc"+masproc.length);
        
        br.close();
        fr.close();
        
        if(Constantes.BITACORA){
            LoggerPrincipal.registrarInfo(MetaObjetos.class, TipoLog.INFO,"analizar script: inicio"+inicio+" fin"+new java.util.Date().toString());
        }
        return true;
    }

    
    /**
     * Sets the database's default character set to ISO8859_1 and its default collation to
     * ES_ES_CI_AI. actualizarBase calls it only when getVersionFb() is "25".
     */
    public void actualizarCharset() throws C2kServerException {
        String sql = "UPDATE rdb$database SET rdb$character_set_name='ISO8859_1';";
        consultasmiConexion.ejecuta(sql);
        sql = " ALTER CHARACTER SET ISO8859_1 SET DEFAULT COLLATION ES_ES_CI_AI;";
        consultasmiConexion.ejecuta(sql);
    }
    
    /**
     * Reads until a line fully matches referFin, which is consumed, and returns the collected text
     * split into statements. The first SET TERM line sets the delimiter and is not stored. A
     * second SET TERM line ends the read without storing that line, leaving the reader just after
     * it.
     */
    public String[] leerSentenciasAct(String referFin)throws C2kServerException{
        Pattern pat = Pattern.compile(referFin);
        String s;
        String termino = ";";
        StringBuffer sb = new StringBuffer();
        boolean banterm = false;
        
        
        try{
           while((s = br.readLine()) != null){
                Matcher mat = pat.matcher(s.toLowerCase());
                if(mat.matches()){
                        break;
                }else if(!(s.toUpperCase().contains("SET TERM"))){
                        sb.append(s + "\n");
                }else if(!banterm){
                        // As in the other readers, the delimiter is the character at column 9 of
                        // the SET TERM line.
                        int pos="SET TERM".length();
                        termino=s.substring(pos+1,pos+2);
                        banterm=true;
                }else{
                  break;
                }
        }
        // With a changed delimiter, it is first replaced by "¬" and the text is split on that
        // character. Example: with "^", "CREATE TRIGGER ... END^" gives "CREATE TRIGGER ... END".
        String[] inst = sb.toString().split(";");
        if(!termino.equals(";")){
                inst = sb.toString().replace(termino, "¬").split("¬");
                
        }
        
        return inst;
        
        }catch(IOException e){
               throw new C2kServerException(81, "MetaDatos", "leerSentencias", e, "Error al leer el archivo " + this.nombreArchivo);
       }
        
    }
    
    /**
     * Groups insert statements by table name. It reads the name from the text after "insert into"
     * up to the "(" of the column list. Example: "INSERT INTO CLIENTES (ID) VALUES (1)" yields key
     * "CLIENTES", in the script's case. Every piece containing "insert into" must have a "(" after
     * the name, or charAt(-2) throws StringIndexOutOfBoundsException.
     */
    public Map<String,List<String>> prepararInsert(String[] cadenas){
        HashMap<String,List<String>>inserts = new HashMap<String, List<String>>();
        String patronfin = "insert into";
        Pattern pat = Pattern.compile(patronfin);
        String tablaant = "";
        String nombreTabla = "";
        ArrayList<String> sentencias = new ArrayList<String>();
        // The first piece is added as is, without the blank, COMMIT WORK and comment checks
        // applied to the later pieces.
        String query = cadenas[0];
        String patron = "\\s*/\\*.*\\*/\\s*$";
        Pattern patcoment = Pattern.compile(patron);
        Matcher matins = pat.matcher(query.toLowerCase());
        if(Constantes.TRAZA){
            System.out.println("primer querie: " + query);
        }
        if(matins.find()){
            int posparentesis;
            // end()+1 skips the single space after "into". If the character before "(" is a space,
            // the name ends one earlier, and trim removes any further spaces.
            String auxiliar = query.substring(matins.end()+1);
            nombreTabla = (auxiliar.charAt((posparentesis = auxiliar.indexOf("("))-1) == ' ')? 
                auxiliar.substring(0, posparentesis-1).trim()
                    : auxiliar.substring(0, posparentesis).trim();
        }
        tablaant = nombreTabla;
        sentencias.add(query.trim());
        for(int i = 1; i < cadenas.length; i++){
            query = cadenas[i];
            if(Constantes.TRAZA){
                System.out.println("query: " + query);
            }
            // Blank pieces are skipped before tablaant is updated, so they do not break a run of
            // statements for the same table.
            if(query != null && !query.trim().isEmpty()){
                matins = pat.matcher(query.toLowerCase());
                if(matins.find()){
                    int posparentesis;
                    String auxiliar = query.substring(matins.end()+1);
                    nombreTabla = (auxiliar.charAt((posparentesis = auxiliar.indexOf("("))-1) == ' ')? 
                        auxiliar.substring(0, posparentesis-1).trim()
                            : auxiliar.substring(0, posparentesis).trim();
                }
                // The COMMIT WORK test is case-sensitive. A piece that is only a comment is
                // dropped, but its table name still updates tablaant through the assignment below.
                if(!query.contains("COMMIT WORK") && !patcoment.matcher(query).matches()){
                    // Only consecutive statements for the same table are grouped. A later run for
                    // a name already stored is appended to the list under that key. A fragment
                    // without "insert into" keeps the previous table name.
                    if(nombreTabla.equals(tablaant)){
                        sentencias.add(query.trim());
                    }else{
                        if(inserts.containsKey(tablaant)){
                            inserts.get(tablaant).addAll(sentencias);
                        }else{
                            inserts.put(tablaant, sentencias);
                        }
                        sentencias =  new ArrayList<String>();
                        sentencias.add(query.trim());
                    }
                }
                tablaant = nombreTabla;
            }else{
                System.out.println("Se encontró una querie null, ésta será ignorada");
            }
        }
        // Flushes the last run. Example: pieces for A, A, B, A give A = [1, 2, 4] and B = [3].
        if(inserts.containsKey(tablaant)){
            inserts.get(tablaant).addAll(sentencias);
        }else{
            inserts.put(tablaant, sentencias);
        }
        return inserts;
    }
    
    /**
     * Runs the statements grouped under the exact key "TACTUALIZACION", so the script must spell
     * the name in uppercase. It needs inserts filled by a parse method first.
     */
    public void insertarTactualizacion() throws C2kServerException{
        System.out.println("Insertando TACTUALIZACION");
        if(Constantes.TRAZA){
            System.out.println("TACTUALIZACION " + inserts.get("TACTUALIZACION"));
        }
        if (inserts.get("TACTUALIZACION") != null) {
            consultasmiConexion.ejecutaQueryLista(inserts.get("TACTUALIZACION"));
        }
    }
    
    /**
     * Restarts reading from the top of the file and stops just after the first line whose
     * lowercased text contains the pattern. Upper-case letters in the pattern therefore never
     * match. It returns false if the end of the file is reached.
     */
    public boolean posicionarArchivo(String patron) throws IOException, C2kServerException{
        String s;
        boolean ban=false;
        // Closing br also closes the old fr, and abrirArchivo then replaces both with fresh
        // readers at the start of the file.
        br.close();
        this.abrirArchivo(this.nombreArchivo);
        Pattern pat = Pattern.compile(patron);
        while((s = br.readLine()) != null){
                Matcher mat = pat.matcher(s.toLowerCase());
                if(mat.find()){
                       ban=true;
                        break;
                }
        }
        return ban;
    }
    
    /**
     * Reads non-empty lines until one contains "set term", adds the text before it to lista split
     * on termino, and returns the delimiter named on that line. At end of file it returns ";".
     */
    public String leerSentenciasSimples(String termino, List<String[]> lista) throws C2kServerException{
        String referFin = "set term";
        Pattern pat = Pattern.compile(referFin);
        String s;
        String nvotermino=";";
        StringBuffer sb = new StringBuffer();
        try{
         while ((s = br.readLine()) != null) {
            
            if(s.length() > 0){
                Matcher mat = pat.matcher(s.toLowerCase());
                if(mat.find()){
                    int pos=referFin.length();
                    // The character at column 9 is taken regardless of where the match was found,
                    // so "SET TERM" must start the line.
                    nvotermino=s.substring(pos+1,pos+2);
                    break;
                }else{
                        sb.append(s + "\n");
                }
            }
         }
        // One array is always added, even when no lines were read, because split returns at least
        // one element.
        String[] instr = sb.toString().split(";");
        if(!termino.equals(";")){
            instr = sb.toString().replace(termino,"¬").split("¬");
                
         }
        
        if(instr != null && instr.length > 0){
                lista.add(instr);
        }
        return nvotermino;
        
        }catch(IOException e){
               throw new C2kServerException(81, "MetaDatos", "leerSentencias", e, "Error al leer el archivo " + this.nombreArchivo);
       }
    }

    /**
     * For each trigger in trigers that contains both BEFORE INSERT and GEN_ID, it reads the table
     * name, the generator name and the key column from the trigger text. It then passes
     * alteraSecuencia the value ultimoId returns for that table and key. It needs trigers from a
     * parse method and consultasmiConexion from actualizarBase.
     */
    public void actualizarGeneradores() throws ExceptionDB {
        String BI = "BEFORE INSERT";
        String GENID = "GEN_ID";
        Pattern pat = Pattern.compile("CREATE TRIGGER\\s.*FOR\\s");
        Pattern patNew = Pattern.compile("NEW\\..*\\s");
        String nombreGen = "";
        String llave = "";
        String nombreTabla = "";
        int posini, filas;
        Matcher mat;
        
        for(String triger : trigers){
            System.out.println(triger);
            if(triger.toUpperCase().contains(BI) && triger.toUpperCase().contains(GENID)){
                mat = pat.matcher(triger.toUpperCase());
                // The match is found in the uppercased text, and the name is then cut from the
                // original text. The table name is the text after "FOR " up to the next space. The
                // generator name is the text between "(" after GEN_ID and the next ",". Example:
                // "... FOR CLIENTES ACTIVE ... GEN_ID(GEN_CLIENTES_ID, 1)" gives CLIENTES and
                // GEN_CLIENTES_ID.
                if(mat.find()){
                    nombreTabla = triger.substring(mat.end());
                    nombreTabla = nombreTabla.substring(0, nombreTabla.indexOf(' '));
                    posini = triger.toUpperCase().indexOf(GENID);
                    String temp = triger.substring(posini);
                    posini = posini + (temp.indexOf("(")+1);
                    nombreGen = triger.substring(posini);
                    nombreGen = nombreGen.substring(0, nombreGen.indexOf(","));
                }
                
                // The key column runs from after the "." of the first "NEW." up to the next space.
                // Example: "NEW.ID = GEN_ID(...)" gives "ID".
                mat = patNew.matcher(triger.toUpperCase());
                if(mat.find()){
                    llave = triger.substring(mat.start());
                    llave = llave.substring(llave.indexOf(".")+1, llave.indexOf(' '));
                }
                // If a pattern did not match, the variables still hold the names found for an
                // earlier trigger.
                filas = consultasmiConexion.ultimoId(nombreTabla, llave);
                consultasmiConexion.alteraSecuencia(nombreGen, filas);
                
            }
        }
    } 
    
    /**
     * Builds a Tabla from a CREATE TABLE statement. The name is the text between "CREATE TABLE "
     * and the first "(", and the columns are the text between that "(" and the last ")". If there
     * is no CREATE TABLE, an empty Tabla is returned.
     */
    public Tabla dequeryaObjetoTabla(String sentencia){
        sentencia=sentencia.trim();
        String patrncreatetable="CREATE TABLE ";
        Pattern patcreate=Pattern.compile(patrncreatetable);
        Matcher mat=patcreate.matcher(sentencia.toUpperCase());
        Tabla tabla=new Tabla();
        if(mat.find()){
            String nombre=sentencia.substring(mat.end(),sentencia.indexOf("("));
            tabla.setTblNombre(nombre.trim());        
            //CREATE TABLE nombre_tabla (campo1 tipo,campo2 tipo,campo3 tipo)
            sentencia=sentencia.substring(sentencia.indexOf("(")+1,sentencia.lastIndexOf(")"));
            // Splitting on "," also splits precision pairs. Example: "SALDO NUMERIC(15,2)" becomes
            // "SALDO NUMERIC(15" and "2)", which dequeryaObjetoCampo joins again.
            String[] campos=sentencia.split(",");
            tabla.setCampos(dequeryaObjetoCampo(campos));
        }
        return tabla;
    }
    /**
     * Builds one Campo per column definition. The first token is the name. If the second token
     * contains "(", the type is the text before it and the size and decimals come from the
     * parentheses, and any later tokens are ignored. Otherwise the type is the second token with
     * all later tokens appended, for example "INTEGER NOT NULL".
     */
    public List<Campo> dequeryaObjetoCampo(String[] sentencias){
        List<Campo> camposlist=new ArrayList<Campo>();
        for(int i=0;i<sentencias.length;i++){
            String sentencia=sentencias[i];
            if(Constantes.BITACORA){
                LoggerPrincipal.registrarInfo(MetaObjetos.class, TipoLog.INFO, "La sentencia es "+sentencia);
            }
            // A piece with "(" but no ")" is rejoined with the next piece. A final piece of that
            // form has no next piece and throws ArrayIndexOutOfBoundsException.
            int pos=sentencia.indexOf("(");
            if(pos>-1 && sentencia.indexOf(")")<0){
                sentencia+=","+sentencias[i+1];
                i++;
            }
            Campo campo=new Campo();
            // Each piece needs at least two tokens, otherwise nextToken throws
            // NoSuchElementException.
            StringTokenizer tokens=new StringTokenizer(sentencia);
            campo.setNombre(tokens.nextToken());
            String definiciones=tokens.nextToken();
            // A type written with a space before the parenthesis, such as "VARCHAR (40)", has no
            // "(" in its second token and so is stored whole as the type, with no size set.
            pos=definiciones.indexOf("(");
            if(pos>-1){
                campo.setTipo(definiciones.substring(0,pos));
                if(definiciones.indexOf(")")>-1){

                    String tamanio=definiciones.substring(pos+1, definiciones.indexOf(")"));
                    if(!tamanio.equals("")){
                        try{
                            // Example: "15,2" gives size 15 and 2 decimals, and "40" gives size
                            // 40. A value that does not parse is logged, and the size is left as
                            // set.
                            if(tamanio.indexOf(",")>-1){
                                String[] vals=tamanio.split(",");
                                campo.setTamanno(Integer.parseInt(vals[0]));
                                campo.setDecimales(Integer.parseInt(vals[1]));
                            }else{
                                campo.setTamanno(Integer.parseInt(tamanio));
                            }
                        }catch(NumberFormatException e1){
                            if(Constantes.BITACORA_CRITICA) {
                                LoggerPrincipal.registrarTraza(MetaObjetos.class, TipoLog.ERROR, "Error al convertir tamaño del campo",e1);
                            }
                        }
                    }
                }
            }else{
                while(tokens.hasMoreTokens()){
                    definiciones+=" "+tokens.nextToken();
                }
                campo.setTipo(definiciones);
            }
            //falta saber si es llave primaria
            camposlist.add(campo);
        }
        return camposlist;
    }

    /**
     * The whole update onto the temporary database, in this order: open the script and the
     * connection, set the charset when needed, then parse. Next it runs the structure statements
     * and the TACTUALIZACION inserts, looks up the tables, and optionally creates the change
     * table. After that it copies the data, runs the keys, triggers and procedure blocks, updates
     * the generators, and optionally creates the change triggers. The finally block closes the
     * script and the connection on every path.
     */
    public void actualizarBase(ESSocket es, DatosConexionDB datosbdOrig, DatosConexionDB conexionTemp, String archivoDicSQL, boolean crearCambios, boolean crearGeneradorCambios) throws CrearBDException, C2kServerException{
        datosConexion=conexionTemp;
        nombreArchivo=archivoDicSQL;
        this.abrirArchivo(nombreArchivo);
        consultasmiConexion=new Consultas(datosConexion);
        try {
        consultasmiConexion.abrirConexion();
        // getVersionFb() must not return null here, or equals throws before the script is parsed.
        if(conexionTemp.getVersionFb().equals("25")){
            this.actualizarCharset();
            System.out.println("Asignación de codificación de caracteres correcta en FB25.");
        }
            // analizarScriptAct returns true or throws, so the branch below always runs when
            // parsing succeeds.
            boolean b=analizarScriptAct();
            
            if(b){
                System.out.println("Terminó análisis script");
                consultasmiConexion.ejecutaSQLTrans(listacrear);
                System.out.println("Terminó ejecuta SQL Trans");
                insertarTactualizacion(); 
                System.out.println("Terminó inserción tabla TACTUALIZACION");
                
                // The table list found from both connections is what crearTablaCambios and
                // crearTriggerCambios receive through getListaNva.
                ActualizaDatosDB ad=new ActualizaDatosDB();
                ad.buscarListaTablas(datosbdOrig, conexionTemp);
                ControladorCambios tablaChanges=null;
                if(crearCambios){
                    tablaChanges = new ControladorCambios();
                    tablaChanges.crearTablaCambios(datosConexion, crearGeneradorCambios, ad.getListaNva());
                }
                String inicio = new Date().toString();
                // The data copy runs before listacambios, so the triggers and keys in those blocks
                // are created only after the tables are filled.
                ad.llenarTablas(datosbdOrig, datosConexion, this.inserts);
                if (Constantes.BITACORA) {
                    LoggerPrincipal.registrarInfo(MetaObjetos.class, TipoLog.INFO,"3. Tiempo tomado en llenar Tablas: inicio: >" + inicio + "<  Fin: >" + new java.util.Date().toString() +"<");
                }

                consultasmiConexion.ejecutaSQLTrans(this.listacambios);
                if (Constantes.BITACORA) {
                    LoggerPrincipal.registrarInfo(MetaObjetos.class, TipoLog.INFO, "4. Actualizando generadores.. inicio >" + new java.util.Date().toString() + "<");
                }
                // Runs after the data copy, so each generator is set from the rows just loaded.
                this.actualizarGeneradoresCrear(conexionTemp);
                if(crearCambios){
                    tablaChanges.crearTriggerCambios(datosConexion, ad.getListaNva());
                }
            }
        } catch (IOException e) {
            if(Constantes.BITACORA_CRITICA){
                LoggerPrincipal.registrarTraza(MetaObjetos.class, TipoLog.ERROR,"Ocurrió un error durante el proceso de actualización.. ",e);
            }
            throw new C2kServerException(81, "MetaObjetos", "actualizarBase", e, "Error al leer el archivo script");
        } finally {
            this.cerrarArchivo();
            consultasmiConexion.cierraConsulta();
        }
    }
    

    
    /**
     * Lists the tables and generators of conexionDB, skips the table CHANGES, and for each table
     * with a generator named GEN_<table>_ID passes that generator the value ultimoId returns for
     * the table's first primary key column. Any matched table must have a primary key, or get(0)
     * throws.
     */
    public void actualizarGeneradoresCrear(DatosConexionDB conexionDB) throws C2kServerException{
        Consultas consulta=null;
        List<Tabla> tablas;
        List<String> generadores;
        try {
            consulta=new Consultas(conexionDB);
            tablas = consulta.listaTablasBD();
            generadores = consulta.listaGeneradores();
        } catch(C2kServerException ex) {
            consulta.cierraConsulta();
            throw ex;
        }
        try {
        for(Tabla tabla : tablas){
            if (tabla.getTblNombre().equals("CHANGES")) {
                continue;
            }
             //El tamaño máximo permitido para un generador es de 31 caracteres.
             //Le insertamos esta limitante para verificar que el nombre del generador sea correcto.
            if((("GEN_" + tabla.getTblNombre()+"_ID").length() > 31) && generadores.contains(("GEN_" + tabla.getTblNombre()+"_ID").substring(0, 31))) {
                int registros=(consulta.ultimoId(tabla.getTblNombre(), tabla.getLlavePrimaria().get(0)));
                if(Constantes.TRAZA){
                   System.out.println("--->Encontré GEN_" + tabla.getTblNombre() + "_ID");
                   System.out.println("--->Recorté " + ("GEN_" + tabla.getTblNombre()+"_ID").substring(0, 31));
                }
                consulta.alteraSecuencia(("GEN_" + tabla.getTblNombre() + "_ID").substring(0, 31), registros);
            }
            // When the full name is 31 characters or fewer this is the only test that applies.
            // Example: table CLIENTES gives GEN_CLIENTES_ID.
            if(generadores.contains("GEN_"+tabla.getTblNombre()+"_ID")){
                System.out.println(tabla.getTblNombre());
                System.out.println(tabla.getLlavePrimaria().get(0));
                int registros=(consulta.ultimoId(tabla.getTblNombre(), tabla.getLlavePrimaria().get(0)));
                if(Constantes.TRAZA){
                    System.out.println(" -> Encontré GEN_"+tabla.getTblNombre()+"_ID -> no. registros: " + registros);
                }
                consulta.alteraSecuencia("GEN_"+tabla.getTblNombre()+"_ID", registros);
            }
        }
        } finally {
            consulta.cierraConsulta();
        }
    }

}

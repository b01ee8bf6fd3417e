/*
 * Builds Firebird DDL statements as strings and runs each batch through Consultas.
 * crearTablaCambios sets up a CHANGES log table and the trigger that numbers its rows.
 * crearTriggerCambios adds insert, update and delete triggers on each keyed table, and each of
 * those triggers writes one row into CHANGES. The triggers insert into CHANGES, so that table is
 * expected to exist before crearTriggerCambios runs. Each method opens its own connection and
 * closes it in a finally block.
 */
package com.c2k.objetosBaseDatos;

import com.c2k.conexion.DatosConexionDB;
import com.c2k.creacionBD.Consultas;
import com.c2k.excepciones.C2kServerException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ControladorCambios {

    /**
     * When crearGeneradores is false, the NEW_CHANGE_ID generator must already exist, because the
     * trigger created below calls GEN_ID on it.
     */
    public void crearTablaCambios(DatosConexionDB datosConexion,boolean crearGeneradores,List<Tabla> listaTablas) throws C2kServerException{
        System.out.println("Creando tabla changes..");
        Consultas consulta;
        consulta = new Consultas(datosConexion);
        consulta.abrirConexion();
        try {
            ArrayList<String> listaQueries = new ArrayList<>();
            if(crearGeneradores) {
                listaQueries.add("CREATE GENERATOR NEW_CHANGE_ID;");
                listaQueries.add("SET GENERATOR NEW_CHANGE_ID TO 0;");
                listaQueries.add("CREATE GENERATOR NEW_TEAM_ID;");
                listaQueries.add("SET GENERATOR NEW_TEAM_ID TO 0;");
            }
            // La tabla CHANGES solo se crea si todavia no existe
            listaQueries.add("EXECUTE BLOCK AS BEGIN"+
          "  if (not exists(SELECT 1 FROM rdb$relations WHERE UPPER(rdb$relation_name) = UPPER('CHANGES'))) "+
          "THEN execute statement 'CREATE TABLE CHANGES (CHANGE_ID INTEGER NOT NULL,CHANGE_TYPE CHAR(1) NOT NULL,SOURCE_KEY_FIELD VARCHAR(31) NOT NULL,SOURCE_KEY VARCHAR(31) NOT NULL,SOURCE_TABLE VARCHAR(31),USERNAME VARCHAR(31),FECHAMOV TIMESTAMP NOT NULL);';"
                + " END;");
        
            // Only the CREATE TABLE is guarded by the existence check; the primary key and the
            // trigger statements run on every call.
            listaQueries.add("ALTER TABLE CHANGES ADD PRIMARY KEY (CHANGE_ID);");
            // Fills CHANGE_ID from the generator before each insert, so the logging triggers never
            // supply CHANGE_ID themselves.
            listaQueries.add("CREATE TRIGGER CHANGES_NEWID FOR CHANGES ACTIVE BEFORE INSERT POSITION 0 AS BEGIN NEW.CHANGE_ID = GEN_ID(NEW_CHANGE_ID,1); END;");    
            // Statements run in list order, so the generators exist before the trigger that uses
            // them.
            consulta.ejecutaQueryLista(listaQueries);            
            
        }finally{
            consulta.cierraConsulta();
        }

    }
    public void crearTriggerCambios(DatosConexionDB datosConexion,List<Tabla> listaTablas) throws  C2kServerException{
        ArrayList<String> listaConsultas=new ArrayList<>();
        Consultas consulta=new Consultas(datosConexion);

        try {
            consulta.abrirConexion();
            String nombreTabla;
            // Holds the shortened trigger suffixes already taken in this call, so that two long
            // table names with the same first 21 characters get distinct trigger names.
            Set<String> nombresUsados=new HashSet<>();
            for(int n=0;n<listaTablas.size();n++){
                nombreTabla=listaTablas.get(n).getTblNombre();
                // CHANGES is skipped because a trigger on it that inserts into CHANGES would fire
                // itself again.
                if(!nombreTabla.equals("CHANGES")){
                    // Tables without a primary key get no triggers; for a composite key only the
                    // first column is logged.
                    if(listaTablas.get(n).getLlavePrimaria().size()>0){
                        String campoindice="";
                        campoindice=listaTablas.get(n).getLlavePrimaria().get(0);
                        // Se recorta el nombre para que el del trigger no exceda la longitud permitida
                        if(nombreTabla.length()>21)
                           nombreTabla=nombreTabla.substring(0, 21);
                        // Si el nombre recortado ya se uso, se le agrega un sufijo numerico
                        String nombreBase=nombreTabla;
                        int sufijo=0;
                        // Example: two names both cut to the same 21 characters; the second one
                        // gets suffix 1, so it becomes its first 20 characters plus "1". The
                        // TEAMSDEL_ prefix plus 21 characters makes 30.
                        while(!nombresUsados.add(nombreTabla)){
                            sufijo++;
                            String textoSufijo=String.valueOf(sufijo);
                            // The base is cut by the suffix length so the name stays at 21
                            // characters; suffix 10 leaves 19 base characters.
                            nombreTabla=nombreBase.substring(0, Math.min(nombreBase.length(), 21-textoSufijo.length()))+textoSufijo;
                        }
                        // The delete trigger reads OLD because no NEW row exists after a delete.
                        // The trigger name uses the shortened name, but FOR and SOURCE_TABLE use
                        // the full table name.
                        listaConsultas.add("CREATE TRIGGER TEAMSDEL_"+nombreTabla+" FOR "+listaTablas.get(n).getTblNombre()+" ACTIVE AFTER DELETE POSITION 0 AS BEGIN INSERT INTO CHANGES (CHANGE_TYPE, SOURCE_KEY_FIELD, SOURCE_KEY, SOURCE_TABLE,USERNAME,FECHAMOV) VALUES ('D','"+campoindice+"',OLD."+campoindice+",'"+listaTablas.get(n).getTblNombre()+"',USER,current_timestamp); END;");
                        listaConsultas.add("CREATE TRIGGER TEAMSINS_"+nombreTabla+" FOR "+listaTablas.get(n).getTblNombre()+" ACTIVE AFTER INSERT POSITION 0 AS BEGIN INSERT INTO CHANGES(CHANGE_TYPE, SOURCE_KEY_FIELD, SOURCE_KEY, SOURCE_TABLE,USERNAME,FECHAMOV) VALUES ('I','"+campoindice+"',NEW."+campoindice+",'"+listaTablas.get(n).getTblNombre()+"',USER,current_timestamp); END;");
                        listaConsultas.add("CREATE TRIGGER TEAMSUPD_"+nombreTabla+" FOR "+listaTablas.get(n).getTblNombre()+" ACTIVE AFTER UPDATE POSITION 0 AS BEGIN INSERT INTO CHANGES (CHANGE_TYPE, SOURCE_KEY_FIELD, SOURCE_KEY, SOURCE_TABLE,USERNAME,FECHAMOV) VALUES ('U','"+campoindice+"',NEW."+campoindice+",'"+listaTablas.get(n).getTblNombre()+"',USER,current_timestamp); END;");
                    }
                }
            }
            // Runs after the loop; when no table qualifies, an empty list is passed.
            consulta.ejecutaQueryLista(listaConsultas);
        }finally{
            consulta.cierraConsulta();
        }
    }
    
}

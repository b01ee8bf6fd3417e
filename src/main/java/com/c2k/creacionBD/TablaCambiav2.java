package com.c2k.creacionBD;

import com.c2k.conexion.ConexionJDBC;
import com.c2k.excepciones.C2kServerException;
import com.c2k.objetosActualizacion.ExtractorMetadatos;
import com.c2k.objetosBaseDatos.Campo;
import com.c2k.objetosBaseDatos.Tabla;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * La Clase TablaCambiav2.
 */
public class TablaCambiav2 {

    /** Representa el atributo columnasCambian. */
    private List<Campo> columnasCambian;
    
    /** Representa el atributo columnasNuevas. */
    private List<Campo> columnasNuevas;
    
    /** Representa el atributo columnasBorrar. */
    private List<Campo> columnasBorrar;
    
    /** Representa el atributo conCambios. */
    private boolean conCambios = false;



    /**
     * Trae el valor de columnasNuevas.
     * @return El valor de columnasNuevas.
     */
    public List<Campo> getColumnasNuevas() {
        return columnasNuevas;
    }



    /**
     * Establece el valor de columnasNuevas.
     * @param colNuevas El nuevo valor de columnasNuevas
     */
    public void setColumnasNuevas(final List<Campo> colNuevas) {
        this.columnasNuevas = colNuevas;
    }



   /**
    * Comprueba si con cambios.
    * @return true, si con cambios
    */
   public boolean isConCambios() {
        return conCambios;
    }



   /**
    * Establece los valores con cambios.
    * @param conCambios valor de con cambios a establecer
    */
   public void setConCambios(final boolean conCambios) {
        this.conCambios = conCambios;
    }



    /**
     * Trae el valor de columnasCambian.
     * @return El valor de columnasCambian.
     */
    public List<Campo> getColumnasCambian() {
        return columnasCambian;
    }



    /**
     * Establece el valor de columnasCambian.
     * @param colCambian El nuevo valor de columnasCambian
     */
    public void setColumnasCambian(final List<Campo> colCambian) {
        this.columnasCambian = colCambian;
    }



    /**
     * Trae el valor de columnasBorrar.
     * @return El valor de columnasBorrar.
     */
    public List<Campo> getColumnasBorrar() {
        return columnasBorrar;
    }



    /**
     * Establece el valor de columnasBorrar.
     * @param colBorrar El nuevo valor de columnasBorrar
     */
    public void setColumnasBorrar(final List<Campo> colBorrar) {
        this.columnasBorrar = colBorrar;
    }
    
    /**
     * Metodo que compara las tablas campo por campo de las dos bases.
     *
     * @param tablaorig Representa el atributo tablaorig.
     * @param tablanva Representa el atributo tablanva.
     * @param baseOriginal Representa el atributo baseOriginal.
     * @param cambios Representa el atributo cambios.
     * @param columnasTraspasar Representa el atributo columnasTraspasar.
     * @param consulta Representa el atributo consulta.
     * @throws C2kServerException Signals that an exception has occurred.
     */
    public void comparar(final Tabla tablaorig, Tabla tablanva, final ConexionJDBC baseOriginal, List<String> cambios, List<String>  columnasTraspasar, Consultas consulta) throws C2kServerException {
        // The three lists are replaced on every call, so the getters always reflect the last
        // comparison only. conCambios is only ever set to true here, so it stays true across later
        // calls on the same instance.
        this.columnasCambian = new ArrayList<>(); 
        this.columnasNuevas = new ArrayList<>(); 
        this.columnasBorrar = new ArrayList<>();                                                 
        List<Campo> listaCamposOri = tablaorig.getCampos();
        List<Campo> listaCamposNva = tablanva.getCampos();
        ColumnaActualizada columna;
        ExtractorMetadatos exmet = new ExtractorMetadatos();
        
        // Columns are matched by exact name only. A renamed column therefore shows up as one new
        // column plus one column to drop.
        for(Campo camponvo : listaCamposNva){
            Campo campoorig = buscar (listaCamposOri, camponvo);
            if (campoorig == null) {
                this.columnasNuevas.add(camponvo);
                cambios.add(alterTabla(tablanva.getTblNombre(), camponvo));
                // The POSITION clause counts from 1, so getPosicion is taken as zero-based; for
                // example, posicion 0 becomes "position 1". This statement must follow the add,
                // because the column has to exist first.
                cambios.add("alter table " + tablanva.getTblNombre() + " alter " + camponvo.getNombre() + " position " +(camponvo.getPosicion() + 1));
            } else {
                columna = new ColumnaActualizada();
                columna.setNombre(camponvo.getNombre());
                columna.setTipoOriginal(campoorig.getTipo());
                columna.setTipoDestino(camponvo.getTipo());
                columna.setTamannoDestino(camponvo.getTamanno());
                columna.setTamannoOriginal(campoorig.getTamanno());
                
                // getDominio and getTipo must not be null. The computed expression and the default
                // are compared only when the new column has one, so removing either in the new
                // schema does not count as a change.
                if (!camponvo.getDominio().equals(campoorig.getDominio()) ||
                    !camponvo.getTipo().equals(campoorig.getTipo())  ||
                    camponvo.getTamanno() != campoorig.getTamanno() ||
                    (camponvo.getCalculo()!=null && !camponvo.getCalculo().equals(campoorig.getCalculo())) ||
                    (camponvo.getValorDefault()!=null && !camponvo.getValorDefault().equals(campoorig.getValorDefault())) ||
                    camponvo.isnotNulo() !=  campoorig.isnotNulo()) {
                    columna.setCambio(true);
                    conCambios = true;
                } else {
                    // Unchanged columns produce no statements at all.
                    continue;
                }
                
                // These columns are rebuilt through a temporary column instead of being altered in
                // place: BLOB or ARRAY on either side, or a VARCHAR that gets shorter, such as 50
                // down to 20.
                if(campoorig.getTipo().contains("BLOB") || campoorig.getTipo().contains("ARRAY") ||
                   camponvo.getTipo().contains("BLOB")  || camponvo.getTipo().contains("ARRAY") ||
                       (camponvo.getTipo().contains("VARCHAR") && campoorig.getTipo().contains("VARCHAR") && camponvo.getTamanno() < campoorig.getTamanno())){

                    // This renames the caller's Campo in tablanva to the temporary name, for
                    // example NOMBRE becomes NOMBRET. No other column may already use that name.
                    camponvo.setNombre(camponvo.getNombre()+"T");
                    // The order is add the temporary column, copy the data, drop the original,
                    // then rename the temporary column back. Copying after the drop would lose the
                    // data. These statements go to columnasTraspasar, not cambios, and the column
                    // is not added to columnasCambian.
                    columnasTraspasar.add(alterTabla(tablanva.getTblNombre(), camponvo));
                    columnasTraspasar.add(traspasarColumna(campoorig.getNombre(), camponvo.getNombre(), tablanva.getTblNombre()));
                    columnasTraspasar.add(borrarColumna(tablanva.getTblNombre(), campoorig));
                    columnasTraspasar.add(renombrarColumna(tablanva.getTblNombre(), campoorig.getNombre()));
                    // campoorig takes the temporary name as well, so both Campo objects end up
                    // carrying the "T" suffix.
                    campoorig.setNombre(camponvo.getNombre());
                }            
                else 
                {
                    // Every index on the column is dropped before the alter and recreated after
                    // it, so the alter runs while no index is defined on the column.
                    List<String> listaindices = exmet.buscarIndicexTablaCampo(tablanva.getTblNombre(), camponvo.getNombre(), consulta);
                    for (int i=0; i< listaindices.size();i++){
                        cambios.add("drop index " + listaindices.get(i));
                    }
                    cambios.add(alterColumn(tablanva.getTblNombre(), camponvo));
                    for (int i=0; i< listaindices.size();i++){
                        exmet.crearIndices(baseOriginal, listaindices.get(i), cambios);
                    }
                    // Neither alterColumn nor the BLOB path emits NOT NULL, so the flag is written
                    // straight into RDB$RELATION_FIELDS: set for a not null column, and cleared for
                    // a column that was not null and becomes nullable.
                    if(camponvo.isnotNulo()){
                        cambios.add("UPDATE RDB$RELATION_FIELDS SET RDB$NULL_FLAG = 1 WHERE RDB$FIELD_NAME = '" + camponvo.getNombre() + "' AND RDB$RELATION_NAME = '" + tablanva.getTblNombre() +"';");
                    } else if(campoorig.isnotNulo()){
                        cambios.add("UPDATE RDB$RELATION_FIELDS SET RDB$NULL_FLAG = NULL WHERE RDB$FIELD_NAME = '" + camponvo.getNombre() + "' AND RDB$RELATION_NAME = '" + tablanva.getTblNombre() +"';");
                    }
                    this.columnasCambian.add(camponvo);
                } 
            }
        }
        //Buscar las columnas a eliminar
        for(Campo camponvo : listaCamposOri){
            Campo campoorig = buscar (listaCamposNva, camponvo);
            if (campoorig == null) {
                this.columnasBorrar.add(camponvo);
                String borrar = new ExtractorMetadatos().eliminarLlaveForaneaxcolumna(baseOriginal, camponvo.getNombre(), tablanva.getTblNombre());
                // An empty string means no foreign key uses the column. When one does, its drop is
                // queued before the column drop so the column can be removed.
                if(!borrar.equals("")){
                    cambios.add(borrar);
                }
                cambios.add(borrarColumna(tablanva.getTblNombre(), camponvo));

            } 
        }   
    }
     

    
    /** Metodo que regresa de la lista de campos solo esta columna.
     *
     * @param lista Representa el atributo lista.
     * @param buscar Representa el atributo buscar.
     * @return Regresa el valor de Campo
     */
    public Campo buscar (List<Campo> lista, final Campo buscar){
        // This is a linear, case-sensitive scan that returns the first match or null.
        // buscar.getNombre must not be null.
        Iterator<Campo> iterador = lista.iterator();
        while(iterador.hasNext()){
            Campo campo = iterador.next();
            if(buscar.getNombre().equals(campo.getNombre())){
                return campo;
            }
        }
        return null;
    }
    
       
    /**
     * Metodo que crea el alter para añadir una columna a la tabla.
     *
     * @param tabla Representa el atributo tabla.
     * @param columna Representa el atributo columna.
     * @return Regresa el valor de String
     */
    public String alterTabla(final String tabla, final Campo columna){
        String alter = new String();
        alter = "alter table " + tabla;
        alter = alter + " add " + columna.getNombre();
        // A domain name containing "rdb$" is treated as system-generated, so the raw type is
        // written; otherwise the domain name itself is used. For example, column NOMBRE in table
        // CLIENTES with domain DOM_NOMBRE and not null gives "alter table CLIENTES add NOMBRE
        // DOM_NOMBRE not null;".
        if (columna.getDominio().toLowerCase().contains("rdb$")){
            alter = alter + " " + columna.getTipo();
        }else{
            alter = alter + " " + columna.getDominio();
        }

        if (columna.getValorDefault() != null && !columna.getValorDefault().equals("")){
            alter = alter + " default " + columna.getValorDefault();
        }
            
        // A computed column never gets "not null"; the computed expression takes precedence.
        if(columna.isCalculado()){
            alter = alter + " computed by " + columna.getCalculo();
        }else if(columna.isnotNulo()){
            alter = alter + " not null";
        }
    return alter + ";";
    }

    
    /**
     * Metodo que que crea el alter para columna con diferencia entre ellas.
     *
     * @param tabla Representa el atributo tabla.
     * @param columna Representa el atributo columna.
     * @return Regresa el valor de String
     */
    public String alterColumn(final String tabla, final Campo columna ){
        String alter = new String();
        alter = "alter table " + tabla;
        alter = alter + " alter " + columna.getNombre();
        // NOT NULL is never emitted here. comparar writes that flag separately.
        if(columna.isCalculado()){
            alter = alter + " computed by " + columna.getCalculo();
        }else{
            if (columna.getDominio().toLowerCase().contains("rdb$")){
                alter = alter + " type " + columna.getTipo();
            }else{
                // For a user domain, the whole statement is replaced by an update that points the
                // field at that domain. The "alter table" text built above is discarded.
                alter = "update RDB$RELATION_FIELDS set"+
                        "\tRDB$FIELD_SOURCE = '" + columna.getDominio() +"'";
                // For BLOB types the collation id is cleared together with the domain.
                if(columna.getTipo().toUpperCase().contains("BLOB")){
                   alter = alter + ", RDB$COLLATION_ID = NULL" ;
                }
                alter = alter +"\twhere (RDB$FIELD_NAME = '" + columna.getNombre() + "') and\t\t"
                         +"(RDB$RELATION_NAME = '" + tabla + "')";
            }
            if (columna.getDominio().toLowerCase().contains("rdb$") && columna.getValorDefault() != null && !columna.getValorDefault().equals("")) {
                alter = alter + " set default " + columna.getValorDefault();
            }
                
        }
        return alter + ";";
    }

    
    /**
     * Metodo que borra la columna de la tabla.
     *
     * @param tabla Representa el atributo tabla.
     * @param columna Representa el atributo columna.
     * @return Regresa el valor de String
     */
    public String borrarColumna(final String tabla, final Campo columna){
        String alter = new String();
        alter = "alter table " + tabla;
        alter = alter + " drop " + columna.getNombre();
        return alter + ";";
    }
    
    
    /**
     * Metodo que copia las columna origen a la otra columna destino.
     *
     * @param colorigen Representa el atributo colorigen.
     * @param coldestino Representa el atributo coldestino.
     * @param tabla Representa el atributo tabla.
     * @return Regresa el valor de String
     */
    public String traspasarColumna(final String colorigen, final String coldestino, final String tabla){
        // Copies every row of the table, with no WHERE clause. For example, ("A", "AT", "T1")
        // gives "update T1 set AT=A;".
        String sql = "update " + tabla + " set "+ coldestino + "=" + colorigen + ";";
        return sql;
    }
    
    
    /**
     * Metodo que renombra la columna en una tabla.
     *
     * @param tabla Representa el atributo tabla.
     * @param columna Representa el atributo columna.
     * @return Regresa el valor de String
     */
    public String renombrarColumna(final String tabla, final String columna){
        String alter = new String();
        alter = "alter table " + tabla;
        // This appends the same "T" suffix that comparar adds, so callers pass the original name.
        // For example, ("T1", "A") gives "alter table T1 alter AT to A;".
        alter = alter + " alter " + columna + "T to " + columna;
        return alter + ";";
    }
}

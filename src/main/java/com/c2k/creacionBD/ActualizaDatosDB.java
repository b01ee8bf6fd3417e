/*
 * Copies the data of an original Firebird database into a freshly built one, table by table, and
 * adds the user-defined extra columns and their views to the new schema. buscarListaTablas has to
 * run first: it creates the two Consultas helpers and fills listaOriginal and listaNva, which
 * llenarTablas then walks. llenarTablas copies the user, configuration and catalog tables first,
 * adds primary keys, deletes orphaned configuration rows and rebuilds each extra field as a column
 * plus a view change. It then copies every remaining table or replays script inserts, depending on
 * the REEMPLAZAR flag in TACTUALIZACION. Row copies usually run as one server-side EXECUTE BLOCK
 * built by insertENUno; the conversion variant instead reads rows over JDBC and inserts them one
 * at a time.
 */
package com.c2k.creacionBD;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.bitacoraLog.LoggerPrincipal.TipoLog;
import com.c2k.conexion.ConexionJDBC;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosActualizacion.ColumnaDestino;
import com.c2k.objetosActualizacion.ColumnaDestinoFactory;
import com.c2k.objetosBaseDatos.Campo;
import com.c2k.objetosBaseDatos.Tabla;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.firebirdsql.jdbc.FBSQLException;

public class ActualizaDatosDB{
	/**
	 * consultaO queries the original database and consultaN the new one; traspasarDatosObj needs
	 * consultaO for its row count and buscarTipoActualizacion needs consultaN, so both must be set
	 * before those calls.
	 */
	private Consultas consultaO, consultaN;
	/**
	 * Table definitions of each database; listaNva is replaced by buscarListaTablasNva after extra
	 * columns are added, so later loops over the field see the new columns.
	 */
	List<Tabla> listaOriginal,listaNva;

    /**
     * Linear search using Tabla.equals; it returns the list's own element rather than the
     * argument, so callers get the original database's column data, and it returns null when
     * nothing matches or the list is empty.
     */
    public Tabla buscar(List<Tabla> listaTablas,Tabla buscarTabla){
        Iterator<Tabla> it = listaTablas.iterator();
        while(it.hasNext()) {
            Tabla tabla = it.next();
            if(buscarTabla.equals(tabla)){
                return tabla;
            }
        }
        return null;
    }
    
    /**
     * Joins the map's keys with ", " in the map's iteration order, e.g. keys A and B give "A, B"
     * once the trailing ", " is cut at the last comma; an empty map makes lastIndexOf return -1
     * and substring throw StringIndexOutOfBoundsException.
     */
    public static String miImplodeNombre(Map<String,Campo> listMap){
        Set<String> columnas = listMap.keySet();
        StringBuilder builder=new StringBuilder();
        for (String s:columnas) {
            builder.append(s);
            builder.append(", ");
        }
        String cadena = builder.substring(0,builder.lastIndexOf(","));
        return cadena;
    }
    
    /**
     * Same join for ColumnaActualizada maps; the conversion copy uses it for the SELECT list,
     * whose order has to match the later keySet loops that bind the parameters.
     */
    public static String miImplodeNombreCol(Map<String,ColumnaActualizada> listMap){
        Set<String> columnas = listMap.keySet();
        StringBuilder builder=new StringBuilder();
        for (String s:columnas) {
            builder.append(s);
            builder.append(", ");
        }
        String cadena = builder.substring(0,builder.lastIndexOf(","));
        return cadena;
    }
    
    /**
     * Reads the REEMPLAZAR flag of one table from TACTUALIZACION in the new database; llenarTablas
     * treats "1" as keep the script data and anything else, null included, as copy from the
     * original.
     */
    public String buscarTipoActualizacion(String nombreTabla) throws C2kServerException{
    	String sql = "SELECT REEMPLAZAR  FROM  TACTUALIZACION WHERE NOMBRE_TABLA='"+literalSql(nombreTabla)+"'";
    	String resultado = consultaN.regresaString(sql);
    	return resultado;
    }	

    /**
     * Doubles single quotes so the value fits inside an SQL string literal, e.g. O'Neil becomes
     * O''Neil; null passes through. The password masking in log messages calls this too, so the
     * searched text matches what insertENUno embedded.
     */
    private static String literalSql(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Closes the result set before its statement; either may be null, which lets llenarTablas call
     * this before every reuse of its ps and rs variables.
     */
    private static void cerrar(PreparedStatement ps, ResultSet rs) throws SQLException {
        if(rs != null) {rs.close();}
        if(ps != null) {ps.close();}
    }
    
    /**
     * Copies all rows of one table into the new database in a single statement and commits on the
     * given connection. Nothing happens when the original has no matching table, when consultaO
     * counts zero rows under the new table's name, or when TablaCambia finds no columns to carry
     * over. On any failure this method closes the caller's connection and throws code 110, so the
     * caller cannot go on using that connection.
     */
    public void traspasarDatosObj(List<Tabla> listaOriginal, Tabla tablaNueva, DatosConexionDB baseOriginal,Connection conexionbdnva) throws C2kServerException {
        //busca tabla coincidente en origen
        Tabla tablaoriginal = buscar(listaOriginal,tablaNueva);
        if(Constantes.TRAZA) {
            System.out.println("tablaNueva.getCampos()->"+tablaNueva.getCampos().toString());
        }
        if(tablaoriginal != null && consultaO.contarFilas(tablaNueva.getTblNombre())>0){
            if(Constantes.TRAZA) {
                System.out.println("..insertando registros de "+tablaoriginal.getTblNombre()+"-origen a "+tablaNueva.getTblNombre()+"-nueva" );
            }
            // TablaCambia compares both definitions; getColumnasPasan holds the columns present in
            // both, and insertENUno needs at least one of them or its substring calls would throw.
            TablaCambia tablaCambios = new TablaCambia(tablaoriginal,tablaNueva);
            if(tablaCambios.getColumnasPasan().size()>0) {
                PreparedStatement insert= null;
                String query="";
                try {
                    // Build, prepare, run and commit; the commit is per table because llenarTablas
                    // turns auto-commit off.
                    query = insertENUno(tablaCambios,tablaoriginal,tablaNueva,baseOriginal);
                    insert = conexionbdnva.prepareStatement(query);
                    insert.executeUpdate();
                    conexionbdnva.commit();
                    insert.close();
                }catch (FBSQLException ex) {
                    try {
                        if(insert!=null){insert.close();}
                        if(conexionbdnva!=null){conexionbdnva.close();}
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                    System.out.println("Query que falló: "+query.replace("PASSWORD '"+literalSql(baseOriginal.getPasswd())+"'", "PASSWORD '****'"));
                    throw new C2kServerException(110,"ActualizarDatosBD", "traspasarDatosObj", ex, "Error al traspasar los datos de "+tablaoriginal.getTblNombre()+" por: "+ex.getMessage());
                }
                catch (Exception e) {
                    try {
                        if(insert!=null){insert.close();}
                        if(conexionbdnva!=null){conexionbdnva.close();}
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                    throw new C2kServerException(110,"ActualizarDatosBD", "traspasarDatosObj", e, "Error al ejecutar "+query.replace("PASSWORD '"+literalSql(baseOriginal.getPasswd())+"'", "PASSWORD '****'"));
                }finally {
                    if(insert!=null) {
                        try {
                            insert.close();
                        } catch (SQLException e) {
                        	e.printStackTrace();
                        }
                    }
                }
                // Logged only after a successful copy, because both catch blocks throw.
                if(Constantes.BITACORA) {
                    LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "Traspaso instantaneo de "+tablaoriginal.getTblNombre());
                }


            }
        }
        return;
    }

//sin Conversion
    public boolean llenarTablas(DatosConexionDB baseOrig, DatosConexionDB baseNva,Map<String, List<String>> insertsScript) throws C2kServerException {
        // Runs the whole fill on one connection with auto-commit off. The first pass copies the
        // user and catalog tables, then keys, cleanup and extra fields follow, and the second pass
        // handles the rest. Returns true when everything succeeded; failures leave as
        // C2kServerException after the connection is closed.
        ConexionJDBC conexion = null;
        Connection conexionbdnva = null;
        
        // Tables skipped in the second pass. The five that are copied in the first pass are not
        // copied twice, and TACTUALIZACION, TRB_TABLE and TRB_FIELD are never copied, so they keep
        // the new database's own content.
        ArrayList<String> tablasSistema = new ArrayList<String>();
        tablasSistema.add("TACTUALIZACION");
        tablasSistema.add("TRB_TABLE");
        tablasSistema.add("TRB_FIELD");
        tablasSistema.add("TUSUARIOS");
        tablasSistema.add("TUSUARIOS_CONFIGURACION");
        tablasSistema.add("TCAMPOS_ADICIONALES");
        tablasSistema.add("TCATALOGOS_ADICIONALES");
        tablasSistema.add("TLISTAS_CATALOGOS");
        
	    try {
            conexion=new ConexionJDBC(baseNva);
			conexion.setConnection();
			conexionbdnva=conexion.getConn();
            conexionbdnva.setAutoCommit(false);
            boolean existeTbCmpAdicionales = false;
            boolean existeConfiguracionUsuarios = false;
            // First pass, in listaNva order; the flags record only that the tables exist in the
            // new schema, not that rows were copied.
            for (Tabla tablanva: listaNva) {
            	if(Constantes.TRAZA) {
            		System.out.println("*-*-*-*-*->"+tablanva);
            	}
            	if("TUSUARIOS".equals(tablanva.getTblNombre())) {
            		if(Constantes.BITACORA) {
            			LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "Llenar primero tabla TUSUARIOS");
            		}
            		traspasarDatosObj(listaOriginal, tablanva, baseOrig,conexionbdnva);
            	}
            	if("TUSUARIOS_CONFIGURACION".equals(tablanva.getTblNombre())) {
            		if(Constantes.BITACORA) {
            			LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "Llenar primero tabla TUSUARIOS_CONFIGURACION");
            		}
            		traspasarDatosObj(listaOriginal, tablanva, baseOrig,conexionbdnva);
            		existeConfiguracionUsuarios = true;
            	}
            	if("TCAMPOS_ADICIONALES".equals(tablanva.getTblNombre())) {
            		if(Constantes.BITACORA) {
            			LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "Llenar primero tabla TCAMPOS_ADICIONALES");
            		}
            		traspasarDatosObj(listaOriginal, tablanva, baseOrig,conexionbdnva);
            		existeTbCmpAdicionales = true;
            	}
            	if("TCATALOGOS_ADICIONALES".equals(tablanva.getTblNombre())) {
            		if(Constantes.BITACORA) {
            			LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "Llenar primero tabla TCATALOGOS_ADICIONALES");
            		}
            		traspasarDatosObj(listaOriginal, tablanva, baseOrig,conexionbdnva);
            	}
            	if("TLISTAS_CATALOGOS".equals(tablanva.getTblNombre())) {
            		if(Constantes.BITACORA) {
            			LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "Llenar primero tabla TLISTAS_CATALOGOS");
            		}
            		traspasarDatosObj(listaOriginal, tablanva, baseOrig,conexionbdnva);
            	}
            }
			
			
			// ps and rs are shared by all the statements below, and each reuse closes the previous
			// pair through cerrar.
			if(existeConfiguracionUsuarios || existeTbCmpAdicionales) {
			PreparedStatement ps = null;
            ResultSet rs = null;
            
            if(existeConfiguracionUsuarios) {
				// The keys are added after the copy, so the ALTER fails if the copied rows hold
				// duplicate IDUSUARIO values; TUSUARIOS gets its key only when
				// TUSUARIOS_CONFIGURACION exists.
				String sql = "ALTER TABLE TUSUARIOS ADD CONSTRAINT PK_TUSUARIOS PRIMARY KEY (IDUSUARIO);";
				ps = conexionbdnva.prepareStatement(sql);
				ps.executeUpdate();
				
				sql = "ALTER TABLE TUSUARIOS_CONFIGURACION ADD CONSTRAINT PK_TUSUARIOS_CONFIGURACION PRIMARY KEY (IDUSUARIO, IDSISTEMA, NOMBRE_CLASE);";
	            cerrar(ps, rs);
	            ps = conexionbdnva.prepareStatement(sql);
	            ps.executeUpdate();
	            
				// Commits the two key definitions before the delete below runs.
				conexionbdnva.commit();
	            
	            // Usuarios-configuración para usuarios regenerados
	            
	            sql = "DELETE FROM TUSUARIOS_CONFIGURACION TUC "
				+ "WHERE TUC.idusuario IN (SELECT DISTINCT idusuario "
				+ "FROM TUSUARIOS_CONFIGURACION TUC "
				+ "WHERE TUC.idusuario "
				+ "NOT IN(SELECT IDUSUARIO FROM TUSUARIOS))";
	            
				// Removes configuration rows whose IDUSUARIO no longer appears in TUSUARIOS; the
				// count is only logged, and the delete stays uncommitted until a later commit, at
				// the latest the one in finally.
				cerrar(ps, rs);
				ps = conexionbdnva.prepareStatement(sql);
				int response = ps.executeUpdate();
				if(Constantes.TRAZA) {
					System.out.println("Se eliminó la configuración de usuarios inexistentes: " + response);
				}
				if(Constantes.BITACORA) {
	            	LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "Se eliminó "+response+" configuraciones de usuarios inexistentes");
	            }
            }
            // fin configurar usuarios

            // Consideraciones a campos adicionales
            if(existeTbCmpAdicionales) {
				// Loads every TCAMPOS_ADICIONALES row into an 18-slot array, of which only slots 0
				// to 16 are filled. Slot 1 is the label, 2 the catalog, 3 the field type, 4 the
				// width and 6 the column name. Null strings become "", and NOMBRE_COLUMNA gets the
				// A_ prefix, so COLOR becomes A_COLOR.
				ArrayList<Object[]> rowsCamposAdicionales = new ArrayList<Object[]>();
	            
	            String query = "SELECT * FROM TCAMPOS_ADICIONALES";
	            cerrar(ps, rs);
	            ps = conexionbdnva.prepareStatement(query);
	            rs = ps.executeQuery();
	            while (rs.next()) {
	                // getInt and getShort return 0 for SQL NULL, so a missing catalog or type
	                // falls into case 0 of the switches below.
	                Object[] campos = new Object[18];
	                campos[0] = new Integer(rs.getInt("IDCAMPO_ADICIONAL"));
	                campos[1] = new String((rs.getString("NOMBRE")==null)?"":rs.getString("NOMBRE"));
	                campos[2] = new Integer(rs.getShort("CATALOGO"));
	                campos[3] = new Short(rs.getShort("TIPO_CAMPO"));
	                campos[4] = new Short(rs.getShort("AMPLITUD"));
	                campos[5] = new String((rs.getString("LISTA")==null)?"":rs.getString("LISTA"));
	                campos[6] = new String((rs.getString("NOMBRE_COLUMNA")==null)?"":"A_"+rs.getString("NOMBRE_COLUMNA"));
	                campos[7] = new String((rs.getString("GRUPO")==null)?"":rs.getString("GRUPO"));
	                campos[8] = new String((rs.getString("MASCARA")==null)?"":rs.getString("MASCARA"));
	                campos[9] = new String((rs.getString("DESCRIPCION")==null)?"":rs.getString("DESCRIPCION"));
	                campos[10] = new Short(rs.getShort("ORDEN"));
	                campos[11] = new Integer(rs.getInt("IDLISTA"));
	                campos[12] = new Integer(rs.getInt("IDCATALOGO_ADICIONAL"));
	                campos[13] = new Short(rs.getShort("TIPO_ACCESO"));
	                campos[14] = new Short(rs.getShort("VISIBLE_CAPTURA"));
	                campos[15] = new String((rs.getString("ETIQUETA")==null)?"":rs.getString("ETIQUETA"));
	                campos[16] = new Short(rs.getShort("CREADO"));
	                
	                rowsCamposAdicionales.add(campos);
	            }
	            
	            String update = "";
	            String vista = "";
	            String nombreTabla = "";
	           
	            if(rowsCamposAdicionales.size()>0) {
		            for (Object [] row : rowsCamposAdicionales) {
		            	
		            	// The catalog value picks the base table and the view to extend; 1, 2 and
		            	// 7 all alter TEVENTOS but change different views. Any other value logs
		            	// and throws, which ends the fill.
		            	update = "ALTER TABLE ";
		            	
		            	//Añadir campo adicional a la tabla e insertar campo en la vista
		            	// Agregar la descripcion correspondiente al campo agregado en la vista
		            			// Nombre de la tabla asociada
		            	switch(Integer.parseInt(row[2].toString())) {
			            	case 0:
			            		update += "TCLT_CAMPOS_ADICIONALES ";
			            		nombreTabla = "TCLT_CAMPOS_ADICIONALES"; vista = "VPERSONAS_CLIENTES";
			            		break;
							case 1:
								update += "TEVENTOS ";
								nombreTabla = "TEVENTOS"; vista = "VEVENTOS";
								break;
							case 2:
								update += "TEVENTOS ";
								nombreTabla = "TEVENTOS"; vista = "VLLAMADAS";
								break;
							case 3:
								update += "TPEDIDOS ";
								nombreTabla = "TPEDIDOS"; vista = "VPEDIDOS";
								break;
							case 4:
								update += "TCOTIZACIONES ";
								nombreTabla = "TCOTIZACIONES"; vista = "VCOTIZACIONES";
								break;
							case 5:
								update += "TPARTIDAS_COTIZACION ";
								nombreTabla = "TPARTIDAS_COTIZACION"; vista = "VPARTIDAS_COTIZACION";
								break;
							case 6:
								update += "TPARTIDAS_PEDIDOS ";
								nombreTabla = "TPARTIDAS_PEDIDOS"; vista = "VPARTIDAS_PEDIDOS";
								break;
							case 7:
								update += "TEVENTOS ";
								nombreTabla = "TEVENTOS"; vista = "VCORREOS";
								break;
							case 8:
								update += "TCONTRATOS ";
								nombreTabla = "TCONTRATOS"; vista = "VCONTRATOS";
								break;
							case 9:
								update += "TASUNTOS ";
								nombreTabla = "TASUNTOS"; vista = "VASUNTOS";
								break;
							default:
								if(Constantes.BITACORA_CRITICA) {
									LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.ERROR, "No existe el catálogo del campo adicional");
								}
								if(Constantes.BITACORA_CRITICA) {
									LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.ERROR, "Verifíque catálogos: TCLT_CAMPOS_ADICIONALES, TEVENTOS, TLLAMADAS, TPEDIDOS, TCOTIZACIONES, TPARTIDAS_COTIZACION, TPARTIDAS_PEDIDOS, TCORREOS, TCONTRATOS, TASUNTOS");
								}
								throw new C2kServerException("ActualizaDatosDB", "llenarTablas", null, "No está registrado el catálogo al cual se quiere agregar el campo adicional.");
						}
		            	
		            	// Tipo de datos del campo adicional
		            	switch(Integer.parseInt(row[3].toString())) {
		            		// Appends the ADD clause with the type names used by the new schema.
		            		// MEMO, ENTERO and the like are not built-in Firebird types, so they
		            		// have to exist as domains there. For example, type 0 with width 40 on
		            		// A_COLOR gives "ALTER TABLE TEVENTOS ADD A_COLOR VARCHAR(40);". Type
		            		// 5 adds both an id column and a _TEXTO column, and values outside 0
		            		// to 8 append no clause.
		            		case 0:
		            			// String
		            			update += "ADD "+row[6].toString()+" VARCHAR("+row[4]+");";
		            			break;
		            		case 1: 
		            			// Memo
		            			update += "ADD "+row[6].toString()+" MEMO;";
		            			break;
		            		case 2:
		            			// Entero
		            			update += "ADD "+row[6].toString()+" ENTERO;";
		            			break;
		            		case 3:
		            			// Fecha
		            			update += "ADD "+row[6].toString()+" FECHA;";
		            			break;
		            		case 4:
		            			// Lógico
		            			update += "ADD "+row[6].toString()+" LOGICO_NUMERO;";
		            			break;
		            		case 5:
		            			// Lista
		            			update += "ADD "+row[6].toString()+" ID, ";
		            			update += "ADD "+row[6].toString()+"_TEXTO TEXTO_LIBRE;";
		            			break;
		            		case 6:
		            			// Hora
		            			update += "ADD "+row[6].toString()+" HORA;";
		            			break;
		            		case 7:
		            			// Catálogo
		            			update += "ADD "+row[6].toString()+" ID; ";
		            			break;
		            		case 8:
		            			// Flotante
		            			update += "ADD "+row[6].toString()+" FLOTANTE";
		            			break;
		            	}
		            	
		            	if(Constantes.TRAZA) {
		            		System.out.println("\nNuevo campo adicional: "+update);
		            	}
		            	if(Constantes.BITACORA) {
		            		LoggerPrincipal.registrarInfo(ActualizaDatosDB.class,TipoLog.INFO,"Campo Adicional: " + update);
		            	}
		            	cerrar(ps, rs);
		            	ps = conexionbdnva.prepareStatement(update);
		            	ps.executeUpdate();
			            
		            	/* Modificar View */
		            	
		            	// Selecciona los campos de la vista
			            String declaraciones = "SELECT RDB$FIELD_NAME  FROM RDB$RELATION_FIELDS "
							            	+ "WHERE RDB$RELATION_NAME  = '"+vista+"' "
							            	+ "ORDER BY RDB$FIELD_POSITION ASC";
			                
			            // Selecciona el source de la vista
			            String select = "SELECT RDB$VIEW_SOURCE FROM RDB$RELATIONS       WHERE RDB$RELATION_NAME  = '"+vista+"'";
			            
			            // Construir la nueva vista
			            StringBuilder alterVista = new StringBuilder();
			            // Rebuilds the view header from the system tables: the existing columns in
			            // RDB$FIELD_POSITION order, then the new column, plus _CLAVE and _NOMBRE
			            // for type 7 or _TEXTO for type 5. These names must pair one to one with
			            // the select list built further down.
			            alterVista.append("CREATE OR ALTER VIEW ");
			            alterVista.append(vista+"(\n");
			                
			            if(Constantes.TRAZA) {
			            	System.out.println("Modificando vista: "+vista+"...");
			            }
			            cerrar(ps, rs);
			            ps = conexionbdnva.prepareStatement(declaraciones);
			            rs = ps.executeQuery();
			            
			            while (rs.next()) {
			            	alterVista.append("\t"+rs.getString(1)+",\n");
			            }
			            alterVista.append("\t"+row[6].toString());
			            
			            if(Integer.parseInt(row[3].toString()) == 7) {
			            	alterVista.append("\t,\n\t"+row[6].toString()+"_CLAVE");
			            	alterVista.append("\t,\n\t"+row[6].toString()+"_NOMBRE");
			            }else if(Integer.parseInt(row[3].toString()) == 5) {
			            	alterVista.append("\t,\n\t"+row[6].toString()+"_TEXTO");
			            }
			            alterVista.append("\t)\n");
			            
			            // Se utiliza el query de armado de la vista (select)
			                
			            if(Constantes.TRAZA) {
			            	System.out.println("query select: " + select);
			            }
			                
			            cerrar(ps, rs);
			            ps = conexionbdnva.prepareStatement(select);
			            rs = ps.executeQuery();
			                
			            // Reads the stored view source, so the view must exist. It splits at the
			            // last "from", case-insensitively, dropping the one character before it.
			            // For example, "select a.x from teventos where k=1" gives "select a.x" and
			            // "from teventos where k=1".
			            rs.next();
			            String resSelect = rs.getString(1);
			            int posFrom = resSelect.toLowerCase().lastIndexOf("from");
			            if(Constantes.TRAZA) {
			            	System.out.println("posFrom: "+posFrom);
			            }
			            String seccionFrom = resSelect.substring(posFrom,resSelect.length());
			            resSelect = resSelect.substring(0,posFrom-1);
			            posFrom = resSelect.length();
			            
			            if(Constantes.TRAZA) {
			            	System.out.println("posFrom2: "+posFrom);
			            }
			            
			            // Splits the FROM part again at its last "where", so the join added for
			            // type 7 lands between FROM and WHERE, e.g. "from teventos " and "where
			            // k=1".
			            int posWhere = seccionFrom.toLowerCase().lastIndexOf("where");
			            if(Constantes.TRAZA) {
			            	System.out.println("posWhere: "+posWhere);
			            }
			            String seccionWhere = "";
			            boolean existeWhere = false;
			            if(posWhere != -1) {
			            	seccionWhere = seccionFrom.substring(posWhere,seccionFrom.length());
			            	if(Constantes.TRAZA) {
			            		System.out.println("SECCION WHERE->"+seccionWhere);
			            	}
			            	seccionFrom = seccionFrom.substring(0,posWhere);
			            	existeWhere = true;
			            }
			            
			            // Appends the new column qualified by the lowercased base table name, e.g.
			            // teventos.a_color, so the view source has to refer to that table by its
			            // own name.
			            alterVista.append("AS ");
			            alterVista.append(resSelect);
			            alterVista.append(",\n\t");
			            alterVista.append(nombreTabla.toLowerCase()+"."+row[6].toString().toLowerCase());
			            
			            // For type 7, key and name come from tlistas_catalogos, left-joined under
			            // the alias l_ plus the column name and matched on idlista_catalogo; type
			            // 5 adds the _texto column; other types add only the column itself.
			            if(Integer.parseInt(row[3].toString()) == 7) {
			            	alterVista.append(",\n\t");
			            	alterVista.append("l_"+row[6].toString().toLowerCase()+".clave,\n\t");
			            	alterVista.append("l_"+row[6].toString().toLowerCase()+".nombre \n");
			            	alterVista.append(seccionFrom);
			            	alterVista.append("left join tlistas_catalogos l_"+row[6].toString().toLowerCase()+" on ("+nombreTabla.toLowerCase()+"."+row[6].toString().toLowerCase()+" = l_"+row[6].toString().toLowerCase()+".idlista_catalogo)\n");
			            }else if(Integer.parseInt(row[3].toString()) == 5) {
			            	alterVista.append(",\n\t"+nombreTabla.toLowerCase()+"."+row[6].toString().toLowerCase()+"_texto\n");
			            	alterVista.append(seccionFrom);
			            }else {
			            	alterVista.append("\n"+seccionFrom);
			            }
			            
			            if(existeWhere) {
			            	alterVista.append(seccionWhere);
			            }
			            alterVista.append(";");
			            
			            if(Constantes.TRAZA) {
			            	LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "code view -> "+alterVista);
			            }
			            
			            // Replaces the view, then stores the field label as the column comment,
			            // with quotes doubled by literalSql.
			            cerrar(ps, rs);
			            ps = conexionbdnva.prepareStatement(alterVista.toString());
			            ps.executeUpdate();
			            
						// Insertar las descripciones de los campos
			                
			            String insertDescription = "COMMENT ON COLUMN "+vista+"."+row[6].toString()+" IS '"+literalSql(row[1].toString())+"';";
			            if(Constantes.TRAZA) {
			            	System.out.println(insertDescription);
			            }
			            cerrar(ps, rs);
			            ps = conexionbdnva.prepareStatement(insertDescription);
			            ps.execute();
			                
	            	}
					// One commit covers every extra field; reloading listaNva afterwards lets the
					// second pass copy data into the new columns.
					conexionbdnva.commit();
					buscarListaTablasNva(baseNva);
	            }
            }
			if(rs != null) {rs.close();}
			if(ps != null) {ps.close();}
			}
			// A fresh Consultas on the new database serves buscarTipoActualizacion and the script
			// inserts, and it is closed in finally.
			consultaN = new Consultas(baseNva);
			consultaN.abrirConexion();

			// Second pass: REEMPLAZAR "1" replays the script's inserts gathered for this table
			// name, and every other value copies the rows from the original database.
			for (Tabla tablanva: listaNva) {
				// Verificar si la tabla pertenece a las tablas del sistema
				if(tablasSistema.contains(tablanva.getTblNombre()) ) {
					if(Constantes.TRAZA) {
						System.out.println("Soy "+tablanva.getTblNombre()+" y conservo mi información");
					}
					continue;
				}
				
				//buscar tipo de actualizacion
				String tipoact = this.buscarTipoActualizacion(tablanva.getTblNombre());
				if(tipoact == null || !tipoact.equals("1") ){
					if(Constantes.TRAZA) {
						System.out.println("Soy "+tablanva.getTblNombre()+" y recupero datos de BD Original");
					}
					//insertar objetos de la org
					traspasarDatosObj(listaOriginal, tablanva, baseOrig,conexionbdnva);
				}
				else if(tipoact.equals("1")) {
					if(Constantes.BITACORA) {
						LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "table "+tablanva.getTblNombre()+" ---> conserva nuevos datos del script");
					}
					if(Constantes.TRAZA) {
						System.out.println("Soy "+tablanva.getTblNombre()+" y reemplazo datos viejos por nuevos datos del Script");
					}
					// insertsScript is keyed by table name, so a table missing from the script map
					// passes null to ejecutaQueryLista.
					consultaN.ejecutaQueryLista(insertsScript.get(tablanva.getTblNombre()));
				}
			}

        }catch (SQLException e1) {
        	// Both catch blocks log, close the connection and throw; SQL errors are wrapped with
        	// code 120, and C2kServerException is rethrown unchanged.
        	if(Constantes.BITACORA_CRITICA) {
        		 LoggerPrincipal.registrarTraza(ActualizaDatosDB.class, TipoLog.ERROR, "Error durante el proceso de actualización ",e1);
        	}	
            if(conexionbdnva!=null) {
                try {
                	conexionbdnva.close();
                } catch (SQLException e) {
                	if(Constantes.BITACORA_CRITICA) {
                		LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "Error al cerrar conexión a "+conexion.getBase());
                	}
                }
            }
            throw new C2kServerException(120,"ActualizaDatos","traspasarDatos", e1, "Error en la conexion "+baseNva.getBase());
        }catch (C2kServerException e1) {
	        if(Constantes.BITACORA_CRITICA) {
	        	LoggerPrincipal.registrarTraza(ActualizaDatosDB.class, TipoLog.ERROR, "C2K. Error durante el proceso de actualización", e1);
	        }
	        if(conexionbdnva!=null) {
	            try {
	            	conexionbdnva.close();
	            } catch (SQLException e) {
	            	if(Constantes.BITACORA_CRITICA) {
	            		LoggerPrincipal.registrarTraza(ActualizaDatosDB.class, TipoLog.ERROR, "Error al cerrar conexión a "+conexion.getBase(), e);
	            	}
	            }
	        }
	        throw e1;
	    }finally {
	    	 // On success this commit makes any still-pending work durable, such as the
	    	 // configuration delete when there are no extra fields, before auto-commit is restored
	    	 // and the connection closed.
	    	 consultaO.cierraConsulta();
	         consultaN.cierraConsulta();
	         if(conexionbdnva!=null) {
	             try {
	             System.out.println("*Cierre de conexiones*");
	             conexionbdnva.commit();
	             conexionbdnva.setAutoCommit(true);
	             if(conexionbdnva!=null) {
	            	 conexionbdnva.close();
	             }
	             } catch (SQLException e) {
	            	 if(Constantes.BITACORA_CRITICA) {
	            		 LoggerPrincipal.registrarTraza(ActualizaDatosDB.class, TipoLog.ERROR, "Error al cerrar conexión a "+conexion.getBase(), e);
	            	 }
	             }
	         }
	         if(conexion!=null) {
	        	 conexion.closeConnection();
	         }
	    }
        return true;
    }
   
    /**
     * Builds a Firebird EXECUTE BLOCK that runs the SELECT on the original database through
     * EXECUTE STATEMENT ON EXTERNAL DATA SOURCE and inserts each fetched row into the new one. The
     * whole copy therefore runs inside the server. Callers must pass at least one column, because
     * an empty list makes the substring calls throw.
     */
    public String insertENUno(TablaCambia tablaCambios,Tabla tablaoriginal,Tabla tablanva, DatosConexionDB conexionOriginal){
        String insertcols="";
        String declareVariables="";
        String variables="";

            for (String nombrecol:tablaCambios.getColumnasPasan().keySet()) {
                insertcols += nombrecol+",";
                // Declares one local variable per column, named like the column and typed as in
                // the original. Types containing VARCHAR, CHAR or NUMERIC get a size in
                // parentheses, and a negative size N turns into precision 15 with scale -N. For
                // example, NUMERIC with size -2 becomes "NUMERIC (15, 2)" and VARCHAR 50 becomes
                // "VARCHAR (50)".
                declareVariables += !tablaCambios.getColumnasPasan().get(nombrecol).getTipoOriginal().contains("VARCHAR") && !tablaCambios.getColumnasPasan().get(nombrecol).getTipoOriginal().contains("CHAR") && !tablaCambios.getColumnasPasan().get(nombrecol).getTipoOriginal().contains("NUMERIC") ? "declare variable "+nombrecol+" "+tablaCambios.getColumnasPasan().get(nombrecol).getTipoOriginal()+";" : "declare variable "+nombrecol +" "+tablaCambios.getColumnasPasan().get(nombrecol).getTipoOriginal()+" ("+((tablaCambios.getColumnasPasan().get(nombrecol).getTamannoOriginal()<0)?"15, "+(tablaCambios.getColumnasPasan().get(nombrecol).getTamannoOriginal()*-1):tablaCambios.getColumnasPasan().get(nombrecol).getTamannoOriginal())+");";
                variables+= ":"+nombrecol+",";
            }
        // The insert target uses the original table's name but runs on the new database, so it
        // relies on both tables sharing that name; e.g. columns A and B give "INSERT INTO T(A,B)
        // values ( :A,:B);".
        String cadinsert = "INSERT INTO "+tablaoriginal.getTblNombre()+"("+insertcols.substring(0,insertcols.lastIndexOf(",")) +")"+"  values ( "+variables.substring(0,variables.lastIndexOf(",")) +");";
        if(Constantes.TRAZA) {
            System.out.println(cadinsert);
        }
        // Spaces are stripped from the table name only here, in the remote SELECT text.
        String sql = "SELECT "+insertcols.substring(0,insertcols.lastIndexOf(","))+" FROM "+tablaoriginal.getTblNombre().replace(" ", "")+
                ";";
        if(Constantes.TRAZA) {
            System.out.println(sql);
        }
        // lcComando is sized as the column list length plus 60. With "A,B," that is VARCHAR(64),
        // while the SELECT text needs 13 more characters than the list plus the table name, so it
        // fits while the name has at most 47 characters. The returned text carries the password,
        // which callers mask in messages.
        String execute = " EXECUTE BLOCK AS "+ declareVariables+" DECLARE VARIABLE lcComando VARCHAR("+(insertcols.length()+60)+"); BEGIN  lcComando = '"+sql+"'; FOR EXECUTE STATEMENT lcComando  ON EXTERNAL DATA SOURCE '"+literalSql(conexionOriginal.getBase())+"'"+"  AS USER '"+literalSql(conexionOriginal.getUsuario())+"'  PASSWORD '"+literalSql(conexionOriginal.getPasswd())+"'  INTO "+variables.substring(0,variables.lastIndexOf(","))+
                "   DO "+cadinsert +"    SUSPEND; END";
        if(Constantes.TRAZA) {
            System.out.println(execute.replace("PASSWORD '"+literalSql(conexionOriginal.getPasswd())+"'", "PASSWORD '****'"));
        }
        return execute;
    }
    
    
    /**
     * Opens both helpers, loads both table lists, then closes the helpers in finally; the helper
     * objects stay in the fields for later calls.
     */
    public void buscarListaTablas(DatosConexionDB baseOrig, DatosConexionDB baseNva) throws C2kServerException {
        try {
            consultaN = new Consultas(baseNva);
            consultaN.abrirConexion();
            consultaO = new Consultas(baseOrig);
            consultaO.abrirConexion();
            this.listaOriginal =  consultaO.listaTablasBD();
            this.listaNva = consultaN.listaTablasBD();
        } catch (ExceptionDB ex) {
            throw ex;
        }catch (C2kServerException e) {
            throw e;
        }finally{
            consultaN.cierraConsulta();
            if(consultaO != null) {consultaO.cierraConsulta();}
        }
    }
    
    /**
     * Función para listar las tablas de la base de datos nueva
     * @param baseNva Datos de conexión de la base de datos
     * @throws C2kServerException
     */
    public void buscarListaTablasNva(DatosConexionDB baseNva) throws C2kServerException {
        try {
            consultaN = new Consultas(baseNva);
            consultaN.abrirConexion();
            // Replaces both consultaN and listaNva, so the helper that llenarTablas opens later in
            // its run is a separate object.
            this.listaNva = consultaN.listaTablasBD();
        } catch (ExceptionDB ex) {
            throw ex;
        }catch (C2kServerException e) {
            throw e;
        }finally{
            consultaN.cierraConsulta();
        }
    }

    public List<Tabla> getListaOriginal() {
        return listaOriginal;
    }

    public List<Tabla> getListaNva() {
        return listaNva;
    }
//conConversion
    public void traspasarDatosObjconConversion(List<Tabla> listaOriginal, Tabla tablanva, DatosConexionDB baseOriginal,Connection conexionbdnva) throws C2kServerException {
        // Copies one table, choosing the method by TablaCambia.isConCambios. When columns changed,
        // rows are read over JDBC from the original database and inserted one by one, with each
        // value passed through a ColumnaDestino converter chosen by destination type and change
        // flag. Without changes it takes the same EXECUTE BLOCK path as traspasarDatosObj. The
        // skip rules are the same as there.
        ConexionJDBC consultaDatos = new ConexionJDBC(baseOriginal);
        //busca tabla coincidente en origen
        Tabla tablaoriginal = buscar(listaOriginal,tablanva);
        if(tablaoriginal != null && consultaO.contarFilas(tablanva.getTblNombre())>0){
        	System.out.println("pasando "+tablaoriginal.getTblNombre()+ " a "+tablanva.getTblNombre());
            TablaCambia tablaCambios = new TablaCambia(tablaoriginal,tablanva);
            if(tablaCambios.getColumnasPasan().size()>0) {
	            if (tablaCambios.isConCambios()) {
	                if(Constantes.BITACORA) {
	                    LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "esta tabla cambio-> "+tablaoriginal.getTblNombre());
	                }
	                // The SELECT list, the insert columns and the "?" placeholders all come from
	                // the same keySet. With three columns the statement ends in "values (?,?,?)",
	                // converters 0 to 2 fill JDBC parameters 1 to 3, and this holds only while the
	                // map keeps one iteration order.
	                String select="select "+miImplodeNombreCol(tablaCambios.getColumnasPasan())+" from "+tablaoriginal.getTblNombre();
	                ResultSet rs = consultaDatos.executeQuery(select);
	                String cadinsert = "";
	                String insertcols="";
	                String inputs = "";
	                for (String nombrecol:tablaCambios.getColumnasPasan().keySet()) {
	                    insertcols += nombrecol+",";
	                    inputs += "?,";
	                }
	                cadinsert ="INSERT INTO "+tablaoriginal.getTblNombre()+"("+insertcols.substring(0,insertcols.lastIndexOf(",")) +")"+" values ("+inputs.substring(0,inputs.lastIndexOf(",")) +")";
	                try {
	                    ColumnaDestinoFactory columnaFactory = new ColumnaDestinoFactory();
	                    ColumnaDestino[] columnaDestino = new ColumnaDestino[tablaCambios.getColumnasPasan().size()];
	                    int cont = 0;
	                    //buscar los tipo destino y si tiene cambios
	                    for (String nombrecol : tablaCambios.getColumnasPasan().keySet()) {
	                        ColumnaActualizada campo = tablaCambios.getColumnasPasan().get(nombrecol);
	                        columnaDestino[cont] = columnaFactory.getColumnaDestino(campo.getTipoDestino(), campo.isCambio());
	                        cont++;
	                    }
	                    //pasar datos
	                    while (rs.next()) {
	                        cont = 1;
	                        int j = 0;
	                        // A new statement is prepared and committed for each row, so rows
	                        // inserted before a failure stay in the new database; an SQLException
	                        // is wrapped without a code, and finally closes the result set.
	                        PreparedStatement insert = conexionbdnva.prepareStatement(cadinsert);
	                        for (String nombrecol : tablaCambios.getColumnasPasan().keySet()) {
	                            ColumnaActualizada campo = tablaCambios.getColumnasPasan().get(nombrecol);
	                            columnaDestino[j].insertarDato(insert, campo, rs, nombrecol, cont);
	                            cont++;
	                            j++;
	                        }
	                        insert.executeUpdate();
	                        conexionbdnva.commit();
	                        insert.close(); 
	                    }
	                    rs.close();
	                } catch (SQLException ex) {
	                    throw new C2kServerException("ActualizarDatosBD", "traspasarDatosObj", ex, "Error al ejecutar "+cadinsert);
	                }finally {
	                    if(rs!=null) {
	                        try {
	                            rs.close();
	                        } catch (SQLException ex) {
	                            if(Constantes.BITACORA_CRITICA) {
	                                LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.ERROR, "Error al cerrar resultset "+cadinsert);
	                            }
	                        }
	                    }
	                }
	            }
	            else {
	            	// Same single-statement copy as traspasarDatosObj, closing the caller's
	            	// connection on failure and throwing code 110.
	            	PreparedStatement insert= null;
	                String query="";
	                try {
	                	query = insertENUno(tablaCambios,tablaoriginal,tablanva, baseOriginal);
	                    insert = conexionbdnva.prepareStatement(query);
	                    insert.executeUpdate();
	                    conexionbdnva.commit();
	                    insert.close();
	                    
	                }
	                
	                catch (FBSQLException ex) {
	                    try {
	                        if(insert!=null){insert.close();}
	                        if(conexionbdnva!=null){conexionbdnva.close();}
	                    } catch (SQLException e1) {
	                        e1.printStackTrace();
	                    }
	                    throw new C2kServerException(110,"ActualizarDatosBD", "traspasarDatosObj", ex, "Error al traspasar los datos de "+tablaoriginal.getTblNombre()+" por:"+ex.getMessage());
	                }
	                catch (Exception e) {
	                    try {
	                        if(insert!=null){insert.close();}
	                        if(conexionbdnva!=null){conexionbdnva.close();}
	                    } catch (SQLException e1) {
	                        e1.printStackTrace();
	                    }
	                    throw new C2kServerException(110,"ActualizarDatosBD", "traspasarDatosObj", e, "Error al ejecutar "+query.replace("PASSWORD '"+literalSql(baseOriginal.getPasswd())+"'", "PASSWORD '****'"));
	                }
	            }
	            // Runs after either branch succeeds, since both failure paths throw before
	            // reaching it.
	            if(Constantes.BITACORA) {
	            	LoggerPrincipal.registrarInfo(ActualizaDatosDB.class, TipoLog.INFO, "TRASPASAR simple "+tablaoriginal.getTblNombre());
	            }
            }
        }
    }
}

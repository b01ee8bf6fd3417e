/*
 * Replicates the row changes recorded in the CHANGES tables of two databases onto the destination.
 * replicar loads both tables into listaFinal, tagging origin rows 'O' and destination rows 'D'.
 * procesaTablaFinal then keeps only the newest entry for each table, attribute and value. ejecuta
 * rebuilds each remaining origin change from the origin's current row and runs it on the
 * destination. Both Consultas connections are fields shared by these steps; they are closed in
 * replicar on failure, or at the end of ejecuta.
 */
package com.c2k.creacionBD;

import com.c2k.conexion.DatosConexionDB;
import com.c2k.excepciones.C2kServerException;
import com.c2k.objetosBaseDatos.Campo;

import java.util.ArrayList;
import java.util.List;

public class Replicador
{   
    /**
     * These lists are fields, so a second replicar call on the same instance starts with the
     * entries left by the first.
     */
    private List<ChangesBD> listaFinal=new ArrayList<>();
    
    private  List<ChangesBD> listaBorrar=new ArrayList<>();
  
    private Consultas consultaOrigen;
    
    private Consultas consultaDestino;

	  
	  public void replicar(DatosConexionDB baseOrigen,DatosConexionDB baseDestino) throws Exception
	  {		
		consultaOrigen = new Consultas(baseOrigen);
		consultaOrigen.abrirConexion();
		consultaDestino = null;
		try
		{
		String sql = "SELECT * FROM CHANGES;";
		// The 7 is the number of columns read from each CHANGES row.
		listaFinal.addAll(new ListaCambios().regresaLista(consultaOrigen.consultaResultado(sql, 7), "O") );
		Consultas destino = new Consultas(baseDestino);
		destino.abrirConexion();
		consultaDestino = destino;
		sql = "SELECT * FROM CHANGES;";
		listaFinal.addAll(new ListaCambios().regresaLista(consultaDestino.consultaResultado(sql, 7), "D") );
		procesaTablaFinal(listaFinal);
		}
		catch (Exception e)
		{
			// On a failure while reading, the open connections are closed here, because ejecuta
			// and its finally block are never reached.
			consultaOrigen.cierraConsulta();
			if (consultaDestino != null)
			{
				consultaDestino.cierraConsulta();
			}
			throw e;
		}
		ejecuta(listaFinal);
	  
	  }

	private void procesaTablaFinal(List<ChangesBD> listado)
	{
		for (int n = 0; n < listado.size(); n++)
		{
			for (int m = 0; m < listado.size(); m++)
			{
			// Every pair is compared, and an entry for the same table, attribute and value that is
			// older than another is marked, so only the newest survives and equal dates keep both.
			// For example, an origin update at 10:00 and a destination delete at 11:00 on one key
			// leave only the delete, which ejecuta skips.
			if(listado.get(n).getAtributo().equals(listado.get(m).getAtributo())
			&& listado.get(n).getTabla().equals(listado.get(m).getTabla())
			&& listado.get(n).getValorAtributo().equals(listado.get(m).getValorAtributo()))
			{
				if(listado.get(n).getFechaCambio().after(listado.get(m).getFechaCambio()))
				{
					if(!listaBorrar.contains(listado.get(m)))
					{
						listaBorrar.add(listado.get(m));
					}
				}
			}
			}
		}
		listaFinal.removeAll(listaBorrar);
	}

	// Duplica las comillas simples para usar el valor dentro de una literal SQL
	private static String escapar(String valor)
	{
		return valor == null ? null : valor.replace("'", "''");
	}

	private void ejecuta(List<ChangesBD> listado) throws C2kServerException
	{
		try
		{
			for (int n = 0; n < listado.size(); n++)
			{
				// Only origin entries are applied; destination entries only serve to outrank older
				// origin changes.
				if(listado.get(n).getBaseOD().equals("O"))
				{
					String sql;
					List<String> cons;
					// Column names and types come from the destination table, and cons.get(j) is
					// paired with destination column j by position.
					List<Campo> listaColumnas = consultaDestino.regresaMetadatos(listado.get(n).getTabla()); 
					sql=new String("Select * from "+listado.get(n).getTabla()+" where "+listado.get(n).getAtributo()+
							"='"+escapar(listado.get(n).getValorAtributo())+"';");
					cons=consultaOrigen.consultaResultado(sql,listaColumnas.size() );
					String query;
					switch (listado.get(n).getTipo())
					{
						case "U":
							String consulta1 = "UPDATE " + listado.get(n).getTabla() + " SET ";
	
							for (int j = 0; j < listaColumnas.size(); j++)
							{
								// INTEGER values go in unquoted and all others quoted and escaped,
								// so ID INTEGER = 5 and NOMBRE VARCHAR = O'Hara give
								// ID=5,NOMBRE='O''Hara'.
								if (listaColumnas.get(j).getTipo().equals("INTEGER"))
								{
									consulta1 += listaColumnas.get(j).getNombre() + "=" + cons.get(j) + ",";
								}
								else
								{
									consulta1 += listaColumnas.get(j).getNombre() + "='" + escapar(cons.get(j)) + "',";
								}
							}
							// Drops the trailing comma.
							consulta1 = consulta1.substring(0, consulta1.length() - 1);
							consulta1 += " WHERE " + listado.get(n).getAtributo() + "='" + escapar(listado.get(n).getValorAtributo())
									+ "';";
							
							consultaDestino.ejecuta(consulta1);
							break;
						case "D":  
		    				query = new String("Delete from "+listado.get(n).getTabla() 
		    					+" where "+listado.get(n).getAtributo()+ "='"+
		    					escapar(listado.get(n).getValorAtributo())+ "';");
	    					consultaDestino.ejecuta(query);
		    				break;			
						case "I":
						// Any type other than U or D is applied as an insert.
						default:
							query = "INSERT INTO " +listado.get(n).getTabla()+ " (";
	
	    					for(int j=0;j<listaColumnas.size();j++)
							{			
								query+=listaColumnas.get(j).getNombre()+",";
							}
	    					query=query.substring(0,query.length()-1);
	    					query+= ") values (";
	    					for(int j=0;j<listaColumnas.size();j++)
							{			
	    						if(listaColumnas.get(j).getTipo().equals("INTEGER") )
								{
	    							query+=cons.get(j) +",";
								}
	    						else{
	    							query+="'"+escapar(cons.get(j)) +"',";
		    					}
	    					}
	    					query=query.substring(0,query.length()-1);
	    					query+=");";
	    					consultaDestino.ejecuta(query);
	    					break;
					}
			    }
			}
		}
		finally
		{
			// Both connections close even when a statement fails; consultaDestino is set by this
			// point, because replicar calls this only after opening it.
			consultaOrigen.cierraConsulta();
			consultaDestino.cierraConsulta();
		}
	}
	
}

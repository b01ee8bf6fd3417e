/*
 * Compares the columns of an original and a new table definition by name. For each column present
 * in both, it records the old and new type and size in columnasPasan. Computed columns of the new
 * table, and columns missing from the original, get no entry. conCambios becomes true when the
 * type string of any shared column differs; a change in size alone does not set it.
 */
package com.c2k.creacionBD;

import com.c2k.constantes.Constantes;
import com.c2k.objetosBaseDatos.Campo;
import com.c2k.objetosBaseDatos.Tabla;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TablaCambia
{
	private Map<String,ColumnaActualizada> columnasPasan;
	
	private boolean conCambios=false;

	/**
	 * Leaves columnasPasan null until it is set.
	 */
	public TablaCambia()
	{
	
	}

	/**
	 * @return the columnasPasan
	 */
	public Map<String,ColumnaActualizada> getColumnasPasan()
	{
		return columnasPasan;
	}

	/**
	 * @param columnasPasan the columnasPasan to set
	 */
	public void setColumnasPasan(Map<String,ColumnaActualizada> columnasPasan)
	{
		this.columnasPasan = columnasPasan;
	}
	
	

	

	/**
	 * @return the conCambios
	 */
	public boolean isConCambios()
	{
		return conCambios;
	}

	/**
	 * @param conCambios the conCambios to set
	 */
	public void setConCambios(boolean conCambios)
	{
		this.conCambios = conCambios;
	}

	public TablaCambia(Tabla tablaorig, Tabla tablanva)
  {
	  columnasPasan=new HashMap<String,ColumnaActualizada>();
	  List<Campo> listaCamposOri=tablaorig.getCampos(); 
	  List<Campo> listaCamposNva=tablanva.getCampos();
	 
	  
	  for(Campo camponvo:listaCamposNva){
	  	
	  	
	  	if(camponvo.isCalculado()){
	  		
	  		continue;
	  	}
	  	
	  	Campo campoorig=buscar(listaCamposOri, camponvo);
	  	if(campoorig!=null){
	  		ColumnaActualizada columna=new ColumnaActualizada();
	  		columna.setNombre(camponvo.getNombre());
	  		columna.setTipoOriginal(campoorig.getTipo());
	  		columna.setTipoDestino(camponvo.getTipo());
	  		columna.setTamannoDestino(camponvo.getTamanno());
	  		columna.setTamannoOriginal(campoorig.getTamanno());
	  		if(!camponvo.getTipo().equals(campoorig.getTipo())){
	  			columna.setCambio(true);
	  			if(Constantes.TRAZA){
	  				System.out.println("cambio "+camponvo.getNombre()+"->"+camponvo.getTipo()+" "+campoorig.getTipo());
	  			}
	  			conCambios=true;
		  	}
	  		// The map is keyed by column name, so if the new table repeats a name, the last entry
	  		// wins.
	  		columnasPasan.put(camponvo.getNombre(), columna);
	  	}
	  }

  }

	
	/**
	 * Linear search by exact, case-sensitive name; returns the first match, or null.
	 */
	public  Campo buscar(  List<Campo> listaCampos, Campo campoBuscar)
	{
		Campo campo;
		Iterator<Campo> iterador=listaCampos.iterator();
		while(iterador.hasNext()){
			campo=iterador.next();
			if(campoBuscar.getNombre().equals(campo.getNombre())){
				return campo;
			}
		}
		return null;
		
		
	}
	
 
 
}

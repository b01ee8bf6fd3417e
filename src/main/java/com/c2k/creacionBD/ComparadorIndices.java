package com.c2k.creacionBD;

import com.c2k.conexion.ConexionJDBC;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosActualizacion.ExtractorMetadatos;
import com.c2k.objetosBaseDatos.Indice;

import java.util.ArrayList;
import java.util.List;

public class ComparadorIndices {
	

	Consultas baseOriginal;
	
	ExtractorMetadatos edbd;

	private List<String> listacambios;
	private boolean cambios = false;
	
	public ComparadorIndices()  {
		this.edbd = new ExtractorMetadatos();
				
	}

	public void setBaseOriginal(Consultas baseOriginal) {
		this.baseOriginal = baseOriginal;
	}
	
	/**
	 * metodo para comparar los indices de la Base original con los indices de la base temporal y armar la lista de ajustes necesarios
	 * @param indicesbd1
	 * @param indicesbdt
	 * @param conexiont
	 * @param conexiono
	 * @throws C2kServerException
	 */
	public void buscarCambiosIndices(List<String> indicesbd1,List<String> indicesbdt,ConexionJDBC conexiont,ConexionJDBC conexiono) throws C2kServerException{
		try{
			// The list is rebuilt on each call, but cambios is never reset, so once true it stays
			// true.
			listacambios = new ArrayList<>();
			
			for(String indicenvo:indicesbdt){
				Indice indt = this.edbd.traerIndice(conexiont, indicenvo);
				if(indicesbd1.contains(indicenvo)){										
					Indice indiceo = this.edbd.traerIndice(conexiono, indicenvo);
					// A changed index keeps its name, so the DROP must come before the CREATE in
					// the list.
					if(!soniguales(indiceo,indt)){							
						  listacambios.add("DROP INDEX "+indt.getNombre()+";");
						  listacambios.add(crearIndices(indt));												
					}
				}else{
					listacambios.add(crearIndices(indt));					
				}
			}
			
			// Indexes that exist only in the original base are dropped.
			for(String indice:indicesbd1){
				if(!indicesbdt.contains(indice)){
					listacambios.add("DROP INDEX "+indice+";");
				}
			}
			
			if(this.listacambios.size()>0){
				this.cambios = true;
			}			
		}catch(C2kServerException e){
			throw e;
		}
	}
	
	/**
	 * Fields are compared as sets in both directions, so field order and duplicates are ignored.
	 */
	public boolean soniguales(Indice indiceorig, Indice indicenva) throws ExceptionDB {
		
		List<String> listaCamposOri= indiceorig.getCampos();
		
		List<String> listaCamposNva = indicenva.getCampos();				
		
		if(listaCamposNva!=null)
			for(String camponvo:listaCamposNva){
				if(!listaCamposOri.contains(camponvo)){
					return false;
				}
			}
		if(listaCamposOri!=null)
			for(String campo:listaCamposOri){
				if(!listaCamposNva.contains(campo)){
					return false;
				}
			}
		// An expression difference counts only when the original has an expression. Uniqueness
		// must always match.
		if((indiceorig.getExpresion()!=null && !indiceorig.getExpresion().equals(indicenva.getExpresion()))
				|| indiceorig.isUnico()!=indicenva.isUnico())
			return false;
		
		return true;
	}
	
	/**
	 * Example: unique index IX on T with fields A,B gives "CREATE UNIQUE INDEX IX ON T (A,B);".
	 * An index without an expression (getExpresion '' or null) needs at least one field, or
	 * substring with -1 throws.
	 */
	public String crearIndices(Indice indice) throws ExceptionDB{
		String crear="CREATE ";
		
		String listacampos="";

		for (int i = 0; i < indice.getCampos().size(); i++) {
			listacampos+=indice.getCampos().get(i)+",";
		}

		if(indice.isUnico()){
			crear+="UNIQUE ";
		}
		crear+="INDEX "+indice.getNombre()+" ON "+indice.getTabla();
		if(indice.getExpresion()!=null && !indice.getExpresion().equals("")){
			crear+=" computed by ("+indice.getExpresion()+")";
		}else{
			crear+=" ("+listacampos.substring(0, listacampos.lastIndexOf(","))+");";
		}

		return crear;
	}

	/**
	 * @return the listacambios
	 */
	public List<String> getListacambios() {
		return listacambios;
	}

	/**
	 * @return the cambios
	 */
	public boolean isCambios() {
		return cambios;
	}
	
}

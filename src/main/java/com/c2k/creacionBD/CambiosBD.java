package com.c2k.creacionBD;

import com.c2k.conexion.ConexionJDBC;
import com.c2k.excepciones.C2kServerException;
import com.c2k.objetosActualizacion.ComparacionBD;
import com.c2k.objetosActualizacion.ExtractorMetadatos;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects DDL text. actualizar holds create statements and borrar holds "drop ..." statements.
 * setConexiont must be called before the ajustar methods.
 */
public class CambiosBD {		
	private List<String> borrar;
	
	private List<String> actualizar;
	
	private boolean cambios=false;
	
	ExtractorMetadatos ed = new ExtractorMetadatos();
	
	ConexionJDBC conexiont;
		
	
	/**
	 * contructor 
	 */
	public CambiosBD()  {	
		borrar = new ArrayList<>();
		
		actualizar = new ArrayList<>();
				
	}

	/**
	 * @param conexiont the conexiont to set
	 */
	public void setConexiont(ConexionJDBC conexiont) {
		this.conexiont = conexiont;
	}

	public void ajustarDominios(List<String> listaDominios1,List<String> listaDominiost) throws C2kServerException{
		ComparacionBD compbd = new ComparacionBD();
		// Argument order matters: the temporary base list goes first and the original base list
		// second.
		compbd.compararTotalObj(listaDominiost, listaDominios1);
		
		// actualizar and borrar accumulate across ajustar calls, and cambios is true if any
		// call found changes.
		this.actualizar.addAll(ed.crearDominio(conexiont,compbd.getNuevas()));
		listadrop(compbd.getBorrar(),"DOMAIN",this.borrar);			
		
		cambios = cambios || compbd.isCambios();
	}
	
	public void ajustarGeneradores(List<String> generadoresbd1,List<String> generadoresbdt) throws C2kServerException{
		ComparacionBD compbd = new ComparacionBD();
		compbd.compararTotalObj(generadoresbdt, generadoresbd1);
		
		this.actualizar.addAll(ed.crearGenerador(conexiont,compbd.getNuevas()));
		listadrop(compbd.getBorrar(),"GENERATOR",this.borrar);			
		
		cambios = cambios || compbd.isCambios();
	}
	
	/**
	 * se crea el drop con solo el nombre del objeto TABLA INDICE GENERATOR PROCEDURE DOMAIN EXCEPTION
	 * @param listaObjetos
	 * @param tipoobjetotabla
	 * @param drop
	 */
	public void listadrop(List<String> listaObjetos,String tipoobjetotabla,List<String> drop) {
		// Example: ["G1"] with "GENERATOR" adds "drop GENERATOR G1;". An empty list adds nothing.
		for(String nombre:listaObjetos){
			drop.add("drop "+tipoobjetotabla+" "+nombre+";");
		}
	}
	
	/**
	 * @return the borrar
	 */
	public List<String> getBorrar() {
		return borrar;
	}

	/**
	 * @return the actualizar
	 */
	public List<String> getActualizar() {
		return actualizar;
	}

	/**
	 * @return the cambios
	 */
	public boolean isCambios() {
		return cambios;
	}
	
	
}

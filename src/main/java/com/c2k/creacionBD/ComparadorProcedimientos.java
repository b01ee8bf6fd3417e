package com.c2k.creacionBD;

import com.c2k.conexion.ConexionJDBC;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosActualizacion.ExtractorMetadatos;
import com.c2k.objetosBaseDatos.Campo;
import com.c2k.objetosBaseDatos.Procedimiento;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Compares stored procedures between the temporary base and the original base, and produces CREATE
 * OR ALTER or drop text.
 */
public class ComparadorProcedimientos {
	

	Consultas baseOriginal;
	Consultas baseTemp;
	
	ExtractorMetadatos edbd;

	List<String> cambiosejecutar;
	
	private boolean cambios = false;
	public ComparadorProcedimientos()  {
		this.edbd = new ExtractorMetadatos();
		this.cambiosejecutar = new ArrayList<>();
				
	}

	public void setBaseOriginal(Consultas baseOriginal) {
		this.baseOriginal = baseOriginal;
	}
	/**
	 * @param baseTemp the baseTemp to set
	 */
	public void setBaseTemp(Consultas baseTemp) {
		this.baseTemp = baseTemp;
	}
	
	
	
	/**
	 * Unlike buscarCambiosProcs, this variant recreates every procedure from the temporary base
	 * without comparing. It then drops those missing from it and runs everything at once on
	 * baseOriginal, which must already be set. Creates come before drops in the list.
	 */
	public void buscarCambiosProcsv1(List<String> procsbd1,List<String> procsbdt,ConexionJDBC conexiont,ConexionJDBC conexiono) throws C2kServerException{
		List<Procedimiento> listaNva=new ArrayList<>();
		List<Procedimiento> listaOriginal=new ArrayList<>();
		List<String> queris = new ArrayList<>();
		try {
			listaNva = edbd.listaProcedimientosTypeof(conexiont, procsbdt);
			listaOriginal = edbd.listaProcedimientosTypeof(conexiono, procsbd1);
			for(Procedimiento procNvo:listaNva){
				queris.add(crearProcedimiento(procNvo));
			}			
		} catch (C2kServerException e) {
			throw e;
		}
		// borrar los procedimientos que no existen en la base temporal
		for(Procedimiento procNvo:listaOriginal){
			Procedimiento procoriginal= buscar(listaNva, procNvo);
			if(procoriginal==null){
				queris.add("drop procedure "+procNvo.getNombre()+";");
			}
		}		
		try{
			/* ejecutar los scripts*/			
			if(queris.size()>0)
				baseOriginal.ejecutaQueryLista(queris);
		}catch(C2kServerException e){
			throw e;
		}
	}
	
	/**
	 * metodo para comparar los Procedimientos de la Base original con los Procedimientos de la base temporal y armar la lista de ajustes necesarios
	 * @param procsbd1
	 * @param procsbdt
	 * @param conexiont
	 * @param conexiono
	 * @throws C2kServerException
	 */
	public void buscarCambiosProcs(List<String> procsbd1,List<String> procsbdt,ConexionJDBC conexiont,ConexionJDBC conexiono) throws C2kServerException{
		// Only builds cambiosejecutar and runs nothing. The list is never cleared here, so
		// repeated calls accumulate statements.
		List<Procedimiento> listaNva=new ArrayList<>();
		List<Procedimiento> listaOriginal=new ArrayList<>();
		try {
			listaNva = edbd.listaProcedimientosTypeof(conexiont, procsbdt);								
			listaOriginal = edbd.listaProcedimientosTypeof(conexiono, procsbd1);
			
			for(Procedimiento procNvo:listaNva){							
				Procedimiento procoriginal= buscar(listaOriginal, procNvo);
				if(procoriginal!=null){

					// A parameter change is checked first. If there is none, a body that differs
					// after trimming also causes a CREATE OR ALTER. Both call getCuerpo().trim(),
					// so a null body throws.
					if(this.cambioParametro(procoriginal, procNvo))
					{
						System.out.println(">> "+procNvo.getNombre());
						cambios=true;
						cambiosejecutar.add(crearProcedimiento(procNvo));
						
					}else if(!procoriginal.getCuerpo().trim().equals(procNvo.getCuerpo().trim()))/*si es diferente el cuerpo se anexa a la lista para recrearlo */
					{
						System.out.println(procoriginal.getCuerpo()+"-----"+procNvo.getCuerpo());
						System.out.println(">>>> "+procNvo.getNombre());
						cambiosejecutar.add(crearProcedimiento(procNvo));
						cambios=true;
					}						
				}else{
					System.out.println(">>>> nuevo "+procNvo.getNombre());
					cambios=true;
					cambiosejecutar.add(crearProcedimiento(procNvo));
				}
			}
		} catch (C2kServerException e) {
			throw e;
		}
		// borrar los procedimientos
		for(Procedimiento procNvo:listaOriginal){
			Procedimiento procoriginal= buscar(listaNva, procNvo);
			if(procoriginal==null){
				cambios=true;
				cambiosejecutar.add("drop procedure "+procNvo.getNombre()+";");
			}
		}		
	}	
	/**
	 * metodo para declarar en blanco los Procedimientos de la Base original y de la base temporal en la base original
	 * @param procsbdt
	 * @param procsbdo
	 * @param conexiont
	 * @param conexiono
	 * @throws C2kServerException
	 */
	public void declararProcs(List<String> procsbdt,List<String> procsbdo,ConexionJDBC conexiont,ConexionJDBC conexiono) throws C2kServerException{
		List<String> listaNva;
		List<String> listaOriginal;
		try {
			listaNva = edbd.crearProcedimientoBlanco(conexiont, procsbdt);
			listaOriginal = edbd.crearProcedimientoBlanco(conexiono, procsbdo);
			/* ejecutar los scripts de creacion en blanco de los procedimientos */
			if(listaOriginal.size()>0)
				baseOriginal.ejecutaQueryLista(listaOriginal);
			if(listaNva.size()>0)
				baseOriginal.ejecutaQueryLista(listaNva);
		} catch (C2kServerException e) {
			throw e;
		}		
	}
	
	/**
	 * Linear search by exact, case-sensitive name. It returns the first match, or null when
	 * absent.
	 */
	public Procedimiento buscar(List<Procedimiento> lista,Procedimiento buscar){
		Iterator<Procedimiento> iterador = lista.iterator();
		while(iterador.hasNext()){
			Procedimiento proc = iterador.next();
			if(buscar.getNombre().equals(proc.getNombre())){
				return proc;
			}
		}
		return null;
	}


	/**
	 * metodo para verificar si los parametros de entrada o salida del procedimiento nuevo no estan en el original
	 * o si cambia el número de parámetros
	 * @param porig
	 * @param pnvo
	 * @return
	 */
	public boolean cambioParametro(Procedimiento porig,Procedimiento pnvo){
		
		List<Campo> listaParamOri= porig.getParametrosin();
		if(listaParamOri.size()!=pnvo.getParametrosin().size()){
			return true;
		}
		
		for(Campo parmnvo:pnvo.getParametrosin()){
			if(!listaParamOri.contains(parmnvo)){
				return true;
			}
		}		
		listaParamOri= porig.getParametrosout();
		if(listaParamOri.size()!=pnvo.getParametrosout().size()){
			return true;
		}
		for(Campo parmonvo:pnvo.getParametrosout()){
			if(!listaParamOri.contains(parmonvo)){
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * regresar el create
	 * @param proc
	 * @return
	 * @throws ExceptionDB
	 */
	public String crearProcedimiento(Procedimiento proc) throws ExceptionDB{
		// Example: P with input A INTEGER, output R INTEGER and body "begin end" gives "CREATE OR
		// ALTER PROCEDURE P(A INTEGER) RETURNS (R INTEGER) as begin end". The parentheses and
		// RETURNS are omitted when the lists are empty.
		String crear="CREATE OR ALTER PROCEDURE "+proc.getNombre();

		String listacampos="";
		for(Campo parmnvo:proc.getParametrosin()){
			listacampos+=parmnvo.getNombre()+" "+parmnvo.getTipo()+",";
		}
		crear+=(listacampos.length()>0?"("+listacampos.substring(0, listacampos.lastIndexOf(","))+")":"");

		listacampos="";
		for(Campo parmnvo:proc.getParametrosout()){
			listacampos+=parmnvo.getNombre()+" "+parmnvo.getTipo()+",";
		}
		crear+=(listacampos.length()>0?" RETURNS ("+listacampos.substring(0, listacampos.lastIndexOf(","))+")":"");

		crear+=" as "+proc.getCuerpo();
		
		return crear;
	}
	
	/**
	 * @return the cambiosejecutar
	 */
	public List<String> getCambiosejecutar() {
		return cambiosejecutar;
	}
	/**
	 * @param cambiosejecutar the cambiosejecutar to set
	 */
	public void setCambiosejecutar(List<String> cambiosejecutar) {
		this.cambiosejecutar = cambiosejecutar;
	}
	/**
	 * @return the cambios
	 */
	public boolean isCambios() {
		return cambios;
	}
	/**
	 * @param cambios the cambios to set
	 */
	public void setCambios(boolean cambios) {
		this.cambios = cambios;
	}
	
}

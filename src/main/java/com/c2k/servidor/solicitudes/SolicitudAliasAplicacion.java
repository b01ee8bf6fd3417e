/*
 * Builds a pipe-delimited reply listing the application's aliases, read through
 * ControladorListaAliases, with a leading status of "1|" on success or "0|" plus the error message
 * on any exception.
 */
package com.c2k.servidor.solicitudes;

import com.c2k.alias.ControladorListaAliases;
import com.c2k.alias.Listaaliases;
import com.c2k.alias.Listaaliases.Aliases.Alias;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;

import java.util.Iterator;

public class SolicitudAliasAplicacion {
	
	public SolicitudAliasAplicacion(){
		
	}
	/**
	 * Metodo para obtener la lista de aliases de la aplicacion
	 * @return cadena con el resultado y los aliases separados por |
	 */
	public String listarAliasApl() { 
		
		ControladorListaAliases controladorla= new ControladorListaAliases();
		try {
			Listaaliases listaxml = controladorla.leerXmlAliases();
			String listaAlias="";
			Alias alias;
			Iterator<Alias> iterador=listaxml.getAliases().getAlias().iterator();
			while (iterador.hasNext()){
				alias= iterador.next();
				// Each alias adds "name description|", so two aliases give "A d1|B d2|" before the
				// trailing pipe is cut.
				listaAlias+= alias.getNombre()+" "+alias.getDescripcion()+"|";
			}
			// Drops the final pipe; with no aliases the string stays empty and the reply is just
			// "1|".
			if(listaAlias != null &&listaAlias.length()>1)
				listaAlias = listaAlias.substring(0,listaAlias.length()-1);
			
			if(Constantes.BITACORA){
				LoggerPrincipal.registrarInfo(SolicitudAliasAplicacion.class, LoggerPrincipal.TipoLog.INFO, "1|"+listaAlias);
			}
			return "1|"+listaAlias;
		} catch (Exception e) {

			if(Constantes.BITACORA_CRITICA){
				LoggerPrincipal.registrarInfo(SolicitudAliasAplicacion.class, LoggerPrincipal.TipoLog.ERROR, "0|"+ e.getMessage());
			}
			return "0|"+ e.getMessage();
		}
	}
}

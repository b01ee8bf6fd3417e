/*
 * Turns a flat list of strings into ChangesBD records, reading seven consecutive values per record
 * and tagging each record with oriDes as its base.
 */
package com.c2k.creacionBD;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ListaCambios {
	
	// The list holds the fields of each change in groups of seven values
	public List<ChangesBD> regresaLista(List<String> lista, String oriDes) {
		// Dates must match this pattern; a value that does not parse raises
		// IllegalArgumentException.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<ChangesBD> listaChanges = new ArrayList<ChangesBD>();
		ChangesBD cambios = new ChangesBD();
		int contador = 0;
		
		for(int n=0;n<lista.size();n++)
		{
			switch (contador) {
			case 0:
				// A non-numeric id throws NumberFormatException.
				cambios.setId(Integer.parseInt(lista.get(n)));
				break;
			case 1:
				cambios.setTipo(lista.get(n));
				break;
			case 2:
				cambios.setAtributo(lista.get(n));
				break;
			case 3:
				cambios.setValorAtributo(lista.get(n));
				break;
			case 4:
				cambios.setTabla(lista.get(n));
				break;
			case 5:
				cambios.setUsuario(lista.get(n));
				break;
			case 6:
				try {
					cambios.setFechaCambio(formatter.parse(lista.get(n)));
				} catch (ParseException e) {
					throw new IllegalArgumentException("Fecha de cambio no valida: " + lista.get(n), e);
				}
				break;
			}
			contador++;
			// A record is added only after its seventh value, so values left over at the end are
			// dropped; 15 entries give two records.
			if(contador == 7)
			{
				cambios.setBaseOD(oriDes); 
				listaChanges.add(cambios);
				cambios = new ChangesBD();
				contador = 0;
			}
		}	
		return listaChanges;
	}
}

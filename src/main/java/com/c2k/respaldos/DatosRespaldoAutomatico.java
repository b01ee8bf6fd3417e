/*
 * Adds automatic-schedule counts and a start date to the backup request data, and reparses the
 * '|'-separated request so each name is looked up first among this class's fields and then among
 * DatosRespaldo's. The counts are stored as Integer, set by reflection only from non-empty text,
 * and read back as int.
 */
package com.c2k.respaldos;

import com.c2k.excepciones.C2kServerException;

import exceptiones.ExceptionPocoEsperada;

import java.lang.reflect.Field;

/**
 * Adds schedule counts and a start date. Its own nombreEquipo and empresa hide the parent's
 * fields: getNombreEquipo, setNombreEquipo and reflection use these copies, while setDatosRespaldo
 * and getNombreEmpresa use the parent's. setDesdeSolicitud writes "empresa" to both copies.
 */
public class DatosRespaldoAutomatico extends DatosRespaldo {
	private Integer respaldosDiarios;
	private Integer respaldosSemanal;
	private Integer numeroSemanas;
	private Integer respaldosMes;
	private String fechaInicio;
	private String nombreEquipo;
	private String empresa;
	
	public int getRespaldosDiarios() {
		// Auto-unboxing means that a count that was never set makes this getter throw
		// NullPointerException; the same holds for the other three count getters.
		return respaldosDiarios;
	}

	public void setRespaldosDiarios(Integer respaldosDiarios) {
		this.respaldosDiarios = respaldosDiarios;
	}

	public int getRespaldosSemanal() {
		return respaldosSemanal;
	}

	public void setRespaldosSemanal(Integer respaldosSemanal) {
		this.respaldosSemanal = respaldosSemanal;
	}

	public int getNumeroSemanas() {
		return numeroSemanas;
	}

	public void setNumeroSemanas(Integer numeroSemanas) {
		this.numeroSemanas = numeroSemanas;
	}

	public int getRespaldosMes() {
		return respaldosMes;
	}

	public void setRespaldosMes(Integer respaldosMes) {
		this.respaldosMes = respaldosMes;
	}

	public String getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(String fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	@Override
	public String getNombreEquipo() {
		return nombreEquipo;
	}

	@Override
	public void setNombreEquipo(String nombreEquipo) {
		this.nombreEquipo = nombreEquipo;
	}

	public String getEmpresa() {
		return empresa;
	}

	public void setEmpresa(String empresa) {
		this.empresa = empresa;
	}
	@Override
	public void setPswEncy(String pswEncy) throws ExceptionPocoEsperada {
        // Only delegates, so the value goes through the parent's transformation and lands in the
        // parent's pswEncy.
        super.setPswEncy(pswEncy);
    }
	
	@Override
	public void setDesdeSolicitud(String cadena, String[] claves) throws C2kServerException {
        System.out.println("en setDesdeSolicitud");
        System.out.println(cadena);
        System.out.println(claves);
        
        try {
        	// As in the parent, split drops trailing empty strings, so a short string makes
        	// valores[i] fail and ends in error 61.
        	String[] valores = cadena.split("\\|");
        	int i = 0;
        	System.out.println("'"+valores[0]+"'");
        	System.out.println("PARAM: "+cadena);
        	for(String clave:claves) {
        		// An empty name skips its value: names {"", "usuario"} with "x|ana" give usuario
        		// "ana".
        		if(clave.isEmpty()) {
        			i++;
        		}else {
	        		Field atrib = null;
					// Fields declared here resolve first; the others (usuario, tamanioArchivo...)
					// are the parent's. An unknown name throws NoSuchFieldException, code 61.
					try {
						atrib = getClass().getDeclaredField(clave);
					} catch (NoSuchFieldException heredado) {
						// The parent's fields are private, so setAccessible is required before
						// this class can write them.
						atrib = DatosRespaldo.class.getDeclaredField(clave);
						atrib.setAccessible(true);
					}
					if (clave.equals("tamanioArchivo")) {
						if (!valores[i].equals("")) {
							atrib.setLong(this, Long.parseLong(valores[i]));
						}
						i++;
					} else if(clave.equals("respaldosDiarios") || clave.equals("respaldosSemanal")
								|| clave.equals("numeroSemanas") || clave.equals("respaldosMes")){
						// An empty count leaves the previous value, possibly null; non-numeric
						// text throws NumberFormatException.
						if(!valores[i].equals("")) {
							atrib.set(this, Integer.valueOf(valores[i]));
						}
						i++;
					} else if (clave.equals("pswEncy")) {
						// Dispatches to this class's setPswEncy override.
						setPswEncy(valores[i]);
						i++;
					} else {
						// "empresa" is also written to the parent's field, which getNombreEmpresa reads.
						atrib.set(this, valores[i]);
						if (clave.equals("empresa")) {
							Field empresaPadre = DatosRespaldo.class.getDeclaredField(clave);
							empresaPadre.setAccessible(true);
							empresaPadre.set(this, valores[i]);
						}
						i++;
					}
        			}
			}
		} catch (Exception e) {
			// The stack trace is printed before wrapping, and fields set before the failure are
			// not rolled back.
			e.printStackTrace();
			throw new C2kServerException(61, "DatosRespaldo", "setDesdeSolicitud", e, "Faltan parametros por enviar, verifique");
		}
    }
}

package com.c2k.servidor.solicitudes;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helper that takes the day numbers of existing automatic backups and the user's retention
 * rules, and decides which backups to delete.
 */
public class SolicitudRespaldos2k {
	
	

	/**
	 * 
	 * Metodo para procesar la lista de respaldos y determinar cuales se borrarán
	 * 
	 */
	private static List<Integer> procesarLista(List<Integer> listaRespaldosAutomaticos,
			int dias, int xsemana, int semanas, int xmes, int diaInicio, 
			int diaHoy,int anioInicio , int anioHoy) {
		
		// All values here are day-of-year numbers. Days to keep go into listaDiasConservar, which
		// may hold repeats and days that have no backup. Only days that appear in
		// listaRespaldosAutomaticos can ever reach the delete list.
		List<Integer> listaDiasBorrar = new ArrayList<Integer>();
		List<Integer> listaDiasConservar = new ArrayList<Integer>();
		List<Integer> temp=new ArrayList<Integer>();
		int pivoteSemana1 = 0;
		int pivoteSemana2 = 0;
		int pivoteMes1 = 0;
		int pivoteMes2 = 0;
		int aumentoSemana = 0;
		int aumentoMes = 0 ;
		int multiplo = 0;
		boolean desdeAnioPasado = false;
		// Within one year the elapsed count is a plain difference. For example, a start of 40 and
		// today 75 gives 35.
		int numDiasTranscurridos = diaHoy - diaInicio;
		//Si el anio actual es mayor buscar en el anio pasado.
		if(anioInicio < anioHoy) {
			desdeAnioPasado = true;
		}
		//si el respaldo inicia de un anio anterior
		if(desdeAnioPasado) {
			//sumo los dias del anio
			 numDiasTranscurridos = diaHoy + (365 - diaInicio);
		}
		// When the start falls in an earlier year, the count wraps over 365. For example, a start
		// of 360 and today 5 gives 10.
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"Hoy es .. " + diaHoy);
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"Día inicio .. " + diaInicio);
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"Han transcurrido **" + numDiasTranscurridos + " días** desde el primer respaldo");
		}

		//si el dia de hoy es el dia de inicio
		if (numDiasTranscurridos == 0) {
			for (Integer dia : listaRespaldosAutomaticos) {
				// The Integer is unboxed for this comparison, so values compare by number, and a
				// null entry would throw NullPointerException. On the first day, every backup
				// except today's is deleted.
				if (dia != diaHoy) {
					listaDiasBorrar.add(dia);
				}
			}
			return listaDiasBorrar;
		}
		//si el numero de dias transcurridos es menor o igual a los dias que se van a conservar
		if (numDiasTranscurridos <= dias) {
			//voy a conservar todos los respaldos de los dias menores a numDiasTranscurridos
			for (int i = 0; i <= dias; i++) {
				//se contruye una lista de dias a conservar
				//desde el dia actual hasta la cantidad de dias seleccionados
				listaDiasConservar.add(diaHoy - i);
			}
			//Elimino de la lista de respaldos los que se conservaran 
			listaRespaldosAutomaticos.removeAll(listaDiasConservar);
			// This branch returns the caller's own list after removeAll, so the input is changed
			// in place and the result is the same object. It keeps dias+1 days. For example, today
			// 20 with dias 3 keeps 20 down to 17.
			return listaRespaldosAutomaticos;
		}
		//conservo los respaldos de los ultimos N dias
		for (int i = 0; i < dias; i++) {
			if (Constantes.BITACORA_RESPALDOS) {
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
						"conservar día->" + (diaHoy - i));
			}
			// Here dias days are kept, counting today. For example, today 100 with dias 3 keeps
			// 100, 99 and 98.
			listaDiasConservar.add(diaHoy - i);
		}
		//si se seleccionaron respaldos de una semana
		if (xsemana != 0) {
			if (xsemana == 1) {
				// A pivot left at 0 turns that series off in the weekly loop below. aumentoSemana
				// is the half-width of the substitute search window used later.
				pivoteSemana1 = 10;
				aumentoSemana = 3;
				// When the backups span a year boundary the diaInicio bound is not applied, so the
				// pivot day is kept whatever its number.
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - pivoteSemana1);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (s1) del año pasado ->" + (diaHoy - pivoteSemana1));
					}
				}else if (diaHoy - pivoteSemana1 >= diaInicio) {
					listaDiasConservar.add(diaHoy - pivoteSemana1);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (s1) de este año ->"+ (diaHoy - pivoteSemana1));
					}
				}
			} else if (xsemana == 2) {
				pivoteSemana1 = 9;
				pivoteSemana2 = 12;
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - pivoteSemana1);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (s1) del año pasado ->" + (diaHoy - pivoteSemana1));
					}
					listaDiasConservar.add(diaHoy - pivoteSemana2);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (s1) del año pasado ->" + (diaHoy - pivoteSemana2));
					}
				}else {
					if (diaHoy - pivoteSemana1 >= diaInicio) {
						listaDiasConservar.add(diaHoy - pivoteSemana1);
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
									"conservar día (s1) de este año ->"+ (diaHoy - pivoteSemana1));
						}	
					}
					if (diaHoy - pivoteSemana2 >= diaInicio) {
						listaDiasConservar.add(diaHoy - pivoteSemana2);
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
									"conservar día (s1) de este año ->"+ (diaHoy - pivoteSemana2));
						}	
					}
				}
				aumentoSemana = 2;
			}
		}
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"Por cuantas semanas->" + semanas);
		}
		// Each weekly series repeats every 7 days past its pivot. It starts at i=1 because the
		// pivot itself was added above. For example, pivot 10 with semanas 3 adds today-17 and
		// today-24. A semanas of 0 or 1 adds nothing.
		for (int i = 1; i < semanas; i++) {	
			if (Constantes.BITACORA_RESPALDOS) {
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
						"semana: " + i);
			}
			if(pivoteSemana1 != 0) {
				multiplo = pivoteSemana1 + (7 * i);
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - (multiplo));
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Se debe conservar día (s" + i + ") del año pasado ->" + (diaHoy - multiplo));
					}
				}else {
					if ((diaHoy - multiplo) >= diaInicio) {
						listaDiasConservar.add(diaHoy - (multiplo));
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Se debe conservar día (s" + i + ") de este año ->" + (diaHoy - multiplo));
						}
					}
				}
			}
			if(pivoteSemana2 != 0) {
				multiplo = pivoteSemana2 + (7 * i);
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - (multiplo));
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Se debe conservar día (s" + i + ") del año pasado ->" + (diaHoy - multiplo));
					}
				}else {
					if ((diaHoy - multiplo) >= diaInicio) {
						listaDiasConservar.add(diaHoy - (multiplo));
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Se debe conservar día (s" + i + ") de este año ->" + (diaHoy - multiplo));
						}
					}
				}
			}
		}

		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"..temp-> " +temp);
		}
		int mes = diaHoy - 33;
		// Monthly rules only apply once more than 33 days have passed since the first backup.
		if (numDiasTranscurridos > 33) {
			//no conservar mensuales
			if (xmes == 0) {
				// With xmes 0, every backup is put on the delete list and both monthly pivots stay
				// 0, so the month loop below adds nothing.
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
							"No conservo nada mayor a un mes de antiguedad");
				}
				//recorro los respaldos automaticos de s3
				for (Integer dia : listaRespaldosAutomaticos) {
					//si el dia es mayor de 33 dias antes de hoy
					//se registra en bitacora
					if( (diaHoy - dia) > 33) {
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "Borrar día mayor a 33: " + dia);
						}
					}
					//cualquier dia lo borrare
					listaDiasBorrar.add(dia);
				}
				System.out.println(listaDiasBorrar);
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
							"listaDiasBorrar: " + listaDiasBorrar);
				}
			} else if (xmes == 1) {
				//45 dias atras
				pivoteMes1 = 45;
				// aumentoMes is the half-width of the monthly substitute window. A nonzero value
				// also enables that search for missing days older than 40.
				aumentoMes = 14 ;
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - pivoteMes1);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (m1) del año pasado ->" + (diaHoy - pivoteMes1));
					}
				}else {
					if (diaHoy - pivoteMes1 >= diaInicio) {
						listaDiasConservar.add(diaHoy - pivoteMes1);
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
									"conservar día (m1) de este año ->" + (diaHoy - pivoteMes1));
						}
					}
				}
			} else if (xmes == 2) {
				pivoteMes1 = 40;
				pivoteMes2 = 50;
				aumentoMes = 9;
				if(desdeAnioPasado) {
					//todos los dias del anio pasado son validos
					listaDiasConservar.add(diaHoy - pivoteMes1);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (m1) del año pasado ->" + (diaHoy - pivoteMes1));
					}
					listaDiasConservar.add(diaHoy - pivoteMes2);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"conservar día (m1) del año pasado ->" + (diaHoy - pivoteMes2));
					}
				}else {	
					if (diaHoy - pivoteMes1 >= diaInicio) {
						listaDiasConservar.add(diaHoy - pivoteMes1);
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
									"conservar día (m1) de este año ->" + (diaHoy - pivoteMes1));
						}
					}
					if (diaHoy - pivoteMes2 >= diaInicio) {
						listaDiasConservar.add(diaHoy - pivoteMes2);
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
									"conservar día (m1) de este año ->" + (diaHoy - pivoteMes2));
						}
					}
				}

			}
			// The month count rounds down and then adds one. For example, 95 days gives 4, so k
			// runs from 1 to 3. With pivot 45 that keeps today-75, today-105 and today-135.
			int meses = (numDiasTranscurridos / 30) + 1;
			if (Constantes.BITACORA_RESPALDOS) {
				LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
						"Meses transcurridos ->" + meses);
			}
			for (int k = 1; k < meses; k++) {
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
							"calcula mes ->" + k);
				}
				if(pivoteMes1 != 0) {
					multiplo = pivoteMes1 + (30 * k);
					if(desdeAnioPasado) {
						//todos los dias del anio pasado son validos
						listaDiasConservar.add(diaHoy - (multiplo));
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "conservar día (m" + k + ") del año pasado ->" + (diaHoy - multiplo));
						}
					}else {
						if ((diaHoy - multiplo) >= diaInicio) {
							listaDiasConservar.add(diaHoy - (multiplo));
							if (Constantes.BITACORA_RESPALDOS) {
								LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "conservar día (m" + k + ") de este año ->" + (diaHoy - multiplo));
							}
						}
					}
				}
				if(pivoteMes2 != 0) {
					// The second monthly series steps by 20 instead of 30. For example, pivot 50
					// gives today-70, today-90 and today-110.
					multiplo = pivoteMes2 + (20 * k);
					if(desdeAnioPasado) {
						//todos los dias del anio pasado son validos
						listaDiasConservar.add(diaHoy - (multiplo));
						if (Constantes.BITACORA_RESPALDOS) {
							LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "conservar día (m" + k + ") del año pasado ->" + (diaHoy - multiplo));
						}
					}else {
						if ((diaHoy - multiplo) >= diaInicio) {
							listaDiasConservar.add(diaHoy - (multiplo));
							if (Constantes.BITACORA_RESPALDOS) {
								LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO, "conservar día (m" + k + ") de este año ->" + (diaHoy - multiplo));
							}
						}
					}
				}
			}
		}

		/*
		 * 
		 * ESTA ES LA LISTA DE DIAS QUE VOY A CONSERVAR RESPECTO A LAS REGLAS QUE EL
		 * USUARIO PUSO
		 * 
		 */
		
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaDiasConservar\t\t \t   ->" + listaDiasConservar);
		}
		//lista de respaldos automaticos existentes
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaComletRespaldosAutomaticos->" + listaRespaldosAutomaticos);
		}
		//lista final de dias a conservar
		List<Integer> nuevalistaDiasConservar = new ArrayList<Integer>();
		//lista a ignorar
		List<Integer> diasIgnorar = new ArrayList<Integer>();
		//se agrega todo inicialmente
		nuevalistaDiasConservar.addAll(listaDiasConservar);
		//recorro todos los dias que se determinaron para conservar respaldo
		for (int dia : listaDiasConservar) {
			//si este respaldo NO existe
			if (!listaRespaldosAutomaticos.contains(dia)) {
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"+++no hay respaldo del día: " + dia + "+++");
				}
				// diaRaiz is the age of the missing day, counted in days before today.
				int diaRaiz = (diaHoy - dia);
				
				//como no existe el dia se pasa a buscar otro
				//ubicado entre el >=dia x rango - dias de aumento sera el limite inferior
				//hasta el resultante de [hoy - dia + dias aumento] seria limite superior
				//el lim inferior sera mayor a de sup, porque se resta a hoy sup e inf
			
				if (diaRaiz < 7) {
					// A recent missing day is just retired from the keep list. That changes no
					// outcome, since it has no backup to keep.
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"Omito búsqueda, no tiene respaldo sustituto");	
					}
					//cuando la resta de diaHoy - dia es menor a 7 no se busca sustituto
					diasIgnorar.add(dia);
				} else if ((diaRaiz > 7) && (diaRaiz <= 40) && (aumentoSemana != 0)) {
					
					// The window is dia plus or minus aumentoSemana, and limSup holds the lower
					// number. For example, a missing day 90 with aumento 3 searches 87 to 93 in
					// ascending order, so the oldest backup in range is chosen.
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"procedo a buscar un día cercano en la semana para conservarlo");
					}
					//rango de busqueda de un dia sustituto alrededor del dia faltante
					int limSup = diaHoy-(diaRaiz+aumentoSemana);
					int limInf = diaHoy-((diaRaiz-aumentoSemana));
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"Busca en el rango de días:"+"  [limInf:"+limInf+" - limSup:"+limSup+"]"); 
					}
				
					List<Integer> listaBusquedaDiaSustituto = new ArrayList<Integer>();
					while (limSup <= limInf) {
						listaBusquedaDiaSustituto.add(limSup);	
						limSup++;
					}
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"Busca entre: " + "-> " + listaBusquedaDiaSustituto);
					}
					boolean encontreSustituto = false;
					for (int l : listaBusquedaDiaSustituto) {
						if (listaRespaldosAutomaticos.contains(l)) {
							//si el sustituto existe lo pongo en la lista a conservar
							nuevalistaDiasConservar.add(l);
							if (Constantes.BITACORA_RESPALDOS) {
								LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"conservar día->" + l);
							}
							encontreSustituto=true;
							break;
						}
					}
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"encontré sustituto semanal: " + encontreSustituto);
						
					}
					// The missing day is retired only when a substitute was found. Otherwise it
					// stays in the keep list, where it has no effect.
					if (encontreSustituto){
						diasIgnorar.add(dia);
					}	
				}else if ((diaRaiz>40) && (aumentoMes != 0)) {
					
					// The monthly window has two halves that both include the missing day itself.
					// The lower half runs from dia-aumentoMes-1 up to dia, and the upper half from
					// dia up to dia+aumentoMes.
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"procedo a buscar un día cercano en el mes para conservarlo");	
					}
					//rango de busqueda de un dia sustituto alrededor del dia faltante
					int limSup = diaHoy - (diaRaiz+aumentoMes)-1;
					int limInf = diaHoy - (diaRaiz-aumentoMes);
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"Busca en el rango de días: " + " [" + limInf + "-" + limSup + "]");
					}
					//la diferencia sera el dia
					int diaRaizTemp= (diaHoy - diaRaiz);
					List<Integer> listaBusquedaDiaSustitutoMitadArriba = new ArrayList<Integer>();
					List<Integer> listaBusquedaDiaSustitutoMitadAbajo = new ArrayList<Integer>();
					// For example, missing day 200 with aumento 14 builds a lower half of 185 to
					// 200 and an upper half of 200 to 214.
					while (limSup <= diaRaizTemp) {
						listaBusquedaDiaSustitutoMitadAbajo.add(limSup);	
						limSup++;
					}
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"Busca entre: " + "-> " + listaBusquedaDiaSustitutoMitadAbajo);
					}
					while (diaRaizTemp <= limInf) {
						//siempre subira en la lista el numero a buscar dentro del array
						listaBusquedaDiaSustitutoMitadArriba.add(diaRaizTemp);	
						diaRaizTemp++;
					}
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
								"Busca entre: " + "-> " + listaBusquedaDiaSustitutoMitadArriba);
					}
					//primero busca en la mitad de arriba; si no, en la de abajo empezando por el mas cercano al dia faltante
					boolean encontre = false;
					// The upper half is scanned first in ascending order, so newer days win. Only
					// then is the lower half scanned downward from the missing day, so the nearest
					// older backup is taken.
					for (Integer i : listaBusquedaDiaSustitutoMitadArriba) {
						if (listaRespaldosAutomaticos.contains(i)) {
							//si el sustituto existe lo pongo en la lista a conservar
							nuevalistaDiasConservar.add(i);
							if (Constantes.BITACORA_RESPALDOS) {
								LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"conservar día->" + i);
							}
							System.out.println("->"+(diaHoy-diaRaiz));
							encontre = true;
							break;
						}
					}
					if (!encontre) {
						//a partir del ultimo de la lista hasta la posicion 0
						for (int i = listaBusquedaDiaSustitutoMitadAbajo.size() - 1 ; i >= 0; i--) {
							if (listaRespaldosAutomaticos.contains(listaBusquedaDiaSustitutoMitadAbajo.get(i))) {
								//si el sustituto existe lo pongo en la lista a conservar
								nuevalistaDiasConservar.add(listaBusquedaDiaSustitutoMitadAbajo.get(i));
								if (Constantes.BITACORA_RESPALDOS) {
									LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"conservar día->" + listaBusquedaDiaSustitutoMitadAbajo.get(i));
								}
								if (Constantes.BITACORA_RESPALDOS) {
									LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"->" + (diaHoy-diaRaiz));
								}
								encontre = true;
								break;
							}
						}
					}
					if (Constantes.BITACORA_RESPALDOS) {
						LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"encontré sustituto mensual: " + encontre);
					}
					//el dia faltante se ignora si se encontro un sustituto
					if (encontre){
						diasIgnorar.add(dia);
					}
				}
			}
		}
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaDiasConservar->"+nuevalistaDiasConservar);
		}
		// removeAll drops every copy of each ignored day. Ignored days never have a backup while
		// substitutes always do, so no substitute is lost here.
		nuevalistaDiasConservar.removeAll(diasIgnorar);
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"dias ignorar->"+diasIgnorar);
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"* listaRespaldosAutomaticos en S3 * ->"+listaRespaldosAutomaticos);
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaDiasConservar->"+nuevalistaDiasConservar);
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaDiasBorrar->"+listaDiasBorrar);
		}
		// Final rule: any existing backup whose day is not in the keep list is deleted. Repeats in
		// the keep list do not matter for this check.
		for (Integer i : listaRespaldosAutomaticos) {
			if (!nuevalistaDiasConservar.contains(i)) {
				listaDiasBorrar.add(i);
				if (Constantes.BITACORA_RESPALDOS) {
					LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,"Borrar día -> " + i);
				}
			}
		}
		if (Constantes.BITACORA_RESPALDOS) {
			LoggerPrincipal.registrarInfo(SolicitudRespaldos2k.class, LoggerPrincipal.TipoLog.INFO,
					"listaDiasBorrar->"+listaDiasBorrar);
		}
		return listaDiasBorrar;
	}
}

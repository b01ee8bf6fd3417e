package com.c2k.servidor.solicitudes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Listas de respaldos automaticos a borrar segun el calendario (crearListaRespEliCalend y
 * traerArchivosAnteriores). Los dias son dias del año y cada carpeta se identifica como
 * "dia/año". Reglas, en orden: diarios, semanal (0, 1 o 2), semanas conservadas y mensual (1 o 2).
 * El ciclo de 28 dias y las semanas se cuentan desde el primer respaldo.
 */
class CalendarioRespaldosTest {

	@Test
	void laVentanaDiariaBorraLaCarpetaQueSaleSoloDespuesDelPrimerRespaldo() {
		assertEquals(List.of("113/2024"), borrar(100, 2024, 120, 2024, 7, 1, 0, 1));
		assertEquals(List.of(), borrar(100, 2024, 105, 2024, 7, 0, 0, 1));
	}

	@Test
	void seConservanLosMensualesCada28DiasYConDosTambienElDia14() {
		// sale el dia 128, 28 dias despues del primero; sin semanales se borraria
		assertEquals(List.of(), borrar(100, 2024, 135, 2024, 7, 0, 0, 1));
		assertEquals(List.of(), borrar(100, 2024, 121, 2024, 7, 0, 0, 2));
		assertEquals(List.of("114/2024"), borrar(100, 2024, 121, 2024, 7, 0, 0, 1));
	}

	@Test
	void seConservanLosSemanalesCadaSieteDiasYConDosTambienElTercero() {
		assertEquals(List.of(), borrar(100, 2024, 114, 2024, 7, 1, 0, 1));
		assertEquals(List.of(), borrar(100, 2024, 117, 2024, 7, 2, 0, 1));
		assertEquals(List.of("110/2024"), borrar(100, 2024, 117, 2024, 7, 1, 0, 1));
	}

	@Test
	void elSemanalSeBorraAlSalirDeLasSemanasConservadasPeroElMensualNo() {
		// con 4 semanas, el semanal del dia 107 se borra el dia 135
		assertEquals(List.of("107/2024"), borrar(100, 2024, 135, 2024, 7, 1, 4, 1));
		// el dia 156 vence el semanal del 128, que es el mensual del ciclo
		assertEquals(List.of(), borrar(100, 2024, 156, 2024, 7, 1, 4, 1));
	}

	@Test
	void trasElCambioDeAnioElCicloCuentaLosDiasDelAnioAnterior() {
		LocalDate inicio = LocalDate.of(2023, 10, 27);
		// sale el 5 de enero, 70 dias despues del primero: es semanal
		assertEquals(List.of(), borrar(inicio, LocalDate.of(2024, 1, 12), 7, 1, 0, 1));
		assertEquals(List.of(par(LocalDate.of(2024, 1, 13))), borrar(inicio, LocalDate.of(2024, 1, 20), 7, 1, 0, 1));
		// la carpeta anterior al 1 de enero es del año anterior
		assertEquals(List.of(par(LocalDate.of(2023, 12, 27))), borrar(inicio, LocalDate.of(2024, 1, 3), 7, 1, 0, 1));
		// el 29 de diciembre es 63 dias (9 semanas) despues del 27 de octubre: se conserva
		assertEquals(List.of(), borrar(inicio, LocalDate.of(2024, 1, 5), 7, 1, 0, 1));
	}

	@Test
	void laReposicionListaLoVencidoDesdeElPrimerRespaldoHastaAyer() {
		List<String> esperado = List.of("101/2024", "102/2024", "103/2024", "104/2024", "105/2024", "106/2024",
				"108/2024", "109/2024", "110/2024", "111/2024", "112/2024");
		assertEquals(esperado, texto(new SolicitudRespaldos2k().traerArchivosAnteriores(100, 2024, 120, 2024, 7, 1, 0, 1)));

		LocalDate inicio = LocalDate.of(2023, 12, 26);
		LocalDate hoy = LocalDate.of(2024, 1, 10);
		// con 3 diarios, del 27 de diciembre al 6 de enero, el 31 de diciembre incluido
		List<String> cambioDeAnio = inicio.plusDays(1).datesUntil(hoy.minusDays(3)).map(CalendarioRespaldosTest::par)
				.collect(Collectors.toList());
		assertEquals(cambioDeAnio, texto(new SolicitudRespaldos2k().traerArchivosAnteriores(inicio.getDayOfYear(),
				inicio.getYear(), hoy.getDayOfYear(), hoy.getYear(), 3, 0, 0, 1)));
	}

	private static List<String> borrar(int diaInicio, int anioInicio, int diaHoy, int anioHoy, int diarios,
			int semanal, int semanas, int mes) {
		List<int[]> borrar = new ArrayList<int[]>();
		SolicitudRespaldos2k.crearListaRespEliCalend(borrar, diaInicio, anioInicio, diaHoy, anioHoy, diarios, semanal,
				semanas, mes);
		return texto(borrar);
	}

	private static List<String> borrar(LocalDate inicio, LocalDate hoy, int diarios, int semanal, int semanas, int mes) {
		return borrar(inicio.getDayOfYear(), inicio.getYear(), hoy.getDayOfYear(), hoy.getYear(), diarios, semanal,
				semanas, mes);
	}

	private static String par(LocalDate fecha) {
		return fecha.getDayOfYear() + "/" + fecha.getYear();
	}

	private static List<String> texto(List<int[]> pares) {
		return pares.stream().map(p -> p[0] + "/" + p[1]).collect(Collectors.toList());
	}
}

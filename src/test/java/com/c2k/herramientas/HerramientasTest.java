/*
 * Checks that console commands whose output exceeds the process pipe buffer still finish, in both
 * the string and list forms of Herramientas; it needs a seq command on the path.
 */
package com.c2k.herramientas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Comandos de consola que usan la restauracion, los alias y los scripts de isql.
 */
class HerramientasTest {

	@Test
	void unaSalidaMayorQueElBuferDelProcesoNoDetieneLaConsola() {
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			String salida = Herramientas.ejecutarConsola("seq 20000");
			// The string form ends every line with a space instead of a newline.
			assertTrue(salida.startsWith("1 2 3 ") && salida.endsWith(" 19999 20000 "));
			List<String> lineas = Herramientas.ejecutarConsolaLista("seq 20000");
			assertEquals(20000, lineas.size());
			assertEquals("20000", lineas.get(19999));
		});
	}
}

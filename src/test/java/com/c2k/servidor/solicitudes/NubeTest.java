/*
 * Sends each cloud backup request to the data server with fixed account data and checks that it
 * ends in the no-contract refusal. Each request has its own reply shape: an Error element inside
 * an XML reply, a 0| line with a period- or semicolon-separated message, or a 302 error that wraps
 * the refusal. Streamed requests are opened with ClienteSD.abre and go through a fixed exchange of
 * lines and raw bytes, where each send and read must come in the order shown. A company database
 * is created once for the class and dropped after it. The account strings are built in base()
 * before any test runs.
 */
package com.c2k.servidor.solicitudes;

import static com.c2k.servidor.solicitudes.BasesSD.PREFIJO;
import static com.c2k.servidor.solicitudes.BasesSD.crea;
import static com.c2k.servidor.solicitudes.BasesSD.elimina;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.servidor.ClienteSD;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import a.a_2;

/**
 * Trabajos de respaldos en la nube hasta la revision del contrato. El servicio del fabricante es un
 * sustituto que responde como a un cliente sin contrato: cada trabajo debe contestar ese rechazo
 * en su propio formato.
 */
class NubeTest {

	private static final String SIN_CONTRATO = "No cuenta con un contrato vigente de Respaldos en la Nube";
	/**
	 * Several replies join CONTRATO_IAM and SIN_CONTRATO with no space, so the assertions
	 * concatenate them the same way.
	 */
	private static final String CONTRATO_IAM = "Ocurrió un error al validar su información de contrato de Respaldos en la Nube.";
	/**
	 * Company database created by crea in base() and named in the empresa and request strings.
	 */
	private static final String EMP = "DD" + PREFIJO + "N_1";
	private static final byte[] XML = "<INFOBDAPL/>".getBytes(StandardCharsets.UTF_8);
	/** Tamaño de un respaldo de dos paginas de descarga del servicio (10 MiB cada una) **/
	private static final int DOS_PAGINAS = 20000000;

	/**
	 * Shared by all tests and filled once in base().
	 */
	private static String idct;
	private static String token;
	private static String cuenta;
	private static String equipo;

	@BeforeAll
	static void base() throws Exception {
		crea(EMP);
		// idct and token come from a_2 on fixed inputs; cuenta puts idct third among ;-separated
		// fields, and equipo puts it last among |-separated ones.
		idct = new a_2().a("15", true);
		token = new a_2().a("x.clave.y", true);
		cuenta = "usr;pwd;" + idct + ";mac;host;N2K;2024;17/12/2026 10:00:00";
		equipo = "usr|pwd|host|mac|" + idct;
	}

	@AfterAll
	static void eliminaBase() throws Exception {
		elimina(EMP);
	}

	private static String empresa(String tarea) {
		// The RFC uses PREFIJO, and the trailing | lets the caller append one more field, such as
		// 0 or the XML length.
		return "C2KPRUEBA|clave|localhost|3050| |" + EMP + "|Empresa uno|Ref1|" + tarea + "|N2K|0|RFC" + PREFIJO + "|";
	}

	/**
	 * Respuesta Respaldos2000 de una linea con el Error del contrato.
	 */
	private static void rechazoXml(String numero, String mensaje, String respuesta) {
		// The Error element may appear anywhere in the reply, but its number and message must
		// match exactly.
		assertTrue(respuesta.contains("<Error Numero=\"" + numero + "\" Mensaje=\"" + mensaje + "\"/>"), respuesta);
	}

	@Test
	void respaldarEnInternet() throws Exception {
		rechazoXml("100", CONTRATO_IAM + SIN_CONTRATO,
				ClienteSD.solicita("RESPALDAR I|" + cuenta + "|0|" + empresa("NUBE") + "0|M|" + token));
	}

	@Test
	void respaldarDocumentosDigitalesEnInternet() throws Exception {
		// Creates the repository folder for the RFC used in empresa; it is left in place after the
		// test.
		Files.createDirectories(Paths.get("DocumentosDigitales", "REPOSITORIO", "RFC" + PREFIJO));
		// The 22 and XML.length in the request match the two byte arrays passed to
		// enviaDocumentos.
		try (ClienteSD cliente = ClienteSD.abre("RESPALDARDD I|" + cuenta + "|22|" + empresa("NUBEDD") + XML.length)) {
			cliente.enviaDocumentos(new byte[22], XML);
			rechazoXml("100", CONTRATO_IAM + SIN_CONTRATO, cliente.leeRespuesta());
		}
	}

	@Test
	void validaDatosR2() throws Exception {
		rechazoXml("100", SIN_CONTRATO, ClienteSD.solicita("VALIDADATOSR2 usr|pwd|" + idct));
	}

	@Test
	void respaldarS3Automatico() throws Exception {
		rechazoXml("100", CONTRATO_IAM + SIN_CONTRATO, ClienteSD.solicita("RESPALDARS3AUTOMATICO C2KPRUEBA|clave|host|mac|usr;pwd;"
				+ idct + "|N2K|AUTO|Empresa uno|Ref1|2024| |" + EMP + "|A|0|01-12-2026|7|1|4|1|17/12/2026 10:00:00|RFC|0||" + token));
	}

	@Test
	void respaldarAmazonManual() throws Exception {
		respaldarAmazon("M|100|17/12/2026 10:00:00");
	}

	@Test
	void respaldarAmazonAutomatico() throws Exception {
		respaldarAmazon("A|100|01/12/2026|7|1|4|1|17/12/2026 10:00:00");
	}

	/**
	 * The manual and automatic forms share one exchange: the request declares 100 bytes, 100 zero
	 * bytes are sent, ok acknowledges them, and the refusal line follows.
	 */
	private static void respaldarAmazon(String tipoYCalendario) throws Exception {
		try (ClienteSD cliente = ClienteSD.abre("RESPALDARAMAZON " + equipo + "|N2K|NUBE.zip|Empresa uno|Ref1|2024| |" + EMP + "|"
				+ tipoYCalendario)) {
			cliente.envia(new byte[100]);
			assertEquals("ok", cliente.leeLinea());
			rechazoXml("100", SIN_CONTRATO, cliente.leeLinea());
		}
	}

	@Test
	void descargarAmazon() throws Exception {
		// Declares a size of two download pages; after the 1| the test confirms with ok, and the
		// paged receive fails with a 302 error.
		try (ClienteSD cliente = ClienteSD.abre("DESCARGARAMAZON " + equipo + "|N2K/NUBE|" + DOS_PAGINAS + "|NUBE.zip")) {
			assertEquals("1|", cliente.leeLinea());
			cliente.enviaLinea("ok");
			assertTrue(cliente.leeLinea().startsWith("0|302; SolicitudRespaldos2k; RecibirRespaldoPag;"));
		}
	}

	@Test
	void listarAmazon() throws Exception {
		try (ClienteSD cliente = ClienteSD.abre("LISTARAMAZON " + equipo)) {
			// The first line gives the byte length of the XML that follows; the loop keeps reading
			// because one read may return fewer bytes.
			byte[] lista = new byte[Integer.parseInt(cliente.leeLinea().trim())];
			for (int leidos = 0; leidos < lista.length;) {
				leidos += cliente.entrada.read(lista, leidos, lista.length - leidos);
			}
			rechazoXml("100", SIN_CONTRATO, new String(lista, StandardCharsets.UTF_8));
			// cerrar ends the listing session, and the server answers 0|.
			cliente.enviaLinea("cerrar");
			assertEquals("0|", cliente.leeLinea());
		}
	}

	@Test
	void borrarAmazon() throws Exception {
		// The XML has an empty Error and Respuesta; the exchange is 1|, then xml, then ok, then
		// the raw bytes, and the reply carries the puedeRespaldar refusal.
		byte[] xml = "<Respaldos2000><Error Numero=\"\" Mensaje=\"\"/><Respuesta/></Respaldos2000>".getBytes(StandardCharsets.UTF_8);
		try (ClienteSD cliente = ClienteSD.abre("BORRARAMAZON " + equipo + "|" + xml.length)) {
			assertEquals("1|", cliente.leeLinea());
			cliente.enviaLinea("xml");
			assertEquals("ok", cliente.leeLinea());
			cliente.envia(xml);
			assertEquals("0|100; Respaldos; puedeRespaldar; ; " + SIN_CONTRATO, cliente.leeLinea());
		}
	}

	@Test
	void listarS3() throws Exception {
		// The joined refusal appears twice in the message, each time after a period.
		assertEquals("0|100. " + CONTRATO_IAM + SIN_CONTRATO + ". " + CONTRATO_IAM + SIN_CONTRATO, ClienteSD.solicita("LISTARS3 " + equipo));
	}

	@Test
	void listaRepositorios() throws Exception {
		assertEquals("0|" + SIN_CONTRATO, ClienteSD.solicita("LISTAREPOSITORIOS usr|pwd"));
	}

	@Test
	void consultaSaldos() throws Exception {
		assertEquals("0|" + SIN_CONTRATO, ClienteSD.solicita("CONSULTASALDOS " + equipo));
	}

	@Test
	void puedeDescargarDocumentosDigitales() throws Exception {
		assertEquals("0|0; SolicitudRespaldos2k; puedeDescargar; ; " + SIN_CONTRATO, ClienteSD.solicita("PUEDEDESCARGARDD usr|pwd|" + idct + "|1000"));
	}

	@Test
	void registraDescargaDocumentosDigitales() throws Exception {
		assertEquals("0|0; SolicitudRespaldos2k; subirRespaldo; ; " + SIN_CONTRATO, ClienteSD.solicita("REGISTRADD " + idct + "|1000"));
	}

	@Test
	void actualizaSaldoDocumentosDigitales() throws Exception {
		assertEquals("0|0; SolicitudRespaldos2k; ajustaSaldo; ; " + SIN_CONTRATO, ClienteSD.solicita("ACTUALIZADD usr|pwd|" + idct + "|1000"));
	}

	@Test
	void descargarRespaldoDeInternet() throws Exception {
		// The download fails at the receive step with 302, and the message in parentheses holds
		// the puedeDescargar refusal.
		assertEquals("0|302; SolicitudRespaldos2k; recibirRespaldoS3; Exception; Ocurrió un error al recibir el archivo zip  (0; "
				+ "SolicitudRespaldos2k; puedeDescargar; ; " + SIN_CONTRATO + ")",
				ClienteSD.solicita("DESCARGARRESPALDO I|A|" + equipo + "|N2K/NUBE|1000|NUBE.zip|" + token));
	}

	@Test
	void recibirZipDeInternet() throws Exception {
		// Same paged receive as DESCARGARAMAZON but in a single request; only the 302 prefix is
		// checked.
		assertTrue(ClienteSD.solicita("RECIBIRZIP I|NUBE.zip|N2K/NUBE|" + DOS_PAGINAS + "|usr|pwd|" + idct)
				.startsWith("0|302; SolicitudRespaldos2k; RecibirRespaldoPag;"));
	}

	@Test
	void restaurarDeInternet() throws Exception {
		assertTrue(restaurarDeInternet("RESTAURAR").contains("puedeDescargar; ; " + SIN_CONTRATO));
	}

	@Test
	void restaurar2DeInternet() throws Exception {
		assertTrue(restaurarDeInternet("RESTAURAR2").contains("puedeDescargar; ; " + SIN_CONTRATO));
	}

	/**
	 * RESTAURAR and RESTAURAR2 take the same arguments. Both must fail at recibirRespaldoS3, and
	 * the callers check the returned reply for the puedeDescargar refusal.
	 */
	private static String restaurarDeInternet(String operacion) throws Exception {
		String respuesta = ClienteSD.solicita(operacion + " C2KPRUEBA|clave|localhost|3050|" + EMP + "|Empresa|NUBE.zip|2|F|N2K/NUBE|1000|usr|pwd|"
				+ idct + "|host|mac|" + token);
		assertTrue(respuesta.startsWith("0|302; SolicitudRespaldos2k; recibirRespaldoS3;"), respuesta);
		return respuesta;
	}
}

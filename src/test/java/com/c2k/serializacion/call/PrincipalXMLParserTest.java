/*
 * Checks that PrincipalXMLParser accepts complete 3.3 invoices and retention documents, and
 * reports each missing piece through the clvError of ExceptionControlada. The builders take
 * attribute or element fragments as strings, so passing "" drops that attribute or, for
 * retentions, the whole Receptor element.
 */
package com.c2k.serializacion.call;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.c2k.exceptiones.ExceptionControlada;

import org.junit.jupiter.api.Test;

/**
 * Revision de los comprobantes (CFDI 3.3) y de las retenciones que lee PrincipalXMLParser.
 */
class PrincipalXMLParserTest {

	private static final String SELLO = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	private final PrincipalXMLParser parser = new PrincipalXMLParser();

	/**
	 * fecha and sello go inside the Comprobante tag, emisor and receptor inside their elements;
	 * each non-empty fragment starts with a space.
	 */
	private static String comprobante(String fecha, String emisor, String receptor, String sello) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\" Version=\"3.3\"" + fecha + sello
				+ " Total=\"116.00\"><cfdi:Emisor" + emisor + " Nombre=\"Emisor SA\"/><cfdi:Receptor" + receptor
				+ " UsoCFDI=\"G03\"/><cfdi:Conceptos/></cfdi:Comprobante>";
	}

	@Test
	void comprobanteBienHechoYElCodigoDeCadaDatoQueFalta() throws Exception {
		String fecha = " Fecha=\"2024-03-05T14:07:09\"";
		String emisor = " Rfc=\"AAA010101AAA\"";
		String receptor = " Rfc=\"XAXX010101000\"";
		String sello = " Sello=\"" + SELLO + "\"";
		// No exception here means the parsed invoice is accepted.
		parser.estaBienHecho(parser.regresaComproLight(comprobante(fecha, emisor, receptor, sello)));

		// One attribute removed at a time: Fecha gives 43, the emisor Rfc 44, the receptor Rfc 45
		// and Sello 46.
		assertEquals(43, falta(comprobante("", emisor, receptor, sello)));
		assertEquals(44, falta(comprobante(fecha, "", receptor, sello)));
		assertEquals(45, falta(comprobante(fecha, emisor, "", sello)));
		assertEquals(46, falta(comprobante(fecha, emisor, receptor, "")));
	}

	private int falta(String xml) throws Exception {
		return assertThrows(ExceptionControlada.class, () -> parser.estaBienHecho(parser.regresaComproLight(xml))).getClvError();
	}

	private static String retenciones(String receptor) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<retenciones:Retenciones xmlns:retenciones=\"http://www.sat.gob.mx/esquemas/retencionpago/1\" Version=\"1.0\""
				+ " FechaExp=\"2024-03-05T14:07:09-06:00\" CveRetenc=\"14\" Sello=\"" + SELLO + "\">"
				+ "<retenciones:Emisor RFCEmisor=\"AAA010101AAA\"/>" + receptor
				+ "<retenciones:Periodo MesIni=\"1\" MesFin=\"1\" Ejerc=\"2024\"/>"
				+ "<retenciones:Totales montoTotOperacion=\"1000.00\" montoTotGrav=\"0\" montoTotExent=\"1000.00\" montoTotRet=\"0\"/>"
				+ "</retenciones:Retenciones>";
	}

	@Test
	void retencionesBienHechasYSinReceptor() throws Exception {
		parser.estaBienHecho(parser.regresaRetencionesLight(retenciones("<retenciones:Receptor Nacionalidad=\"Nacional\">"
				+ "<retenciones:Nacional RFCRecep=\"XAXX010101000\"/></retenciones:Receptor>")));

		// Without a Receptor element the retention document fails with 55.
		assertEquals(55, assertThrows(ExceptionControlada.class,
				() -> parser.estaBienHecho(parser.regresaRetencionesLight(retenciones("")))).getClvError());
	}
}

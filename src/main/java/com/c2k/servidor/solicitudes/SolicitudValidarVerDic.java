package com.c2k.servidor.solicitudes;

import com.c2k.archivos.ArchivoProperties;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.conexion.DatosConexionDB;
import com.c2k.constantes.Constantes;
import com.c2k.creacionBD.Consultas;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosDiccionario.Sistema;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class SolicitudValidarVerDic {

	private final String BASE0 = "EMPRESA";

	private final String DICCIONARIO2CK = "DiccionarioC2K.xml";

	private Sistema sistemaxml;

	/**
	 * Este método lee la versión y número de cambios que trae un diccionario
	 * Lee el nodo sistema el cual trae sus respectivos atributos
	 * 
	 * @param nombreXml
	 *            Nombre de Xml a leer
	 * @return Si encontró todo a lo que accedió
	 */
	public String[] leeVersionXMl(String nombreXml) {
		String[] datos = new String[2];
		try {

			SAXBuilder sax = new SAXBuilder();
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sax.build(nombreXml);
			Element rootNode = doc.getRootElement();
			Element sistema = rootNode.getChild("Sistema");
			datos[0] = sistema.getAttributeValue("Version");
			datos[1] = sistema.getAttributeValue("NC");
			if (datos[0] == null || datos[1] == null) {
				datos[0] = "error";
				datos[1] = "Error al leer el diccionario> " + nombreXml;
			} else {
				sistemaxml = new Sistema(Double.parseDouble(datos[0]), Integer.parseInt(datos[1]));
			}
			return datos;
		} catch (FileNotFoundException ex) {
			if (Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudValidarVerDic.class, LoggerPrincipal.TipoLog.ERROR,
						" El diccionario > " + nombreXml + " no existe", ex);
			datos[0] = "error";
			datos[1] = "El diccionario > " + nombreXml + " no existe";
			return datos;
		} catch (Exception e) {
			if (Constantes.BITACORA_CRITICA)
				LoggerPrincipal.registrarTraza(SolicitudValidarVerDic.class, LoggerPrincipal.TipoLog.ERROR,
						"Error al leer el diccionario> " + nombreXml, e);
			System.out.println("aqui" + datos);
			datos[0] = "error";
			datos[1] = "Error al leer el diccionario> " + nombreXml;
			return datos;
		}

	}

	/**
	 * Este método obtiene de la BD su versión y número de cambios, los compara
	 * con los datos obtenidos por un xml y dice si son iguales o no
	 * 
	 * @param contextoDB
	 *            Contexto con el cual se hará la conexión
	 * @param base
	 *            Base a validar
	 * @param archivoXml
	 *            Archivo xml con el cual se va a comparar
	 * @return String indicando si las versiones coinciden o no
	 */
	public String validarBase(DatosConexionDB contextoDB, String base, String archivoXml) {
		Consultas consulta = new Consultas(contextoDB);
		Sistema sistemaBD = new Sistema();
		try {
			consulta.abrirConexion();
			Map<String, Double> resultado = consulta.traerVersionNC();
			String[] datos = new String[2];
			datos = leeVersionXMl(archivoXml);
			if (resultado == null || resultado.isEmpty()) {
				System.out.println("No existen los campos en la bd");
			} else {
				sistemaBD = new Sistema(resultado.get("Version"), resultado.get("NC").intValue());
				// si pudo leer de la bd y del xml
				if (datos[0] != "error") {
					// Si las versiones son iguales, regresará true
					if (sistemaBD.equals(sistemaxml)) {
						return "true";
					}
				} else {
					System.out.println();
					return "false" + datos[1];
				}

			}
		} catch (ExceptionDB e) {
			return "false";
		} finally {
			consulta.cierraConsulta();
		}
		consulta.cierraConsulta();
		return "false en bd" + sistemaBD.toString() + " en xml " + String.valueOf(sistemaxml);
	}

	/**
	 * Este método se encarga de obtener la ubicación del xml y hacer la llamada
	 * al método de validar base para validar la versión de la base 0
	 * 
	 * @param contextoDB
	 *            Contexto con el cual se hará la conexión
	 * @return Siempre regresa true; el resultado de la validación solo se
	 *         imprime
	 */
	public boolean validarBase0(DatosConexionDB contextoDB) {
		String curDir = ArchivoProperties.getRutaDatos();
		System.out.println(validarBase(contextoDB, BASE0, curDir + File.separator + DICCIONARIO2CK));
		return true;
	}

	/**
	 * Este método se encarga de obtener la ubicación del xml y hacer la llamada
	 * al método de validar base para validar la versión de la base 1
	 * 
	 * @param contextoDB
	 *            Contexto con el cual se hará la conexión
	 * @param base1
	 *            Base 1 de la cual se va a validar la versión
	 * @return Siempre regresa true; el resultado de la validación solo se
	 *         imprime
	 */
	public boolean validarBase1(DatosConexionDB contextoDB, String base1) {
		String curDir = ArchivoProperties.getRutaDatos();
		System.out.println(validarBase(contextoDB, base1, curDir + File.separator + DICCIONARIO2CK));
		return true;
	}
}

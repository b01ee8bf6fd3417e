package com.c2k.servidor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Cliente de prueba del Servidor de Datos: manda "test" al puerto principal, se conecta al puerto
 * que le da (se abre un momento despues de la respuesta) y manda una linea
 * "OPERACION campo|campo|...". Lee las respuestas linea por linea del flujo de bytes, para poder
 * mezclarlas con archivos.
 */
public final class ClienteSD implements Closeable {

	private final Socket socket;
	public final InputStream entrada;
	public final OutputStream salida;

	private ClienteSD(Socket socket) throws IOException {
		this.socket = socket;
		socket.setSoTimeout(120000);
		entrada = socket.getInputStream();
		salida = socket.getOutputStream();
	}

	/**
	 * Manda la solicitud y regresa la linea de respuesta.
	 */
	public static String solicita(String solicitud) throws Exception {
		try (ClienteSD cliente = abre(solicitud)) {
			return cliente.leeLinea();
		}
	}

	/**
	 * Pide un puerto, se conecta y manda la linea de la solicitud.
	 */
	public static ClienteSD abre(String solicitud) throws Exception {
		ClienteSD cliente = new ClienteSD(conecta(pidePuerto()));
		cliente.envia((solicitud + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		return cliente;
	}

	/**
	 * Manda una linea al puerto principal y regresa su respuesta (null si no responde).
	 */
	public static String principal(String linea) throws Exception {
		try (ClienteSD cliente = new ClienteSD(new Socket("localhost", ServidorSD.puerto()))) {
			new PrintWriter(cliente.salida, true).println(linea);
			return cliente.leeLinea();
		}
	}

	static int pidePuerto() throws Exception {
		return Integer.parseInt(principal("test").split("\\|")[1]);
	}

	private static Socket conecta(int puerto) throws Exception {
		for (int intento = 0;; intento++) {
			try {
				return new Socket("localhost", puerto);
			} catch (ConnectException e) {
				if (intento == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	public void envia(byte[] datos) throws IOException {
		salida.write(datos);
		salida.flush();
	}

	public void enviaLinea(String linea) throws IOException {
		envia((linea + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Siguiente linea (UTF-8, sin el fin de linea); null si el servidor cerro sin mandar nada.
	 */
	public String leeLinea() throws IOException {
		ByteArrayOutputStream linea = new ByteArrayOutputStream();
		int b;
		while ((b = entrada.read()) != -1 && b != '\n') {
			linea.write(b);
		}
		if (b == -1 && linea.size() == 0) {
			return null;
		}
		return linea.toString(StandardCharsets.UTF_8.name()).replaceAll("\r$", "");
	}

	/**
	 * Siguiente linea que no sea uno de los "ok" con que el servidor acusa cada paquete recibido.
	 */
	public String leeRespuesta() throws IOException {
		String linea;
		while ("ok".equals(linea = leeLinea())) {
		}
		return linea;
	}

	/**
	 * Manda un archivo a un servidor que primero responde "1|" y acusa cada paquete con "ok"
	 * (ManejoArchivos.recibirZipBuffer2).
	 */
	public void enviaConAcuse(byte[] datos) throws IOException {
		if (!"1|".equals(leeLinea())) {
			throw new IOException("El servidor no acepto el archivo");
		}
		envia(datos);
	}

	/**
	 * Documentos y su INFOBDAPL.XML como los manda un cliente actualizado a RESPALDAR: el zip con
	 * acuse, "cerrar" del servidor, "xml" del cliente, "ok" del servidor y el XML.
	 */
	public void enviaDocumentos(byte[] documentos, byte[] xml) throws IOException {
		enviaConAcuse(documentos);
		String linea;
		while ((linea = leeLinea()) != null && !linea.contains("cerrar")) {
		}
		enviaLinea("xml");
		leeLinea();
		envia(xml);
	}

	/**
	 * Archivo que el servidor manda por paginas (ManejoArchivos.enviaRespaldoPaginado): la linea
	 * "1|tamaño|nombre", una pagina de 81920 bytes por cada "ok" y al final "cerrar".
	 */
	public byte[] recibePaginado() throws IOException {
		long tamanio = Long.parseLong(leeLinea().split("\\|")[1]);
		ByteArrayOutputStream archivo = new ByteArrayOutputStream();
		byte[] pagina = new byte[81920];
		while (archivo.size() < tamanio) {
			enviaLinea("ok");
			int largo = (int) Math.min(pagina.length, tamanio - archivo.size());
			for (int leidos = 0; leidos < largo;) {
				int n = entrada.read(pagina, leidos, largo - leidos);
				if (n < 0) {
					throw new IOException("El servidor cerro a media pagina");
				}
				leidos += n;
			}
			archivo.write(pagina, 0, largo);
		}
		enviaLinea("cerrar");
		return archivo.toByteArray();
	}

	/**
	 * Todo lo que manda el servidor hasta que cierra la conexion.
	 */
	public byte[] leeTodo() throws IOException {
		ByteArrayOutputStream todo = new ByteArrayOutputStream();
		entrada.transferTo(todo);
		return todo.toByteArray();
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}

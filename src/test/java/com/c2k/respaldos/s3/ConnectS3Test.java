/*
 * Runs a full cloud backup round trip against an in-memory S3. The transient jclouds blob store is
 * served by S3Proxy on a free local port, and an AWS SDK client creates the bucket there. The test
 * points ArchivoProperties at that endpoint, uploads with Directorios.generaRespaldoC2K, then uses
 * ConnectS3 to list the contract and version folders, download the object and delete it, checking
 * the listings after each step. The endpoint setting and the local Respaldos/CARP_4242 folder are
 * reset around each test.
 */
package com.c2k.respaldos.s3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.S3Object;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.constantes.Constantes;
import com.c2k.respaldos.DatosRespaldo;
import com.c2k.utilidades.DataRespaldos;
import com.c2k.utils.Directorios;
import com.c2k.xml.respaldos.Archivo;
import com.c2k.xml.respaldos.Carpeta;
import com.c2k.xml.respaldos.Respaldos2000;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Respaldo en la nube contra un S3 en memoria (S3Proxy en 127.0.0.1): se sube con
 * Directorios.generaRespaldoC2K como lo hace RESPALDAR (tipo I) y con ConnectS3 se lista, se
 * descarga y se borra.
 */
class ConnectS3Test {

	private static final String SP = File.separator;
	private static final String IDENTIDAD = "identidad";
	private static final String SECRETO = "secreto";
	/** El bucket es el nombre del usuario IAM. */
	private static final String BUCKET = "usuario-respaldos";
	private static final int ID_CONTRATO = 4242;
	private static final String TAREA = "respaldoPrueba";
	/** Fecha del respaldo (5 de marzo de 2024, dia 65 del año) y su hora como en el nombre del zip. */
	private static final String FECHA = "05/03/2024 14:07:09";
	private static final String HORA = "05032024_140709";
	private static final String NOMBRE_ZIP = TAREA + "_" + HORA + ".zip";
	/**
	 * The date with dots for slashes and colons, then the day of the year and the backup type M.
	 */
	private static final String CARPETA_VERSION = "05.03.2024 14.07.09_65_M";
	private static final String INFO = "empresa=\"Empresa de Prueba\" referencia=\"REF-01\" ejercicio=\"2024\""
			+ " aliasbd0=\"C2K_APL_1\" aliasbd1=\"C2K_EMPRESAS_7\"";

	private BlobStoreContext contexto;
	private S3Proxy proxy;
	private String endpointAnterior;
	/** Zip final en Respaldos/temporal, con el nombre que le da prepararZipAmazon. */
	private final File zip = new File(Constantes.TEMPORAL + SP + "temp_C2K_EMPRESAS_7_" + HORA + ".zip");

	@BeforeEach
	void arrancaS3() throws Exception {
		contexto = ContextBuilder.newBuilder("transient").credentials(IDENTIDAD, SECRETO)
				.overrides(new Properties()).build(BlobStoreContext.class);
		// Port 0 lets the system choose a free port, read back later with getPort.
		proxy = S3Proxy.builder().blobStore(contexto.getBlobStore()).endpoint(URI.create("http://127.0.0.1:0"))
				.awsAuthentication(AuthenticationType.AWS_V2_OR_V4, IDENTIDAD, SECRETO).build();
		proxy.start();
		// Clients connect only once the proxy reports STARTED.
		while (!"STARTED".equals(proxy.getState())) {
			Thread.sleep(10);
		}
		String endpoint = "http://127.0.0.1:" + proxy.getPort();
		// Path-style access puts the bucket in the URL path, since a bare IP endpoint has no
		// bucket host names; the region only feeds request signing.
		AmazonS3 cliente = AmazonS3ClientBuilder.standard()
				.withEndpointConfiguration(new EndpointConfiguration(endpoint, "us-east-1"))
				.withPathStyleAccessEnabled(true)
				.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(IDENTIDAD, SECRETO)))
				.build();
		// The bucket must exist before the upload; this client is needed only for that and is shut
		// down right after.
		cliente.createBucket(BUCKET);
		cliente.shutdown();

		// The endpoint is a static setting shared with other tests, so the previous value is kept
		// and put back in detieneS3.
		endpointAnterior = ArchivoProperties.getEndpointS3();
		ArchivoProperties.setEndpointS3(endpoint);
		// Clears local leftovers of an earlier failed run for the same contract.
		borra(Paths.get("Respaldos", "CARP_" + ID_CONTRATO));
	}

	@AfterEach
	void detieneS3() throws Exception {
		ArchivoProperties.setEndpointS3(endpointAnterior);
		Files.deleteIfExists(zip.toPath());
		borra(Paths.get("Respaldos", "CARP_" + ID_CONTRATO));
		proxy.stop();
		contexto.close();
	}

	@Test
	void elRespaldoSubidoSeListaSeDescargaIgualYSeBorra() throws Exception {
		creaZip();
		// Como SolicitudRespaldarTodo.subirArchivo: DatosRespaldo de la solicitud, DataRespaldos y ConnectS3
		DatosRespaldo respaldo = new DatosRespaldo();
		// The fourteen pipe-separated values are written to line up with the fourteen names by
		// position, so equipo01 fills host and idCtCifrado fills nombreEquipo.
		respaldo.setDesdeSolicitud("usuarioNube|claveNube|equipo01|00-11-22-33-44-55|idCtCifrado|C2K|" + NOMBRE_ZIP
				+ "|Empresa de Prueba|REF-01|2024|C2K_APL_1|C2K_EMPRESAS_7|M|" + FECHA,
				new String[] { "usuario", "contrasenia", "host", "mac", "nombreEquipo", "sistema", "nombreRespaldo",
						"empresa", "referencia", "ejercicio", "aliasbd0", "aliasbd1", "tipoRespaldo", "fechaRespaldo" });
		respaldo.setTamanioArchivo(zip.length());
		DataRespaldos datos = new DataRespaldos(respaldo.getUsuario(), respaldo.getContrasenia(),
				respaldo.getHost() + "->" + respaldo.getMac(), respaldo.getNombreEquipo(), zip.getAbsolutePath(),
				TAREA + "_" + HORA, INFO, respaldo.getTipoRespaldo(), null, "1", respaldo.getFechaRespaldo());
		DataIAM iam = new DataIAM();
		iam.getAccessKey().setUserName(BUCKET);
		iam.getAccessKey().setAccessKeyId(IDENTIDAD);
		iam.getAccessKey().setSecretAccessKey(SECRETO);
		ConnectS3 s3 = new ConnectS3(iam);

		String llave = new Directorios().generaRespaldoC2K(datos, ID_CONTRATO, false, false, false, new Respaldos2000(),
				Constantes.TEMPORAL, respaldo.getNombreRespaldo(), s3, iam, respaldo);

		// Expected key: contract folder, sistema, aliasbd1, the task name with HORA, the version
		// folder, then the zip name from the request.
		String carpetaEmpresa = "CARP_" + ID_CONTRATO + "/C2K/C2K_EMPRESAS_7/";
		String carpetaVersion = carpetaEmpresa + TAREA + "_" + HORA + "/" + CARPETA_VERSION + "/";
		assertEquals(carpetaVersion + NOMBRE_ZIP, llave);

		// Listado del contrato (LISTARS3): sistema, empresa con los datos del .info y el archivo
		List<Object> todo = s3.listAllObjects(BUCKET, "CARP_" + ID_CONTRATO + "/", 0);
		Carpeta empresa = empresaUnica((Respaldos2000.Respuesta.Lista) todo.get(0));
		assertEquals("Empresa de Prueba", empresa.getEmpresa());
		assertEquals("REF-01", empresa.getReferencia());
		assertEquals(1, empresa.getArchivo().size());
		verificaArchivo(empresa.getArchivo().get(0));
		// The total covers the zip plus an object holding INFO, the data later read back as
		// empresa and referencia: zip size plus INFO's UTF-8 length.
		assertEquals(zip.length() + INFO.getBytes(StandardCharsets.UTF_8).length, todo.get(1));

		// Listado de la carpeta de version, como lo hace PrincipalRespaldos despues de subir
		Carpeta version = s3.listarObjetos(BUCKET, carpetaVersion).getCarpeta().get(0);
		assertEquals(CARPETA_VERSION, version.getNombre());
		assertEquals(1, version.getArchivo().size());
		verificaArchivo(version.getArchivo().get(0));

		// try closes the S3Object and with it the content stream.
		try (S3Object objeto = s3.descargarArchivo(BUCKET, llave, "")) {
			assertArrayEquals(Files.readAllBytes(zip.toPath()), objeto.getObjectContent().readAllBytes());
		}

		// Only the zip is deleted, so the empresa folder stays with no files and the total drops
		// to the INFO bytes.
		s3.eliminarObjects(BUCKET, llave);
		todo = s3.listAllObjects(BUCKET, "CARP_" + ID_CONTRATO + "/", 0);
		assertTrue(empresaUnica((Respaldos2000.Respuesta.Lista) todo.get(0)).getArchivo().isEmpty());
		// The cast makes the expected value box to Long rather than Integer; assertEquals compares
		// objects here, and an Integer never equals a Long.
		assertEquals((long) INFO.getBytes(StandardCharsets.UTF_8).length, todo.get(1));
		assertTrue(s3.listarObjetos(BUCKET, carpetaVersion).getCarpeta().get(0).getArchivo().isEmpty());
	}

	/** Unica carpeta de sistema (C2K) con su unica carpeta de empresa (aliasbd1). */
	private static Carpeta empresaUnica(Respaldos2000.Respuesta.Lista lista) {
		assertEquals(1, lista.getCarpeta().size());
		Carpeta sistema = lista.getCarpeta().get(0);
		assertEquals("C2K", sistema.getNombre());
		assertEquals(1, sistema.getCarpeta().size());
		Carpeta empresa = sistema.getCarpeta().get(0);
		assertEquals("C2K_EMPRESAS_7", empresa.getNombre());
		return empresa;
	}

	/**
	 * Each listed file carries the request's date, its day of year, the backup type and the size
	 * as text.
	 */
	private void verificaArchivo(Archivo archivo) {
		assertEquals(NOMBRE_ZIP, archivo.getNombre());
		assertEquals(FECHA, archivo.getFechaHora());
		assertEquals(65, archivo.getIndice());
		assertEquals("M", archivo.getTipoRespaldo());
		assertEquals(String.valueOf(zip.length()), archivo.getLargoBytes());
	}

	private void creaZip() throws IOException {
		Files.createDirectories(Paths.get(Constantes.TEMPORAL));
		try (ZipOutputStream salida = new ZipOutputStream(new FileOutputStream(zip))) {
			salida.putNextEntry(new ZipEntry("C2K_EMPRESAS_7_" + HORA + ".zip"));
			// The nanoTime suffix makes each run's zip content differ, so the byte comparison
			// checks this upload.
			salida.write(("respaldo de la base " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
			salida.closeEntry();
			salida.putNextEntry(new ZipEntry("INFOBDAPL.XML"));
			salida.write("<info/>".getBytes(StandardCharsets.UTF_8));
			salida.closeEntry();
		}
	}

	private static void borra(Path carpeta) throws IOException {
		// Deletes deepest paths first so every directory is empty when its turn comes.
		if (Files.exists(carpeta)) {
			try (Stream<Path> rutas = Files.walk(carpeta)) {
				rutas.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}

package com.c2k.respaldos.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.SdkClientException;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.DeleteObjectsRequest;
import com.amazonaws.services.s3.model.DeleteObjectsRequest.KeyVersion;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.c2k.archivos.ArchivoProperties;
import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;
import com.c2k.excepciones.C2kServerException;
import com.c2k.xml.respaldos.Archivo;
import com.c2k.xml.respaldos.Carpeta;
import com.c2k.xml.respaldos.Respaldos2000;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cliente de Amazon S3 (AWS SDK v1) para los respaldos en la nube. Se construye con las llaves del
 * usuario IAM que entrega DataManager.getDataIAM; el bucket es el nombre de ese usuario.
 * 
 * Las llaves de los respaldos las escribe Directorios.generaRespaldoC2K:
 * CARP_<idContrato>/<sistema>/<aliasbd1>/<tarea>.info y
 * CARP_<idContrato>/<sistema>/<aliasbd1>/<tarea>_<ddMMyyyy_HHmmss>/<dd.MM.yyyy HH.mm.ss_D_T>/<archivo>.zip
 * 
 * Con ENDPOINTS3 en config.properties se usa ese servidor compatible con S3 (acceso por ruta); sin
 * el, AWS.
 */
public class ConnectS3 {

	/**
	 * Region que se firma con un endpoint propio y la que se usa con AWS; con el acceso global el
	 * cliente sigue al bucket aunque este en otra region.
	 */
	private static final String REGION_DEFAULT = Regions.US_EAST_1.getName();

	/**
	 * Carpeta de version: "dd.MM.yyyy HH.mm.ss_<dia del año>_<tipo de respaldo>".
	 */
	private static final Pattern CARPETA_VERSION = Pattern.compile(
			"^(\\d{2})\\.(\\d{2})\\.(\\d{4}) (\\d{2})\\.(\\d{2})\\.(\\d{2})_(\\d{1,3})_([^_/]+)$");

	/**
	 * Valores del .info: clave="valor".
	 */
	private static final Pattern VALOR_INFO = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/**
	 * Llaves por peticion de borrado multiple, el maximo que acepta S3.
	 */
	private static final int MAX_LLAVES_BORRADO = 1000;

	private final AmazonS3 s3;

	/**
	 * Crea el cliente con las llaves del usuario IAM.
	 * @param dataIam datos IAM (AccessKeyId y SecretAccessKey)
	 */
	public ConnectS3(DataIAM dataIam) {
		if (dataIam == null || dataIam.getAccessKey() == null) {
			throw new SdkClientException("No se recibieron las llaves de acceso IAM");
		}
		AccessKeyClass llave = dataIam.getAccessKey();
		BasicAWSCredentials credenciales = new BasicAWSCredentials(llave.getAccessKeyId(), llave.getSecretAccessKey());

		AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard()
				.withCredentials(new AWSStaticCredentialsProvider(credenciales));

		String endpoint = ArchivoProperties.getEndpointS3();
		if (endpoint != null && !endpoint.trim().isEmpty()) {
			// Servidor compatible con S3: el bucket va en la ruta, no en el nombre del host
			builder.withEndpointConfiguration(new EndpointConfiguration(endpoint.trim(), REGION_DEFAULT))
					.withPathStyleAccessEnabled(true);
		} else {
			builder.withRegion(REGION_DEFAULT).withForceGlobalBucketAccessEnabled(true);
		}
		this.s3 = builder.build();

		if (Constantes.BITACORA) {
			LoggerPrincipal.registrarInfo(ConnectS3.class, LoggerPrincipal.TipoLog.INFO,
					"Cliente S3 creado para " + llave.getUserName()
					+ (endpoint != null && !endpoint.trim().isEmpty() ? " en " + endpoint.trim() : " en AWS"));
		}
	}

	/**
	 * Sube un archivo a S3, desde disco (desdeArchivo, rutaLocal) o desde memoria (contenido).
	 * @throws C2kServerException si falta el contenido o S3 rechaza la subida
	 */
	public void subirArchivo(String bucket, String carpeta, String llave, byte[] contenido, boolean desdeArchivo,
			String rutaLocal) throws C2kServerException {
		try {
			if (desdeArchivo) {
				s3.putObject(bucket, llave, new File(rutaLocal));
			} else if (contenido != null) {
				ObjectMetadata metadatos = new ObjectMetadata();
				metadatos.setContentLength(contenido.length);
				s3.putObject(bucket, llave, new ByteArrayInputStream(contenido), metadatos);
			} else {
				throw new C2kServerException(1005, "ConnectS3", "subirArchivo", null,
						"No se recibió contenido para " + llave);
			}
			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(ConnectS3.class, LoggerPrincipal.TipoLog.INFO,
						"Archivo subido a S3: " + bucket + "/" + llave);
			}
		} catch (AmazonClientException e) {
			throw new C2kServerException(1005, "ConnectS3", "subirArchivo", e,
					"No fue posible subir " + llave + " a S3");
		}
	}

	/**
	 * Descarga un objeto. Quien llama lee y cierra getObjectContent().
	 */
	public S3Object descargarArchivo(String bucket, String llave, String version) {
		if (Constantes.BITACORA) {
			LoggerPrincipal.registrarInfo(ConnectS3.class, LoggerPrincipal.TipoLog.INFO,
					"Descargando de S3: " + bucket + "/" + llave);
		}
		return s3.getObject(bucket, llave);
	}

	/**
	 * Borra un objeto sin revisar antes que exista (S3 responde igual si no existe).
	 * @param bucket nombre del bucket
	 * @param llave llave del objeto
	 * @return true si S3 acepto el borrado, false si lo rechazo
	 */
	public boolean eliminarObjectsSinValidar(String bucket, String llave) {
		try {
			s3.deleteObject(bucket, llave);
			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(ConnectS3.class, LoggerPrincipal.TipoLog.INFO,
						"Borrado en S3: " + bucket + "/" + llave);
			}
			return true;
		} catch (AmazonS3Exception e) {
			// El servicio respondio con error (permisos, bucket inexistente...); los errores de
			// conexion siguen hacia quien llama
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(ConnectS3.class, LoggerPrincipal.TipoLog.ERROR,
						"S3 rechazó el borrado de " + bucket + "/" + llave, e);
			}
			return false;
		}
	}

	/**
	 * Borra un objeto, o todos los de una carpeta. Si la llave es un objeto se borra solo ese; si
	 * no, se toma como carpeta (llave + "/") y se borra todo lo que contiene.
	 * @param bucket nombre del bucket
	 * @param llaveOPrefijo llave del objeto o carpeta
	 * @throws AmazonS3Exception (404) si no hay nada que borrar con esa llave
	 */
	public void eliminarObjects(String bucket, String llaveOPrefijo) {
		if (llaveOPrefijo == null || llaveOPrefijo.isEmpty()) {
			throw new SdkClientException("No se indicó la llave a borrar");
		}
		if (!llaveOPrefijo.endsWith("/") && s3.doesObjectExist(bucket, llaveOPrefijo)) {
			s3.deleteObject(bucket, llaveOPrefijo);
			if (Constantes.BITACORA) {
				LoggerPrincipal.registrarInfo(ConnectS3.class, LoggerPrincipal.TipoLog.INFO,
						"Borrado en S3: " + bucket + "/" + llaveOPrefijo);
			}
			return;
		}

		String prefijo = llaveOPrefijo.endsWith("/") ? llaveOPrefijo : llaveOPrefijo + "/";
		List<KeyVersion> llaves = new ArrayList<>();
		int borrados = 0;
		for (S3ObjectSummary resumen : listarResumenes(bucket, prefijo)) {
			llaves.add(new KeyVersion(resumen.getKey()));
			if (llaves.size() == MAX_LLAVES_BORRADO) {
				borrados += borrarLote(bucket, llaves);
				llaves.clear();
			}
		}
		if (!llaves.isEmpty()) {
			borrados += borrarLote(bucket, llaves);
		}
		if (borrados == 0) {
			AmazonS3Exception noExiste = new AmazonS3Exception("No existe el objeto " + llaveOPrefijo + " en " + bucket);
			noExiste.setStatusCode(404);
			noExiste.setErrorCode("NoSuchKey");
			throw noExiste;
		}
		if (Constantes.BITACORA) {
			LoggerPrincipal.registrarInfo(ConnectS3.class, LoggerPrincipal.TipoLog.INFO,
					"Borrados en S3: " + borrados + " objetos de " + bucket + "/" + prefijo);
		}
	}

	/**
	 * Lista todos los respaldos de un contrato con su tamaño.
	 * 
	 * Niveles: carpetas de sistema, dentro las de aliasbd1 (empresa, referencia, ejercicio y alias
	 * del primer .info que contienen) y dentro los archivos de respaldo. Las carpetas de tarea y de
	 * version no se listan: cada archivo lleva nombre, fechaHora (dd/MM/yyyy HH:mm:ss), indice (dia
	 * del año), tipoRespaldo y largoBytes, tomados de su llave.
	 * @param bucket nombre del bucket
	 * @param prefijo carpeta del contrato, p. ej. "CARP_15/"
	 * @param acum tamaño acumulado al que se suma lo que ocupa el prefijo
	 * @return [0] Respaldos2000.Respuesta.Lista, [1] Long con acum mas los bytes de todos los objetos
	 */
	public List<Object> listAllObjects(String bucket, String prefijo, long acum) {
		String base = prefijo == null ? "" : prefijo;
		Respaldos2000.Respuesta.Lista lista = new Respaldos2000.Respuesta.Lista();
		Map<String, Carpeta> sistemas = new LinkedHashMap<>();
		Map<String, Carpeta> empresas = new LinkedHashMap<>();
		long total = acum;

		for (S3ObjectSummary resumen : listarResumenes(bucket, base)) {
			total += resumen.getSize();
			String relativa = resumen.getKey().substring(base.length());
			if (relativa.isEmpty()) {
				continue;
			}
			String[] partes = relativa.split("/", -1);
			String nombre = partes[partes.length - 1];

			if (partes.length == 1) {
				if (!nombre.endsWith(".info")) {
					lista.getArchivo().add(creaArchivo(nombre, resumen.getSize(), null));
				}
				continue;
			}

			Carpeta sistema = sistemas.get(partes[0]);
			if (sistema == null) {
				sistema = creaCarpeta(partes[0]);
				sistemas.put(partes[0], sistema);
				lista.getCarpeta().add(sistema);
			}
			if (partes.length == 2) {
				if (!nombre.isEmpty() && !nombre.endsWith(".info")) {
					sistema.getArchivo().add(creaArchivo(nombre, resumen.getSize(), null));
				}
				continue;
			}

			String claveEmpresa = partes[0] + "/" + partes[1];
			Carpeta empresa = empresas.get(claveEmpresa);
			if (empresa == null) {
				empresa = creaCarpeta(partes[1]);
				empresas.put(claveEmpresa, empresa);
				sistema.getCarpeta().add(empresa);
			}
			if (nombre.isEmpty()) {
				continue; // marcador de carpeta
			}
			if (nombre.endsWith(".info")) {
				if (partes.length == 3 && empresa.getEmpresa() == null) {
					asignaInfo(empresa, leePrimeraLinea(bucket, resumen.getKey()));
				}
				continue;
			}
			// La carpeta de version es la que contiene al archivo
			empresa.getArchivo().add(creaArchivo(nombre, resumen.getSize(),
					partes.length >= 4 ? partes[partes.length - 2] : null));
		}

		if (Constantes.BITACORA) {
			LoggerPrincipal.registrarInfo(ConnectS3.class, LoggerPrincipal.TipoLog.INFO,
					"Listado S3 " + bucket + "/" + base + ": " + sistemas.size() + " sistemas, "
					+ empresas.size() + " empresas, " + (total - acum) + " bytes");
		}

		List<Object> respuesta = new ArrayList<>();
		respuesta.add(lista);
		respuesta.add(Long.valueOf(total));
		return respuesta;
	}

	/**
	 * Lista el contenido de una carpeta. La primera carpeta de la lista es la carpeta listada (su
	 * nombre es el ultimo tramo del prefijo); dentro van sus subcarpetas y archivos. Las carpetas
	 * de version no se listan: sus archivos quedan en la carpeta que las contiene con fechaHora,
	 * indice y tipoRespaldo. Un .info llena los datos de la carpeta donde esta.
	 * @param bucket nombre del bucket
	 * @param prefijo carpeta a listar, p. ej. "CARP_15/R2/EMP1/resp_01022024_101010/01.02.2024 10.10.10_32_M/"
	 * @return lista con la carpeta listada en la primera posicion
	 */
	public Respaldos2000.Respuesta.Lista listarObjetos(String bucket, String prefijo) {
		String base = prefijo == null ? "" : prefijo;
		if (!base.isEmpty() && !base.endsWith("/")) {
			base += "/";
		}
		String[] tramos = base.split("/");
		String nombrePadre = base.isEmpty() ? bucket : tramos[tramos.length - 1];
		Carpeta padre = creaCarpeta(nombrePadre);
		String versionPadre = CARPETA_VERSION.matcher(nombrePadre).matches() ? nombrePadre : null;

		Respaldos2000.Respuesta.Lista lista = new Respaldos2000.Respuesta.Lista();
		lista.getCarpeta().add(padre);
		Map<String, Carpeta> carpetas = new LinkedHashMap<>();
		int archivos = 0;

		for (S3ObjectSummary resumen : listarResumenes(bucket, base)) {
			String relativa = resumen.getKey().substring(base.length());
			if (relativa.isEmpty()) {
				continue;
			}
			String[] partes = relativa.split("/", -1);
			String nombre = partes[partes.length - 1];
			Carpeta actual = padre;
			String version = versionPadre;
			String ruta = "";
			for (int i = 0; i < partes.length - 1; i++) {
				if (CARPETA_VERSION.matcher(partes[i]).matches()) {
					version = partes[i];
					continue;
				}
				ruta += partes[i] + "/";
				Carpeta hija = carpetas.get(ruta);
				if (hija == null) {
					hija = creaCarpeta(partes[i]);
					carpetas.put(ruta, hija);
					actual.getCarpeta().add(hija);
				}
				actual = hija;
			}
			if (nombre.isEmpty()) {
				continue; // marcador de carpeta
			}
			if (nombre.endsWith(".info")) {
				if (actual.getEmpresa() == null) {
					asignaInfo(actual, leePrimeraLinea(bucket, resumen.getKey()));
				}
				continue;
			}
			actual.getArchivo().add(creaArchivo(nombre, resumen.getSize(), version));
			archivos++;
		}

		if (Constantes.BITACORA) {
			LoggerPrincipal.registrarInfo(ConnectS3.class, LoggerPrincipal.TipoLog.INFO,
					"Listado S3 " + bucket + "/" + base + ": " + archivos + " archivos");
		}
		return lista;
	}

	/**
	 * Todos los objetos bajo el prefijo, pagina por pagina (S3 entrega hasta 1000 por llamada).
	 */
	private List<S3ObjectSummary> listarResumenes(String bucket, String prefijo) {
		List<S3ObjectSummary> resumenes = new ArrayList<>();
		ListObjectsV2Request solicitud = new ListObjectsV2Request().withBucketName(bucket);
		if (prefijo != null && !prefijo.isEmpty()) {
			solicitud.setPrefix(prefijo);
		}
		ListObjectsV2Result resultado;
		do {
			resultado = s3.listObjectsV2(solicitud);
			resumenes.addAll(resultado.getObjectSummaries());
			solicitud.setContinuationToken(resultado.getNextContinuationToken());
		} while (resultado.isTruncated());
		return resumenes;
	}

	/**
	 * Borra un lote de llaves y regresa cuantas borro S3.
	 */
	private int borrarLote(String bucket, List<KeyVersion> llaves) {
		DeleteObjectsRequest solicitud = new DeleteObjectsRequest(bucket).withKeys(new ArrayList<>(llaves)).withQuiet(false);
		return s3.deleteObjects(solicitud).getDeletedObjects().size();
	}

	/**
	 * Archivo de la lista; con carpeta de version se llenan fechaHora, indice y tipoRespaldo.
	 */
	private static Archivo creaArchivo(String nombre, long largo, String carpetaVersion) {
		Archivo archivo = new Archivo();
		archivo.setNombre(nombre);
		archivo.setLargoBytes(Long.toString(largo));
		archivo.setBorrado(false);
		if (carpetaVersion != null) {
			Matcher m = CARPETA_VERSION.matcher(carpetaVersion);
			if (m.matches()) {
				// dd.MM.yyyy HH.mm.ss -> dd/MM/yyyy HH:mm:ss
				archivo.setFechaHora(m.group(1) + "/" + m.group(2) + "/" + m.group(3) + " "
						+ m.group(4) + ":" + m.group(5) + ":" + m.group(6));
				archivo.setIndice(Integer.parseInt(m.group(7)));
				archivo.setTipoRespaldo(m.group(8));
			}
		}
		return archivo;
	}

	private static Carpeta creaCarpeta(String nombre) {
		Carpeta carpeta = new Carpeta();
		carpeta.setNombre(nombre);
		carpeta.setBorrado(false);
		return carpeta;
	}

	/**
	 * Llena la carpeta con la linea del .info:
	 * empresa="…" referencia="…" ejercicio="…" aliasbd0="…" aliasbd1="…"
	 */
	private static void asignaInfo(Carpeta carpeta, String linea) {
		if (linea == null || !linea.contains("empresa=\"")) {
			return;
		}
		Map<String, String> valores = new LinkedHashMap<>();
		Matcher m = VALOR_INFO.matcher(linea);
		while (m.find()) {
			valores.put(m.group(1), m.group(2));
		}
		carpeta.setEmpresa(valores.get("empresa"));
		carpeta.setReferencia(valores.get("referencia"));
		String ejercicio = valores.getOrDefault("ejercicio", "").trim();
		carpeta.setEjercicio(ejercicio.matches("\\d+") ? Integer.valueOf(ejercicio) : 0);
		carpeta.setAliasbd0(valores.get("aliasbd0"));
		carpeta.setAliasbd1(valores.get("aliasbd1"));
	}

	/**
	 * Primera linea de un objeto de texto (el .info se escribe con la codificacion del equipo); null
	 * si no se pudo leer.
	 */
	private String leePrimeraLinea(String bucket, String llave) {
		try (S3Object objeto = s3.getObject(bucket, llave);
				BufferedReader lector = new BufferedReader(new InputStreamReader(objeto.getObjectContent()))) {
			return lector.readLine();
		} catch (IOException | AmazonClientException e) {
			if (Constantes.BITACORA_CRITICA) {
				LoggerPrincipal.registrarTraza(ConnectS3.class, LoggerPrincipal.TipoLog.WARNING,
						"No se pudo leer " + bucket + "/" + llave, e);
			}
			return null;
		}
	}
}

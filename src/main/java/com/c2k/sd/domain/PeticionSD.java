/*
 * Holds the parameters of one request: its TipoSolicitud, database connection details, size and
 * description, system and contract numbers, backup data, and flags for records and scripts. It is
 * a plain mutable holder, filled through one of three constructors or the setters and read back
 * through getters, with no validation or copying. toString lists every field except
 * crearRegistros, aliasBaseAplicacion and nombreScript.
 */
package com.c2k.sd.domain;

import com.c2k.respaldos.DatosRespaldo;
import com.c2k.servidor.TipoSolicitud;

public class PeticionSD {

	/**
	 * Null after the no-argument constructor until setTipoSolicitud is called.
	 */
	private TipoSolicitud tipoSolicitud;
	private String usuario;
	private String contrasena;
	private String host;
	/**
	 * Both ports are boxed Integers and stay null unless given, so callers that unbox them must
	 * check for null first.
	 */
	private Integer puerto;
	private String aliasBaseDatos;
	private String versionFb;
	private Integer tipoBase;
	private Long tamano;
	private String descripcionBd;
	private String sistema;
	private Integer puertoFb3;
	private Integer contrato;
	/**
	 * Stored by reference, so later changes to that DatosRespaldo are visible through this
	 * request.
	 */
	private DatosRespaldo datosRespaldo;
	private Boolean peticionDeSistemaVigente;
	private String versionScript;
	/**
	 * The Boolean flags are boxed. Each stays null unless set, except esBoolean after the
	 * no-argument constructor, so an if-test on one of them can throw NullPointerException when it
	 * is unboxed.
	 */
	private Boolean insertaRegistros;
	private Boolean crearRegistros;
	private Boolean esBoolean;
	/**
	 * Initialised inline, so every constructor starts it as an empty string rather than null.
	 */
	private String aliasBaseAplicacion = "";
	private String nombreScript;
	/**
	 * The only constructor that sets esBoolean, to false; the other two leave it null.
	 */
	public PeticionSD() {
		super();
		this.esBoolean = false;
	}
	
	/**
	 * Sets only the request type; every other field stays null apart from aliasBaseAplicacion.
	 */
	public PeticionSD(TipoSolicitud tipoSolicitud) {
		super();
		this.tipoSolicitud = tipoSolicitud;
	}

	/**
	 * Sets every field except crearRegistros, esBoolean, aliasBaseAplicacion and nombreScript,
	 * which keep their defaults (aliasBaseAplicacion "", meaning no Aplicaciones database; the
	 * others null) until their setters are called. Arguments are stored as given, with no
	 * copying or checks.
	 */
	public PeticionSD(TipoSolicitud tipoSolicitud, String usuario, String contrasena, String host, Integer puerto, String aliasBaseDatos, String versionFb,
			Integer tipoBase, Long tamano, String descripcionBd, String sistema, Integer puertoFb3, Integer contrato, DatosRespaldo datosRespaldo, Boolean peticionDeSistemaVigente,
			String versionScript, Boolean insertaRegistros) {
		this.tipoSolicitud = tipoSolicitud;
		this.usuario = usuario;
		this.contrasena = contrasena;
		this.host = host;
		this.puerto = puerto;
		this.aliasBaseDatos = aliasBaseDatos;
		this.versionFb = versionFb;
		this.tipoBase = tipoBase;
		this.tamano = tamano;
		this.descripcionBd = descripcionBd;
		this.sistema = sistema;
		this.puertoFb3 = puertoFb3;
		this.contrato = contrato;
		this.datosRespaldo = datosRespaldo;
		this.peticionDeSistemaVigente = peticionDeSistemaVigente;
		this.versionScript = versionScript;
		// insertaRegistros is the last argument; crearRegistros is a separate flag with no
		// constructor parameter.
		this.insertaRegistros = insertaRegistros;
	}

	public TipoSolicitud getTipoSolicitud() {
		return tipoSolicitud;
	}

	public void setTipoSolicitud(TipoSolicitud tipoSolicitud) {
		this.tipoSolicitud = tipoSolicitud;
	}
	
	public String getUsuario() {
		return this.usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getContrasena() {
		return this.contrasena;
	}

	public void setContrasena(String contrasena) {
		this.contrasena = contrasena;
	}

	public String getHost() {
		return this.host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPuerto() {
		return this.puerto;
	}

	public void setPuerto(Integer puerto) {
		this.puerto = puerto;
	}

	public String getAliasBaseDatos() {
		return this.aliasBaseDatos;
	}

	public void setAliasBaseDatos(String aliasBaseDatos) {
		this.aliasBaseDatos = aliasBaseDatos;
	}

	public String getVersionFb() {
		return this.versionFb;
	}

	public void setVersionFb(String versionFb) {
		this.versionFb = versionFb;
	}

	public Integer getTipoBase() {
		return this.tipoBase;
	}

	public void setTipoBase(Integer tipoBase) {
		this.tipoBase = tipoBase;
	}

	public Long getTamano() {
		return this.tamano;
	}

	public void setTamano(Long tamano) {
		this.tamano = tamano;
	}

	public String getDescripcionBd() {
		return this.descripcionBd;
	}

	public void setDescripcionBd(String descripcionBd) {
		this.descripcionBd = descripcionBd;
	}

	public String getSistema() {
		return this.sistema;
	}

	public void setSistema(String sistema) {
		this.sistema = sistema;
	}

	public Integer getPuertoFb3() {
		return this.puertoFb3;
	}

	public void setPuertoFb3(Integer puertoFb3) {
		this.puertoFb3 = puertoFb3;
	}

	public Integer getContrato() {
		return this.contrato;
	}

	public void setContrato(Integer contrato) {
		this.contrato = contrato;
	}

	public DatosRespaldo getDatosRespaldo() {
		return this.datosRespaldo;
	}

	public void setDatosRespaldo(DatosRespaldo datosRespaldo) {
		this.datosRespaldo = datosRespaldo;
	}

	public Boolean getPeticionDeSistemaVigente() {
		return this.peticionDeSistemaVigente;
	}

	public void setPeticionDeSistemaVigente(Boolean peticionDeSistemaVigente) {
		this.peticionDeSistemaVigente = peticionDeSistemaVigente;
	}

	public String getVersionScript() {
		return this.versionScript;
	}

	public void setVersionScript(String versionScript) {
		this.versionScript = versionScript;
	}

	public Boolean getInsertaRegistros() {
		return this.insertaRegistros;
	}

	public void setInsertaRegistros(Boolean insertaRegistros) {
		this.insertaRegistros = insertaRegistros;
	}

	/**
	 * Returns null for objects built by the two argument-taking constructors unless setEsBoolean
	 * was called.
	 */
	public Boolean getEsBoolean() {
		return this.esBoolean;
	}

	public void setEsBoolean(Boolean esBoolean) {
		this.esBoolean = esBoolean;
	}
	
	/**
	 * Concatenates the fields in declaration order; null values print as the word null, and
	 * datosRespaldo prints through its own toString.
	 */
	@Override
	public String toString() {
		return "PeticionSD [tipoSolicitud=" + tipoSolicitud + ", usuario=" + usuario
				+ ", contrasena=" + contrasena + ", host=" + host + ", puerto=" + puerto + ", aliasBaseDatos="
				+ aliasBaseDatos + ", versionFb=" + versionFb + ", tipoBase=" + tipoBase + ", tamano=" + tamano
				+ ", descripcionBd=" + descripcionBd + ", sistema=" + sistema + ", puertoFb3=" + puertoFb3
				+ ", contrato=" + contrato + ", datosRespaldo=" + datosRespaldo + ", peticionDeSistemaVigente="
				+ peticionDeSistemaVigente + ", versionScript=" + versionScript + ", insertaRegistros="
				+ insertaRegistros + ", esBoolean=" + esBoolean + "]";
	}

	public String getAliasBaseAplicacion() {
		return this.aliasBaseAplicacion;
	}

	/**
	 * Accepts null, which replaces the empty-string default.
	 */
	public void setAliasBaseAplicacion(String aliasBaseAplicacion) {
		this.aliasBaseAplicacion = aliasBaseAplicacion;
	}

	public Boolean getCrearRegistros() {
		return crearRegistros;
	}

	/**
	 * No constructor sets this field, so it stays null until this setter runs.
	 */
	public void setCrearRegistros(Boolean crearRegistros) {
		this.crearRegistros = crearRegistros;
	}

	public String getNombreScript() {
		return nombreScript;
	}

	/**
	 * Like crearRegistros, this is set only here, and its value never appears in toString output.
	 */
	public void setNombreScript(String nombreScript) {
		this.nombreScript = nombreScript;
	}
	
	
	
}

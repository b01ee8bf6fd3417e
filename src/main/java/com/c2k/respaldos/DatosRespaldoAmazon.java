package com.c2k.respaldos;

/**
 * Datos de la cuenta de respaldos en la nube que llegan en la solicitud: usuario, contraseña, id
 * de contrato cifrado, equipo (mac y host), ejercicio y fecha del respaldo.
 */
public class DatosRespaldoAmazon {

	private String usuarioAmazon;
	private String contraseniaAmazon;
	private String idCt;
	private String mac;
	private String host;
	private String ejercicio;
	private String fecha;

	public DatosRespaldoAmazon() {

	}

	public String getUsuarioAmazon() {
		return usuarioAmazon;
	}

	public void setUsuarioAmazon(String usuarioAmazon) {
		this.usuarioAmazon = usuarioAmazon;
	}

	public String getContraseniaAmazon() {
		return contraseniaAmazon;
	}

	public void setContraseniaAmazon(String contraseniaAmazon) {
		this.contraseniaAmazon = contraseniaAmazon;
	}

	public String getIdCt() {
		return idCt;
	}

	public void setIdCt(String idCt) {
		this.idCt = idCt;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getEjercicio() {
		return ejercicio;
	}

	public void setEjercicio(String ejercicio) {
		this.ejercicio = ejercicio;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
}

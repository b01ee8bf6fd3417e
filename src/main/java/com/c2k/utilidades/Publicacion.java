package com.c2k.utilidades;

import com.c2k.exceptiones.ExceptionControlada;

import java.math.BigDecimal;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Values for publishing a document. CFDI, ACTIVA, ALIAS, ORIGEN and SISTEMA start with defaults,
 * so they are not null unless a setter makes them so.
 */
public class Publicacion {

	private String USUARIO;
	private String CONTRASENA;
	private String DOCUMENTO;
	private String TIPO;
	private String RFCEMISOR;
	private String RFCRECEPTOR;
	/**
	 * validarDatos does not check the date, IMPORTE, XMLI, HUELLA or NombreEmisorNoDB, so these
	 * may still be null after it passes.
	 */
	private XMLGregorianCalendar FECHADOCUMENTO;
	private String NOMBRERECEPTOR;
	private String EMAIL;
	/**
	 * Starts as an empty string, not null, and validarDatos does not check it.
	 */
	private String CFDI = "";
	private String XMLI;
	private String ACTIVA = "Y";
	private BigDecimal IMPORTE;
	private String HUELLA;
	private String ALIAS = "FACTURA";
	private String ORIGEN = "FACTURACION";
	private String SISTEMA = "A2";
	private String NombreEmisorNoDB;
	private String Uuid;
	
	
	/**
	 * Metodo que verifica, que las variables de una clase de datos esten llenas y no esten nulas,
	 * @throws ExceptionControlada Erroes de datos nulos o longitud, en los campos de la clase.
	 */
	public void validarDatos() throws ExceptionControlada{
		
		// Every checked field must be non-null, non-empty and within its maximum length. Checks
		// run in field order and stop at the first failure. All failures except an empty Uuid
		// throw code 0 with an empty message, so the caller cannot tell which field failed.
		if(USUARIO!=null){
			// Limits count the chars returned by length(): a 20-character value passes, 21 fails.
			if(USUARIO.isEmpty() || USUARIO.length() > 20 )
				throw new ExceptionControlada(0, "");
		}else
			throw new ExceptionControlada(0, "");
		
		if(CONTRASENA!=null){
			if(CONTRASENA.isEmpty() || CONTRASENA.length() > 20)
				throw new ExceptionControlada(0, "");
		}else
			throw new ExceptionControlada(0, "");
	
		if(DOCUMENTO!=null){
			if(DOCUMENTO.isEmpty() || DOCUMENTO.length() > 20)
				throw new ExceptionControlada(0, "");
		}else
			throw new ExceptionControlada(0, "");
		
		if(TIPO!=null){
			if(TIPO.isEmpty() || TIPO.length() > 20)
				throw new ExceptionControlada(0, "");
		}else
			throw new ExceptionControlada(0, "");
		
		// Both RFC fields allow at most 15 characters, the receiver name and email 100, and the
		// other checked fields 20.
		if(RFCEMISOR!=null){
			if(RFCEMISOR.isEmpty() || RFCEMISOR.length() > 15)
				throw new ExceptionControlada(0, "");
		}else
			throw new ExceptionControlada(0, "");
		
		if(RFCRECEPTOR!=null){
			if(RFCRECEPTOR.isEmpty() || RFCRECEPTOR.length() > 15)
				throw new ExceptionControlada(0, "");
		}else
			throw new ExceptionControlada(0, "");
		
		if(NOMBRERECEPTOR!=null){
			if(NOMBRERECEPTOR.isEmpty() || NOMBRERECEPTOR.length() > 100)
				throw new ExceptionControlada(0, "");
		}else
			throw new ExceptionControlada(0, "");
		
		if(EMAIL!=null){
			if(EMAIL.isEmpty() || EMAIL.length() > 100)
				throw new ExceptionControlada(0, "");
		}else
			throw new ExceptionControlada(0, "");
		
		// Uuid has no length limit. It is the only check with a message, and only when it is
		// empty; a null Uuid gets the empty message.
		if(Uuid!=null){
			if(Uuid.isEmpty())
				throw new ExceptionControlada(0, "El UUID del XML esta vacio, o no se pudo obtener");
		}else
			throw new ExceptionControlada(0, "");
	}
	
	/*
	 **********************************************************************************************************
	 * 															SETTERS GETTERS															  
	 **********************************************************************************************************
	 */
	
	/**
	 * @return the usuario
	 */
	public String getUSUARIO() {
		return USUARIO;
	}
	/**
	 * @param usuario the usuario to set
	 */
	public void setUSUARIO(String uSUARIO) {
		this.USUARIO = uSUARIO;
	}

	/**
	 * @return the contrasena
	 */
	public String getCONTRASENA() {
		return CONTRASENA;
	}


	/**
	 * @param contrasena the contrasena to set
	 */
	public void setCONTRASENA(String cONTRASENA) {
		this.CONTRASENA = cONTRASENA;
	}


	/**
	 * @return the documento
	 */
	public String getDOCUMENTO() {
		return DOCUMENTO;
	}


	/**
	 * @param documento the documento to set
	 */
	public void setDOCUMENTO(String dOCUMENTO) {
		this.DOCUMENTO = dOCUMENTO;
	}


	/**
	 * @return the tipo
	 */
	public String getTIPO() {
		return TIPO;
	}


	/**
	 * @param tipo the tipo to set
	 */
	public void setTIPO(String tIPO) {
		this.TIPO = tIPO;
	}


	/**
	 * @return the rfcemisor
	 */
	public String getRFCEMISOR() {
		return RFCEMISOR;
	}


	/**
	 * @param rfcemisor the rfcemisor to set
	 */
	public void setRFCEMISOR(String rFCEMISOR) {
		this.RFCEMISOR = rFCEMISOR;
	}


	/**
	 * @return the rfcreceptor
	 */
	public String getRFCRECEPTOR() {
		return RFCRECEPTOR;
	}


	/**
	 * @param rfcreceptor the rfcreceptor to set
	 */
	public void setRFCRECEPTOR(String rFCRECEPTOR) {
		this.RFCRECEPTOR = rFCRECEPTOR;
	}


	/**
	 * @return the fechadocumento
	 */
	public XMLGregorianCalendar getFECHADOCUMENTO() {
		return FECHADOCUMENTO;
	}


	/**
	 * @param fechadocumento the fechadocumento to set
	 */
	public void setFECHADOCUMENTO(XMLGregorianCalendar fECHADOCUMENTO) {
		this.FECHADOCUMENTO = fECHADOCUMENTO;
	}


	/**
	 * @return the nombrereceptor
	 */
	public String getNOMBRERECEPTOR() {
		return NOMBRERECEPTOR;
	}


	/**
	 * @param nombrereceptor the nombrereceptor to set
	 */
	public void setNOMBRERECEPTOR(String nOMBRERECEPTOR) {
		this.NOMBRERECEPTOR = nOMBRERECEPTOR;
	}


	/**
	 * @return the email
	 */
	public String getEMAIL() {
		return EMAIL;
	}


	/**
	 * @param email the email to set
	 */
	public void setEMAIL(String eMAIL) {
		this.EMAIL = eMAIL;
	}


	/**
	 * @return the cfdi
	 */
	public String getCFDI() {
		return CFDI;
	}


	/**
	 * @param cfdi the cfdi to set
	 */
	public void setCFDI(String cFDI) {
		this.CFDI = cFDI;
	}


	/**
	 * @return the xmli
	 */
	public String getXMLI() {
		return XMLI;
	}


	/**
	 * @param xmli the xmli to set
	 */
	public void setXMLI(String xMLI) {
		this.XMLI = xMLI;
	}


	/**
	 * @return the activa
	 */
	public String getACTIVA() {
		return ACTIVA;
	}


	/**
	 * @param activa the activa to set
	 */
	public void setACTIVA(String aCTIVA) {
		this.ACTIVA = aCTIVA;
	}


	/**
	 * @return the importe
	 */
	public BigDecimal getIMPORTE() {
		return IMPORTE;
	}


	/**
	 * @param importe the importe to set
	 */
	public void setIMPORTE(BigDecimal iMPORTE) {
		this.IMPORTE = iMPORTE;
	}


	/**
	 * @return the huella
	 */
	public String getHUELLA() {
		return HUELLA;
	}


	/**
	 * @param huella the huella to set
	 */
	public void setHUELLA(String hUELLA) {
		this.HUELLA = hUELLA;
	}


	/**
	 * @return the alias
	 */
	public String getALIAS() {
		return ALIAS;
	}


	/**
	 * @param alias the alias to set
	 */
	public void setALIAS(String aLIAS) {
		this.ALIAS = aLIAS;
	}


	/**
	 * @return the origen
	 */
	public String getORIGEN() {
		return ORIGEN;
	}


	/**
	 * @param origen the origen to set
	 */
	public void setORIGEN(String oRIGEN) {
		this.ORIGEN = oRIGEN;
	}


	/**
	 * @return the sistema
	 */
	public String getSISTEMA() {
		return SISTEMA;
	}


	/**
	 * @param sistema the sistema to set
	 */
	public void setSISTEMA(String sISTEMA) {
		this.SISTEMA = sISTEMA;
	}

	/**
	 * @return the nombreEmisorNoDB
	 */
	public String getNombreEmisorNoDB() {
		return NombreEmisorNoDB;
	}

	/**
	 * @param nombreEmisorNoDB the nombreEmisorNoDB to set
	 */
	public void setNombreEmisorNoDB(String nombreEmisorNoDB) {
		NombreEmisorNoDB = nombreEmisorNoDB;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return Uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		Uuid = uuid;
	}

	
}

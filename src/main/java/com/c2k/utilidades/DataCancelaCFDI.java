/*
 * Holds the inputs for cancelling a CFDI by uuid, and validarDatos checks them before use. The
 * constructor only copies values, so validation must be called separately. validarDatos reports
 * the first problem found as an ExceptionControlada carrying a numeric code and a message.
 * autoFact is not set by the constructor, so it starts false until setAutoFact is called.
 */
package com.c2k.utilidades;

import com.c2k.exceptiones.ExceptionControlada;

public class DataCancelaCFDI {

	private String uuid;
	private String usuario;
	private String password;
	private String rfcEmisor;
	private String cancelacionSignature;
	boolean test;
	boolean autoFact = false;

	public DataCancelaCFDI(String uuid, String usuario, String password, String rfcEmisor,
			String cancelacionSignature, boolean test) {
		super();
		this.uuid = uuid;
		this.usuario = usuario;
		this.password = password;
		this.rfcEmisor = rfcEmisor;
		this.cancelacionSignature = cancelacionSignature;
		this.test = test;
	}

	/**
	 * Checks run in a fixed nested order: signature, then RFC, user, password and uuid, and only
	 * the first failure is thrown. A null signature is reported with code 21, while an empty one
	 * uses 27.
	 */
	public void validarDatos() throws ExceptionControlada {
		if (getCancelacionSignature() != null) {
			if (getCancelacionSignature().isEmpty())
				throw new ExceptionControlada(27,
						"El parametro 'cancelacionSignature' esta vacio");
			// A null RFC passes unchecked; a present one must have 1 to 20 characters.
			if (getRfcEmisor() != null && (getRfcEmisor().isEmpty() || getRfcEmisor().length() > 20))
				throw new ExceptionControlada(29,
						"El largo del parametro 'RFC Emisor' es incorrecto por que tiene: " + getRfcEmisor().length()
								+ " caracteres.");
			if (getUsuario() != null) {
				// The user must be exactly 10 characters; the isEmpty test is already covered by
				// the length test.
				if (getUsuario().isEmpty() || getUsuario().length() != 10)
					throw new ExceptionControlada(23,
							"El largo del parametro 'usuario' es incorrecto por que tiene: " + getUsuario().length()
									+ " caracteres.");
				if (getPassword() != null) {
					// The password must be exactly 9 characters. A wrong length of 3 or less,
					// including empty, gets the longer message: length 2 reports " [2] caracteres,
					// problemas..." while length 12 reports " [12] caracteres.".
					if (getPassword().isEmpty() || getPassword().length() != 9) {
						if (getPassword().length() <= 3)
							throw new ExceptionControlada(24,
									" [" + getPassword().length()
											+ "] caracteres, problemas en el descifrado del I.E.C.");
						else
							throw new ExceptionControlada(24,
									" [" + getPassword().length() + "] caracteres.");
					}
					// A null uuid and an empty uuid both raise code 28 with the same message.
					if (getUuid() != null) {
						if (getUuid().isEmpty())
							throw new ExceptionControlada(28,
									"El parametro 'uuid' esta vacio");
					} else
						throw new ExceptionControlada(28,
								"El parametro 'uuid' esta vacio");
				} else
					throw new ExceptionControlada(24, "El parametro llego vacio.");

			} else
				throw new ExceptionControlada(23, "El parametro 'usuario' es nulo");
		} else
			throw new ExceptionControlada(21,
					"El parametro 'cancelacionSignature' esta vacio");
	}

	public String getCancelacionSignature() {
		return cancelacionSignature;
	}

	public void setCancelacionSignature(String cancelacionSignature) {
		this.cancelacionSignature = cancelacionSignature;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRfcEmisor() {
		return rfcEmisor;
	}

	public void setRfcEmisor(String rfcEmisor) {
		this.rfcEmisor = rfcEmisor;
	}

	public boolean isTest() {
		return test;
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	public boolean isAutoFact() {
		return autoFact;
	}

	public void setAutoFact(boolean autoFact) {
		this.autoFact = autoFact;
	}

}

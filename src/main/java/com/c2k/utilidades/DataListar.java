/*
 * Holds the credentials, machine, server name, path and numeric idct for a listing request.
 * Besides the constructor's idct parsing, verificaDatos is the only logic. It tests that values
 * are present, not their lengths, and stops at the first null or empty value.
 */
package com.c2k.utilidades;

import com.c2k.exceptiones.ExceptionControlada;

public class DataListar {

	private String usuario;
	private String password;
	private String equipo;
	private String nombreServidor;
	private String path;
	/**
	 * Stays 0 when no idct string, or an empty one, is given.
	 */
	private int idct;

	public DataListar(String usuario, String password, String equipo, String nombreServidor, String path,
			String idct) {
		super();
		this.usuario = usuario;
		this.password = password;
		this.equipo = equipo;
		this.nombreServidor = nombreServidor;
		this.path = path;
		// The string is trimmed before parsing, so " 12 " becomes 12; non-numeric text throws
		// NumberFormatException.
		if (idct != null && !idct.isEmpty())
			this.idct = Integer.parseInt(idct.trim());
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

	public String getEquipo() {
		return equipo;
	}

	public void setEquipo(String equipo) {
		this.equipo = equipo;
	}

	public String getNombreServidor() {
		return nombreServidor;
	}

	public void setNombreServidor(String nombreServidor) {
		this.nombreServidor = nombreServidor;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getIdct() {
		return idct;
	}

	public void setIdct(int idct) {
		this.idct = idct;
	}

	/**
	 * The order is equipo, usuario, password, path, nombreServidor, and the first null or empty
	 * value throws. Null and empty for the same field share a code; for example, an empty path and
	 * a null server name both give 25.
	 */
	public void verificaDatos() throws ExceptionControlada {
		if (getEquipo() != null) {
			if (getEquipo().isEmpty())
				throw new ExceptionControlada(21, "El parametro 'Equipo' esta vacio");
			if (getUsuario() != null) {
				if (getUsuario().isEmpty())
					throw new ExceptionControlada(23, "El parametro 'usuario' esta vacio");
				if (getPassword() != null) {
					if (getPassword().isEmpty())
						throw new ExceptionControlada(24, "El parametro esta vacio.");
					if (getPath() != null) {
						if (getPath().isEmpty())
							throw new ExceptionControlada(25, "El parametro 'Path' esta vacio");
						if (getNombreServidor() != null) {
							if (getNombreServidor().isEmpty())
								throw new ExceptionControlada(25,
										"El parametro 'NombreServidor' esta vacio");
						} else
							throw new ExceptionControlada(25,
									"El parametro 'NombreServidor' es nulo");
					} else
						throw new ExceptionControlada(25, "El parametro 'Path' es nulo");
				} else
					throw new ExceptionControlada(24, "El parametro es nulo.");
			} else
				throw new ExceptionControlada(23, "El parametro 'usuario' es nulo");
		} else
			throw new ExceptionControlada(21, "El parametro 'Equipo' es nulo");

	}

}

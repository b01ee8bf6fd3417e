/*
 * Finds trigger differences between two databases. buscarCambios reads the user triggers from both
 * connections and matches them by name. A matched pair goes to comparar, which adds a drop and a
 * recreate to actualizar when the pair differs. A trigger that exists only in the first connection
 * gets a CREATE statement. A trigger that exists only in the second gets a drop statement in
 * borrar. getActualizar and getBorrar return null until buscarCambios has run.
 */
package com.c2k.objetosActualizacion;

import com.c2k.conexion.ConexionJDBC;
import com.c2k.excepciones.C2kServerException;
import com.c2k.excepciones.ExceptionDB;
import com.c2k.objetosBaseDatos.Trigger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComparadorTriggers {
	
	private List<String> actualizar;
	private List<String> borrar;
	private boolean cambios = false;

	public void buscarCambios(final ConexionJDBC conexiont, final ConexionJDBC conexiono) throws C2kServerException {
		List<Trigger> listaNva = new ArrayList<Trigger>();
		List<Trigger> listaOriginal = new ArrayList<Trigger>();
		try {
			// The lists are rebuilt on each call, but cambios is not reset, so it stays true once
			// any call has found a difference.
			this.actualizar = new ArrayList<String>();
			this.borrar = new ArrayList<String>();
			listaNva = this.getTriggers(conexiont);
			listaOriginal = this.getTriggers(conexiono);
			for (final Trigger procNvo : listaNva) {
				final Trigger procoriginal = this.buscar(listaOriginal, procNvo);
				if (procoriginal != null) {
					this.comparar(procoriginal, procNvo);
				} else {
					this.cambios = true;
					this.actualizar.add(this.crear(procNvo));
				}
			}
		} catch (C2kServerException e) {
			throw e;
		}
		// Reverse pass: original triggers with no namesake in the new list are queued for
		// dropping.
		for (final Trigger procNvo : listaOriginal) {
			final Trigger procoriginal = this.buscar(listaNva, procNvo);
			if (procoriginal == null) {
				this.cambios = true;
				this.borrar.add("drop trigger " + procNvo.getNombre() + ";");
			}
		}
	}

	public List<Trigger> getTriggers(ConexionJDBC conn) throws ExceptionDB {
		ResultSet resultSet = null;
		List<Trigger> lista = new ArrayList<Trigger>();
		try {
			// Reads non-system triggers from RDB$TRIGGERS, trimming names and mapping type codes
			// to event text. A type code not listed in the CASE yields a null event, which
			// distinto treats as different from any non-null event.
			resultSet = conn.executeQuery(" SELECT trim(RDB$TRIGGER_NAME)" + " AS trigger_name," + " trim(RDB$RELATION_NAME)" + " AS table_name,"
					+ " CASE RDB$TRIGGER_INACTIVE WHEN 1 THEN 'INACTIVE' ELSE 'ACTIVE' END" + " AS trigger_active," + " CASE RDB$TRIGGER_TYPE "
					+ " WHEN 1 THEN 'before insert'  " + " WHEN 2 THEN 'after insert'" + " WHEN 3 THEN 'before update'" + " WHEN 4 THEN 'after update'"
					+ " WHEN 5 THEN 'before delete'" + " WHEN 6 THEN 'after delete'" + " WHEN 17 THEN 'before insert or update'"
					+ " WHEN 18 THEN 'after insert or update'" + " WHEN 25 THEN 'before insert or delete'"
					+ " WHEN 26 THEN 'after insert or delete'" + " WHEN 27 THEN 'before update or delete'"
					+ " WHEN 28 THEN 'after update or delete'" + " WHEN 113 THEN 'before insert or update or delete'"
					+ " WHEN 114 THEN 'after insert or update or delete'" + " END AS trigger_event," + " RDB$TRIGGER_SEQUENCE as trig_position,"
					+ " RDB$TRIGGER_SOURCE AS trigger_body," + " RDB$DESCRIPTION AS trigger_comment"
					+ " FROM RDB$TRIGGERS WHERE RDB$SYSTEM_FLAG=0;");
			while (resultSet.next()) {
				Trigger trig = new Trigger();
				trig.setNombre(resultSet.getString("trigger_name"));
				trig.setTabla(resultSet.getString("table_name"));
				trig.setEvento(resultSet.getString("trigger_event"));
				trig.setPosicion(resultSet.getString("trig_position"));
				trig.setCuerpo(resultSet.getString("trigger_body"));
				lista.add(trig);
			}
			return lista;
		} catch (final SQLException e) {
			e.printStackTrace();
			// Failures are reported as ExceptionDB code 120. The ResultSet is closed in finally
			// whether or not the query succeeds.
			throw new ExceptionDB(120, "ExtractMetadatos", "crearDominio", "Error al ejecutar consulta", e);
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (final SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Null-safe, whitespace-tolerant inequality. Two nulls count as equal, a single null counts as
	 * different, and otherwise the trimmed strings are compared. For example, " AS BEGIN END " and
	 * "AS BEGIN END" are not distinct.
	 */
	private boolean distinto(String a, String b) {
		if (a == null || b == null) {
			return a != b;
		}
		return !a.trim().equals(b.trim());
	}

	/**
	 * Position is compared only when the new trigger has one, so a null new position never causes
	 * a change on its own. A change is written as a drop of the original followed by a fresh
	 * create.
	 */
	public void comparar(Trigger triggerorig, Trigger triggernva) throws C2kServerException {
		if (this.distinto(triggernva.getCuerpo(), triggerorig.getCuerpo())
				|| this.distinto(triggernva.getEvento(), triggerorig.getEvento())
				|| ((triggernva.getPosicion() != null) && this.distinto(triggernva.getPosicion(), triggerorig.getPosicion()))
				|| this.distinto(triggernva.getTabla(), triggerorig.getTabla())) {
			this.cambios = true;
			this.actualizar.add("drop trigger " + triggerorig.getNombre());
			this.actualizar.add(this.crear(triggernva));
		}
	}

	/**
	 * Example: nombre T1, tabla CLIENTES, evento "before insert", posicion "0" and cuerpo "AS
	 * BEGIN END" give "CREATE TRIGGER T1 FOR CLIENTES before insert POSITION 0 AS BEGIN END". A
	 * null part is concatenated as the text "null".
	 */
	public String crear(Trigger triger) {
		return "CREATE TRIGGER " + triger.getNombre() + " FOR " + triger.getTabla() + " "
				+ triger.getEvento() + " POSITION " + triger.getPosicion() + " " + triger.getCuerpo() + "";
	}

	/**
	 * Returns the first trigger whose name matches exactly, case included, or null if none
	 * matches. A null name on the searched trigger throws NullPointerException.
	 */
	public Trigger buscar(final List<Trigger> lista, final Trigger buscar) {
		final Iterator<Trigger> iterador = lista.iterator();
		while (iterador.hasNext()) {
			final Trigger campo = iterador.next();
			if (buscar.getNombre().equals(campo.getNombre())) {
				return campo;
			}
		}
		return null;
	}

	public List<String> getActualizar() {
		return actualizar;
	}

	public List<String> getBorrar() {
		return borrar;
	}

	public boolean isCambios() {
		return cambios;
	}

}

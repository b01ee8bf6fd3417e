package com.c2k.servidor.solicitudes;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fecha y hora del servidor, en el formato que usan las fechas que mandan los clientes.
 */
public class SolicitudFechaHora {

	public String fechaHora() {
		return "1|" + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
	}
}

package com.c2k.servidor;

import com.c2k.bitacoraLog.LoggerPrincipal;
import com.c2k.constantes.Constantes;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;

/**
 *
 * Clase con metodos para el control de los puertos o sockets a usar para la comunicación con el cliente 
 */
public class ManagerConexion {

    private static ManagerConexion singletonObject = null;
    private LinkedList<PuertoVirtual> listSockets;

    private ManagerConexion() {
        listSockets = new LinkedList<>();
        listSockets.add(new PuertoVirtual(Constantes.PUERTOSIGUIENTE));
    }

    /**
     * Lazy singleton. It is synchronized so that concurrent first calls cannot build two lists.
     */
    public synchronized static ManagerConexion getSingletonObject() {
        if (singletonObject == null) {
            singletonObject = new ManagerConexion();
        }
        return singletonObject;
    }

    //Devolver un puerto distinto al puerto base o cerrar un puerto si es distinto al base para cerrar las conexiones en ese puerto
    /**
     * Devuelve el puerto libre siguiente al puerto base  
     *
     * @return  Devuelve el numero del puerto siguiente o en espera al puerto base
     * @param puerto: puerto que se quiere cerrar
     */
    public synchronized int setGetPuertoLibre(int puerto) {
        int tam;
        tam = listSockets.size();

        if (puerto == 0) //Regresa el siguiente puerto libre
        {
            for (int x = 0; x < tam; x++) {
                PuertoVirtual puert = listSockets.get(x);
                if (!puert.isOcupado()) {
                    puert.setOcupado(true);
                    return puert.getMiPuerto();
                }

            }
            PuertoVirtual nuev = new PuertoVirtual(listSockets.getLast().getMiPuerto() + 1);
            nuev.setOcupado(true);
            listSockets.add(nuev);
            return nuev.getMiPuerto();
        } else {
            //Cierra el puerto cuando ya no se ocupa
            for (int x = 0; x < tam; x++) {
                if (listSockets.get(x).getMiPuerto() == puerto) {
                    listSockets.get(x).setOcupado(false);
                    break;
                }
            }
            return 0;
        }

    }

    /**
     * Synchronized, like setGetPuertoLibre. For each listed port p it sends "cerrar" to port
     * p-1, for example 5001 sends to 5000, and only when p-1 is above 2000. A failure on one port
     * is logged when BITACORA_CRITICA is set, and the loop goes on to the next port.
     */
    public synchronized void reiniciar() {
        for (PuertoVirtual puertov : listSockets) {

            try {
                System.out.println(">>" + (puertov.getMiPuerto() - 1));
                if (puertov.getMiPuerto() - 1 > 2000) {

                    try (Socket socket = new Socket("localhost", puertov.getMiPuerto() - 1);
                            PrintWriter writer = new PrintWriter(socket.getOutputStream(), true)) {
                        writer.println("cerrar\r\n");
                    }
                }

            } catch (UnknownHostException e) {
                e.printStackTrace();
                if(Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarInfo(ManagerConexion.class, LoggerPrincipal.TipoLog.INFO, "Error al cerrar el puerto ");
            } catch (IOException ex) {
                if(Constantes.BITACORA_CRITICA)
                    LoggerPrincipal.registrarInfo(ManagerConexion.class, LoggerPrincipal.TipoLog.INFO, "Error al cerrar el puerto ");
            }
        }
        // Dropping the instance makes the next getSingletonObject build a fresh list holding only
        // PUERTOSIGUIENTE.
        synchronized (ManagerConexion.class) {
            singletonObject = null;
        }

    }

}

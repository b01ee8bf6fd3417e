package com.c2k.servidor;

/**
 * Puerto que el servidor entrega a un cliente, y si esta ocupado. No abre ningun socket.
 */
public class PuertoVirtual {

    private final int miPuerto;
    private boolean ocupado;

    public PuertoVirtual(int miPuerto) {
        this.miPuerto = miPuerto;
    }

    public int getMiPuerto() {
        return miPuerto;
    }

    public boolean isOcupado() {
        return ocupado;
    }

    public void setOcupado(boolean ocupado) {
        this.ocupado = ocupado;
    }
}

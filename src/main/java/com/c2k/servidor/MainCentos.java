package com.c2k.servidor;

import java.io.IOException;

/**
 *Clase de pruebas para iniciar el servidor desde java
 */
public class MainCentos {
    /**
     * @param argumentos 
     * @throws java.io.IOException
     */
    public static void main(String[] argumentos) throws IOException {
        System.out.println("iniciando servidor");
        // main returns right after start(), so the server keeps running in what start() launches.
        new Servicio().start();
        
    }

}

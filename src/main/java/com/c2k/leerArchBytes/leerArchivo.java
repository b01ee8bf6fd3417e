/*
 * Reads a whole UTF-8 text file into one string.
 */
package com.c2k.leerArchBytes;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class leerArchivo {

    public String regresaCadenota(String archivo){
        String cadenota = "";
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(archivo), "utf-8"))) {
            String strLinea;
            while ((strLinea = in.readLine()) != null) {
                // readLine drops line endings, so lines 'ab' and 'cd' yield 'abcd'.
                cadenota += strLinea;
            }
            in.close();
        } catch (Exception e) {
            // On failure the error is printed and the text read so far is returned, empty if the
            // file never opened.
            System.err.println("Ocurrio un error: " + e.getMessage());
        }
        return cadenota;
    }
    
}

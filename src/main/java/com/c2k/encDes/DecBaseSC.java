package com.c2k.encDes;

import com.c2k.exceptiones.ExceptionPocoEsperada;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * DecBaseSC es una libreria para facilitar la codificacion y decodificacion
 * de datos en base 64; el Main es para hacer pruebas
 *
 */
public class DecBaseSC {



    /**
     * Decodifica los datos que estan en base64.
     *
     * @param cadena Representa el atributo cadena.
     * @return Regresa el valor de String
     * @throws ExceptionPocoEsperada
     */
    public String desencriptar(final String cadena) throws ExceptionPocoEsperada {
        try {
            // The decoded bytes are turned into text with the JVM default charset, so the result
            // depends on that setting. Input that is not valid Base64 is reported as error code
            // 22, with the input included in the message.
            String valor =  new String(Base64.getDecoder().decode(cadena));
            return valor;
        }   catch (IllegalArgumentException iae) {
            throw new ExceptionPocoEsperada(22, "El par\ufffdmetro precfdi no se puede decodificar de base 64 en DecBaseSC.desencriptarSimple(" + cadena + ")->" + iae.getMessage());
        }
    }


    /**
     * Decodifica los datos que estan en base64.
     *
     * @param cadena Representa el atributo cadena.
     * @return Regresa el valor de String
     */
    public String desencriptarSimple(final String cadena) {
        // Unlike desencriptar, invalid input reaches the caller as an unchecked
        // IllegalArgumentException.
        return  new String(Base64.getDecoder().decode(cadena));
    }



    /**
     * Encripta la cadena en base64.
     *
     * @param cadena Representa el atributo cadena.
     * @return Regresa el valor de String
     */
    public String encriptar(final String cadena) {
        // The text is encoded with the JVM default charset. The output length is always a multiple
        // of 4, padded with '='; 3 bytes give 4 characters and 4 bytes give 8.
        return Base64.getEncoder().encodeToString(cadena.getBytes());

    }
    
    
    /**
     * Encripta a los byte en base64.
     *
     * @param bytes Representa el atributo bytes.
     * @return Regresa el valor de String
     */
    public String encriptarBytes(final byte[] bytes) {
        // The bytes are encoded as they are, with no charset step involved.
        return Base64.getEncoder().encodeToString(bytes);

    }


    /**
     * Convierte el string de String a UTF-8.
     *
     * @param preCFDI Representa el atributo preCFDI.
     * @return Regresa el valor de String
     * @throws ExceptionPocoEsperada Signals that an exception has occurred.
     */
    public String convertUTF8(final String preCFDI) throws ExceptionPocoEsperada {
        try {
            // The text is encoded with the default charset and then decoded as UTF-8, so it only
            // comes back unchanged when the default charset is UTF-8. Otherwise non-ASCII
            // characters may be replaced.
            return new String(preCFDI.getBytes(), "UTF-8");
        } catch (Exception e) {
            // UTF-8 is a standard charset on every Java platform, so in practice only other
            // exceptions, such as a null argument, reach this block. Both branches raise code 22
            // with the same message.
            if (e instanceof UnsupportedEncodingException){
                throw new ExceptionPocoEsperada(22,"El parametro precfdi no se puede codificar a UTF-8 en Timbrado.timbrarMasterEdiPruebas(" + preCFDI + ") ", (UnsupportedEncodingException)e);
            } else {
                throw new ExceptionPocoEsperada(22,"El parametro precfdi no se puede codificar a UTF-8 en Timbrado.timbrarMasterEdiPruebas(" + preCFDI + ") ", e);
            }
        }
    }
    
    
    /**
     * Desencriptar b64 byte.
     *
     * @param cadena Representa el atributo cadena.
     * @return Regresa el valor de byte[]
     */
    public byte[] desencriptarB64bytes(final String cadena){
        // Returns the raw bytes, so binary data avoids the charset conversion done by
        // desencriptar.
        return Base64.getDecoder().decode(cadena);
    }
    
    

    /**
     * Metodo main para hacer pruebas.
     *
     * @param args Representa el atributo args.
     */
    public static void main(String[] args) {
            // Each line only prints the Base64 form of a literal; nothing is connected to or
            // stored.
            System.out.println("" + new DecBaseSC().encriptar("172.31.18.109"));
            System.out.println("" + new DecBaseSC().encriptar("203.0.113.10"));
            System.out.println("-------------------------------------------");
            System.out.println("" + new DecBaseSC().encriptar("203.0.113.20"));
            System.out.println("" + new DecBaseSC().encriptar("PUBLICACIONESTIM.FDB"));
            System.out.println("" + new DecBaseSC().encriptar("USUARIOJAVA"));
            System.out.println("" + new DecBaseSC().encriptar("<password1>"));
            System.out.println("-------------------------------------------");
            System.out.println("" + new DecBaseSC().encriptar("PUBLICACIONES.FDB"));
            System.out.println("" + new DecBaseSC().encriptar("SYSDBA"));
            System.out.println("" + new DecBaseSC().encriptar("<password2>"));
            System.out.println();
            System.out.println("" + new DecBaseSC().encriptar("ventas.gdb"));
            System.out.println("" + new DecBaseSC().encriptar("USRKEY"));
            System.out.println("" + new DecBaseSC().encriptar("AAA"));

            // desencriptar throws a checked exception, so the first string that fails to decode
            // stops the remaining lines.
            try {
                System.out.println("" + new DecBaseSC().desencriptar("TUZXLTE3ODY4"));
                System.out.println("" + new DecBaseSC().desencriptar("W0NAMmYyNTYzYzY="));
                System.out.println("" + new DecBaseSC().desencriptar("MDUjQzJLIzA4IzEz"));
                System.out.println("Prueba");

                System.out.println("" + new DecBaseSC().desencriptar("aHR0cDovLzcyLjMuMjAzLjEzNzoxMDEvVGltYnJhZG9DRkRTZXJ2aWNlRXh0ZXJuYWwuYXNteD9vcD1UaW1icmFkb0NGRFN0clhNTA=="));
                System.out.println("Real");
                System.out.println("" + new DecBaseSC().desencriptar("aHR0cHM6Ly93d3cubWFzZmFjdHVyYXdlYi5jb20ubXg6OTkvVGltYnJhZG9DRkRTZXJ2aWNlRXh0ZXJuYWwuYXNteA=="));
            } catch (ExceptionPocoEsperada e) {
                e.printStackTrace();
            }


    }
}

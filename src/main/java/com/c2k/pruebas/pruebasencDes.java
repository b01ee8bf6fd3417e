/*
 * Runs DecBaseSC as a console check. It prints the result of encriptar for four plain strings,
 * then the result of desencriptar for four encoded literals.
 */
package com.c2k.pruebas;

import com.c2k.herramientas.DecBaseSC;

public class pruebasencDes {
   public static void main(String[] args) {

        System.out.println(new DecBaseSC().encriptar("BDUSR/FBAD.FDB"));
        System.out.println(new DecBaseSC().encriptar("SYSDBA"));
        System.out.println(new DecBaseSC().encriptar("masterkey"));
        System.out.println(new DecBaseSC().encriptar("localhost"));
        // A new DecBaseSC instance is created for each call, so no state carries over between
        // lines.
        System.out.println(new DecBaseSC().desencriptar("QkRVU1IvRkJBRC5GREI="));
        System.out.println(new DecBaseSC().desencriptar("U1lTREJB"));
        System.out.println(new DecBaseSC().desencriptar("bWFzdGVya2V5"));
        System.out.println(new DecBaseSC().desencriptar("bG9jYWxob3N0"));
   }
}

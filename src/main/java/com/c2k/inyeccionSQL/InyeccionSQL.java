/*
 * Screens a text value for SQL-like fragments: revisa uppercases the input and returns false as
 * soon as it contains any listed keyword or comparison operator followed by a space, and true
 * otherwise.
 */
package com.c2k.inyeccionSQL;

import java.util.Locale;

public class InyeccionSQL {

    public static boolean revisa(String cadena) {
        // Locale.ROOT keeps the case mapping independent of the default locale, so "select "
        // always becomes "SELECT "; a null argument fails here with NullPointerException.
        cadena = cadena.toUpperCase(Locale.ROOT);
        if (cadena.contains("SELECT ")) {
            return false;
        }
        if (cadena.contains("INSERT ")) {
            return false;
        }
        if (cadena.contains("UPDATE ")) {
            return false;
        }
        if (cadena.contains("DELETE ")) {
            return false;
        }
        if (cadena.contains("CREATE ")) {
            return false;
        }
        if (cadena.contains("ALTER ")) {
            return false;
        }
        if (cadena.contains("GRANT ")) {
            return false;
        }
        if (cadena.contains("REVOKE ")) {
            return false;
        }
        // AND and OR need a space on both sides, so a word such as "ORDEN" passes.
        if (cadena.contains(" AND ")) {
            return false;
        }
        if (cadena.contains(" OR ")) {
            return false;
        }
        // Example: "id = 1" becomes "ID = 1", which contains "= ", so the method returns false.
        if (cadena.contains("= ")) {
            return false;
        }
        if (cadena.contains("> ")) {
            return false;
        }
        if (cadena.contains("< ")) {
            return false;
        }
        if (cadena.contains(">= ")) {
            return false;
        }
        if (cadena.contains("<= ")) {
            return false;
        }
        if (cadena.contains("WHERE ")) {
            return false;
        }
        return true;
    }
}

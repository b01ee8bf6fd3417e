package com.c2k.serviciosInternet;

/**
 *Clase que regresa una instancia del Manejador dependiendo de que servicio se
 * require para subir un archivo.
 */
public class RepositorioFactory {
    
    /**
     * 
     * @param cuenta:id de la cuenta a la que se hara el respaldo "1" -> DropBox, cualquier otro valor -> null
     */
    public RepositorioInternet getRepositorio(String cuenta) {
        // Only "1" yields a DropBox service; "2" and every other value return null.
        switch (cuenta) {
            case "1":
                return new ServicioDropBox();
            case "2":
                return null;
            default:
                return null;
        }
    }
}

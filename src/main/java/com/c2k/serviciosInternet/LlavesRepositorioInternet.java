package com.c2k.serviciosInternet;

/**
 * Llaves de la aplicacion (id y secreto del cliente) y el token de acceso al repositorio de internet.
 */
public class LlavesRepositorioInternet {

    private String clienteId;
    private String clienteSecret;
    private String token;

    public LlavesRepositorioInternet() {

    }

    public String getClienteId() {
        return clienteId;
    }

    public void setClienteId(String clienteId) {
        this.clienteId = clienteId;
    }

    public String getClienteSecret() {
        return clienteSecret;
    }

    public void setClienteSecret(String clienteSecret) {
        this.clienteSecret = clienteSecret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

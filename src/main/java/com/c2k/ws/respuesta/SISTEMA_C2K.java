package com.c2k.ws.respuesta;

/**
 * Sistema de un usuario en la respuesta JSON del servicio. Ningun campo se lee: Gson omite las
 * llaves que no tienen campo.
 */
public class SISTEMA_C2K {
}

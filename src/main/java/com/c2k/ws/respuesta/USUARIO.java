package com.c2k.ws.respuesta;

/**
 * Usuario de un sistema en la respuesta JSON del servicio. Ningun campo se lee: Gson omite las
 * llaves que no tienen campo.
 */
public class USUARIO {
}

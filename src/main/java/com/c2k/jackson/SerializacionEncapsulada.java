/*
 * Exercises TransformadorJsonImpl by serializing an empty list, printing the JSON "[]", and
 * parsing it back as Object, discarding the result.
 */
package com.c2k.jackson;

public class SerializacionEncapsulada {

    public static void main(String[] args) {
        TransformadorJson jsonTransformador = new TransformadorJsonImpl();

        String jsonUsuario = jsonTransformador.objectToJson(new java.util.ArrayList<Object>());
        System.out.println("listaUsuarios->" + jsonUsuario);
        jsonTransformador.jsonToObject(jsonUsuario, Object.class);
    }
}

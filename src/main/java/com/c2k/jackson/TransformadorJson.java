/*
 * Converts between objects and JSON text, parsing into a caller-chosen class.
 */
package com.c2k.jackson;

public interface TransformadorJson {
    String objectToJson(Object object);
    
    <T> T jsonToObject(String json, Class<T> clase);
}

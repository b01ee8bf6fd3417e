/*
 * Implements both conversions with Jackson's ObjectMapper. Each call creates a fresh mapper with
 * default settings and rethrows Jackson's checked exceptions as RuntimeException, so callers need
 * no throws clause.
 */
package com.c2k.jackson;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class TransformadorJsonImpl implements TransformadorJson {

    @Override
    public String objectToJson(Object objeto) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString(objeto);
        } catch (JsonProcessingException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public <T> T jsonToObject(String json, Class<T> clase) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // readValue declares IOException, which also covers malformed JSON.
            return objectMapper.readValue(json, clase);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

}

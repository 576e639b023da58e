package com.misara.cbb.sdk.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.misara.cbb.common.exception.MisaRaRuntimeException;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform SDK's JSON parser, over Jackson: text it cannot read is a MisaRaRuntimeException.
 */
public final class JSONParser {
    private static final ObjectMapper MAPPER =
        new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JSONParser() {
    }

    public static JSONParser create() {
        return new JSONParser();
    }

    public <T> T readValue(String json, TypeReference<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException | IllegalArgumentException e) {
            throw new MisaRaRuntimeException(e);
        }
    }

    public static void log(String message, Object obj) {
        try {
            LoggerFactory.getLogger(JSONParser.class).info("{} {}", message, MAPPER.writeValueAsString(obj));
        } catch (JsonProcessingException e) {
            LoggerFactory.getLogger(JSONParser.class).info("{} {}", message, obj);
        }
    }
}

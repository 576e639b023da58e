package com.misara.cbb.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * Stand-in for the platform JSON helper, over Jackson. Unknown properties are ignored; text that is not valid
 * JSON for the asked type gives an IllegalArgumentException; null or empty text gives null.
 */
public final class JsonUtil {
    private static final ObjectMapper MAPPER =
        new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtil() {
    }

    public static String toJson(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return read(json, () -> MAPPER.readValue(json, type));
    }

    public static <T> T fromJson(String json, TypeReference<T> type) {
        return read(json, () -> MAPPER.readValue(json, type));
    }

    public static <T> List<T> jsonToList(String json, Class<T> elementType) {
        return read(json,
            () -> MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, elementType)));
    }

    private static <T> T read(String json, Reader<T> reader) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return reader.read();
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private interface Reader<T> {
        T read() throws JsonProcessingException;
    }
}

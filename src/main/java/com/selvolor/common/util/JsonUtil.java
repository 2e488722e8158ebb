package com.selvolor.common.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Writer;

/**
 * 共享的 Jackson ObjectMapper 及 JsonGenerator 工厂
 */
public class JsonUtil {

    /**
     * Replies may carry keys the entities do not map, so unknown keys are skipped.
     */
    private static final ObjectMapper mObjectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static ObjectMapper getJsonObjectMapper() {
        return mObjectMapper;
    }

    public static JsonGenerator createJsonGenerator(Writer writer) throws IOException {
        return mObjectMapper.getFactory().createGenerator(writer);
    }
}

package com.galdarix.naichong.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Parses a server answer into a JsonObject.
 */
public class JsonUtils {

    /**
     * Anything that is not a JSON object (bad text, null, "", an array) throws JsonParseException,
     * the one exception the callers catch.
     */
    public static JsonObject getJsonObj(String json) {
        if (json == null)
            throw new JsonParseException("empty answer");
        // Malformed text throws JsonSyntaxException, which is a JsonParseException. Text that
        // parses but is not an object is rejected below.
        JsonElement element = JsonParser.parseString(json);
        if (!element.isJsonObject())
            throw new JsonParseException("not a JSON object: " + json);
        return element.getAsJsonObject();
    }
}

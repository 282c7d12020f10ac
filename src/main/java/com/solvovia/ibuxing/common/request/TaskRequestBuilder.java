/*
 * Turns a field map into a JSON request body through one shared Gson, with a UTF-8 JSON media
 * type; for example, key "steps" mapped to 500 gives {"steps":500}.
 */
package com.solvovia.ibuxing.common.request;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the JSON body of a server call.
 */
public class TaskRequestBuilder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    public static RequestBody build(Map<String, Object> map) {
        return RequestBody.create(JSON, GSON.toJson(map));
    }
}

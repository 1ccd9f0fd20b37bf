/*
 * Static helpers that turn a JSON object, a string map or plain text into an OkHttp request body.
 * Each helper returns null when given null, so a caller can pass the result to
 * RetrofitRequest.setRequestBody, where a null body makes buildCall fall back to the field map.
 */
package com.cs.bd.commerce.util.retrofit;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RequestBodyBuilder {

    public static RequestBody fromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
    }

    public static RequestBody fromFieldMap(Map<String, String> fieldMap) {
        return fromFieldMap(fieldMap, false);
    }

    /**
     * When encoded is true, keys and values are taken as already percent-encoded and added as they
     * are; otherwise FormBody encodes them. An empty map still yields an empty form body, not
     * null.
     */
    public static RequestBody fromFieldMap(Map<String, String> fieldMap, boolean encoded) {
        if (fieldMap == null) {
            return null;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
            if (encoded) {
                form.addEncoded(entry.getKey(), entry.getValue());
            } else {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return form.build();
    }

    public static RequestBody fromText(String text) {
        if (text == null) {
            return null;
        }
        return RequestBody.create(
                MediaType.parse("text/plain"), text);
    }
}

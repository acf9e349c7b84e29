package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.CoreNetClient;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request: the client's common params and its url params go in the query string.
 */
public class ACoreRequestGet implements ICoreNetRequest {
    private final String url;
    private final Map<String, Object> urlParams = new LinkedHashMap<>();

    public ACoreRequestGet(String url) {
        this.url = url;
    }

    public ACoreRequestGet urlParam(String key, String value) {
        urlParams.put(key, value);
        return this;
    }

    @Override
    public Map<String, Object> params() {
        return urlParams;
    }

    /**
     * Sends the request in the background; the callback hears the answer on the main thread.
     */
    public void api(ICoreNetCallback<JSONObject, ACoreRequestGet> callback) {
        CoreNetClient.execute(this, callback);
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String method() {
        return "GET";
    }
}

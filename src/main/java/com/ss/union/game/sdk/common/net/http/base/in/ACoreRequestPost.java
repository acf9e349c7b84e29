package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.CoreNetClient;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST request: its params (after the client's common params) go as a JSON object body.
 */
public class ACoreRequestPost implements ICoreNetRequest {
    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public ACoreRequestPost(String url) {
        this.url = url;
    }

    public ACoreRequestPost param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ACoreRequestPost param(String key, int value) {
        params.put(key, value);
        return this;
    }

    public ACoreRequestPost param(String key, long value) {
        params.put(key, value);
        return this;
    }

    @Override
    public Map<String, Object> params() {
        return params;
    }

    /**
     * Sends the request in the background; the callback hears the answer on the main thread.
     */
    public void api(ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {
        CoreNetClient.execute(this, callback);
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String method() {
        return "POST";
    }
}

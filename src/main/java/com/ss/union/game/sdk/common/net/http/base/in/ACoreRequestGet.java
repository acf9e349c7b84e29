/*
 * Collects query params for a GET and sends it through CoreNetClient.execute.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.CoreNetClient;

import org.json.JSONObject;

/**
 * A GET request: the client's common params and its url params go in the query string.
 */
public class ACoreRequestGet extends ACoreRequest {

    public ACoreRequestGet(String url) {
        super(url, "GET");
    }

    /**
     * Setting a key twice keeps the last value, a key that is also a common param overrides it,
     * and a null value is sent as an empty value.
     */
    public ACoreRequestGet urlParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Sends the request in the background; the callback hears the answer on the main thread.
     */
    public void api(ICoreNetCallback<JSONObject, ACoreRequestGet> callback) {
        CoreNetClient.execute(this, callback);
    }
}

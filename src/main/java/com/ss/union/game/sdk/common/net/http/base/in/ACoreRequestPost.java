/*
 * Collects fields for a POST body and sends it through CoreNetClient.execute.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.CoreNetClient;

import org.json.JSONObject;

/**
 * A POST request: its params (after the client's common params) go as a JSON object body.
 */
public class ACoreRequestPost extends ACoreRequest {

    public ACoreRequestPost(String url) {
        super(url, "POST");
    }

    /**
     * A repeated key keeps the last value, whichever overload set it; a null String is written
     * into the body as "".
     */
    public ACoreRequestPost param(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * int and long values stay numbers, so the JSON body carries 5 rather than "5"; only the
     * String overload sends text.
     */
    public ACoreRequestPost param(String key, int value) {
        params.put(key, value);
        return this;
    }

    public ACoreRequestPost param(String key, long value) {
        params.put(key, value);
        return this;
    }

    /**
     * Sends the request in the background; the callback hears the answer on the main thread.
     */
    public void api(ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {
        CoreNetClient.execute(this, callback);
    }
}

/*
 * Holds a request's url, method and ordered params; the subclasses' setters write into params
 * directly.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a GET and a POST request share: the url, the method and the request's own params.
 */
abstract class ACoreRequest implements ICoreNetRequest {
    private final String url;
    private final String method;
    final Map<String, Object> params = new LinkedHashMap<>();

    ACoreRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @Override
    public Map<String, Object> params() {
        return params;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String method() {
        return method;
    }
}

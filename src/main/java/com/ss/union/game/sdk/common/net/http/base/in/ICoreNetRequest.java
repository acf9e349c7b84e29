/*
 * Describes what CoreNetClient needs in order to send a request: its target, its method and its
 * params.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import java.util.Map;

/**
 * A request of CoreNetClient.
 */
public interface ICoreNetRequest {
    String url();

    /**
     * "GET" or "POST".
     */
    String method();

    /**
     * The request's own params (the client adds its common params to them).
     */
    Map<String, Object> params();
}

/*
 * Carries one request's outcome from CoreNetClient.perform to the callback that
 * CoreNetClient.execute picks.
 */
package com.ss.union.game.sdk.common.net.http.base.response;

import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;

/**
 * The outcome of a request: data is the parsed JSON body, error what went wrong (null on success).
 */
public class CoreNetResponse<T, R extends ICoreNetRequest> {
    public final R request;
    public T data;
    /**
     * onNetSuccess is chosen exactly when this is null; data and error are public and not final,
     * so a callback can change them.
     */
    public Throwable error;
    private final int code;
    private final String message;

    public CoreNetResponse(R request, T data, Throwable error, int code, String message) {
        this.request = request;
        this.data = data;
        this.error = error;
        this.code = code;
        this.message = message;
    }

    /**
     * The body's "code" (or "status"); the HTTP status when the body has neither; -1 when no
     * answer came.
     */
    public int code() {
        // A success built by CoreNetClient always carries 0 here, since any other code is turned
        // into an error.
        return code;
    }

    /**
     * Empty when the body has no "message"; for a failure without a body it is the error text,
     * such as "HTTP 404".
     */
    public String message() {
        return message;
    }
}

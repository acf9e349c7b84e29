/*
 * Receives a request's outcome from CoreNetClient.execute; both methods have empty bodies, so a
 * subclass that overrides only one silently ignores the other outcome.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

/**
 * The answer to a request, delivered on the main thread: exactly one of the two methods is
 * called. Override the ones you need.
 */
public class ICoreNetCallback<T, R extends ICoreNetRequest> {

    public void onNetSuccess(R request, CoreNetResponse<T, R> response) {
    }

    public void onNetError(R request, CoreNetResponse<T, R> response) {
    }
}

/*
 * Failure callback taking an error code and a message.
 */
package com.ss.union.game.sdk.common.callback;

/**
 * The failure half that the SDK's service callbacks share.
 */
public interface IFailCallback {
    void onFail(int code, String message);
}

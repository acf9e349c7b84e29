/*
 * Init outcome: success hands over the four device and install ids, and failure gives a code and a
 * message.
 */
package com.ss.union.game.sdk.core.init.callback;

/**
 * SDK 初始化结果回调
 */
public interface LGSdkInitCallback {

    void onInitSuccess(String deviceID, String installID, String ssID, String uuID);

    /**
     * @param code one of sdk.init.error.InitErrorCodes
     */
    void onInitFailed(int code, String msg);
}

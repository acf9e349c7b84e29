package com.ss.union.game.sdk.core.deviceInfo.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;

/**
 * onSuccess carries a message when the close works; failures come through the methods inherited
 * from IFailCallback.
 */
public interface ICloseDeviceInfoCallback extends IFailCallback {
    void onSuccess(String message);
}

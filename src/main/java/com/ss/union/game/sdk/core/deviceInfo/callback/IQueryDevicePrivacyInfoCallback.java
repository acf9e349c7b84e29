package com.ss.union.game.sdk.core.deviceInfo.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;

/**
 * Receives the result of a device privacy info query; failures arrive through the methods
 * inherited from IFailCallback.
 */
public interface IQueryDevicePrivacyInfoCallback extends IFailCallback {
    /**
     * The device's privacy info, with the app's info merged in, as a JSON string.
     */
    void onQuerySuccess(String info);
}

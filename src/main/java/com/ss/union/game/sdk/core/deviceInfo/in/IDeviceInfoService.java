/*
 * Device info operations, each answering through its own callback: close reports a message, query
 * reports the info as a JSON string, and both report failures through IFailCallback.
 */
package com.ss.union.game.sdk.core.deviceInfo.in;

import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;

/**
 * Device info service: query what the server keeps for this device, or close it (guest logoff).
 */
public interface IDeviceInfoService {
    void closeDeviceInfo(ICloseDeviceInfoCallback closeCallback);

    void queryDevicePrivacyInfo(IQueryDevicePrivacyInfoCallback queryCallback);
}

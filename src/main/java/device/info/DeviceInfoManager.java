/*
 * Implements the device info service as a lazily created singleton with two operations: a close
 * request, reported through guest logoff events, and a privacy-info query. Both run the same gate
 * first: SDK initialized, network available, and no account login mode configured. A failed check
 * reports through the caller's callback and sends nothing. Each operation then posts the app id,
 * package name and device id to its own path and forwards the network result; a null callback is
 * simply skipped.
 */
package device.info;

import com.ss.union.game.sdk.common.callback.IFailCallback;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.common.AppInfoHelper;
import com.ss.union.game.sdk.core.deviceInfo.in.IDeviceInfoService;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache;
import com.ss.union.game.sdk.v.core.VGameCore;

import app.settings.AppIdManager;
import app.settings.SdkConfigLoader;
import app.config.GamePaths;
import app.error.ErrorCodes;
import app.logoff.GuestLogoffReporter;

import org.json.JSONObject;

public class DeviceInfoManager implements IDeviceInfoService {
    /**
     * The holder-class idiom creates the instance on the first getInstance call, and JVM class
     * initialization makes that happen once.
     */
    public static DeviceInfoManager getInstance() {
        return DeviceInfoManager.InstanceHolder.INSTANCE;
    }

    private DeviceInfoManager() {
    }

    @Override
    public void closeDeviceInfo(final ICloseDeviceInfoCallback closeCallback) {
        // Gate order decides which error the caller sees: init and network failures report their
        // own codes before the login-mode check, which fails with -2.
        if (!checkSdkReady(closeCallback)) {
            return;
        } else if (!SdkConfigLoader.AccountConfig.isLoginModeUnset()) {
            if (closeCallback != null) {
                closeCallback.onFail(-2, "接入账号功能, 不允许调用该接口");
            }
            return;
        }
        // The logoff request event is logged before posting; the fail or success event is logged
        // later from the network callback.
        GuestLogoffReporter.reportLogoffRequest();
        CoreNetClient.post(GamePaths.DevicePaths.DEVICE_CLOSE_PATH)
                .param("app_id", AppIdManager.getAppId())
                .param("package", DeviceUtils.getAppPackageName())
                .param("bd_did", AppLogManager.getInstance().getDid())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    // The base handler runs first, then the fail event is logged, and then the caller
                    // gets the response code and message.
                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);

                        GuestLogoffReporter.reportLogoffFail();

                        if (closeCallback != null) {
                            closeCallback.onFail(response.code(), response.message());
                        }

                    }

                    // On success the cached real-name data is cleared before the caller hears
                    // back. The caller gets the body's message field, which optString turns into
                    // an empty string when it is absent.
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);

                        GuestLogoffReporter.reportLogoffSuccess();
                        RealNameCache.clear();
                        if (closeCallback != null) {
                            String message = response.data.optString("message");
                            closeCallback.onSuccess(message);
                        }


                    }
                });

    }

    @Override
    public void queryDevicePrivacyInfo(final IQueryDevicePrivacyInfoCallback queryCallback) {
        if (!checkSdkReady(queryCallback)) {
            return;
        } else if (!SdkConfigLoader.AccountConfig.isLoginModeUnset()) {
            if (queryCallback != null) {
                queryCallback.onFail(-2, "接入账号功能, 不允许调用该接口");
            }
            return;
        }
        // Sends the same three params as the close request, but logs no logoff events and clears
        // no cache.
        CoreNetClient.post(GamePaths.DevicePaths.DEVICE_INFO_PATH)
                .param("app_id", AppIdManager.getAppId())
                .param("package", DeviceUtils.getAppPackageName())
                .param("bd_did", AppLogManager.getInstance().getDid())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);

                        if (queryCallback != null) {
                            queryCallback.onFail(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);

                        if (queryCallback != null) {
                            // The nested data object is given app info by AppInfoHelper and handed
                            // to the caller as a JSON string.
                            JSONObject data = response.data.optJSONObject("data");
                            data = AppInfoHelper.insertAppInfoToJsonObject(data);

                            queryCallback.onQuerySuccess(data.toString());
                        }

                    }
                });

    }

    /**
     * Returns true only when the SDK reports a successful init and the network is available.
     * Otherwise it reports the first failing condition through the callback, if one is given, and
     * returns false. Taking IFailCallback lets both service callback types share this check.
     */
    private boolean checkSdkReady(IFailCallback callback) {
        if (!VGameCore.isSdkInitSuccess()) {
            if (callback != null) {
                callback.onFail(ErrorCodes.ERRNO_SDK_HAS_NOT_INITIALIZED, ErrorCodes.ERRMSG_SDK_HAS_NOT_INITIALIZED);
            }

            return false;
        } else if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                // The network failure uses code 100, distinct from the init error code and from
                // the -2 used for the login-mode rejection.
                callback.onFail(100, "网络异常，请保持网络连接畅通，再重新操作");
            }

            return false;
        }

        return true;
    }

    private static class InstanceHolder {
        private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

        private InstanceHolder() {
        }
    }
}

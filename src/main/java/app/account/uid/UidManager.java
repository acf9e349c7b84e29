/*
 * Keeps a device-level uid cached in SPUtils and fetches it from the server when none is cached.
 * Each change goes to the AppLog common header, the CoreNetClient common parameters and
 * AnalyticsManager. fetchUid serves the cache or falls back to requestUidFromNet, and a successful
 * reply is saved through saveUid. saveUid reports the change, stores or removes the value, then
 * updates the headers. resetUid empties the cache and starts a fresh request; public methods lock
 * on the class, and both get and update events go to AppLog under one event name.
 */
package app.account.uid;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.header.AppLogHeaderHelper;

import app.event.AnalyticsManager;
import app.sdk.env.PlatformParams;
import app.settings.AppIdManager;
import app.config.UrlBuilder;

import org.json.JSONObject;

public class UidManager {

    private static final String TAG = "LGUid";

    /**
     * Clearing first means headers carry no uid until the server answers; the empty callback can
     * ignore the result because the success path saves it anyway.
     */
    public static synchronized void resetUid() {
        saveUid(null);
        requestUidFromNet(new UidCallback() {
            @Override
            public void onUidReady(Long uid) {
            }
        });
    }

    /**
     * Must run before the value is written, since it reads the old uid from the cache. Equal
     * non-null values are not reported: old 5 and new 5 is skipped, while old null and new 7 sends
     * oldUid "" and newUid "7"; two nulls are still reported.
     */
    private static void reportUidUpdate(Long newUid) {
        Long oldUid = getCachedUid();
        LogUtils.log(TAG, "uid update event oldUid = " + oldUid + " newUid = " + newUid);
        if (newUid != null && oldUid != null && newUid.equals(oldUid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "update");
            jsonObject.put("oldUid", oldUid == null ? "" : oldUid + "");
            jsonObject.put("newUid", newUid == null ? "" : newUid + "");
            // Errors while building or sending the event are swallowed, so reporting never stops
            // saveUid.
            AppLog.onEventV3("lg_uid_event", jsonObject);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Null uids are only logged, never reported; from is "cache" or "net" at the call sites.
     */
    private static void reportUidGet(Long uid, String from) {
        LogUtils.log(TAG, "uid get event uid " + uid + " from " + from);
        if (uid == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "get");
            jsonObject.put("uid", uid + "");
            jsonObject.put("from", from);
            AppLog.onEventV3("lg_uid_event", jsonObject);
        } catch (Throwable throwable) {
        }
    }

    /**
     * A cached uid reaches the callback directly inside this call; otherwise the callback goes to
     * the network request, which gives it null on any failure.
     */
    public static synchronized void fetchUid(UidCallback callback) {
        Long uid = getCachedUid();
        if (uid != null) {
            reportUidGet(uid, "cache");
            LogUtils.log(TAG, "uid get from sp " + uid);
            if (callback != null) {
                callback.onUidReady(uid);
            }
        } else {
            requestUidFromNet(callback);
        }
    }

    /**
     * Null removes the AppLog header and blanks the other two entries; otherwise all three get the
     * uid as a string.
     */
    private static void updateUidHeader(Long uid) {
        if (uid == null) {
            LogUtils.log(TAG, "remove uid header");
            AppLogHeaderHelper.removeCommonHeader(PlatformParams.PLATFORM_UID_KEY);
            CoreNetClient.commonParam(PlatformParams.PLATFORM_UID_KEY, "");
            AnalyticsManager.getInstance().update(PlatformParams.PLATFORM_UID_KEY, "");
        } else {
            LogUtils.log(TAG, "add uid header " + uid);
            AppLogHeaderHelper.setCommonHeader(PlatformParams.PLATFORM_UID_KEY, uid + "");
            CoreNetClient.commonParam(PlatformParams.PLATFORM_UID_KEY, uid + "");
            AnalyticsManager.getInstance().update(PlatformParams.PLATFORM_UID_KEY, uid + "");
        }
    }

    public static synchronized Long getCachedUid() {
        // contains is checked first because getLong alone cannot tell a missing key from a stored
        // value.
        if (SPUtils.getInstance().contains("lg_sdk_uid_local_sp")) {
            long uid = SPUtils.getInstance().getLong("lg_sdk_uid_local_sp");
            LogUtils.log(TAG, "sp has cached uid " + uid);
            return uid;
        } else {
            LogUtils.log(TAG, "sp not cache uid ");
            return null;
        }
    }

    public static synchronized void saveUid(Long uid) {
        LogUtils.log(TAG, "save uid in sp " + uid);
        // Reported before the write so the old value is still readable.
        reportUidUpdate(uid);
        if (uid != null) {
            SPUtils.getInstance().put("lg_sdk_uid_local_sp", uid.longValue());
        } else {
            SPUtils.getInstance().remove("lg_sdk_uid_local_sp");
        }
        // Headers follow the new value whether it was stored or removed.
        updateUidHeader(uid);
    }

    private static void requestUidFromNet(final UidCallback callback) {
        // Sends the app id and device id; the uid is read from the reply's data object.
        ACoreRequestPost request = CoreNetClient.post(UrlBuilder.buildUrl("/game_sdk/light_game/device_user"));
        request.param("app_id", AppIdManager.getAppId())
                .param("device_id", AppLogManager.getInstance().getDid())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> coreNetResponse) {
                        super.onNetSuccess(request, coreNetResponse);
                        Long uid = null;
                        try {
                            // A missing data object leaves data null, so has() throws and is
                            // caught, giving a null uid just like a missing key.
                            JSONObject data = coreNetResponse.data.optJSONObject("data");
                            if(data.has("uid")) {
                                uid = data.getLong("uid");
                            }else {
                                uid = null;
                            }
                        } catch (Throwable throwable) {
                            LogUtils.log(TAG, "uid get from net success " + Log.getStackTraceString(throwable));
                            uid = null;
                        }

                        if (uid == null) {
                            LogUtils.log(TAG, "uid get from net error " + "uid is null ");
                            if (callback != null) {
                                callback.onUidReady(null);
                            }
                        } else {
                            LogUtils.log(TAG, "uid get from net success " + uid);
                            reportUidGet(uid, "net");
                            // The callback runs before saveUid, so inside it getCachedUid may
                            // still return the previous value.
                            if (callback != null) {
                                callback.onUidReady(uid);
                            }
                            saveUid(uid);
                        }
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> coreNetResponse) {
                        super.onNetError(request, coreNetResponse);
                        // A network error leaves the cache and headers untouched and gives the
                        // callback null.
                        LogUtils.log(TAG, "uid get from net error " + coreNetResponse.message());
                        if (callback != null) {
                            callback.onUidReady(null);
                        }
                    }
                });
    }

}

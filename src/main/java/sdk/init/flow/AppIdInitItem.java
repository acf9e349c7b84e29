/*
 * Flow step that logs a request event with the current raw app id, then sends a GET to the
 * init-param endpoint with that old id, a random UUID and the current time. A response whose
 * message is "success" replaces the app id with its data field and logs get_appid. A network error
 * logs request_appid_error with the UUID and the error's stack trace. finish() is called from
 * doIt, not from either callback.
 */
package sdk.init.flow;

import android.util.Log;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.flow.FlowItem;

import app.config.GamePaths;
import app.event.EventLogger;
import app.settings.AppIdManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * App ID 初始化：请求服务器获取 AppId
 */
public class AppIdInitItem extends FlowItem {

    @Override
    public void doIt() {
        requestAppId();
        // finish() is called as soon as requestAppId returns and does not depend on either
        // callback below.
        finish();
    }

    /**
     * 请求 AppId
     */
    private void requestAppId() {
        EventLogger.tracker.track(
                "request_appid",
                AppIdManager.getRawAppId()
        );

        // The same UUID goes into the request URL and into the error event, so a failed request
        // can be matched to its event.
        final String uuid = UUID.randomUUID().toString();
        CoreNetClient.get(GamePaths.UserPaths.INIT_PARAM_PATH)
                .urlParam("old", AppIdManager.getRawAppId())
                .urlParam("uuid", uuid)
                .urlParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .api(new ICoreNetCallback<JSONObject, ACoreRequestGet>() {
                    @Override
                    public void onNetError(
                            ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response
                    ) {
                        super.onNetError(request, response);
                        Map<String, Object> params = new HashMap<>();
                        // The error's full stack trace is sent as a single string under the key
                        // error_mgs.
                        params.put("error_mgs", Log.getStackTraceString(response.error));

                        EventLogger.tracker.trackDetail(
                                "request_appid_error",
                                uuid,
                                null,
                                0,
                                0L,
                                "",
                                params
                        );
                    }

                    @Override
                    public void onNetSuccess(
                            ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response
                    ) {
                        super.onNetSuccess(request, response);
                        // A null response or data, or any message other than "success", leaves the
                        // stored app id unchanged.
                        if (response != null && response.data != null) {
                            if ("success".equals(response.data.optString("message"))) {
                                String appId = response.data.optString("data");
                                AppIdManager.setAppId(appId);
                                EventLogger.tracker.track("get_appid", appId);
                            }
                        }
                    }
                });
    }

    @Override
    public String toString() {
        return "AppIdInit";
    }
}

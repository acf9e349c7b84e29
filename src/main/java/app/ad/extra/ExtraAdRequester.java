/*
 * Posts a request for one extra ad to the extra-ad endpoint and turns the reply into an AdInfo,
 * which is delivered through ExtraAdCallback. The caller's params are added as request parameters,
 * and the value under the "reason" key is carried into the result as its extra info. A network
 * failure and a reply that cannot be parsed both reach onError with the same code; only the
 * message text differs.
 */
package app.ad.extra;

import android.util.Log;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtraAdRequester {

    public static void requestExtraAd(String source, Map<String, String> params, final ExtraAdCallback callback) {
        ACoreRequestPost request = CoreNetClient.post(AdUrlConstants.EXTRA_AD_PATH)
                .param("source", source)
                .param("count", 1);
        // One-element array so the anonymous callback below can read the reason captured here; it
        // stays empty when no reason param is given.
        final String[] finalExtraInfo = {""};
        // Null or empty params send only source and count.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    request.param(entry.getKey(), entry.getValue());
                    if ("reason".equals(entry.getKey())) {
                        finalExtraInfo[0] = entry.getValue();
                    }
                }
            }
        }

        request.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    callback.onError(162701201, "net error, " + response.code() + "_" + response.message());
                }
            }

            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                // Without a callback the reply is not parsed at all.
                if (callback != null) {
                    try {
                        // Expects data.games[0]: a missing data object, a missing games array
                        // (optJSONArray returns null) or an empty array throws, and the catch
                        // below reports it as a parse failure.
                        JSONObject dataJson = response.data.getJSONObject("data");
                        JSONArray games = dataJson.optJSONArray("games");
                        JSONObject gameModel = games.getJSONObject(0);
                        AdInfo adInfo = new AdInfo(gameModel);
                        adInfo.setExtraInfo(finalExtraInfo[0]);
                        callback.onSuccess(adInfo);
                    } catch (Throwable throwable) {
                        if (callback != null) {
                            callback.onError(162701201, "parse response fail " + Log.getStackTraceString(throwable));
                        }
                    }
                }
            }
        });
    }

    public interface ExtraAdCallback {
        void onSuccess(AdInfo adInfo);

        void onError(int errorCode, String message);
    }
}

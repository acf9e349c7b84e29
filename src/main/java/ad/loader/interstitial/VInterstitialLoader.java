/*
 * Loads an interstitial ad by asking ExtraAdRequester for a "game" extra ad with the request's
 * extras, then hands the success or error to the base class for main-thread delivery.
 */
package ad.loader.interstitial;

import ad.loader.base.AdLoader;
import ad.params.FullScreenAdParams;
import ad.util.AdLogger;
import app.ad.extra.ExtraAdRequester;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

/**
 * 插屏广告请求: one promoted game from the SDK server.
 */
public class VInterstitialLoader extends AdLoader {

    public VInterstitialLoader(FullScreenAdParams request) {
        super(request);
    }

    @Override
    public void load() {
        AdLogger.log("start load interstitial ad");
        // Results are forwarded unchanged, error code and message included, and the thread switch
        // is left to the notify methods.
        ExtraAdRequester.requestExtraAd("game", request.extras, new ExtraAdRequester.ExtraAdCallback() {
            @Override
            public void onSuccess(AdInfo adInfo) {
                notifyLoadSuccess(adInfo);
            }

            @Override
            public void onError(int errorCode, String message) {
                notifyLoadError(errorCode, message);
            }
        });
    }
}

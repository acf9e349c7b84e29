/*
 * Loads a banner by asking ExtraAdRequester for an ad, passing "game" and the request's extras. On
 * success it wraps the AdInfo in a BannerAd for the request's activity. Errors pass through with
 * their code and message. Both outcomes go through the base class, so the listener hears them on
 * the main thread.
 */
package vgame.ad.sdk.plugin.client.core.module.controller.banner.vclient;

import ad.params.AnchoredAdParams;
import ad.util.AdLogger;
import app.ad.extra.ExtraAdRequester;
import vgame.ad.sdk.plugin.client.core.module.controller.banner.base.BannerAd;
import vgame.ad.sdk.plugin.client.core.module.controller.banner.base.BaseBannerController;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

/**
 * Banner 广告请求: one promoted game from the SDK server, made into a banner for the request's
 * activity.
 */
public class VBannerController extends BaseBannerController {

    public VBannerController(AnchoredAdParams request) {
        super(request);
    }

    @Override
    public void load() {
        AdLogger.log("start load banner ad");
        ExtraAdRequester.requestExtraAd("game", request.extras, new ExtraAdRequester.ExtraAdCallback() {
            @Override
            public void onSuccess(AdInfo adInfo) {
                // request.adId becomes the BannerAd's requestId, which render sets as the view's
                // tag.
                notifySuccess(new BannerAd(request.activity, adInfo, request.adId), adInfo);
            }

            @Override
            public void onError(int errorCode, String message) {
                notifyFail(errorCode, message);
            }
        });
    }
}

/*
 * Banner ad controller. onShow starts a VBannerController load. A successful load reports render
 * success, then renders the BannerAd with a BannerAdCallback attached; a failed load reports an
 * error. Load results are re-posted to the main thread, so renderBanner and all reports run there.
 */
package app.ad.interstitial;

import vgame.ad.sdk.plugin.client.core.module.constants.AdErrorCodes;
import vgame.ad.sdk.plugin.client.core.module.controller.banner.base.BannerAd;
import vgame.ad.sdk.plugin.client.core.module.controller.banner.base.BaseBannerController;
import vgame.ad.sdk.plugin.client.core.module.controller.banner.vclient.VBannerController;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;
import ad.util.AdLogger;

/**
 * V客户端的banner广告controller
 *
 */

public class VBannerAdView extends AbstractAdView {
    @Override
    protected void onShow() {
        logDebug("get show request");
        loadBanner();
    }


    private void loadBanner() {
        logDebug("tryLoadVBanner");
        // A new controller is built for every show, from the request stored by show().
        VBannerController requester = new VBannerController(request);
        requester.setListener(new BaseBannerController.Listener() {
            @Override
            public void onSuccess(final BannerAd banner, final AdInfo adInfo) {
                logDebug("load V Banner success");
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Render success is posted first, so any render failure reported by
                        // renderBanner is queued after it.
                        notifyRenderSuccess(adInfo);
                        renderBanner(banner, adInfo);
                    }
                });
            }

            @Override
            public void onFail(final int code, final String msg) {
                logDebug("load V Banner error " + code + " " + msg);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyError(code, msg);
                    }
                });
            }
        });
        requester.load();
    }

    private void renderBanner(BannerAd bannerAd, AdInfo adInfo) {
        logDebug("tryRenderVBanner");

        // Checked at render time: a destroyed or finishing activity reports
        // ERROR_ACTIVITY_DESTROYED_CODE instead of rendering.
        if (!request.activity.isDestroyed() && !request.activity.isFinishing()) {
            // A null banner counts as empty ad data and reuses ERROR_REQUEST_NULL_CODE.
            if (bannerAd == null) {
                logDebug("tryRenderVBanner fail , list is empty");
                notifyRenderFail(adInfo, AdErrorCodes.ERROR_REQUEST_NULL_CODE, "empty ad data");
                return;
            }
            // Each render gets its own callback, so firstShow starts at true for every loaded
            // banner.
            bannerAd.setListener(new BannerAdCallback(this, adInfo));
            bannerAd.render();
        } else {
            logDebug("tryRenderVBanner fail , activity status is error");
            notifyRenderFail(adInfo, AdErrorCodes.ERROR_ACTIVITY_DESTROYED_CODE, AdErrorCodes.ERROR_ACTIVITY_DESTROYED_MSG);
        }
    }

    void logDebug(String msg) {
        AdLogger.log(msg);
    }
}

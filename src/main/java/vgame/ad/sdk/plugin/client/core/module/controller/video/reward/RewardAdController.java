/*
 * Loads a reward ad by passing the request's extras to ExtraAdRequester. It relays the outcome to
 * the listener on the main thread, through notifySuccess or notifyFail.
 */
package vgame.ad.sdk.plugin.client.core.module.controller.video.reward;

import vgame.ad.sdk.plugin.client.core.module.controller.video.base.BaseAdController;
import ad.params.VideoAdParams;
import app.ad.extra.ExtraAdRequester;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;
import ad.util.AdLogger;

/**
 * 激励广告请求
 */
public class RewardAdController extends BaseAdController {

    public RewardAdController(VideoAdParams request) {
        super(request);
    }

    @Override
    public void load() {
        logDebug("start load reward ad");
        // Both callback paths post to the main handler before logging and notifying, whichever
        // thread calls back.
        ExtraAdRequester.requestExtraAd("game", request.extras, new ExtraAdRequester.ExtraAdCallback() {
            @Override
            public void onSuccess(final AdInfo adInfo) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        logDebug("load reward success success");
                        notifySuccess(adInfo);
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        logDebug("load reward fail " + code + " " + message);
                        // The code and message are forwarded as received, not mapped to
                        // AdErrorCodes.
                        notifyFail(code, message);
                    }
                });
            }
        });
    }

    private void logDebug(String message) {
        AdLogger.log(message);
    }
}

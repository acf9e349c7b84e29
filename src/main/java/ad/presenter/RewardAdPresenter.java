/*
 * Loads a reward video through RewardAdController and, once it succeeds, shows it in
 * VRewardAdPortraitActivity. requestAd starts the load, and the controller's success or failure is
 * moved to the main thread. There a success becomes notifyAdLoaded plus the show, and a failure
 * becomes notifyError. Player events from the activity are relayed one to one to the inherited
 * notify methods.
 */
package ad.presenter;

import com.ss.union.game.sdk.v.vad.ad.reward.show.VRewardAdPortraitActivity;

import vgame.ad.sdk.plugin.client.core.module.controller.video.base.BaseAdController;
import vgame.ad.sdk.plugin.client.core.module.controller.video.reward.RewardAdController;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;
import ad.util.AdLogger;

public class RewardAdPresenter extends BaseAdPresenter {

    @Override
    protected void requestAd() {
        log("get show request");
        loadRewardVideo();
    }

    private void loadRewardVideo() {
        log("tryLoadVReward");
        // A new controller is built from the bound params on each requestAd, so each bind starts a
        // fresh load.
        final RewardAdController controller = new RewardAdController(params);
        controller.setListener(new BaseAdController.Listener() {
            @Override
            public void onSuccess(final AdInfo adInfo) {
                log("load V reward success");
                // The show runs on the main thread; notifyAdLoaded posts once more, so onAdLoaded
                // reaches the listener only after showRewardVideo has returned.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdLoaded(adInfo);
                        showRewardVideo(adInfo);
                    }
                });
            }

            @Override
            public void onFail(final int code, final String message) {
                log("load V reward error " + code + " " + message);
                // A failure also takes two posts, one here and one inside notifyError, and no show
                // is attempted.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        notifyError(code, message);
                    }
                });
            }
        });
        controller.load();
    }

    private void showRewardVideo(final AdInfo adInfo) {
        // Each relay drops the adId the activity passes and reports params.adId instead, with the
        // AdInfo carried by the event.
        VRewardAdPortraitActivity.show(params.activity, adInfo, new AdEventListener() {
            @Override
            public void onAdShow(String adId, AdInfo adInfo) {
                notifyShow(adInfo);
            }

            @Override
            public void onAdClose(String adId, AdInfo adInfo) {
                notifyClose(adInfo);
            }

            @Override
            public void onAdClick(String adId, AdInfo adInfo) {
                notifyClick(adInfo);
            }

            @Override
            public void onAdReward(String adId, AdInfo adInfo) {
                notifyReward(adInfo);
            }

            @Override
            public void onAdComplete(String adId, AdInfo adInfo) {
                notifyComplete(adInfo);
            }

            @Override
            public void onAdSkip(String adId, AdInfo adInfo) {
                notifySkip(adInfo);
            }

            @Override
            public void onAdShowError(String adId, AdInfo adInfo, int code, String message) {
                notifyShowError(adInfo, code, message);
            }

            @Override
            public void onAdCloseError(String adId, AdInfo adInfo, int code, String message) {
                notifyCloseError(adInfo, code, message);
            }
        });
    }

    /**
     * Prefixes messages so reward-video lines can be told apart under the shared log tag.
     */
    private void log(String msg) {
        AdLogger.log("RewardAd-" + msg);
    }


}

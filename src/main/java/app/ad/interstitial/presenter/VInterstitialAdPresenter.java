/*
 * Loads an interstitial through VInterstitialLoader for the request stored by AdPresenter.start
 * and, once it is loaded, shows it in a portrait activity. onRequest builds a new loader from the
 * request params, and the loader's success and error callbacks are posted to the main thread. On
 * success the presenter reports through notifyLoadSuccess and opens the activity; on error it
 * calls notifyError. Events from the activity are relayed through the base class's notify methods,
 * so they too reach the caller's callback on the main thread.
 */
package app.ad.interstitial.presenter;

import com.ss.union.game.sdk.v.vad.ad.interstitial.show.VInterstitialAdPortraitActivity;
import ad.loader.base.AdLoader.LoadCallback;
import ad.loader.interstitial.VInterstitialLoader;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;
import ad.util.AdLogger;

public class VInterstitialAdPresenter extends AdPresenter {
    @Override
    protected void onRequest() {
        logMessage("get show request");
        loadInterstitial();
    }

    private void loadInterstitial() {
        logMessage("tryLoadVInterstitial");
        VInterstitialLoader vInterstitialLoader = new VInterstitialLoader(request);
        // The callback is set before load() so that a result the loader reports during load()
        // itself still reaches it.
        vInterstitialLoader.setLoadCallback(new LoadCallback() {
            @Override
            public void onLoadSuccess(final AdInfo adInfo) {
                logMessage("load V Interstitial success");
                // Posting moves the show onto the main thread, whatever thread the loader calls
                // back on. Inside this runnable notifyLoadSuccess only queues its callback, so
                // showInterstitial runs first and the listener sees onClosed afterwards.
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoadSuccess(adInfo);
                        showInterstitial(adInfo);
                    }
                });
            }

            @Override
            public void onLoadError(final int errorCode, final String errorMessage) {
                logMessage("load V Interstitial error " + errorCode + " " + errorMessage);
                // This post plus the one inside notifyError means onLoadFailed reaches the
                // listener two main-loop turns after the loader reports the error.
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyError(errorCode, errorMessage);
                    }
                });
            }
        });
        vInterstitialLoader.load();
    }

    private void showInterstitial(AdInfo adInfo) {
        // The activity's adId is dropped; the listener always gets request.adId.
        VInterstitialAdPortraitActivity.show(request.activity, adInfo, new AdEventListener() {
            @Override
            public void onError(String adId, AdInfo info, int errorCode, String errorMessage) {
                notifyErrorWithAd(info, errorCode, errorMessage);
            }

            @Override
            public void onRewarded(String adId, AdInfo info) {
                notifyRewarded(info);
            }

            @Override
            public void onClicked(String adId, AdInfo info) {
                notifyClicked(info);
            }

            @Override
            public void onDismissed(String adId, AdInfo info) {
                notifyDismissed(info);
            }

            @Override
            public void onImpression(String adId, AdInfo info) {
                notifyImpression(info);
            }

            @Override
            public void onReady(String adId, AdInfo info) {
                notifyReady(info);
            }

            @Override
            public void onRewardFailed(String adId, AdInfo info, int errorCode, String errorMessage) {
                notifyRewardFailed(info, errorCode, errorMessage);
            }
        });
    }

    private void logMessage(String message) {
        // Every log line gets this prefix; for example "get show request" is logged as
        // "InterstitialAd-get show request".
        AdLogger.log("InterstitialAd-" + message);
    }

}

/*
 * The interstitial page. Only the AdInfo goes in the Intent, so show hands the listener over
 * through a static field and starts the page. onCreate takes the listener, shows the ad and
 * reports an impression. Open reports a click. The first close finishes the page and reports
 * dismissed.
 */
package com.ss.union.game.sdk.v.vad.ad.interstitial.show;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.game.sdk.v.vad.ad.VAdPortraitActivity;

import app.ad.interstitial.presenter.AdPresenter;
import vgame.ad.sdk.plugin.client.core.module.constants.AdErrorCodes;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

/**
 * 插屏广告: shows the promoted game (name, intro) until the player closes it.
 */
public class VInterstitialAdPortraitActivity extends VAdPortraitActivity {
    /**
     * The listener of the activity being started; taken by its onCreate.
     */
    private static AdPresenter.AdEventListener pendingListener;

    private AdPresenter.AdEventListener listener;

    public static void show(Activity activity, AdInfo adInfo, AdPresenter.AdEventListener listener) {
        if (activity == null || activity.isFinishing()) {
            // With no usable activity the error is reported at once and no page starts.
            listener.onError(adInfo.getId(), adInfo, AdErrorCodes.ERROR_ACTIVITY_DESTROYED_CODE, AdErrorCodes.ERROR_ACTIVITY_DESTROYED_MSG);
            return;
        }
        pendingListener = listener;
        start(activity, VInterstitialAdPortraitActivity.class, adInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken and cleared at once, so each listener goes to one page only. A page created with
        // nothing pending, such as one recreated by the system, finishes itself in showAd.
        listener = pendingListener;
        pendingListener = null;
        if (!showAd(listener != null, "v_activity_interstitial_ad_portrait", "v_interstitial_ad_name",
                "v_interstitial_ad_intro", "v_interstitial_ad_close", "v_interstitial_ad_open")) {
            return;
        }
        // Reached only when showAd passed, so listener and adInfo are both set.
        listener.onImpression(adInfo.getId(), adInfo);
    }

    @Override
    protected void onOpen() {
        listener.onClicked(adInfo.getId(), adInfo);
    }

    @Override
    protected void onClose() {
        // finish comes before onDismissed, so the listener hears it with the page already closing.
        finish();
        listener.onDismissed(adInfo.getId(), adInfo);
    }
}

package com.ss.union.game.sdk.v.vad.ad.interstitial.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ad.interstitial.presenter.AdPresenter;
import vgame.ad.sdk.plugin.client.core.module.constants.AdErrorCodes;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

/**
 * 插屏广告: shows the promoted game (name, intro) until the player closes it.
 */
public class VInterstitialAdPortraitActivity extends Activity {
    private static final String EXTRA_AD_INFO = "ad_info";

    /**
     * The listener of the activity being started; taken by its onCreate.
     */
    private static AdPresenter.AdEventListener pendingListener;

    private AdPresenter.AdEventListener listener;
    private AdInfo adInfo;
    private boolean closed;

    public static void show(Activity activity, AdInfo adInfo, AdPresenter.AdEventListener listener) {
        if (activity == null || activity.isFinishing()) {
            listener.onError(adInfo.getId(), adInfo, AdErrorCodes.ERROR_ACTIVITY_DESTROYED_CODE, AdErrorCodes.ERROR_ACTIVITY_DESTROYED_MSG);
            return;
        }
        pendingListener = listener;
        Intent intent = new Intent(activity, VInterstitialAdPortraitActivity.class);
        intent.putExtra(EXTRA_AD_INFO, adInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pendingListener;
        pendingListener = null;
        adInfo = (AdInfo) getIntent().getSerializableExtra(EXTRA_AD_INFO);
        if (listener == null || adInfo == null) {
            finish();
            return;
        }
        setContentView(getResources().getIdentifier("v_activity_interstitial_ad_portrait", "layout", getPackageName()));
        ((TextView) find("v_interstitial_ad_name")).setText(adInfo.getName());
        ((TextView) find("v_interstitial_ad_intro")).setText(adInfo.getIntro());
        find("v_interstitial_ad_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        find("v_interstitial_ad_open").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(adInfo.getId(), adInfo);
            }
        });
        listener.onImpression(adInfo.getId(), adInfo);
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        finish();
        listener.onDismissed(adInfo.getId(), adInfo);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private View find(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }
}

/*
 * Base for the full-screen ad pages. start sends the AdInfo to the new page in an Intent extra,
 * and the subclass's onCreate calls showAd to read it back, fill the named views and wire the
 * close and open controls. Views and layouts are found by resource name through getIdentifier in
 * the app's package. The close button and the back key both go through close, which lets onClose
 * run at most once.
 */
package com.ss.union.game.sdk.v.vad.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

/**
 * What the interstitial and the reward video pages share: the promoted game (name, intro), a close
 * button (and the back key) that closes the page once, and an open button.
 */
public abstract class VAdPortraitActivity extends Activity {
    /**
     * The key shared by start, which writes the extra, and showAd, which reads it.
     */
    private static final String EXTRA_AD_INFO = "ad_info";

    protected AdInfo adInfo;
    protected boolean closed;

    protected static void start(Activity activity, Class<? extends VAdPortraitActivity> page, AdInfo adInfo) {
        Intent intent = new Intent(activity, page);
        // AdInfo travels as a Serializable extra and is read back with getSerializableExtra.
        intent.putExtra(EXTRA_AD_INFO, adInfo);
        activity.startActivity(intent);
    }

    /**
     * Reads the page's ad and shows it in the layout; finishes the page and returns false when
     * it has no ad or no listener.
     */
    protected boolean showAd(boolean hasListener, String layout, String name, String intro, String close, String open) {
        adInfo = (AdInfo) getIntent().getSerializableExtra(EXTRA_AD_INFO);
        if (!hasListener || adInfo == null) {
            finish();
            return false;
        }
        setContentView(getResources().getIdentifier(layout, "layout", getPackageName()));
        ((TextView) find(name)).setText(adInfo.getName());
        ((TextView) find(intro)).setText(adInfo.getIntro());
        find(close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        find(open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpen();
            }
        });
        return true;
    }

    protected abstract void onOpen();

    /**
     * Runs once, when the page closes.
     */
    protected abstract void onClose();

    private void close() {
        // Without this guard, a tap plus a back press, or two fast taps, would call onClose twice
        // and report the close twice.
        if (closed) {
            return;
        }
        closed = true;
        onClose();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the page by itself; onClose decides
        // that.
        close();
    }

    protected View find(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }
}

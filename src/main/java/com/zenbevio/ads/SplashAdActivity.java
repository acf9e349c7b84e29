/*
 * Shows a layout with a splash container and finishes at once unless the ad SDK has already
 * initialised. It also swallows Back and Home key presses so the user cannot leave the screen with
 * them.
 */
package com.zenbevio.ads;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.smg.gwc.R;

public class SplashAdActivity extends FragmentActivity {

    private static final String TAG = "SMGAdSplashAdActivity";

    boolean splashDone = false;
    private FrameLayout splashContainer;

    private void finishIfNotInit(Activity activity){
        if(!Ads.isSdkInit){
            activity.finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashContainer = findViewById(R.id.layout_splash_container);

        finishIfNotInit(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default handling for Back never runs while this
        // screen is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

package app.ad.interstitial;

import android.view.View;

/**
 * addViewToActivity takes the width and height in dp, and converts them to pixels before adding
 * the view.
 */
class RenderSuccessTask implements Runnable {
    final BannerAdCallback callback;
    final View view;
    final float width;
    final float height;

    RenderSuccessTask(BannerAdCallback callback, View view, float width, float height) {
        this.callback = callback;
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        callback.owner.addViewToActivity(view, callback.info, width, height);
    }
}

package app.ad.interstitial;

import android.view.View;

/**
 * addViewToActivity reads x and y as width and height in dp, and converts them to pixels before
 * adding the view.
 */
class RenderSuccessTask implements Runnable {
    final BannerAdCallback callback;
    final View view;
    final float x;
    final float y;

    RenderSuccessTask(BannerAdCallback callback, View view, float x, float y) {
        this.callback = callback;
        this.view = view;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        callback.owner.addViewToActivity(view, callback.info, x, y);
    }
}

/*
 * Reports the shown banner view through notifyRenderReady, which also stores it for later removal.
 */
package app.ad.interstitial;

import android.view.View;

class ShowTask implements Runnable {
    final BannerAdCallback callback;
    final View view;

    ShowTask(BannerAdCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void run() {
        callback.owner.notifyRenderReady(view, callback.info, callback.firstShow);
        // Cleared after reporting, so only the first run for a callback passes firstShow true.
        callback.firstShow = false;
    }
}

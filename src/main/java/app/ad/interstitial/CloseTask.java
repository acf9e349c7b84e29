package app.ad.interstitial;

/**
 * Runs on the main thread and reports through notifyAdClose, using the AdInfo stored at
 * render time.
 */
class CloseTask implements Runnable {
    final BannerAdCallback callback;

    CloseTask(BannerAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.notifyAdClose(callback.info);
    }
}

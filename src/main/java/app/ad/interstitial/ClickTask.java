/*
 * Reports a click posted by onAdClicked through the owner's notifyDetailDownloadClick, with the
 * callback's AdInfo.
 */
package app.ad.interstitial;

class ClickTask implements Runnable {
    final BannerAdCallback callback;

    ClickTask(BannerAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.notifyDetailDownloadClick(callback.info);
    }
}

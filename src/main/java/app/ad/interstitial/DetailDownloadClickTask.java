/*
 * Reports a detail-download click posted by onAdDetailDownloadClick through the owner's
 * notifyAdClicked, with the callback's AdInfo.
 */
package app.ad.interstitial;

class DetailDownloadClickTask implements Runnable {
    final BannerAdCallback callback;

    DetailDownloadClickTask(BannerAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.notifyAdClicked(callback.info);
    }
}

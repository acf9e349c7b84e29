/*
 * Forwards onShowFiveElement to the owner's notifyFiveElementClick, passing the callback's stored
 * AdInfo.
 */
package app.ad.interstitial;

class FiveElementClickTask implements Runnable {
    final BannerAdCallback callback;

    FiveElementClickTask(BannerAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.notifyFiveElementClick(callback.info);
    }
}

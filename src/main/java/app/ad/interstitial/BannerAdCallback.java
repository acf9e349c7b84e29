/*
 * Adapts BannerAd.Listener events for a VBannerAdView. Each callback logs through the owner and
 * posts a small task to the owner's main-thread handler. The task then calls the matching report
 * or layout method with the AdInfo captured at construction. The shared firstShow flag lets
 * ShowTask tell the first show from later ones.
 */
package app.ad.interstitial;

import android.view.View;

import vgame.ad.sdk.plugin.client.core.module.controller.banner.base.BannerAd;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

class BannerAdCallback implements BannerAd.Listener {
    /**
     * Starts true and is cleared by ShowTask after its report; it is touched only inside
     * main-thread tasks. For example, two onAdShow calls report true, then false.
     */
    boolean firstShow;

    final VBannerAdView owner;
    final AdInfo info;

    BannerAdCallback(VBannerAdView owner, AdInfo adInfo) {
        this.owner = owner;
        this.info = adInfo;
        firstShow = true;
    }

    @Override
    public void onAdShow(View adView) {
        owner.logDebug("onAdShow");
        owner.runOnMainThread(new ShowTask(this, adView));
    }

    @Override
    public void onShowFiveElement(View adView) {
        owner.logDebug("onShowFiveElement");
        owner.runOnMainThread(new FiveElementClickTask(this));
    }

    @Override
    public void onAdDetailDownloadClick(View adView) {
        owner.logDebug("onAdDetailDownloadClick");
        owner.runOnMainThread(new DetailDownloadClickTask(this));
    }

    @Override
    public void onAdClicked(View adView) {
        owner.logDebug("onAdClicked");
        owner.runOnMainThread(new ClickTask(this));
    }

    @Override
    public void onAdClose() {
        owner.logDebug("onAdClose");
        owner.runOnMainThread(new CloseTask(this));
    }

    @Override
    public void onRenderFail(int code, String msg) {
        owner.logDebug("onRenderFail " + code + " " + msg);
        owner.runOnMainThread(new RenderFailTask(this, code, msg));
    }

    @Override
    public void onRenderSuccess(View adView, float width, float height) {
        owner.logDebug("onRenderSuccess " + width + " " + height);
        owner.runOnMainThread(new RenderSuccessTask(this, adView, width, height));
    }
}

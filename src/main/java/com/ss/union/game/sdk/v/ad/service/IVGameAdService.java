/*
 * Ad entry points for the game; each request reports back only through the listener passed with
 * it.
 */
package com.ss.union.game.sdk.v.ad.service;

import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;

public interface IVGameAdService {
    /**
     * Shows a banner at the bottom of the top activity.
     */
    void showBanner(int location, IBannerListener listener);

    /**
     * type 0 shows a reward video, any other type an interstitial.
     */
    void showAd(int type, IAdListener listener);
}

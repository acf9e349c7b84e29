/*
 * Callbacks of one banner request; a banner that cannot be shown reports through onAdShowFail with
 * a code and message instead of onAdShow.
 */
package com.ss.union.game.sdk.v.ad.callback;

import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;

/**
 * Events of one showBanner request.
 */
public interface IBannerListener {
    /**
     * The banner is on screen; the result closes it.
     */
    void onAdShow(BannerAdResult bannerAdResult);

    void onAdShowFail(int code, String msg);

    void onAdClicked();

    /**
     * The player closed the banner, or its activity went away.
     */
    void onAdClosed();
}

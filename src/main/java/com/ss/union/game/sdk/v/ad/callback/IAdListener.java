/*
 * Outcome contract for one showAd request; onError carries the failure code and message.
 */
package com.ss.union.game.sdk.v.ad.callback;

/**
 * Result of one showAd request: exactly one of the two is called.
 */
public interface IAdListener {
    /**
     * The ad was shown to its end (a reward video watched, an interstitial closed); type is the
     * type the request was made with.
     */
    void onSuccess(int type);

    void onError(int code, String msg);
}

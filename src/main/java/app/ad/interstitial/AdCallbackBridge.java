/*
 * Offers three static entry points that each start one ad of a given kind and hand the caller's
 * listener a wrapper of the same interface. The banner goes through a new VBannerAdView, the
 * reward video through a new RewardAdPresenter and the interstitial through a new
 * VInterstitialAdPresenter, and the class has no fields, so no state carries over between calls.
 * Every wrapper method checks the caller's listener for null and then forwards its arguments
 * unchanged, which lets a caller pass null to start an ad and ignore its events. The bridge adds
 * no threading of its own, so events arrive on whatever thread the underlying view or presenter
 * uses.
 */
package app.ad.interstitial;

import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;
import ad.params.AnchoredAdParams;
import ad.params.FullScreenAdParams;
import ad.params.VideoAdParams;
import ad.presenter.BaseAdPresenter;
import ad.presenter.RewardAdPresenter;
import app.ad.interstitial.presenter.AdPresenter;
import app.ad.interstitial.presenter.VInterstitialAdPresenter;

public class AdCallbackBridge {
    // Forwards every callback of the dispatcher to the given listener, if one is set.
    public static void showBanner(AnchoredAdParams params, final AbstractAdView.AdViewListener listener) {
        // A fresh view is built on every call and is not stored here, so two calls never share a
        // view or its listener.
        new VBannerAdView().show(params, new AbstractAdView.AdViewListener() {
            @Override
            public void onShow(String adId) {
                // The check runs at each event rather than once, but listener is final, so a null
                // listener simply turns every forwarded event into a no-op.
                if (listener != null) {
                    listener.onShow(adId);
                }
            }

            @Override
            public void onDetailDownloadClick(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onDetailDownloadClick(adId, adInfo);
                }
            }

            @Override
            public void onAdClicked(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onAdClicked(adId, adInfo);
                }
            }

            @Override
            public void onAdClose(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onAdClose(adId, adInfo);
                }
            }

            @Override
            public void onRenderSuccess(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onRenderSuccess(adId, adInfo);
                }
            }

            @Override
            public void onError(String adId, int sdkCode, String errorMessage) {
                if (listener != null) {
                    listener.onError(adId, sdkCode, errorMessage);
                }
            }

            @Override
            public void onRenderFail(String adId, AdInfo adInfo, int sdkCode, String errorMessage) {
                if (listener != null) {
                    listener.onRenderFail(adId, adInfo, sdkCode, errorMessage);
                }
            }

            @Override
            public void onRenderReady(String adId, AbstractAdView adViewController, AdInfo adInfo, boolean firstShow) {
                if (listener != null) {
                    // The controller reference and the firstShow flag are handed on untouched, so
                    // the listener receives whatever view object the dispatcher reports.
                    listener.onRenderReady(adId, adViewController, adInfo, firstShow);
                }
            }

            @Override
            public void onFiveElementClick(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onFiveElementClick(adId, adInfo);
                }
            }
        });
    }

    // Forwards every callback of the reward presenter to the given listener, if one is set.
    public static void showRewardVideo(VideoAdParams params, final BaseAdPresenter.AdListener listener) {
        // Follows the banner's pattern: a new RewardAdPresenter per call, bound with the caller's
        // params and a wrapper that tolerates a null listener; the presenter is not returned to
        // the caller.
        new RewardAdPresenter().bind(params, new BaseAdPresenter.AdListener() {
            @Override
            public void onAdShowError(String adId, AdInfo adInfo, int sdkCode, String errorMessage) {
                if (listener != null) {
                    listener.onAdShowError(adId, adInfo, sdkCode, errorMessage);
                }
            }

            @Override
            public void onAdReward(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onAdReward(adId, adInfo);
                }
            }

            @Override
            public void onAdClick(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onAdClick(adId, adInfo);
                }
            }

            @Override
            public void onAdSkip(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onAdSkip(adId, adInfo);
                }
            }

            @Override
            public void onAdShow(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onAdShow(adId, adInfo);
                }
            }

            @Override
            public void onAdComplete(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onAdComplete(adId, adInfo);
                }
            }

            @Override
            public void onAdClose(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onAdClose(adId, adInfo);
                }
            }

            @Override
            public void onAdLoaded(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onAdLoaded(adId, adInfo);
                }
            }

            // Show and close failures carry the AdInfo, while load failures arrive through
            // onLoadError with only the adId, code and message.
            @Override
            public void onAdCloseError(String adId, AdInfo adInfo, int sdkCode, String errorMessage) {
                if (listener != null) {
                    listener.onAdCloseError(adId, adInfo, sdkCode, errorMessage);
                }
            }

            @Override
            public void onLoaded(String adId) {
                if (listener != null) {
                    listener.onLoaded(adId);
                }
            }

            @Override
            public void onLoadError(String adId, int sdkCode, String errorMessage) {
                if (listener != null) {
                    listener.onLoadError(adId, sdkCode, errorMessage);
                }
            }
        });
    }

    // Forwards every callback of the interstitial presenter to the given listener, if one is set.
    public static void showInterstitial(FullScreenAdParams params, final AdPresenter.AdCallback listener) {
        // start is final in AdPresenter: it stores params and this wrapper, queues onLoaded at
        // once and then requests the load, so onLoaded is the caller's first event whether or not
        // the load later succeeds; every interstitial event reaches this wrapper on the main
        // thread.
        new VInterstitialAdPresenter().start(params, new AdPresenter.AdCallback() {
            @Override
            public void onError(String adId, AdInfo adInfo, int sdkCode, String errorMessage) {
                // Errors from the shown activity arrive here with an AdInfo, unlike load failures,
                // which come through onLoadFailed without one.
                if (listener != null) {
                    listener.onError(adId, adInfo, sdkCode, errorMessage);
                }
            }

            @Override
            public void onRewarded(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onRewarded(adId, adInfo);
                }
            }

            @Override
            public void onClicked(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onClicked(adId, adInfo);
                }
            }

            @Override
            public void onDismissed(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onDismissed(adId, adInfo);
                }
            }

            @Override
            public void onImpression(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onImpression(adId, adInfo);
                }
            }

            @Override
            public void onClosed(String adId, AdInfo adInfo) {
                // For the interstitial, onClosed is the event the presenter queues on a successful
                // load, just before it opens the ad activity.
                if (listener != null) {
                    listener.onClosed(adId, adInfo);
                }
            }

            @Override
            public void onReady(String adId, AdInfo adInfo) {
                if (listener != null) {
                    listener.onReady(adId, adInfo);
                }
            }

            @Override
            public void onRewardFailed(String adId, AdInfo adInfo, int sdkCode, String errorMessage) {
                if (listener != null) {
                    listener.onRewardFailed(adId, adInfo, sdkCode, errorMessage);
                }
            }

            @Override
            public void onLoaded(String adId) {
                if (listener != null) {
                    listener.onLoaded(adId);
                }
            }

            @Override
            public void onLoadFailed(String adId, int sdkCode, String errorMessage) {
                if (listener != null) {
                    listener.onLoadFailed(adId, sdkCode, errorMessage);
                }
            }
        });
    }
}

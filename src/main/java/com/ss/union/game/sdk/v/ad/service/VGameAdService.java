/*
 * Turns the game's banner, reward and interstitial calls into AdRequest objects that share one
 * lifecycle. runAfterSdkInit runs a request or queues it; run brings up the ad core; onAdCoreReady
 * checks the network and the top activity; and load hands the request to AdCallbackBridge. Each
 * subclass maps the bridge's callbacks onto the shared helpers loadFail, showFail, click, fail and
 * end, and from there onto the game's listener. end releases the next cached request and ignores
 * repeat calls. The static adCoreReady flag is shared by every request, so core init runs only
 * until one init succeeds.
 */
package com.ss.union.game.sdk.v.ad.service;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.cache.RequestCache;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.fragment.AdInitFailTipsFragment;
import com.ss.union.game.sdk.v.ad.fragment.AdReplayTipsFragment;
import com.ss.union.game.sdk.v.ad.init.AdSdkInitializer;
import com.ss.union.game.sdk.v.ad.log.AdLogger;
import com.ss.union.game.sdk.v.ad.log.AdSupportChecker;
import com.ss.union.game.sdk.v.ad.stat.AdReportEvents;
import com.ss.union.game.sdk.v.ad.stat.AdStatEvents;
import com.ss.union.game.sdk.v.core.VGameCore;

import ad.params.AnchoredAdParams;
import ad.params.FullScreenAdParams;
import ad.params.VideoAdParams;
import ad.presenter.BaseAdPresenter;
import ad.util.IntentUtils;
import app.ad.interstitial.AbstractAdView;
import app.ad.interstitial.AdCallbackBridge;
import app.ad.interstitial.presenter.AdPresenter;
import ext.chapter.ad.core.AdCore;
import ext.chapter.ad.core.AdCoreCallbacks;
import vgame.ad.sdk.plugin.client.core.module.constants.AdErrorCodes;
import vgame.ad.sdk.plugin.client.core.module.constants.ClientLaunchReason;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The ad service. A request made before SDK init waits in RequestCache; cached requests run one
 * after another, the next when the one before ends. A request first makes sure the ad core is up
 * (AdInitFailTipsFragment when its init fails), then loads a promoted game from the SDK server
 * through AdCallbackBridge (banner, reward video, interstitial), with the reason the V client
 * cannot show the ad, and shows it. Each step is reported through AdReportEvents / AdStatEvents.
 */
class VGameAdService implements IVGameAdService {
    /**
     * Also passed to reportRewardUnlock, and handed to onSuccess for reward requests.
     */
    private static final int TYPE_REWARD_VIDEO = 0;

    /**
     * ad_type of the reports.
     */
    private static final int REPORT_TYPE_REWARD = 1;
    private static final int REPORT_TYPE_INTERSTITIAL = 2;
    private static final int REPORT_TYPE_BANNER = 3;

    /**
     * Given to every AdSdkInitializer this class creates.
     */
    private static final int AD_CORE_INIT_RETRIES = 2;

    /**
     * Static and never reset, so once one init succeeds, every later request of any type skips
     * core init.
     */
    private static boolean adCoreReady;

    @Override
    public void showBanner(final int location, final IBannerListener listener) {
        runAfterSdkInit(new AdRequest(REPORT_TYPE_BANNER) {
            // Keeps the close report and onAdClosed to one call, even when both close routes fire.
            boolean closed;

            @Override
            void load(final Activity activity, Map<String, String> extras) {
                // The banner is anchored at the bottom of the top activity, and the launch reason
                // travels in extras.
                AdCallbackBridge.showBanner(new AnchoredAdParams(requestId, activity, "banner", "banner", AnchoredAdParams.Anchor.BOTTOM, extras), new AbstractAdView.AdViewListener() {
                    @Override
                    public void onShow(String adId) {
                        AdLogger.log("banner load start " + adId);
                    }

                    @Override
                    public void onRenderSuccess(String adId, AdInfo adInfo) {
                        // VBannerAdView reports a loaded banner here.
                        AdReportEvents.reportAdFill(report(null));
                    }

                    @Override
                    public void onError(String adId, int code, String msg) {
                        // A load error fails the request before anything was shown; render
                        // failures go to showFail instead.
                        loadFail(code, msg);
                    }

                    @Override
                    public void onRenderReady(String adId, AbstractAdView adViewController, AdInfo adInfo, boolean firstShow) {
                        // Only the first render counts as the show: later renders of the same
                        // banner report nothing and do not call onAdShow again.
                        if (!firstShow) {
                            return;
                        }
                        AdReportEvents.reportAdShow(report(null));
                        // The request ends at first show, not at close, so the next cached request
                        // can run while the banner stays up.
                        end();
                        BannerAdResult result = new BannerAdResult();
                        // The result's requestId is the ad id the bridge reports, and location is
                        // the one the game asked for.
                        result.requestId = adId;
                        result.location = location;
                        listener.onAdShow(result);
                    }

                    @Override
                    public void onRenderFail(String adId, AdInfo adInfo, int errorCode, String errorMsg) {
                        showFail(errorCode, errorMsg);
                    }

                    @Override
                    public void onDetailDownloadClick(String adId, AdInfo adInfo) {
                        // Download-detail clicks and normal clicks are handled alike: report the
                        // click, open the app or its fallback, then tell the game.
                        click(activity, adInfo);
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdClicked(String adId, AdInfo adInfo) {
                        click(activity, adInfo);
                        listener.onAdClicked();
                    }

                    @Override
                    public void onFiveElementClick(String adId, AdInfo adInfo) {
                        AdLogger.log("banner five element shown " + adId);
                    }

                    @Override
                    public void onAdClose(String adId, AdInfo adInfo) {
                        // The banner's close and its removal with the activity both end here.
                        if (!closed) {
                            closed = true;
                            AdReportEvents.reportAdClose(report(null));
                            listener.onAdClosed();
                        }
                    }
                });
            }

            @Override
            void onFail(int code, String msg) {
                // Every banner failure path ends here: core init exit, no network, no activity,
                // and load or render error.
                listener.onAdShowFail(code, msg);
            }
        });
    }

    @Override
    public void showAd(final int type, final IAdListener listener) {
        // Any other type, negative values included, falls through to the interstitial.
        if (type == TYPE_REWARD_VIDEO) {
            runAfterSdkInit(new RewardRequest(listener));
            return;
        }
        runAfterSdkInit(new AdRequest(REPORT_TYPE_INTERSTITIAL) {
            @Override
            void load(final Activity activity, Map<String, String> extras) {
                AdCallbackBridge.showInterstitial(new FullScreenAdParams(requestId, activity, "interstitial", "interstitial", extras), new AdPresenter.AdCallback() {
                    @Override
                    public void onLoaded(String adId) {
                        AdLogger.log("interstitial load start " + adId);
                    }

                    @Override
                    public void onLoadFailed(String adId, int errorCode, String errorMessage) {
                        loadFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onClosed(String adId, AdInfo adInfo) {
                        // AdPresenter reports a loaded ad here.
                        AdReportEvents.reportAdFill(report(null));
                    }

                    @Override
                    public void onImpression(String adId, AdInfo adInfo) {
                        // Impression is the interstitial's show event; success waits until
                        // dismissal.
                        AdReportEvents.reportAdShow(report(null));
                    }

                    @Override
                    public void onError(String adId, AdInfo adInfo, int errorCode, String errorMessage) {
                        showFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onClicked(String adId, AdInfo adInfo) {
                        click(activity, adInfo);
                    }

                    @Override
                    public void onDismissed(String adId, AdInfo adInfo) {
                        // Dismissal counts as success for an interstitial: the close is reported,
                        // the queue is released, then onSuccess gets the type the game passed.
                        AdReportEvents.reportAdClose(report(null));
                        end();
                        listener.onSuccess(type);
                    }

                    // Ready and reward events change nothing for an interstitial request.
                    @Override
                    public void onReady(String adId, AdInfo adInfo) {
                    }

                    @Override
                    public void onRewarded(String adId, AdInfo adInfo) {
                    }

                    @Override
                    public void onRewardFailed(String adId, AdInfo adInfo, int errorCode, String errorMessage) {
                    }
                });
            }

            @Override
            void onFail(int code, String msg) {
                // Failures reach the game as onError with the original code and message.
                listener.onError(code, msg);
            }
        });
    }

    /**
     * A reward video: closed before its end (onAdCloseError) it offers the next ad or giving up the reward.
     */
    private class RewardRequest extends AdRequest {
        final IAdListener listener;

        RewardRequest(IAdListener listener) {
            super(REPORT_TYPE_REWARD);
            this.listener = listener;
        }

        @Override
        void load(final Activity activity, Map<String, String> extras) {
            AdCallbackBridge.showRewardVideo(new VideoAdParams(requestId, activity, "reward", "reward", extras), new BaseAdPresenter.AdListener() {
                @Override
                public void onLoaded(String adId) {
                    AdLogger.log("reward load start " + adId);
                }

                @Override
                public void onLoadError(String adId, int code, String message) {
                    loadFail(code, message);
                }

                @Override
                public void onAdLoaded(String adId, AdInfo adInfo) {
                    AdReportEvents.reportAdFill(report(null));
                }

                @Override
                public void onAdShow(String adId, AdInfo adInfo) {
                    AdReportEvents.reportAdShow(report(null));
                }

                @Override
                public void onAdShowError(String adId, AdInfo adInfo, int code, String message) {
                    showFail(code, message);
                }

                @Override
                public void onAdClick(String adId, AdInfo adInfo) {
                    click(activity, adInfo);
                }

                @Override
                public void onAdReward(String adId, AdInfo adInfo) {
                    // The reward is reported as verified at this event, separately from the close
                    // that later tells the game.
                    AdReportEvents.reportAdVerify(report(null));
                }

                @Override
                public void onAdComplete(String adId, AdInfo adInfo) {
                    AdLogger.log("reward video complete " + adId);
                }

                @Override
                public void onAdSkip(String adId, AdInfo adInfo) {
                    AdLogger.log("reward video skip " + adId);
                }

                @Override
                public void onAdClose(String adId, AdInfo adInfo) {
                    // The video closes this way only after its reward.
                    AdReportEvents.reportAdClose(report(null));
                    // A successful unlock is recorded before the queue moves on and the game is
                    // told.
                    AdStatEvents.reportRewardUnlock(TYPE_REWARD_VIDEO, true, "success");
                    end();
                    listener.onSuccess(TYPE_REWARD_VIDEO);
                }

                @Override
                public void onAdCloseError(String adId, AdInfo adInfo, int code, String message) {
                    // The early close is reported with its code and message, but end is not
                    // called, so the request stays open while the player decides.
                    AdReportEvents.reportAdClose(report(code + " " + message));
                    offerReplay(code, message);
                }
            });
        }

        void offerReplay(final int code, final String msg) {
            AdReplayTipsFragment.newInstance(new AdReplayTipsFragment.Callback() {
                @Override
                public void onNextAd() {
                    // Next ad reruns onAdCoreReady with the same request id: a fresh launch
                    // reason, network and activity checks, then a new load. Core init and the
                    // AdStatEvents request count are skipped, though AdReportEvents records
                    // another request.
                    onAdCoreReady();
                }

                @Override
                public void onGiveUp() {
                    // Giving up records a failed unlock, then fail ends the request and passes the
                    // close error to onError.
                    AdStatEvents.reportRewardUnlock(TYPE_REWARD_VIDEO, false, "giveup");
                    fail(code, msg);
                }
            }).showFragment();
        }

        @Override
        void onFail(int code, String msg) {
            listener.onError(code, msg);
        }
    }

    /**
     * One ad request, from its start after SDK init to its end (shown to the end, or failed).
     */
    private abstract static class AdRequest implements Runnable {
        final int reportType;
        /**
         * A new UUID for each request object; a replay through offerReplay loads again with the
         * same id.
         */
        final String requestId = UUID.randomUUID().toString();
        /**
         * Set in onAdCoreReady, and every report made after that carries it.
         */
        String reason;
        private boolean ended;

        AdRequest(int reportType) {
            this.reportType = reportType;
        }

        @Override
        public void run() {
            // Counted on every run, so each retry from the init failure page counts as another
            // request.
            AdStatEvents.reportAdRequest(reportType);
            if (adCoreReady) {
                onAdCoreReady();
                return;
            }
            new AdSdkInitializer(AD_CORE_INIT_RETRIES).startInit(GlobalApplicationUtils.getContext(), new AdCoreCallbacks.InitCallback() {
                @Override
                public void onInitResult(final int code, final String msg) {
                    // Code 0 is taken as success; any other code shows the init failure page.
                    if (code == 0) {
                        adCoreReady = true;
                        onAdCoreReady();
                        return;
                    }
                    // Nothing ends the request until the player picks retry or exit on this page.
                    AdInitFailTipsFragment.newInstance(new AdInitFailTipsFragment.Callback() {
                        @Override
                        public void onRetry() {
                            // Retry reruns the whole request: it is counted again and a new
                            // initializer starts.
                            run();
                        }

                        @Override
                        public void onExit() {
                            // Exit fails the request with the init's own code and message.
                            fail(code, msg);
                        }
                    }).showFragment();
                }
            });
        }

        void onAdCoreReady() {
            // The reason is taken fresh on each call, so a replay reflects the current client
            // state.
            reason = launchReason();
            AdReportEvents.reportAdRequest(report(null));
            // With no network, the player sees a toast and the request fails at once, without any
            // load.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
                AdStatEvents.reportNoNetTips(reportType);
                fail(AdErrorCodes.ERROR_REQUEST_NULL_CODE, "no network");
                return;
            }
            // With no top activity there is nowhere to show the ad, so the request fails with the
            // destroyed-activity code.
            Activity activity = ActivityUtils.getTopActivity();
            if (activity == null) {
                fail(AdErrorCodes.ERROR_ACTIVITY_DESTROYED_CODE, AdErrorCodes.ERROR_ACTIVITY_DESTROYED_MSG);
                return;
            }
            Map<String, String> extras = new HashMap<>();
            // The launch reason travels to the bridge in extras under the shared key.
            extras.put(ClientLaunchReason.REASON_KEY, reason);
            // load is the only step left to the subclass; the activity it gets serves both for
            // showing and for click handling.
            load(activity, extras);
        }

        abstract void load(Activity activity, Map<String, String> extras);

        abstract void onFail(int code, String msg);

        Map<String, String> report(String reasonMsg) {
            // reasonMsg carries failure details, e.g. code 40001 with msg timeout gives "40001
            // timeout"; it is null for normal events.
            return AdReportEvents.buildAdParams(reportType, reason, reasonMsg);
        }

        void click(Activity activity, AdInfo adInfo) {
            AdReportEvents.reportAdClick(report(null));
            // Clicks open the promoted app, or its fallback, from the request's own activity.
            IntentUtils.openAppOrFallback(activity, adInfo);
        }

        void loadFail(int code, String msg) {
            AdReportEvents.reportAdLoadFail(report(code + " " + msg));
            fail(code, msg);
        }

        void showFail(int code, String msg) {
            AdReportEvents.reportAdShowFail(report(code + " " + msg));
            fail(code, msg);
        }

        /**
         * All failures pass through here: log, release the queue, then the subclass's onFail tells
         * the game.
         */
        void fail(int code, String msg) {
            AdLogger.log("ad request " + reportType + " fail " + code + " " + msg);
            end();
            // end runs before onFail, so the next cached request is already released when the game
            // hears the error.
            onFail(code, msg);
        }

        /**
         * Lets the next cached request run; once per request.
         */
        void end() {
            if (!ended) {
                ended = true;
                RequestCache.getInstance().postPlayNextRequest();
            }
        }
    }

    /**
     * Why the V client does not show the ad itself; sent as the extra-ad request's reason.
     */
    private static String launchReason() {
        // The checks run in order, so when AdCore.isInVApp is false the reason is
        // NO_CLIENT_INSTALLED even if ads are unsupported too.
        if (!AdCore.isInVApp()) {
            return ClientLaunchReason.NO_CLIENT_INSTALLED;
        }
        if (!AdSupportChecker.isAdSupported()) {
            return ClientLaunchReason.NO_PLUGIN_ENVIRONMENT;
        }
        return ClientLaunchReason.UNABLE_TO_LIFT_CLIENT;
    }

    private static void runAfterSdkInit(AdRequest request) {
        // After init, the request runs immediately on the calling thread.
        if (VGameCore.isSdkInitSuccess()) {
            request.run();
            return;
        }
        // Otherwise the request is logged, counted with its type and handed to RequestCache.
        AdLogger.log("sdk not init, ad request " + request.reportType + " waits");
        AdStatEvents.reportCacheRequestInit(request.reportType, "sdk not init");
        RequestCache.getInstance().addRequest(request);
    }
}

/*
 * Base for presenters that turn one video ad request into listener callbacks delivered on the
 * Android main thread. bind stores the request and listener, queues onLoaded, then calls the
 * subclass's requestAd, which reports later progress through the protected notify methods. Each
 * notify method wraps one listener call in a Runnable posted to a main-looper Handler. That
 * Runnable checks the listener for null when it runs and reads params.adId at that moment, so bind
 * must run before any notify call.
 */
package ad.presenter;

import android.os.Handler;
import android.os.Looper;

import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;
import ad.params.VideoAdParams;

public abstract class BaseAdPresenter {
    /**
     * Bound to the main looper when the presenter is constructed, so posted Runnables run on the
     * main thread whichever thread calls a notify method, in the order one thread posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by bind and read by subclasses in requestAd; its adId tags every callback.
     */
    protected VideoAdParams params;
    private AdListener listener;

    /**
     * Final so subclasses cannot reorder the steps: onLoaded is queued before requestAd runs, so
     * the listener hears onLoaded ahead of anything requestAd posts, even if requestAd reports at
     * once. Calling bind again replaces params and listener, and Runnables still queued then read
     * the new values.
     */
    public final void bind(VideoAdParams params, AdListener listener) {
        this.params = params;
        this.listener = listener;

        notifyLoaded();

        requestAd();
    }

    /**
     * Reports that the request was accepted, before any ad is fetched; it carries only the adId.
     */
    protected void notifyLoaded() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoaded(params.adId);
                }
            }
        });
    }

    /**
     * Single path for every callback; it only enqueues, so a Runnable never runs inside the
     * caller's stack, even when called on the main thread.
     */
    protected void postToMain(Runnable runnable) {
        handler.post(runnable);
    }

    protected void notifyAdLoaded(AdInfo adInfo) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(params.adId, adInfo);
                }
            }
        });
    }

    protected void notifyError(int code, String message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadError(params.adId, code, message);
                }
            }
        });
    }

    protected void notifyShow(final AdInfo adInfo) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(params.adId, adInfo);
                }
            }
        });
    }

    protected void notifyShowError(final AdInfo adInfo, final int code, final String message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShowError(params.adId, adInfo, code, message);
                }
            }
        });
    }

    protected void notifyClose(final AdInfo adInfo) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClose(params.adId, adInfo);
                }
            }
        });
    }

    protected void notifyCloseError(final AdInfo adInfo, final int code, final String message) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdCloseError(params.adId, adInfo, code, message);
                }
            }
        });
    }

    protected void notifyClick(final AdInfo adInfo) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick(params.adId, adInfo);
                }
            }
        });
    }

    protected void notifyReward(final AdInfo adInfo) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdReward(params.adId, adInfo);
                }
            }
        });
    }

    protected void notifyComplete(final AdInfo adInfo) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdComplete(params.adId, adInfo);
                }
            }
        });
    }

    protected void notifySkip(final AdInfo adInfo) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdSkip(params.adId, adInfo);
                }
            }
        });
    }

    /**
     * Starts fetching the ad once bind has set params and listener; RewardAdPresenter reports the
     * outcome through notifyAdLoaded or notifyError.
     */
    protected abstract void requestAd();

    public interface AdLoadListener {
        void onLoaded(String adId);

        void onLoadError(String adId, int code, String message);

        void onAdLoaded(String adId, AdInfo adInfo);
    }

    public interface AdEventListener {
        void onAdShow(String adId, AdInfo adInfo);

        void onAdShowError(String adId, AdInfo adInfo, int code, String message);

        void onAdClose(String adId, AdInfo adInfo);

        void onAdCloseError(String adId, AdInfo adInfo, int code, String message);

        void onAdClick(String adId, AdInfo adInfo);

        void onAdReward(String adId, AdInfo adInfo);

        void onAdComplete(String adId, AdInfo adInfo);

        void onAdSkip(String adId, AdInfo adInfo);
    }

    /**
     * Joins the load and event callbacks into the one listener type that bind accepts.
     */
    public interface AdListener extends AdLoadListener, AdEventListener {
    }
}

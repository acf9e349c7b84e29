/*
 * Base class for full-screen ad presenters. start records the request params and the caller's
 * callback, queues an onLoaded event and then hands control to the subclass through onRequest.
 * Subclasses report progress through the protected notify methods, each of which posts a runnable
 * to a Handler on the main looper, so every callback reaches the listener on the main thread in
 * posting order. The runnables read the listener and request fields when they run, not when they
 * are posted.
 */
package app.ad.interstitial.presenter;

import android.os.Handler;
import android.os.Looper;

import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;
import ad.params.FullScreenAdParams;

public abstract class AdPresenter {
    /**
     * Bound to the main looper at construction, so the presenter can be created on any thread and
     * still deliver on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AdCallback listener;
    protected FullScreenAdParams request;

    public final void start(FullScreenAdParams params, AdCallback adCallback) {
        // params must not be null, because every queued callback reads request.adId; a second
        // start on the same instance overwrites both fields, so runnables still queued at that
        // point deliver to the new listener with the new adId.
        this.request = params;
        this.listener = adCallback;

        // notifyStarted only queues onLoaded, so it is delivered after start returns but ahead of
        // every event that onRequest posts.
        notifyStarted();
        onRequest();
    }

    protected abstract void onRequest();

    protected void notifyStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the main thread at delivery time, so a null callback
                // passed to start silently drops every event.
                if (listener != null) {
                    listener.onLoaded(request.adId);
                }
            }
        });
    }

    protected void notifyError(final int errorCode, final String errorMessage) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadFailed(request.adId, errorCode, errorMessage);
                }
            }
        });
    }

    protected void notifyLoadSuccess(final AdInfo adInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClosed(request.adId, adInfo);
                }
            }
        });
    }

    protected void notifyReady(final AdInfo adInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReady(request.adId, adInfo);
                }
            }
        });
    }

    protected void notifyRewarded(final AdInfo adInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewarded(request.adId, adInfo);
                }
            }
        });
    }

    protected void notifyClicked(final AdInfo adInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClicked(request.adId, adInfo);
                }
            }
        });
    }

    protected void notifyDismissed(final AdInfo adInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDismissed(request.adId, adInfo);
                }
            }
        });
    }

    protected void notifyImpression(final AdInfo adInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onImpression(request.adId, adInfo);
                }
            }
        });
    }

    /**
     * Unlike notifyError, this carries the AdInfo and delivers onError from the event interface
     * instead of onLoadFailed from the load interface.
     */
    protected void notifyErrorWithAd(final AdInfo adInfo, final int errorCode, final String errorMessage) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(request.adId, adInfo, errorCode, errorMessage);
                }
            }
        });
    }

    protected void notifyRewardFailed(final AdInfo adInfo, final int errorCode, final String errorMessage) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardFailed(request.adId, adInfo, errorCode, errorMessage);
                }
            }
        });
    }

    // Callbacks are delivered on the main thread.
    protected void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Load-stage events; onClosed is grouped here, and AdPresenter delivers it from
     * notifyLoadSuccess.
     */
    public interface AdLoadListener {
        void onLoaded(String adId);

        void onLoadFailed(String adId, int errorCode, String errorMessage);

        void onClosed(String adId, AdInfo adInfo);
    }

    public interface AdEventListener {

        void onReady(String adId, AdInfo adInfo);

        void onError(String adId, AdInfo adInfo, int errorCode, String errorMessage);

        void onRewarded(String adId, AdInfo adInfo);

        void onRewardFailed(String adId, AdInfo adInfo, int errorCode, String errorMessage);

        void onClicked(String adId, AdInfo adInfo);

        void onDismissed(String adId, AdInfo adInfo);

        void onImpression(String adId, AdInfo adInfo);
    }

    /**
     * Joins both interfaces so that one object receives load and display events; the subclass
     * passes only the AdEventListener part to the ad activity.
     */
    public interface AdCallback extends AdLoadListener, AdEventListener {
    }
}

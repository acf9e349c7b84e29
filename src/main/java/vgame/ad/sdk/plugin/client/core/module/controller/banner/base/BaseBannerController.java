/*
 * Base for banner loaders. A subclass's load fetches an ad on any thread and calls notifySuccess
 * or notifyFail. Both post to the main looper, so the listener always runs on the main thread. The
 * listener is read when the post runs, not when notify is called, so the listener set at that
 * moment is the one used; a null listener drops the result.
 */
package vgame.ad.sdk.plugin.client.core.module.controller.banner.base;

import android.os.Handler;
import android.os.Looper;

import ad.params.AnchoredAdParams;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

/**
 * Banner 广告请求类抽象; the result reaches the listener on the main thread.
 */
public abstract class BaseBannerController {
    protected final AnchoredAdParams request;
    /**
     * Bound to the main looper, which is what moves the results onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public BaseBannerController(AnchoredAdParams request) {
        this.request = request;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void notifySuccess(final BannerAd bannerAd, final AdInfo adInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(bannerAd, adInfo);
                }
            }
        });
    }

    protected void notifyFail(final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Must end in exactly one of notifySuccess or notifyFail for the listener to hear a result.
     */
    public abstract void load();

    public interface Listener {
        void onSuccess(BannerAd bannerAd, AdInfo adInfo);

        void onFail(int code, String msg);
    }
}

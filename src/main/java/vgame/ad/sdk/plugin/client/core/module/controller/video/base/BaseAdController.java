/*
 * Base for ad loaders that report one outcome to an optional Listener. Subclasses implement load()
 * and call notifySuccess or notifyFail. Unlike AbstractAdView, these notify methods call the
 * listener directly on the calling thread. Subclasses that need the main thread post through
 * runOnMainThread first.
 */
package vgame.ad.sdk.plugin.client.core.module.controller.video.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ad.params.VideoAdParams;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

/**
 * 广告请求类抽象
 */
public abstract class BaseAdController {
    protected final VideoAdParams request;
    private Handler handler;

    public BaseAdController(VideoAdParams request) {
        this.request = request;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public Activity getActivity() {
        return request.activity;
    }

    /**
     * Must be set before a result arrives; with no listener, results are dropped.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 主线程执行
     */
    protected void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    protected void notifySuccess(AdInfo adInfo) {
        if (listener != null) {
            listener.onSuccess(adInfo);
        }
    }

    protected void notifyFail(int code, String message) {
        if (listener != null) {
            listener.onFail(code, message);
        }
    }

    public abstract void load();

    public interface Listener {
        void onSuccess(AdInfo adInfo);

        void onFail(int code, String message);
    }
}

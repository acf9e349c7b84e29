/*
 * Loads an anchored ad, places its view in the host activity and reports each step to one
 * AdViewListener. show() stores the request and listener, then calls the subclass's onShow(),
 * which drives loading and rendering through the protected notify methods. Each notify method
 * posts a Runnable to a main-looper Handler, so listener callbacks arrive on the main thread.
 * notifyRenderReady remembers the ad view, addViewToActivity attaches a view to the content frame,
 * and removeAdView detaches the remembered view and reports a close.
 */
package app.ad.interstitial;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.NotchUtils;
import com.ss.union.game.sdk.common.util.StatusBarUtils;
import com.ss.union.game.sdk.common.util.UIUtils;

import vgame.ad.sdk.plugin.client.core.module.constants.AdErrorCodes;
import ad.params.AnchoredAdParams;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

/**
 * 广告请求成功后显示的view抽象
 */
public abstract class AbstractAdView {
    /**
     * Set by show(). Every notify Runnable reads request.adId when it runs, so show() has to be
     * called before any notify method.
     */
    protected AnchoredAdParams request;
    /**
     * May be null; each notify Runnable checks it at run time and drops the event when it is null.
     */
    private AdViewListener listener;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread built this
     * object.
     */
    private Handler handler;
    /**
     * The view last passed to notifyRenderReady. removeAdView detaches only this view and then
     * clears it.
     */
    private View adView;

    public AbstractAdView() {
        handler = new Handler(Looper.getMainLooper());
    }

    public final void show(AnchoredAdParams request, AdViewListener listener) {
        this.request = request;
        this.listener = listener;

        // notifyShown only posts, so when show() runs on the main thread, onShow() starts before
        // listener.onShow is delivered.
        notifyShown();
        onShow();
    }

    /**
     * Like every notify method here, the Runnable reads listener and request when it runs, not
     * when it is posted. A later show() therefore redirects queued events to the new listener and
     * adId.
     */
    protected void notifyShown() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShow(request.adId);
                }
            }
        });
    }

    protected void notifyDetailDownloadClick(final AdInfo adInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDetailDownloadClick(request.adId, adInfo);
                }
            }
        });
    }

    protected void notifyAdClicked(final AdInfo adInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(request.adId, adInfo);
                }
            }
        });
    }

    protected void notifyAdClose(final AdInfo adInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClose(request.adId, adInfo);
                }
            }
        });
    }

    protected void notifyRenderSuccess(final AdInfo adInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(request.adId, adInfo);
                }
            }
        });
    }

    protected void notifyFiveElementClick(final AdInfo adInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFiveElementClick(request.adId, adInfo);
                }
            }
        });
    }

    /**
     * Carries no AdInfo. VBannerAdView uses it for load failures, which happen before any ad data
     * exists.
     */
    protected void notifyError(final int code, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(request.adId, code, message);
                }
            }
        });
    }

    protected void notifyRenderFail(final AdInfo adInfo, final int errorCode, final String errorMsg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderFail(request.adId, adInfo, errorCode, errorMsg);
                }
            }
        });
    }

    protected void notifyRenderReady(final View adView, final AdInfo adInfo, final boolean firstShow) {
        // Stored synchronously, before the event is posted, so removeAdView can find the view even
        // while the listener call is still queued.
        this.adView = adView;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderReady(request.adId, AbstractAdView.this, adInfo, firstShow);
                }
            }
        });
    }

    /**
     * 主线程执行
     */
    protected void runOnMainThread(Runnable runnable) {
        // Posts even when already on the main thread, so the Runnable runs after the current call
        // returns rather than inline.
        handler.post(runnable);
    }

    /**
     * 将广告添加到activity
     *
     * @param adView 广告view
     * @param width  单位dp
     * @param height 单位dp
     */
    protected void addViewToActivity(final View adView, final AdInfo adInfo, final float width, final float height) {
        // Either failure is reported through notifyRenderFail, and nothing is added to the
        // activity.
        if (request == null) {
            notifyRenderFail(adInfo, AdErrorCodes.ERROR_REQUEST_NULL_CODE, "request is null");
            return;
        }

        Activity activity = request.activity;
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            notifyRenderFail(adInfo, AdErrorCodes.ERROR_ACTIVITY_DESTROYED_CODE, AdErrorCodes.ERROR_ACTIVITY_DESTROYED_MSG);
            return;
        }

        // Removes the view when the host activity is destroyed, then unregisters itself; the
        // identity check ignores other activities of the same application.
        request.activity.getApplication().registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if (request.activity == activity) {
                    removeAdView(adInfo);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });

        View decorView = request.activity.getWindow().getDecorView();
        // android.R.id.content is the frame that holds the activity's own layout, and the ad is
        // added as another child of it.
        ViewGroup activityView = decorView.findViewById(android.R.id.content);
        // Width and height arrive in dp and are converted here, because the layout params take
        // pixels.
        int relWidth = UIUtils.dip2Px(width);
        int relHeight = UIUtils.dip2Px(height);
        FrameLayout.LayoutParams layoutParams = createLayoutParams(request.activity, relWidth, relHeight);
        // Adding the view does not set the adView field; removeAdView acts only on the view stored
        // by notifyRenderReady.
        activityView.addView(adView, layoutParams);
    }

    /**
     * 移除view
     */
    public final void removeAdView(AdInfo adInfo) {
        // For a view that was never attached or was already removed this does nothing, and no
        // close event is sent.
        if (this.adView != null && this.adView.getParent() != null) {
            ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            this.adView = null;
            notifyAdClose(adInfo);
        }
    }

    /**
     * Returns params of the given pixel size, centred horizontally, pinned to the top for
     * Anchor.TOP and to the bottom for any other anchor.
     */
    private FrameLayout.LayoutParams createLayoutParams(Activity activity, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        boolean isBottom = true;
        if (request.anchor == AnchoredAdParams.Anchor.TOP) {
            isBottom = false;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        // Only the top anchor gets a margin; bottom-anchored params keep the default zero margins.
        if (!isBottom) {
            boolean hasNotch = NotchUtils.hasNotchScreen(activity);
            boolean isFullScreen;
            boolean isLandscape;
            // If reading the configuration or window flags throws, both flags become false, which
            // gives a zero top margin.
            try {
                int orientation = activity.getResources().getConfiguration().orientation;
                isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
                isFullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } catch (Throwable ignored) {
                isFullScreen = false;
                isLandscape = false;
            }
            // Example: a portrait, FLAG_FULLSCREEN activity on a notched screen gets topMargin
            // equal to the status bar height. Landscape, non-fullscreen or notch-free cases get 0.
            if (isLandscape) {
                params.topMargin = 0;
            } else if (isFullScreen && hasNotch) {
                params.topMargin = StatusBarUtils.getStatusBarHeight();
            } else {
                params.topMargin = 0;
            }
        }

        return params;
    }

    /**
     * 实际显示逻辑
     */
    protected abstract void onShow();

    /**
     * Receives the events of one shown ad. Each method gets the request's adId and is only ever
     * called through a posted main-thread Runnable.
     */
    public interface AdViewListener {
        /**
         * 广告的view已经展示
         */
        void onShow(String adId);

        /**
         * 显示错误
         */
        void onError(String adId, int code, String msg);

        /**
         * renderSuccess
         */
        void onRenderSuccess(String adId, AdInfo adInfo);

        /**
         * 渲染错误
         */
        void onRenderFail(String adId, AdInfo adInfo, int errorCode, String errorMsg);

        /**
         * view已经准备好渲染，获取到adView表示可以添加到页面进行渲染了
         *
         * @param firstShow 是否是第一次显示
         */
        void onRenderReady(String adId, AbstractAdView adViewController, AdInfo adInfo, boolean firstShow);

        /**
         * ad close
         */
        void onAdClose(String adId, AdInfo adInfo);

        /**
         * ad click
         */
        void onAdClicked(String adId, AdInfo adInfo);

        /**
         * ad detail download click
         */
        void onDetailDownloadClick(String adId, AdInfo adInfo);

        /**
         * show five element
         */
        void onFiveElementClick(String adId, AdInfo adInfo);
    }
}

/*
 * Base class for full-screen ad loaders. A subclass's load() fetches the ad for request and
 * reports through notifyLoadSuccess or notifyLoadError. Both post to a main-looper Handler, so the
 * LoadCallback always runs on the main thread, in the order the results were posted. The callback
 * is read when the posted task runs, so setLoadCallback may come after load().
 */
package ad.loader.base;

import android.os.Handler;
import android.os.Looper;

import ad.params.FullScreenAdParams;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

/**
 * Loads the ad of one full-screen request; the result reaches the callback on the main thread.
 */
public abstract class AdLoader {
    protected final FullScreenAdParams request;
    /**
     * Bound to the main looper, so posted results run on the main thread whichever thread called
     * notify.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoadCallback loadCallback;

    public AdLoader(FullScreenAdParams request) {
        this.request = request;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    protected void notifyLoadSuccess(final AdInfo adInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs: a result that arrives while no callback is set is
                // dropped.
                if (loadCallback != null) {
                    loadCallback.onLoadSuccess(adInfo);
                }
            }
        });
    }

    protected void notifyLoadError(final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadCallback != null) {
                    loadCallback.onLoadError(errorCode, errorMessage);
                }
            }
        });
    }

    public abstract void load();

    public interface LoadCallback {
        void onLoadSuccess(AdInfo adInfo);

        void onLoadError(int errorCode, String errorMessage);
    }
}

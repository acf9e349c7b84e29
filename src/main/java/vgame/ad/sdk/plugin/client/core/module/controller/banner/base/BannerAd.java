/*
 * Builds one banner view for the activity from an AdInfo and reports its life through Listener.
 * Layouts and ids are found by resource name in the activity's package. If inflating or filling
 * fails, it reports onRenderFail. Otherwise it reports onRenderSuccess with the size in dp, then
 * onAdShow. Clicks on the view report onAdClicked. The close control only removes the view from
 * its parent, and the detach listener turns any removal into onAdClose. render uses the listener
 * without a null check, so setListener must come first.
 */
package vgame.ad.sdk.plugin.client.core.module.controller.banner.base;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

/**
 * The banner of one promoted game: its name and intro, a close control. The view is tagged with
 * the request id, which AdCore.closeBanner looks for.
 */
public class BannerAd {
    /**
     * Height in dp passed to onRenderSuccess; the width is the full screen width.
     */
    private static final float HEIGHT_DP = 60;

    private final Activity activity;
    private final AdInfo adInfo;
    private final String requestId;
    private Listener listener;

    public BannerAd(Activity activity, AdInfo adInfo, String requestId) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.requestId = requestId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Builds the view and hands it to the listener to be placed (onRenderSuccess with its size in
     * dp), then reports it shown.
     */
    public void render() {
        final View view;
        try {
            // Inflated with no root, so the listener decides where and how to place it. Any throw
            // here, such as a missing resource or a view of another type, becomes onRenderFail(-1,
            // t.toString()).
            view = LayoutInflater.from(activity).inflate(identifier("v_ad_banner", "layout"), null);
            ((TextView) find(view, "v_ad_banner_name")).setText(adInfo.getName());
            ((TextView) find(view, "v_ad_banner_intro")).setText(adInfo.getIntro());
        } catch (Throwable t) {
            listener.onRenderFail(-1, t.toString());
            return;
        }
        view.setTag(requestId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(view);
            }
        });
        find(view, "v_ad_banner_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view that is already removed is left alone, so a second tap does nothing.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
        // Closed once it leaves the screen: by its close control, by AdCore.closeBanner
        // (BannerAdResult.close) or with its activity.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Fires on each detach, whatever caused the removal.
                listener.onAdClose();
            }
        });
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width in dp is widthPixels / density; for example, 1080 px at density 3.0 gives 360 dp,
        // with a height of 60 dp.
        listener.onRenderSuccess(view, metrics.widthPixels / metrics.density, HEIGHT_DP);
        // Reported right after onRenderSuccess, in the same call.
        listener.onAdShow(view);
    }

    private View find(View view, String name) {
        return view.findViewById(identifier(name, "id"));
    }

    private int identifier(String name, String type) {
        // getIdentifier returns 0 for a name it does not know.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    public interface Listener {
        void onAdShow(View adView);

        void onShowFiveElement(View adView);

        void onAdDetailDownloadClick(View adView);

        void onAdClicked(View adView);

        void onAdClose();

        void onRenderFail(int code, String msg);

        void onRenderSuccess(View adView, float width, float height);
    }
}

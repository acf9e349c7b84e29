/*
 * Adds a TOP or BOTTOM anchor to the common request fields; the constructor takes it between name
 * and extras and passes the rest to the base.
 */
package ad.params;

import android.app.Activity;

import java.util.Map;

public class AnchoredAdParams extends AdRequestParams {
    public final Anchor anchor;

    public AnchoredAdParams(String adId, Activity activity, String adType, String name, Anchor anchor, Map<String, String> extras) {
        super(adId, activity, adType, name, extras);
        this.anchor = anchor;
    }

    public enum Anchor {
        TOP,
        BOTTOM
    }
}

/*
 * Marks a request as full-screen; it adds no fields and passes every argument unchanged to the
 * base constructor.
 */
package ad.params;

import android.app.Activity;

import java.util.Map;

public class FullScreenAdParams extends AdRequestParams {
    public FullScreenAdParams(String adId, Activity activity, String adType, String name, Map<String, String> extras) {
        super(adId, activity, adType, name, extras);
    }
}

/*
 * Holds the inputs of one ad request in public final fields set once by the constructor; the
 * extras map reference is stored as passed, so later changes to that map show through.
 */
package ad.params;

import android.app.Activity;

import java.util.Map;

public class AdRequestParams {
    public final Activity activity;
    public final String adId;
    public final String adType;
    public final String name;
    public final Map<String, String> extras;

    public AdRequestParams(String adId, Activity activity, String adType, String name, Map<String, String> extras) {
        this.adId = adId;
        this.activity = activity;
        this.adType = adType;
        this.name = name;
        this.extras = extras;
    }
}

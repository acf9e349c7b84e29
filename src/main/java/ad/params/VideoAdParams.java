/*
 * Video request type that adds no fields; BaseAdPresenter.bind accepts only this type, so
 * presenters receive it.
 */
package ad.params;

import android.app.Activity;

import java.util.Map;

public class VideoAdParams extends AdRequestParams {
    public VideoAdParams(String adId, Activity activity, String adType, String name, Map<String, String> extras) {
        super(adId, activity, adType, name, extras);
    }
}

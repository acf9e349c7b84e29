// Stand-in for the Umeng analytics SDK (a service that cannot be had here). It records the events
// and page calls it is given and writes them to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    /** Every event sent, as "eventId {params}", oldest first. */
    public static final List<String> events = new ArrayList<String>();
    public static PageMode pageMode = PageMode.AUTO;

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        String line = eventId + " " + params;
        events.add(line);
        Log.i("Umeng", "onEventObject " + line);
    }

    /**
     * onResume and onPause only log in this stub; Umeng's MobclickAgent uses them to time
     * sessions.
     */
    public static void onResume(Context context) {
        Log.i("Umeng", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("Umeng", "onPause " + context.getClass().getName());
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}

/*
 * Tracks the app's live activities in a list that init's lifecycle callbacks keep in the order
 * they were created or resumed. This lets getTopActivity and getBottomActivity answer from
 * anywhere. The list has its own monitor, because callbacks arrive on the main thread while
 * queries may come from other threads. Activities created before init join the list only when next
 * resumed. registerActivityLifecycleCallbacks and its counterpart act on GlobalApplicationUtils's
 * context, not on the tracked application.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Keeps the stack of the app's live activities (oldest first) and lets the SDK listen to their
 * lifecycle.
 */
public class ActivityUtils {
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();
    private static Application trackedApplication;

    public static synchronized void init(Context context) {
        // A repeat init with the same application does nothing, so its callbacks are registered
        // only once.
        if (context == null || context.getApplicationContext() == trackedApplication) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        synchronized (ACTIVITIES) {
            // A different application starts from an empty list before its callbacks begin filling
            // it.
            ACTIVITIES.clear();
        }
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ACTIVITIES) {
                    // Removing first keeps each activity in the list once, at the end, even when
                    // the same object is reported again.
                    ACTIVITIES.remove(activity);
                    ACTIVITIES.addLast(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed activity is the top one.
                synchronized (ACTIVITIES) {
                    ACTIVITIES.remove(activity);
                    ACTIVITIES.addLast(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ACTIVITIES) {
                    // Once destroyed, an activity is never returned.
                    ACTIVITIES.remove(activity);
                }
            }
        });
        trackedApplication = application;
    }

    /**
     * The most recently created or resumed activity that is still alive, or null.
     */
    public static Activity getTopActivity() {
        synchronized (ACTIVITIES) {
            // Finishing activities are skipped: with [A, B] and B finishing, A is returned; an
            // empty list, or one where all are finishing, gives null.
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity activity = ACTIVITIES.get(i);
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
            return null;
        }
    }

    /**
     * The oldest activity that is still alive, or null.
     */
    public static Activity getBottomActivity() {
        synchronized (ACTIVITIES) {
            for (Activity activity : ACTIVITIES) {
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
            return null;
        }
    }

    public static void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        Context context = GlobalApplicationUtils.getContext();
        // Does nothing when there is no context or no callbacks.
        if (context != null && callbacks != null) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        Context context = GlobalApplicationUtils.getContext();
        if (context != null && callbacks != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Lifecycle callbacks with empty defaults, so a listener overrides only what it needs.
     */
    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

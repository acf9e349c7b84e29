/*
 * Runs the SDK's environment-check tool once config enables it. The tool waits for a usable bottom
 * activity, shows a floating check view on it and on each non-excluded activity created
 * afterwards, and reports that the window appeared. start is the entry point and starts the tool
 * at most once per process, and the exclusion list keeps splash-effect screens out both when the
 * first activity is picked and for later ones.
 */
package app.debug.behaviour;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.BehaviourCheckFloatView;

import app.debug.behaviour.logger.DetectionLoggerProvider;
import app.debug.behaviour.logger.core.DetectionLogger;
import app.debug.behaviour.setup.BehaviourCheckSetup;
import app.debug.detection.DetectionReporter;
import app.settings.SdkConfigLoader;

import java.util.ArrayList;
import java.util.List;

public class BehaviourCheck {

    public static final String TAG = "LGBehaviourCheck";

    /**
     * The flag is set inside the synchronized start, so a second call returns before setup can run
     * again.
     */
    private static volatile boolean sInitialized;

    private interface ActivityCheckCallback{

        void onBottomActivity(Activity activity);
    }

    private static void registerSplashCheck(){
        // The exclusion must be added before checkBottomActivity runs, or a splash screen at the
        // bottom of the stack could get the float view.
        addExcludedActivity("com.ss.union.game.sdk.core.splashEffect");
        checkBottomActivity(new ActivityCheckCallback() {
            @Override
            public void onBottomActivity(Activity activity) {
                FloatViewManager.getInstance().create(createFloatIntent(activity, 0, 0));
                // Attach the float view to every activity created later, except excluded ones
                ActivityUtils.registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks(){

                    @Override
                    public void onActivityCreated(Activity act, Bundle savedInstanceState) {
                        super.onActivityCreated(act, savedInstanceState);
                        String actClsName = act.getComponentName().getClassName();
                        if (isExcludedActivity(actClsName)){
                            return;
                        }
                        FloatViewManager.getInstance().create(createFloatIntent(act, 0, 0));
                    }
                });

                // The shown event is reported once, after the first view is created, not again for
                // later activities.
                DetectionReporter.reportWindowShown();
            }
        });
    }

    /**
     * Holds class-name fragments; it is read and written only from code posted to the main thread
     * and from lifecycle callbacks.
     */
    private static List<String> sExcludedActivities = new ArrayList<>();

    private static void addExcludedActivity(String cls) {
        if (!sExcludedActivities.contains(cls)) {
            sExcludedActivities.add(cls);
        }
    }

    private static boolean isExcludedActivity(String cls) {
        for (int i = 0; i < sExcludedActivities.size(); i++) {
            // Matching is by substring, so a package name excludes every class under it:
            // "com.ss.union.game.sdk.core.splashEffect.X" contains the entry added above.
            if (cls.contains(sExcludedActivities.get(i))) {
                return true;
            }
        }
        return false;
    }

    private static FloatIntent createFloatIntent(Activity context, int x, int y) {
        return new FloatIntent(context, BehaviourCheckFloatView.class)
                .setX(x)
                .setY(y);
    }

    // Retries every second until a non-excluded bottom activity is available
    private static void checkBottomActivity(final ActivityCheckCallback callback){
        Activity bottomAct = ActivityUtils.getBottomActivity();
        if (null != bottomAct && !isExcludedActivity(bottomAct.getComponentName().getClassName())) {
            callback.onBottomActivity(bottomAct);
            return;
        }
        // Polls once a second with no retry limit until a bottom activity qualifies.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                        // An exception here is swallowed and schedules no further retry, which
                        // ends the wait.
                        checkBottomActivity(callback);
                } catch(Exception ignored) {
                }
            }
        }, 1000);
    }

    public static synchronized void start() {
        // The config flag is checked before sInitialized, so a call made while the flag is off
        // leaves later calls free to start the tool.
        if (!SdkConfigLoader.AppInfoConfig.isEnvCheckEnabled()) return;
        if (sInitialized) return;
        sInitialized = true;
        BehaviourCheckSetup.init();
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                registerSplashCheck();
            }
        });
    }

    public static DetectionLogger getDetectionLogger() {
        return DetectionLoggerProvider.get();
    }

}

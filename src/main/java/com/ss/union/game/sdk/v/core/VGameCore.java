/*
 * Runs the SDK start-up once per process. init checks its arguments and the state under the
 * VGameCore.class lock, moves IDLE to RUNNING, then runs an ordered list of flow steps on the main
 * thread. When the flow finishes, onFlowSuccess sets SUCCESS and gives the AppLog ids to the
 * caller, then to every callback queued by addSdkInitCallback. Any error or throw goes to
 * onFlowError, which resets to IDLE so init can be tried again and tells only the caller. The
 * state and the queue are shared across threads and touched only under that lock, while callbacks
 * are always called outside it.
 */
package com.ss.union.game.sdk.v.core;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.flow.Flow;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import java.util.ArrayList;
import java.util.List;

import sdk.init.error.InitErrorCodes;
import sdk.init.flow.AccountInitItem;
import sdk.init.flow.AntiAddictionInitItem;
import sdk.init.flow.ApmInitItem;
import sdk.init.flow.AppConfigInitItem;
import sdk.init.flow.AppIdInitItem;
import sdk.init.flow.AppLogInitItem;
import sdk.init.flow.AppUpgradeInitItem;
import sdk.init.flow.AutoCrashInitItem;
import sdk.init.flow.AutomaticDetectionInitItem;
import sdk.init.flow.BuyoutInitItem;
import sdk.init.flow.CoreBaseAfterPermissionInitItem;
import sdk.init.flow.CoreBaseInitItem;
import sdk.init.flow.EnvTipInitItem;
import sdk.init.flow.PayInitItem;
import sdk.init.flow.PermissionInitItem;
import sdk.init.flow.PrivacyPolicyInitStep;
import sdk.init.flow.UidInitStep;
import sdk.init.flow.VadInitStep;

/**
 * SDK 初始化入口：runs the init flow (sdk.init.flow) once, then tells the caller and every callback
 * added through addSdkInitCallback. Errors go to the caller only, with InitErrorCodes.
 */
public class VGameCore {
    /**
     * IDLE means init may start, and RUNNING means a flow is in progress and further init calls
     * are refused. SUCCESS is final, since no shown code moves the state back from it.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_SUCCESS = 2;

    private static int state = STATE_IDLE;
    /**
     * Callbacks waiting for success. onFlowSuccess takes a copy and clears the list in one locked
     * step. A failed flow leaves them queued for the next attempt.
     */
    private static final List<LGSdkInitCallback> initCallbacks = new ArrayList<>();

    public static void init(Context context, final LGSdkInitCallback callback) {
        // A null callback only logs and returns, since nobody can be told. A null context with a
        // callback gets INVALID_PARAMS.
        if (context == null || callback == null) {
            LogUtils.log("VGameCore init: context or callback is null");
            if (callback != null) {
                callback.onInitFailed(InitErrorCodes.ERROR_CODE_INVALID_PARAMS, InitErrorCodes.ERROR_MESSAGE_INVALID_PARAMS);
            }
            return;
        }
        // The application context is used when there is one, so what the flow keeps is not tied to
        // the Activity that called init. Otherwise the given context is used as is.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The checks and the move to RUNNING form one locked step, so two concurrent init calls
        // cannot both start a flow. The second one sees RUNNING and gets INITIALIZING.
        synchronized (VGameCore.class) {
            if (state == STATE_SUCCESS) {
                callback.onInitFailed(InitErrorCodes.ERROR_CODE_ALREADY_INITIALIZED, InitErrorCodes.ERROR_MESSAGE_ALREADY_INITIALIZED);
                return;
            }
            if (state == STATE_RUNNING) {
                callback.onInitFailed(InitErrorCodes.ERROR_CODE_INITIALIZING, InitErrorCodes.ERROR_MESSAGE_INITIALIZING);
                return;
            }
            // Runs on every attempt that passes the state checks, even one then refused for no
            // network. The state stays IDLE in that case, so the caller may retry.
            GlobalApplicationUtils.init(appContext);
            if (!NetworkUtils.isNetworkAvailable()) {
                callback.onInitFailed(InitErrorCodes.ERROR_CODE_NO_NETWORK, InitErrorCodes.ERROR_MESSAGE_NO_NETWORK);
                return;
            }
            state = STATE_RUNNING;
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                try {
                    // Flow runs the items in buildFlow order and routes its finish and error to
                    // the shared handlers. The catch covers a throw while building the items or
                    // starting the flow, so the state never stays RUNNING after such a failure.
                    new Flow(buildFlow(appContext), new Flow.Listener() {
                        @Override
                        public void onFinish() {
                            onFlowSuccess(callback);
                        }

                        @Override
                        public void onError(FlowItem item, Throwable throwable) {
                            onFlowError(callback, throwable);
                        }
                    }).start();
                } catch (Throwable throwable) {
                    onFlowError(callback, throwable);
                }
            }
        };
        // The flow's steps show pages and talk to the network callbacks on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the flow starts inside this call. From any other thread it is
            // posted, and init returns before any step runs.
            start.run();
        } else {
            MainThreadExecutor.post(start);
        }
    }

    /**
     * In an order where each step finds what the steps before it set up: core init before
     * anything, the privacy consent and the permissions before the network set-up, the app id
     * before AppLog, the AppLog ids before the app config and the uid, the app config (options
     * store) before the crash tip and the upgrade tip.
     */
    private static List<FlowItem> buildFlow(Context context) {
        List<FlowItem> items = new ArrayList<>();
        // CoreBaseInitItem is the only step given the context; the steps after it take none.
        items.add(new CoreBaseInitItem(context));
        items.add(new PrivacyPolicyInitStep());
        items.add(new PermissionInitItem());
        items.add(new CoreBaseAfterPermissionInitItem());
        items.add(new AppIdInitItem());
        items.add(new AppLogInitItem());
        items.add(new AppConfigInitItem());
        items.add(new ApmInitItem());
        items.add(new AccountInitItem());
        items.add(new AntiAddictionInitItem());
        items.add(new PayInitItem());
        items.add(new BuyoutInitItem());
        items.add(new UidInitStep());
        items.add(new VadInitStep());
        items.add(new EnvTipInitItem());
        items.add(new AutoCrashInitItem());
        items.add(new AutomaticDetectionInitItem());
        items.add(new AppUpgradeInitItem());
        return items;
    }

    private static void onFlowSuccess(LGSdkInitCallback callback) {
        List<LGSdkInitCallback> added;
        // SUCCESS is set and the queue copied under one lock. A callback added at the same moment
        // either lands in the copy or sees SUCCESS and is called by addSdkInitCallback, so it is
        // neither lost nor called twice.
        synchronized (VGameCore.class) {
            state = STATE_SUCCESS;
            added = new ArrayList<>(initCallbacks);
            initCallbacks.clear();
        }
        // The ids are read after the lock is released. The caller hears onInitSuccess first, then
        // the queued callbacks in the order they were added.
        String did = AppLogManager.getInstance().getDid();
        String iid = AppLogManager.getInstance().getIid();
        String ssid = AppLogManager.getInstance().getSsid();
        String uuid = DeviceUtils.getImei();
        LogUtils.log("VGameCore init success did = " + did + " iid = " + iid);
        callback.onInitSuccess(did, iid, ssid, uuid);
        for (LGSdkInitCallback initCallback : added) {
            initCallback.onInitSuccess(did, iid, ssid, uuid);
        }
    }

    private static void onFlowError(LGSdkInitCallback callback, Throwable throwable) {
        synchronized (VGameCore.class) {
            // Back to IDLE, so a later init reruns the whole flow from its first step.
            state = STATE_IDLE;
        }
        LogUtils.log("VGameCore init exception " + Log.getStackTraceString(throwable));
        // The message is the fixed text, ": " and throwable.toString(), for example the fixed text
        // followed by ": java.lang.IllegalStateException: x".
        callback.onInitFailed(InitErrorCodes.ERROR_CODE_INIT_EXCEPTION,
                InitErrorCodes.ERROR_MESSAGE_INIT_EXCEPTION + ": " + throwable);
    }

    /**
     * The callback hears onInitSuccess when init succeeds, or at once when it already has.
     */
    public static void addSdkInitCallback(LGSdkInitCallback callback) {
        // A null callback is ignored.
        if (callback == null) {
            return;
        }
        boolean done;
        synchronized (VGameCore.class) {
            // The check and the add form one locked step, matching the snapshot in onFlowSuccess.
            done = state == STATE_SUCCESS;
            if (!done) {
                initCallbacks.add(callback);
            }
        }
        if (done) {
            // Called outside the lock with ids read now, the same values onFlowSuccess hands out.
            callback.onInitSuccess(AppLogManager.getInstance().getDid(), AppLogManager.getInstance().getIid(),
                    AppLogManager.getInstance().getSsid(), DeviceUtils.getImei());
        }
    }

    /**
     * Static synchronized takes the same class lock, so it sees the latest state written by the
     * other methods.
     */
    public static synchronized boolean isSdkInitSuccess() {
        return state == STATE_SUCCESS;
    }
}

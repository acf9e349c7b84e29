/*
 * Dialog that walks the user through runtime permission requests. show works out which of the
 * given permissions are still refused and skips the dialog when none are. Otherwise the first step
 * names them, and Allow opens the system prompt. The fragment does not read the permission result
 * itself: waitForReturn watches activity lifecycle events to learn when the prompt or the settings
 * page is gone, and onReturned checks the permissions again. With force, refusals lead to a second
 * settings step. Every path ends in finishWithResult, and tracking events are logged along the
 * way.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.PermissionUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.EventLogger;
import sdk.init.consent.AuthorityKeys;

/**
 * 权限申请弹窗：说明要申请的权限，点“允许”后通过当前 Activity 向系统申请。
 * force 为 true 时，仍被拒绝的权限会再提示一次“前往设置”。无论结果如何都会回调已授予和被拒绝的列表。
 */
public class PermissionFragment extends BaseFragment<LGRequestPermissionCallback, BasePresenter> {
    private static final int REQUEST_CODE = 0x4C47;
    /**
     * The system prompt (or the settings page) covers the activity within this time; when the
     * activity was not left by then, the answer came at once and is read right away.
     */
    private static final long LEAVE_WAIT_MS = 1000;

    /**
     * These groups are used only for event states and for naming refused permissions; a group
     * counts only the members that were actually asked for.
     */
    private static final String[] DEVICE_GROUP = {Manifest.permission.READ_PHONE_STATE};
    private static final String[] FILE_GROUP = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] LOCATION_GROUP = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Set by show before the dialog opens. When false, a refusal at the first step ends the
     * dialog.
     */
    private boolean force;
    /**
     * Never null after show. An empty array means nothing is refused, so the callback fires at
     * once with two empty lists.
     */
    private String[] permissions;
    private TextView messageView;
    private TextView allowView;
    private TextView forbidView;
    /**
     * True once the second (go to settings) step is shown.
     */
    private boolean settingStep;
    /**
     * Non-null only while a wait is pending. onReturned clears it first, so the lifecycle path and
     * the delayed check cannot both act on one wait.
     */
    private ActivityUtils.LifecycleCallbacks returnWatcher;
    /**
     * Set when the host activity pauses during a wait; both the resume callback and the delayed
     * check read it.
     */
    private boolean activityLeft;

    /**
     * The refused check runs before anything is shown. For example, asking for two storage
     * permissions that are both already granted calls the callback with both in the granted list
     * and none refused, and no dialog appears.
     */
    public static void show(boolean force, String[] permissions, LGRequestPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.force = force;
        fragment.permissions = permissions == null ? new String[0] : permissions;
        fragment.setCallback(callback);
        if (fragment.getRefusedList().isEmpty()) {
            fragment.finishWithResult();
        } else {
            fragment.showFragment();
        }
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_permission";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initView() {
        messageView = findViewById("lg_permission_message");
        allowView = findViewById("lg_permission_allow");
        forbidView = findViewById("lg_permission_forbid");
    }

    @Override
    protected void initListener() {
        allowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons serve both steps; settingStep picks the action and the event name.
                if (settingStep) {
                    report(AuthorityKeys.CLICK_TO_SETUP, null);
                    openSettings();
                } else {
                    report(AuthorityKeys.CLICK_ALLOW, null);
                    requestSystemPermissions();
                }
            }
        });
        forbidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingStep) {
                    report(AuthorityKeys.CLICK_FORBID_TWO, null);
                    finishWithResult();
                } else {
                    // Without force the dialog does not come back after this refusal.
                    report(AuthorityKeys.CLICK_FORBID_ONE, params(AuthorityKeys.FORBID_NEVER_SHOW,
                            force ? "0" : "1"));
                    if (force) {
                        showSettingStep();
                    } else {
                        finishWithResult();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The message names only the permissions still refused when the dialog opens.
        messageView.setText(String.format(ResourceUtils.getString("lg_permission_message"), describeRefused()));
        // Logs the group states before any request; onReturned logs them again as SYSTEM_AUTHORITY
        // after the prompt.
        report(AuthorityKeys.DEVICE_AUTHORITY, getGroupStates());
    }

    private void requestSystemPermissions() {
        Activity activity = getActivity();
        // Without an activity no prompt can be shown, so the dialog ends with the current state.
        if (activity == null) {
            finishWithResult();
            return;
        }
        // Only permissions still refused are requested, so granted ones do not reappear in the
        // system prompt.
        List<String> refused = getRefusedList();
        LogUtils.log("request permissions: " + refused);
        // The watcher is registered before the request, so the pause caused by the prompt is not
        // missed.
        waitForReturn(activity);
        ActivityCompat.requestPermissions(activity, refused.toArray(new String[0]), REQUEST_CODE);
    }

    private void openSettings() {
        Activity activity = getActivity();
        if (activity == null) {
            finishWithResult();
            return;
        }
        waitForReturn(activity);
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // If settings cannot be started, the error is only logged. The host activity then
            // never pauses, so the delayed check calls onReturned, and because settingStep is set,
            // the dialog finishes.
            activity.startActivity(intent);
        } catch (Throwable e) {
            LogUtils.log(e, "open settings fail");
        }
    }

    /**
     * Calls onReturned once the user is back from the system prompt or settings: on the first
     * resume after the activity was left, or after LEAVE_WAIT_MS when it was never left.
     */
    private void waitForReturn(final Activity activity) {
        // Reset for each wait, so a pause from an earlier step does not count.
        activityLeft = false;
        returnWatcher = new ActivityUtils.LifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity paused) {
                super.onActivityPaused(paused);
                // Only the host activity's pause counts; another activity pausing does not mark it
                // as left.
                if (paused == activity) {
                    activityLeft = true;
                }
            }

            @Override
            public void onActivityResumed(Activity resumed) {
                super.onActivityResumed(resumed);
                // Once the host was left, the next resume of any activity counts as the return.
                if (activityLeft) {
                    onReturned();
                }
            }
        };
        ActivityUtils.registerActivityLifecycleCallbacks(returnWatcher);
        // Fallback for when the host did not pause within LEAVE_WAIT_MS, e.g. when the system
        // answers without showing a prompt. If the host was left, only the resume path can end the
        // wait.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activityLeft) {
                    onReturned();
                }
            }
        }, LEAVE_WAIT_MS);
    }

    private void onReturned() {
        // A second call for the same wait, from the other path, stops here.
        if (returnWatcher == null) {
            return;
        }
        ActivityUtils.unregisterActivityLifecycleCallbacks(returnWatcher);
        returnWatcher = null;
        // Nothing more is asked after the settings page; the dialog finishes with whatever state
        // the user left there.
        if (settingStep) {
            finishWithResult();
            return;
        }
        report(AuthorityKeys.SYSTEM_AUTHORITY, getGroupStates());
        // The second step appears only with force and something still refused. For example, with
        // force, location and storage asked, storage granted and location refused, the settings
        // step names location.
        if (force && !getRefusedList().isEmpty()) {
            showSettingStep();
        } else {
            finishWithResult();
        }
    }

    private void showSettingStep() {
        // From here on, both buttons act as settings-step buttons.
        settingStep = true;
        messageView.setText(String.format(ResourceUtils.getString("lg_permission_setting_message"), describeRefused()));
        allowView.setText(ResourceUtils.getString("lg_permission_to_setting"));
        forbidView.setText(ResourceUtils.getString("lg_permission_forbid"));
        report(AuthorityKeys.FORBID_SHOW, null);
    }

    private void finishWithResult() {
        // Closes the dialog first, then works out the lists from the live permission state, so
        // they reflect any change made in the prompt or in settings.
        back();
        List<String> granted = new ArrayList<>(Arrays.asList(permissions));
        List<String> refused = getRefusedList();
        // granted is the asked list minus refused, and removeAll drops every copy. For example,
        // asked [A, B, B] with B refused leaves [A].
        granted.removeAll(refused);
        LogUtils.log("permissions granted " + granted + " refused " + refused);
        // A null callback is allowed; the lists are then only logged.
        if (getCallback() != null) {
            getCallback().onRequestPermissionResult(granted, refused);
        }
    }

    /**
     * Checks the live state on every call, so no answer is cached. The order follows permissions,
     * duplicates included.
     */
    private List<String> getRefusedList() {
        List<String> refused = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.checkPermission(GlobalApplicationUtils.getContext(), permission)) {
                refused.add(permission);
            }
        }
        return refused;
    }

    /**
     * Each group's state: "1" all its asked permissions granted, "2" one refused, "3" not asked.
     */
    private Map<String, String> getGroupStates() {
        Map<String, String> states = new HashMap<>();
        states.put(AuthorityKeys.DEVICE_AUTHORIZE, getGroupState(DEVICE_GROUP));
        states.put(AuthorityKeys.FILE_AUTHORIZE, getGroupState(FILE_GROUP));
        states.put(AuthorityKeys.LOCATION_AUTHORIZE, getGroupState(LOCATION_GROUP));
        return states;
    }

    /**
     * The first refused member makes the group refused. Otherwise one asked member is enough for
     * granted: for FILE_GROUP with only READ_EXTERNAL_STORAGE asked and granted, the group is
     * granted. refused holds only asked permissions, so an unasked member never makes a group
     * refused.
     */
    private String getGroupState(String[] group) {
        List<String> asked = Arrays.asList(permissions);
        List<String> refused = getRefusedList();
        String state = AuthorityKeys.STATE_NOT_ASKED;
        for (String permission : group) {
            if (refused.contains(permission)) {
                return AuthorityKeys.STATE_REFUSED;
            }
            if (asked.contains(permission)) {
                state = AuthorityKeys.STATE_GRANTED;
            }
        }
        return state;
    }

    /**
     * The refused permissions by group name ("设备信息、存储"), or by permission name when they
     * belong to no group.
     */
    private String describeRefused() {
        Map<String, String> states = getGroupStates();
        List<String> names = new ArrayList<>();
        if (AuthorityKeys.STATE_REFUSED.equals(states.get(AuthorityKeys.DEVICE_AUTHORIZE))) {
            names.add(ResourceUtils.getString("lg_permission_device"));
        }
        if (AuthorityKeys.STATE_REFUSED.equals(states.get(AuthorityKeys.FILE_AUTHORIZE))) {
            names.add(ResourceUtils.getString("lg_permission_file"));
        }
        if (AuthorityKeys.STATE_REFUSED.equals(states.get(AuthorityKeys.LOCATION_AUTHORIZE))) {
            names.add(ResourceUtils.getString("lg_permission_location"));
        }
        // When no group is refused, e.g. only a permission outside the three groups was refused,
        // the raw permission names are joined instead, using the enumeration comma.
        return TextUtils.join("、", names.isEmpty() ? getRefusedList() : names);
    }

    private static Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    private static void report(String event, Map<String, String> params) {
        // A null params map is replaced by an empty one, so EventLogger always receives a map.
        EventLogger.logEvent(event, params != null ? params : new HashMap<String, String>());
    }
}

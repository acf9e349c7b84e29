/*
 * Runs the launch screen, which asks for five runtime permissions before handing over to the game
 * activity. onCreate drops a duplicate launcher instance, shows the layout, deletes the app's
 * external downloads directory if it exists and makes the first permission request. scheduleLaunch
 * starts AppActivity 2000 ms later and closes this screen. That happens once all permissions are
 * granted, or on the second permission result no matter what it says. After a first refusal, a
 * dialog either asks again or sends the user to the app settings page, and onResume asks again on
 * return. The static handler and tick counter are separate from this flow.
 */
package com.zenbevio.ads;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.smg.gwc.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.evtevel.demo.AppActivity;

public class LaunchActivity  extends Activity {

    public static final int REQUEST_CODE = 100; // 请求码

    public static Handler mainHandler = new Handler();
    /**
     * Each startTask posts this once and it does not repost itself, so one startTask raises
     * taskCount by at most 1, after 2000 ms.
     */
    public static Runnable taskTick = new Runnable() {
        @Override
        public void run() {
            taskCount += 1;
        }
    };
    public static int taskCount = 0;


    /**
     * Drops any pending tick before zeroing the counter, so a queued tick cannot raise it again.
     */
    static public void cancelTask() {
        mainHandler.removeCallbacks(taskTick);
        taskCount = 0;

        AdUtils.logInfo("停止任务");
    }

    static public void startTask() {
        mainHandler.postDelayed(taskTick, 2000);
        AdUtils.logInfo("开始任务");
    }

    /**
     * Finishing here keeps Back in the game from returning to the launch screen.
     */
    private void startAppActivity() {
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * launchScheduled is set before posting so later permission results cannot schedule a second
     * start. AppActivity starts 2000 ms later and this screen finishes, unless it is destroyed first.
     */
    private void scheduleLaunch() {
        launchScheduled = true;
        launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAppActivity();
            }
        }, 2000);
    }

    /**
     * Bound to the main looper; onDestroy clears it, which cancels a pending launch if this screen
     * dies within the 2000 ms.
     */
    private final Handler launchHandler = new Handler(Looper.getMainLooper());

    public boolean launchScheduled;
    public boolean permissionDialogShown = false;
    public int[] permissionResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher intent reaching an activity that is not the task root means the app is
        // already running, so this extra instance closes instead of starting a second launch flow.
        if (!this.isTaskRoot() && getIntent() != null) {
            String action = getIntent().getAction();
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                this.finish();
                return;
            }
        }

        setContentView(R.layout.activity_launch_health);
        launchScheduled = false;

        // Indexed like the static permissions array, so entry j always holds the latest result for
        // permissions[j].
        permissionResults = new int[permissions.length];
        permissionRequestCount = 0;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            // If the lookup fails, appVersion keeps its "1.0.0" default.
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        permissionDialogShown = false;
        returnedFromSettings = false;

        // File.delete removes only an empty directory, so a downloads directory that still holds
        // files is left in place.
        File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (null != downloadDir && downloadDir.exists()) {
            downloadDir.delete();
        }

        requestPermissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        launchHandler.removeCallbacksAndMessages(null);
    }

    public boolean returnedFromSettings;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Back from the app's settings page: ask again, and the answer launches the game.
        if (returnedFromSettings) {
            returnedFromSettings = false;
            requestPermissions();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private void requestPermissions() {
        // If even one permission is missing, the whole array is requested again; only when nothing
        // is missing does the launch get scheduled.
        if (hasMissingPermission()) {
            AdUtils.logInfo("获取权限");
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        } else {
            AdUtils.logInfo("已经拥有权限");
            scheduleLaunch();
        }
    }

    private void execMainClass() {
        AdUtils.logInfo("showSplash LaunchActivity.this");
    }

    public static final String[] permissions = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Always returns an empty string. Its only effect is a request for READ_PHONE_STATE when that
     * permission is not granted and showDialog is true.
     */
    public String requestPhonePermission(Context context, boolean showDialog){
        try {
            if (AdUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            if (showDialog) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public int permissionRequestCount=0;

    /**
     * Stops at the first permission that is not granted.
     */
    public boolean hasMissingPermission() {
        for (String permission : permissions) {
            if (AdUtils.checkPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {

            // An empty grantResults array, as on an interrupted request, leaves allGrant false and
            // the stored results unchanged.
            boolean allGrant = false;
            boolean hasRetryable = false;

            if (grantResults.length > 0) {
                // Matches results by name rather than position, so each result lands at its index
                // in the static array.
                for (int i = 0; i < permissions.length; ++i) {
                    for (int j = 0; j < LaunchActivity.permissions.length; ++j) {
                        if (TextUtils.equals(permissions[i], LaunchActivity.permissions[j])) {
                            permissionResults[j] = grantResults[i];
                        }
                    }
                }

                allGrant = true;
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // 用户选择了不再询问
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, LaunchActivity.permissions[i])) {
                            // -2 marks a refusal with no rationale left to show. It differs from
                            // PERMISSION_DENIED (-1), so the retry scan below does not count it as
                            // retryable.
                            permissionResults[i] = -2;
                        }
                        allGrant = false;
                    }
                }
            }

            // After a launch is scheduled, later results change nothing and are not counted.
            if (!launchScheduled) {
                if (allGrant) {
                    scheduleLaunch();
                } else {
                    // Only the first refusal gets a dialog. Example: the user denies, confirms the
                    // dialog and denies again; now permissionRequestCount is 1 and the game
                    // launches anyway.
                    if (permissionRequestCount > 0) {
                        scheduleLaunch();
                    } else {
                        // 是否还有可以再次申请的权限
                        for (int i = 0; i < permissionResults.length; ++i) {
                            if (permissionResults[i] == PackageManager.PERMISSION_DENIED) {
                                hasRetryable = true;
                                break;
                            }
                        }

                        // With a plain denial still pending, confirming asks again in place;
                        // otherwise the second dialog sends the user to the settings page.
                        if (hasRetryable) {
                            final MessageDialog dialog = new MessageDialog(this);
                            dialog.setMessage("需要您提供以下权限：设备信息、存储信息、位置信息。").setIconRes(R.drawable.img_shouquanshezhi)
                                    .setTitleText("授权设置")
                                    .setHideButtons(true)
                                    .setListener(new MessageDialog.ButtonListener() {
                                        @Override
                                        public void onConfirm() {
                                            dialog.dismiss();
                                            requestPermissions();
                                        }

                                        @Override
                                        public void onCancel() {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            final MessageDialog dialog = new MessageDialog(this);
                            dialog.setMessage("需要您提供以下权限：设备信息、存储信息、位置信息。").setIconRes(R.drawable.img_shouquanshezhi)
                                    .setTitleText("授权设置")
                                    .setHideButtons(true)
                                    .setListener(new MessageDialog.ButtonListener() {
                                        @Override
                                        public void onConfirm() {
                                            dialog.dismiss();

                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);

                                            // Set after leaving for the settings page so that
                                            // onResume repeats the request on return, and its
                                            // result then launches the game.
                                            returnedFromSettings = true;
                                        }

                                        @Override
                                        public void onCancel() {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }

                // Counts results received while no launch was scheduled; the first increment turns
                // any later refusal into a launch.
                permissionRequestCount += 1;
            }
        }
    }

    private void initUnused()
    {
    }


    /**
     * Accepts messages but ignores them all.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

        }
    };

    public String appVersion = "1.0.0";
    public String statusText;
}

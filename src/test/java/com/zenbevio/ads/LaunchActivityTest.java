/*
 * Checks the launch screen's permission handling. With everything granted, it starts AppActivity
 * about two seconds later. With the first permission refused, it shows a settings dialog whose
 * only button either asks again, when rationale is allowed, or opens the app's settings page when
 * the refusal is final; the game starts in both cases. A second start from the launcher over a
 * running task finishes at once. refusePhonePermission builds the refused state through the
 * prompt's answer, and both dialog tests start from it.
 */
package com.zenbevio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.smg.gwc.R;

import org.evtevel.demo.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import testutil.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /** The phone permission refused, the other four granted, in the order LaunchActivity asks. */
    private static final int[] PHONE_REFUSED = {-1, 0, 0, 0, 0};

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Test
    public void allPermissionsGrantedStartsTheGameTwoSecondsLater() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the whole list means setup's check finds nothing missing, so no prompt or
        // dialog is shown.
        shadowOf(app).grantPermissions(LaunchActivity.permissions);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(launch).getNextStartedActivity());

        // Nothing is started after 1.9 s, but something is after 2.1 s, so the delay lands between
        // those two times.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    /** The launch screen after the user refused the phone permission at the system prompt. */
    private static ActivityController<LaunchActivity> refusePhonePermission() {
        Application app = RuntimeEnvironment.getApplication();
        // copyOfRange(1, 5) grants all but the first entry, so setup finds one permission missing
        // and raises the system prompt.
        shadowOf(app).grantPermissions(Arrays.copyOfRange(LaunchActivity.permissions, 1, 5));
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity launch = controller.get();
        // The prompt asks for the full list, not only the missing permission.
        assertEquals(Arrays.asList(LaunchActivity.permissions),
                Arrays.asList(shadowOf(launch).getLastRequestedPermission().requestedPermissions));
        launch.onRequestPermissionsResult(LaunchActivity.REQUEST_CODE, LaunchActivity.permissions, PHONE_REFUSED);
        // Anything started so far is dropped, so the tests begin with an empty queue of started
        // activities.
        shadowOf(app).clearNextStartedActivities();
        return controller;
    }

    @Test
    public void oneRefusedShowsTheSettingsDialogWhoseButtonAsksAgainAndTheSecondAnswerStartsTheGame() {
        // Rationale allowed means the refusal is not final, so the dialog's button requests again
        // instead of opening settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        LaunchActivity launch = refusePhonePermission().get();
        PermissionsRequest first = shadowOf(launch).getLastRequestedPermission();

        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("授权设置", dialog.titleView.getText().toString());
        assertEquals("需要您提供以下权限：设备信息、存储信息、位置信息。", dialog.messageView.getText().toString());
        assertEquals(View.VISIBLE, dialog.image.getVisibility());
        assertEquals(R.drawable.img_shouquanshezhi, shadowOf(dialog.image.getDrawable()).getCreatedFromResId());
        // With the negative button gone, the positive one is the only way on.
        assertEquals(View.GONE, dialog.negativeButton.getVisibility());

        dialog.positiveButton.performClick();
        assertFalse(dialog.isShowing());
        // A new PermissionsRequest object shows that a second request was made.
        assertNotSame(first, shadowOf(launch).getLastRequestedPermission());
        // Cleared so that the check after the second answer sees only what that answer starts.
        shadowOf(launch).clearNextStartedActivities();

        // The second answer refuses again: the game starts anyway, 2 s later.
        launch.onRequestPermissionsResult(LaunchActivity.REQUEST_CODE, LaunchActivity.permissions, PHONE_REFUSED);
        // The same refusal a second time no longer holds the game back.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(AppActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void refusedForGoodTheDialogButtonOpensTheAppSettingsPageAndTheReturnStartsTheGame() {
        ActivityController<LaunchActivity> controller = refusePhonePermission();
        LaunchActivity launch = controller.get();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("授权设置", dialog.titleView.getText().toString());

        dialog.positiveButton.performClick();
        Intent settings = shadowOf(launch).getNextStartedActivity();
        // Without rationale the refusal counts as final, so the button opens this app's details
        // page through a package URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.smg.gwc", settings.getDataString());
        assertFalse(dialog.isShowing());
        // The launch screen stays open while settings are shown, waiting for the return.
        assertFalse(launch.isFinishing());

        // The user allows the phone permission there and comes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Pause and then resume act as the return from settings. With everything now granted, the
        // game follows two seconds later.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(AppActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedAgainFromTheLauncherWhileTheAppRunsItFinishesAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LaunchActivity> again = Robolectric.buildActivity(LaunchActivity.class, launcher);
        // A launch screen that is not its task's root acts as the app already running under it.
        shadowOf(again.get()).setIsTaskRoot(false);

        again.create();
        assertTrue(again.get().isFinishing());
        // create alone is enough for it to finish, before it asks for any permission.
        assertNull(shadowOf(again.get()).getLastRequestedPermission());
    }
}

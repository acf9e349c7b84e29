/*
 * Drives the app by hand instead of asserting. screens holds the activity controllers as a back
 * stack, and open() pushes one. step() advances the main looper by 100 ms, opens in-package
 * activity starts, pops finished screens and answers permission prompts. It then prints the top
 * screen, the latest dialog, new toasts and new Unity, Umeng and AppLog entries. start() steps
 * until the SDK and the Unity activity are ready, then makes each requested call and steps until
 * AppActivity is back on top.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.bytedance.applog.AppLog;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.zenbevio.ads.Ads;
import com.zenbevio.ads.MainApplication;

import org.evtevel.demo.AppActivity;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.*;

import testutil.TestEnv;

/**
 * The README's "Start the app": boots the app from its manifest under Robolectric with the stand-in
 * SDK server running, answers as a user would (permissions allowed; "同意", "允许", "确定", "以后再说"
 * tapped; a trailer watched to its end; Back on an ad after 30 s), makes the bridge calls in -Dcalls
 * ("openAd banner,openAd video") on AppActivity and prints what the app shows and sends. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenbevio.ads") // so that Ads' time checks follow the looper's clock, as the steps do
public class AppStart {
    /**
     * show() taps a text view only if its text matches one of these exactly and the view is
     * clickable.
     */
    private static final List<String> YES = Arrays.asList("同意", "允许", "确定", "以后再说");
    /**
     * Applied with String.matches, so a key must match the whole pattern: lg_sdk_version is
     * dropped and level is kept.
     */
    private static final String COMMON = "lg_sdk.*|package|device_id|iid|MMY_App_Version|app_id|oaid";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The back stack, with the top last; open() pushes and step() pops a screen when it finishes.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Root views map to the texts last printed for them; permission requests and video views map
     * to an empty string as a handled mark.
     */
    private final Map<Object, String> shown = new HashMap<>();
    private final Map<String, Integer> printed = new HashMap<>();
    private int toasts;

    @BeforeClass
    public static void server() throws Exception {
        TestEnv.startServer(); // before the app starts, so that the SDK talks to it
    }

    @Test
    public void start() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone's clock shows today's date
        System.out.println("[app] " + app.getClass().getName() + " user id " + MainApplication.userId);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // At most 600 steps, which is 60 s of looper time.
        for (int i = 0; i < 600 && !(Ads.isSdkInit && UnityPlayer.currentActivity != null); i++) step();
        System.out.println("[sdk] " + (Ads.isSdkInit ? "ready" : "not ready"));
        // Blank entries are skipped, so without -Dcalls nothing is called.
        for (String call : System.getProperty("calls", "").split(",")) {
            if (call.isBlank()) continue;
            // For example "openAd banner" gives the name openAd and one argument, banner.
            String[] words = call.trim().split(" +");
            // Takes the first public method with that name and that many parameters, in
            // getMethods' order; if there is none, NoSuchElementException is thrown.
            Method m = Arrays.stream(AppActivity.class.getMethods())
                    .filter(x -> x.getName().equals(words[0]) && x.getParameterCount() == words.length - 1).findFirst().orElseThrow();
            Object[] args = new Object[words.length - 1];
            for (int a = 0; a < args.length; a++) {
                // A primitive parameter type is wrapped to its box, so int becomes Integer and
                // Integer.valueOf("3") parses the word. A type without valueOf(String) makes
                // getMethod throw.
                Class<?> type = MethodType.methodType(m.getParameterTypes()[a]).wrap().returnType();
                args[a] = type == String.class ? words[a + 1] : type.getMethod("valueOf", String.class).invoke(null, words[a + 1]);
            }
            // Called on the current Unity activity; a void method prints null.
            System.out.println("[call] " + call.trim() + " -> " + m.invoke(UnityPlayer.currentActivity, args));
            // These 30 s of looper time are the wait before Back is pressed on whatever screen the
            // call opened.
            for (int i = 0; i < 300; i++) step();
            while (!(top().get() instanceof AppActivity)) {
                System.out.println("[back] " + top().get().getClass().getSimpleName());
                top().get().onBackPressed();
                // 2 s of looper time, so step() sees the screen finishing and pops it.
                for (int i = 0; i < 20; i++) step();
            }
        }
    }

    private ActivityController<?> top() {
        return screens.get(screens.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // The current screen is paused and stopped before the next one is built, as on a real
        // switch.
        if (!screens.isEmpty()) top().pause().stop();
        // The intent is passed on so the new activity sees its extras, and setup() takes the
        // activity to resumed.
        screens.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
    }

    /** 100 ms of the main looper's time: runs it, then prints and answers what is new. */
    private void step() throws Exception {
        // The real 5 ms gives background threads time, while the looper's own clock moves 100 ms.
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Drains every pending start; only those for this package are opened, and the others are
        // only printed.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("[start] " + next);
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) open(next);
        }
        // Iterates over a copy because finished screens are removed during the loop.
        for (ActivityController<?> screen : new ArrayList<>(screens)) {
            if (!screen.get().isFinishing()) continue;
            // The screen below a finishing top is restarted and resumed, as it would be on return.
            if (screen == top() && screens.size() > 1) screens.get(screens.size() - 2).restart().resume();
            // Only the top was running, so only the top is paused and stopped before destroy.
            // destroy returns the controller itself, which remove takes out of the stack.
            screens.remove((screen == top() ? screen.pause().stop() : screen).destroy());
            System.out.println("[finish] " + screen.get().getClass().getName());
        }
        Activity activity = top().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The mark in shown makes sure each request is answered once, although it stays the last
        // requested one.
        if (asked != null && shown.put(asked, "") == null) {
            System.out.println("[permission prompt] " + Arrays.toString(asked.requestedPermissions) + " -> allowed");
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission is
            // reported granted.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) show("dialog", dialog.getWindow().getDecorView());
        // Prints the latest toast's text once in each step in which the count grew.
        for (; toasts < ShadowToast.shownToastCount(); toasts = ShadowToast.shownToastCount()) System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        print("unity", UnityPlayer.sentMessages);
        print("umeng", MobclickAgent.events);
        print("applog", AppLog.getEvents().stream().map(AppStart::ownParams).toList());
    }

    private static String ownParams(JSONObject event) { // leaves out the parameters every event carries
        JSONObject params = event.optJSONObject("params");
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) if (keys.next().matches(COMMON)) keys.remove();
        return event.optString("event") + " " + params;
    }

    /** Prints the screen's visible texts when they change, plays its video to the end, taps a "yes" on it. */
    private void show(String name, View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        String all = views.stream().filter(v -> v instanceof TextView).map(v -> "[" + ((TextView) v).getText() + "]").reduce("", String::concat);
        // put returns the texts printed before, or null the first time, so a screen is printed
        // when it is new or has changed.
        if (!all.equals(shown.put(root, all))) System.out.println("[screen] " + name + " " + all);
        for (View view : views) {
            // A video is completed only once, when it is in the start state and not yet marked in
            // shown.
            if (view instanceof VideoView && shadowOf((VideoView) view).getCurrentVideoState() == ShadowVideoView.START && shown.put(view, "") == null) {
                System.out.println("[video] " + shadowOf((VideoView) view).getVideoURIString() + " played to the end");
                // Calls the completion listener directly, with no player, as if playback had
                // ended.
                shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
            } else if (view instanceof TextView && YES.contains(((TextView) view).getText().toString()) && view.isClickable()) {
                System.out.println("[tap] " + ((TextView) view).getText());
                view.performClick();
                // At most one tap per screen per step, since the tap may change the screen.
                return;
            }
        }
    }

    private static void collect(View view, List<View> views) { // the visible views, texts with text only
        // Returning here leaves out a hidden view's whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (!(view instanceof TextView) || ((TextView) view).getText().length() > 0) views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
    }

    private void print(String what, List<?> list) { // the entries not printed yet
        // Printing starts after the entries already printed; if a list has shrunk, nothing is
        // printed.
        for (int i = printed.getOrDefault(what, 0); i < list.size(); i++) System.out.println("[" + what + "] " + list.get(i));
        printed.put(what, list.size());
    }
}

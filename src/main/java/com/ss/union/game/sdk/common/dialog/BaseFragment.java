/*
 * Base class for SDK pages that are plain views, not platform fragments. showOn inflates the
 * layout named by getLayoutId into a translucent full-screen FrameLayout and adds it to an
 * activity's DecorView. A static list of open pages, plus activity lifecycle callbacks, carries
 * pages across activity changes: a page whose activity is destroyed or finishing is detached and
 * moved to the next activity that resumes. navigation stacks pages by hiding the parent, and back
 * removes a page and shows its parent again. All list and view work runs on the main thread; calls
 * from other threads are reposted there.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的页面：布局和控件按资源名查找，以对话框的形式盖在当前顶层 Activity 的 DecorView 上。
 * 宿主 Activity 结束（例如 LaunchActivity 交给 AppActivity）时，页面会移到新的顶层 Activity 上，
 * 直到 back() 关闭为止。
 */
public abstract class BaseFragment<C, P extends BasePresenter> {

    /**
     * Translucent black (alpha 0x99, 153 of 255) drawn behind the page content.
     */
    private static final int MASK_COLOR = 0x99000000;

    /**
     * Pages shown and not yet closed, in show order (so a pushed page stays above its parent).
     * Used on the main thread only.
     */
    private static final List<BaseFragment<?, ?>> sShowingPages = new ArrayList<>();
    /**
     * The application whose activities are watched; a new one (a new process, or a new test
     * application) drops the pages of the old one.
     */
    private static Context sWatchedApplication;

    private C callback;
    /**
     * Never null: setArguments replaces null with an empty Bundle, so initArgument always gets a
     * bundle.
     */
    private Bundle arguments = new Bundle();
    /**
     * Null before show, after back, and while the page waits for a usable activity.
     */
    private Activity hostActivity;
    /**
     * Full-screen mask holding the inflated layout; this is the view added to and removed from the
     * DecorView.
     */
    private FrameLayout rootView;
    /**
     * The page this one was pushed from by navigation; shown again when this one goes back.
     */
    private BaseFragment<?, ?> previousPage;

    /**
     * 布局资源名
     */
    protected abstract String getLayoutId();

    /**
     * Returning false cancels the show.
     */
    protected abstract boolean initArgument(Bundle bundle);

    protected abstract void initView();

    protected abstract void initListener();

    protected void initData() {
    }

    /**
     * Runs once the page is on screen.
     */
    protected void loadData() {
    }

    public C getCallback() {
        return callback;
    }

    public void setCallback(C callback) {
        this.callback = callback;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments == null ? new Bundle() : arguments;
    }

    /**
     * The activity the page currently sits on; null while it waits for one.
     */
    public Activity getActivity() {
        return hostActivity;
    }

    private boolean isShowing() {
        // Membership in the open list decides this, not attachment, so a page waiting for an
        // activity counts as showing.
        return sShowingPages.contains(this);
    }

    /**
     * Shows the page over the top activity, or over the next one that resumes when there is none.
     */
    public void showFragment() {
        showOn(null);
    }

    /**
     * Pushes another page over this one; going back from it shows this one again.
     */
    public void navigation(final BaseFragment<?, ?> fragment) {
        if (fragment == null) {
            return;
        }
        // Set before showing so that showOn hides this page once the new one is built. If
        // hostActivity is null, showOn falls back to the top activity.
        fragment.previousPage = this;
        fragment.showOn(hostActivity);
    }

    /**
     * Closes this page and shows again the page it was pushed from.
     */
    public void back() {
        // Reposts itself so that the list and the views are touched only on the main thread.
        if (!isMainThread()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    back();
                }
            });
            return;
        }
        // remove returns false for a page that is not open, so a second back, or a back before
        // show, does nothing.
        if (!sShowingPages.remove(this)) {
            return;
        }
        removeFromParent(rootView);
        hostActivity = null;
        // The parent's root was hidden when this page was shown, and becomes visible again here.
        if (previousPage != null && previousPage.rootView != null) {
            previousPage.rootView.setVisibility(View.VISIBLE);
        }
        previousPage = null;
        LogUtils.log("page closed: " + getClass().getSimpleName());
    }

    protected <T extends View> T findViewById(String idName) {
        // Null until showOn has built the view.
        if (rootView == null) {
            return null;
        }
        // getIdentifier returns 0 for an unknown name, which is logged and yields null instead of
        // a lookup.
        int id = getIdentifier(idName, "id");
        if (id == 0) {
            LogUtils.log("view id not found: " + idName);
            return null;
        }
        return rootView.findViewById(id);
    }

    private static int getIdentifier(String name, String type) {
        Context context = GlobalApplicationUtils.getContext();
        // Resources are looked up by name in the app's own package, so the layout and the ids must
        // live there.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private void showOn(final Activity preferred) {
        if (!isMainThread()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showOn(preferred);
                }
            });
            return;
        }
        // Runs first, so lifecycle callbacks are registered before the page can need moving.
        watchActivities();
        // A page that is already open is not shown twice.
        if (isShowing()) {
            return;
        }
        // initArgument runs on every show attempt, before any view exists.
        if (!initArgument(arguments)) {
            LogUtils.log("page not shown, bad arguments: " + getClass().getSimpleName());
            return;
        }
        // navigation passes the parent's activity; showFragment passes null and takes the current
        // top activity.
        Activity top = preferred != null ? preferred : ActivityUtils.getTopActivity();
        // With no activity, the view is built on the application context and attached later. A
        // missing layout ends the show here, before the page enters the list.
        if (!createView(top != null ? top : GlobalApplicationUtils.getContext())) {
            return;
        }
        initView();
        initListener();
        initData();

        // Hiding the parent keeps only the newest page of a navigation chain visible; back
        // reverses this.
        if (previousPage != null && previousPage.rootView != null) {
            previousPage.rootView.setVisibility(View.GONE);
        }
        sShowingPages.add(this);
        // A missing, finishing or destroyed top activity leaves the page in the list with no host;
        // the next onActivityResumed attaches it.
        if (isUsable(top)) {
            attachTo(top);
        } else {
            LogUtils.log("page waits for an activity: " + getClass().getSimpleName());
        }
        LogUtils.log("page shown: " + getClass().getSimpleName());
        loadData();
    }

    private boolean createView(Context context) {
        // A missing layout returns false, so showOn gives up.
        int layoutId = getIdentifier(getLayoutId(), "layout");
        if (layoutId == 0) {
            LogUtils.log("layout not found: " + getLayoutId());
            return false;
        }
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(MASK_COLOR);
        // The mask takes the touches meant for the activity below.
        rootView.setClickable(true);
        // Lets the mask apply the system window insets as padding, keeping content clear of the
        // status and navigation bars.
        rootView.setFitsSystemWindows(true);
        View content = LayoutInflater.from(context).inflate(layoutId, rootView, false);
        // Inflating with rootView as parent gives the content FrameLayout params, so the cast
        // holds; attachToRoot false leaves the add to the lines below.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        // A layout root with no layout_gravity is centred.
        if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            params.gravity = Gravity.CENTER;
        }
        rootView.addView(content, params);
        return true;
    }

    private void attachTo(Activity activity) {
        // A view can have only one parent, so the page leaves any old DecorView before joining the
        // new one.
        removeFromParent(rootView);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Added last, the page draws above the activity's content and above pages attached
        // earlier.
        decor.addView(rootView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hostActivity = activity;
    }

    /**
     * Moves every open page whose activity is gone or going onto the given activity, in show order.
     */
    private static void moveOpenPagesTo(Activity activity) {
        if (!isUsable(activity)) {
            return;
        }
        // Pages are re-added in list order, so a pushed page ends up above its parent again.
        // Example: page A sits on LaunchActivity, which is finishing when AppActivity resumes; A's
        // host is finishing, so A moves to AppActivity.
        for (BaseFragment<?, ?> page : new ArrayList<>(sShowingPages)) {
            Activity host = page.hostActivity;
            if (host == activity) {
                continue;
            }
            // A page whose host is alive and not finishing stays where it is, even when another
            // activity resumed over it.
            if (host == null || host.isFinishing() || host.isDestroyed()) {
                LogUtils.log("page moves to " + activity.getClass().getSimpleName()
                        + ": " + page.getClass().getSimpleName());
                page.attachTo(activity);
            }
        }
    }

    private static void watchActivities() {
        // Compared by identity with the last application seen. The first call, or a new
        // application, registers callbacks and forgets the pages of the old one.
        Context application = GlobalApplicationUtils.getContext().getApplicationContext();
        if (sWatchedApplication == application) {
            return;
        }
        sWatchedApplication = application;
        sShowingPages.clear();
        ActivityUtils.registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                moveOpenPagesTo(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // Pages on the destroyed activity are detached and lose their host, so
                // moveOpenPagesTo treats them as waiting.
                for (BaseFragment<?, ?> page : sShowingPages) {
                    if (page.hostActivity == activity) {
                        removeFromParent(page.rootView);
                        page.hostActivity = null;
                    }
                }
                // If the new top is null or is the destroyed activity itself, the pages wait for
                // the next resume instead.
                Activity top = ActivityUtils.getTopActivity();
                if (top != activity) {
                    moveOpenPagesTo(top);
                }
            }
        });
    }

    private static boolean isUsable(Activity activity) {
        // Finishing activities are rejected along with destroyed ones, because a view added to
        // either would soon vanish.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

/*
 * Builds a float view by reflection and attaches it to an activity's window, reusing one of the
 * same class that is already there.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * 悬浮窗管理：把 FloatIntent 描述的 View 加到 Activity 的 DecorView 上
 */
public class FloatViewManager {

    /**
     * The holder class is loaded only on the first getInstance, so the single instance is built
     * lazily, with class initialization making it thread-safe.
     */
    private static class Holder {
        private static final FloatViewManager instance = new FloatViewManager();
    }

    public static FloatViewManager getInstance() {
        return Holder.instance;
    }

    private FloatViewManager() {
    }

    /**
     * Builds the view through its (Context) constructor and adds it at (x, y). An activity keeps at
     * most one float view of each class, so a repeat call returns the one already there. Returns
     * null when the view cannot be made.
     */
    public View create(FloatIntent intent) {
        // A finishing activity gets no view.
        if (intent == null || intent.activity == null || intent.viewClass == null
                || intent.activity.isFinishing()) {
            return null;
        }
        ViewGroup decor = (ViewGroup) intent.activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            // Matching is on the exact class among the decor view's direct children, so a subclass
            // or a view nested deeper is not reused.
            if (child.getClass() == intent.viewClass) {
                return child;
            }
        }
        View view;
        try {
            // getConstructor finds only a public constructor taking a Context; a missing one, or
            // one that throws, is logged and gives null.
            view = intent.viewClass.getConstructor(Context.class).newInstance(intent.activity);
        } catch (Exception e) {
            LogUtils.log(e, "float view not created: " + intent.viewClass.getName());
            return null;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = intent.x;
        params.topMargin = intent.y;
        // Changes the activity's view hierarchy, so create must run on its UI thread.
        decor.addView(view, params);
        return view;
    }
}

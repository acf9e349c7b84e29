/*
 * Carries the settings that FloatViewManager.create reads, with chained setters for the position.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.app.Activity;
import android.view.View;

/**
 * 描述一个悬浮窗：挂在哪个 Activity 上、用哪个 View 类、放在什么位置（像素）
 */
public class FloatIntent {
    final Activity activity;
    final Class<? extends View> viewClass;
    /**
     * Used as left and top margins in pixels; left at 0, they put the view in the top-left corner.
     */
    int x;
    int y;

    public FloatIntent(Activity activity, Class<? extends View> viewClass) {
        this.activity = activity;
        this.viewClass = viewClass;
    }

    public FloatIntent setX(int x) {
        this.x = x;
        return this;
    }

    public FloatIntent setY(int y) {
        this.y = y;
        return this;
    }
}

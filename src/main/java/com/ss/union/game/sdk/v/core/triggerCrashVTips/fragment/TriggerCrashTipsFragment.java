/*
 * A one-button dialog fragment. show creates it, stores the DismissCallback and displays it. The
 * layout and the confirm view are looked up by resource name. Tapping confirm closes the page
 * through back() and then tells the callback, if one was set.
 */
package com.ss.union.game.sdk.v.core.triggerCrashVTips.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.BasePresenter;

/**
 * 运行环境异常提示（服务端下发的崩溃提示开关打开时展示一次）
 */
public class TriggerCrashTipsFragment extends BaseFragment<TriggerCrashTipsFragment.DismissCallback, BasePresenter> {

    /**
     * Set in initView and used in initListener, so initView must have run before initListener.
     */
    private View confirmView;

    public static void show(DismissCallback callback) {
        TriggerCrashTipsFragment fragment = new TriggerCrashTipsFragment();
        fragment.setCallback(callback);
        fragment.showFragment();
    }

    @Override
    protected String getLayoutId() {
        return "v_fragment_trigger_crash_tips";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // Needs no arguments, so it always returns true.
        return true;
    }

    @Override
    protected void initView() {
        confirmView = findViewById("v_fragment_trigger_crash_tips_confirm");
    }

    @Override
    protected void initListener() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is closed before onDismiss runs, so the callback never sees it still
                // showing.
                back();
                if (getCallback() != null) {
                    getCallback().onDismiss();
                }
            }
        });
    }

    public interface DismissCallback {
        void onDismiss();
    }
}

/*
 * Dialog fragment shown when ad init fails, offering an exit (X) and a retry button. Each click
 * logs, reports the choice through AdStatEvents.reportAdFail, dismisses with back() and calls the
 * optional Callback given to newInstance. The order differs: exit dismisses before calling onExit,
 * while retry calls onRetry before dismissing.
 */
package com.ss.union.game.sdk.v.ad.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.v.ad.log.AdLogger;
import com.ss.union.game.sdk.v.ad.stat.AdStatEvents;

/**
 * 广告初始化失败提示框
 * 显示 X 和 重试，点重试退出当前弹窗
 */
public class AdInitFailTipsFragment extends BaseFragment<AdInitFailTipsFragment.Callback, BasePresenter> {

    View exitView;
    View retryView;

    @Override
    protected String getLayoutId() {
        return "v_fragment_ad_init_fail_tips";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initView() {
        // These string ids must exist in the layout named by getLayoutId, because initListener
        // uses both views.
        exitView = findViewById("v_fragment_ad_init_fail_tips_exit");
        retryView = findViewById("v_fragment_ad_init_fail_tips_retry");
    }

    @Override
    protected void initListener() {
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogger.log("AdInitFailTipsFragment close");
                AdStatEvents.reportAdFail("close");

                //点击 X 关闭当前弹窗
                back();
                //回调
                if(getCallback() != null) {
                    getCallback().onExit();
                }
            }
        });

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogger.log("AdInitFailTipsFragment retry init ad");
                AdStatEvents.reportAdFail("retry");

                //回调重试
                if(getCallback() != null) {
                    // onRetry is called before back(), so the callback runs while this dialog is
                    // still attached.
                    getCallback().onRetry();
                }
                //点击重试关闭当前弹窗
                back();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    public static AdInitFailTipsFragment newInstance(Callback callback) {
        AdInitFailTipsFragment fragment = new AdInitFailTipsFragment();
        // The callback may be null; both click listeners check it before calling.
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * Implemented by the caller to continue after the user picks retry or exit.
     */
    public interface Callback{
        void onRetry(); //点击重试
        void onExit();  //点击取消
    }

}

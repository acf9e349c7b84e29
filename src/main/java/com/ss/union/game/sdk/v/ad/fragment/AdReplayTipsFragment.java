/*
 * Dialog fragment shown during rewarded ads, letting the user give up the reward (X) or move to
 * the next ad. Each click logs and reports "giveup" or "nextad" through
 * AdStatEvents.reportGiveUpReward. It then dismisses with back() and calls the optional Callback.
 * Unlike the init-fail dialog, both buttons dismiss before the callback runs.
 */
package com.ss.union.game.sdk.v.ad.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.v.ad.log.AdLogger;
import com.ss.union.game.sdk.v.ad.stat.AdStatEvents;

/**
 * 激励广告重播提示框
 * 显示 X（放弃奖励）和 下一个广告
 */
public class AdReplayTipsFragment extends BaseFragment<AdReplayTipsFragment.Callback, BasePresenter> {

    View exitView;
    View nextAdView;

    @Override
    protected String getLayoutId() {
        return "v_fragment_ad_replay_tips";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initView() {
        exitView = findViewById("v_fragment_ad_replay_exit");
        // The next-ad button is the view whose id ends in retry.
        nextAdView = findViewById("v_fragment_ad_replay_retry");
    }

    @Override
    protected void initListener() {
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogger.log("AdReplayTipsFragment close");
                AdStatEvents.reportGiveUpReward("giveup");
                //点击 X 关闭当前弹窗
                back();
                //回调
                if(getCallback() != null) {
                    getCallback().onGiveUp();
                }
            }
        });

        nextAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogger.log("AdReplayTipsFragment retry init ad");
                AdStatEvents.reportGiveUpReward("nextad");

                //点击重试关闭当前弹窗
                back();
                if(getCallback() != null) {
                    getCallback().onNextAd();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    public static AdReplayTipsFragment newInstance(Callback callback) {
        // The callback may be null; both listeners check it before calling.
        AdReplayTipsFragment fragment = new AdReplayTipsFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * Each method maps to one button and is called after the dialog has been dismissed.
     */
    public interface Callback{
        void onNextAd(); // 切换下一个激励广告
        void onGiveUp();  //放弃奖励
    }

}

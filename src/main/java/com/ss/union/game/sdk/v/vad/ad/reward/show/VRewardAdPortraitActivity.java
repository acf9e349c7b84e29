/*
 * The reward video page. The listener is handed over through a static field, as on the
 * interstitial page. onCreate plays the trailer from the ad's URL. Its completion, or a
 * NO_VIDEO_SECONDS timer when there is no video or playback fails, calls onWatchedToEnd, which
 * reports complete and reward once. Closing cancels the timer and reports onAdClose when the
 * reward was earned, onAdCloseError otherwise. The timer runs on the main looper, like the clicks,
 * so watched and closed need no lock.
 */
package com.ss.union.game.sdk.v.vad.ad.reward.show;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.v.vad.ad.VAdPortraitActivity;

import ad.presenter.BaseAdPresenter;
import vgame.ad.sdk.plugin.client.core.module.constants.AdErrorCodes;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

/**
 * 激励视频: shows the promoted game (name, intro, trailer). Watching the trailer to its end (or,
 * for a game without a playable trailer, staying NO_VIDEO_SECONDS) earns the reward; closing
 * before that reports ERROR_CLOSE_NO_REWARD through onAdCloseError.
 */
public class VRewardAdPortraitActivity extends VAdPortraitActivity {
    /**
     * The timer length in seconds, posted as 15 * 1000L = 15000 ms.
     */
    private static final int NO_VIDEO_SECONDS = 15;

    /**
     * The listener of the activity being started; taken by its onCreate.
     */
    private static BaseAdPresenter.AdEventListener pendingListener;

    /**
     * Bound to the main looper, so watchedTask runs on the same thread as the close and open
     * handlers.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseAdPresenter.AdEventListener listener;
    private TextView tipsView;
    /**
     * Set once by onWatchedToEnd; onClose uses it to pick which close callback to send.
     */
    private boolean watched;

    /**
     * A single Runnable instance, so removeCallbacks in onClose cancels exactly the timer that was
     * posted.
     */
    private final Runnable watchedTask = new Runnable() {
        @Override
        public void run() {
            onWatchedToEnd();
        }
    };

    public static void show(Activity activity, AdInfo adInfo, BaseAdPresenter.AdEventListener listener) {
        if (activity == null || activity.isFinishing()) {
            // With no usable activity, onAdShowError is reported and no page starts.
            listener.onAdShowError(adInfo.getId(), adInfo, AdErrorCodes.ERROR_ACTIVITY_DESTROYED_CODE, AdErrorCodes.ERROR_ACTIVITY_DESTROYED_MSG);
            return;
        }
        pendingListener = listener;
        start(activity, VRewardAdPortraitActivity.class, adInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken and cleared at once; a page created with nothing pending finishes itself in
        // showAd.
        listener = pendingListener;
        pendingListener = null;
        if (!showAd(listener != null, "v_activity_reward_ad_portrait", "v_reward_ad_name",
                "v_reward_ad_intro", "v_reward_ad_close", "v_reward_ad_open")) {
            return;
        }
        tipsView = (TextView) find("v_reward_ad_tips");
        final VideoView videoView = (VideoView) find("v_reward_ad_video");
        if (adInfo.hasVideo()) {
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onWatchedToEnd();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the video is hidden and the timer starts from that
                    // moment, so the player waits NO_VIDEO_SECONDS after the error. Returning true
                    // marks the error as handled, so VideoView shows no error dialog of its own
                    // and does not call the completion listener.
                    videoView.setVisibility(View.GONE);
                    handler.postDelayed(watchedTask, NO_VIDEO_SECONDS * 1000L);
                    return true;
                }
            });
            videoView.setVideoURI(Uri.parse(adInfo.getVideoUrl()));
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            // No trailer means the reward comes 15000 ms after onCreate, unless the page is closed
            // first.
            handler.postDelayed(watchedTask, NO_VIDEO_SECONDS * 1000L);
        }
        // Reported after playback or the timer has been started.
        listener.onAdShow(adInfo.getId(), adInfo);
    }

    private void onWatchedToEnd() {
        // Completion and the timer cannot both reward, and either one arriving after a close does
        // nothing.
        if (watched || closed) {
            return;
        }
        watched = true;
        tipsView.setText(ResourceUtils.getString("v_reward_ad_rewarded"));
        // The order is onAdComplete, then onAdReward.
        listener.onAdComplete(adInfo.getId(), adInfo);
        listener.onAdReward(adInfo.getId(), adInfo);
    }

    @Override
    protected void onOpen() {
        listener.onAdClick(adInfo.getId(), adInfo);
    }

    @Override
    protected void onClose() {
        // Cancels a pending timer, so no reward is reported after the close; onWatchedToEnd also
        // checks closed.
        handler.removeCallbacks(watchedTask);
        finish();
        // For example, a page with no video closed after 10 s: the timer has not run, watched is
        // false, and onAdCloseError reports NO_REWARD.
        if (watched) {
            listener.onAdClose(adInfo.getId(), adInfo);
        } else {
            listener.onAdCloseError(adInfo.getId(), adInfo, AdErrorCodes.ERROR_CLOSE_NO_REWARD_CODE, AdErrorCodes.ERROR_CLOSE_NO_REWARD_MSG);
        }
    }
}

/*
 * Reports ad interaction events to EventLogger, each built from a small map of string values.
 * Outside the virtual environment, the unlock and request reports also log a separate fallback
 * event, so one call there logs two events. The other methods log a single event each, and several
 * tag the environment state as is_in_v.
 */
package com.ss.union.game.sdk.v.ad.stat;

import app.sdk.env.VirtualEnvDetector;
import app.event.EventLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告业务埋点
 */
public class AdStatEvents {

    /**
     * 激励广告解锁埋点
     */
    public static void reportRewardUnlock(int rewardStyle, boolean adShow, String reward) {
        boolean isInV = VirtualEnvDetector.isVirtualEnv();
        Map<String, String> params = new HashMap<>();
        params.put("reward_ad_style", rewardStyle + "");
        // ads_show is "success" when the ad showed and otherwise carries the reward string. So
        // adShow false with reward "skip" gives ads_show "skip" and ads_reward "false".
        params.put("ads_show", adShow ? "success" : reward);
        // String concatenation writes booleans as lowercase true or false, unlike the TRUE or
        // FALSE written by reportFallbackBackToGame.
        params.put("ads_reward", adShow + "");
        params.put("is_in_v", isInV + "");
        EventLogger.logEvent("vapp_sdk_unlock", params);

        // fallback 统计广告回到游戏
        if(!isInV){
            reportFallbackBackToGame(adShow, reward);
        }
    }

    public static void reportAdFail(String adClick) {
        Map<String, String> params = new HashMap<>();
        params.put("adfail_click", adClick);
        params.put("is_in_v", VirtualEnvDetector.isVirtualEnv() + "");
        EventLogger.logEvent("mmy_sdk_adfail", params);
    }

    /**
     * Only the ad type is sent here, with no environment flag.
     */
    public static void reportNoNetTips(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", "" + type);
        EventLogger.logEvent("mmy_sdk_ad_no_net_tips_show", params);
    }

    public static void reportGiveUpReward( String adClick) {
        Map<String, String> params = new HashMap<>();
        params.put("giveupreward_click", adClick);
        params.put("is_in_v", VirtualEnvDetector.isVirtualEnv() + "");
        EventLogger.logEvent("mmy_sdk_giveupreward", params);
    }

    /**
     * 广告请求数据埋点
     */
    public static void reportAdRequest(int adType) {
        boolean isInV = VirtualEnvDetector.isVirtualEnv();
        Map<String, String> params = new HashMap<>();
        params.put("ad_style", adType + "");
        params.put("is_in_v", isInV + "");
        EventLogger.logEvent("vapp_sdk_ad_request", params);

        // fallback 统计广告
        if(!isInV){
            reportFallbackShow();
        }
    }

    // 非v环境下游戏显示广告埋点
    public static void reportFallbackShow() {
        // Sends an empty parameter map, so only the event name is recorded.
        EventLogger.logEvent("mmy_sdk_fallbackAds_show_ads", new HashMap<String, String>());
    }

    // 非v环境下广告回到游戏埋点
    public static void reportFallbackBackToGame(boolean adShow, String reward){
        Map<String, String> params = new HashMap<>();
        params.put("ads_show", adShow ? "success" : reward);
        // ads_reward is written in upper case here, TRUE or FALSE, from the same adShow flag that
        // picks ads_show.
        params.put("ads_reward", adShow ? "TRUE" : "FALSE");
        EventLogger.logEvent("mmy_sdk_fallbackAds_ad_back_to_game", params);
    }

    /**
     * 广告缓存队列初始化上报
     */
    public static void reportCacheRequestInit(int adType, String msg) {
        // adType is turned into a string, and msg goes in as given.
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", "" + adType);
        params.put("msg", msg);
        EventLogger.logEvent("mmy_sdk_ad_cache_request_init", params);
    }
}

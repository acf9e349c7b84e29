/*
 * Builds a shared parameter map for ad analytics and logs it under one fixed event name per ad
 * stage: request, fill, load failure, show, show failure, click, close and verification.
 * buildAdParams fills a mutable HashMap, and each report method passes its map unchanged to
 * EventLogger.
 */
package com.ss.union.game.sdk.v.ad.stat;

import app.sdk.env.VirtualEnvDetector;
import app.event.EventLogger;
import ext.chapter.ad.core.AdCore;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告业务埋点
 */
public class AdReportEvents {

    /**
     * 构建广告埋点公共参数
     */
    public static Map<String, String> buildAdParams(int adType, String reason, String reasonMsg) {
        Map<String, String> params = new HashMap<>();
        // adType is turned into a string, so 3 becomes "3". reason and reasonMsg go in as given,
        // nulls included, which HashMap accepts.
        params.put("ad_type", "" + adType);
        params.put("reason", reason);
        params.put("reason_msg", reasonMsg);
        // The host app version is read when the map is built, so a map reused later keeps that
        // value.
        params.put("mmy_app_version", "" + AdCore.getVAppVersion());
        // env is VIRTUAL inside the virtual environment and DEVICE otherwise.
        params.put("env", VirtualEnvDetector.isVirtualEnv() ? "VIRTUAL" : "DEVICE");
        return params;
    }

    /**
     * 广告有填充事件
     */
    public static void reportAdFill(Map<String, String> params) {
        EventLogger.logEvent("mmy_sdk_ad_v_client_ad_fill", params);
    }

    /**
     * 广告加载失败埋点
     */
    public static void reportAdLoadFail(Map<String, String> params) {
        EventLogger.logEvent("mmy_sdk_ad_v_client_ad_load_fail", params);
    }

    /**
     * 广告展示成功埋点
     */
    public static void reportAdShow(Map<String, String> params) {
        EventLogger.logEvent("mmy_sdk_ad_v_client_ad_show", params);
    }

    /**
     * 广告展示失败埋点
     */
    public static void reportAdShowFail(Map<String, String> params) {
        EventLogger.logEvent("mmy_sdk_ad_v_client_ad_show_fail", params);
    }

    /**
     * 广告点击
     */
    public static void reportAdClick(Map<String, String> params) {
        EventLogger.logEvent("mmy_sdk_ad_v_client_ad_click", params);
    }

    /**
     * 广告关闭
     */
    public static void reportAdClose(Map<String, String> params) {
        EventLogger.logEvent("mmy_sdk_ad_v_client_ad_close", params);
    }

    /**
     * 广告验证
     */
    public static void reportAdVerify(Map<String, String> params) {
        EventLogger.logEvent("mmy_sdk_ad_v_client_ad_verify", params);
    }

    /**
     * 广告请求数据埋点
     */
    public static void reportAdRequest(Map<String, String> params) {
        EventLogger.logEvent("mmy_sdk_ad_v_client_ad_request", params);
    }
}

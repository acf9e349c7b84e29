/*
 * Holds the request id and screen location of a shown banner, so it can later be closed on the
 * current top activity.
 */
package com.ss.union.game.sdk.v.ad.bean;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import ext.chapter.ad.core.AdCore;

public class BannerAdResult {

    public String requestId;

    public int location;

    /**
     * 关闭 banner 广告
     */
    public void close() {
        LogUtils.commonLog("closeBanner");
        AdCore.closeBanner(ActivityUtils.getTopActivity(), requestId);
    }
}

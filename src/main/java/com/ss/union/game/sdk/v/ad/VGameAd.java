/*
 * Exposes the ad service through AdServiceProvider and wires up ad startup. Startup initializes
 * the ad core without retries, logs host app details once init reports, reads the ad-support flag
 * from the manifest, and hooks the request cache to SDK init success.
 */
package com.ss.union.game.sdk.v.ad;

import android.content.Context;

import com.playgame.buyout.chapterad.bean.MmyAppInfo;
import com.ss.union.game.sdk.v.ad.cache.RequestCache;
import com.ss.union.game.sdk.v.ad.init.AdSdkInitializer;
import com.ss.union.game.sdk.v.ad.log.AdLogger;
import com.ss.union.game.sdk.v.ad.log.AdSupportChecker;
import com.ss.union.game.sdk.v.ad.service.AdServiceProvider;
import com.ss.union.game.sdk.v.ad.service.IVGameAdService;

import ext.chapter.ad.core.AdCore;
import ext.chapter.ad.core.AdCoreCallbacks;

public class VGameAd {

    public static IVGameAdService getAdService() {
        return AdServiceProvider.getService();
    }

    private static void init(Context context) {
        // Passing 0 as maxRetries sends the first failing result straight to this callback. The
        // callback ignores code, so host app info is logged after a failure too.
        new AdSdkInitializer(0).startInit(context, new AdCoreCallbacks.InitCallback() {
            @Override
            public void onInitResult(int code, String msg) {
                // 是vapp环境再打印更详细的日志信息
                if (AdCore.isInVApp()){
                    printVAppInfo();
                }
            }
        });

        // 检测广告功能是否开启
        AdSupportChecker.checkAdSupport(context);
        // This and the support check run right after startInit returns, without waiting for the
        // init result.
        RequestCache.getInstance().init();
    }

    private static void printVAppInfo(){
        // Any Throwable from the host app query is caught, so logging cannot break init.
        try {
            MmyAppInfo appInfo = AdCore.getVAppInfo();
            if (appInfo != null) {
                AdLogger.log("v app info：" + appInfo.getName() + " VersionName " + appInfo.getVersionName()
                        + " VersionCode " + appInfo.getVersionCode());
            } else {
                AdLogger.log("get v app info null");
            }
        } catch (Throwable t) {
            AdLogger.log("get v app info fail " + t.getMessage());
        }
    }

}

/*
 * Starts the ad core and retries a failed init after a one second delay, up to a fixed count.
 * startInit hands AdCore a RetryingInitCallback that wraps the caller's callback. A nonzero code
 * schedules a RetryRunnable, which calls startInit again with the same context and callback.
 * Success, or a used-up retry budget, forwards the result. retryCount lives on the initializer and
 * is shared across attempts, so one instance tracks one init sequence.
 */
package com.ss.union.game.sdk.v.ad.init;

import android.content.Context;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.v.ad.log.AdLogger;

import app.config.SdkConstants;
import ext.chapter.ad.core.AdCore;
import ext.chapter.ad.core.AdCoreCallbacks;

public class AdSdkInitializer {

    //最大重试次数
    int maxRetries;
    //当前重试次数
    int retryCount = 0;

    public AdSdkInitializer(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void startInit(Context context, AdCoreCallbacks.InitCallback initCallback) {
        AdLogger.log("ad sdk start init");

        // Each attempt builds a new wrapper and a new log callback; AdCore messages go to AdLogger
        // with an "AdCore " prefix.
        AdCore.init(context, SdkConstants.SDK_VERSION_CODE, new RetryingInitCallback(this, context, initCallback), new AdCoreCallbacks.LogCallback() {
            @Override
            public void onLog(String msg) {
                AdLogger.log("AdCore " + msg);
            }
        });
    }

    //包装广告回调支持重试次数
    static class RetryingInitCallback implements AdCoreCallbacks.InitCallback {

        final AdSdkInitializer initializer;
        final Context context;
        final AdCoreCallbacks.InitCallback callback;

        RetryingInitCallback(AdSdkInitializer initializer, Context context, AdCoreCallbacks.InitCallback callback) {
            this.initializer = initializer;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onInitResult(int code, String msg) {
            if (code != 0) {
                AdLogger.log("ad sdk init fail code = " + code + " msg = " + msg);
                // Example with maxRetries 2: failures at counts 0 and 1 each schedule a retry, and
                // the third failure finds 2 < 2 false and reports the error. With maxRetries 0 the
                // first failure is reported at once.
                if (initializer.retryCount < initializer.maxRetries) {
                    AdLogger.log("ad sdk start retry init after 1 s , retry count = " + initializer.retryCount);
                    initializer.retryCount++;
                    // The retry waits 1000 ms, and the caller's callback hears nothing about
                    // intermediate failures.
                    MainThreadExecutor.postDelayed(new RetryRunnable(this), 1000);
                } else {
                    AdLogger.log("ad sdk start retry more times , retry count = " + initializer.retryCount);
                    // 达到重试上限，则由当前业务方自行处理
                    if(callback != null) {
                        callback.onInitResult(code, msg);
                    }
                }
            } else {
                AdLogger.log("ad sdk init success code = " + code + " msg = " + msg);
                if(callback != null) {
                    callback.onInitResult(code, msg);
                }
            }
        }

        //重试
        static class RetryRunnable implements Runnable {

            /**
             * Holds the wrapper only to reach its initializer, context and original callback.
             */
            final RetryingInitCallback parent;

            RetryRunnable(RetryingInitCallback parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                //再次尝试
                parent.initializer.startInit(parent.context, parent.callback);
            }
        }
    }


}

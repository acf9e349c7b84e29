/*
 * Queues ad requests as Runnables and runs them in FIFO order once the SDK has initialized. Adding
 * and playing are both posted through MainThreadExecutor, so the list is touched inside posted
 * tasks rather than on the caller's thread. Each init success or postPlayNextRequest call runs at
 * most one queued request, so draining the rest needs further postPlayNextRequest calls.
 */
package com.ss.union.game.sdk.v.ad.cache;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.v.core.VGameCore;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 广告请求缓存器
 * 广告请求包装成 Runnable 缓存起来，SDK 初始化成功后在主线程中逐个取出执行
 */
public class RequestCache {

    //缓存每次广告请求调用
    private List<Runnable> pendingRequests;

    public static RequestCache getInstance() {
        return Holder.INSTANCE;
    }

    private RequestCache() {
        pendingRequests = new LinkedList<>();
    }

    public void init() {
        LogUtils.log("AdRequestCache init");
        // On SDK init success the oldest queued request is played. On failure nothing runs and the
        // queue keeps its items.
        VGameCore.addSdkInitCallback(new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String deviceID, String installID, String ssID, String uuID) {
                LogUtils.log("AdRequestCache sdk init success");
                //初始化成功后就可以播放下一个请求
                postPlayNextRequest();
            }

            @Override
            public void onInitFailed(int code, String msg) {
                // 初始化失败时不处理缓存
            }
        });
    }

    /**
     * 主线程中播放下一个广告请求
     */
    public void postPlayNextRequest() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                playNextRequest();
            }
        });
    }

    /**
     * 往一个广告请求Runnable加进来(还未开始执行)
     */
    public void addRequest(Runnable request) {
        if (request != null) {
            // Adding is posted rather than done directly, so list changes happen in the same
            // posted-task context as playNextRequest. A null request is dropped silently.
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log("AdRequestCache add cache request");
                    pendingRequests.add(request);
                }
            });
        }

    }

    /**
     * 从缓存中取出第一个广告请求并执行
     * 必须在主线程执行
     */
    private void playNextRequest() {
        // A play posted before init succeeded returns here and leaves the queue untouched for a
        // later call.
        if (!VGameCore.isSdkInitSuccess()) {
            LogUtils.log("startNextRequestInMainThread fail, SDK not init success");
            return;
        }
        if (pendingRequests.size() > 0) {
            LogUtils.log("AdRequestCache start play cache " + pendingRequests.size());
            // remove(0) takes the oldest entry: with [A, B] queued, A runs now and B waits for the
            // next post.
            pendingRequests.remove(0).run();
        } else {
            LogUtils.log("AdRequestCache cache is empty");
        }
    }

    //单例(懒加载)
    private static class Holder {
        /**
         * The JVM creates INSTANCE on the first access to Holder, that is the first getInstance
         * call, and class initialization makes that creation happen once.
         */
        public static final RequestCache INSTANCE = new RequestCache();
    }
}

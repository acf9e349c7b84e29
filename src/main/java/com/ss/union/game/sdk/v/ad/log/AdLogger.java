/*
 * Routes ad logs through LogUtils under one fixed tag, so they can be filtered together.
 */
package com.ss.union.game.sdk.v.ad.log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class AdLogger {
    public static final String TAG = "摸摸鱼广告";

    public static void log(String text){
        LogUtils.log(TAG, text);
    }
}

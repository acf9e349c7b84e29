/*
 * Stores the video config once and connects its logger to VideoLogUtils.
 */
package com.ss.union.game.sdk.core.video;

import com.ss.union.game.sdk.core.video.config.SSVideoInitConfig;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

/**
 * Keeps the video component's configuration; the first init wins.
 */
public class SSVideoManager {
    private static final String TAG = "SSVideoManager";
    private static volatile SSVideoInitConfig sConfig;

    public static synchronized void init(SSVideoInitConfig config) {
        // Later calls and null configs are ignored, so the first valid config's logger and view
        // choice stay in force.
        if (sConfig != null || config == null) {
            return;
        }
        sConfig = config;
        VideoLogUtils.setLogger(config.logger);
        VideoLogUtils.log(TAG, "init useTextureView = " + config.useTextureView);
    }
}

/*
 * Immutable video settings filled through a chaining Builder: each setter returns the builder, and
 * build copies the values into final fields.
 */
package com.ss.union.game.sdk.core.video.config;

import android.content.Context;

import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

/**
 * What the video component is started with: the application context, whether videos render on a
 * TextureView (rather than a SurfaceView), and the logger.
 */
public class SSVideoInitConfig {
    public final Context context;
    public final boolean useTextureView;
    public final VideoLogUtils.ILogger logger;

    /**
     * Values are copied once, so changing the builder afterwards does not touch a config that is
     * already built.
     */
    private SSVideoInitConfig(Builder builder) {
        context = builder.context;
        useTextureView = builder.useTextureView;
        logger = builder.logger;
    }

    public static class Builder {
        private Context context;
        /**
         * Left unset, useTextureView stays false and context and logger stay null; a null logger
         * silences VideoLogUtils.
         */
        private boolean useTextureView;
        private VideoLogUtils.ILogger logger;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUseTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder setLogger(VideoLogUtils.ILogger logger) {
            this.logger = logger;
            return this;
        }

        public SSVideoInitConfig build() {
            return new SSVideoInitConfig(this);
        }
    }
}

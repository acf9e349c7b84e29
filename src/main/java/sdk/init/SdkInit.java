/*
 * Brings up the SDK's core pieces once in a fixed order: the global context and config, logging,
 * app ids and config checks, utilities, environment detection and the engine, then the network
 * client and analytics, which each get the same platform parameters, then downloads, the debug
 * behaviour check and video. init is synchronized and guarded by a flag that is set only after the
 * last step, so any later call returns at once.
 */
package sdk.init;

import android.content.Context;

import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.checker.ConfigChecker;
import com.ss.union.game.sdk.core.video.SSVideoManager;
import com.ss.union.game.sdk.core.video.config.SSVideoInitConfig;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

import app.config.SdkConstants;
import app.debug.behaviour.BehaviourCheck;
import app.event.AnalyticsManager;
import app.event.EventLogger;
import app.sdk.env.PlatformParams;
import app.sdk.env.SdkEngine;
import app.sdk.env.VirtualEnvDetector;
import app.settings.AppIdManager;
import app.settings.SdkConfigLoader;

import java.util.Map;

/**
 * SDK统一初始化入口
 */
public class SdkInit {

    /**
     * Set true only after every step in init has returned; if a step throws, it stays false and
     * the next call runs the whole sequence again from the beginning.
     */
    private static volatile boolean initialized = false;

    /**
     * 初始化SDK核心组件和网络相关
     */
    public static synchronized void init(Context context) {
        if (initialized) return;
        // A null context returns without setting the flag, so a later call with a real context
        // still initializes.
        if (context == null) return;

        // Every component below receives this application context, not the context that was passed
        // in.
        Context appContext = context.getApplicationContext();

        // ===== 1. 基础初始化 =====
        GlobalApplicationUtils.init(appContext);
        // Configuration is loaded here, before the AppInfoConfig and TextureViewConfig getters
        // below read from it.
        SdkConfigLoader.loadAll();

        // 日志开关
        LogUtils.updateLogSwitch(
                SdkConfigLoader.AppInfoConfig.isDebugSwitch()
                        || SdkConfigLoader.AppInfoConfig.isEnvCheckEnabled());
        // The tag is the configured prefix plus the SDK's version code.
        LogUtils.COMMON_TAG = SdkConfigLoader.AppInfoConfig.getLoggerPrefix()
                + "-" + SdkConstants.SDK_VERSION_CODE;

        // AID管理
        AppIdManager.init();

        // 配置校验
        new ConfigChecker().start(false);

        // 工具类
        ActivityUtils.init(appContext);
        FileUtils.init(".LGSDK/", ".sys/");

        // 虚拟环境探测 + 引擎加载
        VirtualEnvDetector.init(appContext);
        SdkEngine.loadEngine(appContext);

        // ===== 2. 网络组件 =====
        initNetwork(appContext);

        // 分析组件
        initAnalytics(appContext);

        VirtualEnvDetector.reportDanjuanId();
        GameDownloadManager.init(appContext);

        // ===== 3. 调试平台(Behaviour) =====
        BehaviourCheck.start();

        // ===== 4. 视频组件 =====
        SSVideoInitConfig videoConfig = new SSVideoInitConfig.Builder()
                .setContext(appContext)
                .setUseTextureView(SdkConfigLoader.TextureViewConfig.isUseTextureView())
                .setLogger(new VideoLogUtils.ILogger() {
                    @Override
                    public boolean isOpen() {
                        // The video module's log switch follows LogUtils, so it matches the switch
                        // set near the top of init from the debug and environment-check flags.
                        return LogUtils.isOpenLog();
                    }
                    @Override
                    public void log(String tag, String message) {
                        LogUtils.log(tag, message);
                    }
                })
                .build();
        SSVideoManager.init(videoConfig);

        // Reached only if no step above threw.
        initialized = true;
    }

    /**
     * 初始化网络组件
     */
    private static void initNetwork(Context context) {
        // Reads the backup app id, which in init's order comes after AppIdManager.init.
        CoreNetClient.init(context, AppIdManager.getBackupAppId());

        // 通用参数
        Map<String, String> params = PlatformParams.buildParams();
        // A null or empty map adds no common parameters, null entries are skipped, and each
        // remaining key and value pair is registered on the network client.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    CoreNetClient.commonParam(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 初始化分析组件
     */
    private static void initAnalytics(Context context) {
        EventLogger.init(context, null);
        // The parameters are built again here instead of being reused from initNetwork, with the
        // same null, empty and null-entry rules, and each pair is pushed into the analytics
        // manager singleton.
        Map<String, String> params = PlatformParams.buildParams();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    AnalyticsManager.getInstance().update(entry.getKey(), entry.getValue());
                }
            }
        }
    }

}

/*
 * Flow step that starts the debug detector only when environment checking is enabled in the app
 * config, and calls finish() in either case right after.
 */
package sdk.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.debug.detection.DebugDetector;

import app.settings.SdkConfigLoader;

/**
 * 自动化检测初始步骤：当开启了环境检测时，启动相关检测器
 */
public class AutomaticDetectionInitItem extends FlowItem {

    @Override
    public void doIt() {
        if (SdkConfigLoader.AppInfoConfig.isEnvCheckEnabled()) {
            DebugDetector.start();
        }
        finish();
    }

    @Override
    public String toString() {
        return "AutomaticDetectionInit";
    }
}

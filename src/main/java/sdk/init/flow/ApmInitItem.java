/*
 * Flow step that copies the common platform parameters into a new map and tags a detected virtual
 * environment. It then passes the app ids, SDK version, channel and parameters to ApmReporter and
 * calls finish().
 */
package sdk.init.flow;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;

import app.apm.ApmReporter;
import app.config.SdkConstants;
import app.settings.AppIdManager;
import app.settings.SdkConfigLoader;
import app.sdk.env.PlatformParams;
import app.sdk.env.VirtualEnvDetector;

import java.util.HashMap;
import java.util.Map;

/**
 * APM 初始化步骤：构建渠道与通用参数并初始化 APM
 */
public class ApmInitItem extends FlowItem {

    @Override
    public void doIt() {
        String channel = SdkConfigLoader.AppInfoConfig.getChannel();
        Map<String, String> params = new HashMap<>();

        // 添加通用参数
        try {
            // Any Throwable while building or copying the parameters is swallowed, so APM still
            // reports with whatever entries were copied, possibly none.
            Map<String, String> commonParams = PlatformParams.buildParams();
            if (commonParams != null && commonParams.size() > 0) {
                for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                    if (entry != null) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable ignore) {
        }

        // 虚拟环境额外参数
        if (VirtualEnvDetector.isVirtualEnv()) {
            // In a virtual environment the real channel is kept under GameRealChannel and the
            // reported channel becomes "vapp"; for example, channel "abc" is reported as "vapp"
            // with GameEnv=vapp and GameRealChannel=abc.
            params.put("GameEnv", "vapp");
            params.put("GameRealChannel", channel);
            channel = "vapp";
        }

        ApmReporter.report(
                GlobalApplicationUtils.getContext(),
                AppIdManager.getApmAid(),
                AppIdManager.getDefaultAppId(),
                SdkConstants.SDK_VERSION_CODE,
                SdkConstants.SDK_VERSION,
                channel,
                params
        );

        finish();
    }

    @Override
    public String toString() {
        return "ApmInit";
    }
}

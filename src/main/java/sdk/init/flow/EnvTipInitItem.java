/*
 * Flow step that shows the environment tip panel when the debug switch is on and calls finish()
 * when its fragment is dismissed; when the switch is off it calls finish() immediately.
 */
package sdk.init.flow;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.debug.panel.DebugPanelHelper;

import app.dialog.callback.EnvTipCallback;
import app.settings.SdkConfigLoader;

/**
 * 环境提示初始化步骤：在调试模式下展示环境信息
 */
public class EnvTipInitItem extends FlowItem {

    @Override
    public void doIt() {
        if (SdkConfigLoader.AppInfoConfig.isDebugSwitch()) {
            DebugPanelHelper.showEnvTip(new EnvTipCallback() {
                @Override
                public boolean onFragmentDismiss(BaseFragment fragment) {
                    // finish() runs before the base callback's own dismiss handling, and that
                    // handling's return value is passed through unchanged.
                    finish();
                    return super.onFragmentDismiss(fragment);
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public String toString() {
        return "EnvTipInit";
    }
}

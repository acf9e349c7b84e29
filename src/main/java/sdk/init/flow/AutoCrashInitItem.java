/*
 * Flow step that consumes a stored crash flag. If the flag was set, it shows the crash tips dialog
 * and calls finish() when the dialog is dismissed; if not, it calls finish() at once.
 */
package sdk.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.v.core.triggerCrashVTips.fragment.TriggerCrashTipsFragment;

import sdk.config.store.GameOptionStore.OptionPrefs;

/**
 * 崩溃提示步骤：检查是否需要展示崩溃提示
 */
public class AutoCrashInitItem extends FlowItem {

    @Override
    public void doIt() {
        boolean show = OptionPrefs.CrashPanicPrefs.consumePanicFlag();
        if (show) {
            TriggerCrashTipsFragment.show(new TriggerCrashTipsFragment.DismissCallback() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public String toString() {
        return "AutoCrashInit";
    }
}

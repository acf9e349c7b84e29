/*
 * Flow step that initializes the anti-addiction manager singleton and then calls finish() right
 * away, within the same doIt call.
 */
package sdk.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;

import app.antiaddiction.AntiAddictionManager;

/**
 * 防沉迷SDK初始化步骤
 */
public class AntiAddictionInitItem extends FlowItem {

    @Override
    public void doIt() {
        AntiAddictionManager.getInstance().init();
        finish();
    }

    @Override
    public String toString() {
        return "AntiAddictionInit";
    }
}

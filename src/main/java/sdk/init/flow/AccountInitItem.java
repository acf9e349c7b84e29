/*
 * Flow step that calls AccountManagerLoader.initAccount and then calls finish() at once, within
 * the same doIt call.
 */
package sdk.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;

import sdk.init.AccountManagerLoader;

/**
 * 账号模块初始化步骤
 */
public class AccountInitItem extends FlowItem {

    @Override
    public void doIt() {
        AccountManagerLoader.initAccount();
        finish();
    }

    @Override
    public String toString() {
        return "AccountInit";
    }
}

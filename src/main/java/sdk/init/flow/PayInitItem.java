/*
 * Flow step with no work of its own: doIt only calls finish().
 */
package sdk.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;

/**
 * 支付模块初始化步骤
 */
public class PayInitItem extends FlowItem {

    @Override
    public void doIt() {
        finish();
    }

    @Override
    public String toString() {
        return "PayInit";
    }
}

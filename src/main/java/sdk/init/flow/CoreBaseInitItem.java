/*
 * Flow step that wraps SdkInit.init with the context given at construction and then calls finish()
 * at once; repeat runs return early through SdkInit's own initialized flag.
 */
package sdk.init.flow;

import android.content.Context;

import com.ss.union.game.sdk.common.util.flow.FlowItem;

import sdk.init.SdkInit;

/**
 * 核心基础初始化步骤：初始化核心组件
 */
public class CoreBaseInitItem extends FlowItem {

    private Context context;

    public CoreBaseInitItem(Context context) {
        this.context = context;
    }

    @Override
    public void doIt() {
        SdkInit.init(context);
        finish();
    }

    @Override
    public String toString() {
        return "CoreBaseInit{}";
    }
}

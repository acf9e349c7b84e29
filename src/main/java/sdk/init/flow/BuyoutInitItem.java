/*
 * Flow step that initializes two buyout components with the application context: one reached by
 * reflection by class name, and an external helper given the package name. A ReflectException from
 * the first or an Exception from the second is printed, and the step still goes on to the other
 * one and to finish().
 */
package sdk.init.flow;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.common.util.reflect.ReflectException;

import buyout.BuyoutHelper;

/**
 * 买断初始化步骤：初始化 vgame buyout 与外部买断 SDK
 */
public class BuyoutInitItem extends FlowItem {

    @Override
    public void doIt() {
        Context context = GlobalApplicationUtils.getContext();

        // 初始化内置 vgame buyout（若存在该组件）
        try {
            Reflect.onClass("com.ss.union.game.sdk.v.buyout.VGameBuyout")
                    .call("simpleInitBuyoutSDK", context);
        } catch (ReflectException e) {
            LogUtils.log("No Buyout component is connected...");
            e.printStackTrace();
        }

        // 初始化外部买断 SDK
        try {
            BuyoutHelper.init(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    @Override
    public String toString() {
        return "BuyoutInit";
    }
}

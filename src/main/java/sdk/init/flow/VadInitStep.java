/*
 * Init flow step that looks up a class by name through reflection and calls its static init with
 * the application context, logging before and after. Any Throwable, including a missing class, is
 * logged with its stack trace, and finish() runs synchronously in either case.
 */
package sdk.init.flow;

import android.content.Context;
import android.util.Log;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;

public class VadInitStep extends FlowItem {

    @Override
    public void doIt() {
        Context context = GlobalApplicationUtils.getContext();
        try {
            LogUtils.log("init VAd start");
            Reflect.onClass("com.ss.union.game.sdk.v.ad.VGameAd")
                    .call("init", context);
            LogUtils.log("init VAd end");
        } catch (Throwable t) {
            LogUtils.log("init VAd exception " + Log.getStackTraceString(t));
        }
        finish();
    }

    @Override
    public String toString() {
        return "VADInit";
    }
}

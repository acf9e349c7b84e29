/*
 * Flow step that runs AppLogInitializer.init and then waits for an id update: finish() is called
 * only from the listener's onIdChanged, which also logs the iid value.
 */
package sdk.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;

import sdk.init.AppLogInitializer;

public class AppLogInitItem extends FlowItem {

    @Override
    public void doIt() {
        AppLogInitializer.init();

        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String iid, String did) {
                // Concatenating with an empty string makes a null iid log as the text "null"
                // instead of being passed as null.
                LogUtils.commonLog("" + iid);
                finish();
            }
        });
    }

    @Override
    public String toString() {
        return "AppLogInit";
    }
}

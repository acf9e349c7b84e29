/*
 * Init flow step that requests the uid from UidManager and finishes only inside the callback,
 * without using the uid value.
 */
package sdk.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;

import app.account.uid.UidCallback;
import app.account.uid.UidManager;

public class UidInitStep extends FlowItem {

    @Override
    public void doIt() {
        UidManager.fetchUid(new UidCallback() {
            @Override
            public void onUidReady(Long uid) {
                finish();
            }
        });
    }

    @Override
    public String toString() {
        return "UidStep";
    }
}

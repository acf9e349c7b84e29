/*
 * Flow step that starts DebugSwitch loading and initializes VDNSUtils and VTncUtils with the
 * application context and the backup app id, in that order, then calls finish() in the same call.
 */
package sdk.init.flow;

import com.ss.union.game.sdk.common.net.dns.VDNSUtils;
import com.ss.union.game.sdk.common.net.tnc.VTncUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;

import app.settings.AppIdManager;
import app.settings.DebugSwitch;

/**
 * 权限同意之后初始化步骤：执行需要在权限授权之后的初始化逻辑
 */
public class CoreBaseAfterPermissionInitItem extends FlowItem {

    @Override
    public void doIt() {
        DebugSwitch.startLoading();
        VDNSUtils.init(GlobalApplicationUtils.getContext(), AppIdManager.getBackupAppId());
        VTncUtils.init(GlobalApplicationUtils.getContext(), AppIdManager.getBackupAppId());
        finish();
    }

    @Override
    public String toString() {
        return "CoreBaseAfterPermissionInit";
    }
}

/*
 * Flow step that requests a list of permissions through the permission fragment and finishes once
 * a result comes back. The list comes from the lg_permission_request string-array resource, with
 * phone state, storage and location as the fallback. A null or empty list skips the fragment and
 * reports two empty lists directly. Either way onPermissionResult posts finish() to the main
 * thread and does not look at which permissions were granted or refused.
 */
package sdk.init.flow;

import android.Manifest;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限管理初始化步骤：申请基础权限并在回调中结束流程
 */
public class PermissionInitItem extends FlowItem {

    @Override
    public void doIt() {
        requestPermissions();
    }

    private void requestPermissions() {
        // 从资源中获取需申请的权限数组，若未配置则使用默认
        String[] requestPermission = ResourceUtils.getStringArray("lg_permission_request",
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                }
        );

        // Arrays.toString prints "null" for a null array, so this log runs safely before the null
        // check below.
        LogUtils.log("checkPermission: " + Arrays.toString(requestPermission));

        if (requestPermission == null || requestPermission.length <= 0) {
            onPermissionResult(new ArrayList<String>(), new ArrayList<String>());
            return;
        }

        PermissionFragment.show(
                false,
                requestPermission,
                new LGRequestPermissionCallback() {
                    @Override
                    public void onRequestPermissionResult(List<String> grantedList,
                                                          List<String> refusedList) {
                        onPermissionResult(grantedList, refusedList);
                    }
                }
        );
    }

    public void onPermissionResult(List<String> grantedList, List<String> refusedList) {
        // finish() is handed to the main-thread executor instead of being called directly, so the
        // step ends on the main thread even if the permission callback arrives on another thread.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public String toString() {
        return "PermissionInit";
    }
}

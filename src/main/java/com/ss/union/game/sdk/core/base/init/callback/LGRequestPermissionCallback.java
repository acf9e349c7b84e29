/*
 * Receives the asked permissions split into the granted ones and the refused ones.
 */
package com.ss.union.game.sdk.core.base.init.callback;

import java.util.List;

/**
 * 权限申请结果：已授予和被拒绝的权限
 */
public interface LGRequestPermissionCallback {
    void onRequestPermissionResult(List<String> grantedList, List<String> refusedList);
}

/*
 * Checks whether the current process, identified by its pid and uid, holds a permission. A null
 * context gives false.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        return context != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}

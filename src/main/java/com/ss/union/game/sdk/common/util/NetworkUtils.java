/*
 * Reports whether the active network is connected, using the context stored in
 * GlobalApplicationUtils.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        // Any failure gives false instead of throwing, including the case where no context is
        // stored yet.
        try {
            Context context = GlobalApplicationUtils.getContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }
}

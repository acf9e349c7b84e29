/*
 * Posts a short toast to the main thread using the stored application context, so toast may be
 * called from any thread.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts on the main thread, from any thread.
 */
public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void toast(final String text) {
        final Context context = GlobalApplicationUtils.getContext();
        // The call is dropped before init or for null or empty text. The context is captured now,
        // not when the runnable runs.
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

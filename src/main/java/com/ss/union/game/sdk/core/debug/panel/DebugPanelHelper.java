/*
 * Creates an env tip fragment and attaches the caller's callback before showing it, so the confirm
 * button can consult that callback.
 */
package com.ss.union.game.sdk.core.debug.panel;

import app.dialog.callback.EnvTipCallback;

/**
 * 调试面板入口
 */
public class DebugPanelHelper {

    /**
     * Shows the env tip page (the game's and the SDK's access info); callback hears its dismissal.
     */
    public static void showEnvTip(EnvTipCallback callback) {
        EnvTipFragment fragment = new EnvTipFragment();
        fragment.setCallback(callback);
        fragment.showFragment();
    }
}

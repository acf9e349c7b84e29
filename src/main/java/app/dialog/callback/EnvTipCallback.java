/*
 * Default close callback for the env tip page; its onFragmentDismiss returns false unless a
 * subclass overrides it.
 */
package app.dialog.callback;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * 环境提示页关闭回调
 */
public class EnvTipCallback {

    /**
     * Called when the env tip page is asked to close. Returning true keeps the page open; the
     * default lets it close.
     */
    public boolean onFragmentDismiss(BaseFragment fragment) {
        return false;
    }
}

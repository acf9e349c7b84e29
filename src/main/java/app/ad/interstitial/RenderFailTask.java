/*
 * Turns a banner render failure into a notifyRenderFail report on the main thread.
 */
package app.ad.interstitial;

import vgame.ad.sdk.plugin.client.core.module.constants.AdErrorCodes;

class RenderFailTask implements Runnable {
    final BannerAdCallback callback;
    final int code;
    final String msg;

    RenderFailTask(BannerAdCallback callback, int code, String msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        // The listener always gets ERROR_RENDER_FAIL_CODE, and the banner's own code goes into the
        // text. For example, code 3 with msg "timeout" becomes "render fail 3 timeout".
        callback.owner.notifyRenderFail(callback.info, AdErrorCodes.ERROR_RENDER_FAIL_CODE, AdErrorCodes.ERROR_RENDER_FAIL_PREFIX + code + " " + msg);
    }
}

/*
 * Implements the SDK debug-service interface as a lazily created singleton. It reports the SDK
 * version code, starts and stops the default background music through BackgroundMusicPlayer, and
 * opens the SDK version screen.
 */
package app.debug;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.v.core.VGameCore;

public class DebugService implements IDebugService {
    public static IDebugService getInstance(){
        return DebugServiceHolder.instance;
    }

    /**
     * The holder class defers creating the instance until getInstance first runs; class
     * initialization happens only once, so every caller gets the same instance.
     */
    private static class DebugServiceHolder {
        private static final IDebugService instance = new DebugService();
    }
    @Override
    public String getSdkVersion() {
        LogUtils.commonLog("getSdkVersion " + app.config.SdkConstants.SDK_VERSION_CODE);
        return app.config.SdkConstants.SDK_VERSION_CODE + "";
    }

    @Override
    public void playBackgroundMusic() {
        BackgroundMusicPlayer.getInstance().playDefault();
    }

    @Override
    public void showSdkVersion() {
        // Showing the version screen does nothing until SDK initialization has succeeded.
        if (!VGameCore.isSdkInitSuccess()) {
            return;
        }
        SdkVersionFragment.show();
    }

    @Override
    public void stopBackgroundMusic() {
        BackgroundMusicPlayer.getInstance().stop();
    }
}

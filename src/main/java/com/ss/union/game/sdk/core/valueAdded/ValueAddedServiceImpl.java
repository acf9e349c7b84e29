/*
 * Provides one process-wide instance that opens in-app browser pages behind a validation redirect
 * and forwards deeplinks raised inside the SDK to a registered callback. startBrowser does nothing
 * until the SDK reports successful initialization, while dispatchDeeplinkFromInner silently drops
 * deeplinks when no callback is set.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.browser.BrowserFragment;
import com.ss.union.game.sdk.core.valueAdded.callback.IDeeplinkInnerCallback;
import com.ss.union.game.sdk.v.core.VGameCore;

import java.net.URLEncoder;

public class ValueAddedServiceImpl implements IValueAddedService {
    /**
     * Holds a single listener; a later registration replaces the earlier one, and registering null
     * stops delivery.
     */
    private IDeeplinkInnerCallback deeplinkCallback;

    public static ValueAddedServiceImpl getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void registerDeeplinkInnerCallback(IDeeplinkInnerCallback deeplinkCb) {
        deeplinkCallback = deeplinkCb;
    }

    @Override
    public void startBrowser(String url) {
        if (!VGameCore.isSdkInitSuccess()) {
            LogUtils.log("SDK has not yet been initialized");
            return;
        }

        LogUtils.log("startBrowser: " + url);
        // The target URL is passed through the validation page as a redirect parameter
        BrowserFragment.open("https://u.game-sdk.example/uapp/front/validate?redirect_url=" + URLEncoder.encode(url));
    }

    private ValueAddedServiceImpl() {
    }

    public void dispatchDeeplinkFromInner(String deeplink) {
        LogUtils.log("publicDeeplinkFromInner: " + deeplink);
        // Read once into a local so the null check and the call use the same reference.
        IDeeplinkInnerCallback deeplinkCb = deeplinkCallback;
        if (deeplinkCb != null) {
            deeplinkCb.deeplinkFromInner(deeplink);
        }
    }

    /**
     * The instance is created on the first getInstance call, when this holder class is
     * initialized.
     */
    private static class SingletonHolder {
        private static final ValueAddedServiceImpl instance = new ValueAddedServiceImpl();
    }
}

/*
 * Game-facing value-added calls: open a url in the SDK browser, and register the receiver for deep
 * links coming back from its pages.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.core.valueAdded.callback.IDeeplinkInnerCallback;

/**
 * Value-added service: the in-app browser and deep links from its pages back to the game.
 */
public interface IValueAddedService {
    void registerDeeplinkInnerCallback(IDeeplinkInnerCallback deeplinkCb);

    void startBrowser(String url);
}

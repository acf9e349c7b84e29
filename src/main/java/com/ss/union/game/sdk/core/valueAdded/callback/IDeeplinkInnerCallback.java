/*
 * Receives each deep link, as a string, passed back from pages inside the SDK's browser.
 */
package com.ss.union.game.sdk.core.valueAdded.callback;

public interface IDeeplinkInnerCallback {
    void deeplinkFromInner(String deeplink);
}

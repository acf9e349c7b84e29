/*
 * Callback for id changes; the install id comes before the device id in the arguments.
 */
package com.ss.union.game.sdk.core.applog;

/**
 * Told when AppLog has (re)assigned the install id and the device id.
 */
public interface AppLogIdUpdateListener {
    void onIdChanged(String iid, String did);
}

/*
 * Receives from SettingObserver the slot and key of the setting that changed.
 */
package sdk.observer;

/**
 * Told by SettingObserver that the watched setting changed.
 */
public interface SettingObserverCallback {
    void onSettingChanged(int slot, String key);
}

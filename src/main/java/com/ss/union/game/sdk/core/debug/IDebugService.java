/*
 * Debug calls offered to the game; playBackgroundMusic and stopBackgroundMusic act as a start and
 * stop pair.
 */
package com.ss.union.game.sdk.core.debug;

/**
 * The debug service handed to the game: SDK version, background music and the SDK version page.
 */
public interface IDebugService {
    String getSdkVersion();

    void playBackgroundMusic();

    void showSdkVersion();

    void stopBackgroundMusic();
}

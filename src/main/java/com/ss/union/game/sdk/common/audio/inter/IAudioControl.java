/*
 * Audio player contract. Configure with setLooping and registerPlayListener, which return the
 * player for chaining. Start a source with playAsset or play, and end with stop.
 */
package com.ss.union.game.sdk.common.audio.inter;

/**
 * One audio player. After stop() it is released and plays no more.
 */
public interface IAudioControl {
    IAudioControl setLooping(boolean looping);

    IAudioControl registerPlayListener(AudioPlayListenerAdapter listener);

    /**
     * Plays a file of the app's assets.
     */
    void playAsset(String assetName);

    /**
     * Plays a URL or file path.
     */
    void play(String url);

    void stop();

    boolean isPlaying();

    /**
     * What play or playAsset was given, "" before.
     */
    String getPlayUrl();
}

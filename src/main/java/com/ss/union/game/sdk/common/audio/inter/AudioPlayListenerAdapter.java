/*
 * Listener base class with empty methods: a subclass overrides only the events it cares about, and
 * unhandled events do nothing.
 */
package com.ss.union.game.sdk.common.audio.inter;

/**
 * What a player tells about its playback; override the events you need.
 */
public class AudioPlayListenerAdapter {

    public void onError(int errorCode, String errorMsg) {
    }

    public void onPlayCompletion() {
    }

    public void onStop() {
    }
}

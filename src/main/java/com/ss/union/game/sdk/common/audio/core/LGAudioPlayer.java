/*
 * Wraps one MediaPlayer behind IAudioControl. play and playAsset set a data source and prepare
 * asynchronously, and the prepared listener then starts playback. Completion and errors go to the
 * registered listener. stop releases the MediaPlayer for good and sets released; every callback
 * and play call checks that flag, so nothing is started or reported after stop.
 */
package com.ss.union.game.sdk.common.audio.core;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.ss.union.game.sdk.common.audio.inter.AudioPlayListenerAdapter;
import com.ss.union.game.sdk.common.audio.inter.IAudioControl;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * An IAudioControl on android.media.MediaPlayer.
 */
public class LGAudioPlayer implements IAudioControl {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Never null: an empty adapter stands in until one is registered, and
     * registerPlayListener(null) restores one.
     */
    private AudioPlayListenerAdapter listener = new AudioPlayListenerAdapter();
    /**
     * Kept alongside MediaPlayer's own setting so the completion listener can stay silent while
     * looping.
     */
    private boolean looping;
    private boolean released;
    /**
     * Holds the last requested source even when the player is already released.
     */
    private String playUrl = "";

    private LGAudioPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparation finishes later; if stop came in meanwhile, the player is released
                // and must not be started.
                if (!released) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!released && !looping) {
                    listener.onPlayCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (!released) {
                    listener.onError(what, "media error " + what + "/" + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
    }

    public static IAudioControl newAudioPlayer() {
        return new LGAudioPlayer();
    }

    @Override
    public IAudioControl setLooping(boolean looping) {
        this.looping = looping;
        mediaPlayer.setLooping(looping);
        return this;
    }

    @Override
    public IAudioControl registerPlayListener(AudioPlayListenerAdapter listener) {
        this.listener = listener == null ? new AudioPlayListenerAdapter() : listener;
        return this;
    }

    @Override
    public void playAsset(String assetName) {
        // Recorded before the released check, so getPlayUrl reflects the request even when nothing
        // plays.
        playUrl = assetName;
        if (released) {
            return;
        }
        try {
            AssetFileDescriptor fd = GlobalApplicationUtils.getContext().getAssets().openFd(assetName);
            try {
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                // Closed as soon as setDataSource returns, and through finally also when it
                // throws.
                fd.close();
            }
            mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            LogUtils.log(e, "playAsset " + assetName);
            // Any failure to open, set or prepare is reported as code -1 with the exception's
            // message, which String.valueOf turns into "null" when there is none.
            listener.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void play(String url) {
        // A null url is stored as "", so getPlayUrl never returns null.
        playUrl = url == null ? "" : url;
        if (released) {
            return;
        }
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            LogUtils.log(e, "play " + url);
            listener.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Stops and releases the player; onStop is heard once, later calls do nothing.
     */
    @Override
    public void stop() {
        if (released) {
            return;
        }
        // Set before stopping, so MediaPlayer callbacks raised by the stop or release are dropped.
        released = true;
        try {
            mediaPlayer.stop();
        } catch (Throwable ignore) {
            // not started yet
        }
        mediaPlayer.release();
        listener.onStop();
    }

    @Override
    public boolean isPlaying() {
        try {
            // A released MediaPlayer is not queried, because released short-circuits; any
            // exception counts as not playing.
            return !released && mediaPlayer.isPlaying();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }
}

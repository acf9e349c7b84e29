/*
 * Plays one looping background track at a time, either a bundled asset or a URL, through a lazily
 * created singleton. Each play call that is not skipped tears down the current player before it
 * creates a new one. The listener on every player stops and clears the shared audioControl field
 * on error, completion or stop.
 */
package app.debug;

import com.ss.union.game.sdk.common.audio.core.LGAudioPlayer;
import com.ss.union.game.sdk.common.audio.inter.AudioPlayListenerAdapter;
import com.ss.union.game.sdk.common.audio.inter.IAudioControl;

public class BackgroundMusicPlayer {
    /**
     * The field is volatile so the double-checked lock in getInstance does not hand out a partly
     * built instance.
     */
    private static volatile BackgroundMusicPlayer instance;

    private BackgroundMusicPlayer() {}

    public static BackgroundMusicPlayer getInstance() {
        if (null == instance) {
            synchronized (BackgroundMusicPlayer.class) {
                if (null == instance) {
                    instance = new BackgroundMusicPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the current player, or null after stopCurrent; each play call that is not skipped
     * replaces it.
     */
    IAudioControl audioControl;

    // Looping player that releases itself on error, completion or stop
    private IAudioControl createAudioControl() {
        return LGAudioPlayer.newAudioPlayer()
                .setLooping(true)
                .registerPlayListener(new AudioPlayListenerAdapter() {

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        stopCurrent();
                    }

                    @Override
                    public void onPlayCompletion() {
                        super.onPlayCompletion();
                        stopCurrent();
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                        stopCurrent();
                    }
                });
    }

    private void stopCurrent() {
        if (null != audioControl) {
            audioControl.stop();
        }
        // The field is cleared after stopping, so the play methods see no player and build a new
        // one.
        audioControl = null;
    }

    public void stop() {
        stopCurrent();
    }

    public void playDefault() {
        // Playback is skipped only while something is playing, without checking which track it is,
        // so a URL that is already playing keeps running.
        if (null != audioControl && audioControl.isPlaying()) {
            return;
        }
        stopCurrent();
        audioControl = createAudioControl();
        audioControl.playAsset("music_suwei.mp3");
    }

    public void play(String url) {
        // Playback restarts unless the same URL is already playing: play("a") twice keeps one
        // stream, and a later play("b") stops it and starts b.
        if (null != audioControl && audioControl.isPlaying() && audioControl.getPlayUrl().equals(url)) {
            return;
        }
        stopCurrent();
        audioControl = createAudioControl();
        audioControl.play(url);
    }
}

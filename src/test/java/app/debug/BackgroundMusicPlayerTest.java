/*
 * Plays DebugService's background music under Robolectric's ShadowMediaPlayer. A second play call
 * while the music runs must reuse the player, and the music must loop. Stopping releases the
 * player to END, and playing again creates a new player. The asset's data source is registered
 * with a 2000 ms media info so the shadow player can load it, and the main looper is idled after
 * each play call so that posted work runs before the checks.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** DebugService's background music, played by BackgroundMusicPlayer on LGAudioPlayer. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundMusicPlayerTest {
    @Test
    public void backgroundMusicLoopsTheAssetUntilStopped() throws Exception {
        AssetFileDescriptor asset = RuntimeEnvironment.getApplication().getAssets().openFd("music_suwei.mp3");
        // The transform turns the descriptor and its offset into a text key, so the data source
        // registered here matches the one the player builds from the same asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded, which is how the test counts players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        DebugService.getInstance().playBackgroundMusic();
        ShadowLooper.idleMainLooper();
        // A second play call while the music is playing must not create another player; the size
        // check of 1 below relies on this.
        DebugService.getInstance().playBackgroundMusic();
        ShadowLooper.idleMainLooper();
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());

        DebugService.getInstance().stopBackgroundMusic();
        // END means the player was released, not merely paused, so the next play call must create
        // a second player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        DebugService.getInstance().playBackgroundMusic();
        ShadowLooper.idleMainLooper();
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
    }
}

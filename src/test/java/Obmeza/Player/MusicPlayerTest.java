/*
 * Checks MusicPlayer's handling of one MediaPlayer under Robolectric. The setup registers two
 * playable sources and a create listener that keeps the latest MediaPlayer. The tests then drive
 * openFile, playFile, pause, stop and the completion callback, and read isPlaying, state and
 * mbPaused back. The first test covers pause toggling, stop and a natural end followed by a fresh
 * open. The second covers switching files while paused and a source that fails to open.
 */
package Obmeza.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
	private MusicPlayer music;
	private MediaPlayer player;
	private int completions;

	@Before
	public void emulatePhone() {
		// MediaInfo(3000, 0) gives each clip a duration of 3000 ms and no preparation delay, so
		// playback starts at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.ogg"), new MediaInfo(3000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/b.m4a"), new MediaInfo(3000, 0));
		// EMULATE makes calls in a wrong state act as on a device instead of being silently
		// ignored.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> {
			player = created;
			shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		});
	}

	@Test
	public void playPauseStopAndCompletion() {
		// The lambda reads the music field only when completion fires, which is after the field
		// has been assigned.
		music = new MusicPlayer(mp -> {
			completions++;
			music.setCompletion();
		});
		music.openFile("/sdcard/a.ogg");
		music.playFile();
		assertTrue(music.isPlaying() && music.state());
		music.pause();
		assertFalse(music.isPlaying());
		// A second pause call resumes playback, so pause works as a toggle.
		music.pause();
		assertTrue(music.isPlaying());
		music.stop();
		assertFalse(music.isPlaying() || music.state() || music.mbPaused);

		music.openFile("/sdcard/b.m4a");
		music.playFile();
		// Idling 4 s passes the 3000 ms duration, so the completion listener fires exactly once.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, completions);
		assertFalse(music.state());
		music.openFile("/sdcard/a.ogg");
		music.playFile();
		assertTrue(music.isPlaying());
	}

	@Test
	public void openWhilePausedAndUnreadableFile() {
		// Opening c.ogg now throws IOException when its data source is set.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/c.ogg"), new IOException("unreadable"));
		music = new MusicPlayer(mp -> {});
		music.openFile("/sdcard/a.ogg");
		music.playFile();
		music.pause();
		music.openFile("/sdcard/b.m4a");
		music.playFile();
		// Opening while paused must end up on the new source in the most recently created player.
		assertEquals(DataSource.toDataSource("/sdcard/b.m4a"), Shadows.shadowOf(player).getDataSource());
		music.pause();
		assertFalse(music.isPlaying());
		music.openFile("/sdcard/c.ogg");
		music.playFile();
		assertFalse(music.isPlaying() || music.state());
	}
}

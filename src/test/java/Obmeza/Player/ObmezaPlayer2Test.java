/*
 * Checks ObmezaPlayer2's format filter, which accepts dat, mpg and avi but not mp4. It also checks
 * that Exit returns 0 with or without playback, and that Play returns 0 and sets mIsPlaying only
 * for a file that exists.
 */
package Obmeza.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObmezaPlayer2Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void checksFormatPlaysAndExits() throws Exception {
		ObmezaPlayer2 player = new ObmezaPlayer2();
		assertTrue(player.checkFormat("a.dat") && player.checkFormat("a.mpg") && player.checkFormat("a.avi"));
		assertFalse(player.checkFormat("a.mp4"));
		assertEquals(0, player.Exit());
		// TemporaryFolder creates a real, empty file, so the existence check passes.
		File file = tmp.newFile("a.mpg");
		assertEquals(0, player.Play(file.getPath()));
		assertTrue(player.mIsPlaying);
		assertEquals(0, player.Exit());
		assertFalse(player.mIsPlaying);
		assertNotEquals(0, player.Play(file.getPath() + ".gone"));
	}
}

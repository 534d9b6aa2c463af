/*
 * Tests ObmezaPlayerWindow and its ObmezaPlayerView on two kinds of source. One kind is a
 * MediaPlayer movie, whose duration is registered with Robolectric. The other is a native clip, a
 * temporary file whose length encodes its playing time. Robolectric creates no real surface, so
 * the tests call the surface callbacks by hand, and the After hook destroys the surface. Time
 * labels and progress change outside the test's direct calls, so waitFor repeatedly idles the main
 * looper until a condition holds. Seeking is tested through the seek bar listener, as a user drag
 * would.
 */
package Obmeza.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ObmezaPlayerWindowTest {
	/** 2 h 3 min 4 s. */
	private static final int MOVIE_MS = 7384000;
	/** The stand-in plays 16000 bytes a second. */
	private static final int BYTES_PER_SECOND = 16000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ObmezaPlayerWindow window;
	private ObmezaPlayerView view;
	private MediaPlayer movie;

	private void create(String path) {
		// The create listener captures the MediaPlayer the window builds, so tests can read its
		// state and position.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(MOVIE_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> movie = player);
		Intent intent = new Intent().putExtra("File", path);
		// setup runs the activity through create, start and resume with the path in the "File"
		// extra.
		window = Robolectric.buildActivity(ObmezaPlayerWindow.class, intent).setup().get();
		view = (ObmezaPlayerView) window.findViewById(R.id.ObmezaPlayerView);
	}

	private void open(String path) {
		create(path);
		view.surfaceCreated(view.getHolder());
	}

	private String clip(String name, long seconds) throws Exception {
		File file = tmp.newFile(name);
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			// The length is seconds times 16000 bytes, for example 100 s gives 1,600,000 bytes.
			f.setLength(seconds * BYTES_PER_SECOND);
		}
		return file.getPath();
	}

	private void changeSurfaceTwice() {
		view.surfaceChanged(view.getHolder(), 0, 320, 240);
		view.surfaceChanged(view.getHolder(), 0, 320, 240);
	}

	private void openNative(long seconds) throws Exception {
		open(clip("clip.avi", seconds));
		changeSurfaceTwice();
	}

	@After
	public void destroySurface() {
		// A test that destroys the surface itself sets view to null, so the surface is not
		// destroyed twice.
		if (view != null) {
			view.surfaceDestroyed(view.getHolder());
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 100 rounds of 50 ms, roughly 5 s, before the final assert decides.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private String text(int id) {
		return ((TextView) window.findViewById(id)).getText().toString();
	}

	private SeekBar bar() {
		return (SeekBar) window.findViewById(R.id.ProgressBar);
	}

	private void drag(int progress) {
		// Start, set and stop tracking reproduce a user drag, so the stop callback receives the
		// new progress.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar()).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar());
		bar().setProgress(progress);
		listener.onStopTrackingTouch(bar());
	}

	@Test
	public void movieShowsDurationAndFollowsPosition() throws Exception {
		open("/sdcard/film.mp4");
		assertEquals("A ZA A ZA FIGHTING!!!", text(R.id.infoText));
		assertEquals(State.STARTED, shadowOf(movie).getState());
		int parent = window.findViewById(R.id.RelativeLayout01).getHeight();
		// The frame's height is set to three quarters of the parent's height, using integer
		// division.
		assertEquals(parent * 3 / 4, window.findViewById(R.id.AbsoluteLayoutFrame).getLayoutParams().height);
		// MOVIE_MS is 7384 s, which is 2*3600 + 3*60 + 4, so the end label reads "2:3:4" without
		// padding.
		waitFor(() -> text(R.id.viewEnd).equals("2:3:4"));
		assertEquals("0", text(R.id.viewStart));
		// The seek bar runs on a 0 to 1000 scale.
		assertEquals(1000, bar().getMax());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(40));
		// After 40 min, or 2,400,000 ms, progress is 2400000*1000/7384000 = 325. The long literal
		// keeps 2.4e9 from overflowing int.
		waitFor(() -> bar().getProgress() == 2400000L * 1000 / MOVIE_MS);
	}

	@Test
	public void moviePauseAndSeek() throws Exception {
		open("/sdcard/film.3gp");
		Button pause = (Button) window.findViewById(R.id.btnPause);
		pause.performClick();
		assertEquals(State.PAUSED, shadowOf(movie).getState());
		// The pause button shows "Pl" while paused and "Ps" while playing.
		assertEquals("Pl", pause.getText().toString());
		pause.performClick();
		assertEquals(State.STARTED, shadowOf(movie).getState());
		assertEquals("Ps", pause.getText().toString());
		waitFor(() -> text(R.id.viewEnd).equals("2:3:4"));
		drag(250);
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging to 250 of 1000 seeks to a quarter: 7384000/4 = 1846000 ms.
		assertEquals(MOVIE_MS / 4, movie.getCurrentPosition());
	}

	@Test
	public void movieThatCannotBePreparedPlaysNatively() throws Exception {
		create(clip("broken.mp4", 100));
		shadowOf(movie).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		// Forcing the ERROR state makes preparing this .mp4 fail. The window still shows 0:1:40,
		// the length taken from the file's 1,600,000 bytes.
		shadowOf(movie).setState(State.ERROR);
		view.surfaceCreated(view.getHolder());
		changeSurfaceTwice();
		waitFor(() -> text(R.id.viewEnd).equals("0:1:40"));
	}

	@Test
	public void closeFinishesAndSurfaceDestroyReleases() {
		open("/sdcard/film.mp4");
		window.findViewById(R.id.btnClose).performClick();
		assertTrue(window.isFinishing());
		view.surfaceDestroyed(view.getHolder());
		view = null;
		// Destroying the surface releases the MediaPlayer, which leaves it in the END state.
		assertEquals(State.END, shadowOf(movie).getState());
	}

	@Test
	public void nativeShowsLength() throws Exception {
		// 3725 s is 3600 + 2*60 + 5, so the end label reads "1:2:5".
		openNative(3725);
		waitFor(() -> text(R.id.viewEnd).equals("1:2:5"));
		assertEquals("0", text(R.id.viewStart));
	}

	@Test
	public void nativePauseSeekAndEndOfStream() throws Exception {
		openNative(100);
		Button pause = (Button) window.findViewById(R.id.btnPause);
		pause.performClick();
		assertEquals("Pl", pause.getText().toString());
		waitFor(() -> text(R.id.viewEnd).equals("0:1:40"));
		drag(500);
		waitFor(() -> bar().getProgress() == 500);
		pause.performClick();
		assertEquals("Ps", pause.getText().toString());
		pause.performClick();
		// Dragging to 1000 reaches the end of the stream. After that, pause clicks keep showing
		// "Ps" and no longer switch to "Pl".
		drag(1000);
		pause.performClick();
		assertEquals("Ps", pause.getText().toString());
		pause.performClick();
		assertEquals("Ps", pause.getText().toString());
	}

	@Test
	public void unreadableFileEndsInDialog() {
		// A missing .dat file ends in an alert whose message names the path.
		open("/no/such/clip.dat");
		changeSurfaceTwice();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("/no/such/clip.dat"));
	}

	@Test
	public void drawLoopRunsAndStops() throws Exception {
		Throwable[] failure = new Throwable[1];
		// Exceptions on the draw thread would not fail the test thread, so the default handler
		// records them for the final assertNull.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure[0] = e);
		open("/sdcard/film.mp4");
		view.setRunning();
		Thread.sleep(50);
		view.stopRunning();
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(failure[0]);
	}
}

/*
 * Tests the launcher activity through its main screen, the about dialog shown at start, the two
 * menu items and the file explorer dialog. It also tests the Play button. Each test starts from a
 * fresh launch. The helpers find explorer rows by their label, tap them and read back the dialog's
 * path text. They also render a single row to read its icon and text. openExplorer walks from the
 * root down to a temporary folder one name at a time.
 */
package Obmeza.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ObmezaPlayerActTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Activity act;

	@Before
	public void launch() throws Exception {
		act = Start.launch();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsMainScreenAndAbout() {
		assertTrue(act instanceof ObmezaPlayerAct);
		assertEquals("", text(R.id.textFilePath));
		assertEquals("", text(R.id.textInfo));
		assertTrue(text(R.id.textCopyright).contains("zhangsan@mail.example"));
		assertEquals("Open Play Pause Stop", text(R.id.btnOpenFile) + " " + text(R.id.btnPlay) + " "
				+ text(R.id.btnPause) + " " + text(R.id.btnStop));
		// The about dialog is already showing right after launch, with no user action.
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("About ObmezaPlayer", shadowOf(about).getTitle());
		assertTrue(shadowOf(about).getMessage().toString().contains("ObmezaPlayer 3.2 Version"));
	}

	@Test
	public void menuAboutAndExit() {
		// Dismissing the dialog first means isShowing can only pass if menu item 0 opens a new
		// dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(act).clickMenuItem(0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(act).clickMenuItem(1);
		assertTrue(act.isFinishing());
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			// getItemAtPosition returns the row's label, so the special rows are found by names
			// such as "b1", not by their paths.
			if (list.getItemAtPosition(i).equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps the row whose label is name and returns the dialog's path text. */
	private static String tap(ListView list, String name) {
		shadowOf(list).performItemClick(position(list, name));
		// The path text belongs to the dialog's own layout, so it is looked up through the list's
		// root view.
		return ((TextView) list.getRootView().findViewById(R.id.textFilePath)).getText().toString();
	}

	/** The icon's resource id and the text that the row labelled name shows. */
	private static String row(ListView list, String name) {
		View row = list.getAdapter().getView(position(list, name), null, list);
		Drawable icon = ((ImageView) row.findViewById(R.id.icon)).getDrawable();
		// Rows that set no icon give 0, so a row with no icon and no text reads "0 ".
		return (icon == null ? 0 : shadowOf(icon).getCreatedFromResId()) + " "
				+ ((TextView) row.findViewById(R.id.text)).getText();
	}

	private ListView openExplorer(File dir) {
		act.findViewById(R.id.btnOpenFile).performClick();
		Dialog files = ShadowDialog.getLatestDialog();
		assertTrue(files instanceof FileExplorer);
		assertEquals("Files", shadowOf(files).getTitle());
		ListView list = (ListView) files.findViewById(R.id.ListViewFile);
		// At the root the list holds the root's entries plus two more rows. A deeper folder holds
		// its entries plus four.
		assertEquals(new File("/").list().length + 2, list.getCount());
		String path = "";
		// substring(1) drops the leading slash, so "/a/b" splits into "a" and "b". The taps then
		// expect "/a" and then "/a/b".
		for (String name : dir.getPath().substring(1).split("/")) {
			path += "/" + name;
			assertEquals(path, tap(list, name));
		}
		return list;
	}

	@Test
	public void pickFileThroughExplorer() throws Exception {
		File dir = tmp.newFolder("music");
		new File(dir, "sub").mkdir();
		new File(dir, "a.mp4").createNewFile();
		new File(dir, "b.dat").createNewFile();
		ListView list = openExplorer(dir);
		Dialog files = ShadowDialog.getLatestDialog();
		// 3 entries (sub, a.mp4, b.dat) plus the four rows b1 to b4 make 7.
		assertEquals(7, list.getCount());
		assertEquals("b1", list.getItemAtPosition(0));
		assertEquals(R.drawable.back01 + " /", row(list, "b1"));
		// b1 shows the root "/" with back01, and b2 shows the parent folder with back02.
		assertEquals(R.drawable.back02 + " " + dir.getParent(), row(list, "b2"));
		assertEquals(R.drawable.folder + " sub", row(list, "sub"));
		assertEquals(R.drawable.doc + " a.mp4", row(list, "a.mp4"));
		assertEquals("0 ", row(list, "b4"));
		// Tapping b3 keeps the current folder, and tapping b2 from sub goes back up to it.
		assertEquals(dir.getPath(), tap(list, "b3"));
		assertEquals(dir.getPath() + "/sub", tap(list, "sub"));
		assertEquals(dir.getPath(), tap(list, "b2"));
		assertEquals(dir.getPath() + "/b.dat", tap(list, "b.dat"));
		files.findViewById(R.id.btnOk).performClick();
		// OK copies the chosen file into the main screen's path, leaves the info text empty and
		// closes the dialog.
		assertEquals(dir.getPath() + "/b.dat", text(R.id.textFilePath));
		assertEquals("", text(R.id.textInfo));
		assertTrue(!files.isShowing());
	}

	@Test
	public void okOnDirectoryShowsErrorAndRootRowGoesHome() throws Exception {
		File dir = tmp.newFolder("videos");
		ListView list = openExplorer(dir);
		Dialog files = ShadowDialog.getLatestDialog();
		// OK with only a folder selected raises an error dialog and leaves the explorer open.
		files.findViewById(R.id.btnOk).performClick();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(error).getTitle());
		assertEquals("No File Selected", shadowOf(error).getMessage());
		assertTrue(files.isShowing());
		// Tapping b1 returns to the root, and the row count matches the root listing again.
		assertEquals("/", tap(list, "b1"));
		assertEquals(new File("/").list().length + 2, list.getCount());
	}

	@Test
	public void playStartsWindowOnlyWithPath() {
		// With an empty path, Play starts nothing. Once a path is set, Play starts
		// ObmezaPlayerWindow with the path under the "File" extra.
		act.findViewById(R.id.btnPlay).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
		((TextView) act.findViewById(R.id.textFilePath)).setText("/sdcard/a.mp4");
		act.findViewById(R.id.btnPlay).performClick();
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(ObmezaPlayerWindow.class.getName(), started.getComponent().getClassName());
		assertEquals("/sdcard/a.mp4", started.getStringExtra("File"));
	}
}

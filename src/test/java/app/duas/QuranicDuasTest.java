/*
 * Drives the whole MIDlet under a headless MicroEmulator and checks what a user would see. Each
 * test calls start() once to launch the app. It then presses soft-key commands by label through
 * press(), injects key and pointer events through the display access, and reads the reader's
 * output with drawn(), which records the strings paint draws instead of rendering them. After
 * every injected event, settle() waits for the display's serial queue to drain, so later
 * assertions see the resulting screen. Some tests change shared static state such as
 * MainCanvas.text or AppConstants.expiryCalendar, and the expiry test restores what it changed.
 */
package app.duas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.ui.widget.AppConstants;
import app.ui.widget.ScrollBar;

/**
 * Starts the MIDlet as MicroEmulator does, headless with a fresh in-memory record store, and drives
 * it as a user would: soft-key commands by their labels, keys, and what the reader paints.
 */
public class QuranicDuasTest {
	private QuranicDuas app;

	private void start() throws Exception {
		// Loading the MIDlet with the system class loader lets the cast to QuranicDuas below, and
		// the direct use of its static fields, work on the same classes the test uses.
		Headless.main(new String[] { "--appclassloader", "system", "app.duas.QuranicDuas" });
		app = (QuranicDuas) MIDletBridge.getCurrentMIDlet();
		settle();
	}

	/**
	 * Waits until the display has handled the events queued so far, twice over: a key handled in
	 * the first round may queue a setCurrent for the second.
	 */
	private void settle() throws Exception {
		for (int round = 0; round < 2; round++) {
			CountDownLatch done = new CountDownLatch(1);
			// callSerially runs the countdown only after the events queued before it; if five
			// seconds pass without it, the test fails.
			app.display.callSerially(done::countDown);
			assertTrue(done.await(5, TimeUnit.SECONDS));
		}
	}

	private DisplayAccess screen() {
		return MIDletBridge.getMIDletAccess(app).getDisplayAccess();
	}

	/** Presses the command with this label on the current screen. */
	private void press(String label) throws Exception {
		Displayable current = app.display.getCurrent();
		// Displayable exposes no public list of its commands, so its non-public getCommands is
		// called by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector all = (Vector) commands.invoke(current);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			// The first command whose label matches is sent, as though its soft key were pressed.
			if (c.getLabel().equals(label)) {
				screen().commandAction(c, current);
				settle();
				return;
			}
		}
		fail("no " + label + " on " + current);
	}

	private void key(int gameAction) throws Exception {
		// Game actions are turned into the current canvas's own key codes; the current screen must
		// be a Canvas, or the cast throws.
		screen().keyPressed(((Canvas) app.display.getCurrent()).getKeyCode(gameAction));
		settle();
	}

	/** Shows an index of n titles in this font size, as the reader shows its own. */
	private void index(int n, int fontSize) throws Exception {
		String[] lines = new String[n];
		for (int i = 0; i < n; i++) {
			lines[i] = "Dua " + (i + 1);
		}
		DuaPageCanvas list = new DuaPageCanvas(app.reader);
		list.fontSize = fontSize;
		list.setLines(lines);
		app.display.setCurrent(list);
		settle();
	}

	/** The strings that the reader's paint draws, one a line. */
	private String drawn() {
		final StringBuffer out = new StringBuffer();
		// paint is called directly with a recording Graphics, so no real drawing or repaint takes
		// part. Only drawString and drawChars add text, and a paint that draws nothing yields the
		// empty string.
		app.reader.paint(new Graphics() {
			public void setColor(int rgb) {
			}

			public void setFont(Font font) {
			}

			public void fillRect(int x, int y, int width, int height) {
			}

			public void drawString(String s, int x, int y, int anchor) {
				out.append(s).append('\n');
			}

			public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
				out.append(data, offset, length).append('\n');
			}
		});
		return out.toString();
	}

	@Test
	public void startShowsDuaOne() throws Exception {
		start();
		assertSame(app.reader, app.display.getCurrent());
		String text = drawn();
		// Dua 1 opens with its verse label, followed by its first Arabic word.
		assertTrue(text, text.startsWith("[2:201]\nرَبَّنَا\n"));
		assertTrue(text, text.contains("Our Lord, give us good in\n"));
	}

	@Test
	public void missingTextShowsInstallationCorrupt() throws Exception {
		start();
		// With the loaded text cleared after start, the reader paints nothing. Once queued events
		// have run, the test expects an alert titled Installation corrupt!, and Index then leaves
		// the reader on screen.
		MainCanvas.text = null;
		assertEquals("", drawn());
		settle();
		assertEquals("Installation corrupt!", ((Alert) app.display.getCurrent()).getTitle());
		press("OK");
		press("Index");
		assertSame(app.reader, app.display.getCurrent());
	}

	@Test
	public void pastExpiryShowsExpiredAndOpensNoDua() throws Exception {
		int year = AppConstants.expiryCalendar.get(Calendar.YEAR);
		// Year 2000 puts the shared static expiry calendar in the past, so start() shows only the
		// expired alert and returns before ready and running are set; finally restores the year
		// for the other tests.
		AppConstants.expiryCalendar.set(Calendar.YEAR, 2000);
		try {
			start();
		} finally {
			AppConstants.expiryCalendar.set(Calendar.YEAR, year);
		}
		assertEquals(AppConstants.EXPIRED_TITLE, ((Alert) app.display.getCurrent()).getTitle());
		press("OK");
		// With ready false, paint fills the background and draws no text, and showIndex returns at
		// once because running is false, so the reader stays current.
		assertEquals("", drawn());
		press("Index");
		assertSame(app.reader, app.display.getCurrent());
	}

	@Test
	public void indexOpensTheChosenDua() throws Exception {
		start();
		press("Index");
		assertTrue(app.display.getCurrent() instanceof DuaPageCanvas);
		// DOWN and then RIGHT leave the index cursor on dua 4, as the assertions below expect.
		key(Canvas.DOWN);
		key(Canvas.RIGHT);
		press("Open Topic");
		assertSame(app.reader, app.display.getCurrent());
		assertEquals(4, app.reader.chapter);
		assertTrue(drawn().startsWith("[2:286]\n"));
	}

	@Test
	public void gotoEndAndGotoStartOnTheIndex() throws Exception {
		start();
		press("Index");
		press("Goto End");
		press("Open Topic");
		assertTrue(drawn().startsWith("[66:8]\n"));
		press("Index");
		key(Canvas.DOWN);
		press("Goto Start");
		press("Open Topic");
		assertTrue(drawn().startsWith("[2:201]\n"));
	}

	/**
	 * A page on the emulator's screen holds 13 rows of the small font, so 27 items end on a second
	 * page. The medium font is 14 high.
	 */
	@Test
	public void indexesOfOtherLengthsAndFontsReachEveryItem() throws Exception {
		start();
		press("Index");
		// Cursor values count from 1, so 27 is the last of 27 items and 1 is the first.
		index(27, Font.SIZE_SMALL);
		((DuaPageCanvas) app.display.getCurrent()).goToEnd();
		key(Canvas.UP);
		key(Canvas.DOWN);
		assertEquals(27, DuaPageCanvas.cursor);

		index(120, Font.SIZE_MEDIUM);
		key(Canvas.DOWN);
		key(Canvas.UP);
		assertEquals(1, DuaPageCanvas.cursor);

		index(120, Font.SIZE_SMALL);
		// Five downs and a RIGHT move the cursor before the drag; dragging the bar at x 173 from y
		// 10 to y 170 then lands on item 116.
		for (int i = 0; i < 5; i++) {
			key(Canvas.DOWN);
		}
		key(Canvas.RIGHT);
		screen().pointerPressed(173, 10);
		settle();
		screen().pointerDragged(173, 170);
		settle();
		screen().pointerReleased(173, 170);
		settle();
		assertEquals(116, DuaPageCanvas.cursor);
	}

	/** The index's bar has no top margin. One that has maps taps from the top of its track. */
	@Test
	public void scrollBarBelowATopMarginMapsTapsToItsTrack() throws Exception {
		start();
		// The bar gets five items and is drawn once onto an offscreen image before its thumb and
		// position lookups are checked.
		ScrollBar bar = new ScrollBar(176, 176, 20);
		bar.setItemCount(5);
		bar.draw(Image.createImage(176, 176).getGraphics());
		assertTrue(bar.isPointOnThumb(173, 25));
		assertEquals(2, bar.positionAt(60));
		assertEquals(4, bar.positionAt(140));
	}

	@Test
	public void multiVerseDuaLabelsEachVerse() throws Exception {
		start();
		press("Index");
		// Eleven downs reach the dua opening at 20:25. Each of its verses 20:25 to 20:28 gets a
		// label, because openChapter marks the first line of every slot.
		for (int i = 0; i < 11; i++) {
			key(Canvas.DOWN);
		}
		press("Open Topic");
		String text = drawn();
		assertTrue(text, text.startsWith("[20:25]\n"));
		assertTrue(text, text.contains("[20:26]\n") && text.contains("[20:27]\n") && text.contains("[20:28]\n"));
	}

	@Test
	public void bookmarkIsFoundAgain() throws Exception {
		start();
		// The record store is fresh, so record(-1, 0) returns { 0, 0 }. Bookmark 0 opens nothing,
		// and the reader stays on dua 1 from start().
		press("Goto Bookmark");
		assertEquals(1, app.reader.chapter);
		press("Index");
		key(Canvas.DOWN);
		key(Canvas.RIGHT);
		press("Open Topic");
		press("Save Bookmark");
		press("Index");
		press("Goto End");
		press("Open Topic");
		press("Goto Bookmark");
		assertEquals(4, app.reader.chapter);
		assertTrue(drawn().startsWith("[2:286]\n"));
	}

	@Test
	public void translationSettingsHideAndCancel() throws Exception {
		start();
		press("Translation Settings");
		List settings = (List) app.display.getCurrent();
		assertEquals(AppConstants.TRANSLATION_SETTINGS_TITLE, settings.getTitle());
		assertEquals(0, settings.getSelectedIndex());
		// Choice 1 is English only: loadText then drops the type 1 rows, the Arabic ones, so
		// English follows the label directly and no character from U+0600 to U+06FF is drawn.
		settings.setSelectedIndex(1, true);
		press(AppConstants.OK_LABEL);
		assertSame(app.reader, app.display.getCurrent());
		String english = drawn();
		assertTrue(english, english.startsWith("[2:201]\nOur Lord, give us good in\n"));
		assertFalse(english, english.matches("(?s).*[\u0600-\u06ff].*"));

		press("Translation Settings");
		((List) app.display.getCurrent()).setSelectedIndex(2, true);
		// Cancel only returns to the reader: choice 2 is neither saved nor applied, so the drawing
		// is unchanged.
		press(AppConstants.CANCEL_LABEL);
		assertSame(app.reader, app.display.getCurrent());
		assertEquals(english, drawn());
	}

	@Test
	public void aboutSectionsOpenAndReturn() throws Exception {
		start();
		press("About");
		Displayable menu = app.display.getCurrent();
		assertTrue(menu instanceof InfoMenu);
		// The second entry opens Legal Rights both by Select and by FIRE; OK returns to the menu,
		// and Back returns to the reader.
		key(Canvas.DOWN);
		press("Select");
		assertEquals("Legal Rights", app.display.getCurrent().getTitle());
		press("OK");
		assertSame(menu, app.display.getCurrent());
		key(Canvas.FIRE);
		assertEquals("Legal Rights", app.display.getCurrent().getTitle());
		press("OK");
		press("Back");
		assertSame(app.reader, app.display.getCurrent());
	}

	@Test
	public void helpShowsTheHelpTextAndReturns() throws Exception {
		start();
		press("Help");
		Alert help = (Alert) app.display.getCurrent();
		// The help alert carries the full help text, and OK returns to the reader.
		assertEquals(AppConstants.HELP_TITLE, help.getTitle());
		assertEquals(AppConstants.HELP_TEXT, help.getString());
		press("OK");
		assertSame(app.reader, app.display.getCurrent());
	}
}

/*
 * Drives the menus through GameDriver exactly as touches and keys would, with a new driver built
 * before each test and closed after it. Most checks wait for an (application state, menu page id)
 * pair through driver.until, which keeps idling so the game runs while the test waits. Page text
 * is read from getMenuPage(), and what is drawn is read as pixels from driver.frame(). Tests that
 * change saved data call driver.restart() and read it again from the new activity.
 */
package quametro.app280487314.com.iplay.dealornodeal.DealorNoDeal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixtatec.dealornodeal.DealorNoDealGameCanvas;
import com.ixtatec.game.menu.MenuManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The menu jobs as a player does them, through RunStub: start-up, sound prompt, splash pages, the
 * pause splash, the main menu and its pages, the reset slider and the challenge map.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {

	/**
	 * The right softkey spot, which the tests tap to leave a page for its parent page.
	 */
	private static final int BACK_X = 430, SOFTKEY_Y = 285;

	private GameDriver driver;

	@Before
	public void start() {
		// A new driver per test puts the game's statics back as a new process has them, so no test
		// sees state left by another.
		driver = new GameDriver();
	}

	@After
	public void close() {
		driver.close();
	}

	private DealorNoDealGameCanvas canvas() {
		return driver.canvas();
	}

	/**
	 * The page id counts only together with the application state, so a wait ends only on that
	 * exact screen.
	 */
	private boolean on(int appState, int pageId) {
		return canvas().getApplicationState() == appState && canvas().getActiveMenuPageId() == pageId;
	}

	private void waitFor(int appState, int pageId, long timeoutMs) {
		// On failure the message gives both the awaited pair and the one reached, which shows
		// where the menu stopped.
		assertTrue("app state " + appState + " page " + pageId + ", was " + canvas().getApplicationState() + " page "
				+ canvas().getActiveMenuPageId(), driver.until(() -> on(appState, pageId), timeoutMs));
	}

	/** Sound off at the prompt, a tap on each splash page, then the main menu ready for input. */
	private void toMainMenu() {
		waitFor(5, 1, 20000);
		// The prompt's sound-off spot; 195,212 is sound on. The two later taps skip splash pages 3
		// and 4.
		driver.tap(304, 212);
		waitFor(5, 3, 2000);
		driver.tap(240, 160);
		waitFor(5, 4, 2000);
		driver.tap(240, 160);
		waitFor(5, 5, 3000);
		// Lets the main menu settle so that the next tap is taken as input.
		driver.idle(400);
	}

	private void tapAndWaitFor(int x, int y, int appState, int pageId) {
		driver.tap(x, y);
		waitFor(appState, pageId, 3000);
	}

	private String pageText() {
		// Each line ends in '\n', so pageLines gets one entry per drawn line; String.split drops
		// the trailing empty entry.
		StringBuilder s = new StringBuilder();
		for (char[][] item : canvas().getMenuPage().getText()) {
			for (char[] line : item) {
				s.append(line).append('\n');
			}
		}
		return s.toString();
	}

	private List<String> pageLines() {
		return Arrays.asList(pageText().split("\n"));
	}

	/**
	 * Whitespace is removed so that comparisons do not depend on where the page wraps its text.
	 */
	private static String squeeze(String s) {
		return s.replaceAll("\\s+", "");
	}

	private String text(int id) {
		return new String(canvas().getText(id));
	}

	/** Width of the loading bar's fill, 0..333. */
	private static int loadingBarFill(Bitmap frame) {
		int width = 0;
		// Counts reddish pixels (red over 120, green under 60) along row 279 instead of finding
		// the fill's edge, so a gap in the fill only lowers the count.
		for (int x = 74; x < 408; x++) {
			int c = frame.getPixel(x, 279);
			if (((c >> 16) & 0xFF) > 120 && ((c >> 8) & 0xFF) < 60) {
				width++;
			}
		}
		return width;
	}

	private static int[] pixels(Bitmap frame, int x, int y, int w, int h) {
		int[] p = new int[w * h];
		// Row-major with stride w, so two equal arrays mean the two regions are drawn identically.
		frame.getPixels(p, 0, w, x, y, w, h);
		return p;
	}

	/** Whether the icon in row i of the awards list (x 370, rows 19 px apart) has the earned colour. */
	private static boolean earnedIcon(Bitmap frame, int row) {
		int gold = 0;
		// A 56 by 16 box (896 pixels); more than 100 gold pixels counts as earned.
		for (int c : pixels(frame, 370, 44 + 19 * row, 56, 16)) {
			if (((c >> 16) & 0xFF) > 180 && ((c >> 8) & 0xFF) > 130 && (c & 0xFF) < 60) {
				gold++;
			}
		}
		return gold > 100;
	}

	private int countdown() {
		String title = new String(canvas().getMenuPage().getTitle()[0]).trim();
		// Takes the last space-separated word of the title's first line, for example "7" from a
		// title ending in " 7"; any other ending throws NumberFormatException.
		return Integer.parseInt(title.substring(title.lastIndexOf(' ') + 1));
	}

	@Test
	public void startUpFillsTheLoadingBarThenTheSoundPromptCountsDownAndRunsOutIntoTheSplash() {
		// Before the prompt is answered, no options record "b" exists.
		assertNull(canvas().loadData("b"));
		List<Integer> fills = new ArrayList<>();
		// Samples the bar on each idle step while the state is 1 (loading). The result of until is
		// not checked, because the later waitFor fails anyway if loading never ends.
		driver.until(() -> {
			Bitmap frame = driver.frame();
			int state = canvas().getApplicationState();
			if (state == 1 && frame != null) {
				fills.add(loadingBarFill(frame));
			}
			return state > 1;
		}, 20000);
		// A sample between 20 and 200 shows that the bar was seen part-filled, not only empty and
		// then full.
		assertTrue(fills.toString(), fills.stream().anyMatch(w -> w > 20 && w < 200));
		assertTrue(fills.toString(), fills.stream().anyMatch(w -> w > 300));
		// The fill must never shrink between samples.
		for (int i = 1; i < fills.size(); i++) {
			assertTrue(fills.toString(), fills.get(i) >= fills.get(i - 1));
		}

		waitFor(5, 1, 2000);
		driver.idle(1500);
		int first = countdown();
		driver.idle(2500);
		// After 2.5 s the number must have dropped by at least 2, for example from 8 to 6 or less.
		assertTrue(first + " then " + countdown(), countdown() <= first - 2);
		// With no answer given, the prompt runs out into the licensor splash (page 3), and the
		// options are then saved as five zero bytes.
		waitFor(5, 3, 14000);
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0 }, canvas().loadData("b"));
	}

	@Test
	public void soundChosenAtThePromptIsOnAfterARestart() {
		waitFor(5, 1, 20000);
		assertFalse(canvas().isSoundEnabled());
		driver.tap(195, 212);
		waitFor(5, 3, 2000);
		assertTrue(canvas().isSoundEnabled());

		driver.restart();
		waitFor(5, 1, 20000);
		assertTrue(canvas().isSoundEnabled());
		// The restarted prompt's selection is on its first item.
		assertEquals(0, canvas().getMenuPage().getSelectedItemPosition());
	}

	@Test
	public void licensorAndAnimatedSplashShowAndATapSkipsEach() {
		waitFor(5, 1, 20000);
		driver.tap(304, 212);
		waitFor(5, 3, 2000);
		// Measured from when the splash appeared, so the bound covers the idle, the tap's 450 ms
		// and the wait. The splash must leave well before it would have run out on its own.
		long shown = System.currentTimeMillis();
		driver.idle(300);
		Bitmap licensor = driver.frame();
		// The licensor page has a black corner and a non-black centre; the animated splash is then
		// told apart by its corner.
		assertEquals(0xFF000000, licensor.getPixel(5, 5));
		assertNotEquals(0xFF000000, licensor.getPixel(240, 120));
		driver.tap(240, 160);
		waitFor(5, 4, 1000);
		assertTrue(System.currentTimeMillis() - shown < 2500);

		driver.idle(1500);
		shown = System.currentTimeMillis();
		Bitmap splash = driver.frame();
		assertNotEquals(licensor.getPixel(5, 5), splash.getPixel(5, 5));
		driver.tap(240, 160);
		waitFor(5, 5, 2500);
		assertTrue(System.currentTimeMillis() - shown < 4000);
	}

	@Test
	public void pausingOnASplashShowsThePauseSplashAndATapReturnsToIt() {
		waitFor(5, 1, 20000);
		driver.tap(304, 212);
		waitFor(5, 3, 2000);
		Bitmap licensor = driver.frame();
		driver.pause();
		driver.resume();
		// State 13, page 2 is the pause splash; a tap on it must lead back to the licensor page
		// that was paused.
		waitFor(13, 2, 2000);
		driver.idle(300);
		assertNotEquals(licensor.getPixel(5, 5), driver.frame().getPixel(5, 5));
		driver.tap(240, 160);
		waitFor(5, 3, 1000);
	}

	@Test
	public void mainMenuCardsAndHelpButtonOpenTheirPagesAndBackReturns() {
		toMainMenu();
		// The left card opens the map (state 6), and 310,200 starts quick play (state 10).
		driver.tap(160, 200);
		assertTrue(driver.until(() -> canvas().getApplicationState() == 6, 3000));
		tapAndWaitFor(BACK_X, SOFTKEY_Y, 5, 5);
		tapAndWaitFor(65, 140, 5, 14);
		tapAndWaitFor(BACK_X, SOFTKEY_Y, 5, 5);
		tapAndWaitFor(415, 140, 5, 10);
		tapAndWaitFor(BACK_X, SOFTKEY_Y, 5, 5);
		tapAndWaitFor(50, 290, 5, 16);
		tapAndWaitFor(BACK_X, SOFTKEY_Y, 5, 5);
		driver.tap(310, 200);
		assertTrue(driver.until(() -> canvas().getApplicationState() == 10, 3000));
	}

	@Test
	public void mainMenuSoundIconTurnsSoundOnAndOff() {
		toMainMenu();
		Bitmap off = driver.frame();
		driver.tap(286, 290);
		assertTrue(canvas().isSoundEnabled());
		Bitmap on = driver.frame();
		// 245,280 lies on the sound icon. After two toggles it must match the first frame again.
		assertNotEquals(off.getPixel(245, 280), on.getPixel(245, 280));
		driver.tap(286, 290);
		assertFalse(canvas().isSoundEnabled());
		assertEquals(off.getPixel(245, 280), driver.frame().getPixel(245, 280));
	}

	@Test
	public void resetSliderLetGoEarlySnapsBackAndDraggedToItsEndResetsProgress() {
		toMainMenu();
		DealorNoDealGameCanvas c = canvas();
		// Progress is set directly and saved, so the reset has something to erase and the restart
		// check can tell.
		c.setAwardAchieved(4, true);
		c.setUserStatsNumOfGames(3);
		c.setLevelBestScore(0, 5000);
		assertTrue(c.saveGameState(-1));
		Bitmap menu = driver.frame();
		// This corner spot shows the reset slider.
		driver.tap(440, 20);
		assertTrue(MenuManager.isResetScrollAreaShowing);
		Bitmap atRest = driver.frame();
		assertNotEquals(menu.getPixel(110, 280), atRest.getPixel(110, 280));

		// A partial slide moves the thumb (status above 0, strip redrawn). Letting go must restore
		// the exact resting pixels and leave the data untouched.
		holdAndSlide(133, 250);
		assertTrue(MenuManager.resetScrollStatus > 0);
		assertFalse(Arrays.equals(pixels(atRest, 105, 270, 270, 40), pixels(driver.frame(), 105, 270, 270, 40)));
		release(250);
		assertEquals(0, MenuManager.resetScrollStatus);
		assertArrayEquals(pixels(atRest, 105, 270, 270, 40), pixels(driver.frame(), 105, 270, 270, 40));
		assertTrue(c.wasAwardAchieved(4));
		assertEquals(3, c.getUserStatsNumOfGames());
		assertEquals(5000, c.getLevelBestScore(0));

		// A slide to the end resets while the thumb is still held, so the data is already zero
		// before the release.
		holdAndSlide(133, 470);
		assertFalse(c.wasAwardAchieved(4));
		assertEquals(0, c.getUserStatsNumOfGames());
		assertEquals(0, c.getLevelBestScore(0));
		release(470);
		assertTrue(driver.until(() -> !MenuManager.isResetScrollAreaShowing, 3000));

		// The restart shows that the reset was also saved.
		driver.restart();
		waitFor(5, 1, 20000);
		assertFalse(canvas().wasAwardAchieved(4));
		assertEquals(0, canvas().getLevelBestScore(0));
	}

	/** Presses the reset slider's thumb, slides to toX and keeps holding there. */
	private void holdAndSlide(int fromX, int toX) {
		touch(MotionEvent.ACTION_DOWN, fromX);
		driver.idle(300);
		// Ten equal steps with integer division, for example 133 to 250 gives 144, 156, … and ends
		// exactly on toX.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10);
			driver.idle(40);
		}
		driver.idle(300);
	}

	private void release(int x) {
		touch(MotionEvent.ACTION_UP, x);
		driver.idle(300);
	}

	private void touch(int action, int x) {
		long now = SystemClock.uptimeMillis();
		// The y coordinate is fixed at 290, the slider's row.
		driver.activity().onTouchEvent(MotionEvent.obtain(now, now, action, x, 290, 0));
	}

	@Test
	public void highScoresStatisticsAndAwardsShowTheirValues() {
		toMainMenu();
		DealorNoDealGameCanvas c = canvas();
		// The expected table has ten lines, with 123456 placed in order between 150,000 and
		// 100,000.
		c.addHighScore("Tess".toCharArray(), 123456);
		c.setUserStatsNumOfGames(4);
		c.setUserStatsBankerBeaten(3);
		c.setUserStatsTotalWon(400000L);
		c.setUserStatsMaxWon(250000);
		c.setUserStatsMinWon(1000);
		c.setAwardAchieved(2, true);

		tapAndWaitFor(65, 140, 5, 14);
		List<String> scores = new ArrayList<>();
		for (String line : pageLines()) {
			// Cuts each line at '$', dropping its rank and name.
			scores.add(line.substring(line.indexOf('$')));
		}
		assertEquals(Arrays.asList("$250,000", "$200,000", "$150,000", "$123,456", "$100,000", "$75,000", "$50,000",
				"$25,000", "$10,000", "$5,000"), scores);
		tapAndWaitFor(BACK_X, SOFTKEY_Y, 5, 5);

		tapAndWaitFor(415, 140, 5, 10);
		tapAndWaitFor(240, 90, 5, 7);
		// Derived from the stats set above: 4 games with 3 beaten gives 1 lost and 75%; 400000 / 4
		// gives $100,000 average; then the max and min won.
		assertEquals(Arrays.asList(text(66) + " 3", text(67) + " 1", text(68) + " 75%", text(69) + " $100,000",
				text(70) + " $250,000", text(71) + " $1,000"), pageLines().subList(0, 6));
		tapAndWaitFor(BACK_X, SOFTKEY_Y, 5, 10);

		tapAndWaitFor(240, 109, 5, 8);
		driver.idle(300);
		Bitmap awards = driver.frame();
		// Only award 2 was set, so only icon row 2 may be gold.
		assertEquals(Arrays.asList(false, false, true, false), Arrays.asList(earnedIcon(awards, 0), earnedIcon(awards, 1),
				earnedIcon(awards, 2), earnedIcon(awards, 3)));
		tapAndWaitFor(100, 90, 5, 9);
		assertTrue(pageText(), squeeze(pageText()).contains(squeeze(text(36) + text(46))));
		// the award's three lines: the down key goes on a line from the current one, the up key back
		assertEquals(3, canvas().getMenuPage().getLineCount());
		// Three presses on a three-line page leave the selection on the last line (2), not past
		// it.
		for (int i = 0; i < 3; i++) {
			driver.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		assertEquals(2, canvas().getMenuPage().getTextLinesUpToSelection());
		driver.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(1, canvas().getMenuPage().getTextLinesUpToSelection());
		tapAndWaitFor(240, 160, 5, 8);
	}

	@Test
	public void helpControlsAndAboutShowTheirTexts() throws Exception {
		toMainMenu();
		tapAndWaitFor(50, 290, 5, 16);
		tapAndWaitFor(240, 90, 5, 17);
		// Help's page must be text 26, ignoring whitespace.
		assertEquals(squeeze(text(26)), squeeze(pageText()));
		tapAndWaitFor(BACK_X, SOFTKEY_Y, 5, 16);

		tapAndWaitFor(240, 109, 5, 18);
		String controls = squeeze(pageText());
		int at = 0;
		// Text 28 holds markers $0 to $2. Each piece between them must appear in order, since
		// indexOf starts at the last match, and no marker may be left unreplaced.
		for (String part : text(28).split("\\$[0-2]")) {
			at = controls.indexOf(squeeze(part), at);
			assertTrue(part, at >= 0);
		}
		assertFalse(controls, controls.matches(".*\\$[0-2].*"));
		tapAndWaitFor(BACK_X, SOFTKEY_Y, 5, 16);

		tapAndWaitFor(240, 128, 5, 19);
		Properties app = new Properties();
		// The about page must show the name, version and vendor from the bundled app.properties.
		try (InputStream in = driver.activity().getAssets().open("app.properties")) {
			app.load(in);
		}
		String about = pageText();
		for (String key : new String[] { "MIDlet-Name", "MIDlet-Version", "MIDlet-Vendor" }) {
			assertTrue(about, about.contains(app.getProperty(key)));
		}
		tapAndWaitFor(BACK_X, SOFTKEY_Y, 5, 16);
	}

	@Test
	public void challengeMapBrowsesLevelsAndOnlyAnUnlockedLevelStarts() {
		toMainMenu();
		driver.tap(160, 200);
		assertTrue(driver.until(() -> canvas().getApplicationState() == 6, 3000));
		driver.idle(300);
		assertEquals(1, canvas().getBigCubeId());
		Bitmap level1 = driver.frame();

		// A right-to-left drag moves to level 2, which is still locked; map state 0 is awaited
		// before reading it.
		driver.drag(400, 150, 200, 150);
		assertTrue(driver.until(() -> canvas().getMapState() == 0, 3000));
		assertEquals(2, canvas().getBigCubeId());
		assertFalse(canvas().isLevelUnlocked(2));
		driver.idle(300);
		Bitmap level2 = driver.frame();
		// The level's caption strip and its centre must both redraw for level 2.
		assertFalse(Arrays.equals(pixels(level1, 120, 258, 240, 52), pixels(level2, 120, 258, 240, 52)));
		assertFalse(Arrays.equals(pixels(level1, 200, 110, 80, 60), pixels(level2, 200, 110, 80, 60)));
		driver.tap(240, 144);
		// On a locked level the tap must leave the map open.
		driver.idle(600);
		assertEquals(6, canvas().getApplicationState());

		driver.drag(100, 150, 300, 150);
		assertTrue(driver.until(() -> canvas().getMapState() == 0, 3000));
		assertEquals(1, canvas().getBigCubeId());
		driver.tap(240, 144);
		// Back on unlocked level 1, the same tap starts a game.
		assertTrue(driver.until(() -> canvas().getApplicationState() == 10, 3000));
	}
}

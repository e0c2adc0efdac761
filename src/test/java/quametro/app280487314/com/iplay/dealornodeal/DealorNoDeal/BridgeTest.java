/*
 * Runs the game inside MidpTestRunner with native graphics and checks the bridge from outside:
 * startup reaching the sound prompt, taps and keys reaching the game canvas, records surviving a
 * rewrite, pixel-exact drawRegion and clip results, and sound players leaving or keeping STARTED.
 * Each test gets a fresh GameDriver, closed afterwards.
 */
package quametro.app280487314.com.iplay.dealornodeal.DealorNoDeal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.ixtatec.dealornodeal.DealorNoDealGameCanvas;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The MIDP bridge as RunStub joins it to the game: start-up, input, drawing, sound and records.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeTest {

	private GameDriver driver;

	@Before
	public void start() {
		driver = new GameDriver();
	}

	@After
	public void close() {
		driver.close();
	}

	private boolean onSoundPrompt() {
		DealorNoDealGameCanvas canvas = driver.canvas();
		// True once the game reports application state 5 with menu page 1 active.
		return canvas.getApplicationState() == 5 && canvas.getActiveMenuPageId() == 1;
	}

	@Test
	public void startUpLoadsAndDrawsTheSoundPrompt() {
		assertTrue(driver.until(this::onSoundPrompt, 20000));
		Bitmap frame = driver.frame();
		// Two pixels of the same column differing shows that more than one flat colour was drawn.
		assertNotEquals(frame.getPixel(5, 100), frame.getPixel(5, 20));
	}

	@Test
	public void tapReachesTheCanvasAtItsCoordinates() {
		driver.tap(123, 77);
		// Zero width and height ask for the exact pixel, so a one-pixel shift either way must
		// fail.
		assertTrue(driver.canvas().isPointerPressedInArea(123, 77, 0, 0));
		assertFalse(driver.canvas().isPointerPressedInArea(124, 77, 0, 0));
		assertFalse(driver.canvas().isPointerPressedInArea(123, 78, 0, 0));
	}

	@Test
	public void enterKeyChoosesTheSelectedSoundItem() {
		assertTrue(driver.until(this::onSoundPrompt, 20000));
		driver.idle(500);
		driver.key(KeyEvent.KEYCODE_ENTER);
		assertTrue(driver.until(() -> driver.canvas().getActiveMenuPageId() == 3, 2000));
		// ENTER picks the item selected by default; once page 3 is reached, sound must be off.
		assertFalse(driver.canvas().isSoundEnabled());
	}

	@Test
	public void recordWrittenReadsBackAfterTheStoreIsReopened() {
		DealorNoDealGameCanvas canvas = driver.canvas();
		assertNull(canvas.loadData("t"));
		assertTrue(canvas.writeData(new byte[] { 1, 2, 3 }, "t"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, canvas.loadData("t"));
		// A shorter second write must replace the first, not append to it or keep the old length.
		assertTrue(canvas.writeData(new byte[] { 9 }, "t"));
		assertArrayEquals(new byte[] { 9 }, canvas.loadData("t"));
	}

	@Test
	public void drawRegionDrawsTheAssetRegionAtThePlaceAndSizeAsked() throws Exception {
		Image cube = Image.createImage("/cube.png");
		Image target = Image.createImage(60, 60);
		Graphics g = target.getGraphics();
		g.translate(5, 5);
		g.drawRegion(cube, 0, 0, 10, 10, 0, 20, 30, Graphics.TOP | Graphics.LEFT);
		int[] source = new int[12 * 12];
		// Offset 13 with scan length 12 puts source pixel (0,0) at row 1, column 1 of the 12x12
		// grid, the same cell where it should land in drawn.
		cube.getRGB(source, 13, 12, 0, 0, 10, 10);
		int[] drawn = new int[12 * 12];
		// The region lands at (20,30) plus the translation (5,5), so at (25,35); reading from
		// (24,34) leaves a one-pixel border that must stay the white of a fresh mutable image.
		target.getRGB(drawn, 0, 12, 24, 34, 12, 12);
		for (int y = 0; y < 12; y++) {
			for (int x = 0; x < 12; x++) {
				boolean inside = x >= 1 && x <= 10 && y >= 1 && y <= 10;
				assertEquals(x + "," + y, inside ? source[y * 12 + x] : 0xFFFFFFFF, drawn[y * 12 + x]);
			}
		}
	}

	@Test
	public void setClipReplacesTheClipAndClipRectNarrowsIt() {
		Image target = Image.createImage(40, 40);
		Graphics g = target.getGraphics();
		g.translate(2, 3);
		g.setClip(0, 0, 5, 5);
		// The second clip, canvas (12,13) to (32,33), does not meet the first, (2,3) to (7,8);
		// getClipX answers 10 once the translation is taken off.
		g.setClip(10, 10, 20, 20);
		assertEquals(10, g.getClipX());
		assertEquals(10, g.getClipY());
		g.clipRect(0, 0, 15, 40);
		assertEquals(5, g.getClipWidth());
		assertEquals(20, g.getClipHeight());
		g.setColor(0x123456);
		g.fillRect(0, 0, 40, 40);
		int[] pixel = new int[1];
		// Canvas (16,13) is the last column inside the narrowed clip and (17,13) the first
		// outside; (3,4) lay in the first clip, so its staying white shows that clip was replaced.
		target.getRGB(pixel, 0, 1, 16, 13, 1, 1);
		assertEquals(0xFF123456, pixel[0]);
		target.getRGB(pixel, 0, 1, 17, 13, 1, 1);
		assertEquals(0xFFFFFFFF, pixel[0]);
		target.getRGB(pixel, 0, 1, 3, 4, 1, 1);
		assertEquals(0xFFFFFFFF, pixel[0]);
	}

	@Test
	public void soundLeavesStartedWhenItEndsUnlessItLoops() throws Exception {
		Player once = Manager.createPlayer(asset("intro.mp3"), "audio/mp3");
		Player looping = Manager.createPlayer(asset("intro.mp3"), "audio/mp3");
		once.realize();
		looping.realize();
		looping.setLoopCount(-1);
		once.start();
		looping.start();
		assertEquals(Player.STARTED, once.getState());
		driver.idle(1500);
		// The single play must have ended within the idle time, while the looping one is still
		// playing.
		assertNotEquals(Player.STARTED, once.getState());
		assertEquals(Player.STARTED, looping.getState());
		once.start();
		assertEquals(Player.STARTED, once.getState());
	}

	private InputStream asset(String name) throws Exception {
		return driver.activity().getAssets().open(name);
	}
}

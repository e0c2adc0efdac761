package quametro.app280487314.com.iplay.dealornodeal.DealorNoDeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.ixtatec.dealornodeal.DealorNoDealGame;
import com.ixtatec.dealornodeal.DealorNoDealGameCanvas;
import com.ixtatec.game.EffectsHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's jobs as a player does them, by touch through RunStub: quick play and challenge games
 * from the welcome to the summary, the prize board, the banker, deals, awards, high scores, the
 * pause menu and the Back key. Each test that makes saved data (profile "a", options "b") checks
 * it again after a restart of the activity. Cases are chosen by their values (public), so the
 * offers and awards are sure.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameJobsTest {

	private static final int LEFT_X = 50, RIGHT_X = 430, SOFTKEY_Y = 285;
	/** A spot with no case, button or softkey (the buzzer only acts once Deal is chosen): it moves the game on. */
	private static final int FREE_X = 240, FREE_Y = 300;
	private static final int DEAL_Y = 110, NO_DEAL_Y = 155, BUZZER_Y = 285;

	private GameDriver driver;

	@Before
	public void start() {
		driver = new GameDriver();
	}

	@After
	public void close() {
		driver.close();
	}

	private DealorNoDealGameCanvas canvas() {
		return driver.canvas();
	}

	/** The round's state (1 welcome … 16 end); its getter is protected, so it is read reflectively. */
	private int gameState() {
		try {
			Method getter = DealorNoDealGame.class.getDeclaredMethod("getDealorNoDealGameState");
			getter.setAccessible(true);
			return (Integer) getter.invoke(canvas());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private String where() {
		return "app " + canvas().getApplicationState() + " page " + canvas().getActiveMenuPageId() + " game " + gameState() + " round "
				+ canvas().getRoundNumber() + " opened " + canvas().getNumOfSuitcasesSelectedInRound();
	}

	private void await(String what, BooleanSupplier condition, long timeoutMs) {
		boolean held = driver.until(condition, timeoutMs);
		assertTrue(what + ", at " + where(), held);
	}

	private void awaitPage(int appState, int pageId, long timeoutMs) {
		await("page " + pageId, () -> canvas().getApplicationState() == appState && canvas().getActiveMenuPageId() == pageId, timeoutMs);
	}

	private void awaitGame(int state, long timeoutMs) {
		await("game state " + state, () -> canvas().getApplicationState() == 9 && gameState() == state, timeoutMs);
	}

	/** The page comes up and stays, so a player can read it. */
	private void awaitPageStaying(int appState, int pageId) {
		awaitPage(appState, pageId, 5000);
		driver.idle(600);
		assertEquals("page " + pageId + " stays, at " + where(), pageId, canvas().getActiveMenuPageId());
	}

	private void tapAndAwaitPage(int x, int y, int appState, int pageId) {
		driver.tap(x, y);
		awaitPage(appState, pageId, 3000);
	}

	private void tapAndAwaitGame(int x, int y, int state) {
		driver.tap(x, y);
		awaitGame(state, 3000);
	}

	/** Sound off at the prompt, a tap on each splash page, then the main menu ready for input. */
	private void toMainMenu() {
		awaitPage(5, 1, 20000);
		tapAndAwaitPage(304, 212, 5, 3);
		tapAndAwaitPage(240, 160, 5, 4);
		tapAndAwaitPage(240, 160, 5, 5);
		driver.idle(400);
	}

	/** The Quick Play card, then the welcome. */
	private void startQuickPlay() {
		toMainMenu();
		driver.tap(310, 200);
		awaitGame(1, 20000);
	}

	/** Taps a free spot until the case choice takes a pick: welcome, walk-in, level goal, board, choice. */
	private void toCaseChoice() {
		await("the case choice", () -> {
			if (gameState() == 4 && canvas().getPositiveSoftkey() != null) {
				return true;
			}
			driver.tap(FREE_X, FREE_Y);
			return false;
		}, 15000);
	}

	/** Dismisses the host's messages until the stage takes a pick (Board softkey shown). */
	private void awaitPick() {
		await("a pick", () -> {
			int state = gameState();
			if ((state == 4 || state == 6) && canvas().getPositiveSoftkey() != null) {
				return true;
			}
			if (state == 4 || state == 6 || state == 5) {
				driver.tap(FREE_X, FREE_Y);
			}
			return false;
		}, 6000);
	}

	private static int caseX(int index) {
		int row = rowOf(index);
		return (row % 2 == 0 ? 60 : 88) + 56 * (index - new int[] { 0, 7, 13, 20 }[row]);
	}

	/** The cases stand in rows of 7, 6, 7 and 6 from the bottom, at y 200, 150, 100 and 50. */
	private static int caseY(int index) {
		return 200 - 50 * rowOf(index);
	}

	private static int rowOf(int index) {
		return index < 7 ? 0 : index < 13 ? 1 : index < 20 ? 2 : 3;
	}

	private int caseWorth(int value) {
		for (int i = 0; i < 26; i++) {
			if (canvas().getSuitcaseValue(i) == value) {
				return i;
			}
		}
		throw new AssertionError("no case holds " + value);
	}

	/** The case on stage with the lowest value: opening those keeps the offers high and sure. */
	private int lowestOnStage() {
		int lowest = -1;
		for (int i = 0; i < 26; i++) {
			if (canvas().isSuitcaseShown(i) && (lowest < 0 || canvas().getSuitcaseValue(i) < canvas().getSuitcaseValue(lowest))) {
				lowest = i;
			}
		}
		return lowest;
	}

	/** Taps case i on the stage; the model walks in and opens it (state 7). */
	private void tapCase(int index) {
		awaitPick();
		driver.tap(caseX(index), caseY(index));
		await("case " + index + " opened", () -> !canvas().isSuitcaseShown(index), 2000);
	}

	/** Goes on from an opening: awards are dismissed on their box, the board by a tap. */
	private void leaveOpening() {
		await("the round going on", () -> {
			int state = gameState();
			if (state != 7 && state != 8 && state != 9) {
				return true;
			}
			if (canvas().isRenderingAwardMessage()) {
				tapAwardBox();
			} else if (state != 7) {
				driver.tap(FREE_X, FREE_Y);
			}
			return false;
		}, 8000);
	}

	private void openLowest(int count) {
		for (int n = 0; n < count; n++) {
			tapCase(lowestOnStage());
			leaveOpening();
		}
	}

	private void tapAwardBox() {
		DealorNoDealGameCanvas c = canvas();
		driver.tap(c.getAwardsMessagesRectX() + c.getAwardsMessagesRectWidth() / 2, c.getAwardsMessagesRectY() + c.getAwardsMessagesRectHeight() / 2);
	}

	/** From the end of a round through the host's comment to the banker's call. */
	private void toBankersCall() {
		await("the banker's call", () -> {
			if (gameState() == 11) {
				return true;
			}
			driver.tap(FREE_X, FREE_Y);
			return false;
		}, 5000);
	}

	/** The banker's call, then his offer (a first tap shows it at once), then the Deal / No Deal buttons. */
	private void toDealScreen() {
		toBankersCall();
		await("the deal screen", () -> {
			if (gameState() == 12) {
				return true;
			}
			driver.tap(240, 60);
			return false;
		}, 5000);
		await("the deal buttons", () -> {
			if (canvas().getPositiveSoftkey() != null) {
				return true;
			}
			driver.tap(FREE_X, FREE_Y);
			return false;
		}, 3000);
	}

	/** The banker's offer by the rules: the average of the values in play (yours too) times the round's share, rounded down. */
	private int expectedOffer() throws Exception {
		DealorNoDealGameCanvas c = canvas();
		long sum = c.getSuitcaseValue(c.getUserSuitcaseIndex());
		int cases = 1;
		for (int i = 0; i < 26; i++) {
			if (c.isSuitcaseShown(i)) {
				sum += c.getSuitcaseValue(i);
				cases++;
			}
		}
		int offer = (int) (sum / cases) * roundShare(c.getRoundNumber()) / 100;
		int step = offer > 10000 ? 1000 : offer > 1000 ? 500 : offer > 100 ? 50 : 1;
		return Math.max(1, offer - offer % step);
	}

	private int roundShare(int round) throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(driver.activity().getAssets().open("roundcoefficient.txt")))) {
			for (int r = 1; r < round; r++) {
				in.readLine();
			}
			return Integer.parseInt(in.readLine().trim());
		}
	}

	/**
	 * From the host's final comment, through your case opening and its awards, to the end. FIRE
	 * moves on: a tap's release could land on the summary page that its press brought up.
	 */
	private void toEndOfGame() {
		await("the end of the game", () -> {
			if (canvas().getApplicationState() != 9) {
				return true;
			}
			if (gameState() != 14) {
				driver.key(KeyEvent.KEYCODE_ENTER);
			}
			driver.idle(200);
			return false;
		}, 20000);
	}

	private static String money(int value) {
		return value == 0 ? "$0.01" : String.format(Locale.US, "$%,d", value);
	}

	private String text(int id) {
		return new String(canvas().getText(id));
	}

	private static String squeeze(String s) {
		return s.replaceAll("\\s+", "");
	}

	/** The menu page's items, each with its lines joined and spaces left out. */
	private List<String> items() {
		List<String> items = new ArrayList<>();
		for (char[][] item : canvas().getMenuPage().getText()) {
			StringBuilder s = new StringBuilder();
			for (char[] line : item) {
				s.append(line);
			}
			items.add(squeeze(s.toString()));
		}
		return items;
	}

	private static boolean gold(int c) {
		return ((c >> 16) & 0xFF) > 150 && ((c >> 8) & 0xFF) > 100 && (c & 0xFF) < 80;
	}

	/**
	 * How many of the prize board's 26 values are shown as still in play (gold). The values stand in
	 * two columns of 13, 20 px apart from y 32, at x 26 and 324.
	 */
	private int valuesInPlayOnBoard() {
		Bitmap frame = driver.frame();
		int inPlay = 0;
		for (int v = 0; v < 26; v++) {
			int x0 = v < 13 ? 26 : 324, y0 = 32 + 20 * (v % 13), golden = 0;
			for (int y = y0 + 2; y < y0 + 13; y++) {
				for (int x = x0 + 14; x < x0 + 50; x++) {
					if (gold(frame.getPixel(x, y))) {
						golden++;
					}
				}
			}
			inPlay += golden > 250 ? 1 : 0;
		}
		return inPlay;
	}

	/** Whether light (white or yellow) text is drawn in the band y0..y1: the host's message, an offer. */
	private boolean textIn(int y0, int y1) {
		Bitmap frame = driver.frame();
		int light = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = 60; x < 420; x++) {
				int c = frame.getPixel(x, y);
				if (((c >> 16) & 0xFF) > 200 && ((c >> 8) & 0xFF) > 180) {
					light++;
				}
			}
		}
		return light > 40;
	}

	/** Whether the awards list (page 8) shows row i's icon as earned (gold). */
	private boolean earnedOnList(int row) {
		Bitmap frame = driver.frame();
		int golden = 0;
		for (int y = 44 + 19 * row; y < 60 + 19 * row; y++) {
			for (int x = 370; x < 426; x++) {
				golden += gold(frame.getPixel(x, y)) ? 1 : 0;
			}
		}
		return golden > 100;
	}

	/** A new activity over the same saved data. */
	private void restartApp() {
		driver.restart();
		awaitPage(5, 1, 20000);
	}

	@Test
	public void quickPlayGameRefusingRoundOneThenDealingAtTheBuzzerAndRevealingEndsOnTheSummaryAndHighScores() throws Exception {
		startQuickPlay();
		await("the welcome", () -> textIn(270, 315), 3000);
		driver.tap(FREE_X, FREE_Y);
		driver.tap(FREE_X, FREE_Y);
		tapAndAwaitGame(FREE_X, FREE_Y, 3);
		await("the level goal", () -> textIn(270, 315), 3000);
		driver.tap(FREE_X, FREE_Y);
		await("the prize board", () -> valuesInPlayOnBoard() == 26, 5000);

		toCaseChoice();
		int own = caseWorth(1);
		driver.tap(caseX(own), caseY(own));
		awaitGame(5, 2000);
		assertEquals(own, canvas().getUserSuitcaseIndex());
		assertFalse(canvas().isSuitcaseShown(own));

		// round 1: the $0.01 first, which earns an award, then the board shows it gone
		tapCase(caseWorth(0));
		awaitGame(8, 3000);
		await("the award", () -> canvas().isRenderingAwardMessage(), 2000);
		assertEquals(0, canvas().getAwardMessageIndex());
		tapAwardBox();
		assertFalse(canvas().isRenderingAwardMessage());
		awaitGame(9, 3000);
		await("the board showing the $0.01 gone", () -> valuesInPlayOnBoard() == 25, 3000);
		leaveOpening();
		openLowest(5);
		assertEquals(6, canvas().getNumOfSuitcasesSelectedInRound());

		int firstOffer = expectedOffer();
		toBankersCall();
		assertFalse(textIn(155, 215));
		toDealScreen();
		driver.tap(240, NO_DEAL_Y);
		awaitGame(6, 3000);
		assertEquals(2, canvas().getRoundNumber());
		assertFalse(canvas().wasDealTaken());

		openLowest(5);
		int secondOffer = expectedOffer();
		int millionChance = canvas().getAmountOfValueInGame(25) * 100 / (canvas().getNumOfSuitcasesAvailable() + 1);
		toBankersCall();
		await("the previous offer listed", () -> textIn(155, 215), 3000);
		assertEquals(1, canvas().getNumberOfBankerOffers());
		toDealScreen();
		driver.tap(240, DEAL_Y);
		driver.tap(240, BUZZER_Y);
		awaitPage(14, 50, 4000);
		assertEquals(secondOffer, canvas().getDealTaken());
		assertTrue(String.join("|", items()), items().get(0).contains(squeeze(money(secondOffer))));

		driver.tap(RIGHT_X, SOFTKEY_Y);
		awaitGame(13, 3000);
		toEndOfGame();
		awaitPageStaying(14, 49);
		assertEquals(Arrays.asList(
				squeeze(text(131220) + money(secondOffer)),
				squeeze(text(131221) + money(1)),
				squeeze(text(131222) + text(4)),
				squeeze(text(131223) + "11"),
				squeeze(text(131224) + money(Math.max(firstOffer, secondOffer))),
				squeeze(text(131225) + money(Math.min(firstOffer, secondOffer))),
				squeeze(text(131226) + millionChance + "%")), items());

		// a new high score: the name page, then the table holding it
		driver.tap(FREE_X, FREE_Y);
		awaitPageStaying(7, 23);
		tapAndAwaitPage(FREE_X, FREE_Y, 7, 15);
		assertTrue(String.join("|", items()), items().stream().anyMatch(s -> s.endsWith(squeeze(money(secondOffer)))));

		// the award is on the awards list, and all of it is still there after a restart
		driver.tap(LEFT_X, SOFTKEY_Y);
		await("the main menu", () -> canvas().getActiveMenuPageId() == 5, 5000);
		driver.idle(400);
		driver.tap(415, 140);
		await("stats & awards", () -> canvas().getActiveMenuPageId() == 10, 3000);
		driver.tap(240, 109);
		await("the awards list", () -> canvas().getActiveMenuPageId() == 8, 3000);
		driver.idle(300);
		assertTrue(earnedOnList(0));
		assertFalse(earnedOnList(1));

		restartApp();
		assertTrue(canvas().wasAwardAchieved(0));
		assertEquals(1, canvas().getUserStatsNumOfGames());
		assertEquals(1, canvas().getUserStatsBankerBeaten());
		toMainMenu();
		tapAndAwaitPage(65, 140, 5, 14);
		assertTrue(String.join("|", items()), items().stream().anyMatch(s -> s.endsWith(squeeze(money(secondOffer)))));
	}

	@Test
	public void peekingAtTheBoardThenDealingAndContinuingShowsWhatTheBankerWouldHaveOffered() throws Exception {
		startQuickPlay();
		toCaseChoice();
		tapAndAwaitGame(LEFT_X, SOFTKEY_Y, 9);
		driver.idle(300);
		assertEquals(26, valuesInPlayOnBoard());
		tapAndAwaitGame(FREE_X, FREE_Y, 4);
		assertEquals(-1, canvas().getUserSuitcaseIndex());

		awaitPick();
		int own = caseWorth(1000000);
		driver.tap(caseX(own), caseY(own));
		awaitGame(5, 2000);
		openLowest(6);
		int offer = expectedOffer();
		toDealScreen();
		tapAndAwaitGame(LEFT_X, SOFTKEY_Y, 9);
		driver.idle(300);
		assertEquals(20, valuesInPlayOnBoard());
		tapAndAwaitGame(FREE_X, FREE_Y, 12);
		assertNotNull(canvas().getPositiveSoftkey());

		driver.tap(240, DEAL_Y);
		driver.tap(240, DEAL_Y);
		awaitPage(14, 50, 4000);
		assertEquals(offer, canvas().getDealTaken());
		driver.tap(LEFT_X, SOFTKEY_Y);
		awaitGame(6, 3000);
		assertEquals(2, canvas().getRoundNumber());

		openLowest(5);
		awaitGame(10, 3000);
		assertTrue(canvas().wasDealTaken());
		driver.tap(FREE_X, FREE_Y);
		await("the offer the banker would have made", () -> canvas().getPositiveSoftkey() != null, 3000);
		assertTrue(textIn(0, 40));
		tapAndAwaitGame(LEFT_X, SOFTKEY_Y, 6);
		assertEquals(3, canvas().getRoundNumber());
		assertEquals(offer, canvas().getDealTaken());
	}

	/** From round 7 on the banker's previous offers outnumber his five buttons, and the down and up keys scroll them. */
	@Test
	public void bankersPreviousOffersScrollWithTheKeysOnceTheyOutnumberTheButtons() {
		startQuickPlay();
		toCaseChoice();
		int own = caseWorth(1000000);
		driver.tap(caseX(own), caseY(own));
		awaitGame(5, 2000);
		for (int toOpen : new int[] { 6, 5, 4, 3, 2, 1 }) {
			openLowest(toOpen);
			toDealScreen();
			tapAndAwaitGame(240, NO_DEAL_Y, 6);
		}
		openLowest(1);
		toBankersCall();
		assertTrue(where(), canvas().getNumberOfBankerOffers() > canvas().getNumberOfPreviousButtons());
		driver.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, canvas().getCurrentBankerButtonPlace());
		driver.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, canvas().getCurrentBankerButtonPlace());
	}

	@Test
	public void challengeLevelStartedOnTheMapAddsItsResultToTheTotalAndUnlocksTheLevelsItReaches() throws Exception {
		toMainMenu();
		driver.tap(160, 200);
		await("the map", () -> canvas().getApplicationState() == 6 && canvas().getMapState() == 0, 3000);
		assertEquals(1, canvas().getBigCubeId());
		assertFalse(canvas().isLevelUnlocked(2));
		driver.tap(240, 144);
		awaitGame(1, 20000);

		toCaseChoice();
		int own = caseWorth(1000000);
		driver.tap(caseX(own), caseY(own));
		awaitGame(5, 2000);
		openLowest(6);
		int offer = expectedOffer();
		assertTrue(offer >= canvas().getUnlockableGoals(2) && offer < canvas().getUnlockableGoals(3));
		toDealScreen();
		driver.tap(240, DEAL_Y);
		driver.tap(240, DEAL_Y);
		awaitPage(14, 50, 4000);
		tapAndAwaitGame(RIGHT_X, SOFTKEY_Y, 13);
		toEndOfGame();
		await("back on the map", () -> {
			if (canvas().getApplicationState() == 6) {
				return true;
			}
			driver.tap(FREE_X, FREE_Y);
			return false;
		}, 8000);
		assertEquals(offer, canvas().getLevelBestScore(0));
		assertTrue(canvas().isLevelUnlocked(2));
		assertFalse(canvas().isLevelUnlocked(3));

		restartApp();
		assertTrue(canvas().isLevelUnlocked(2));
		assertFalse(canvas().isLevelUnlocked(3));
		assertEquals(offer, canvas().getLevelBestScore(0));
		toMainMenu();
		tapAndAwaitPage(415, 140, 5, 10);
		tapAndAwaitPage(240, 90, 5, 7);
		assertEquals(squeeze(text(73) + money(offer)), items().get(7));
	}

	@Test
	public void pauseMenuOpensOnAnActivityPauseAndFromItsSoftkeyAndEachItemWorks() {
		startQuickPlay();
		toCaseChoice();
		driver.pause();
		driver.resume();
		awaitPage(8, 42, 3000);
		tapAndAwaitGame(240, 52, 4);

		driver.tap(caseX(0), caseY(0));
		awaitGame(5, 2000);
		awaitPick();
		tapAndAwaitPage(RIGHT_X, SOFTKEY_Y, 8, 42);
		assertFalse(canvas().isSoundEnabled());
		driver.tap(240, 90);
		assertTrue(canvas().isSoundEnabled());
		tapAndAwaitPage(240, 109, 8, 45);
		tapAndAwaitPage(RIGHT_X, SOFTKEY_Y, 8, 42);
		tapAndAwaitPage(240, 71, 8, 43);
		tapAndAwaitPage(RIGHT_X, SOFTKEY_Y, 8, 42);
		tapAndAwaitPage(240, 71, 8, 43);
		driver.tap(LEFT_X, SOFTKEY_Y);
		awaitGame(1, 20000);
		assertEquals(-1, canvas().getUserSuitcaseIndex());

		toCaseChoice();
		tapAndAwaitPage(RIGHT_X, SOFTKEY_Y, 8, 42);
		tapAndAwaitPage(240, 128, 8, 44);
		tapAndAwaitPage(RIGHT_X, SOFTKEY_Y, 8, 42);
		tapAndAwaitPage(240, 128, 8, 44);
		driver.tap(LEFT_X, SOFTKEY_Y);
		awaitPage(5, 5, 5000);

		// the sound chosen in the pause menu is the prompt's choice after a restart
		restartApp();
		assertTrue(canvas().isSoundEnabled());
	}

	/** The game's player of sound slot id (2 is the banker's ring); the table is private, so it is read reflectively. */
	private Player sound(int id) throws ReflectiveOperationException {
		Field sounds = EffectsHandler.class.getDeclaredField("loadedSounds");
		sounds.setAccessible(true);
		return ((Player[]) sounds.get(canvas()))[id];
	}

	/** Looping music from the main menu on, a round of openings, then the banker's ring looping until No Deal stops it. */
	@Test(timeout = 120000)
	public void withSoundOnTheBankersRingLoopsAtTheDealScreenUntilNoDealIsTaken() throws Exception {
		toMainMenu();
		driver.tap(286, 290);
		assertTrue(canvas().isSoundEnabled());
		driver.tap(310, 200);
		awaitGame(1, 20000);
		toCaseChoice();
		driver.tap(caseX(0), caseY(0));
		awaitGame(5, 2000);
		openLowest(6);
		toDealScreen();
		driver.idle(20000);
		assertEquals(Player.STARTED, sound(2).getState());
		tapAndAwaitGame(240, NO_DEAL_Y, 6);
		driver.idle(300);
		assertNotEquals(Player.STARTED, sound(2).getState());
	}

	@Test
	public void backKeyClosesTheApp() {
		toMainMenu();
		driver.key(KeyEvent.KEYCODE_BACK);
		assertTrue(driver.activity().isFinishing());
	}
}

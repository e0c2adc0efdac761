/*
 * Builds and drives the front-end menu flow: it loads the splash and menu animation art, builds
 * each menu page from a numeric page id, and reacts to item presses, soft keys, timer ticks and
 * time-outs. mainMenuPageChanged is the page factory: each case calls setMenuPage, adds rows with
 * addMenuPageItem, then takes the result from finalizeMenuPage. At startup the sound prompt (page
 * 1) leads to the licensor splash (3). Page 3 times out into the developer splash (4), whose
 * time-out raises the static outAnimation flag. High scores live in two parallel arrays kept in
 * descending order by addHighScore and persisted through saveGameState.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.Gamelet;
import com.ixtatec.game.IOHandler;
import com.ixtatec.game.example.config.DeviceConstants;
import com.ixtatec.game.example.imagehandling.AnimationBank;
import com.ixtatec.game.example.imagehandling.AnimationController;
import com.ixtatec.game.example.imagehandling.ImageBank;
import com.ixtatec.game.menu.MenuPage;
import com.ixtatec.game.util.TimerHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Abstract: the concrete game class must supply the reset, user-name, splash and
 * application-metadata hooks declared at the end.
 */
public abstract class MainMenu extends ConnectedMenu {

	private static final String CATALOG_PROPERTY = null;

	/**
	 * Raised when the developer splash page times out; static, so other code can read it without a
	 * reference to this menu.
	 */
	public static boolean outAnimation = false;

	private Image developerSplash;
	/**
	 * Parallel to highScores: index i in both arrays is one entry, and the first null name marks
	 * the end of the filled entries.
	 */
	private char[][] highScoreNames;

	/**
	 * Sizes the About page token array, which holds the application name, version and vendor in
	 * that order.
	 */
	private int TOKEN_AMOUNT = 3;

	private Image licensorSplash;
	private boolean moreGamesEnabled;
	private int newHighScore;
	private int newHighScoreRank;

	/**
	 * Flipped on every timer tick of splash pages 3 and 4, so with their 600 timer the splash
	 * message blinks.
	 */
	public boolean splashMessageVisible = true;

	/**
	 * Countdown for the sound prompt page; it starts at 10 and loses one per tick of that page's
	 * timer.
	 */
	private int soundScreenTimer;

	private int[] highScores;

	/**
	 * Each AnimationBank is created and loaded before the controllers that read from it; the four
	 * main-menu controllers all share one bank.
	 */
	protected final void initMainMenu() {
		mainMenuAnimationBank = new AnimationBank(this);
		mainMenuAnimationBank.loadAnim("/mainmenu.png", "/mainmenu.dat", "/mainmenu.ani");
		resetAnimationBank = new AnimationBank(this);
		resetAnimationBank.loadAnim("/reset.png", "/reset.dat", "/reset.ani");
		mainMenuAnimationController = new AnimationController[4];
		mainMenuAnimationController[0] = new AnimationController(mainMenuAnimationBank);
		mainMenuAnimationController[1] = new AnimationController(mainMenuAnimationBank);
		mainMenuAnimationController[2] = new AnimationController(mainMenuAnimationBank);
		mainMenuAnimationController[3] = new AnimationController(mainMenuAnimationBank);
		menuAnimationBank = new AnimationBank(this);
		softKeysAnimationBank = new AnimationBank(this);
		softKeysAnimationBank.loadAnim("/softkeys.png", "/softkeys.dat", "");
		splashAnimationBank = new AnimationBank(this);
		splashAnimationBank.loadAnim("/splash.png", "/splash.dat", "/splash.ani");
		splashAnimationController = new AnimationController[2];
		splashAnimationController[0] = new AnimationController(splashAnimationBank);
		splashAnimationController[1] = new AnimationController(splashAnimationBank);

		// Layout sizes are cached once from frames 3 and 500 of the menu bank so page painting
		// need not query the bank again.
		menuAnimationBank.loadAnim("/menu.png", "/menu.dat");
		menuTopBarHeight = menuAnimationBank.getFrameHeight(3);
		menuStripHeight = menuAnimationBank.getFrameHeight(500);
		menuSuitcasesWidth = menuAnimationBank.getFrameWidth(500);
		menuSuitcasesHeight = menuAnimationBank.getFrameHeight(500);
		menuAwardAnimationBank = new AnimationBank(this);
		menuAwardAnimationBank.load("/awardsicon.png", "/awardsicon.dat");
		touchMenuSound = new ImageBank(this);
		touchMenuSound.load("/sound.png", "/sound.dat");

		moreGamesEnabled = false;
		// Resetting here restarts the sound-prompt countdown each time the menu is initialised.
		soundScreenTimer = 10;

	}

	protected final void loadSplashImages() {
		// Sets up nine timers and resets the one at index 8 before the splash art is loaded.
		TimerHandler.initTimers(9);
		TimerHandler.resetTimer(8);
		splashAnimationBank = new AnimationBank(this);
		splashAnimationBank.loadAnim("/splash.png", "/splash.dat", "/splash.ani");
		splashAnimationController = new AnimationController[2];
		splashAnimationController[0] = new AnimationController(splashAnimationBank);
		splashAnimationController[1] = new AnimationController(splashAnimationBank);

		// The licensor image stays referenced only until page 3 times out, where it is set back to
		// null.
		setLicensorSplash(IOHandler.createImage("/licensor.png"));

	}

	/**
	 * Called once per paint: the first controller is advanced and drawn until it finishes, then
	 * the second takes over. Once both have finished, nothing is drawn.
	 */
	public void startSplashAnimation(Graphics graphics) {
		splashAnimationController[0].doAnim(DeviceConstants.SPLASH_ANIMATION_NAME[0]);
		if (!splashAnimationController[0].hasAnimFinished()) {
			splashAnimationController[0].paint(graphics);
		}

		// second splash animation starts once the first one has finished
		if (splashAnimationController[0].hasAnimFinished()) {
			splashAnimationController[1].doAnim(DeviceConstants.SPLASH_ANIMATION_NAME[1]);
			if (!splashAnimationController[1].hasAnimFinished()) {
				splashAnimationController[1].paint(graphics);
			}
		}
	}

	/**
	 * Dropping both references lets the splash art be collected; page 5 calls this only while the
	 * controllers are still set.
	 */
	public void releaseSplashAnimation() {
		splashAnimationBank = null;
		splashAnimationController = null;
	}

	/**
	 * Loads text section 1 and always reports success; destroyMainMenu unloads the same section.
	 */
	protected final boolean processMainMenuLoadEvent() {
		loadTextSection(1);
		return true;
	}

	/**
	 * The remaining countdown is the only token, so with soundScreenTimer at 7 the title reads the
	 * prompt with "7" inserted. The prompt text depends on whether sound is currently on.
	 */
	protected final char[][] createSoundPageTitle() {
		char[][] timeToken = { Integer.toString(soundScreenTimer).toCharArray() };
		char[] promptText = getText(isSoundEnabled() ? 65613 : 65612);
		return wrapMenuText(promptText, timeToken, 1025, 1, -1);
	}

	//@formatter:off
	protected final MenuPage mainMenuPageChanged(int newMenuPageId, int oldMenuPageId) {

		// Pointer position arrays are cleared on every page change, so none from the previous page
		// carry over.
		menuPointerX = null;
		menuPointerY = null;
		menuPointerW = null;
		// Starts as the page being left: cases that build nothing (the default, or page 0 without
		// several languages) return it unchanged, and pages 6 and 9 read its selection.
		MenuPage menuPage = getMenuPage();

		menuSelectionAnimationInuse = false;
		switch (newMenuPageId) {
		
		case 0:
			// LANGUAGE SETTING
			if (isMultiLanguage()) {
				// The last argument of addMenuPageItem is the page a row leads to, as with 14, 10
				// and 16 on the main menu; rows passing -1 are handled in mainMenuItemPressed
				// instead.
				setMenuPage(0, 1, null, getSelectSoftKey(), -2, null, -3);
				for (int i = 0; i < getLanguageCount(); i++) {
					addMenuPageItem(0, i, getLanguageName(i), null, -1);
				}
				menuPage = finalizeMenuPage();
			}
			break;

		case 1:
			// SOUND PROMPT SETTINGS ...
			setMenuPage(1, 1025, null, null, -3, null, -3);
			
			addMenuPageItem(1, 0, getText(4), null, -1);
			addMenuPageItem(1, 1, getText(5), null, -1);
			menuPage = finalizeMenuPage();
			// Preselects the row that matches the current sound setting; the 1000 timer drives the
			// countdown in mainMenuPageTimerTicked.
			menuPage.setSelectedItemPosition(isSoundEnabled() ? 0 : 1);
			menuPage.setTimer(1000);
			break;

		case 3:
			// SHOW LICENSOR SPLASH SCREEN
			setMenuPage(3, 36896, null, null, -3, null, -3);
			
			addMenuPageItem(3, 0, getText(55), null, -1);
			menuPage = finalizeMenuPage();
			menuPage.setTimer(600);
			// After 3000 the page times out, and mainMenuPageTimedOut(3) drops the licensor image
			// and opens page 4.
			menuPage.setTimeOut(3000);
			break;

		case 4:
			// SHOW DEVELOPER SPLASH SCREEN
			setSoundLoopCount(0, -1);
			playSound(0, 0);
			setMenuPage(4, 6208, null, null, -3, null, -3);
			
			addMenuPageItem(4, 0, getText(55), null, -1);
			menuPage = finalizeMenuPage();
			menuPage.setTimer(600);
			menuPage.setTimeOut(10000);
			break;

		case 5:
			// SHOW MAIN MENU
			if (splashAnimationController != null)
				releaseSplashAnimation();

			setMenuPage(5, 512, getText(65617), null, -3, null, -3);

			// Rows 0 and 1 start normal and quick play in mainMenuItemPressed; rows 7, 2 and 6
			// open pages 14, 10 and 16 by transition.
			addMenuPageItem(5, 0, getText(31), null, -1);
			addMenuPageItem(5, 1, getText(65627), null, -1);
			addMenuPageItem(5, 7, getText(23), null, 14);
			addMenuPageItem(5, 2, getText(65623), null, 10);
			addMenuPageItem(5, 6, getText(16), null, 16);

			menuPage = finalizeMenuPage();
			break;

		case 6:
			{
				// SHOW OPTIONS MENU PAGE
				setMenuPage(6, 1, getText(65625), null, -3, getBackSoftKey(), 5);

				// Row ids stay fixed (0 language, 1 sound, 2 reset, 4 crosshair) even when rows
				// are left out, because mainMenuItemPressed matches on id rather than on position.
				if(showMultiLanguageOptions()) {
					addMenuPageItem(6, 0, getText(65620), null, -1);
				}
				addMenuPageItem(6, 1, isSoundEnabled() ? getText(20) : getText(21), null, -1);
				if(!isUnityDemoModeEnabled()) {
					addMenuPageItem(6, 2, getText(65630), null, 12);
				}
				addMenuPageItem(6, 4, renderCrossHair ? "Crosshair On".toCharArray() : "Crosshair Off".toCharArray(), null, -1);

				MenuPage newMenuPage = finalizeMenuPage();
				// keep the previous selection when the options page is rebuilt
				if(oldMenuPageId == 6) {
					newMenuPage.setSelectedItemPosition(menuPage.getSelectedItemPosition());
				}
				menuPage = newMenuPage;
			}
			break;

		case 7:
			// STATS PAGE
			setMenuPage(7, 128, getText(65622), null, -3, getBackSoftKey(), 10);
			// Eight rows for text ids 66 to 73, each a label followed by the value getStatsData
			// gives for that same id.
			for (int idx = 0; idx < 8; idx++) {
				int menuTextId = idx + 66;
				addMenuPageItem(7, idx, new StringBuffer().append(getText(menuTextId)).append(" ").append(getStatsData(menuTextId)).toString().toCharArray(), null, -1);
			}
			menuPage = finalizeMenuPage();
			break;

		case 8:
			setMenuPage(8, 1, getText(22), null, -3, getBackSoftKey(), 10);
			// Ten topic rows titled with texts 34 to 43; choosing one opens page 9.
			for (int idx = 0; idx < 10; idx++) {
				addMenuPageItem(8, idx, getText(idx + 34), null, -1);
			}
			menuPage = finalizeMenuPage();
			break;

		case 9:
			{
				// details of the item selected on page 8
				int itemPos = menuPage.getSelectedItemPosition();
				setMenuPage(9, 2, getText(22), null, -3, null, 8);
				addMenuPageItem(9, 0, new StringBuffer().append(String.valueOf(getText(itemPos + 34))).append("\n\n").append(getText(itemPos + 44)).toString().toCharArray(), null, -1);
				menuPage = finalizeMenuPage();
			}
			break;

		case 10:
			setMenuPage(10, 1, getText(65623), null, -3, getBackSoftKey(), 5);

			addMenuPageItem(10, 0, getText(65622), null, 7);
			addMenuPageItem(10, 1, getText(22), null, 8);

			menuPage = finalizeMenuPage();
			break;

		case 12:
			setMenuPage(12, 2, getText(65630), getYesSoftKey(), -1, getNoSoftKey(), 6);
			addMenuPageItem(12, 0, getText(65631), null, -1);
			menuPage = finalizeMenuPage();
			break;

		case 14:
			// Scrolling re-activates this same id, and this guard keeps the existing page rather
			// than rebuilding it.
			if (oldMenuPageId == newMenuPageId) {
				menuPage = getMenuPage();
				break;
			}
			// Page 14 is opened from the main menu with Back to page 5; page 15 follows name entry
			// and offers only a positive key to page 5.
			menuPage = createHighScorePage(14, null, -3, getBackSoftKey(), 5);
			break;

		case 15:
			if (oldMenuPageId == newMenuPageId) {
				menuPage = getMenuPage();
				break;
			}
			menuPage = createHighScorePage(15, getYesSoftKey(), 5, null, -3);
			break;

		case 16:
			// The help index from the main menu always returns to page 5, while pages 17 and 18
			// return to whichever page opened them.
			menuPage = createHelpMenuPage(newMenuPageId, 5);
			break;

		case 17:
		case 18:
			menuPage = createHelpMenuPage(newMenuPageId, oldMenuPageId);
			break;

		case 19:
			{
				// ABOUT GAME
				char[][] aboutTokens;
				aboutTokens = new char[TOKEN_AMOUNT][];
				aboutTokens[0] = getApplicationName().toCharArray();
				aboutTokens[1] = getApplicationVersion().toCharArray();
				aboutTokens[2] = getApplicationVendor().toCharArray();
				menuPage = createTextPage(19, 256, 65624, 65621, aboutTokens, oldMenuPageId);
			}
			break;

		case 20:
			// CONFIRMATION FOR QUIT
			setMenuPage(20, 2, getText(17), getYesSoftKey(), -1, getNoSoftKey(), 5);
			addMenuPageItem(20, 0, getText(65619), null, -1);
			menuPage = finalizeMenuPage();
			break;

		case 22:
			setMenuPage(22, 1, getText(65620), getSelectSoftKey(), -2, getBackSoftKey(), 6);
			for (int i = 0; i < getLanguageCount(); i++) {
				addMenuPageItem(22, i, getLanguageName(i), null, -1);
			}
			menuPage = finalizeMenuPage();
			break;

		case 23:
			{
				// While entry is ready, one character is appended to show the cursor: "ANN"
				// becomes "ANN*" when the cursor is visible and "ANN " when it is not.
				char[] name = getTextEntryText();
				if(isTextEntryInputReady()) {
					char[] suffixName = new char[name.length + 1];
					System.arraycopy(name, 0, suffixName, 0, name.length);
					suffixName[name.length] = isCursorVisible() ? '*' : ' ';
					name = suffixName;
				}
				setMenuPage(23, 1, getText(65637), null, -1, null, -3);
				
				// The amount won this game is formatted with a dollar sign, ',' as the thousands
				// separator and '.' as the decimal separator.
				char[][] tokens = { formatDecimal(getUserAmountWonInGame(), getText(54), "$", GameConstants.CASH_POSITIVE, GameConstants.CASH_NEGATIVE, ',', '.').toCharArray() };
				addMenuPageItem(23, 0, getText(65616), tokens, -3);
				addMenuPageItem(23, 1, name, null, getTextEntryText().length == 0 ? -3 : -1);

				menuPage = finalizeMenuPage();
				// Selects row 1, the name row, so typing goes to it rather than to the amount
				// line.
				menuPage.setSelectedItemPosition(1);
			}
			break;
		case 24:
			setMenuPage(24, 2, getText(65632), getOkSoftKey(), -2, null, -3);
			addMenuPageItem(24, 0, getText(65618), null, -1);
			menuPage = finalizeMenuPage();
			break;	
		case 49:
			{
				// Restart is switched off while the summary is shown and switched back on when its
				// row is pressed.
				setEnableRestartLevel(false);
				setMenuPage(49, 128, getText(131219), null, -2, null, -3);
				// An unlock row, when present, takes id 0 and shifts the seven summary rows by
				// one: text 131220 then lands on id 1 and 131226 on id 7.
				int itemIdx = 0;
				if (getNewLevelsUnlocked()) {
					char[] toAdd = getText(131228);
					addMenuPageItem(49, itemIdx++, toAdd, null, -1);
				}
				for (int idx = 131220; idx <= 131226;  idx++) {
					char[] toAdd = new StringBuffer().append(getText(idx)).append(" ").append(String.valueOf(getGameSummaryData(idx))).toString().toCharArray();
					addMenuPageItem(49, itemIdx + idx - 131220, toAdd, null, -1);
				}
			}
			menuPage = finalizeMenuPage();
			break;
		case 50:
			{
				setMenuPage(50, 2, getText(131217), getContinueSoftKey(), -1, getRevealSoftKey(), -1);
				char[] text = getText(131218);
				// The first token is the offer for the round in which the deal was taken; the
				// second is empty.
				char[][] tokens = { getBankerOfferString(getRoundOfDealTaken()).toCharArray(), new char[0]};
				char[][] textItems = formatString(getSharedFont(), text, 480, tokens);
				// first line on its own, the remaining lines joined with spaces
				StringBuffer st = new StringBuffer(String.valueOf(textItems[0])).append("\n");
				int len = textItems.length;
				for (int idx = 1; idx < len; idx++) {
					st.append(textItems[idx]);
					st.append(" ");
				}
				addMenuPageItem(50, 0, st.toString().toCharArray(), null, -1);
				menuPage = finalizeMenuPage();
			}
			break;
		case 51:
			setMenuPage(51, 512, null, null, -3, getBackSoftKey(), 5);
			addMenuPageItem(51, 0, getText(65619),  null, -1);
			addMenuPageItem(51, 1, getText(65619),  null, -1);
			menuPage = finalizeMenuPage();
			break;	
			

		default:
			break;
		}

		return menuPage;
	}

	/**
	 * Re-activating the same id on text and high-score pages relies on the same-id guards in
	 * mainMenuPageChanged and createTextPage, which keep the page instead of building a new one.
	 */
	protected void mainMenuPageScrolled(MenuPage menuPage, int menuPageId) {
		if (menuPageId == 18 || menuPageId == 17 || menuPageId == 19 || menuPageId == 14 || menuPageId == 15) {
			setActiveMenuPage(menuPageId);
		}
	}

	/**
	 * Returns null for any id other than 16, 17, 18 and 45; page 45 is the help index without the
	 * About row.
	 */
	protected final MenuPage createHelpMenuPage(int menuPageId, int previousMenuPageId) {
		MenuPage menuPage = null;
		switch (menuPageId) {
		case 17:
			menuPage = createTextPage(menuPageId, 256, 25, 26, null, previousMenuPageId);
			break;

		case 18:
			menuPage = createControlsHelpPage(menuPageId, previousMenuPageId);
			break;
		case 16:
		case 45:
			setMenuPage(menuPageId, 1, getText(16), null, -3, getBackSoftKey(), previousMenuPageId);
			addMenuPageItem(menuPageId, 0, getText(25), null, 17);
			addMenuPageItem(menuPageId, 1, getText(24), null, 18);
			if (menuPageId == 16) {
				addMenuPageItem(menuPageId, 2, getText(65624), null, 19);
			}
			menuPage = finalizeMenuPage();
			break;
		default:
			break;
		}
		return menuPage;
	}

	protected final MenuPage createControlsHelpPage(int menuPageId, int previousMenuPageId) {
		// The pause, skip and board soft-key labels are inserted as tokens into text 28.
		char[][] controlsTokens = { getPauseSoftKey(), getSkipSoftKey(), getBoardSoftKey() };
		int textId = 28;
		return createTextPage(menuPageId, 256, 24, textId, controlsTokens, previousMenuPageId);
	}

	protected final MenuPage createTextPage(int menuPageId, int menuPageType, int titleTextId, int textId, char[][] tokens, int previousMenuPageId) {
		MenuPage menuPage;
		// Asking for the page already shown returns it as is, which keeps its scroll position.
		if (previousMenuPageId == menuPageId) {
			menuPage = getMenuPage();
		} else {
			setMenuPage(menuPageId, menuPageType, getText(titleTextId), null, -3, getBackSoftKey(), previousMenuPageId);
			addMenuPageItem(menuPageId, 0, getText(textId), tokens, -1);
			menuPage = finalizeMenuPage();
		}
		return menuPage;
	}

	protected final MenuPage createHighScorePage(int menuPageId, char[] positiveSoftkey, int positiveTransition, char[] negativeSoftkeyLabel, int negativeTransition) {
		setMenuPage(menuPageId, 128, getText(23), positiveSoftkey, positiveTransition, negativeSoftkeyLabel, negativeTransition);
		
		int highScoreCount = getHighScoreCount();
		// Row ids start at 1 to match the rank printed by getHighScoreLine, and only the filled
		// entries are listed.
		for (int idx = 0; idx < highScoreCount; idx++) {
			addMenuPageItem(menuPageId, idx + 1, getHighScoreLine(idx + 1, getHighScoreNames()[idx], getHighScores()[idx]), null, -1);
		}
		return finalizeMenuPage();
	}

	protected final void destroyMainMenu() {
		unloadTextSection(1);
		resetActiveMenuPage();
	}

	public final void mainMenuItemPressed(MenuPage menuPage, int menuPageId) {
		int selectedItemId = menuPage.getSelectedItemId();
		switch (menuPageId) {
		case 0:
			// LANGUAGE SETTING SCREEN
			if (isMultiLanguage()) {
				// Options are saved before the application state changes.
				setLanguage(selectedItemId);
				saveOptions(-1);
				setApplicationState(12);
			}
			break;
		case 1:
			// SOUND SETTING SCREEN
			setSoundEnabled(selectedItemId == 0);
			if (saveGameState(-1) && saveOptions(-1)) {
				setActiveMenuPage(3);
			} else {
				setActiveMenuPage(3);
			}
			break;

		case 3:
		case 4:
			// SPLASH SCREENS
			mainMenuPageTimedOut(menuPageId);
			break;

		case 5:
			// MAIN MENU
			if (selectedItemId == 0) {
				setQuickPlayMode(false);
				setApplicationState(6);
			} else if (selectedItemId == 1) {
				setQuickPlayMode(true);
				setApplicationState(10);
			}
			break;

		case 6:
			// SHOW OPTIONS MENU PAGE
			if (isMultiLanguage() && selectedItemId == 0) {
				setActiveMenuPage(22);
			} else if (selectedItemId == 1) {
				// After the toggle, music restarts only if sound is now on, and page 6 is rebuilt
				// so the row label shows the new setting.
				setSoundEnabled(!isSoundEnabled());
				saveOptions(-1);
				if (isSoundEnabled()) {

					playEnvelopeMusic();
				}
				setActiveMenuPage(6);
			} 
			else if (selectedItemId == 4) {
				renderCrossHair = !renderCrossHair;
				setActiveMenuPage(6);
			}
			break;

		case 8:
			setActiveMenuPage(9);
			break;

		case 22:
			if (isMultiLanguage()) {
				setLanguage(selectedItemId);
				setApplicationState(11);
				saveOptions(-1);
			}
			break;

		case 24:
			setActiveMenuPage(3);
			break;
		case 49:
			setEnableRestartLevel(true);
			// In quick play, state 4 follows a new high score and state 2 follows otherwise;
			// normal play always moves to state 3.
			if (isQuickPlayMode()) {
				if (wasNewHighScoreAchieved()) {
					setApplicationState(4);
				} else {
					setApplicationState(2);
				}
			} else {
				setApplicationState(3);
			}

			break;
			
		case 50:
			// Pressing the row counts as not revealing; only the soft-key path can set this flag
			// to true.
			playerChoseToRevealSuitcase = false;
			setApplicationState(9);
			break;
		default:
			break;
		}
	}

	public final void mainMenuPageTimedOut(int menuPageId) {
		switch (menuPageId) {
		case 3:
			// Each splash image is dropped as its page ends, and a collection is requested after
			// the last one so the memory is freed before the menus load.
			setLicensorSplash(null);
			setActiveMenuPage(4);
			break;
		case 4:
			setCommonSplash(null);
			if(getDeveloperSplash() != null)
				setDeveloperSplash(null);
			System.gc();
			outAnimation = true;
			break;
		default:
			break;
		}
	}

	public final void mainMenuPageTimerTicked(int menuPageId) {
		if (menuPageId == 3 || menuPageId == 4) {
			splashMessageVisible = !splashMessageVisible;
		} else if (menuPageId == 1) {
			// From 10 the title shows 9 down to 0; the eleventh tick makes it -1 and page 3 opens
			// whatever saveOptions returns.
			soundScreenTimer--;
			if (soundScreenTimer < 0) {
					if (!saveOptions(-1)) {
						setActiveMenuPage(3);
					} else {
						setActiveMenuPage(3);
					}

			} else {
				getMenuPage().setTitle(createSoundPageTitle());
			}
		}
	}

	public final void mainMenuSoftkeyPressed(MenuPage menuPage, int menuPageId, Object softkey) {
		switch (menuPageId) {
		case 11:
			// Yes cancels the license recurrence; either key then returns to the options page.
			if (softkey == getYesSoftKey()) {
				cancelLicenseRecurrence(Gamelet.getGamelet(), this);
			}
			setActiveMenuPage(6);
			break;
		case 12:
			if (softkey == getYesSoftKey()) {
				// Yes resets the game and saves it before returning to the main menu; the No key
				// uses the page's own transition to 6.
				resetGame();
				saveGameState(-1);
				setActiveMenuPage(5);
			}
			break;
		case 20:
			if (softkey == getYesSoftKey()) {
				stop();
			}
			break;
		case 23:
			// The typed name is stored; with none typed, the device's default name.
			setUserName(getTextEntryText().length == 0 ? DeviceConstants.USER_NAME_DEFAULT : getTextEntryText());
			// The score is posted with the stored name, then the high-score page 15 is shown.
			postNewHighScore(getUserName(), getUserAmountWonInGame());
			setActiveMenuPage(15);
			break;
		case 50:
			// Any soft key other than Continue means the player chose to reveal the suitcase.
			playerChoseToRevealSuitcase = (softkey != getContinueSoftKey()); 
			setApplicationState(9);
			break;
		default:
			break;
		}
	}

	/**
	 * Stopping all sounds first makes sound 0 start again from the beginning, looping without end.
	 */
	protected void playEnvelopeMusic() {
		stopAllSounds();
		setSoundLoopCount(0, -1);
		playSound(0, 0);
	}

	public final void keyEntryTextChanged() {
		// Rebuilds the active page, so the name entry page shows the new text and cursor.
		setActiveMenuPage(getActiveMenuPageId());
	}

	public final void keyEntryTextDownPressed() {
	}

	public final void keyEntryTextUpPressed() {

	}



	protected final void postNewHighScore(char[] addName, int addScore) {
		// A null or empty name is stored as "DEFAULT"; the game state is saved only when the score
		// placed (rank is not -1).
		setNewHighScoreRank(addHighScore(addName == null || addName.length == 0 ? "DEFAULT".toCharArray() : addName, addScore));
		setNewHighScore(addScore);
		if(getNewHighScoreRank() != -1) {
			saveGameState(-1);
		}
	}

	public final int addHighScore(char[] addName, int addScore) {
		int added = -1;
		// The first slot whose score is not above the new one takes it, so a tie is placed above
		// the older entry. For [500, 300, 100], adding 300 gives [500, 300, 300], drops the 100
		// and returns rank 2; -1 means it did not place.
		for (int i = 0; i < getHighScores().length; i++) {
			if (addScore < getHighScores()[i])
				continue;
			// shift lower entries down by one and insert at i
			System.arraycopy(getHighScoreNames(), i, getHighScoreNames(), i + 1, getHighScoreNames().length - i - 1);
			System.arraycopy(getHighScores(), i, getHighScores(), i + 1, getHighScores().length - i - 1);
			getHighScoreNames()[i] = addName;
			getHighScores()[i] = addScore;
			added = i + 1;
			break;
		}
		return added;
	}

	public final int getHighScoreCount() {
		int count = 0;
		// Counts filled entries up to the first null name; the names array needs at least ten
		// slots unless a null comes earlier.
		for (; count < 10; count++) {
			if (getHighScoreNames()[count] == null)
				break;
		}
		return count;
	}

	public final Image getLicensorSplash() {
		return licensorSplash;
	}

	public final Image getDeveloperSplash() {
		return developerSplash;
	}

	public void setDeveloperSplash(Image developerSplash) {
		this.developerSplash = developerSplash;
	}

	public void setLicensorSplash(Image licensorSplash) {
		this.licensorSplash = licensorSplash;
	}

	protected final char[][] getHighScoreNames() {
		return highScoreNames;
	}

	protected final void setHighScoreNames(char[][] highScoreNames) {
		this.highScoreNames = highScoreNames;
	}

	protected final int[] getHighScores() {
		return highScores;
	}

	protected final void setHighScores(int[] highScores) {
		this.highScores = highScores;
		// Loading a new score table resets the new-score and rank fields to 0.
		setNewHighScore(0);
		setNewHighScoreRank(0);
	}

	private void setNewHighScore(int newHighScore) {
		this.newHighScore = newHighScore;
	}

	protected final int getNewHighScoreRank() {
		return newHighScoreRank;
	}

	private void setNewHighScoreRank(int newHighScoreRank) {
		this.newHighScoreRank = newHighScoreRank;
	}

	protected char[] getHighScoreLine(int index, char[] name, int score) {
		StringBuffer buff = new StringBuffer();
		// Builds the row as rank, text 65629, a space, the name, a space and the formatted amount,
		// for example "1" + text + " ANN " + amount.
		buff.append(index);
		buff.append(getText(65629));
		buff.append(" ");
		buff.append(name);
		buff.append(" ");
		buff.append(formatDecimal(score, getText(54), "$", GameConstants.CASH_POSITIVE, GameConstants.CASH_NEGATIVE, ',', '.'));
		return buff.toString().toCharArray();
	}

	/**
	 * Keyed by summary text id; any other id yields null.
	 */
	private char[] getGameSummaryData(int index) {
		char[] data = null;
		switch (index) {

		case 131220:
			// If no deal was taken, text 131227 is shown; otherwise the shown value is the offer
			// from the round the deal was taken in.
			if(!wasDealTaken())
				data = getText(131227);
			else 
				data = getBankerOfferString(getRoundOfDealTaken()).toCharArray();
			break;
		case 131221:
				data = (""+getSuitcaseRenderedValue(getUserSuitcaseIndex(), true)).toCharArray();
			break;
		case 131222:
			// Uses texts 4 and 5, the same pair offered as rows on the sound prompt.
			data = (wasBankerBeaten() ? getText(4) : getText(5));
			break;
		case 131223:
			data = (String.valueOf(getNumOfSuitcasesOpenedInGame())).toCharArray();
			break;
		case 131224:
			data = getBankerHighestOfferString().toCharArray();
			break;
		case 131225:
			data = getBankerLowestOfferString().toCharArray();
			break;
		case 131226:
			data = (String.valueOf((getChanceForMillionDuringWinning())) + "%").toCharArray();
			break;
		default:
			break;
		}
		return data;
	}

	/**
	 * Keyed by stats text ids 66 to 73; any other id yields an empty string. Counts are formatted
	 * without a currency prefix and amounts with "$".
	 */
	private String getStatsData(int textIndex) {
		String stats = "";

		switch (textIndex) {

		case 66:
			stats = formatDecimal(getUserStatsBankerBeaten(), getText(54), "", GameConstants.CASH_POSITIVE, GameConstants.CASH_NEGATIVE, ',', '.');
			break;
		case 67:
			stats = formatDecimal(getUserStatsBankerWins(), getText(54), "", GameConstants.CASH_POSITIVE, GameConstants.CASH_NEGATIVE, ',', '.');
			break;
		case 68:
			stats = String.valueOf(getUserStatsSuccessRate()) + "%";
			break;
		case 69:
			// When no minimum, maximum or average amount is recorded but at least one game was
			// played, the literal "$0.01" is shown instead of a formatted zero.
			if (getUserStatsMaxWon() == 0 && getUserStatsNumOfGames() > 0) {
				stats = "$0.01";
			} else {
				stats = formatDecimal(getUserStatsAverageWin(), getText(54), "$", GameConstants.CASH_POSITIVE, GameConstants.CASH_NEGATIVE, ',', '.');
			}
			break;
		case 70:
			int maxWin = getUserStatsMaxWon();
			if (maxWin == 0 && getUserStatsNumOfGames() > 0) {
				stats = "$0.01";
			} else {
				stats = formatDecimal(maxWin, getText(54), "$", GameConstants.CASH_POSITIVE, GameConstants.CASH_NEGATIVE, ',', '.');
			}
			break;
		case 71:
			int minWin = getUserStatsMinWon();
			if (minWin == 0 && getUserStatsNumOfGames() > 0) {
				stats = "$0.01";
			} else {
				stats = formatDecimal(minWin, getText(54), "$", GameConstants.CASH_POSITIVE, GameConstants.CASH_NEGATIVE, ',', '.');
			}
			break;
		case 72:
			stats = formatDecimal(getUserStatsMillionWins(), getText(54), "", GameConstants.CASH_POSITIVE, GameConstants.CASH_NEGATIVE, ',', '.');
			break;
		case 73:
			stats = formatDecimal(getUserTotalChallengeScore(), getText(54), "$", GameConstants.CASH_POSITIVE, GameConstants.CASH_NEGATIVE, ',', '.');
			break;
		default:
			break;
		}

		return stats;
	}

	protected abstract void resetGame();
	
	protected abstract void setUserName(char[] text);

	protected abstract void setCommonSplash(Image splash1);

	protected abstract String getApplicationName();

	protected abstract String getApplicationVersion();

	protected abstract String getApplicationVendor();
}
//@formatter:on

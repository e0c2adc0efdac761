/*
 * Drives the game screen as a state machine. A stack of integer application states decides, each
 * frame, what preRenderUpdateImpl advances and what renderImpl draws. stateChanged reacts to each
 * transition by queueing numbered load events, switching menu pages, or starting, pausing and
 * resuming the game session. Loading is spread over frames: pushLoadEvent appends ids to a
 * growable circular queue, preRenderUpdateImpl drains it through processLoadEvent, and
 * getLoadingProgress reports a 12-bit fixed-point fraction or -4096, which loading states poll
 * before they advance. Progress and options are also saved to and loaded from storage in a fixed
 * field order, and menu callbacks, cheat strings, fonts and soft-key labels are handled here.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.Gamelet;
import com.ixtatec.game.IOHandler;
import com.ixtatec.game.example.SpecialSymbol;
import com.ixtatec.game.example.config.DeviceResources;
import com.ixtatec.game.font.ExtendedCharHandler;
import com.ixtatec.game.font.Font;
import com.ixtatec.game.math.FixedPoint12;
import com.ixtatec.game.menu.MenuPage;
import com.ixtatec.game.util.TimerHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DealorNoDealGameCanvas
        extends MenuRenderer
        implements ExtendedCharHandler {
    /**
     * Static so that the static getRandomInt can reach it. It stays null until load event 1 calls
     * setRandom, so getRandomInt with a nonzero max must not run before that event.
     */
    private static Random random;
    /**
     * When true, preRenderUpdateImpl skips draining the load queue for that frame.
     */
    private boolean loadingPaused = false;
    private Image mainMenuBackgroundImage;
    private Image menuBackgroundImage;
    private Image iplaySplash;
    private Image commonSplash;
    /**
     * State stack whose top is at currentStackEntry. It has a fixed ten slots, so pushes must be
     * matched by pops. Slot 0 starts as state 0, which the first frame update handles.
     */
    private int[] applicationStateStack = new int[10];
    private int currentStackEntry = 0;
    /**
     * Number of load events pushed since the queue last went idle. Together with loadQueueSize it
     * gives loading progress, and zero means no batch is active.
     */
    private int totalQueueSize;
    /**
     * Cleared on the first entry into state 10, so the large game asset set is queued only once
     * per run.
     */
    private boolean firstLoading = true;
    protected char[] menuSoftKey;
    /**
     * A 12-bit fixed-point starting fraction for progress. When it is nonzero, getLoadingProgress
     * maps real progress into the range from it to 4096.
     */
    private int baseFraction;
    private boolean loadAborted;
    /**
     * Circular buffer of pending load event ids. pushLoadEvent allocates it when the queue is
     * empty, and it is set to null when the queue drains.
     */
    private int[] loadID;
    /**
     * Buffer index of the next id to process.
     */
    private int loadQueueHead;
    /**
     * Number of ids still waiting in the buffer.
     */
    private int loadQueueSize;
    /**
     * Menu page that was active when applicationInterrupt pushed state 13. It is restored when
     * state 5 is re-entered from 13.
     */
    private int pauseSplashPreviousMenuPageId;
    private Font sharedFont;
    private Font gameMessagesFont;
    private Font largeSuitcaseFont;
    private Font smallSuitcaseFont;
    private Font bankerOfferFont;
    private Font bigSuitcaseFont;
    private Font bankerPreviousOffersFont;
    private Font bankerPreviousOffersTextsFont;
    private Font prizeBoardFont;
    private Font menuTitleFont;
    private Font suitcaseValueFont;

    /**
     * Award bit field: bit n is set when award n has been achieved.
     */
    private int userAwards;
    /**
     * Sum of the per-level best scores. It is capped at 10000000 when raised through
     * updateUserTotalChallengeScore.
     */
    private int userTotalChallengeScore;

    private char[] userName;

    Image buffer = null;
    Graphics gBuffer = null;

    /**
     * Reads fields in exactly the order saveGameStateToRMS writes them. A change to either method
     * must be mirrored in the other, or every later field is read from the wrong offset.
     */
    @Override
    public final void loadGameStateFromRMS(DataInputStream aIn) throws IOException {
        // user name.
        setUserName(aIn.readUTF().toCharArray());
        // high scores.
        int l = aIn.readInt();
        // The arrays are sized by the stored count and replace the ten defaults from resetGame. A
        // stored count of 0 gives empty arrays.
        setHighScoreNames(new char[l][]);
        setHighScores(new int[l]);
        for (int i = 0; i < l; i++) {
            getHighScoreNames()[i] = aIn.readUTF().toCharArray();
            getHighScores()[i] = aIn.readInt();
        }
        // awards bit array.
        setUserAwards(aIn.readInt());
        // user current challenge score
        setUserTotalChallengeScore(aIn.readInt());
        // each level high score
        for (int i = 0; i < 10; i++) {
            // Ten per-level best scores, matching the ten written on save.
            setLevelBestScore(i, aIn.readInt());
        }
        // Levels unlockables Bitfield
        setUnlockableStatus(aIn.readInt());
        // The next goal and the level status are recomputed only after the score, the level bests
        // and the unlockable bits have all been read, because they are derived from those values.
        updateNextChallengeGoalToReach();
        updateLevelsStatus();
        // current level
        setLevelPointer(aIn.readInt());
        // userStats
        setUserStatsBankerBeaten(aIn.readInt());
        setUserStatsNumOfGames(aIn.readInt());
        // The running total is stored as a long. Reading it as an int would shift every field
        // after it.
        setUserStatsTotalWon(aIn.readLong());
        setUserStatsMaxWon(aIn.readInt());
        setUserStatsMinWon(aIn.readInt());
        setUserStatsMillionWins(aIn.readInt());
    }

    @Override
    public void loadOptionsFromRMS(DataInputStream aIn) throws IOException {
        // The sound flag comes first, then the language index, in the same order saveOptionsToRMS
        // writes them.
        setSoundEnabled(aIn.readBoolean());
        setLanguage(aIn.readInt());
    }

    /**
     * Returns true once every field is written. IOExceptions pass to the caller.
     */
    @Override
    public final boolean saveGameStateToRMS(DataOutputStream aOut) throws IOException {
        // user name
        aOut.writeUTF(new String(getUserName()));
        // high scores
        aOut.writeInt(getHighScores() == null ? 0 : getHighScores().length);
        for (int i = 0; i < (getHighScores() == null ? 0 : getHighScores().length); i++) {
            aOut.writeUTF(new String(getHighScoreNames()[i]));
            aOut.writeInt(getHighScores()[i]);
        }
        // awards bit array.
        aOut.writeInt(getUserAwards());
        // user current challenge score
        aOut.writeInt(getUserTotalChallengeScore());
        // each level high score
        for (int i = 0; i < 10; i++) {
            aOut.writeInt(getLevelBestScore(i));
        }
        // Levels unlockables Bitfield
        aOut.writeInt(getUnlockableStatus());
        // current level
        aOut.writeInt(getLevelPointer());
        // userStats
        aOut.writeInt(getUserStatsBankerBeaten());
        aOut.writeInt(getUserStatsNumOfGames());
        // Written as a long to match readLong in the loader.
        aOut.writeLong(getUserStatsTotalWon());
        aOut.writeInt(getUserStatsMaxWon());
        aOut.writeInt(getUserStatsMinWon());
        aOut.writeInt(getUserStatsMillionWins());
        return true;
    }

    @Override
    public final boolean saveOptionsToRMS(DataOutputStream aOut) throws IOException {
        aOut.writeBoolean(isSoundEnabled());
        aOut.writeInt(getLanguage());
        return true;
    }

    /**
     * Runs once per frame before rendering. It first drains queued load events and then advances
     * the current application state. Loading states poll getLoadingProgress and move to their
     * follow-on state at -4096; menu, map and game states run their own updates.
     */
    public final void preRenderUpdateImpl(/* in */int deltaTime) {
        if (!loadingPaused && loadQueueSize > 0) {
            // The do-while always processes at least one event and then keeps going while under
            // 100 ms. A single slow event, such as the 500 ms pause of id 39, therefore overruns
            // the frame budget.
            long loadStart = System.currentTimeMillis();
            // process queued load events for up to 100 ms per frame
            do {
                // The head advances only on success. A false result stops the update with an
                // exception naming the id.
                if (processLoadEvent(loadID[loadQueueHead])) {
                    loadQueueHead = (loadQueueHead + 1) % loadID.length;
                } else {
                    throw new IllegalArgumentException("Unable to load event id = " + loadID[loadQueueHead]);
                }
                // When the last event finishes, the buffer is released but totalQueueSize keeps
                // its value. For the rest of this frame progress reads as full (4096), and it
                // becomes -4096 only after the next frame's else branch resets the total.
                if (--loadQueueSize <= 0) {
                    loadQueueSize = 0;
                    loadID = null;
                    break;
                }
            } while (System.currentTimeMillis() - loadStart < 100);
        } else {
            // Reached when the queue is empty or loading is paused. Zeroing the total makes
            // getLoadingProgress return the completion value -4096.
            totalQueueSize = 0;
        }
        // -4096 means loading complete
        switch (getApplicationState()) {
            // State 0 requests its splash image. Nothing is queued yet, so progress already reads
            // -4096 and the state moves to 1 in its first frame; stateChanged then queues the
            // initial loads.
            case 0: {
                if (iplaySplash == null) {
                    setIplaySplash(IOHandler.createImage("/iplay.png"));
                }
                if (getLoadingProgress() == -4096) {
                    setApplicationState(1);
                }
            }
            break;
            // States 1, 2 and 11 all go to state 5 once their loads finish. Below, 3 goes to 6, 4
            // to 7, 10 to 9 and 12 to 5.
            case 1:
            case 2:
            case 11:
                if (getLoadingProgress() == -4096) {
                    setApplicationState(5);
                }
                break;
            case 3:
                if (getLoadingProgress() == -4096) {
                    setApplicationState(6);
                }
                break;
            case 4:
                if (getLoadingProgress() == -4096) {
                    setApplicationState(7);
                }
                break;
            // States that show a menu page share the menu updater.
            case 5:
            case 7:
            case 8:
            case 13:
            case 14: {
                updateMenu(deltaTime);
                break;
            }
            case 6: {
                updateMapLogics(deltaTime);
            }
            break;
            case 9: {
                preRenderDealorNoDealGame(deltaTime);
            }
            break;
            case 10:
                if (getLoadingProgress() == -4096) {
                    setApplicationState(9);
                }
                break;
            case 12:
                if (getLoadingProgress() == -4096) {
                    setApplicationState(5);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void preRenderUpdate(/* in */ int deltaTime) {
        preRenderUpdateImpl(deltaTime);
    }

    @Override
    public final void render(/* in */Graphics aGraphics) {
        renderImpl(aGraphics);
    }

    /**
     * Draws using the same state numbers as preRenderUpdateImpl: loading states get a cleared
     * 480x320 screen with a progress bar, menu states the menu, state 6 the map and state 9 the
     * game. A drag crosshair is drawn last, over everything.
     */
    public final void renderImpl(final Graphics aGraphics) {
        int applicationState = getApplicationState();
        switch (applicationState) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 10:
            case 11:
            case 12:
                // State 1 shows the splash centred on white, since 240,160 is the centre of
                // 480x320. The other loading states clear to black.
                if (applicationState != 1) {
                    aGraphics.setColor(0x000000);
                    aGraphics.fillRect(0, 0, 480, 320);
                } else {
                    aGraphics.setColor(0xFFFFFF);
                    aGraphics.fillRect(0, 0, 480, 320);
                    if (getIplaySplash() != null) {
                        aGraphics.drawImage(getIplaySplash(), 240, 160, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
                final int loadingProgress = getLoadingProgress();
                // The bar is hidden once loading is complete (-4096). The frame is 336 pixels wide
                // at x 72, and the fill starts at x 74 with up to 333 pixels, so half progress
                // (2048) fills about 166 pixels.
                if (loadingProgress != -4096) {
                    int loadingTextBottom = 272;
                    int loadingBarFrameTop = loadingTextBottom + 1;
                    aGraphics.setColor(7895160);
                    aGraphics.drawRect(72, loadingBarFrameTop, 336, 12);
                    final Font font = getSharedFont();
                    // The caption (text id 0) sits above the bar, but not on the splash state 1.
                    // It needs the shared font, which is created by load event 14.
                    if (font != null && applicationState != 1) {
                        aGraphics.setColor(16750848);
                        final char[] loading = getText(0);
                        font.drawChars(aGraphics, loading, 0, loading.length, 240, loadingBarFrameTop - 5, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    int loadingBarTop = loadingBarFrameTop + 2;
                    // The fill colour differs between the splash state 1 and the other loading
                    // states.
                    if (applicationState != 1) {
                        aGraphics.setColor(16750848);
                    } else {
                        aGraphics.setColor(11206665);
                    }
                    // full bar width (333) in 12-bit fixed point, scaled by progress
                    aGraphics.fillRect(74, loadingBarTop, FixedPoint12.multiply(1363968, loadingProgress) >> 12, 9);
                }
                break;
            case 5:
            case 7:
            case 8:
            case 13:
            case 14: {
                renderMenu(aGraphics);
            }
            break;
            case 6: {
                drawMap(aGraphics);
            }
            break;
            case 9: {
                renderDealorNoDealGame(aGraphics);
            }
            break;
            default:
            break;
        }
        // Debug crosshair through the last drag position. setFirstDrawing(true) is called each
        // time it is drawn.
        if (pointerDraggedFired && renderCrossHair) {
            aGraphics.setColor(0xFFFFFF);
            aGraphics.drawLine(0, pointerY, 480, pointerY);
            aGraphics.drawLine(pointerX, 0, pointerX, 320);
            setFirstDrawing(true);
        }
    }

    /**
     * Game states 9, 10 and 14 pause the game session. In state 5, only menu pages 3, 4 and 1 lead
     * to state 13; other states and pages are left unchanged.
     */
    @Override
    public final void applicationInterrupt() {
        final int applicationState = getApplicationState();
        if (applicationState == 10 ||
                applicationState == 9 ||
                applicationState == 14) {

            pauseDealorNoDealGame();

        } else if (applicationState == 5) {
            final int activeMenuId = getActiveMenuPageId();
            if (activeMenuId == 3 ||
                    activeMenuId == 4 ||
                    activeMenuId == 1) {
                appPaused = true;
                appResume = false;
                // remember the last menu's id before going to the pause splash
                setPauseSplashPreviousMenuPageId(getActiveMenuPageId());
                // Pushed rather than set, so the popApplicationState triggered by the state-13
                // item returns to state 5. stateChanged then restores the saved page.
                pushApplicationState(13);
            }
        }
    }

    /**
     * Flags the resume and lets TimerHandler account for the time spent interrupted, using the two
     * timestamps.
     */
    @Override
    public final void applicationResumed(/* in */long interruptionTimestamp,/* in */ long appStartTimestamp) {
        appResume = true;
        TimerHandler.interrupt(interruptionTimestamp, appStartTimestamp);
    }

    @Override
    public final void applicationStop(boolean aUnconditionalStop) {
    }

    @Override
    public int getFrameTime() {
        // Fixed frame time reported to the framework.
        return 150;
    }

    /**
     * Handles the cheat strings registered by load event 1. Most act only in one application state
     * (6 or 9); an unmatched string or state does nothing.
     */
    @Override
    public void triggerCheat(String cheat) {

        if (cheat.equals("#3000")) {
            // Clears the connected user name, then saves the game state with argument -1.
            setConnectedUsername(null);
            saveGameState(-1);
        } else if (cheat.equals("#6736") && getApplicationState() == 6) {
            // Raises the total score to the goal for index 10 if it is below it, then recomputes
            // the next goal and the level status. A score already at or above that goal is left as
            // is.
            int lastGoal = getUnlockableGoals(10);
            if (getUserTotalChallengeScore() < lastGoal) {
                setUserTotalChallengeScore(lastGoal);
                updateNextChallengeGoalToReach();
                updateLevelsStatus();
            }

        } else if (cheat.equals("#9010") && getApplicationState() == 9) {
            toggleRevealCheat();
        } else if (cheat.equals("#1810") && getApplicationState() == 6) {
            if (getUserTotalChallengeScore() < 9999999) {
                // Sets the score one below the next goal, e.g. a goal of 50000 gives 49999. A goal
                // of -1 means none is left, and the score becomes 9999999.
                int nextChallengeGoalToReach = getNextChallengeGoalToReach();
                if (nextChallengeGoalToReach != -1) {
                    setUserTotalChallengeScore(nextChallengeGoalToReach - 1);
                } else {
                    setUserTotalChallengeScore(9999999);
                }
                updateLevelsStatus();
            }
        } else if (cheat.equals("#2486") && getApplicationState() == 9 &&
                (isGameMessageShown() || isRenderingAwardMessage())) {
            toggleAdvanceTextCheat();
            // When the advance-text cheat turns on, records the id of the text on screen. The
            // award message takes precedence over the game message.
            if (getAdvanceTextCheat()) {
                if (isRenderingAwardMessage()) {
                    setOriginalTextShown(getAwardMessageIndex());
                } else {
                    setOriginalTextShown(getGameMessagesTextID());
                }
            }

        } else if (cheat.equals("#3193") && getApplicationState() == 9 &&
                getUserSuitcaseIndex() != -1 &&
                (getDealorNoDealOldGameState() < 13 || getDealorNoDealOldGameState() == 16)) {

            // Allowed only with a suitcase chosen and the previous game state below 13 or equal to
            // 16. Starts the first host animation and jumps the game to its state 13.
            setOpenSuitcaseCheat(true);
            hostAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[0]);
            hostRightHandPlayedAnimRunning = false; //to allow the playing and referencing index to be reset
            setDealorNoDealGameState(13, false);

        } else if (cheat.equals("#1133")) {
            // Toggles the touch-area display each time it is entered.
            showTouchAreaCheat = !showTouchAreaCheat;
        }
    }

    public final void loadSounds() {
        // Path and MIME type pairs, so the slot for entry i is i >> 1 (i = 4 gives slot 2). The
        // seven pairs match initSound(7, 6) in load event 2, and loaded slots are not reloaded.
        final String[] sounds = {"/intro.mp3", "audio/mp3", "/modelwalk.mp3", "audio/mp3", "/moneydream.mp3", "audio/mp3", "", "audio/mp3", "/groove.mp3", "audio/mp3",
                "/ring.mp3", "audio/mp3", "/takeittothebank.mp3", "audio/mp3"};

        for (int i = 0; i < sounds.length; i += 2) {
            if (sounds[i] == "") {
                continue;
            }
            if (!isSoundLoaded(i >> 1)) //if sound is loaded then skip
            {
                loadSound(sounds[i], sounds[i + 1], i >> 1);
            }
        }
    }

    /**
     * Replaces the top of the stack without changing its depth, then notifies stateChanged.
     * stateChanged may in turn queue loads or change state again.
     */
    @Override
    public final void setApplicationState(/* in */ final int newApplicationState) {
        final int oldApplicationState = applicationStateStack[currentStackEntry];
        applicationStateStack[currentStackEntry] = newApplicationState;
        stateChanged(oldApplicationState, newApplicationState);
    }

    /**
     * Pre-increments the index so the previous state stays beneath and a later pop restores it.
     */
    @Override
    public final void pushApplicationState(/* in */ final int newApplicationState) {
        final int oldApplicationState = applicationStateStack[currentStackEntry];
        applicationStateStack[++currentStackEntry] = newApplicationState;
        stateChanged(oldApplicationState, newApplicationState);
    }

    @Override
    public final int popApplicationState() {
        return popApplicationState(true);
    }

    /**
     * Returns the new top state. With deliverStateChange false, the caller gets the state back
     * without stateChanged running, so no transition side effects occur.
     */
    @Override
    public final int popApplicationState(/* in */ final boolean deliverStateChange) {
        final int oldApplicationState = applicationStateStack[currentStackEntry--];
        if (deliverStateChange) {
            final int newApplicationState = applicationStateStack[currentStackEntry];
            stateChanged(oldApplicationState, newApplicationState);
        }
        return applicationStateStack[currentStackEntry];
    }

    @Override
    public final int getApplicationState() {
        return applicationStateStack[currentStackEntry];
    }

    /**
     * Dispatches on the new state and often checks the old one to tell how it was reached. Load
     * events queued here only run in later frames, so none of that work has happened when this
     * method returns.
     */
    public final void stateChanged(/* in */ final int oldState, /* in */ final int newState) {
        // Game specific state machine.
        switch (newState) {
            case 1: {
                // Load order matters here. Fonts and language (14) come before text (0). Event 1
                // sets defaults before 12 and 11 read stored options and game state, and event 5
                // builds the menus after both. Each 39 adds a 500 ms pause that also counts as one
                // progress step.
                pushLoadEvent(14);
                pushLoadEvent(3);
                pushLoadEvent(6);
                pushLoadEvent(10);
                pushLoadEvent(1);
                pushLoadEvent(12);
                pushLoadEvent(11);
                pushLoadEvent(0);
                pushLoadEvent(13);
                pushLoadEvent(5);
                pushLoadEvent(2);
                pushLoadEvent(4);
                pushLoadEvent(37);
                pushLoadEvent(39);
                pushLoadEvent(15);
                pushLoadEvent(39);
                pushLoadEvent(22);
                pushLoadEvent(21);
                pushLoadEvent(39);
                pushLoadEvent(23);
                pushLoadEvent(18);
                pushLoadEvent(39);

                // Clears the pressed, released and dragged flags and parks the pointer position at
                // -1,-1.
                isPointerPressed = false;
                pointerReleasedFired = false;
                pointerDraggedFired = false;
                pointerX = -1;
                pointerY = -1;
            }
            break;
            case 2:
            case 3:
            case 4: {
                // Leaving the game from 8, 9 or 10 tears down the game session and the pause menu
                // before event 4 reloads the main menu assets.
                if (oldState == 8 || oldState == 9 || oldState == 10) {
                    destroyDealorNoDealGame();
                    destroyPauseMenu();
                }
                setPositiveSoftkey(null);
                setNegativeSoftkey(null);
                isPointerPressed = false;
                pointerReleasedFired = false;
                pointerDraggedFired = false;
                pointerX = -1;
                pointerY = -1;
                pushLoadEvent(4);
                pushLoadEvent(39);
                // stop the envelope music
                stopSound(0);
                if (getIplaySplash() != null) {
                    setIplaySplash(null);
                }
            }
            break;
            case 5: {
                // The previous state picks the page: 2, 14 or 7 open page 5 with music; 1 runs
                // language selection; 11 opens page 6; 12 opens page 1; 13 restores the saved
                // page; 6 opens page 5.
                if (oldState == 2 || oldState == 14 || oldState == 7) {
                    if (isSoundEnabled()) {
                        playEnvelopeMusic();
                    }
                    setActiveMenuPage(5);
                } else if (oldState == 1) {
                    // remove the splash screen..
                    if (getIplaySplash() != null) {
                        setIplaySplash(null);
                    }
                    // select language process
                    if ((isMultiLanguage() && getLanguage() == -1 && !showMultiLanguageOptions()) || (!isMultiLanguage())) {
                        setLanguage(0);
                    }
                    if (isMultiLanguage() && getLanguage() == -1) {
                        setActiveMenuPage(0);
                    } else {
                        setActiveMenuPage(1);
                        isPointerPressed = false;
                        pointerReleasedFired = false;
                        pointerDraggedFired = false;
                        pointerX = -1;
                        pointerY = -1;
                    }
                } else if (oldState == 11) {
                    if (isSoundEnabled()) {
                        playEnvelopeMusic();
                    }
                    setActiveMenuPage(6);
                } else if (oldState == 12) {
                    setActiveMenuPage(1);
                    isPointerPressed = false;
                    pointerReleasedFired = false;
                    pointerDraggedFired = false;
                    pointerX = -1;
                    pointerY = -1;
                } else if (oldState == 13) {
                    setActiveMenuPage(getPauseSplashPreviousMenuPageId());
                } else if (oldState == 6) {
                    playEnvelopeMusic();
                    setActiveMenuPage(5);
                }
            }
            break;
            case 6: {
                initMapScreen();
                playEnvelopeMusic();
            }
            break;
            case 7: {
                setActiveMenuPage(23);
            }
            break;
            case 8: {
                // Page 42 opens only when coming from 9, 10 or 14. Sounds stop unless the previous
                // state was 10.
                if (oldState == 9 || oldState == 10 || oldState == 14) {
                    if (oldState != 10 && isSoundEnabled()) {
                        stopAllSounds();
                    }
                    setActiveMenuPage(42);
                }
            }
            break;
            case 9: {
                // From loading (10) the game starts at its state 1, from 8 it resumes, and from 14
                // it continues after a deal using playerChoseToRevealSuitcase.
                if (oldState == 10) {
                    setDealorNoDealGameState(1, false);
                } else if (oldState == 8) {
                    resumeDealorNoDealGame();
                } else if (oldState == 14) {
                    continueGameAfterDealTaken(playerChoseToRevealSuitcase);
                }
            }
            break;
            case 10: {
                // Entering from the pause state 8 skips reloading. Otherwise the menu page and
                // scroll are reset, main menu resources are freed when coming from 5 or 6, and
                // game assets are queued.
                if (oldState != 8) {
                    resetActiveMenuPage();
                    popScroll();
                    if (oldState == 5 || oldState == 6) {
                        destroyMainMenu();
                    }
                    pushLoadEvent(16);
                    pushLoadEvent(39);
                    pushLoadEvent(17);
                    pushLoadEvent(39);
                    // The large image set is queued only on the first game load. Later entries
                    // queue only events 7 and 34, each followed by a pause.
                    if (firstLoading) {
                        pushLoadEvent(19);
                        pushLoadEvent(39);
                        pushLoadEvent(25);
                        pushLoadEvent(39);
                        pushLoadEvent(29);
                        pushLoadEvent(39);
                        pushLoadEvent(30);
                        pushLoadEvent(39);
                        pushLoadEvent(32);
                        pushLoadEvent(39);
                        pushLoadEvent(35);
                        pushLoadEvent(39);
                        pushLoadEvent(24);
                        pushLoadEvent(39);
                        pushLoadEvent(20);
                        pushLoadEvent(39);
                        pushLoadEvent(28);
                        pushLoadEvent(27);
                        pushLoadEvent(39);
                        pushLoadEvent(31);
                        pushLoadEvent(39);
                        pushLoadEvent(33);
                        pushLoadEvent(39);
                        firstLoading = false;
                    }
                    pushLoadEvent(7);
                    pushLoadEvent(39);
                    pushLoadEvent(34);
                    pushLoadEvent(39);
                }
                // Sounds stop, garbage collection is requested and soft keys are cleared on every
                // entry, including from 8.
                stopAllSounds();
                System.gc();
                setPositiveSoftkey(null);
                setNegativeSoftkey(null);
                setEnableRestartLevel(true);
            }
            break;
            case 11:
            case 12: {
                // Reloads text (0) and main menu assets (4) and stops sound slot 0. The frame
                // update then moves both states to 5 once loading is done.
                pushLoadEvent(0);
                pushLoadEvent(4);
                pushLoadEvent(39);
                stopSound(0);
            }
            break;
            case 13: {
                setActiveMenuPage(2);
            }
            break;
            case 14: {
                // Opens page 50 when the game can continue, otherwise page 49.
                if (allowGameToContinue()) {
                    setActiveMenuPage(50);
                } else {
                    setActiveMenuPage(49);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Resets progress to a fresh profile. The score goes to 0 before the next goal is recomputed,
     * awards are cleared, unlockables reset, the level pointer set to 1 and all ten level bests
     * zeroed. The minimum-won statistic starts at 1000000 rather than 0.
     */
    public final void resetUserData() {
        setUserTotalChallengeScore(0);
        updateNextChallengeGoalToReach();
        setUserAwards(0);
        initUnlockableLevels();
        setLevelPointer(1);
        for (int i = 0; i < 10; i++) {
            setLevelBestScore(i, 0);
        }
        setUserStatsNumOfGames(0);
        setUserStatsBankerBeaten(0);
        setUserAmountWonInGame(0);
        setUserStatsTotalWon(0L);
        setUserStatsMaxWon(0);
        setUserStatsMinWon(1000000);
        setUserStatsMillionWins(0);
    }

    /**
     * Appends an id at the tail of the circular queue. An empty queue gets a fresh ten-slot buffer
     * and resets the head and the progress total, so a new batch counts from zero.
     */
    public final void pushLoadEvent(/* in */ final int loadEventID) {
        loadAborted = false;
        if (loadQueueSize == 0) {
            loadID = new int[10];
            loadQueueHead = 0;
            totalQueueSize = 0;
        }
        int queueMaxSize = loadID.length;
        // grow the circular queue, unrolling it to start at index 0
        if (loadQueueSize == queueMaxSize) {
            int postQueueLength = queueMaxSize - loadQueueHead;
            final int[] newLoadID = new int[queueMaxSize + 10];
            System.arraycopy(loadID, loadQueueHead, newLoadID, 0, postQueueLength);
            System.arraycopy(loadID, 0, newLoadID, postQueueLength, loadQueueHead);
            loadID = newLoadID;
            loadQueueHead = 0;
            queueMaxSize += 10;
        }
        // The tail wraps around: head 8 and size 4 in a ten-slot buffer write slot 2.
        final int tailIndex = (loadQueueHead + loadQueueSize) % queueMaxSize;
        loadID[tailIndex] = loadEventID;
        ++loadQueueSize;
        // Every push adds to the progress denominator, including pushes made while earlier events
        // are still draining.
        ++totalQueueSize;
    }

    /**
     * Returns a 12-bit fixed-point fraction of processed events, where 4096 means all done, or
     * -4096 when no batch is active. Example: 22 pushed with 11 pending gives 11/22, which is
     * 2048.
     */
    public final int getLoadingProgress() {
        int val;
        if (totalQueueSize == 0) {
            val = -4096;
        } else {
            val = FixedPoint12.divide((totalQueueSize - loadQueueSize) << 12, totalQueueSize << 12);
            // With a nonzero baseFraction the fraction is mapped into baseFraction..4096: base
            // 1024 and raw 2048 give 1024 + 3072 × 0.5 = 2560. An aborted load reports the base
            // alone.
            val = (baseFraction != 0)
                    ? (loadAborted)
                    ? baseFraction
                    : baseFraction + FixedPoint12.multiply(4096 - baseFraction, val)
                    : val;
        }
        return val;
    }

    /**
     * Performs one load step by id and returns whether it succeeded. Only events 4 and 7 can
     * report failure; every other id, including unlisted ones, returns true.
     */
    public final boolean processLoadEvent(/* in */ final int loadEventID) {
        boolean success = true;
        switch (loadEventID) {
            case 0:
                loadTextSection(0);
                break;
            case 1: {
                // Creates the shared Random, registers the strings triggerCheat recognises, sets
                // the language to -1, and fills default high scores and user data. Events 12 and
                // 11, queued later, then load stored options and game state.
                setRandom(new Random());
                setSoundEnabled(false);
                addCheat("#3000");
                addCheat("#6736");
                addCheat("#1810");
                addCheat("#9010");
                addCheat("#3193");
                addCheat("#2486");
                addCheat("#1133");

                setLanguage(-1);
                enableTextEntryFunctionality();
                setMaximumTextLength(8);

                resetGame();
            }
            break;
            case 2:
                // Creates seven sound slots before loadSounds fills them.
                initSound(7, 6);
                loadSounds();
                break;
            case 3:
                initMainMenu();
                break;
            case 4:
                success = processMainMenuLoadEvent();
                break;
            case 5: {
                createMenu();
                initLevelManager();
                updateNextChallengeGoalToReach();
                initMapRender();
                initMapLogic();
            }
            break;
            case 6:
                createMenuBackground();
                break;
            case 7:
                // The game-specific loader's result becomes this event's success value.
                success = processDealorNoDealGameLoadEvent(loadEventID);
                break;
            case 10:
                initGameLogicsArrays();
                initLevelManagerArrays();
                break;
            case 11:
                loadGameState();
                break;
            case 12:
                loadOptions();
                break;
            case 13:
                // Each soft-key label is a SpecialSymbol glyph, and several keys share the same
                // index.
                setOkSoftKey(SpecialSymbol.get(0));
                setBackSoftKey(SpecialSymbol.get(3));
                setSelectSoftKey(SpecialSymbol.get(0));
                setYesSoftKey(SpecialSymbol.get(0));
                setNoSoftKey(SpecialSymbol.get(1));
                setExitSoftKey(SpecialSymbol.get(1));
                setPauseSoftKey(SpecialSymbol.get(4));
                setDeleteSoftKey(SpecialSymbol.get(2));
                setMenuSoftKey(SpecialSymbol.get(0));
                setContinueSoftKey(SpecialSymbol.get(0));
                setRevealSoftKey(SpecialSymbol.get(1));
                setCancelSoftKey(SpecialSymbol.get(1));
                setScrollSoftkey(SpecialSymbol.get(7));
                setBoardSoftKey(SpecialSymbol.get(5));
                setSkipSoftKey(SpecialSymbol.get(8));
                setUpArrow(SpecialSymbol.get(6));
                setDownArrow(SpecialSymbol.get(7));
                break;
            case 14:
                loadLanguageManifest();
                // initFonts runs before the Font objects are built, so the id-to-resource bindings
                // are registered first.
                initFonts();
                setDebugFont(new Font(72));
                setSharedFont(new Font(72));
                setMenuTitleFont(new Font(16));
                setLargeSuitcaseFont(new Font(80));
                setBigSuitcaseFont(new Font(17));
                setSmallSuitcaseFont(new Font(9));
                setBankerOfferFont(new Font(64));
                setBankerPreviousOffersFont(new Font(66));
                setGameMessagesFont(new Font(74));
                setSuitcaseValueFont(new Font(1));
                if ("/gamemessagesfont".equals("/sharedfont")) {
                    setBankerPreviousOffersTextsFont(getSharedFont());
                } else {
                    setBankerPreviousOffersTextsFont(getGameMessagesFont());
                }
                if ("/smallsuitcasesfont".equals("/bankerpreviousoffersfont")) {
                    setPrizeBoardFont(getBankerPreviousOffersFont());
                    break;
                }
                setPrizeBoardFont(getSmallSuitcaseFont());
                break;
            case 15:
                initHostImages();
            case 19:
                readModelsPack();
                break;
            case 16:
                initWelcomeStageImages();
                break;
            case 17:
                initWelcomeModelsImages();
                break;
            case 18:
                initGameMessagesImages();
                break;
            case 20:
                initStageNavigationBackground();
                break;
            case 21:
                initStageSmallCasesImages();
                break;
            case 22:
                initStageSuitcasesIndicatorImages();
                break;
            case 23:
                initAwardsMessagesImage();
                break;
            case 24:
                initBankerSpritesImages();
                break;
            case 25:
                initBankerOfferImages();
                break;
            case 26:
                initBankerTransparencyImages();
                break;
            case 27:
                initBankerBackgroundImages();
                break;
            case 28:
                initPrizeBoardImages();
                break;
            case 29:
                initStudioImages();
                break;
            case 30:
                initStudioDONDImages();
                break;
            case 31:
                initModelsHairImages();
                break;
            case 32:
                initModelsBodyImages();
                break;
            case 33:
                initModelsFacesImages();
                break;
            case 34:
                // Reads the dress index of the current level. stateChanged queues this event on
                // every entry to state 10 that does not come from 8.
                initModelsDressImages(getCurrentLevel().getDressIndex());
                break;
            case 35:
                initModelSuitcasesImages();
                break;
            case 36:
                initLowModelsImages();
                break;
            case 37:
                loadSplashImages();
                break;
            case 38:
                previewImages();
                break;
            case 39: {
                // short pause between loading steps
                try {
                    // If the thread is interrupted, the pause simply ends early.
                    Thread.sleep(500);
                } catch (InterruptedException iEx) {
                }
            }
            break;
            default:
                break;
        }
        return success;
    }

    /**
     * Rebuilds a ten-entry high-score table with default entries in ascending score order. It then
     * sets the user name to an empty array and resets progress through resetUserData.
     */
    @Override
    protected void resetGame() {
        //create empty arrays
        setHighScoreNames(new char[10][]);
        setHighScores(new int[10]);
        //add default high scores
        addHighScore("Ann".toCharArray(), 1000);
        addHighScore("Bob".toCharArray(), 5000);
        addHighScore("Cal".toCharArray(), 10000);
        addHighScore("Dan".toCharArray(), 25000);
        addHighScore("Eve".toCharArray(), 50000);
        addHighScore("Fay".toCharArray(), 75000);
        addHighScore("Gus".toCharArray(), 100000);
        addHighScore("Hal".toCharArray(), 150000);
        addHighScore("Ivy".toCharArray(), 200000);
        addHighScore("Joe".toCharArray(), 250000);
        setUserName(new char[0]);
        resetUserData();
    }

    /**
     * Clears the menu animation flags, builds the new page with the handler for the current state,
     * and passes it with the previous page to menuRendererPageChanged. Unhandled states yield a
     * null page.
     */
    @Override
    public MenuPage menuPageChanged(/*in*/ final int newMenuPageID, /*in*/ final int oldMenuPageID) {
        moveDown = false;
        menuSelectedItemAnimationStarted = false;
        menuCloseAnimationFinished = true;
        moveUp = false;
        final int appState = getApplicationState();
        MenuPage page = null;
        MenuPage currMenu = getMenuPage();
        switch (appState) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 14: {
                page = mainMenuPageChanged(newMenuPageID, oldMenuPageID);
            }
            break;
            case 8:
            case 10: {
                page = pauseMenuPageChanged(newMenuPageID, oldMenuPageID);
            }
            break;
            case 13:
                // Page 2 for state 13 has title text 3 and a single item with text 55. Pressing
                // that item pops the state through menuItemPressed.
                setMenuPage(2, 2, getText(3), null, -3, null, -3);
                addMenuPageItem(2, 0, getText(55), null, -1);
                page = finalizeMenuPage();
                break;
            default:
            break;

        }

        menuRendererPageChanged(page, currMenu);

        // Opening page 5 from any state other than 5 sets state 5, so stateChanged runs for that
        // transition.
        if (newMenuPageID == 5) {
            if (appState != 5) {
                setApplicationState(5);
            }
        }

        return page;

    }


    @Override
    public void menuPageScrolled(/*in*/ final MenuPage menu, /*in*/ final int currVisibleLine) {
        final int appState = getApplicationState();
        switch (appState) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7: {
                mainMenuPageScrolled(menu, currVisibleLine);
            }
            break;


            case 8:
            case 10: {
                pauseMenuPageScrolled(menu, currVisibleLine);
            }
            break;
        }
    }

    @Override
    public void menuItemPressed(/*in*/ final MenuPage menu,/*in*/ final int selectedIndex) {
        final int appState = getApplicationState();
        switch (appState) {
            case 5:
            case 7:
            case 14: {
                mainMenuItemPressed(menu, selectedIndex);
            }
            break;
            case 8: {
                pauseMenuMenuItemPressed(menu, selectedIndex);
            }
            break;
            case 13: {
                // The single item of state 13 pops the stack and returns to the state below,
                // normally 5.
                popApplicationState();
            }
            break;
        }
    }

    @Override
    public void menuPageTimedOut(/*in*/ final MenuPage menu, /*in*/ final int timerID) {
        // Only states 5 and 7 handle page timers, here and in menuPageTimerTicked.
        final int appState = getApplicationState();
        switch (appState) {
            case 5:
            case 7: {
                mainMenuPageTimedOut(timerID);
            }
            break;
        }
    }

    @Override
    public void menuPageTimerTicked(/*in*/ final MenuPage menu, /*in*/ final int timerID) {
        final int appState = getApplicationState();
        switch (appState) {
            case 5:
            case 7: {
                mainMenuPageTimerTicked(timerID);
            }
            break;
        }
    }

    @Override
    public void menuSoftkeyPressed(/*in*/final MenuPage page, /*in*/final int item, /*in*/final Object softkey) {
        // In menu states, sounds stop before the main-menu handler runs. State 8 goes to the
        // pause-menu handler without stopping sounds.
        final int appState = getApplicationState();
        switch (appState) {
            case 5:
            case 7:
            case 14: {
                stopAllSounds();
                mainMenuSoftkeyPressed(page, item, softkey);
            }
            break;

            case 8: {
                pauseMenuMenuSoftkeyPressed(item, softkey);
            }
            break;
        }
    }


    /**
     * Registers this canvas as the extended-character handler and binds each numeric font id to
     * its resource. The ids passed to new Font(...) in load event 14 must match these bindings.
     */
    public final void initFonts() {

        Font.setExtendedCharHandler(this);

        Font.overloadFonts(new int[]{72}, "/sharedfont");
        Font.overloadFonts(new int[]{16}, "/menutitle");
        Font.overloadFonts(new int[]{80}, "/largesuitcasefont");
        Font.overloadFonts(new int[]{73}, "/smallsuitcasesfont");
        Font.overloadFonts(new int[]{64}, "/bankofferfont");
        Font.overloadFonts(new int[]{66}, "/bankerpreviousoffersfont");
        Font.overloadFonts(new int[]{74}, "/gamemessagesfont");
        Font.overloadFonts(new int[]{9}, "/choosesuitcasesmallfont");
        Font.overloadFonts(new int[]{17}, "/choosesuitcasebigfont");
        Font.overloadFonts(new int[]{1}, "/opensuitcase");

    }

    /**
     * Soft-key labels, each a SpecialSymbol glyph set in load event 13.
     */
    protected char[] backSoftKey;
    protected char[] exitSoftKey;
    protected char[] noSoftKey;
    protected char[] boardSoftKey;
    protected char[] skipSoftKey;
    protected char[] okSoftKey;
    protected char[] selectSoftKey;
    protected char[] yesSoftKey;
    protected char[] pauseSoftKey;
    protected char[] deleteSoftKey;
    protected char[] continueSoftKey;
    protected char[] revealSoftKey;
    protected char[] cancelSoftKey;
    protected char[] downArrow;
    protected char[] upArrow;
    protected char[] scrollSoftkey;

    /**
     * Draws each non-null label's frame from softKeysAnimationBank in a bottom corner, 8 pixels in
     * from the side, with the frame bottom 7 pixels below the screen edge. The next frame, the
     * pressed look, is used while the key is pressed.
     */
    @Override
    public final void renderSoftKeys(Graphics g, char[] leftSoftkey, char[] rightSoftkey) {
        if (leftSoftkey != null) {
            // A key counts as pressed when the pointer test returns -6 for the left key (-7 for
            // the right), or when the soft-key pointer lies within x 0..100 and y sky..sky+70 (x
            // rskx..rskx+100 for the right).
            int frame = getSoftKeysAnimationFrame(leftSoftkey);
            // the frame after the idle one is the pressed look
            if (getSoftkeyPointerPressed(pointerX, pointerY, false) == -6 ||(pointerYSoftkeys >= sky && pointerYSoftkeys <= sky + 70 && pointerXSoftkeys >= 0 && pointerXSoftkeys <= 100))
                frame++;
            softKeysAnimationBank.paint(g, frame, 8, 320 - softKeysAnimationBank.getFrameHeight(frame) + 7, false);
        }
        if (rightSoftkey != null) {
            int frame = getSoftKeysAnimationFrame(rightSoftkey);
            if (getSoftkeyPointerPressed(pointerX, pointerY, false) == -7 || (pointerYSoftkeys >= sky && pointerYSoftkeys <= sky + 70 && pointerXSoftkeys >= rskx && pointerXSoftkeys <= rskx + 100))
                frame++;
            // The right key is right-aligned: its x is 480 minus the frame width minus 8.
            softKeysAnimationBank.paint(g, frame, 480 - softKeysAnimationBank.getFrameWidth(frame) - 8, 320 - softKeysAnimationBank.getFrameHeight(frame) + 7, false);
        }

    }

    /**
     * Maps the first character of a label to its idle frame in the soft-key bank. A character not
     * listed gives -1.
     */
    private int getSoftKeysAnimationFrame(char[] softkey) {
        int animID = -1;
        switch (softkey[0]) {
            case '\u2561':
            animID = 6;
            break;
            case '\u2563':
            animID = 4;
            break;
            case '\u2564':
            animID = 14;
            break;
            case '\u2565':
            animID = 12;
            break;
            case '\u2568':
            animID = 10;
            break;
        }
        return animID;
    }

    @Override
    protected final String getApplicationVersion() {
        // Reads the MIDlet-Version application property, with a placeholder when it is absent. The
        // vendor and name getters below work the same way.
        String appVersion = Gamelet.getGamelet().getAppProperty("MIDlet-Version");
        if (appVersion == null) {
            appVersion = "?.?.?";
        }
        return appVersion;
    }

    @Override
    protected final String getApplicationVendor() {
        String appVendor = Gamelet.getGamelet().getAppProperty("MIDlet-Vendor");
        if (appVendor == null) {
            appVendor = "??";
        }
        return appVendor;
    }

    @Override
    protected final String getApplicationName() {
        String appName = Gamelet.getGamelet().getAppProperty("MIDlet-Name");
        if (appName == null) {
            appName = "??";
        }
        return appName;
    }

    @Override
    protected final Font getSharedFont() {
        return sharedFont;
    }

    @Override
    protected final Font getMenuTitleFont() {
        return menuTitleFont;
    }

    private final void setSharedFont(Font sharedFont) {
        this.sharedFont = sharedFont;
    }

    private final void setMenuTitleFont(Font menuTitleFont) {
        this.menuTitleFont = menuTitleFont;
    }

    @Override
    public Font getGameMessagesFont() {
        return gameMessagesFont;
    }

    public void setGameMessagesFont(Font gameMessagesFont) {
        this.gameMessagesFont = gameMessagesFont;
    }

    @Override
    public Font getLargeSuitcaseFont() {
        return largeSuitcaseFont;
    }

    public void setLargeSuitcaseFont(Font largeSuitcaseFont) {
        this.largeSuitcaseFont = largeSuitcaseFont;
    }

    @Override
    public Font getBankerOfferFont() {
        return bankerOfferFont;
    }

    public void setBankerOfferFont(Font bankerOfferFont) {
        this.bankerOfferFont = bankerOfferFont;
    }

    @Override
    public Font getSmallSuitcaseFont() {
        return smallSuitcaseFont;
    }

    public void setSmallSuitcaseFont(Font smallSuitcaseFont) {
        this.smallSuitcaseFont = smallSuitcaseFont;
    }

    @Override
    public Font getBigSuitcaseFont() {
        return bigSuitcaseFont;
    }

    public void setBigSuitcaseFont(Font bigSuitcaseFont) {
        this.bigSuitcaseFont = bigSuitcaseFont;
    }

    @Override
    public Font getBankerPreviousOffersFont() {
        return bankerPreviousOffersFont;
    }

    public void setBankerPreviousOffersFont(Font bankerPreviousOffersFont) {
        this.bankerPreviousOffersFont = bankerPreviousOffersFont;
    }

    @Override
    public Font getBankerPreviousOffersTextsFont() {
        return bankerPreviousOffersTextsFont;
    }

    public void setBankerPreviousOffersTextsFont(Font bankerPreviousOffersTextsFont) {
        this.bankerPreviousOffersTextsFont = bankerPreviousOffersTextsFont;
    }

    @Override
    public Font getPrizeBoardFont() {
        return prizeBoardFont;
    }

    public void setPrizeBoardFont(Font prizeBoardFont) {
        this.prizeBoardFont = prizeBoardFont;
    }

    @Override
    public Font getSuitcaseValueFont() {
        return suitcaseValueFont;
    }

    public void setSuitcaseValueFont(Font suitcaseValueFont) {
        this.suitcaseValueFont = suitcaseValueFont;
    }

    @Override
    protected final char[] getBackSoftKey() {
        return backSoftKey;
    }

    private void setBackSoftKey(char[] backSoftKey) {
        this.backSoftKey = backSoftKey;
    }

    private void setExitSoftKey(char[] exitSoftKey) {
        this.exitSoftKey = exitSoftKey;
    }

    @Override
    protected final char[] getNoSoftKey() {
        return noSoftKey;
    }

    private void setNoSoftKey(char[] noSoftKey) {
        this.noSoftKey = noSoftKey;
    }

    @Override
    protected final char[] getBoardSoftKey() {
        return boardSoftKey;
    }

    private void setBoardSoftKey(char[] boardSoftKey) {
        this.boardSoftKey = boardSoftKey;
    }

    @Override
    protected final char[] getSkipSoftKey() {
        return skipSoftKey;
    }

    private void setSkipSoftKey(char[] skipSoftKey) {
        this.skipSoftKey = skipSoftKey;
    }

    @Override
    protected final char[] getOkSoftKey() {
        return okSoftKey;
    }

    private void setOkSoftKey(char[] okSoftKey) {
        this.okSoftKey = okSoftKey;
    }

    @Override
    protected final char[] getSelectSoftKey() {
        return selectSoftKey;
    }

    private void setSelectSoftKey(char[] selectSoftKey) {
        this.selectSoftKey = selectSoftKey;
    }

    @Override
    protected final char[] getYesSoftKey() {
        return yesSoftKey;
    }

    private void setYesSoftKey(char[] yesSoftKey) {
        this.yesSoftKey = yesSoftKey;
    }

    @Override
    protected final char[] getPauseSoftKey() {
        return pauseSoftKey;
    }

    private void setPauseSoftKey(char[] pauseSoftKey) {
        this.pauseSoftKey = pauseSoftKey;
    }

    @Override
    protected int getUserTotalChallengeScore() {
        return userTotalChallengeScore;
    }

    /**
     * The level is getBigCubeId() - 1, and the total grows only by the improvement over that
     * level's stored best. Example: best 3000 and new 5000 add 2000 and store 5000, while a new
     * 2500 changes nothing and returns false. The sum is capped at 10000000.
     */
    @Override
    protected final boolean updateUserTotalChallengeScore(/*in*/ final int newLevelScore) {
        final int currentLevel = getBigCubeId() - 1;

        int oldLevelScore = getLevelBestScore(currentLevel);
        boolean highscoreAchieved = false;
        if (oldLevelScore < newLevelScore) {
            userTotalChallengeScore += (newLevelScore - oldLevelScore);
            userTotalChallengeScore = Math.min(userTotalChallengeScore, 10000000);
            setLevelBestScore(currentLevel, newLevelScore);
            updateLevelsStatus();
            highscoreAchieved = true;
        }

        return highscoreAchieved;
    }

    /**
     * Computes the same improvement sum without storing it, applying the cap or refreshing level
     * status.
     */
    @Override
    protected final int getFutureUserTotalChallengeScore(/*in*/ final int newLevelScore) {
        final int currentLevel = getBigCubeId() - 1;
        int oldLevelScore = getLevelBestScore(currentLevel);
        return (oldLevelScore < newLevelScore)
                ? userTotalChallengeScore + (newLevelScore - oldLevelScore)
                : userTotalChallengeScore;
    }

    protected final void setUserTotalChallengeScore(/*in*/final int userTotalChallengeScore) {
        this.userTotalChallengeScore = userTotalChallengeScore;
    }

    @Override
    protected final int getUserAwards() {
        return userAwards;
    }

    /**
     * Sets or clears bit awardIndex, e.g. index 3 uses mask 8. The field is an int, so indexes
     * must stay below 32.
     */
    @Override
    public void setAwardAchieved(int awardIndex, boolean achieved) {
        if (achieved) {
            userAwards |= (1 << awardIndex);
        } else {
            userAwards &= ~(1 << awardIndex);
        }
    }

    @Override
    public boolean wasAwardAchieved(int awardIndex) {
        return ((userAwards & (1 << awardIndex)) != 0);
    }

    protected final void setUserAwards(/*in*/ final int userAwards) {
        this.userAwards = userAwards;
    }

    /**
     * User name.
     *
     * @return User name.
     */
    @Override
    protected final char[] getUserName() {
        return userName;
    }

    /**
     * User name.
     *
     * @param userName the user name to set
     */
    @Override
    protected final void setUserName(/*in*/ final char[] userName) {
        this.userName = userName;
    }

    private void setDeleteSoftKey(char[] deleteSoftKey) {
        this.deleteSoftKey = deleteSoftKey;
    }

    /**
     * Splash screen.
     *
     * @return Splash screen.
     */
    protected final Image getIplaySplash() {
        return iplaySplash;
    }

    /**
     * Splash screen.
     *
     * @param iplaySplash Splash screen.
     */
    protected final void setIplaySplash(/*in*/ final Image iplaySplash) {
        this.iplaySplash = iplaySplash;
    }

    private void setMenuSoftKey(char[] mainMenuSoftKey) {
        this.menuSoftKey = mainMenuSoftKey;
    }

    @Override
    protected final char[] getContinueSoftKey() {
        return continueSoftKey;
    }

    @Override
    protected final char[] getRevealSoftKey() {
        return revealSoftKey;
    }

    private void setContinueSoftKey(char[] continueSoftKey) {
        this.continueSoftKey = continueSoftKey;
    }

    private void setRevealSoftKey(char[] revealSoftKey) {
        this.revealSoftKey = revealSoftKey;
    }

    private void setCancelSoftKey(char[] cancelSoftKey) {
        this.cancelSoftKey = cancelSoftKey;
    }

    private int getPauseSplashPreviousMenuPageId() {
        return pauseSplashPreviousMenuPageId;
    }


    private void setPauseSplashPreviousMenuPageId(int pauseSplashPreviousMenuPageId) {
        this.pauseSplashPreviousMenuPageId = pauseSplashPreviousMenuPageId;
    }

    @Override
    protected final char[] getDownArrow() {
        return downArrow;
    }

    private void setDownArrow(char[] downArrow) {
        this.downArrow = downArrow;
    }

    @Override
    protected final char[] getUpArrow() {
        return upArrow;
    }

    private void setUpArrow(char[] upArrow) {
        this.upArrow = upArrow;
    }

    public void setScrollSoftkey(char[] scrollSoftkey) {
        this.scrollSoftkey = scrollSoftkey;
    }

    @Override
    protected Image getMenuImageBackground() {
        // Main menu page 5 uses its own background; every other page uses the shared one.
        return getActiveMenuPageId() == 5 ? mainMenuBackgroundImage : menuBackgroundImage;
    }

    @Override
    protected void setCommonSplash(Image commonSplash) {
        this.commonSplash = commonSplash;
    }

    private void setRandom(Random random) {
        DealorNoDealGameCanvas.random = random;
    }

    /**
     * Returns a value from 0 to |max| - 1 by taking the remainder and flipping a negative sign:
     * nextInt -17 with max 5 gives -2, returned as 2. A max of 0 returns 0 without touching
     * random.
     */
    public static int getRandomInt(int max) {
        int rand = 0;

        if (max != 0)
            rand = random.nextInt() % max;

        //Abs it
        if (rand < 0)
            rand *= -1;
        return rand;
    }


    /**
     * Renders the menu background into a new 480x320 image on every call. The main menu background
     * is painted from frame 0 of mainMenuAnimationBank only the first time.
     */
    public void createMenuBackground() {

        menuBackgroundImage = Image.createImage(480, 320);
        drawMenuBackgroundOnBackBuffer(menuBackgroundImage.getGraphics());
        if (mainMenuBackgroundImage == null) {
            mainMenuBackgroundImage = Image.createImage(480, 320);
            Graphics g = mainMenuBackgroundImage.getGraphics();

            mainMenuAnimationBank.paint(g, 0, 0, 0, false);
        }
    }

    @Override
    public int getModelDataIndex(int data)
    {
        // Picks one column of the model data row chosen by the last chosen suitcase index.
        return allModelsData[getLastChosenSuitcaseIndex()][data];
    }


}

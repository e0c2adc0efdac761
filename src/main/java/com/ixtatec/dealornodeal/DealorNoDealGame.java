/*
 * Drives the game console as a numbered state machine on top of PauseMenu, leaving game logic,
 * layout and drawing to subclasses through abstract hooks. setDealorNoDealGameState records the
 * current and previous state and always runs dealorNoDealGameStateChanged, whose switch resets
 * softkeys, starts host animations, restarts shared timers and wraps message text for the state
 * entered. Load event 7 loads text section 2 and calls resetDealorNoDealGame, which prepares nine
 * timers and loads a level; preRender and render then forward each frame to updateGame and
 * drawGame. Pausing pauses those timers and pushes application state 8; resuming resumes them and
 * re-enters the same state with dontChangeState true.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.example.config.DeviceConstants;
import com.ixtatec.game.example.config.DeviceResources;
import com.ixtatec.game.example.imagehandling.AnimationBank;
import com.ixtatec.game.example.imagehandling.AnimationController;
import com.ixtatec.game.font.Font;
import com.ixtatec.game.util.TimerHandler;

import javax.microedition.lcdui.Graphics;

public abstract class DealorNoDealGame extends PauseMenu {

    /**
     * Public so drawing and key handling can read the studio arrow placement; width and height
     * default to 12, while the X and Y values stay 0 until assigned.
     */
    public int dealNoDealStudioArrowX;
    public int dealNoDealStudioArrowW = 12;
    public int dealNoDealStudioArrowH = 12;
    public int dealNoDealStudioUpArrowY;
    public int dealNoDealStudioDownArrowY;
    /**
     * States 11 and 12 clear every cell of this table to -1 through initMatrix on each entry, so
     * it must hold a non-null table before either state is reached, because initMatrix reads its
     * length directly.
     */
    int[][] dondStudioBtnLookUpTable = null;

    /**
     * Current console state. It starts at Java's default 0, which the switch ignores through its
     * default case, and it changes only through setDealorNoDealGameState.
     */
    private int dealorNoDealGameState;
    /**
     * Last distinct state before the current one, compared in states 9, 12 and 16 to choose
     * behaviour. initGame sets it to -1, and re-entering the current state leaves it untouched.
     */
    private int dealorNoDealOldGameState;

    /**
     * Raised by resumeDealorNoDealGame and on every entry to state 12; this class never lowers it.
     */
    protected boolean dealStateFirstPlay;
    protected boolean playerChoseToRevealSuitcase;
    /**
     * Selects the quick-play path: restartLevel loads level 0 instead of getBigCubeId(), and state
     * 13 checks quick-play awards instead of challenge-mode awards.
     */
    private boolean quickPlayMode;

    /**
     * Initializes the game logics, studio, stage, host animation and awards popup.
     */
    protected void initGame() {
        initGameLogics();
        setStudioBackgroundImage(false);
        playerChoseToRevealSuitcase = false;
        // The state handler has already captured its oldState argument, so this only affects
        // getDealorNoDealOldGameState until the next real change; for example, entering state 1
        // from state 16 leaves the old state at -1 rather than 16.
        dealorNoDealOldGameState = -1;
        initHostAnimation();
        initGameRenderLevel();
        initStage();
        initStudio();
        initAwardsMessagesPopup();
    }

    /**
     * Resets the host animation flags and starts the host eyes animation.
     */
    private void initHostAnimation() {
        // All three animation-running flags start false. The state handlers set them as they start
        // host clips, and within this class only state 3 sets hostEyesAnimRunning back to true.
        hostEyesAnimRunning = false;
        hostPlayedAnimRunning = false;
        hostRightHandPlayedAnimRunning = false;
        hostEyesAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[2]);
    }

    protected abstract void chooseEndRoundHostComment();

    protected abstract void checkForChallengeModeEndGameAwards(int futureUserTotalChallengeScore);

    protected abstract void checkForQuickPlayEndGameAwards();

    public abstract void renderMenuBackground(Graphics g);

    protected abstract void renderSoftKeys(Graphics g, char[] left_text, char[] right_text);

    public abstract int renderTextLines(Graphics g, char[][] text, int start,
                                        int end, Font font, int xPos, int yPos, int spacing,
                                        int justification);

    public abstract void initGameLogics();

    public abstract void initPrizeBoard();

    protected abstract boolean isGameMessageShown();

    public abstract void initStudio();

    protected abstract void initGameMessages();

    public abstract int getSuitcaseValue(int chosenSuitcase);

    protected abstract void wrapGameMessagesText(int textID, char[][] tokens);

    protected abstract void setStudioBackgroundImage(boolean afterBankerOffer);

    protected abstract void wrapLevelGoalsText();

    protected abstract void wrapUserSuitcaseOpenedGameMessageText();

    public abstract int getPrizeBoardSuitcaseFromRenderedValue(int value);

    public abstract void initStage();

    public abstract void initAwardsMessagesPopup();

    public abstract void initWelcomeStage();

    public abstract boolean isOnlyOneValueTypeLeft();

    protected abstract void calculateBankerOffer();

    /**
     * Host body animation. The handler starts named clips on hostAnimationController and raises
     * hostPlayedAnimRunning when it does so in states 1, 2, 5, 13, 14 and 15, while state 3 lowers
     * it.
     */
    AnimationBank hostAnimation;
    AnimationController hostAnimationController;
    boolean hostEyesAnimRunning;
    AnimationController hostEyesAnimationController;
    boolean hostPlayedAnimRunning;

    /**
     * Right-hand overlay of the host. In this class only state 14 starts it, together with the
     * body clip of the same name, and both then run at 1 frame per second.
     */
    AnimationBank hostRightHandAnimation;
    AnimationController hostRightHandAnimationController;
    boolean hostRightHandPlayedAnimRunning;

    public abstract boolean hasAwardMessageToShow();

    protected abstract void setDealOrNoDealButtonsState(int buttonIndex, boolean enabled);

    protected abstract boolean isDealOrNoDealButtonEnabled(int buttonIndex);

    protected abstract int getBankerHighestOffer();

    protected abstract int getBankerOfferForRound(int round);

    protected abstract void reverseDealOrNoDealButtonsStates();

    protected abstract void updateBanker(int elapsedTime);

    protected abstract void updateGame(int elapsedTime);

    protected abstract void initBankerScreen();

    protected abstract int getGameMessagesYPosition();

    protected abstract char[] getUserName();

    protected abstract int getUserAwards();

    protected abstract int getUserTotalChallengeScore();

    protected abstract void initBankerLogics();

    protected abstract void initGameRenderLevel();

    protected abstract int[] getHighScores();

    protected abstract Font getSharedFont();

    protected abstract boolean wasBankerOfferShown();

    protected abstract void setBankerOfferShown(boolean showBankerOffer);

    protected abstract void updatePrizeBoard(int elapsedTime);

    protected abstract void initDealOrNoDealButtonsState();

    public abstract boolean isSuitcaseShown(int index);

    protected abstract void updateSuitcaseMatrixLocation();

    protected abstract String getBankerOfferString(int offer);

    protected abstract int getFutureUserTotalChallengeScore(int usersAward);

    protected abstract boolean updateUserTotalChallengeScore(int usersAward);

    public abstract boolean getAdvanceTextCheat();

    public abstract void setAdvanceTextCheat(boolean advanceTextCheat);

    protected abstract void initPrizeBoardAnimation();

    protected abstract void initPrizeBoardBackgroundImage(boolean isBaseColor);

    protected abstract void initPrizeBoardLogics();

    protected abstract void initPrizeBoardLevelGoalAnimation();

    public abstract void handleStageKeyPress();

    public abstract boolean getRevealCheat();

    public abstract void handleStudioKeyPress(int gameState);

    protected abstract Font getMenuTitleFont();

    protected abstract void initHostCommentsFlags();

    public abstract void initStageLogics(Level level);

    public abstract void initNumOfSuitcasesSelectedInRound();

    public abstract void setBankerTookPityMessageShown(boolean showMessage);

    public abstract int getRoundNumber();

    public abstract boolean isRoundOver();

    public abstract int getNumOfSuitcasesToChooseInRound();

    public abstract int getNumOfSuitcasesSelectedInRound();

    public abstract boolean didBankerTakePity();

    public abstract boolean wasBankerTookPityMessageShown();

    public abstract int getUserSuitcaseIndex();

    public abstract int getDealTaken();

    public abstract boolean wasDealTaken();

    public abstract boolean wasGameGood();

    public abstract void wrapAwardMessage();

    public abstract boolean isRenderingAwardMessage();

    public abstract void drawGame(Graphics g, int state);

    public abstract void setAwardAchieved(int awardIndex, boolean achieved);

    public abstract boolean wasAwardAchieved(int awardIndex);

    public abstract int getModelX();

    public abstract int getTotalStage();

    public abstract boolean isSuitcaseAnimationOn();

    public abstract int getRunningBigCubeId();

    public abstract int getRunningCubeW(int cube_ind);

    public abstract int getRunningCubeX(int cube_ind);

    public abstract int getRunningCubeY(int cube_ind);

    public abstract int getStageBackgroundLeftX();

    public abstract int getStageModelLeftX1();

    public abstract AnimationController getModelsSuitcaseController();

    public abstract AnimationController getStudioDONDSpritesController();

    public abstract Cube getCube(int cube_ind);

    public abstract int getAwardsMessagesRectWidth();

    public abstract int getAwardsMessagesRectHeight();

    public abstract int getMiddleTopPoleHeight();

    public abstract int getMiddleBottomPoleHeight();

    public abstract int getAwardsMessagesMedalX();

    public abstract int getAwardsMessagesMedalY();

    public abstract int getAwardsMessagesRectX();

    public abstract int getAwardsMessagesRectY();

    public abstract int getAwardsMessagesTextTitleY();

    public abstract int getAwardsMessagesTextDescriptionY();

    public abstract int getAwardsMessagesTextWidth();

    public abstract int getAwardsMessagesTextX();

    public abstract int getGameMessagesTextWidth();

    public abstract int getGameMessagesTextHeight();

    public abstract int getGameMessagesTextX();

    public abstract int getGameMessagesTextY();

    public abstract int getGameMessagesBodyHeight();

    public abstract int getGameMessagesBodyY();

    public abstract int getGameMessagesFinalY();

    public abstract Font getGameMessagesFont();

    public abstract int getModelDataIndex(int rawIndex);

    public abstract AnimationController getModelBodyController(int dataIndex);

    public abstract AnimationController getModelFaceController(int dataIndex);

    public abstract AnimationController getModelHairController(int dataIndex);

    public abstract void setSuitcaseAnimationOn(boolean b);

    public abstract int getSuitcasesIndicatorY();

    public abstract int getSuitcasesIndicatorX();

    public abstract int getButtonHeightGap();

    public abstract int getButtonWidthGap();

    public abstract int getBigCubeId();

    public abstract int getSmallLeftCubeId(int index);

    public abstract int getTinyLeftCubeId(int index);

    public abstract int getSmallRightCubeId(int index);

    public abstract int getTinyRightCubeId(int index);

    public abstract int getLastDirtySuitcaseIndex();

    public abstract Font getLargeSuitcaseFont();

    public abstract Font getBigSuitcaseFont();

    public abstract Font getSmallSuitcaseFont();

    public abstract String getSuitcaseRenderedValue(int index, boolean addCurrency);

    public abstract int getLastChosenSuitcaseIndex();

    public abstract int getMapState();

    public abstract int getMapTextY();

    public abstract Font getSuitcaseValueFont();

    public abstract int getPreviousOffersButtonCenterX();

    public abstract int getNumberOfPreviousButtons();

    public abstract Font getPrizeBoardFont();

    public abstract Font getBankerOfferFont();

    public abstract Font getBankerPreviousOffersFont();

    public abstract Font getBankerPreviousOffersTextsFont();

    public abstract int getBankerNumberOfLights();

    public abstract int getBankerLightGap();

    public abstract int getBankerLightStartX();

    public abstract int getBankerPictureHeight();

    public abstract AnimationController getBankerOfferController();

    public abstract int getBankerOfferHeight();

    public abstract int getBankerBottomButtonGap();

    public abstract int getBankerPreviousOfferY();

    public abstract char[] getBankerOfferText();

    public abstract char[] getBankerPreviousOffersText();

    public abstract void setCurrentChosenSuitcaseIndex(int index);

    public abstract int getCurrentChosenSuitcaseIndex();

    public abstract int getCurrentPrizePalette();

    public abstract int getCurrentBankerPalette();

    public abstract int getCurrentPrizeButtonPlace();

    public abstract int getCurrentBankerButtonPlace();

    public abstract int getHostX();

    public abstract int getHostY();

    public abstract int getHostNextToTableX();

    public abstract int getHostWelcomeEndX();

    public abstract int getAmountOfValueInGame(int value);

    public abstract int getNumberOfPrizeButtons();

    public abstract int getNumberOfBankerOffers();

    public abstract int findValueLocationInPrizeBoard(int value);

    public abstract int getWelcomeHostX();

    public abstract int getWelcomeStageY();

    public abstract int getWelcomeModelsFirstComposite();

    public abstract int getWelcomeStairsStageY();

    public abstract AnimationController getWelcomeStageController();

    public abstract int getWelcomeModelGapWidth();

    public abstract int getPrizeBoardY();

    public abstract void setCheckForHostHoldCaseAnimationEnded(boolean checkForhostHoldCaseAnimationEnded);

    public abstract void setHostHoldCaseAnimationEnded(boolean hostHoldCaseAnimationEnded);

    public abstract void setBankerFirstRender(boolean bankerFirstRender);

    public abstract void setWelcomeHostX(int x);

    public abstract void setUserResumedPrizeBoard(boolean userResumed);

    public abstract boolean hasUserResumedPrizeBoard();

    public abstract void setFirstDrawing(boolean firstDrawing);

    public abstract boolean isBigModelScrolling();

    public abstract void setRenderPrizeBoard(boolean render);

    public abstract boolean shouldRenderPrizeBoard();

    public abstract String formatDecimal(long value, char[] decimalSymbols, String pattern, char[] positivePrefix,
                                         char[] negativePrefix, char groupingSeparator, char decimalSeparator);

    /**
     * State 14 calls this once on full entry and passes wasGameGood(), so an override can choose
     * its sound from that result.
     */
    public void playOpenSound(boolean happy) {
        //intentionally blank for child classes to override
    }

    /**
     * Sets new game state for dealor no deal console.
     *
     * @param newState New game state for game model
     */
    protected void setDealorNoDealGameState(int newState, boolean dontChangeState) {
        // Only a different state shifts the current value into the old slot. Re-entering the same
        // state keeps the last distinct one; for example, going from 12 to 9 and then to 9 again
        // leaves the old state at 12.
        if (dealorNoDealGameState != newState) {
            dealorNoDealOldGameState = dealorNoDealGameState;
            dealorNoDealGameState = newState;
        }
        // The handler runs even when the state is unchanged. resumeDealorNoDealGame relies on this
        // to rebuild the softkeys and visuals of the state it was in.
        dealorNoDealGameStateChanged(dealorNoDealGameState, dealorNoDealOldGameState, dontChangeState);
    }

    /**
     * Called when console game state was changed
     *
     * @param newState New game state
     * @param oldState Old game state
     */
    private void dealorNoDealGameStateChanged(int newState, int oldState, boolean dontChangeState) {
        //resets softkeys for all states
        setPositiveSoftkey(null);
        setNegativeSoftkey(null);
        // Each case re-adds any softkeys it needs after the reset above. With dontChangeState
        // false a case performs its full one-time set-up; with true, as passed on resume, most
        // cases redo only softkeys and display flags.
        switch (newState) {
            case 2:
                // Full entry restarts timer 0, resets the game messages and places the welcome
                // host at getHostX() before the host clip at index 4 plays.
                if (!dontChangeState) {
                    setPositiveSoftkey(null);
                    setNegativeSoftkey(null);
                    TimerHandler.resetTimer(0);
                    initGameMessages();
                    setWelcomeHostX(getHostX());
                    hostAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[4]);
                    hostPlayedAnimRunning = true;
                    hostEyesAnimRunning = false;
                } else {
                    // On re-entry, sounds stop and the machine moves straight on to state 3 with a
                    // full set-up. The nested call records 2 as the old state, so when this case
                    // breaks the current state is already 3.
                    stopAllSounds();
                    // skip intro
                    setDealorNoDealGameState(3, false);
                }
                break;
            case 1:
                if (!dontChangeState) {
                    // Full entry rebuilds the game through initGame, which also resets the old
                    // state to -1. It then sets up the welcome stage, starts the host clip at
                    // index 1 and wraps message 131177.
                    initGame();
                    initWelcomeStage();
                    initStudio();
                    initAwardsMessagesPopup();
                    hostAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[1]);
                    hostPlayedAnimRunning = true;
                    wrapGameMessagesText(131177, null);
                }
                // The stair animation restarts on every entry to state 1, resume included, unlike
                // the set-up above it.
                getWelcomeStageController().doAnim("stairOpenAnimation");
                break;
            case 3:
                setPositiveSoftkey(null);
                setNegativeSoftkey(null);
                if (!dontChangeState) {
                    // Full entry switches the host to the clip at index 0 with the eyes flag on.
                    // It then prepares the prize-board animation, board, logic and level-goal
                    // animation before the goals text is wrapped.
                    hostAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[0]);
                    hostPlayedAnimRunning = false;
                    hostEyesAnimRunning = true;
                    initPrizeBoardAnimation();
                    initPrizeBoard();
                    initPrizeBoardLogics();
                    initPrizeBoardLevelGoalAnimation();
                    wrapLevelGoalsText();
                } else {
                    if (!isGameMessageShown()) {
                        setPositiveSoftkey(null);
                    }
                }
                break;
            case 4:
                // States 4, 5 and 6 are the only ones in this switch that offer the pause softkey.
                setNegativeSoftkey(getPauseSoftKey());
                if (!dontChangeState) {
                    wrapGameMessagesText(131181, null);
                    initStage();
                } else {
                    // On resume the board softkey appears only when no game message is shown;
                    // while a message is up, the positive softkey stays empty.
                    if (!isGameMessageShown()) {
                        setPositiveSoftkey(getBoardSoftKey());
                    }
                }
                // States 4 and 6 raise the first-drawing flag on every entry, resume included.
                setFirstDrawing(true);
                break;
            case 5:
                setNegativeSoftkey(getPauseSoftKey());
                if (!dontChangeState) {
                    hostAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[5]);
                    hostPlayedAnimRunning = true;
                    hostEyesAnimRunning = false;
                    wrapGameMessagesText(131182, null);
                }
                break;
            case 6:
                setNegativeSoftkey(getPauseSoftKey());
                if (!isGameMessageShown()) {
                    setPositiveSoftkey(getBoardSoftKey());
                }
                setFirstDrawing(true);
                // The model body, suitcase, face and hair controllers are rewound and the suitcase
                // animation is switched off unless the user came back from the prize board. This
                // sits outside the dontChangeState check, so it runs on resume too.
                if (!hasUserResumedPrizeBoard()) {
                    getModelBodyController(getModelDataIndex(9)).resetAnim();
                    getModelsSuitcaseController().resetAnim();
                    getModelFaceController(getModelDataIndex(5)).resetAnim();
                    getModelHairController(getModelDataIndex(7)).resetAnim();
                    setSuitcaseAnimationOn(false);
                }
                if (!dontChangeState) {
                    initStage();
                }
                break;
            case 7:
                setPositiveSoftkey(null);
                setNegativeSoftkey(null);
                break;
            case 8:
                setNegativeSoftkey(null);
                // Full entry restarts timer 2 when an award message was wrapped for display, and
                // timer 1 otherwise.
                if (!dontChangeState) {
                    if (hasAwardMessageToShow()) {
                        wrapAwardMessage();
                        TimerHandler.resetTimer(2);
                    } else {
                        TimerHandler.resetTimer(1);
                    }
                }
                break;
            case 9:
                setNegativeSoftkey(null);
                setPositiveSoftkey(null);
                setRenderPrizeBoard(true);
                // With a non-zero palette, the prize-board background is rebuilt with isBaseColor
                // true unless the previous state was 12. For example, palette 3 after state 10
                // rebuilds it, while palette 3 after state 12 keeps it.
                if (0 != getCurrentPrizePalette() &&
                        oldState != 12) {
                    initPrizeBoardBackgroundImage(true);
                }
                if (!dontChangeState) {
                    initPrizeBoardAnimation();
                    initPrizeBoard();
                    initPrizeBoardLogics();
                }
                break;
            case 10:
                // A taken deal with no recorded offer for the current round gets its offer
                // calculated here, on resume as well as on full entry.
                if (wasDealTaken() &&
                        0 == getBankerOfferForRound(getRoundNumber())) {
                    calculateBankerOffer();
                }

                if (!dontChangeState) {
                    // Full entry resets the messages, picks the host's end-of-round comment and
                    // rewinds the banker offer animation with its shown flag cleared. On resume
                    // the OK softkey is offered only once a deal was taken and no message is
                    // showing.
                    initGameMessages();
                    chooseEndRoundHostComment();
                    getBankerOfferController().resetAnim();
                    setBankerOfferShown(false);
                } else {
                    if (!isGameMessageShown() && wasDealTaken()) {
                        setPositiveSoftkey(getOkSoftKey());
                    }
                }
                break;
            case 11:
                setNegativeSoftkey(null);
                setPositiveSoftkey(null);
                // Sounds stop and the studio button table is cleared to -1 on every entry, resume
                // included. Full entry also resets the messages and restarts timer 4.
                stopAllSounds();
                initMatrix(dondStudioBtnLookUpTable);
                if (!dontChangeState) {
                    initGameMessages();
                    TimerHandler.resetTimer(4);
                }
                // A zero offer for the round means none has been calculated yet, so it is computed
                // and the banker screen initialised. An existing offer is kept and only the
                // banker's first-render flag is raised, so a resume does not recalculate it.
                if (0 == getBankerOfferForRound(getRoundNumber())) {
                    calculateBankerOffer();
                    initBankerScreen();
                } else {
                    setBankerFirstRender(true);
                }
                break;
            case 12:
                setNegativeSoftkey(null);
                initMatrix(dondStudioBtnLookUpTable);
                dealStateFirstPlay = true;
                if (!dontChangeState) {
                    setStudioBackgroundImage(true);
                    // Returning from state 9 keeps the deal and no-deal button states. From any
                    // other state they are reinitialised with button 1 enabled before a message is
                    // chosen.
                    if (oldState != 9) {
                        initDealOrNoDealButtonsState();
                        setDealOrNoDealButtonsState(1, true);
                        int roundNumber = getRoundNumber();
                        // At most one message is wrapped, checked in this order: round 1 reached
                        // straight from state 11, then a pity message not yet shown, which the
                        // flag set below limits to once, then round 9 with no deal taken.
                        if ((roundNumber == 1) &&
                                oldState == 11) {
                            initGameMessages();
                            wrapGameMessagesText(131188, null);
                        } else // The banker took Pity. Show Message
                            if (didBankerTakePity() &&
                                    !wasBankerTookPityMessageShown()) {
                                wrapGameMessagesText(131200, null);
                                setBankerTookPityMessageShown(true);
                            } else if (roundNumber == 9
                                    && !wasDealTaken()) {
                                // Never dealt
                                wrapGameMessagesText(131197, null);
                            }

                    }

                    // The buzzer sprite animation plays unless the user has just resumed from the
                    // prize board. The resumed flag is then cleared, so the next full entry plays
                    // it.
                    if (!hasUserResumedPrizeBoard()) {
                        getStudioDONDSpritesController().doAnim(DeviceConstants.BUZZER_ANIMATION[1]);
                    }
                    setUserResumedPrizeBoard(false);

                }
                // As in state 6, the board softkey is set on full entry and on resume alike,
                // whenever no game message is shown.
                if (!isGameMessageShown()) {
                    setPositiveSoftkey(getBoardSoftKey());
                }
                break;
            case 13:
                if (!dontChangeState) {
                    // Full entry restores the normal studio background, clears both hold-case
                    // flags and starts the host clip at index 5. A taken deal also rewinds the
                    // banker offer animation.
                    setStudioBackgroundImage(false);
                    setCheckForHostHoldCaseAnimationEnded(false);
                    setHostHoldCaseAnimationEnded(false);
                    hostAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[5]);
                    hostPlayedAnimRunning = true;
                    hostEyesAnimRunning = false;
                    if (wasDealTaken()) {
                        getBankerOfferController().resetAnim();
                        setBankerOfferShown(false);
                    }
                    // Host Says Final comments
                    if (isOnlyOneValueTypeLeft()) {
                        // The one-value-type message takes priority over the deal and no-deal
                        // messages, so it appears even when a deal was taken.
                        wrapGameMessagesText(131203, null);
                    } else if (!wasDealTaken()) {
                        wrapGameMessagesText(131201, null);
                    } else {
                        wrapGameMessagesText(131202, null);
                    }

                    // Quick play checks only its own awards. Challenge mode first works out the
                    // user's award and passes the challenge score that
                    // getFutureUserTotalChallengeScore derives from it.
                    if (isQuickPlayMode()) {
                        checkForQuickPlayEndGameAwards();
                    } else {
                        int userAward;
                        // Without a deal, the award is the value in the user's own suitcase; with
                        // a deal, it is the deal amount. For example, a deal of 5000 gives
                        // userAward 5000 whatever the suitcase holds.
                        if (!wasDealTaken()) {
                            userAward = getSuitcaseValue(getUserSuitcaseIndex());
                        } else {
                            userAward = getDealTaken();
                        }
                        checkForChallengeModeEndGameAwards(getFutureUserTotalChallengeScore(userAward));
                    }
                }
                break;
            case 14:
                if (!dontChangeState) {
                    // Full entry rewinds the suitcase animation and runs it, the host body and the
                    // host right hand all at 1 frame per second, then plays the open sound for the
                    // game result.
                    getModelsSuitcaseController().resetAnim();
                    getModelsSuitcaseController().setAnimFPS(1);
                    hostAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[6]);
                    hostRightHandAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[6]);
                    hostAnimationController.setAnimFPS(1);
                    hostRightHandAnimationController.setAnimFPS(1);
                    hostRightHandPlayedAnimRunning = true;
                    hostPlayedAnimRunning = true;
                    hostEyesAnimRunning = false;
                    playOpenSound(wasGameGood());
                }
                break;
            case 15:
                if (!dontChangeState) {
                    // The host clip at index 7 follows a good game and the clip at index 8 a bad
                    // one; the opened-suitcase message is wrapped after either.
                    if (wasGameGood()) {
                        hostAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[7]);
                    } else {
                        hostAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[8]);
                    }
                    hostPlayedAnimRunning = true;
                    wrapUserSuitcaseOpenedGameMessageText();
                }
                break;
            case 16:
                if (!dontChangeState) {
                    // Full entry hands control to application state 14, and the saved game is
                    // cleared only when arriving from state 15.
                    setApplicationState(14);
                    if (oldState == 15) {
                        // Reset the saved game state
                        saveGameState(-1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gets current console game state
     *
     * @return Current game state
     */
    protected int getDealorNoDealGameState() {
        return dealorNoDealGameState;
    }

    /**
     * Gets old game state
     *
     * @return Old game state
     */
    protected int getDealorNoDealOldGameState() {
        return dealorNoDealOldGameState;
    }

    /**
     * This method handles the "load" event, which occurs when the game is
     * loading.
     *
     * @param loadEventID Event identifier
     * @return Always true
     */
    protected final boolean processDealorNoDealGameLoadEvent(int loadEventID) {
        // Only load event 7 does any work: it loads text section 2 and resets the game. Every
        // event id, handled or not, returns true.
        switch (loadEventID) {
            case 7:
                loadTextSection(2);
                resetDealorNoDealGame();
                break;
        }

        return true;

    }

    /**
     * This method handles the "pre-render" event.
     *
     * @param timeElapsed Time elapsed
     */
    protected final void preRenderDealorNoDealGame(int timeElapsed) {
        // Each frame's update is delegated to the subclass before rendering.
        updateGame(timeElapsed);
    }

    /**
     * This method renders the various levels of the console.
     *
     * @param graphics Graphics
     */
    protected final void renderDealorNoDealGame(Graphics graphics) {
        // The subclass draws according to the current state, so what appears on screen follows the
        // last transition made through setDealorNoDealGameState.
        drawGame(graphics, getDealorNoDealGameState());
    }

    /**
     * Unloads the game text section.
     */
    protected final void destroyDealorNoDealGame() {
        // Releases text section 2, the section that load event 7 loaded.
        unloadTextSection(2);
    }

    protected final void resetDealorNoDealGame() {
        // Nine timers are created and reset. The pause and resume loops use the same count, and
        // the state handler uses indices 0, 1, 2 and 4 of them.
        TimerHandler.initTimers(9);
        // Reset the timers
        for (int i = 0; i < 9; i++) {
            TimerHandler.resetTimer(i);
        }
        restartLevel();
    }

    /**
     * Restarts game
     */
    private final void restartLevel() {
        // The prize board is marked for rendering and the resumed flag is cleared, so a later
        // entry to state 6 or 12 treats the board as a fresh visit.
        setRenderPrizeBoard(true);
        setUserResumedPrizeBoard(false);
        // Loads the Level
        if (isQuickPlayMode()) {
            // Quick play always loads level 0; otherwise the level matching getBigCubeId() is
            // loaded.
            loadLevel(0);
        } else {
            loadLevel(getBigCubeId());
        }
    }

    /**
     * Resumes the game after it was paused.
     */
    protected final void resumeDealorNoDealGame() {
        // Resume the timers
        for (int i = 0; i < 9; i++) {
            TimerHandler.resumeTimer(i);
        }
        // The state is re-entered with dontChangeState true, so the handler restores softkeys and
        // display flags without rerunning one-time set-up. State 2 is the exception: it moves on
        // to a full entry of state 3.
        dealStateFirstPlay = true;
        // Sets the state to the exact same state that was before the pause.
        setDealorNoDealGameState(getDealorNoDealGameState(), true);
    }

    protected final void pauseDealorNoDealGame() {
        // Pause the timers
        for (int i = 0; i < 9; i++) {
            TimerHandler.pauseTimer(i);
        }
        // The timers stop before application state 8 is pushed; resumeDealorNoDealGame resumes the
        // same nine timers.
        pushApplicationState(8);
    }

    /**
     * Called by restartLevel with 0 in quick play, or with getBigCubeId() otherwise.
     */
    protected abstract void loadLevel(int bigCubeId);

    @Override
    protected boolean isQuickPlayMode() {
        // Read by restartLevel and by state 13, so setQuickPlayMode must be called before the game
        // is reset for the chosen mode.
        return quickPlayMode;
    }

    protected void setQuickPlayMode(boolean quickPlayMode) {
        this.quickPlayMode = quickPlayMode;
    }

    protected abstract char[][] getWrappedGameMessagesText();

    protected abstract char[][] getWrappedAwardsMessagesTitle();

    protected abstract char[][] getWrappedAwardsMessagesDescription();

    public abstract void setStageXDir(boolean stageXDir);

    /**
     * Initializes every entry of a given matrix with "-1".
     *
     * @param lookUpTable The look up table that is to be initialized
     */
    public void initMatrix(int[][] lookUpTable) {
        // Each row's own length is read, so jagged tables are filled completely. An empty outer
        // array leaves nothing to fill, and a null table or null row throws NullPointerException.
        for (int i = 0, s = lookUpTable.length; i < s; i++) {
            for (int j = 0, st = lookUpTable[i].length; j < st; j++) {
                lookUpTable[i][j] = -1;
            }
        }
    }
}

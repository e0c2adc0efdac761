/*
 * Runs the studio part of the game: it loads the studio backgrounds and crowd animations, and it
 * handles per-frame key and pointer input for numbered game states, moving between them with
 * setDealorNoDealGameState. Case 12 waits for the deal or no deal decision while a ring sound
 * loops; case 10 plays the banker offer; cases 5 and 13 wait on the host's case animation; 14
 * plays the model opening the case; 15 closes the game with awards, score and statistics.
 * shouldLoopSFX_RING is set on entering case 12 and cleared before every transition out of it. The
 * bitmask dealOrNoDealButtonsState picks which buzzer the fire key acts on. In case 13, the move
 * to 14 needs both checkForHostHoldCaseAnimationEnded and hostHoldCaseAnimationEnded to be true.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.example.config.DeviceConstants;
import com.ixtatec.game.example.config.DeviceResources;
import com.ixtatec.game.example.imagehandling.AnimationBank;
import com.ixtatec.game.example.imagehandling.AnimationController;
import com.ixtatec.game.example.imagehandling.ImageBank;
import com.ixtatec.game.util.TimerHandler;

/**
 * Abstract layer over MapLogics that overrides the studio hooks; most animation controllers, flags
 * and helpers it uses are inherited.
 */
public abstract class StudioLogics extends MapLogics {

    /*
    * This holds a bitwise state of which buttons is currently enabled or disabled.
    * 1 for enabled ; 0 for disabled
    * */
    private int dealOrNoDealButtonsState;

    /**
     * Set once the pity message is shown in case 10, so the next press in that state falls through
     * to the later branches instead of showing the message again.
     */
    private boolean bankerTookPityMessageShown;
    /**
     * Set true by updateHostHoldCaseAnimation when the host's played animation finishes.
     */
    private boolean hostHoldCaseAnimationEnded;
    /**
     * Set by a fire or pointer press in case 13 or by its setter; case 13 moves on only when this
     * flag and the animation-ended flag are both true.
     */
    private boolean checkForHostHoldCaseAnimationEnded;

    //Keeps the ring sound playing while the game waits for the deal or no deal decision.
    private boolean shouldLoopSFX_RING = false;

    /**
     * The normal and red crowds each get one AnimationBank shared by six AnimationController
     * instances, so the six crowd figures can sit at different animation points while using one
     * set of frames.
     */
    protected void initCrowdAnimation() {

        crowdAnimationBank = new AnimationBank(this);
        // Each bank loads three resources: the image, its data file and its animation file.
        crowdAnimationBank.loadAnim("/crowd.png",
                                                                     "/crowd.dat",
                                                                     "/crowd.ani");

        crowdAnimationController = new AnimationController[6];

        for (int i = 0; i < 6; ++i) {
            crowdAnimationController[i] = new AnimationController(
                    crowdAnimationBank);
        }

        // load animation for the red crowd
        crowdAnimationBankRed = new AnimationBank(this);
        crowdAnimationBankRed.loadAnim("/crowdred.png",
                                                                        "/crowdred.dat",
                                                                        "/crowdred.ani");

        crowdAnimationControllerRed = new AnimationController[6];

        for (int i = 0; i < 6; ++i) {
            crowdAnimationControllerRed[i] = new AnimationController(
                    crowdAnimationBankRed);
        }
    }

    /**
     * Both background banks load the same image and data; index 1 also applies the red palette
     * file, which gives the red post-offer backdrop without a second image.
     */
    protected void initStudioImages() {

        setCurrentStudioPalette(0);

        studioBackground = new ImageBank[2];
        studioBackground[0] = new ImageBank(this);
        studioBackground[1] = new ImageBank(this);

        studioBackground[0].load("/studiobg.png",
                                                          "/studiobg.dat");
        studioBackground[1].load("/studiobg.png",
                                                          "/studiobg.dat",
                                                          "/studiobgred.pal");

        // Crowd animations load here, after the two background banks and before the bottom strip.
        initCrowdAnimation();

        // by default we would like to have the unmodified image
        setStudioBackgroundImage(false);

        studioBottomBackground = new ImageBank(this);
        studioBottomBackground.load("/studiobottom.png",
                                                                 "/studiobottom.dat");
    }

    @Override
    protected void setStudioBackgroundImage(boolean afterBankerOffer) {

        // the banker background is a red version of the original background
        // ; we just need to switch the palette.
        if (afterBankerOffer) {
            setCurrentStudioPalette(1);
        } else {
            setCurrentStudioPalette(0);
        }
    }

    /**
     *
     * Function gets the game state of the studio and handles the Key Presses only related to
     * Studio Game State and Calculations
     *
     * @param gameState State of the the Studio
     */
    @Override
    public void handleStudioKeyPress(int gameState) {
        // The states are plain integers; any state not listed here takes the default branch and
        // ignores input.
        switch (gameState) {

            case 5:

                // Runs on every call, not only on a key press, so the host animation keeps
                // advancing and can start the right-hand animation on time.
                updateHostHoldCaseAnimation();

                if (wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5) || isPointerPressed) {

                    // Clearing the pointer flag consumes the tap, so one touch acts only once.
                    isPointerPressed = false;

                    advanceToNextRound();
                    initGameMessages();
                    // Resets the host to the first host animation and hands idle display to the
                    // eyes animation before the game returns to state 6 with message 131183.
                    hostAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[0]);
                    hostPlayedAnimRunning = false;
                    hostRightHandPlayedAnimRunning = false;
                    hostEyesAnimRunning = true;

                    wrapGameMessagesText(131183,
                                         null);
                    setDealorNoDealGameState(6, false);
                }
                break;

            case 10:

                // play the banker offer animation after the deal was taken
                if (wasDealTaken() && !wasBankerOfferShown() && TimerHandler.getTimer(7) > 1000L) {
                    // doAnim is called on every qualifying frame while update advances the
                    // animation; the offer counts as shown only once the animation reports it has
                    // finished.
                    bankerOfferController.doAnim("offeranimation");
                    if (bankerOfferController.hasAnimFinished()) {
                        setBankerOfferShown(true);
                    }
                    bankerOfferController.update(false);
                }

                if (wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5) || isPointerPressed) {

                    isPointerPressed = false;

                    // The checks run in order: no deal goes to state 11, then an unshown pity
                    // message, then an unshown offer; only when all of these are done does the
                    // game go on to the last-case state or the next round.
                    if (!wasDealTaken()) {

                        setDealorNoDealGameState(11, false);

                    } else if (didBankerTakePity() && !wasBankerTookPityMessageShown()) {

                        wrapGameMessagesText(131200, null);
                        setBankerTookPityMessageShown(true);
                        if (!wasBankerOfferShown()) {
                            // The pity message also counts as the offer being shown, so the next
                            // press goes straight on to the next round.
                            setBankerOfferShown(true);
                        }

                    } else if (!wasBankerOfferShown()) {

                        setBankerOfferShown(true);
                        initGameMessages();
                        setPositiveSoftkey(getOkSoftKey());

                    } else {

                        // With one suitcase left there is no round to play, so the game jumps to
                        // the state where the host holds the last case.
                        if (getNumOfSuitcasesAvailable() == 1) {

                            //Go to Host picks the last case
                            setDealorNoDealGameState(13, false);

                        } else {

                            advanceToNextRound();

                            initGameMessages();

                            if (shouldShowSuitcaseSelectionGameMessage()) {
                                wrapGameMessagesText(131186, null);
                            }

                            setDealorNoDealGameState(6, false);
                        }
                    }

                } else if ((wasKeyPressed(21)) && wasBankerOfferShown() && !isGameMessageShown() || isPointerPressed) {

                    isPointerPressed = false;

                    if (getNumOfSuitcasesAvailable() == 1) {

                        //Go to Host picks the last case
                        setDealorNoDealGameState(13, false);


                    } else {

                        advanceToNextRound();

                        initGameMessages();

                        if (shouldShowSuitcaseSelectionGameMessage()) {
                            wrapGameMessagesText(131186, null);
                        }

                        setDealorNoDealGameState(6, false);
                    }
                }

                break;

            case 12:

                // The ring starts only on the first entry into this state. Returning from the
                // prize board keeps dealStateFirstPlay unchanged, so the sound is not restarted.
                if (getDealorNoDealOldGameState() != 9) { //not when coming back from the prize board.

                    if (dealStateFirstPlay) {

                        shouldLoopSFX_RING = true;
                        stopAllSounds();
                        // A loop count of -1 on sound 2 makes the ring repeat until it is stopped.
                        setSoundLoopCount(2,
                                                                -1); //play the ring continuously.
                        playSound(2, 0);
                        dealStateFirstPlay = false;
                    }
                }

                // While the ring flag is set, every call stops the other sounds and replays sound
                // 2, so no other effect can cut in over the ring.
                if (shouldLoopSFX_RING) {

                    stopSound(1);
                    stopSound(4);
                    stopSound(5);
                    stopSound(0);
                    stopSound(6);

                    playSound(2, 0); //make sure ring is playing
                }

                //get key
                if (isGameMessageShown()) {

                    if (wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5) || isPointerPressed) {

                        isPointerPressed = false;

                        initGameMessages();
                        setPositiveSoftkey(getBoardSoftKey());
                    }

                }
                // show the prize board
                else if ((wasKeyPressed(21))) {

                    shouldLoopSFX_RING = false;
                    setUserResumedPrizeBoard(true);

                    if (getCurrentPrizePalette() < 1) {
                        initPrizeBoardBackgroundImage(false);
                    }

                    drawGirl = false;

                    // pointerX of -1 clears any pointer position carried over into the prize
                    // board.
                    pointerX = -1;
                    setDealorNoDealGameState(9, false);
                } else if (wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5)) {
                    // When bit 0 is set, fire only starts buzzer animation 4; the deal itself is
                    // recorded further down, once that animation finishes.
                    if (isDealOrNoDealButtonEnabled(0)) {
                        stopAllSounds();
                        shouldLoopSFX_RING = false;
                        playSound(6, 0);
                        getStudioDONDSpritesController().doAnim(DeviceConstants.BUZZER_ANIMATION[4]);
                    } else {
                        // Fire with bit 0 clear means no deal: the game goes to the last-case
                        // state or advances a round, and the ring stops either way.
                        if (getNumOfSuitcasesAvailable() == 1) { // go to host holds case final state

                            shouldLoopSFX_RING = false;
                            setDealorNoDealGameState(13, false);

                        } else {

                            advanceToNextRound();

                            initGameMessages();

                            if (shouldShowSuitcaseSelectionGameMessage()) {
                                wrapSuitcaseSelectionGameMessageText();
                            }

                            shouldLoopSFX_RING = false;
                            setDealorNoDealGameState(6, false);
                        }
                    }
                } else if ((wasKeyPressed(VIRTUAL_KEY_UP_OR_NUM2) && dealOrNoDealButtonsState == 2)
                    || (wasKeyPressed(VIRTUAL_KEY_DOWN_OR_NUM8) && dealOrNoDealButtonsState ==  -3)) {
                    wasDealOrNotDealOptionChanged = true;
                    reverseDealOrNoDealButtonsStates();
                    if (isDealOrNoDealButtonEnabled(1)) {
                        getStudioDONDSpritesController().doAnim(DeviceConstants.BUZZER_ANIMATION[3]);
                    } else {
                        getStudioDONDSpritesController().doAnim(DeviceConstants.BUZZER_ANIMATION[2]);
                    }
                }

                // switch finished buzzer animations to their resting ones
                if (getStudioDONDSpritesController().getCurrentAnim().getName().equals(DeviceConstants.BUZZER_ANIMATION[2])
                    && getStudioDONDSpritesController().hasAnimFinished()) {
                    getStudioDONDSpritesController().doAnim(DeviceConstants.BUZZER_ANIMATION[0]);
                }

                if (getStudioDONDSpritesController().getCurrentAnim().getName().equals(DeviceConstants.BUZZER_ANIMATION[3])
                    && getStudioDONDSpritesController().hasAnimFinished()) {
                    getStudioDONDSpritesController().doAnim(DeviceConstants.BUZZER_ANIMATION[1]);
                }

                if (getStudioDONDSpritesController().getCurrentAnim().getName().equals(DeviceConstants.BUZZER_ANIMATION[4])
                    && getStudioDONDSpritesController().hasAnimFinished()) {
                    // The offer for the round in progress is locked in before any round change,
                    // because advanceToNextRound below would change getRoundNumber.
                    int currentRoundIndex = getRoundNumber();
                    int currentBankerOffer = getBankerOfferForRound(currentRoundIndex);

                    //The user accepted the deal: stop the ring sound and go on
                    setDealTaken(currentBankerOffer);
                    setRoundOfDealTaken(currentRoundIndex);
                    setChanceForMillionDuringWinning(getChanceForMillion());
                    if (getNumOfSuitcasesAvailable() == 1) {
                        //Go to final State
                        shouldLoopSFX_RING = false;
                        setDealorNoDealGameState(13, false);
                    }
                    else {
                        shouldLoopSFX_RING = false;
                        advanceToNextRound();
                        // After a deal the game skips the remaining rounds and goes straight to
                        // state 16.
                        setDealorNoDealGameState(16, false);
                    }
                }
                // The controller is updated after the finish checks, so a finish is acted on
                // during the call after the last frame is reached.
                getStudioDONDSpritesController().update(false);

                break;

            case 13:

                updateHostHoldCaseAnimation();

                if (wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5) || isPointerPressed) {

                    isPointerPressed = false;

                    // The press only arms the check; the move to state 14 waits until
                    // updateHostHoldCaseAnimation reports that the host animation has ended.
                    checkForHostHoldCaseAnimationEnded = true;

                    initGameMessages();
                }

                if (checkForHostHoldCaseAnimationEnded && hasHostHoldCaseAnimationEnded()) {
                    stopAllSounds();
                    shouldLoopSFX_RING = false;
                    playSound(6, 0);
                    setDealorNoDealGameState(14, false);
                }

                break;

            case 14:

                // Once the host's played animation finishes, display hands back to the eyes
                // animation, as in updateHostHoldCaseAnimation.
                if (hostPlayedAnimRunning && hostAnimationController.hasAnimFinished()) {
                    hostPlayedAnimRunning = false;
                    hostEyesAnimRunning = true;
                }

                // The model body and suitcase controllers advance only until the suitcase
                // animation finishes; the next call then moves to state 15.
                if (modelSuitcaseController.hasAnimFinished()) {

                    shouldLoopSFX_RING = false;
                    setDealorNoDealGameState(15, false);
                } else {
                    modelBodyController[getModelDataIndex(9)].update(false);
                    modelSuitcaseController.update(false);
                }

                break;

            case 15:

                if (hostPlayedAnimRunning && hostAnimationController.hasAnimFinished()) {
                    hostPlayedAnimRunning = false;
                    hostEyesAnimRunning = true;
                }

                if (wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5) || isPointerPressed) {

                    isPointerPressed = false;

                    initGameMessages();

                    // Each press removes the award message on screen; if another award is waiting,
                    // it is shown and the state stays 15, so the player steps through the awards
                    // one press at a time.
                    if (isRenderingAwardMessage()) {
                        removeAwardMessage();
                    }

                    if (hasAwardMessageToShow()) {
                        setPositiveSoftkey(null);
                        wrapAwardMessage();
                        setRenderAwardMessage(true);
                        hostPlayedAnimRunning = false;
                        hostEyesAnimationController .doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[3]);
                        hostEyesAnimRunning = true;

                    }
                    //if we have two cases left and the user has no deal offer and there's a million across the cases 50% chance
                    else {

                            //otherwise 100% chance if the user has no deal
                        if (!wasDealTaken() && getChanceForMillion() > 0) {
                            // One suitcase left with more than one value type still possible gives
                            // 50; any other no-deal case with a positive chance gives 100.
                            if(getNumOfSuitcasesAvailable() == 1 && !isOnlyOneValueTypeLeft()) {
                                //50% chance for winning.
                                setChanceForMillionDuringWinning(50);
                            }
                            else {
                                setChanceForMillionDuringWinning(100);
                            }
                        }
                        if (!isQuickPlayMode()) {
                            int achievedScore;

                            // The challenge score is the deal amount if one was taken, otherwise
                            // the value in the player's own case; a zero result adds nothing.
                            if (!wasDealTaken()) {
                                achievedScore = getSuitcaseValue(getUserSuitcaseIndex());
                            } else {
                                achievedScore = getDealTaken();
                            }

                            if (achievedScore > 0) {
                                updateUserTotalChallengeScore(achievedScore);
                                int nextGoalToReach = getNextChallengeGoalToReach();
                                // A next goal of -1 means no goal is left, so nothing more is
                                // unlocked.
                                if (nextGoalToReach <= getUserTotalChallengeScore() && nextGoalToReach != -1) {
                                    setNewLevelsUnlocked(true);
                                    updateNextChallengeGoalToReach();
                                }
                            }
                        }
                        // Statistics and awards are stored before the game goes to state 16.
                        updateGameStatistics();
                        copyLocalAwardsToGlobalAwards();
                        setDealorNoDealGameState(16, false);
                    }
                }

                break;

            default:
                break;
        }
    }


    @Override
    protected void initDealOrNoDealButtonsState() {
        // Zero clears every bit, so both buttons start disabled.
        dealOrNoDealButtonsState = 0;
    }

    @Override
    protected boolean isDealOrNoDealButtonEnabled(int buttonIndex) {
        // Tests one bit; for example, with a state of 2, index 1 gives 2 & 2, which is nonzero, so
        // button 1 is enabled, while index 0 gives 0.
        return (dealOrNoDealButtonsState & (1 << buttonIndex)) != 0;
    }

    @Override
    protected void setDealOrNoDealButtonsState(int buttonIndex, boolean enabled) {
        if (enabled) {
            // Sets or clears only the chosen bit and leaves the other buttons as they are.
            dealOrNoDealButtonsState |= (1 << buttonIndex);
        } else {
            dealOrNoDealButtonsState &= ~(1 << buttonIndex);
        }
    }

    @Override
    protected void reverseDealOrNoDealButtonsStates()    {
        // XOR with all 32 bits set equals bitwise NOT, so every bit flips and both buttons swap
        // state; 2 becomes -3 and -3 becomes 2.
        dealOrNoDealButtonsState ^= 0xffffffff;
    }

    @Override
    protected void checkForChallengeModeEndGameAwards(int totalChallengeModeScore) {
        // Award 9 needs a total of exactly 10000000; award 8 needs the total to reach the value
        // returned by getUnlockableGoals(10).
        if (!wasAwardAchievedInGame(9) && totalChallengeModeScore == 10000000) {
            achieveAward(9);
        }
        if (!wasAwardAchievedInGame(8) && getUnlockableGoals(10) <= totalChallengeModeScore) {
            achieveAward(8);
        }
    }

    @Override
    protected void checkForQuickPlayEndGameAwards() {
        // amountWon is the deal if one was taken, otherwise the value in the player's own case.
        int userSuitcase = getSuitcaseValue(getUserSuitcaseIndex());
        int amountWon;
        if (wasDealTaken()) {
            amountWon = getDealTaken();
        } else {
            amountWon = userSuitcase;
        }

        if (!wasAwardAchievedInGame(7) && wasBankerBeaten(200000)) {
            achieveAward(7);
        }

        // Award 5 goes to a player with no deal whose last unopened case holds 1000000 while their
        // own case does not.
        if (!wasAwardAchievedInGame(5) && !wasDealTaken() && getNumOfSuitcasesAvailable() == 1 && getSuitcaseValue(getCurrentChosenSuitcaseIndex()) == 1000000 && userSuitcase != 1000000) {
            achieveAward(5);
        }
        if (!wasAwardAchievedInGame(4) && !wasDealTaken() && amountWon == 1000000) {
            achieveAward(4);
        }
        // The thresholds overlap, so a win of 350000 earns both award 3 and award 2 in one game.
        if (!wasAwardAchievedInGame(3) && 300000 <= amountWon) {
            achieveAward(3);
        }
        if (!wasAwardAchievedInGame(2) && 100000 <= amountWon) {
            achieveAward(2);
        }
        if (!wasAwardAchievedInGame(1) && amountWon == 0) {
            achieveAward(1);
        }
    }

    private int getQualityOfWinning(int amountWon)  {
        // Sorts a win into tier 0, 1 or 2: below 5000 is 0, 5000 up to 399999 is 1, and 400000 or
        // more is 2.
        return (amountWon < 5000 ? 0 : (amountWon < 400000 ? 1 : 2));
    }

    private int getOneTypeLeftQualityOfWinning(int valueTypeLeft)  {
        // Tiers for the one-value-type case use lower bounds: 999 is 0, 1000 is 1, and 200000 or
        // more is 2.
        return (valueTypeLeft < 1000 ? 0 : (valueTypeLeft < 200000 ? 1 : 2));
    }

    @Override
    protected void wrapUserSuitcaseOpenedGameMessageText() {
        int userSuitcase = getSuitcaseValue(getUserSuitcaseIndex());

        if (wasDealTaken())    {
            int dealTaken = getDealTaken();



            if (dealTaken < userSuitcase)    {
                wrapGameMessagesText(131205 + getQualityOfWinning(dealTaken),
                                     null);
            } else if (userSuitcase < dealTaken)    {
                wrapGameMessagesText(131208 + getQualityOfWinning(dealTaken),
                                     null);
            }
            else    {
                wrapGameMessagesText(131204,
                                                null);
            }
        }
        else    {
            if (isOnlyOneValueTypeLeft())   {
                wrapGameMessagesText(131214 + getOneTypeLeftQualityOfWinning(userSuitcase),
                                     null);
            }
            else if (userSuitcase == getBankerOfferForRound(getRoundNumber()))  {
                wrapGameMessagesText(131204,
                                     null);
            }
            else    {
                wrapGameMessagesText(131211 + getQualityOfWinning(userSuitcase),
                                     null);
            }
        }
    }

    @Override
    public boolean wasBankerTookPityMessageShown() {
        return bankerTookPityMessageShown;
    }

    @Override
    public void setBankerTookPityMessageShown(boolean bankerTookPityMessageShown) {
        this.bankerTookPityMessageShown = bankerTookPityMessageShown;
    }

    /**
     * Advances no animation itself; it watches the host controller and flags when the host hold
     * case animation has ended.
     */
    public void updateHostHoldCaseAnimation() {
        if (hostPlayedAnimRunning) {
            if (hostAnimationController.hasAnimFinished()) {
                hostPlayedAnimRunning = false;
                hostEyesAnimRunning = true;
                setHostHoldCaseAnimationEnded(true);
            } else if (!hostRightHandPlayedAnimRunning)    {
                int hostFrame = hostAnimationController.getCurrentFrame();
                int hostAnimLength = hostAnimation.getFrames(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[5]).length;
                int hostHandsAnimLength = hostRightHandAnimation.getFrames(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[5]).length;

                // start the right hand animation so that it ends together with the host animation
                if (hostHandsAnimLength + hostFrame == hostAnimLength) {
                    hostRightHandAnimationController.doAnim(DeviceResources.HOST_ANIMATION_CHOPPER_NAMES[5]);
                    hostRightHandPlayedAnimRunning = true;
                }
            }
        }
    }

    /**
     * Read by case 13 together with the check flag to decide when to move to state 14.
     */
    public boolean hasHostHoldCaseAnimationEnded() {
        return hostHoldCaseAnimationEnded;
    }

    @Override
    public void setHostHoldCaseAnimationEnded(boolean hostHoldCaseAnimationEnded) {
        this.hostHoldCaseAnimationEnded = hostHoldCaseAnimationEnded;
    }

    /**
     *
     * sets a flag to check for the host hold case animation if it has ended, to happen at a time
     * when the correct state is set.
     *
     * @param checkForHostHoldCaseAnimationEnded flag
     */
    @Override
    public void setCheckForHostHoldCaseAnimationEnded(boolean checkForHostHoldCaseAnimationEnded) {
        this.checkForHostHoldCaseAnimationEnded = checkForHostHoldCaseAnimationEnded;
    }
}

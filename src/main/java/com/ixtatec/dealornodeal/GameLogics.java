/*
 * Runs the game's rules and per-frame logic on top of the layout manager. updateGame advances the
 * animations, turns a tap into either a suitcase index or a negative key code, and hands input to
 * the stage, banker, studio or prize-board handlers according to a numeric game state. It also
 * keeps the shown message's text id, its wrapped lines and its sliding Y position; a four-slot
 * stack of award indices waiting to be announced, plus a bitmask of awards held in this game; and
 * the deal, round and user-suitcase state along with the player's running statistics.
 * initGameLogicsArrays must run before initGameLogics, because resetting the award queue writes
 * into the array it allocates. When a game ends, updateGameStatistics takes the amount won from
 * the taken deal or, if there was none, from the user's suitcase.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.example.imagehandling.ImageBank;

public abstract class GameLogics extends GameLayOutManager {
    /**
     * Stack of award indices waiting to be announced, with -1 in unused slots;
     * nextAwardMessageToShow is the index of its top entry, or -1 when the stack is empty.
     */
    private int[] awardsMessagesQueue = null;
    private int nextAwardMessageToShow;
    /**
     * Bitmask with bit n set when award index n is held; it is seeded from getUserAwards at level
     * start, so it also includes awards earned earlier.
     */
    private int awardsAchievedInGame;
    private int userStatsNumOfGames;
    private int userStatsBankerBeaten;
    private long userStatsTotalWon;
    private int userStatsMaxWon;
    private int userStatsMinWon;
    private int userStatsMillionWins;
    private int userSuitcaseIndex;
    /**
     * -1 means no game message is shown; isGameMessageShown tests exactly this.
     */
    private int gameMessagesTextID;
    /**
     * Top Y of the message; reset to 320 and moved up 20 per frame until it reaches
     * getGameMessagesFinalY.
     */
    private int gameMessagesY;
    private char[][] wrappedGameMessagesText;
    private char[][] wrappedAwardsMessagesTitle;
    private char[][] wrappedAwardsMessagesDescription;
    private boolean awardsMessageRendered;
    private int nextChallengeGoalToReach;
    private boolean newLevelsUnlocked;
    private int chanceForMillionDuringWinning;
    private int originalTextShown;
    private int dealTaken;
    private int roundNumber;
    private int roundOfDealTaken;
    /**
     * Offset from 0 to 9 added to 56 to pick the token text while stepping through message 131180
     * with Down/Up.
     */
    private int advanceTextCheatLevelToken;
    private int userAmountWonInGame;
    public static boolean wasDealOrNotDealOptionChanged = false;
    /**
     * Cleared while a suitcase tap is being handled in states 4 and 6, and set when the selection
     * is confirmed.
     */
    public static boolean repaintSmallSuitcase = false;
    public static boolean caseSelected = false;

    //<editor-fold desc="General game flow">
    @Override
    public void initGameLogics() {
        // initAwardsForLevel resets awardsMessagesQueue, so initGameLogicsArrays must already have
        // allocated it or this call throws.
        initGameMessagesPopup();
        initGameMessages();
        initAwardsForLevel();
        initLevel();
    }

    public void initGameLogicsArrays() {
        // Allocates the queue only once; later calls keep the existing array and leave its
        // contents as they are.
        if (awardsMessagesQueue == null) {
            awardsMessagesQueue = new int[4];
            for (int i = 0; i < awardsMessagesQueue.length; i++) {
                awardsMessagesQueue[i] = -1;
            }
        }
    }

    /**
     * load the awards messages images.
     */
    protected void initAwardsMessagesImage() {
        // Replaces any earlier awards bank by loading the image strip together with its data file.
        awardsMessages = new ImageBank(this);
        awardsMessages.load("/awards.png", "/awards.dat");
    }

    /**
     * initialize level
     */
    private void initLevel() {
        // The deal and the round of the deal are set to -1, meaning no deal taken, and the round
        // count restarts at 0 for the new game.
        initStageLogics(getCurrentLevel());
        initBankerLogics();
        userSuitcaseIndex = -1;
        setDealTaken(-1);
        setRoundOfDealTaken(-1);
        setChanceForMillionDuringWinning(0);
        setBankerTookPityMessageShown(false);
        setNewLevelsUnlocked(false);
        roundNumber = 0;
}

    /**
     * update the animations and handle the input
     */
    @Override
    protected void updateGame(final int frameTime) {
        hostAnimationController.update(false);
        hostEyesAnimationController.update(false);
        hostRightHandAnimationController.update(false);

        // The confetti controllers may be absent; when present, slots 0 and 1 are both advanced.
        if (confettiAnimationController != null) {
            confettiAnimationController[0].update(false);
            confettiAnimationController[1].update(false);
        }
        final int gameState = getDealorNoDealGameState();
        // The crowd animates only in states 12, 5 and 10, with the normal and red variants both
        // picked by animationMood.
        if (gameState == 12 ||
                gameState == 5 ||
                gameState == 10) {
            crowdAnimationController[animationMood].update(false);
            crowdAnimationControllerRed[animationMood].update(false);
        }

        // handle pointer events
        if (pointerX != -1) {
            int itemPressed = getGameItemPointerPressed(gameState);

            //keyPressed on softkey
            if (isPointerPressed && (itemPressed > -100 && itemPressed < 0 || gameState == 12)) {
                isPointerPressed = false;
                keyPressed(itemPressed == -20 ? -5 : itemPressed);

                //select suitcase
            } else if (isPointerPressed && itemPressed >= 0) {
                if (gameState == 4 || gameState == 6) {
                    repaintSmallSuitcase = false;
                    setCurrentChosenSuitcaseIndex(itemPressed);
                    updateSuitcaseMatrixLocation();

                } else if (gameState == 12 && itemPressed == 1 && isDealOrNoDealButtonEnabled(0)) {
                    reverseDealOrNoDealButtonsStates();
                }
                // The flag is cleared here, so in states 4 and 6 the suitcase is chosen a second
                // time with repaintSmallSuitcase now true, the background image is released and
                // garbage collection is requested; key -5 then confirms the choice.
                if (isPointerPressed) {
                    isPointerPressed = false;
                    if ((gameState == 4 || gameState == 6) && itemPressed >= 0) {
                        repaintSmallSuitcase = true;
                        backgroundGirls = null;
                        System.gc();
                        setCurrentChosenSuitcaseIndex(itemPressed);
                        updateSuitcaseMatrixLocation();
                    }
                    keyPressed(-5);
                    pointerX = -1;
                }
            }
        }

        // While the press is still being held in states 4 or 6, the small-suitcase repaint stays
        // off.
        if(isPointerPressed && ( gameState == 4 || gameState == 6)  ){
            repaintSmallSuitcase = false;
        }
        pointerReleasedFired = false;
        // handle input events
        if (!wasKeyPressed(22)) {
            // With the advance-text cheat on, Down and Up step through messages or awards and
            // return early, skipping the state handlers and the pointer reset.
            if (getAdvanceTextCheat() && (isGameMessageShown() || isRenderingAwardMessage())) {
                if (wasKeyPressed(VIRTUAL_KEY_DOWN_OR_NUM8)) { // Down
                    showNextText();
                    return;
                }
                else if (wasKeyPressed(VIRTUAL_KEY_UP_OR_NUM2)) { // UP
                    showPrevText();
                    return;
                }
            }

            switch (gameState) {
                case 1:
                case 2:
                case 4:
                case 6:
                case 7:
                case 8:
                    handleStageKeyPress();
                    break;
                case 11:
                    updateBanker(frameTime);
                    break;
                case 5:
                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                    // Every studio state turns prize-board rendering on each frame before it
                    // handles keys.
                    setRenderPrizeBoard(true);
                    handleStudioKeyPress(gameState);
                    break;
                case 3:
                case 9:
                    updatePrizeBoard(frameTime);
                    break;
                default:
                    break;
            }

            // A shown message slides one step toward its final Y each frame.
            if (isGameMessageShown()) {
                updateGameMessagesYPosition();
            }
            pointerX = -1;
            pointerY = -1;
        } else {
            if (!isGameMessageShown()) {
                pauseDealorNoDealGame();
            }
        }
    }

    /**
     * check if user scored any of the high scores
     *
     * @return true if new high score is achieved
     */
    protected boolean wasNewHighScoreAchieved() {
        // Compares only against the last entry of the high-score table; with a table ending in
        // 100, a win of 150 gives true. An empty table throws.
        int score[] = getHighScores();
        return getUserAmountWonInGame() > score[score.length - 1];
    }

    /**
     * When the banker waives, the round is stepped back and state 13 is set; otherwise message
     * 131186 is wrapped and the game returns to state 6.
     */
    protected void continueGameAfterDealTaken(boolean bankerWaive) {
        initGameMessages();
        if (bankerWaive) {
            decreaseRoundNumber();
            setDealorNoDealGameState(13, false);
        } else {
            wrapGameMessagesText(131186, null);
            setDealorNoDealGameState(6, false);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Game messages">

    /**
     * wrap the text of the game Possible text: 1. Text not in any area like
     * message box or indicator, have width of 300 pixels (except the top level
     * indicator. 2. Text not in any area and have to fit in specific rect
     *
     * @param textID the text id of the string to wrap
     * @param tokens tokens to replace in the string
     */
    @Override
    protected void wrapGameMessagesText(final int textID, final char[][] tokens) {
        // The id is stored before wrapping, and any id other than -1 makes isGameMessageShown
        // true.
        setCurrentGameMessagesTextID(textID);
        // The tokens fill placeholders in the text, which is broken into lines that fit
        // getGameMessagesTextWidth.
        wrappedGameMessagesText = formatString(getGameMessagesFont(), getText(textID),
                getGameMessagesTextWidth(), tokens);
    }

    /**
     * get the wrapped text to display
     *
     * @return the wrapped text to display
     */
    @Override
    protected char[][] getWrappedGameMessagesText() {
        return wrappedGameMessagesText;
    }

    @Override
    protected char[][] getWrappedAwardsMessagesTitle() {
        return wrappedAwardsMessagesTitle;
    }

    @Override
    protected char[][] getWrappedAwardsMessagesDescription() {
        return wrappedAwardsMessagesDescription;
    }

    /**
     * set the text id to display
     *
     * @param textID the text id to display
     */
    protected void setCurrentGameMessagesTextID(final int textID) {
        gameMessagesTextID = textID;
    }

    /**
     * initialize the level messages
     */
    @Override
    protected void initGameMessages() {
        // Hides the message, puts Y back to 320 so the next message slides in again, and turns the
        // text cheat off.
        setCurrentGameMessagesTextID(-1);
        initGameMessagesYPosition();
        setAdvanceTextCheat(false);
        setOriginalTextShown(-1);
    }

    private void initGameMessagesYPosition() {
        gameMessagesY = 320;
    }

    private void updateGameMessagesYPosition() {
        final int gameMessageFinalY = getGameMessagesFinalY();

        // Moves 20 up per frame, clamped at the final Y; starting at 320 with a final Y of 250 the
        // steps are 300, 280, 260, 250.
        if (gameMessagesY > gameMessageFinalY) {
            gameMessagesY -= 20;
            gameMessagesY = Math.max(gameMessagesY, gameMessageFinalY);
        }
    }

    @Override
    protected int getGameMessagesYPosition() {
        return gameMessagesY;
    }

    /**
     * get the text id of the wrapped text
     *
     * @return the text id of the wrapped text
     */
    protected int getGameMessagesTextID() {
        return gameMessagesTextID;
    }

    /**
     * check if a message is displayed
     *
     * @return true if a message is displayed
     */
    @Override
    protected boolean isGameMessageShown() {
        return getGameMessagesTextID() != -1;
    }
    //</editor-fold>

    //<editor-fold desc="Awards">

    /**
     * initialize the awards
     */
    private void initAwardsForLevel() {
        // Because the mask starts from the saved awards, wasAwardAchievedInGame also reports
        // awards that were earned in earlier games.
        awardsAchievedInGame = getUserAwards();
        initAwardsMessagesQueue();
        wrappedAwardsMessagesTitle = null;
        wrappedAwardsMessagesDescription = null;
    }

    private void initAwardsMessagesQueue() {
        // Requires awardsMessagesQueue to be allocated by initGameLogicsArrays.
        for (int i = 0; i < awardsMessagesQueue.length; i++) {
            awardsMessagesQueue[i] = -1;
        }

        nextAwardMessageToShow = -1;
        setRenderAwardMessage(false);
    }

    /**
     * achieve an award in the current game
     *
     * @param awardIndex the award index to achieve
     */
    public void achieveAward(int awardIndex) {
        setAwardAchievedInCurrentGame(awardIndex, true); //mark it as achieved
        // Pre-increment pushes onto the top of the stack; since it holds four slots, a fifth
        // pending award goes past its end.
        awardsMessagesQueue[++nextAwardMessageToShow] =  awardIndex;
    }

    /**
     * get the award message index to display
     *
     * @return the award message index to display
     */
    public int getAwardMessageIndex() {
        // Reads the top of the stack; when hasAwardMessageToShow is false the index is -1 and this
        // throws.
        return awardsMessagesQueue[nextAwardMessageToShow];
    }

    /**
     * check if there is award message to display or not
     *
     * @return true if there is award message to display
     */
    @Override
    public boolean hasAwardMessageToShow() {
        return nextAwardMessageToShow != -1;
    }

    /**
     * wrap the award message title and the description
     */
    @Override
    public void wrapAwardMessage() {
        // The title comes from text id awardIndex+34 in the shared font and the description from
        // awardIndex+44 in the message font, both wrapped to the awards width.
        final int awardIndex = getAwardMessageIndex();
        wrappedAwardsMessagesTitle = formatString(getSharedFont(),
                getText(awardIndex + 34),
                getAwardsMessagesTextWidth(), null);
        wrappedAwardsMessagesDescription = formatString(getGameMessagesFont(),
                getText(awardIndex + 44),
                getAwardsMessagesTextWidth(), null);
    }

    public void removeAwardMessage() {
        // Post-decrement pops the top, so awards are announced newest first: achieving 2 and then
        // 5 shows 5 before 2.
        awardsMessagesQueue[nextAwardMessageToShow--] = -1;
        setRenderAwardMessage(false);
    }

    /**
     * check if a specific award was achieved in the current game
     *
     * @param awardIndex the award index to check
     * @return true if the award was achieved
     */
    public boolean wasAwardAchievedInGame(final int awardIndex) {
        // Tests a single bit; award 3 checks mask value 8.
        return (awardsAchievedInGame & (1 << awardIndex)) != 0;
    }

    /**
     * Mark the award as achieved or not
     *
     * @param awardIndex   the award index to mark as achieved or not
     * @param wasAchieved  true to mark as achieved false otherwise
     */
    private void setAwardAchievedInCurrentGame(final int awardIndex, final boolean wasAchieved) {
        if (wasAchieved) {
            awardsAchievedInGame |= (1 << awardIndex);
        } else {
            awardsAchievedInGame &= ~(1 << awardIndex);
        }
    }

    /**
     * copy the awards achieved in the current game to the global awards
     */
    public void copyLocalAwardsToGlobalAwards() {
        // Quick play copies awards 0 to 7, any other mode copies awards 8 and 9; awards are only
        // set here, never cleared.
        final int startAwardIndex;
        final int lastAwardIndex;
        if (isQuickPlayMode()) {
            startAwardIndex = 0;
            lastAwardIndex = 7;
        } else {
            startAwardIndex = 8;
            lastAwardIndex = 9;
        }
        for (int awardIndex = startAwardIndex; awardIndex <= lastAwardIndex; ++awardIndex) {
            if (wasAwardAchievedInGame(awardIndex)) {
                setAwardAchieved(awardIndex, true);
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Deal">

    /**
     * check if deal was taken
     *
     * @return true if deal was taken
     */
    @Override
    public boolean wasDealTaken() {
        // -1 is the sentinel for no deal, set in initLevel.
        return getDealTaken() != -1;
    }

    /**
     * get the taken deal value
     *
     * @return the taken deal value
     */
    @Override
    public int getDealTaken() {
        return dealTaken;
    }

    /**
     * set the taken deal
     *
     * @param dealTaken the value of the taken deal
     */
    public void setDealTaken(final int dealTaken) {
        this.dealTaken = dealTaken;
    }

    public int getRoundOfDealTaken() {
        return roundOfDealTaken;
    }

    /**
     * set the round in which the deal was taken
     *
     * @param roundOfDealTaken the round in which the deal was taken
     */
    public void setRoundOfDealTaken(final int roundOfDealTaken) {
        this.roundOfDealTaken = roundOfDealTaken;
    }
    //</editor-fold>

    //<editor-fold desc="Round">

    /**
     * get the current round number
     *
     * @return the current round number
     */
    @Override
    public int getRoundNumber() {
        return roundNumber;
    }

    /**
     * advance to the next round
     */
    public void advanceToNextRound() {
        // Starting a round also resets the per-round suitcase count and the host comment flags,
        // hides the banker offer and switches the studio background.
        ++roundNumber;
        initNumOfSuitcasesSelectedInRound();
        initHostCommentsFlags();

        setBankerOfferShown(false);
        setStudioBackgroundImage(false);
    }

    /**
     * Used only when the banker waives, so that the same round is played again.
     */
    private void decreaseRoundNumber() {
        --roundNumber;
    }
    //</editor-fold>

    //<editor-fold desc="User Suitcase">

    /**
     * get the user suitcase index
     *
     * @return the user suitcase index
     */
    @Override
    public int getUserSuitcaseIndex() {
        return userSuitcaseIndex;
    }

    /**
     * set the user suitcase index
     *
     * @param userSuitcaseIndex the user suitcase index to set
     */
    public void setUserSuitcaseIndex(final int userSuitcaseIndex) {
        this.userSuitcaseIndex = userSuitcaseIndex;
    }
    //</editor-fold>

    //<editor-fold desc="Game Statistics">

    /**
     * update the game statistics
     */
    public void updateGameStatistics() {
        // The game count rises before the banker check, so getUserStatsBankerWins counts every
        // game that did not beat the banker.
        ++userStatsNumOfGames;
        if (wasBankerBeaten()) {
            ++userStatsBankerBeaten;
        }

        // The win is the deal value when a deal was taken, and otherwise the value of the user's
        // suitcase.
        if (wasDealTaken()) {
            userAmountWonInGame = getDealTaken();
        } else {
            userAmountWonInGame = getSuitcaseValue(getUserSuitcaseIndex());
        }

        // A negative sum, which is how a long overflow shows up, pins the total at Long.MAX_VALUE.
        if (userStatsTotalWon + userAmountWonInGame < 0 || userStatsTotalWon + userAmountWonInGame > Long.MAX_VALUE) {
            userStatsTotalWon = Long.MAX_VALUE;
        } else {
            userStatsTotalWon += userAmountWonInGame;
        }

        userStatsMaxWon = Math.max(userStatsMaxWon, userAmountWonInGame);
        // getUserStatsMinWon hides this value until at least one game has been counted.
        userStatsMinWon = Math.min(userStatsMinWon, userAmountWonInGame);
        // Only a win of exactly 1000000 counts as a million win.
        if (userAmountWonInGame == 1000000) {
            ++userStatsMillionWins;
        }
    }

    public boolean wasBankerBeaten() {
        return wasBankerBeaten(1);
    }

    /**
     * Without a deal, the suitcase must reach the highest offer plus the margin; with a deal, the
     * deal must reach the suitcase plus the margin. For example, with no deal, an offer of 400 and
     * a case of 500, the check 401 <= 500 is true.
     */
    public boolean wasBankerBeaten(int beatenByAmount) {
        int userSuitcase = getSuitcaseValue(getUserSuitcaseIndex());
        return !wasDealTaken() && getBankerHighestOffer() + beatenByAmount <= userSuitcase ||
                wasDealTaken() && userSuitcase + beatenByAmount <= getDealTaken();
    }

    @Override
    public boolean wasGameGood() {
        int dealTaken = getDealTaken();
        int bankerHighestOffer = getBankerHighestOffer();
        int userSuitcase = getSuitcaseValue(getUserSuitcaseIndex());
        // True when, with no deal, the case beat the highest offer, or when the deal taken was the
        // highest offer and was worth more than the case.
        return !wasDealTaken() && bankerHighestOffer < userSuitcase ||
                wasDealTaken() && dealTaken == bankerHighestOffer && userSuitcase < dealTaken;
    }

    /**
     * format a number according to a decimal pattern
     *
     * @param value        the number to format
     * @param format       the pattern made of '0', '#', the separators and the affix chars
     * @param currency     the text replacing the currency sign
     * @param positiveChar affix chars kept for non negative numbers
     * @param negativeChar affix chars kept for negative numbers
     * @param groupSep     the grouping separator
     * @param decimalSep   the decimal separator
     * @return the formatted number
     */
    @Override
    public String formatDecimal(long value, char[] format, String currency, char[] positiveChar, char[] negativeChar,
            char groupSep, char decimalSep) {
        // Characters that form the number part of the pattern; the decimal separator is filled
        // with digits like any other position, so no fraction is produced.
        final String numberChars = new String(new char[]{'0', '#', groupSep, decimalSep});
        final String positiveChars = new String(positiveChar);
        final String negativeChars = new String(negativeChar);
        StringBuffer sbuf = new StringBuffer(format.length + 2);
        // 0: before the number pattern, 1: inside it, 2: after it
        int state = 0;
        int numberStart = 0;
        for (int i = 0; i < format.length; ++i) {
            final char fch = format[i];
            // Defaults to an empty range, so digits are emitted only on the character where the
            // number run ends.
            int numberEnd = numberStart - 1;
            if (numberChars.indexOf(fch) >= 0) {
                if (state == 0) {
                    state = 1;
                    numberStart = i;
                }
                // A run that reaches the end of the format ends on its last character.
                if (i == format.length - 1) {
                    numberEnd = i;
                }
            } else if (state == 1) {
                state = 2;
                numberEnd = i - 1;
            }
            // the number pattern ended, fill it with the digits from right to left
            if (numberEnd >= numberStart) {
                // Only the absolute value is written; the sign comes from the affix characters
                // kept for negative values.
                long digits = value < 0 ? -value : value;
                boolean finished = false;
                StringBuffer sbufNum = new StringBuffer(numberEnd - numberStart + 1);
                for (int j = numberEnd; j >= numberStart && !finished; --j) {
                    final char ch = format[j];
                    if (ch != groupSep && ch != decimalSep) {
                        // A '0' position always takes a digit, padding with zeros, while '#' stops
                        // the fill once the digits run out. With "#,##0" and 1234 the result is
                        // "1,234"; with 5 it is "5".
                        if (ch != '0' && digits <= 0) {
                            finished = true;
                        } else {
                            sbufNum.insert(0, (char) ('0' + digits % 10));
                            digits /= 10;
                        }
                    } else if (j > numberStart && (digits > 0 || format[j - 1] == '0')) {
                        sbufNum.insert(0, ch);
                    }
                }
                sbuf.append(sbufNum.toString());
            }
            // Outside the number run, spaces are kept, affix characters are kept only if they
            // match the sign of the value, and the currency sign is replaced by the currency text
            // when one is given.
            if (state == 0 || state == 2) {
                if (fch == ' ' || value >= 0 && positiveChars.indexOf(fch) >= 0
                        || value < 0 && negativeChars.indexOf(fch) >= 0) {
                    sbuf.append(fch);
                } else if (fch == '\u00a4' && !currency.equals("")) {
                    sbuf.append(currency);
                }
            }
        }
        // A result that is empty, or only one character long while a currency text is given, gets
        // a '0' appended.
        if (sbuf.length() == 0 || sbuf.length() == 1 && !currency.equals("")) {
            sbuf.append('0');
        }
        return sbuf.toString();
    }
    //</editor-fold>

    //<editor-fold desc="Suitcases drawing">

    public int getGameItemPointerPressed(int dondGameState) {
        // Returns a softkey code first; -100 means nothing was hit, and only in that case are game
        // items tested.
        final int px = pointerX;
        final int py = pointerY;
        int retVal = getSoftkeyPointerPressed(px, py, false);
        if (retVal == -100) {
            if (!isGameMessageShown()) {
                if (dondGameState == 4
                        || dondGameState == 6) {
                    // In states 4 and 6 the result is the index of the small suitcase under the
                    // pointer.
                    retVal = getItemIndexInArr(smallCasesLookUpTable, px, py);

                } else if (dondGameState == 12) {
                    // In state 12 the buzzer gives -20 when the deal button is enabled and -25
                    // when it is not. Studio button 0 gives -1 or, when deal is enabled, -20;
                    // button 1 gives -2 when deal is enabled and -20 otherwise; the arrows give -1
                    // for up and -2 for down.
                    final boolean isDealEnabled = isDealOrNoDealButtonEnabled(0);
                    if (px >= touchBuzzerX && px <= touchBuzzerX + touchBuzzerW &&
                            py >= touchBuzzerY && py < touchBuzzerY + touchBuzzerH && isDealEnabled) {
                        retVal = -20;
                    } else if (px >= touchBuzzerX && px <= touchBuzzerX + touchBuzzerW &&
                            py >= touchBuzzerY && py < touchBuzzerY + touchBuzzerH && !isDealEnabled) {
                        retVal = -25;
                    } else {
                        retVal = getItemIndexInArr(dondStudioBtnLookUpTable, px, py);
                        if (retVal == 0) {
                            if (!isDealEnabled) {
                                retVal = -1;
                            } else {
                                retVal = -20;
                            }

                        } else if (retVal == 1) {
                            if (isDealEnabled) {
                                retVal = -2;
                            } else {
                                retVal = -20;
                            }
                        } else if (retVal == -100 && px > dealNoDealStudioArrowX &&
                                px < dealNoDealStudioArrowX + dealNoDealStudioArrowW) {
                            if (py > dealNoDealStudioUpArrowY && py < dealNoDealStudioUpArrowY + dealNoDealStudioArrowH) {
                                retVal = -1;
                            } else if (py > dealNoDealStudioDownArrowY && py < dealNoDealStudioDownArrowY + dealNoDealStudioArrowH) {
                                retVal = -2;
                            }
                        }
                    }
                } else if (dondGameState == 11) {
                    // In state 11 studio buttons 0 and 1 map to codes -1 and -2.
                    retVal = getItemIndexInArr(dondStudioBtnLookUpTable, px, py);
                    if (retVal == 0) {
                        retVal = -1;
                    } else if (retVal == 1) {
                        retVal = -2;
                    }
                } else if (isRenderingAwardMessage()) {
                    // While an award message is shown, a tap on any studio button counts as -20.
                    retVal = getItemIndexInArr(dondStudioBtnLookUpTable, px, py);
                    if (retVal != -100) {
                        retVal = -20;
                    }
                }
            }
            // Due to precedence, a shown message turns every result reaching this line into -20;
            // otherwise a miss becomes -20 only outside states 3, 4, 6 and 12 and only when a
            // positive softkey exists.
            if (retVal == -100 && dondGameState != 4
                    && dondGameState != 3
                    && dondGameState != 6
                    && getPositiveSoftkey() != null
                    && dondGameState != 12
                    || isGameMessageShown()) {
                retVal = -20;
            }
        }
        return retVal;
    }

    /**
     * Returns the first matching row, or -100. A table of 26 rows is treated as the suitcases,
     * which all share the small suitcase size; edges count as hits.
     */
    private int getItemIndexInArr(final int[][] itemsLocationArr, final int px, final int py) {
        int retVal = -100;
        int x, y, w, h;
        boolean itemFound = false;
        for (int i = 0, size = itemsLocationArr.length; i < size && !itemFound; ++i) {
            x = itemsLocationArr[i][0];
            y = itemsLocationArr[i][1];
            // the suitcases table holds only locations, all suitcases share the same size
            w = ((size == 26) ? smallSuitcaseWidth : itemsLocationArr[i][2]);
            h = ((size == 26) ? smallSuitcaseHeight : itemsLocationArr[i][3]);
            if (px >= x && px <= x + w && py >= y && py <= y + h) {
                itemFound = true;
                retVal = i;
            }
        }
        return retVal;
    }

    /**
     * Moves the item to 481,321 instead of removing its row, so the indices of the other items
     * stay the same.
     */
    public void disableItemInArray(final int[][] itemsLocationArr, int index) {
        itemsLocationArr[index][0] = 481;
        itemsLocationArr[index][1] = 321;
    }

    //</editor-fold>

    public int getUserAmountWonInGame() {
        return userAmountWonInGame;
    }

    public void setUserAmountWonInGame(final int userAmountWonInGame) {
        this.userAmountWonInGame = userAmountWonInGame;
    }

    public int getUserStatsBankerWins() {
        // Games in which the banker was not beaten, computed from the two counters.
        return userStatsNumOfGames - userStatsBankerBeaten;
    }

    //<editor-fold desc = "DON Game Statistics">
    public int getUserStatsBankerBeaten() {
        return userStatsBankerBeaten;
    }

    public void setUserStatsBankerBeaten(final int userStatsBankerBeaten) {
        this.userStatsBankerBeaten = userStatsBankerBeaten;
    }

    public int getUserStatsNumOfGames() {
        return userStatsNumOfGames;
    }

    public void setUserStatsNumOfGames(final int userStatsNumOfGames) {
        this.userStatsNumOfGames = userStatsNumOfGames;
    }

    public long getUserStatsTotalWon() {
        return userStatsTotalWon;
    }

    public void setUserStatsTotalWon(final long userStatsTotalWon) {
        this.userStatsTotalWon = userStatsTotalWon;
    }

    /**
     * Integer percent, truncated: 2 beaten out of 3 games gives 66; with no games it returns 0
     * rather than dividing by zero.
     */
    public int getUserStatsSuccessRate() {
        // % of games won
        return userStatsNumOfGames > 0 ? userStatsBankerBeaten * 100 / userStatsNumOfGames : 0;
    }

    /**
     * Integer average, truncated; returns 0 when no games have been played.
     */
    public long getUserStatsAverageWin()    {
        // average amount won per game
        return userStatsNumOfGames > 0 ? userStatsTotalWon / userStatsNumOfGames : 0;
    }

    public int getUserStatsMaxWon() {
        return userStatsMaxWon;
    }

    public void setUserStatsMaxWon(final int userStatsMaxWon) {
        this.userStatsMaxWon = userStatsMaxWon;
    }

    public int getUserStatsMinWon() {
        // Reports 0 until the first game has been counted.
        return userStatsNumOfGames > 0 ? userStatsMinWon : 0;
    }
    public void setUserStatsMinWon(final int userStatsMinWon) {
        this.userStatsMinWon = userStatsMinWon;
    }

    public int getUserStatsMillionWins() {
        return userStatsMillionWins;
    }

    public void setUserStatsMillionWins(final int userStatsMillionWins) {
        this.userStatsMillionWins = userStatsMillionWins;
    }

    public int getChanceForMillionDuringWinning() {
        return chanceForMillionDuringWinning;
    }

    public void setChanceForMillionDuringWinning(final int chanceForMillion) {
        this.chanceForMillionDuringWinning = chanceForMillion;
    }

    @Override
    public boolean isRenderingAwardMessage() {
        return awardsMessageRendered;
    }

    /**
     * mark award message to be rendered or not
     */
    public void setRenderAwardMessage(final boolean awardsMessageRendered) {
        this.awardsMessageRendered = awardsMessageRendered;
    }
    //</editor-fold>

    public void showNextText() {
        // Replaces the award shown on top of the stack with the next index, wrapping from 9 back
        // to 0, and wraps its text again.
        if (isRenderingAwardMessage()) {
            // achievements cheat: cycle through the award messages
            awardsMessagesQueue[nextAwardMessageToShow]++;
            if(9 < awardsMessagesQueue[nextAwardMessageToShow]){
                awardsMessagesQueue[nextAwardMessageToShow] = 0;
            }
            wrapAwardMessage();
        }
        else {
            int gameMessageTextID = getGameMessagesTextID();
            char[][] tokens;
            // Message 131179 goes to 131180 with token 0. 131180 steps its token up to 9 and then,
            // through the last branch, moves on to 131181. Some ids jump to a tokenized message
            // with "5" or "100", and 131216 wraps around to 131177; every other id advances by
            // one.
            if (gameMessageTextID == 131179) { // Start advancing
                tokens = new char[1][];
                advanceTextCheatLevelToken = 0;
                tokens[0] = getText(56 + advanceTextCheatLevelToken);
                wrapGameMessagesText(131180, tokens);
            } else if (gameMessageTextID == 131180 && advanceTextCheatLevelToken < 9) {
                tokens = new char[1][];
                advanceTextCheatLevelToken++;
                tokens[0] = getText(56 + advanceTextCheatLevelToken);
                wrapGameMessagesText(131180, tokens);
            } else if (gameMessageTextID == 131184) {
                tokens = new char[1][];
                tokens[0] = "5".toCharArray();
                wrapGameMessagesText(131185, tokens);
            } else if (gameMessageTextID == 131197) {
                tokens = new char[1][];
                tokens[0] = "100".toCharArray();
                wrapGameMessagesText(131198, tokens);
            } else if (gameMessageTextID == 131216) {
                wrapGameMessagesText(131177, null);
            } else {
                wrapGameMessagesText(++gameMessageTextID, null);
            }
        }
    }
    public void showPrevText() {
        // Steps the shown award index down, wrapping from 0 to 9.
        if (isRenderingAwardMessage()) {
            // achievements cheat: cycle through the award messages
            awardsMessagesQueue[nextAwardMessageToShow]--;
            if (awardsMessagesQueue[nextAwardMessageToShow] < 0 ) {
                awardsMessagesQueue[nextAwardMessageToShow] = 9;
            }
            wrapAwardMessage();
        } else {
            int gameMessageTextID = getGameMessagesTextID();
            char[][] tokens;
            // Mirrors showNextText: 131177 wraps to 131216, 131180 steps its token down to 0 and
            // then falls back to 131179, 131181 returns to 131180 with token 9, and 131186 and
            // 131199 go back to their tokenized messages.
            if (gameMessageTextID == 131177) {
                wrapGameMessagesText(131216, null);
            } else if (gameMessageTextID == 131180 && advanceTextCheatLevelToken > 0) {
                tokens = new char[1][];
                advanceTextCheatLevelToken--;
                tokens[0] = getText(56 + advanceTextCheatLevelToken);
                wrapGameMessagesText(131180, tokens);
            } else if (gameMessageTextID == 131181) {
                tokens = new char[1][];
                advanceTextCheatLevelToken = 9;
                tokens[0] = getText(56 + advanceTextCheatLevelToken);
                wrapGameMessagesText(131180, tokens);
            } else if (gameMessageTextID == 131186) {
                tokens = new char[1][];
                tokens[0] = "5".toCharArray();
                wrapGameMessagesText(131185, tokens);
            } else if (gameMessageTextID == 131199) {
                tokens = new char[1][];
                tokens[0] = "100".toCharArray();
                wrapGameMessagesText(131198, tokens);
            } else {
                wrapGameMessagesText(--gameMessageTextID, null);
            }
        }
    }
    public int getOriginalTextShown() {
        return originalTextShown;
    }
    public void setOriginalTextShown(final int originalTextShown) {
        this.originalTextShown = originalTextShown;
    }

    public int getNextChallengeGoalToReach() {
        return nextChallengeGoalToReach;
    }

    public void updateNextChallengeGoalToReach() {
        // Picks the first of the 11 goals, in index order, that is above the total score; -1 means
        // no goal is above it.
        final int userTotalChallengeScore = getUserTotalChallengeScore();
        for (int i = 0; i < 11; ++i) {
            int unlockableGoal = getUnlockableGoals(i);
            if (userTotalChallengeScore < unlockableGoal) {
                nextChallengeGoalToReach = unlockableGoal;
                return;
            }
        }
        nextChallengeGoalToReach = -1;
    }

    public boolean getNewLevelsUnlocked() {
        return newLevelsUnlocked;
    }

    public void setNewLevelsUnlocked(final boolean newLevelsUnlocked) {
        this.newLevelsUnlocked = newLevelsUnlocked;
    }
}

/*
 * Runs the suitcase stage of the game: it deals level values to 26 suitcases at random, tracks
 * which are still closed, moves a cursor over a 4 by 7 grid and advances a numeric game state on
 * key and pointer input. initStageLogics must run first in each game; it resets the grid bitmask,
 * the per-value counts and the cursor in a fixed order. Each call of handleStageKeyPress then
 * dispatches on the current state. A fire press on a closed suitcase removes it through
 * suitcaseSelection, which keeps suitcasesShown, suitcasesLocations and valuesInGame in step. The
 * round table, the counts and the host-comment flags feed the end-of-round messages and the
 * continue check.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.example.config.DeviceConstants;
import com.ixtatec.game.util.TimerHandler;

public abstract class StageLogics extends PrizeBoardLogics {

	/**
	 * Bitmask with bit i set while suitcase i is still closed and selectable; a long has room for
	 * all 26 bits.
	 */
	private long suitcasesShown = 0;
	private int numOfSuitcasesAvailable;
	private int numOfSuitcasesSelectedInRound;
	private int numOfSuitcasesSelectedInGame;
	private boolean revealCheat;
	private boolean advanceTextCheat;
	private boolean openSuitcaseCheat;

	/**
	 * Value index into suitcasesDefaultValues held by each suitcase, filled by
	 * randomizeSuitcasesValues.
	 */
	private int[] suitcasesValuesIndexes = null;
	/**
	 * Count of closed suitcases per value index; the player's own suitcase stays counted because
	 * suitcaseSelection skips the decrement for the first pick.
	 */
	private int[] valuesInGame = null;
	/**
	 * Maps each prize-board position, meaning the level's value slot, to the suitcase that drew
	 * it.
	 */
	private int[] prizeBoardValuesOrder = null;
	/**
	 * Swap-removal pool: the first numOfSuitcasesAvailable entries are grid positions row*7+column
	 * of closed suitcases in no set order, and the rest are -1.
	 */
	private int[] suitcasesLocations = null;
	/**
	 * Grid position of each suitcase as first laid out, kept fixed so a suitcase index can be
	 * mapped back to its row and column after the pool is reshuffled.
	 */
	private int[] suitcasesInitialLocations = null;
	
	private int currentChosenSuitcaseIndex;
	/**
	 * Cursor index held before the most recent move or pick.
	 */
	private int lastDirtySuitcaseIndex;
	private int lastChosenSuitcaseIndex;

	private int currentSuitcaseRow;
	private int currentSuitcaseColumn;
	private int welcomeHostX;
	private boolean stageXDir = true;


	/**
	 * Picks required per round, indexed by getRoundNumber; the entries sum to 25, one less than
	 * the number of suitcases.
	 */
	private int[] numberOfSuitcasesToChooseInRound = { 1, 6, 5, 4, 3, 2, 1, 1,
			1, 1 };

	/**
	 * Amounts by value index; index 0 holds 0 but getSuitcaseRenderedValue shows it as 0.01.
	 */
	private int[] suitcasesDefaultValues = { 0, 1, 5, 10, 25, 50, 75, 100, 200,
			300, 400, 500, 750, 1000, 5000, 10000, 25000, 50000, 75000, 100000,
			200000, 300000, 400000, 500000, 750000, 1000000 };

	private boolean perfectRound;
	private boolean worseRound;

	private static int WELCOME_MODELS_STEP = 3;
	
	@Override
	public void initStageLogics(Level levelData) {

		// Arrays are allocated once and reused by later games; the identity values written here
		// are overwritten by the init calls below.
		if (suitcasesValuesIndexes == null) {

			suitcasesValuesIndexes = new int[26];
			prizeBoardValuesOrder = new int[26];
			suitcasesLocations = new int[26];
			suitcasesInitialLocations = new int[26];
			valuesInGame = new int[26];

			for (int i = 0; i < suitcasesValuesIndexes.length; i++) {
				suitcasesInitialLocations[i] = suitcasesLocations[i] = suitcasesValuesIndexes[i] = prizeBoardValuesOrder[i] = i;

			}
		}

		setRevealCheat(false);
		setAdvanceTextCheat(false);
		setOpenSuitcaseCheat(false);
		// Order matters: this sets numOfSuitcasesAvailable to 26 before raffleRandomSuitcase draws
		// from the pool, and initValuesInGame must zero the counts before randomizeSuitcasesValues
		// increments them.
		initSuitcasesNavigationArrays();
		initValuesInGame();
		randomizeSuitcasesValues(levelData);
		
		setCurrentChosenSuitcaseIndex(raffleRandomSuitcase());
		lastDirtySuitcaseIndex = currentChosenSuitcaseIndex;
		// -1 means no suitcase has been opened yet in this game.
		lastChosenSuitcaseIndex = -1;
		numOfSuitcasesSelectedInRound = 0;
		numOfSuitcasesSelectedInGame = 0;

	}
	
	 public void  updateWelcomeAnimation(){
	    	welcomeStageController.update(false);
	 		spotlightAnimationController.update(false);

	    }

	@Override
	public void handleStageKeyPress() {
		
		int gameState = getDealorNoDealGameState();

		switch (gameState) {

		case 1:
			
			// Once the host's played animation ends, the eyes animation takes over for the rest of
			// this state.
			if (hostPlayedAnimRunning
					&& hostAnimationController.hasAnimFinished()) {
				hostPlayedAnimRunning = false;
				hostEyesAnimRunning = true;

			}


			if (wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5)) {
				setSoundLoopCount(4, -1);
				
				// With the advance-text cheat on, the shown text differs, so the original text ID
				// is checked instead; on a match the next text is shown and the break leaves the
				// switch still in state 1, otherwise fire moves to state 2.
				if ((getAdvanceTextCheat() && getOriginalTextShown() == 131177)
						|| (!getAdvanceTextCheat() && getGameMessagesTextID() == 131177)) {
					
					setAdvanceTextCheat(false);
					setOriginalTextShown(-1);
					
					wrapGameMessagesText(131178, null);
					break;
				}else{
				setSoundLoopCount(1, -1);
				playSound(1, 0);

				setDealorNoDealGameState(2, false);
				}
			}

			break;

		case 2:

			updateWelcomeAnimation();

			// Fire or any pointer position ends the welcome, frees its images and moves to state
			// 3.
			if (wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5)
					|| pointerX != -1) {

				releaseWelcomeStageImages();

				stopSound(1);
				playSound(4, 0);

				setDealorNoDealGameState(3, false);

			}
			

			// Slides the host 20 units left per call until it passes the end position; from 100
			// with an end of 55 it goes 80, 60, 40, so it can stop up to 19 beyond the end.
			if(getHostWelcomeEndX() < getWelcomeHostX()){
				
				welcomeHostX -= 20;
				
			}

			break;

		case 4:
		case 6:

			// These sound calls run on every call in states 4 and 6, not only on entry.
			stopSound(1);
			stopSound(2);
			stopSound(5);
			stopSound(0);
			stopSound(6);
			
			playSound(4, 0);
			

			// While a game message is up, fire only dismisses it, restores the board softkey and
			// sets the first-drawing flag; navigation keys are ignored.
			if (isGameMessageShown()) {

				if (wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5)) {

					initGameMessages();
					setPositiveSoftkey(getBoardSoftKey());
					setFirstDrawing(true);

				}

			} else{
			
				if (wasKeyPressed(VIRTUAL_KEY_UP_OR_NUM2))
					handleStageKeyPress(15);
				
				else if (wasKeyPressed(VIRTUAL_KEY_DOWN_OR_NUM8))
					handleStageKeyPress(16);

				else if (wasKeyPressed(VIRTUAL_KEY_LEFT_OR_NUM4)) {

					// Left wraps within the current row; when no other suitcase in the row is
					// closed, the move falls back to the row search of key 15.
					int nextSuitcase = getNextLeftSuitcaseIndex();

					if (nextSuitcase == -1)
						handleStageKeyPress(15);
					else {
						lastDirtySuitcaseIndex = currentChosenSuitcaseIndex;
						setCurrentChosenSuitcaseIndex(nextSuitcase);
					}
				}

				else if (wasKeyPressed(VIRTUAL_KEY_RIGHT_OR_NUM6)) {

					// Right wraps within the row and falls back to the row search of key 16.
					int nextSuitcase = getNextRightSuitcaseIndex();

					if (nextSuitcase == -1)
						handleStageKeyPress(16);
					else {
						lastDirtySuitcaseIndex = currentChosenSuitcaseIndex;
						setCurrentChosenSuitcaseIndex(nextSuitcase);
					}
				}

				else if (wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5)) {
					
					pointerX = -1;

					// Fire does nothing while the cursor is on an opened suitcase.
					if (isSuitcaseShown(currentChosenSuitcaseIndex)) {

						int dondGameState = getDealorNoDealGameState();
						if (dondGameState == 4
								|| dondGameState == 6)
							disableItemInArray(smallCasesLookUpTable,
									currentChosenSuitcaseIndex);

						// Removes the suitcase from the pool, the bitmask and the counts, then the
						// row and column are recomputed from the suitcase's fixed initial
						// location.
						suitcaseSelection();
						
						if (currentChosenSuitcaseIndex >= 0) {
							repaintSmallSuitcase = true;
							backgroundGirls = null;
							System.gc();
							updateSuitcaseMatrixLocation();
						}

						// The first pick of a game becomes the player's own suitcase: no value
						// leaves valuesInGame, a new cursor is drawn and state 5 follows.
						if (getUserSuitcaseIndex() == -1) {
							setUserSuitcaseIndex(currentChosenSuitcaseIndex);
							setCurrentChosenSuitcaseIndex(raffleRandomSuitcase());
							animationMood = -1;
							setDealorNoDealGameState(5, false);
							break;
						}

						// Once a deal is taken, picks no longer add to the game total and awards
						// are not checked.
						if (!wasDealTaken()) {
							numOfSuitcasesSelectedInGame++;
						} 

						updateHostCommentsFlags();

						if (isQuickPlayMode() && !wasDealTaken())
							checkForNavigationAwards();

						// The cursor is only redrawn while closed suitcases remain, since the draw
						// reads from the live pool.
						if (numOfSuitcasesAvailable > 0)
							setCurrentChosenSuitcaseIndex(raffleRandomSuitcase());
						
							// The move to state 7 and the model scrolling happen on every opened
							// suitcase, whether or not suitcases remain.
							setDealorNoDealGameState(7, false);
						setBigModelScrolling(true);
						
					}

				} else if (this
						.wasKeyPressed(21)) {

					// Key 21 opens the prize board straight from the stage with the resumed flag
					// set.
					pointerX = -1;
					
					setUserResumedPrizeBoard(true);
					setDealorNoDealGameState(9, false);
				
				}
				
			}

			break;
		case 7:

			// The state advances only once the suitcase animation is on and the body, suitcase and
			// face animations have all finished; until then all four controllers and the stage are
			// updated on each call.
			if (isSuitcaseAnimationOn() &&  getModelBodyController(getModelDataIndex(9)).hasAnimFinished() && getModelsSuitcaseController().hasAnimFinished() && modelFacesController[getModelDataIndex(5)].hasAnimFinished()) {
				pointerX = -1;
				setDealorNoDealGameState(8, false);
				
			}else{
			
			getModelBodyController(getModelDataIndex(9)).update(false);
			getModelsSuitcaseController().update(false);
			getModelFaceController(getModelDataIndex(5)).update(false);
			getModelHairController(getModelDataIndex(7)).update(false);	
			
			updateStage();

			// Fire or key 21 jumps to the end of the model animation, then goes to state 8 if an
			// award message is pending, else to state 9.
			if (wasKeyPressed(21) || wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5) ) {

				isPointerPressed = false;
				pointerX = -1;
				
				if (hasAwardMessageToShow()) {

					skipToEndOfModelAnimation();
					setDealorNoDealGameState(8, false);

				} else {
			
					skipToEndOfModelAnimation();
					setUserResumedPrizeBoard(false);
					setDealorNoDealGameState(9, false);

				}

			}
		
			}
			
			break;
		case 8:
			// Three phases: an award message being drawn waits for fire and restarts timer 1; a
			// pending message starts drawing once timer 2 exceeds 500; with neither, timer 1
			// exceeding 1000 or any input moves to state 9.
			if (isRenderingAwardMessage()) {

				if (wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5)
						) {
					pointerX = -1;
					removeAwardMessage();
					TimerHandler.resetTimer(1);
				}

			} else if (hasAwardMessageToShow()) {

				if (TimerHandler.getTimer(2) > 500L) {

					setPositiveSoftkey(null);
					setRenderAwardMessage(true);

				}

			} else {

				if (TimerHandler.getTimer(1) > 1000L
						|| wasKeyPressed(21)
						|| wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5)
						|| pointerX != -1) {
					pointerX = -1;
					setUserResumedPrizeBoard(false);
					setDealorNoDealGameState(9, false);

				}

			}

			break;

		}
	}

	@Override
	protected void initHostCommentsFlags() {
		// Both flags start true and are only ever cleared by updateHostCommentsFlags.
		perfectRound = true;
		worseRound = true;
	}

	private void updateHostCommentsFlags() {
		int valueDrawn = getSuitcaseValue(currentChosenSuitcaseIndex);
		// perfectRound survives only while every value drawn is at most 750, and worseRound only
		// while every value is at least 1000; drawing 500 keeps perfectRound and clears
		// worseRound. No single value keeps both, so after any draw at most one stays true.
		if (perfectRound && 750 < valueDrawn) {
			perfectRound = false;
		}
		if (worseRound && valueDrawn < 1000) {
			worseRound = false;
		}
	}

	/**
	 * Rounds 0 to 4 choose by the flags, with perfectRound winning if both are set; rounds 5 to 8
	 * show the million chance when positive, else a per-round text; from round 9 on, no text is
	 * set unless a deal was taken.
	 */
	@Override
	protected void chooseEndRoundHostComment() {
		int roundNumber = getRoundNumber();
		if (roundNumber < 5) {
			if (!wasDealTaken()) {
				if (perfectRound) {
					wrapGameMessagesText(131191, null);
				} else if (worseRound) {
					wrapGameMessagesText(131192, null);
				} else {
					wrapGameMessagesText(131187, null);
				}
			} else {
				wrapGameMessagesText(131199, null);
			}
		} else {
			if (!wasDealTaken()) {
				if (roundNumber < 9) {
					int chanceForMillion = getChanceForMillion();
					// One million suitcase among 10 closed gives 10, passed as the text's single
					// argument.
					if (chanceForMillion > 0) {
						wrapGameMessagesText(
								131198,
								new char[][] { ("" + chanceForMillion)
										.toCharArray() });

					} else if (roundNumber == 5) {
						wrapGameMessagesText(131193, null);
					} else if (roundNumber == 6) {
						wrapGameMessagesText(131194, null);
					} else if (roundNumber == 7) {
						wrapGameMessagesText(131195, null);
					} else {
						wrapGameMessagesText(131196, null);
					}
				}
			} else {
				wrapGameMessagesText(131199, null);
			}
		}
	}

	/**
	 * Only keys 15 and 16 move the cursor; the search methods set the row and column themselves,
	 * so only the index is stored here.
	 */
	private void handleStageKeyPress(int key) {
		int nextSuitcase = -1;
		if (key == 15)
			nextSuitcase = getNextUpperSuitcaseIndex();
		else if (key == 16)
			nextSuitcase = getNextBottomSuitcaseIndex();

		if (nextSuitcase != -1) {
			lastDirtySuitcaseIndex = currentChosenSuitcaseIndex;
			currentChosenSuitcaseIndex = nextSuitcase;
		}

	}

	private void suitcaseSelection() {
		
		lastChosenSuitcaseIndex = currentChosenSuitcaseIndex;
		int userSelectedSuitcaseIndex = getUserSuitcaseIndex();
		
		if (userSelectedSuitcaseIndex != -1)// first selection does not hold a
											// value
			valuesInGame[getSuitcaseValueIndex(currentChosenSuitcaseIndex)]--;// update
																				// value's
																				// db

		setSuitcaseShown(currentChosenSuitcaseIndex, false);

		// The cursor's grid position is found in the live pool, the last live entry moves into its
		// slot and the tail becomes -1; with 5 available and a match at slot 1, slot 4 moves to
		// slot 1 and the count drops to 4.
		int arrayIndex = findSuitcaseInSuitcasesAvailableArray(currentSuitcaseRow
				* 7
				+ currentSuitcaseColumn);
		numOfSuitcasesAvailable = Math.max(numOfSuitcasesAvailable - 1, 0);
		suitcasesLocations[arrayIndex] = suitcasesLocations[numOfSuitcasesAvailable];
		suitcasesLocations[numOfSuitcasesAvailable] = -1;

		numOfSuitcasesSelectedInRound++;

	}

	/**
	 * Tries the other six columns of the row going right with wrap-around; from column 5 the order
	 * is 6, 0, 1, 2, 3, 4. The column changes only on a hit, otherwise -1 is returned.
	 */
	private int getNextRightSuitcaseIndex() {
		int column = currentSuitcaseColumn;
		int next;

		for (int i = 0; i < 6; i++) {
			if (column == 6)
				column = 0;
			else
				column++;

			if (isSuitcaseShown(DeviceConstants.SUITCASES_NAVIGATION[currentSuitcaseRow][column])) {
				currentSuitcaseColumn = column;
				next = DeviceConstants.SUITCASES_NAVIGATION[currentSuitcaseRow][currentSuitcaseColumn];
				return next;
			}
		}

		next = -1;

		return next;

	}

	/**
	 * Mirror of the right search: from column 1 the order is 0, 6, 5, 4, 3, 2.
	 */
	private int getNextLeftSuitcaseIndex() {
		int column = currentSuitcaseColumn;
		int next;

		for (int i = 0; i < 6; i++) {
			if (column == 0)
				column = 6;
			else
				column--;

			if (isSuitcaseShown(DeviceConstants.SUITCASES_NAVIGATION[currentSuitcaseRow][column])) {
				currentSuitcaseColumn = column;
				next = DeviceConstants.SUITCASES_NAVIGATION[currentSuitcaseRow][currentSuitcaseColumn];
				return next;
			}
		}

		next = -1;

		return next;

	}

	/**
	 * Steps to lower row indices, wrapping from 0 to 3, over the other three rows; each row tries
	 * the same column first, then the nearest closed suitcase found by searchNextSuitcaseInLine.
	 */
	private int getNextBottomSuitcaseIndex() {
		int row = currentSuitcaseRow;
		int nextSuitcaseInLine;

		for (int i = 0; i < 3; i++) {
			if (row == 0)
				row = 3;
			else
				row--;

			if (isSuitcaseShown(DeviceConstants.SUITCASES_NAVIGATION[row][currentSuitcaseColumn])) {
				currentSuitcaseRow = row;
				nextSuitcaseInLine = DeviceConstants.SUITCASES_NAVIGATION[currentSuitcaseRow][currentSuitcaseColumn];
				return nextSuitcaseInLine;
			}

			nextSuitcaseInLine = searchNextSuitcaseInLine(row,
					currentSuitcaseColumn);

			if (nextSuitcaseInLine != -1)
				return nextSuitcaseInLine;

		}

		nextSuitcaseInLine = -1;

		return nextSuitcaseInLine;

	}

	/**
	 * Same as getNextBottomSuitcaseIndex but steps to higher row indices, wrapping from 3 to 0.
	 */
	private int getNextUpperSuitcaseIndex() {
		int row = currentSuitcaseRow;
		int nextSuitcaseInLine;

		for (int i = 0; i < 3; i++) {
			if (row == 3)
				row = 0;
			else
				row++;

			if (isSuitcaseShown(DeviceConstants.SUITCASES_NAVIGATION[row][currentSuitcaseColumn])) {
				currentSuitcaseRow = row;
				nextSuitcaseInLine = DeviceConstants.SUITCASES_NAVIGATION[currentSuitcaseRow][currentSuitcaseColumn];
				return nextSuitcaseInLine;
			}

			nextSuitcaseInLine = searchNextSuitcaseInLine(row,
					currentSuitcaseColumn);

			if (nextSuitcaseInLine != -1)
				return nextSuitcaseInLine;

		}

		nextSuitcaseInLine = -1;

		return nextSuitcaseInLine;

	}

	/**
	 * Searches outward from the given column, right before left at each distance; from column 3
	 * the order is 4, 2, 5, 1, 6, 0. The column itself is not tested, and the cursor row and
	 * column are set on a hit.
	 */
	private int searchNextSuitcaseInLine(int row, int column) {
		int nextColumn;
		int i;

		for (i = 1; i < 7; i++) {

			nextColumn = column + i;

			if (nextColumn < 7
					&& isSuitcaseShown(DeviceConstants.SUITCASES_NAVIGATION[row][nextColumn])) {
				currentSuitcaseRow = row;
				currentSuitcaseColumn = nextColumn;
				return DeviceConstants.SUITCASES_NAVIGATION[row][nextColumn];
			}

			nextColumn = column - i;

			if (nextColumn >= 0
					&& isSuitcaseShown(DeviceConstants.SUITCASES_NAVIGATION[row][nextColumn])) {
				currentSuitcaseRow = row;
				currentSuitcaseColumn = nextColumn;
				return DeviceConstants.SUITCASES_NAVIGATION[row][nextColumn];
			}
		}

		return -1;

	}

	/**
	 * Draws a slot from the live part of the pool, so numOfSuitcasesAvailable must be positive;
	 * location 17 gives row 2, column 3.
	 */
	private int raffleRandomSuitcase() {

		int randomIndex = suitcasesLocations[DealorNoDealGameCanvas
				.getRandomInt(numOfSuitcasesAvailable)];
		currentSuitcaseRow = randomIndex / 7;
		currentSuitcaseColumn = randomIndex % 7;
		return DeviceConstants.SUITCASES_NAVIGATION[currentSuitcaseRow][currentSuitcaseColumn];

	}

	/**
	 * Only the live part of the pool is searched; -1 when the position is absent.
	 */
	private int findSuitcaseInSuitcasesAvailableArray(int wantedSuitcase) {

		int arrayIndex;
		for (arrayIndex = 0; arrayIndex < numOfSuitcasesAvailable; arrayIndex++)
			if (suitcasesLocations[arrayIndex] == wantedSuitcase)
				return arrayIndex;

		return -1;

	}

	@Override
	public int getSuitcaseValue(int index) {
		return suitcasesDefaultValues[suitcasesValuesIndexes[index]];
	}

	public int getSuitcaseValueIndex(int index) {
		return suitcasesValuesIndexes[index];
	}

	public void initValuesInGame() {

		for (int i = 0; i < suitcasesDefaultValues.length; i++)

			valuesInGame[i] = 0;

	}

	/**
	 * The game stops when one suitcase remains, when all closed suitcases hold one value, when the
	 * player chose to reveal, or when the open-suitcase cheat is on.
	 */
	public boolean allowGameToContinue() {
		return (!(getNumOfSuitcasesAvailable() == 1
				|| isOnlyOneValueTypeLeft() || playerChoseToRevealSuitcase || getOpenSuitcaseCheat()));
	}

	/**
	 * True when at most one value index has a nonzero count, including when none does.
	 */
	@Override
	public boolean isOnlyOneValueTypeLeft() {
		int firstValue = -1;
		for (int i = 0; i < valuesInGame.length; i++) {
			if (valuesInGame[i] != 0) {
				if (firstValue != -1)
					return false;
				else
					firstValue = i;
			}
		}

		return true;

	}

	/**
	 * The argument is an index into suitcasesDefaultValues, not an amount. Index 25 is 1000000.
	 */
	@Override
	public int getAmountOfValueInGame(int value) {

		return valuesInGame[value];

	}

	/**
	 * Draws the level's 26 value slots without replacement: a slot is picked from the shrinking
	 * pool, its value goes to the highest unfilled suitcase, the slot records that suitcase in
	 * prizeBoardValuesOrder, and the pool's last entry fills the gap. The level value must be 0 to
	 * 25, as it indexes suitcasesDefaultValues and valuesInGame.
	 */
	private void randomizeSuitcasesValues(Level levelData) {

		int[] levelLoadedValues = new int[26];

		for (int i = 0; i < levelLoadedValues.length; i++)
			levelLoadedValues[i] = i;

		int numOfSuitcases = 26;

		while (numOfSuitcases > 0) {

			int arrayIndex = DealorNoDealGameCanvas
					.getRandomInt(numOfSuitcases);
			suitcasesValuesIndexes[--numOfSuitcases] = levelData
					.getSuitcaseValue(levelLoadedValues[arrayIndex]);
			valuesInGame[suitcasesValuesIndexes[numOfSuitcases]]++;
			prizeBoardValuesOrder[levelLoadedValues[arrayIndex]] = numOfSuitcases;
			levelLoadedValues[arrayIndex] = levelLoadedValues[numOfSuitcases];
			levelLoadedValues[numOfSuitcases] = -1;

		}

	}

	@Override
	public int getPrizeBoardSuitcaseFromRenderedValue(int valueIndex) {
		return prizeBoardValuesOrder[valueIndex];

	}
	
	public void toggleRevealCheat(){
		revealCheat = !revealCheat;
	}

	public void setRevealCheat(boolean revealCheat) {
		this.revealCheat = revealCheat;
	}

	@Override
	public boolean getRevealCheat() {
		return revealCheat;
	}

	/**
	 * Turning the cheat off while a message is shown puts back the text ID that was replaced.
	 */
	public void toggleAdvanceTextCheat(){
		advanceTextCheat = !advanceTextCheat;
		
		if(!getAdvanceTextCheat()){

			 int originalGameMessageTextID = getOriginalTextShown();
		
			 if (isGameMessageShown() && originalGameMessageTextID != -1) {
				setCurrentGameMessagesTextID(originalGameMessageTextID);
				
			}
		}

	}

	@Override
	public void setAdvanceTextCheat(boolean advanceTextCheat) {
		this.advanceTextCheat = advanceTextCheat;
	}

	@Override
	public boolean getAdvanceTextCheat() {
		return advanceTextCheat;
	}

	public void setOpenSuitcaseCheat(boolean openSuitcaseCheat) {
		this.openSuitcaseCheat = openSuitcaseCheat;
	}

	public boolean getOpenSuitcaseCheat() {
		return openSuitcaseCheat;
	}

	/**
	 * Reverse lookup of prizeBoardValuesOrder by linear scan; -1 when not found.
	 */
	@Override
	public int findValueLocationInPrizeBoard(int suitcaseIndex) {

		for (int i = 0; i < prizeBoardValuesOrder.length; i++)
			if (prizeBoardValuesOrder[i] == suitcaseIndex)
				return i;

		return -1;

	}

	/**
	 * Value index 0 renders as "0.01", prefixed with "$" when requested; other amounts go through
	 * formatDecimal with ',' and '.' as separators.
	 */
	@Override
	public String getSuitcaseRenderedValue(int index, boolean addCurrency) {

		String currency;
		
		if(addCurrency)
			currency = "$";
		else currency = "";
		
		return (suitcasesValuesIndexes[index] == 0 ? currency + "0.01"
				: formatDecimal(
						suitcasesDefaultValues[suitcasesValuesIndexes[index]],
						getText(54),
						currency, GameConstants.CASH_POSITIVE,
						GameConstants.CASH_NEGATIVE, ',', '.'));
	}

	@Override
	public int getNumOfSuitcasesToChooseInRound() {
		return numberOfSuitcasesToChooseInRound[getRoundNumber()];
	}

	@Override
	public int getNumOfSuitcasesSelectedInRound() {
		return numOfSuitcasesSelectedInRound;
	}

	@Override
	public void initNumOfSuitcasesSelectedInRound() {
		numOfSuitcasesSelectedInRound = 0;
	}

	public int getNumOfSuitcasesAvailable() {
		return numOfSuitcasesAvailable;
	}

	@Override
	public int getCurrentChosenSuitcaseIndex() {
		return currentChosenSuitcaseIndex;
	}

	@Override
	public void setCurrentChosenSuitcaseIndex(int currentChosenSuitcaseIndex) {
		this.currentChosenSuitcaseIndex = currentChosenSuitcaseIndex;
	}

	@Override
	public int getLastDirtySuitcaseIndex() {
		return lastDirtySuitcaseIndex;
	}

	@Override
	public int getLastChosenSuitcaseIndex() {
		return lastChosenSuitcaseIndex;
	}

	@Override
	public boolean isSuitcaseShown(int suitcaseIndex) {

		return (suitcaseIndex != -1) ? (suitcasesShown & (1l << suitcaseIndex)) != 0
				: false;

	}

	/**
	 * Uses equality, so the count must be reset with initNumOfSuitcasesSelectedInRound at each new
	 * round.
	 */
	@Override
	public boolean isRoundOver() {

		return (numOfSuitcasesSelectedInRound == numberOfSuitcasesToChooseInRound[getRoundNumber()]);
	}

	public int getNumOfSuitcasesOpenedInGame() {
		return numOfSuitcasesSelectedInGame;
	}
	
	/**
	 * The player's own suitcase is still in valuesInGame but not in the pool, hence the +1; one
	 * million among 9 available gives 100 / 10 = 10 percent.
	 */
	public int getChanceForMillion(){
		
		int millionLeft = getAmountOfValueInGame(25);
		if(millionLeft > 0){
			int numOfSuitcasesInGame = getNumOfSuitcasesAvailable()+1;
			return (millionLeft*100)/numOfSuitcasesInGame;
			
		}
		return 0;

	}

	/**
	 * Uses an int shift, which reaches bits below 32 and so covers all 26 suitcases.
	 */
	private void setSuitcaseShown(int suitcaseIndex, boolean isShown) {

		if (isShown)
			suitcasesShown |= 1 << suitcaseIndex;
		else
			suitcasesShown &= ~(1 << suitcaseIndex);

	}

	/**
	 * Scans the 4 by 7 navigation grid row by row; each non -1 cell gets the next pool slot
	 * holding its position row*7+column, and the matching bit is set. The count is then set to 26.
	 */
	private void initSuitcasesNavigationArrays() {

		int i = 0;
		suitcasesShown = 0;
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 7; column++) {
				if (DeviceConstants.SUITCASES_NAVIGATION[row][column] != -1) {

					suitcasesLocations[i] = row
							* 7
							+ column;
					suitcasesInitialLocations[i] = suitcasesLocations[i];
					setSuitcaseShown(i, true);
					i++;

				}

			}

		}

		numOfSuitcasesAvailable = 26;

	}
	
	/**
	 * Uses the fixed initial table, since the pool order changes with each removal.
	 */
	@Override
	protected void updateSuitcaseMatrixLocation(){
		
		int suitcaseLocation = suitcasesInitialLocations[currentChosenSuitcaseIndex];
		
		currentSuitcaseRow = suitcaseLocation / 7;
		currentSuitcaseColumn = suitcaseLocation % 7;
		
	}
	
	/**
	 * Reads the previous round's entry, so the round number must be at least 1; round 7 (1 after
	 * 1) gives false, round 6 (1 after 2) gives true.
	 */
	protected boolean shouldShowSuitcaseSelectionGameMessage(){
		
		return (numberOfSuitcasesToChooseInRound[getRoundNumber()] != 1 || numberOfSuitcasesToChooseInRound[getRoundNumber() -1] != 1);
	}

	protected void wrapSuitcaseSelectionGameMessageText() {
		if (numberOfSuitcasesToChooseInRound[getRoundNumber()] == 1){
			wrapGameMessagesText(131184, null);
		} else {
			wrapGameMessagesText(
					131185,
					new char[][] { ("" + numberOfSuitcasesToChooseInRound[getRoundNumber()])
							.toCharArray() });
		}
	}
	
	/**
	 * The 1000000 award needs 24 available right after suitcaseSelection, which only holds for the
	 * first suitcase opened after the player's own pick.
	 */
	private void checkForNavigationAwards(){
		
		int valueDrawn = getSuitcaseValue(currentChosenSuitcaseIndex);
		
		if(valueDrawn == 0 && !wasAwardAchievedInGame(0))
			achieveAward(0);
		
		if(getNumOfSuitcasesAvailable() == 24 && valueDrawn == 1000000 && !wasAwardAchievedInGame(6))
			achieveAward(6);

	} 
	
	@Override
	public int getWelcomeHostX(){
		return welcomeHostX;
	}
	
	@Override
	public void setWelcomeHostX(int welcomeHostX){
		this.welcomeHostX = welcomeHostX;
	}

	@Override
	public void setStageXDir(boolean stageXDir) {
		this.stageXDir = stageXDir;
	}
}

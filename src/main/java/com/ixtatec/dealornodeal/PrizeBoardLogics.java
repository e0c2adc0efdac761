package com.ixtatec.dealornodeal;

import com.ixtatec.game.util.TimerHandler;

/**
 * This class handles the event logics for the Prize Board.
 */
public abstract class PrizeBoardLogics extends GameLogics
{
	/**
	 * Index of the first visible row in both columns; kept between 0 and 13 -
	 * getNumberOfPrizeButtons() - 1.
	 */
	private int	currentPrizeButtonPlace;
	private boolean delayTimerStarted;
	private boolean buttonPushed;
    private boolean userResumedPrizeBoard;
    public boolean renderPrizeBoard;

    /**
     * Initialize the Prize Board and the prize buttons.
     */
	@Override
	protected void initPrizeBoardLogics()
	{
		// Scrolling exists only when fewer than 13 rows fit. The start position tries to show the
		// last chosen suitcase's value.
		if( getNumberOfPrizeButtons() < 13 )
		{
			int myPlace = findValueLocationInPrizeBoard( getLastChosenSuitcaseIndex() ) + 1;
			// Locations past 13 are in the second column, which scrolls with the first, so they
			// fold onto rows 1 to 13.
			if( myPlace > 13 ) myPlace -= 13;
			// The window is clamped so it does not run past row 13. With 8 buttons and location 9,
			// myPlace 10 gives 18 > 13, so the place becomes 5 and then 4 after the step below.
			if( getNumberOfPrizeButtons() + myPlace > 13 )
				currentPrizeButtonPlace = 13 - getNumberOfPrizeButtons();
			else
				currentPrizeButtonPlace = myPlace;
			// Converts the 1-based row to the 0-based index.
			if( currentPrizeButtonPlace > 0 ) currentPrizeButtonPlace -= 1;
		}
		delayTimerStarted = false;
		buttonPushed = false;
	}

    /**
     * Initialize the animation values for the Prize Board.
     */
    @Override
    protected void initPrizeBoardAnimation()
    {
        prizeBoardAnimationController.resetAnim();
    }

    /**
     * Initialize the Prize Board animation during the end of a level, by resetting the animation values.
     */
    @Override
    protected void initPrizeBoardLevelGoalAnimation()
    {
        initPrizeBoardBackgroundImage(true);
        currentRedPlace = -1;

        currentLastAnimPlace = 0;
        startAnimationY = 0;
        currentControllerPlace = 0;
        startAnimationY = getPrizeBoardY();

        if(isDrawPrizeBackground())
        {
            // Frames 0 and 4 of the board image are centred in the 320-pixel height. The start
            // then moves below frame 0 to the middle of the button rows. For example, 10 buttons
            // 20 high with gap 4 add 5 * 24 - 10 = 110.
            startAnimationY = (320-prizeBoardImage[getCurrentPrizePalette()].getFrameHeight(0) - prizeBoardImage[getCurrentPrizePalette()].getFrameHeight(4)) >> 1;
            startAnimationY += prizeBoardImage[getCurrentPrizePalette()].getFrameHeight(0) + (getNumberOfPrizeButtons() >> 1) * ( prizeBoardAnimationImage.getFrameHeight(0) + getButtonHeightGap()) - (prizeBoardAnimationImage.getFrameHeight(0) >> 1);
        }
        else
            startAnimationY = ((320-prizeBoardGoldImage.getFrameHeight(2)) >> 1) + prizeBoardGoldImage.getFrameHeight(2) + (getNumberOfPrizeButtons() >> 1) * ( prizeBoardAnimationImage.getFrameHeight(0) + getButtonHeightGap()) - (prizeBoardAnimationImage.getFrameHeight(0) >> 1);

        currentFirstAnimPlace = 1;

        for( int i = 0; i < 5; i++)	{
            prizeBoardAnim[i].resetAnim();
        }
    }

    /**
     * Updates the Prize Board animation and stops it if necessary.
     *
     * @param timePassed the time that passed since the last time the board was updated
     */
	@Override
	protected void updatePrizeBoard(int timePassed)
	{
        if(prizeBoardAnimationController.hasAnimFinished())
            setRenderPrizeBoard(false);

        int currentState = getDealorNoDealGameState();

        if( currentState == 3 )
        {
            if( !isGameMessageShown() )
            {
                    if(currentFirstAnimPlace < 26)
                    {
                        // While fewer than five places run, a new place joins only when the newest
                        // one advances a frame. At most five controllers run at once.
                        if(currentFirstAnimPlace - currentLastAnimPlace <= 4)
                        {
                            for( int i = 0; i < currentFirstAnimPlace; i++)
                            {
                                int before = prizeBoardAnim[i].getCurrentFrame();

                                prizeBoardAnim[i].update(false);

                                if(i == currentFirstAnimPlace - 1)
                                {
                                   if(before != prizeBoardAnim[i].getCurrentFrame())
                                   {
                                       currentFirstAnimPlace++;
                                       break;
                                   }
                                }
                            }
                        }
                        else
                        {
                            // The five controllers are reused in turn. Each finished one is reset
                            // for the next place, moving both ends of the window, and
                            // currentControllerPlace wraps from 4 back to 0.
                            for( int i = 0; i < 5; i++)
                            {
                                prizeBoardAnim[i].update(false);
                                if(prizeBoardAnim[i].hasAnimFinished())
                                {
                                    prizeBoardAnim[i].resetAnim();
                                    currentFirstAnimPlace++;
                                    currentLastAnimPlace++;

                                    if(currentControllerPlace == 4)
                                        currentControllerPlace = 0;
                                    else
                                        currentControllerPlace++;
                                }
                            }
                        }
                    }
                    else if(currentLastAnimPlace < 26)
                    {
                        currentLastAnimPlace++;

                        for( int i = 0; i < 5; i++)
                            prizeBoardAnim[i].update(false);

                        if(currentLastAnimPlace == 26)
                        {
                            // When value 25 occurs more than once, currentRedPlace then steps from
                            // 0 to that count minus 1.
                            if(getAmountOfValueInGame(25) > 1)
                                currentRedPlace = 0;
                        }
                    }
                    else if(currentRedPlace > -1 && getAmountOfValueInGame(25) - 1 > currentRedPlace)
                    {
                        currentRedPlace++;
                    }
                    else
                    {
                        setRenderPrizeBoard(false);
                    }
            }

            // Fire first dismisses a shown message. Key 21 or a pointer press leaves only when no
            // message is shown.
            if(wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5)) {
                // check if the advice window is shown
                if (isGameMessageShown()) {
                    // if so, hide it and continue as usual
                    setRenderPrizeBoard(true);
                    initGameMessages();
                }
                // if not, go back to the game state
                else {
				    setDealorNoDealGameState(4, false);
                }
			}
            else if( wasKeyPressed(21) || pointerX != -1)
            {
                if(!isGameMessageShown())
				    setDealorNoDealGameState(4, false);
            }
		}
		else
		{
			// The auto-continue timer is armed only after the reveal animation finished, and never
			// once an up or down key was pressed.
			if(!delayTimerStarted && pointerX == -1)
            {
                if(!hasUserResumedPrizeBoard())
                {    if(prizeBoardAnimationController.hasAnimFinished())
                    {
        			    TimerHandler.resetTimer(3);

                        if(!buttonPushed)
                            delayTimerStarted = true;
                    }
                     else
                    {
                        prizeBoardAnimationController.update(true);
                    }
                }
                 else
                {
                    prizeBoardAnimationController.update(true);
                }
            }

			// Leaves the board on fire, key 21, a pointer press, or 4000 ms after the delay timer
			// was armed.
			if(wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5) || wasKeyPressed(21) || pointerX != -1 || (delayTimerStarted && TimerHandler.getTimer(3) > 4000L) )
			{
				// these previous states are simply restored
				int oldState = getDealorNoDealOldGameState();
				// These states are checked before the round logic and skip it entirely.
				if (oldState == 4
						|| oldState == 6
						|| oldState == 12) {
					setDealorNoDealGameState(oldState, false);
				}
                else if(isOnlyOneValueTypeLeft())
                {
                    initGameMessages();
                    setDealorNoDealGameState(13, false);
                }
				else if (isRoundOver())
				{
					if (!wasDealTaken()) // round over without deal taken
					{
						// The return skips the switch to state 10 below.
						if (getRoundNumber() == 9) // the last round was over without a deal
						{
							initGameMessages();
							setDealorNoDealGameState(11, false);
							return;
						}
					}
					else // the banker made a deal
					{
						TimerHandler.resetTimer(7);
					}
					setDealorNoDealGameState(10, false); // move on to the next screen
				}
				else { // the round is not over, just change to the next round
					initGameMessages();

                if (!wasDealTaken()) // no deal taken
                {
                    // Extra hint texts are added only after 3 suitcases in round 2 or 1 in round
                    // 3.
                    if(getAmountOfValueInGame(25) > 0)
                    {
                        final int roundNumber = getRoundNumber();
                        final int suitcasesInRound = getNumOfSuitcasesSelectedInRound();

                        if ((roundNumber == 2)&&(suitcasesInRound == 3))
                        {
                           wrapGameMessagesText(131189, null);
                        }
                        if ((roundNumber == 3)&&(suitcasesInRound == 1))
                        {
                           wrapGameMessagesText(131190, null);
                        }
                    }
                }
					setDealorNoDealGameState(6, false);
				}
            }
		}

        // Pressing up or down cancels the armed delay. buttonPushed is reset only by
        // initPrizeBoardLogics, so the delay cannot re-arm until then.
        if(getNumberOfPrizeButtons() < 13 && !isGameMessageShown())
        {
            if( wasKeyPressed(VIRTUAL_KEY_UP_OR_NUM2))
            {
                setRenderPrizeBoard(true);
			    delayTimerStarted = false;
                buttonPushed = true;
                if (currentPrizeButtonPlace > 0)
					currentPrizeButtonPlace--;
            }
            else if(wasKeyPressed(VIRTUAL_KEY_DOWN_OR_NUM8))
            {
                setRenderPrizeBoard(true);
			    delayTimerStarted = false;
                buttonPushed = true;
                // For example, with 8 buttons the index stays in 0 to 4.
                if (currentPrizeButtonPlace < 13-getNumberOfPrizeButtons() - 1)
					currentPrizeButtonPlace++;
            }
        }
	}

    /**
     * Gets the scroll position of the prize buttons.
     *
     * @return The index of the first visible prize button.
     */
	@Override
	public int getCurrentPrizeButtonPlace() {
		return currentPrizeButtonPlace;
	}

    /**
     * Checks whether the user has resumed the prize board.
     *
     * @return Whether the user has resumed the prize board.
     */
	@Override
	public boolean hasUserResumedPrizeBoard()	{
		return userResumedPrizeBoard;
	}

    /**
     * Sets whether the user has resumed the prize board.
     *
     * @param userResumed Whether the user has resumed the prize board.
     */
	@Override
	public void setUserResumedPrizeBoard(boolean userResumed)	{
		this.userResumedPrizeBoard = userResumed;
	}

    /**
     * Wraps the various texts for the level goals text.
     */
    @Override
    protected void wrapLevelGoalsText()
    {
        if(isQuickPlayMode())
        {
            wrapGameMessagesText(131179, null);
        }
        else
        {
            int level = getCurrentLevel().getLevelIndex();
            // Offset 55 maps a level index to its name text, so level index 1 reads text 56.
            char[][] myTokens = new char[][] { getText(level + 56 - 1)};
            wrapGameMessagesText(131180, myTokens);
        }
    }

    @Override
    public boolean shouldRenderPrizeBoard()
    {
        return renderPrizeBoard;
    }
    
    @Override
    public void setRenderPrizeBoard(boolean render)
    {
        this.renderPrizeBoard = render;
    }
}

/*
 * Computes the banker's offer each round and drives the banker screen. initBankerLogics loads the
 * per-round percentages and clears the offer history. calculateBankerOffer averages the remaining
 * case values, scales the average by the round's percentage and rounds it. It stores the offer by
 * round and tracks the highest and lowest offers. After initBankerScreen resets the screen,
 * updateBanker runs every frame: it plays the chopper and offer animations on timers, takes the
 * confirm input and scrolls the previous-offer list through currentBankerButtonPlace, which the
 * renderer reads.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.IOHandler;
import com.ixtatec.game.example.config.DeviceConstants;
import com.ixtatec.game.util.TimerHandler;

import java.io.DataInputStream;

public abstract class BankerLogics extends StageLogics {

	/**
	 * Percentages per round, indexed by round number minus one; calculateBankerOffer reads them.
	 */
	protected int[] roundCoefficient = null;
	/**
	 * Offer made in each round, indexed by round number minus one, so round numbers must stay
	 * between 1 and 9.
	 */
	protected int[] bankerOffers = {0,0,0,0,0,0,0,0,0};
	protected int bankerHighestOffer, bankerLowestOffer;

	protected boolean bankerOfferShown;

	protected boolean bankerBackgroundChanged;
	
	/**
	 * Round numbers (1-based) of the recorded highest and lowest offers, used to look the amounts
	 * back up in bankerOffers; 0 maps to an amount of 0.
	 */
	protected int bankerHighestOfferRound;
	protected int bankerLowestOfferRound;
	
	/**
	 * How many steps the previous-offer list is scrolled toward older rounds; 0 shows the newest,
	 * and it is capped at offers minus visible buttons.
	 */
	private int currentBankerButtonPlace; 
	private boolean bankerDelayTimer;
	
	/**
	 * Pointer Y where the current drag step started, or -1 when no drag is in progress.
	 */
	private int firstPointerY = -1;
	
	/**
	 * Set when an offer computed below 1 was raised to 1.
	 */
	private boolean bankerTookPity;
	
	protected void initBankerLogics() {
		initRoundCoefficient();	
		initBankerOffers();
		this.setBankerOfferShown(false);
	}
	
	private void initBankerOffers() {
		for (int i = 0; i < 9; i++)
			bankerOffers[i] = 0;
		bankerHighestOffer = 0;
		// Starts high so the first offer computed below it becomes the lowest.
		bankerLowestOffer = 1000000;
		bankerHighestOfferRound = 0;
		bankerLowestOfferRound = 0;
		setBankerTookPity(false);
	}	
	
	private void initRoundCoefficient() {
		try {
			roundCoefficient = loadText("/roundcoefficient.txt");
		} catch (Exception e) {
			// Default percentages, rising from 40 in round one to 95 from round seven on.
			roundCoefficient = new int[9];
			roundCoefficient[0] = 40;
			roundCoefficient[1] = 50;
			roundCoefficient[2] = 60;
			roundCoefficient[3] = 70;
			roundCoefficient[4] = 80;
			roundCoefficient[5] = 90;
			roundCoefficient[6] = 95;
			roundCoefficient[7] = 95;
			roundCoefficient[8] = 95;
		}		
	}
	
	/**
	 * Resets the screen to its state before the offer: blue palette, list scrolled to the newest
	 * offer, offer animation rewound.
	 */
	protected void initBankerScreen() {
		bankerDelayTimer = false;
		currentBankerButtonPlace = 0;
		changeBankerBackgroundColor(false);
		initBanker();
		bankerOfferController.resetAnim();		
	}

	protected void updateBanker(int frameTime) {
		
		// Before the offer shows, two timed stages run. Once timer 4 passes 700, the chopper
		// animation plays; when it ends, the palette switches and sound 5 starts. Once timer 5
		// passes 700, the offer animation plays and, when finished, marks the offer shown.
		if (!this.wasBankerOfferShown()) {
		
			if (!bankerBackgroundChanged) {
				if (TimerHandler.getTimer(4) > 700) { 
					bankerSpritesController.doAnim(DeviceConstants.BANKER_ANIMATION_CHOPPER_NAMES[1]);
					if (bankerSpritesController.hasAnimFinished()) {
						changeBankerBackgroundColor(true);
						bankerSpritesController.doAnim(DeviceConstants.BANKER_ANIMATION_CHOPPER_NAMES[2]);
						this.stopAllSounds();
						this.setSoundLoopCount(5, 0);
						this.playSound(5, 0);
						TimerHandler.resetTimer(5);
					}
				}
			}
			else {
				if (TimerHandler.getTimer(5) > 700) {
					bankerOfferController.doAnim("offeranimation");
					if (bankerOfferController.hasAnimFinished()) {
						this.setBankerOfferShown(true);
						TimerHandler.resetTimer(6);
					}	
				}
			}
		}
		
		// Confirm comes from fire, key 21 or a pointer press; while the list scrolls, the press
		// must be more than 25 pixels above the previous-offer area, so touches lower down scroll
		// instead.
		if ((this.wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5)) || (this.wasKeyPressed(21)) || 
				(this.isPointerPressed && (((this.getNumberOfBankerOffers() > 
				this.getNumberOfPreviousButtons()) && this.pointerX != -1 && 
				this.pointerY < this.getBankerPreviousOfferY() - 25) 
						|| ((this.getNumberOfBankerOffers() <= this.getNumberOfPreviousButtons()) && this.pointerX != -1)))) {
			// A confirm after the offer is visible moves to game state 12; a confirm before that
			// skips the animations straight to the shown offer.
			if (this.wasBankerOfferShown()) {
				this.stopSound(5);
				this.setDealorNoDealGameState(12, false);
			} else {
				bankerSpritesController.doAnim(DeviceConstants.BANKER_ANIMATION_CHOPPER_NAMES[2]);
				if (!bankerBackgroundChanged)
					changeBankerBackgroundColor(true);
				this.setBankerOfferShown(true);
				TimerHandler.resetTimer(6);
			}
		}
		
		else if (this.getNumberOfBankerOffers() > this.getNumberOfPreviousButtons()) {
			// Scrolling runs only when there are more offers than buttons. The down key or an
			// upward drag of at least one button height moves one step to older offers; the up key
			// or a downward drag of that height moves back. The drag origin resets after each
			// step, so a long drag makes several steps.
			if (this.pointerX != -1 || this.wasKeyPressed(VIRTUAL_KEY_UP_OR_NUM2) || this.wasKeyPressed(VIRTUAL_KEY_DOWN_OR_NUM8)) {
				if (this.firstPointerY == -1) this.firstPointerY = this.pointerY;
				if (!this.wasKeyPressed(VIRTUAL_KEY_UP_OR_NUM2) && 
						this.pointerY - this.firstPointerY < this.bankerSprites.getFrameHeight(20)) {
					if (this.wasKeyPressed(VIRTUAL_KEY_DOWN_OR_NUM8) || 
							(this.firstPointerY - this.pointerY >= this.bankerSprites.getFrameHeight(20))) {
						bankerDelayTimer = true;
						if (currentBankerButtonPlace < this.getNumberOfBankerOffers() - this.getNumberOfPreviousButtons()) {
							currentBankerButtonPlace++;
						}
						this.firstPointerY = this.pointerY;
					}
				} else {
					bankerDelayTimer = true;
					if (currentBankerButtonPlace > 0) {
						currentBankerButtonPlace--;
					}
					this.firstPointerY = this.pointerY;
				}
			}
			else this.firstPointerY = -1;
		}			
		
		getBankerBackgroundController().update(false);
		bankerSpritesController.update(false);
		bankerOfferController.update(false);
	}
	
	protected void changeBankerBackgroundColor(boolean showBankerOffer) {
		initBankerPalette(showBankerOffer);
		bankerBackgroundChanged = showBankerOffer;
		setBankerFirstRender(true);
	}	
	
	/**
	 * Averages the values of the cases for which isSuitcaseShown is true plus the player's own
	 * case, dividing by available cases plus one; the sum is kept in a long.
	 */
	private int calculateAverageValue() {
		
		int numOfSuitcases = getNumOfSuitcasesAvailable() + 1;
		
		long sumOfValues = 0;
		
		for (int i = 0; i < 26; i++) {
			if (this.isSuitcaseShown(i)) {
				sumOfValues += this.getSuitcaseValue(i);
			}
		}
		sumOfValues += this.getSuitcaseValue(this.getUserSuitcaseIndex());
		return (int)(sumOfValues / numOfSuitcases);
	}

	/**
	 * Example: an average of 25,375 in round 3 with percentage 60 gives 15,225, which is above
	 * 10,000 and so is rounded down to 15,000. Offers above 1,000 round down to 500, above 100 to
	 * 50, and 1 to 100 stay exact; below 1 becomes 1 and sets the pity flag.
	 */
	protected void calculateBankerOffer() {
		
		int offerRoundNumber = this.getRoundNumber() - 1;
		
		int averageValue = calculateAverageValue();
		
		int offer = averageValue * roundCoefficient[offerRoundNumber] / 100;
		
		if (offer < 1) {
			setBankerTookPity(true);
			offer = 1;
		}
		else if (10000 < offer)
			offer = roundBankerOffer(offer, 1000);
		else if (1000 < offer)
			offer = roundBankerOffer(offer, 500);
		else if (100 < offer)
			offer = roundBankerOffer(offer, 50);
		
		bankerOffers[offerRoundNumber] = offer;
		
		// Offers made after a deal is taken do not change the highest or lowest.
		if(!wasDealTaken())
		{
			if (this.bankerHighestOffer < offer) {
				this.bankerHighestOffer = offer;
				bankerHighestOfferRound = getRoundNumber();
			}
			if (offer < this.bankerLowestOffer){
				this.bankerLowestOffer = offer;
				bankerLowestOfferRound = getRoundNumber();
			}			
		}
	}
	
	protected int getBankerOfferForRound(int roundNumber) {
		// Round 0 or less yields 0 instead of indexing before the array.
		return (roundNumber < 1) ? 0 : bankerOffers[roundNumber - 1];
	}

	protected int getBankerHighestOffer() {
		return bankerHighestOffer;
	}
	
	protected String getBankerHighestOfferString() {
		return getBankerOfferString(bankerHighestOfferRound);
	}
	
	protected String getBankerLowestOfferString() {
		return getBankerOfferString(bankerLowestOfferRound);
	}	
	
	protected String getBankerOfferString(int offerRound) {
		return formatDecimal(getBankerOfferForRound(offerRound),
				getText(54), 
				"$",
				GameConstants.CASH_POSITIVE, 
				GameConstants.CASH_NEGATIVE,
				',', '.');
	}

	protected boolean wasBankerOfferShown() {
		return bankerOfferShown;
	}

	protected void setBankerOfferShown(boolean bankerOfferShown) {
		this.bankerOfferShown = bankerOfferShown;
	}

	public int getCurrentBankerButtonPlace() {
		return currentBankerButtonPlace;
	}
	
	/**
	 * Reads one integer per line. Characters below '0', such as spaces and carriage returns, are
	 * dropped, and each newline parses the collected text. A last line without a newline is never
	 * parsed. A parse error or a tenth line throws; that is caught, so entries already read are
	 * kept and the rest stay 0.
	 */
	private final int[] loadText(String file) {
		
		int[] coefficients = new int[9];
		
		try {
			int counter = 0;			
			DataInputStream dis = IOHandler.getResourceAsDataStream(file);
			
			StringBuffer buff = new StringBuffer();
			try {
				int ch;
				while((ch = dis.read()) != -1) {
					if (ch >= '0')
						buff.append((char)ch);
					if (ch == '\n') {
						coefficients[counter] = Integer.parseInt(buff.toString());
						buff = new StringBuffer();
						counter++;
					}
				}
				
			} finally {
				dis.close();
				System.gc();
			}
		} catch (Exception e) {
		}
		
		return coefficients;
	}	
	
	public boolean didBankerTakePity() {
		return bankerTookPity;
	}

	private void setBankerTookPity(boolean bankerTookPity) {
		this.bankerTookPity = bankerTookPity;
	}	
	
	/**
	 * Rounds down to a multiple: 15,225 with 1,000 gives 15,000.
	 */
	private int roundBankerOffer(int originalOffer, int roundingValue) {
		return originalOffer - (originalOffer % roundingValue);
	}
}

/*
 * Computes and caches the on-screen layout for the game's screens and popups: awards and
 * game-message popups, the welcome stage, the suitcase stage, the banker screen, the prize board
 * and the studio. It also drives the sliding animation of the large model. Each init method reads
 * sprite frame sizes, offsets and font metrics, derives coordinates inside a 480 by 320 area, and
 * stores them in private fields. The getters simply return those fields, so a screen's init method
 * must run before its values are read; until then every int getter returns 0. The only state that
 * changes per frame is modelX, bigModelScrolling and suitcaseAnimationOn, driven by updateStage
 * and skipToEndOfModelAnimation.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.example.config.DeviceConstants;

public abstract class GameLayOutManager extends StudioRenderer {

	private int buttonHeightGap;//y
	
	private int buttonWidthGap;//x
	
	/**
	 * Chosen by initPrizeBoard from whether the full button column fits between the board's top
	 * and bottom frames; it selects which formula positions the board.
	 */
	private boolean drawPrizeBackground;
	
	private int prizeBoardY;
	
	private int studioTitleBackgroundRightBorderLeftX;
	
	private int studioTitleBackgroundLeftBorderLeftX;
	
	private int studioTitleBackgroundRightBorderRightX;
	
	private int studioTitleBackgroundLeftBorderRightX;
	
	private int studioCrowdY;
	
	private int studioCrowdHeight;
	
	private int studioFloorMidX;
	
	private int studioFloorY;
	
	private int studioFloorMidWidth;
	
	private int studioFloorHeight;
	
	private int studioTableSurfaceMidX;
	
	private int studioTableSurfaceY;
	
	private int studioTableSurfaceMidWidth;
	
	private int studioTableLeftLegX;
	
	private int studioTableRightLegX;
	
	private int studioTableLegsTopY;
	
	private int studioTableLegsBottomY;
	
	private int studioTableLegsBottomHeight;
	
	private int studioContestantSuitcaseX;
	
	private int studioContestantSuitcaseY;
	
	private int bankerPictureHeight;
	
	private int bankerPreviousOfferY;
	
	private int hostX;

	private int hostY;

	private int hostWelcomeEndX;

	private int hostNextToTableX;

	private char[] bankerPreviousOffers;
	
	private char[] bankerOffer;

	private int bankerNumberOfLights;
	
	private int bankerLightGap;
	
	private int bankerLightStartX;
	
	private int bankerOfferHeight;
	
	private int middleTopPoleHeight;
	
	private int middleBottomPoleHeight;
	
	private int bankerButtonX;
	
	private int bankerButtonWidth;
	
	private int previousOffersButtonCenterX;
	
	private int previousOffersButtonCenterWidth;
	
	private int bankerBottomButtonGap;
	
	private int numberOfPreviousButtons;
	
	private int numberOfBankerOffers;

	private int numberOfPrizeButtons;

	private int awardsMessagesMedalX;

	private int awardsMessagesMedalY;

	private int awardsMessagesPressFiveX;

	private int awardsMessagesPressFiveY;

	private int awardsMessagesRectHeight;

	private int awardsMessagesRectWidth;

	private int awardsMessagesRectX;

	private int awardsMessagesRectY;

	private int awardsMessagesTextDescriptionY;

	private int awardsMessagesTextHeight;

	private int awardsMessagesTextTitleY;

	private int awardsMessagesTextWidth;

	private int awardsMessagesTextX;

	/**
	 * While true, updateStage slides the large model left; initStage clears it and updateStage
	 * clears it again once the model arrives.
	 */
	private boolean bigModelScrolling;

	private int gameMessagesBodyHeight;

	private int gameMessagesBodyY;

	private int gameMessagesFinalY;

	private int gameMessagesPressFiveX;

	private int gameMessagesPressFiveY;

	private int gameMessagesTextHeight;

	private int gameMessagesTextWidth;

	private int gameMessagesTextX;

	private int gameMessagesTextY;

	/**
	 * Current left x of the large model; initStage starts it at 480 and updateStage moves it
	 * toward stageModelMostLeftPoint.
	 */
	private int modelX;

	private int stageBackgroundLeftWidth;

	private int stageBackgroundLeftX;

	private int stageModelGapWidth;

	private int stageModelLeftX1;

	private int stageModelLeftX2;

	private int stageModelMostLeftPoint;

	private int stageModelUpperY;

	private int stageModelWidth;

	/**
	 * Turned off while the model slides and back on once it lands, so suitcase animation only
	 * shows on the settled model.
	 */
	private boolean suitcaseAnimationOn;

	private int suitcasesIndicatorX;

	private int suitcasesIndicatorY;

	private int totalStage;

	private int welcomeModelGapWidth;

	private int welcomeModelsFirstComposite;

	private int welcomeStageY;

	private int welcomeStairsStageY;
	
	/**
	 * Sizes the awards popup from the widest title (text ids 34 to 43, shared font) and the most
	 * wrapped description lines (ids 44 to 53, game-messages font). The text column is centred,
	 * the box grows to include the medal, and the box is then placed vertically against the
	 * model's suitcase position.
	 */
	@Override
	public void initAwardsMessagesPopup() {
		int textWidth;
		// work out the widest award message text
		awardsMessagesTextWidth = 0;
		// Scans all ten titles so the popup is wide enough for any award, not just the one
		// currently shown.
		for (int i = 34; i <= 43; ++i) {
			final char[] chars = getText(i);
			textWidth = getSharedFont().charsWidth(chars, 0, chars.length);
			awardsMessagesTextWidth = Math.max(textWidth, awardsMessagesTextWidth);
		}
		final int medalWidth = awardsMessages.getFrameWidth(0);
		// Example: widest title 300 and medal width 40 give textX (480-300)>>1 = 90, rectX
		// 90-(2+20) = 68 and medalX 68-20 = 48, so the medal's centre sits on the box's left edge.
		awardsMessagesTextX = (480 - awardsMessagesTextWidth) >> 1;
		awardsMessagesRectX = awardsMessagesTextX - (2 + (medalWidth >> 1));
		awardsMessagesMedalX = awardsMessagesRectX - (medalWidth >> 1);

		// Matches the offsets above: half a medal plus 2 to the left of the text, and the rest of
		// the medal width plus 2 as padding on the right.
		awardsMessagesRectWidth = awardsMessagesTextWidth + medalWidth + 4;

		awardsMessagesTextHeight = getSharedFont().getHeight();
		// work out the tallest award message text
		int maxLines = 0;
		for (int i = 44; i <= 53; ++i) {
			final char[][] strings = formatString(getGameMessagesFont(),
					getText(i),
					awardsMessagesTextWidth, null);
			maxLines = Math.max(strings.length, maxLines);
		}
		// Height is one shared-font title line plus the description lines; each description is
		// wrapped to the title column width, so a narrower column means more lines.
		awardsMessagesTextHeight += getGameMessagesFont().getHeight() * maxLines;
		final int pressFiveHeight = awardsMessages.getFrameHeight(1);
		awardsMessagesRectHeight = awardsMessagesTextHeight + pressFiveHeight;
		final int modelHeight =
				modelBody[0].getFrameHeight(0) + modelBody[0].m_top_offset[0];
		// The box top is placed so it lines up with the suitcase held by the model drawn at the
		// bottom of the screen.
		awardsMessagesRectY = (320 - modelHeight)
				+ modelSuitcase.getDestY(0, 0);
		// Centres the box on the screen when its bottom would pass the 320-pixel edge.
		if (320 <
				awardsMessagesRectY + awardsMessagesRectHeight) {
			awardsMessagesRectY =
					(320 - awardsMessagesRectHeight) >> 1;
		}
		// The press-five frame is centred horizontally on its own width, independent of the box.
		awardsMessagesPressFiveX = (480 -
				awardsMessages.getFrameWidth(1)) >> 1;
		// The title starts half a press-five frame below the box top, leaving room for the
		// press-five frame that straddles that edge.
		awardsMessagesTextTitleY =
				awardsMessagesRectY + (pressFiveHeight >> 1);
		awardsMessagesTextDescriptionY =
				awardsMessagesTextTitleY +
				getSharedFont().getHeight();
		// Half the press-five frame sits above the box top and half inside it.
		awardsMessagesPressFiveY =
				awardsMessagesRectY - (pressFiveHeight >> 1);
		// The medal is raised by a quarter of its own height so it overhangs the top of the box.
		awardsMessagesMedalY =
				awardsMessagesRectY -
				(awardsMessages.getFrameHeight(0) >> 2);
	}

	/**
	 * Lays out the game-message popup as a body frame anchored to the bottom edge, with the
	 * press-five frame straddling its top and a text area inset symmetrically from both sides.
	 */
	public void initGameMessagesPopup() {
		gameMessagesBodyHeight = gameMessages.getFrameHeight(0);
		gameMessagesBodyY = 320 - gameMessagesBodyHeight;
		final int pressFiveHeight = gameMessages.getFrameHeight(1);
		// Half the press-five height is used both to raise the press-five frame above the body and
		// to push the text below it, so the two never overlap.
		final int pressFiveHalfHeight = pressFiveHeight >> 1;
		gameMessagesPressFiveX =  (480 -
								gameMessages.getFrameWidth(1)) >> 1;

		gameMessagesPressFiveY = gameMessagesBodyY - pressFiveHalfHeight;
		// The popup's final resting y is the press-five top, the highest point of the popup.
		gameMessagesFinalY = gameMessagesPressFiveY;
		// The side inset is the pause soft key label width plus 16, which keeps the text clear of
		// that label; example: label width 40 gives textX 56.
		gameMessagesTextX =
				getSharedFont().charsWidth(getPauseSoftKey(), 0, getPauseSoftKey().length)
				+ 16;
		// The same inset is taken from both sides; with textX 56 the width is 480-112 = 368.
		gameMessagesTextWidth = 480 -
								(gameMessagesTextX << 1);
		gameMessagesTextY = gameMessagesBodyY +
							pressFiveHalfHeight;
		// The text runs from its top down to the 320 bottom edge.
		gameMessagesTextHeight = 320 - gameMessagesTextY;
	}

	/**
	 * Sets up the welcome stage: seven models spread across the full 480 width, and a stairs line
	 * centred vertically but kept below the top frame.
	 */
	@Override
	public void initWelcomeStage() {
		setStageXDir(true);
		stageBackgroundLeftX = 0;
		stageBackgroundLeftWidth = getStageBackgroundWidth();
		totalStage = 480;
		// Seven model frames plus the two side margins fill 480; the leftover is split by 7.
		// Example: margin 43 and frame width 40 give (480-86-280)/7 = 16. The margin comes from
		// stageModelLeftX1, which initStage sets to 43; before that it is 0.
		welcomeModelGapWidth = (totalStage -
								(stageModelLeftX1 << 1) -
								welcomeModels.getFrameWidth(1) * 7) / 7;
		welcomeStageY =
				(160 -
				(welcomeStage.getFrameHeight(0) >> 1))
				- (welcomeModels.getFrameHeight(1) >> 1);
		final int currentDressIndex = getCurrentLevel().getDressIndex();
		// Indexes past the sprite's own frames in blocks of three per dress index, with dress 1 at
		// the first block; example: 20 frames and dress 2 give 23.
		welcomeModelsFirstComposite = 
				welcomeModels.getNumFrames() + (currentDressIndex - 1) * 3;
		// If the centred stage top (160 minus half of frame 0) would sit above the height of frame
		// 20, it is pushed down to that height so frame 20 fits above it.
		if (160 -
				(welcomeStage.getFrameHeight(0) >> 1) <
				welcomeStage.getFrameHeight(20)) {
			welcomeStairsStageY =
					welcomeStage.getFrameHeight(20);
		} else {
			welcomeStairsStageY =
					160 -
					(welcomeStage.getFrameHeight(0) >> 1);
		}
		// This overwrites the welcomeStageY computed earlier; the models are lifted by half their
		// height so their middle sits on the stairs line.
		welcomeStageY = welcomeStairsStageY - (welcomeModels.getFrameHeight(1) >> 1);
	}

	/**
	 * Resets the stage layout: margins, the large model's start position and target, the gap
	 * between the seven small models, and the suitcase indicator position.
	 */
	@Override
	public void initStage() {
		stageBackgroundLeftX = 0;
		stageModelLeftX1 = 43;
		stageModelLeftX2 = 10;
		// Target x that centres the large model; its body frame width and offset are combined with
		// the suitcase's left offset so the composite, not the body alone, ends up centred.
		stageModelMostLeftPoint = (480 -
								modelBody[0].getFrameWidth(0) -
								modelBody[0].m_left_offset[0] +
								modelSuitcase.m_left_offset[0]) >> 1;
		// Starting at 480 places the model just off the right edge, ready for updateStage to slide
		// it in.
		modelX = 480;
		bigModelScrolling = false;
		stageModelWidth = getStageModelWidth();
		// Seven models span 480 minus 10, with six gaps between them; example: width 60 gives
		// (480-420-10)/6 = 8.
		stageModelGapWidth =
				(480 - stageModelWidth * 7 -
				   10) / 6;
		// Leaves room below for four rows of small cases, one shared-font line and a 4-pixel
		// bottom margin.
		stageModelUpperY =
				(320 - 4) -
				 (smallCases.getFrameHeight(0) << 2)
				 - getSharedFont().getHeight();
		suitcasesIndicatorX = 1;
		suitcasesIndicatorY = 1;
		// The indicator text goes right of the indicator image (1 margin plus image width plus 2)
		// and is lifted so its baseline region ends one pixel below the image bottom.
		suitcasesIndicatorX += suitcasesIndicatorImage.getFrameWidth(0) + 2;
		suitcasesIndicatorY += suitcasesIndicatorImage.getFrameHeight(0) + 1 - getGameMessagesFont().getHeight();
	}

	/**
	 * Per-frame update for the stage. While the large model scrolls it moves 40 pixels left per
	 * call; when it reaches its target it restarts the model animations and picks a face and sound
	 * from the chosen suitcase's value. When not scrolling it forces all model animations to their
	 * final frame.
	 */
	public void updateStage() {
		if (bigModelScrolling) {
			setSuitcaseAnimationOn(false);
			// Example: target 150 from 480 gives 440, 400, ... 160 after eight calls; the ninth
			// gives 120, which is clamped to 150.
			modelX -= 40;
			if (modelX <= stageModelMostLeftPoint) {
				modelX = stageModelMostLeftPoint;
				bigModelScrolling = false;
				// Body, suitcase, face and hair restart together so they play in step once the
				// model has landed.
				modelBodyController[getModelDataIndex(9)].resetAnim();
				modelSuitcaseController.resetAnim();
				modelSuitcaseController.setDefaultFPS(3);
				modelFacesController[getModelDataIndex(5)].resetAnim();
				modelHairsController[getModelDataIndex(7)].resetAnim();
				// Values of 1000 or more choose face animation 1 and playOpenSound(false); lower
				// values choose face animation 0 and playOpenSound(true).
				if (getSuitcaseValue(getLastChosenSuitcaseIndex()) >= 1000) {
					modelFacesController[getModelDataIndex(5)].doAnim(
							DeviceConstants.MODEL_FACES_CHOPPER_ANIMATION_NAME[1]);
					playOpenSound(false);
				} else {
					modelFacesController[getModelDataIndex(5)].doAnim(
							DeviceConstants.MODEL_FACES_CHOPPER_ANIMATION_NAME[0]);
					playOpenSound(true);
				}
				setSuitcaseAnimationOn(true);
			}
		} else {
			// Runs on every update while idle, so the model keeps showing the last frame of each
			// animation.
			skipToEndOfModelAnimation();
		}
	}
	
	/**
	 * Snaps the large model to its target and jumps each of its animations to the end. A frame
	 * index is set to current plus remaining, which is the final frame.
	 */
	public void skipToEndOfModelAnimation(){
		modelX = stageModelMostLeftPoint;
		modelBodyController[getModelDataIndex(9)].setCurrentFrame(modelBodyController[getModelDataIndex(9)].getCurrentFrame() +
				modelBodyController[getModelDataIndex(9)].getNumFramesRemaining());
		modelSuitcaseController.setCurrentFrame(modelSuitcaseController.getCurrentFrame() +
				modelSuitcaseController.getNumFramesRemaining());
		// The face animation is started first so the skip below lands on the final frame of the
		// face chosen by suitcase value, using the same 1000 threshold as updateStage.
		if (getSuitcaseValue(getLastChosenSuitcaseIndex()) >= 1000) {
			modelFacesController[getModelDataIndex(5)].doAnim(
					DeviceConstants.MODEL_FACES_CHOPPER_ANIMATION_NAME[1]);
		} else {
			modelFacesController[getModelDataIndex(5)].doAnim(
					DeviceConstants.MODEL_FACES_CHOPPER_ANIMATION_NAME[0]);
		}
		modelFacesController[getModelDataIndex(5)].setCurrentFrame(modelFacesController[getModelDataIndex(5)].getCurrentFrame() +
				modelFacesController[getModelDataIndex(5)].getNumFramesRemaining());
		modelHairsController[getModelDataIndex(7)].setCurrentFrame(modelHairsController[getModelDataIndex(7)].getCurrentFrame() +
				modelHairsController[getModelDataIndex(7)].getNumFramesRemaining());
		// Leaves the same flag state updateStage reaches on arrival: not scrolling, suitcase
		// animation on.
		setBigModelScrolling(false);
		setSuitcaseAnimationOn(true);
	}

	@Override
	public int getStageBackgroundLeftX() {
		return stageBackgroundLeftX;
	}
	
	@Override
	public int getHostX(){
		return hostX;
	}
	
	@Override
	public int getHostWelcomeEndX(){
		return hostWelcomeEndX;
	}

	@Override
	public int getHostNextToTableX(){
		return hostNextToTableX;
	}

	@Override
	public int getHostY() {
		return hostY;
	}

	@Override
	public int getStageModelLeftX1() {
		return stageModelLeftX1;
	}

	/**
	 * Setting true makes the next updateStage calls slide the model from its current modelX.
	 */
	public void setBigModelScrolling(boolean value) {
		bigModelScrolling = value;
	}

	@Override
	public boolean isBigModelScrolling() {
		return bigModelScrolling;
	}

	@Override
	public boolean isSuitcaseAnimationOn() {
		return suitcaseAnimationOn;
	}

	@Override
	public void setSuitcaseAnimationOn(boolean value) {
		suitcaseAnimationOn = value;
	}

	@Override
	public int getTotalStage() {
		return totalStage;
	}

	@Override
	public int getWelcomeStageY() {
		return welcomeStageY;
	}

	@Override
	public int getSuitcasesIndicatorX() {
		return suitcasesIndicatorX;
	}

	@Override
	public int getSuitcasesIndicatorY() {
		return suitcasesIndicatorY;
	}

	/**
	 * Lays out the banker screen for the current banker palette: pole heights, picture and
	 * previous-offer positions, offer button size, the row of lights, and how many previous-offer
	 * buttons fit. It also starts the lighting and banker animations and raises the first-render
	 * flag.
	 */
	public void initBanker() {
		// Half of the space left above the centre line after the banker frame, the palette's frame
		// 3, the offer button, half an offer-font line and 32 pixels.
		bankerOfferHeight = ((160 -
				(this.bankerSprites.getFrameHeight(0) >> 1) -
				this.bankerBackground[getCurrentBankerPalette()].getFrameHeight(3)) -
				this.bankerSprites.getFrameHeight(19) -
				(getBankerOfferFont().getHeight() >> 1) -
				32) >> 1;
		// Clamped to 0 so a tall layout never produces a negative top space.
		bankerOfferHeight = bankerOfferHeight < 0 ? 0 : bankerOfferHeight;

		// The top pole spans the top space, the offer button, half an offer-font line and 17
		// further pixels; the bottom pole adds frame 3 and the banker frame.
		middleTopPoleHeight = bankerOfferHeight + bankerSprites.getFrameHeight(19) +
				(getBankerOfferFont().getHeight() >> 1) +
				1 +
				1
				+ 15;
		middleBottomPoleHeight = middleTopPoleHeight +
									bankerBackground[getCurrentBankerPalette()].getFrameHeight(3) +
									bankerSprites.getFrameHeight(0);

		// The pole heights above keep the value computed earlier; from here on
		// getBankerOfferHeight returns 0.
		bankerOfferHeight = 0;
		this.bankerPictureHeight =
				this.middleTopPoleHeight +
				this.bankerBackground[getCurrentBankerPalette()].getFrameHeight(3);
		// Below the picture, the banker frame and frame 3, pulled up by 15 pixels.
		bankerPreviousOfferY =
				this.bankerPictureHeight + this.bankerSprites.getFrameHeight(0)
				+ this.bankerBackground[getCurrentBankerPalette()].getFrameHeight(3)
				- 15;
		this.bankerOffer = getText(131176);
		final int tempFontWidth = getSharedFont().charsWidth(bankerOffer, 0,
				bankerOffer.length);
		// The button is 1.5 times the offer text width when that fits between the two side borders
		// (frame 4 on each side). Example: text 200 gives 300, centred at 240-150 = 90.
		if ((tempFontWidth >> 1) + tempFontWidth <
				480 - (this.bankerBackground[this.getCurrentBankerPalette()].getFrameWidth(4) << 1)) {
			bankerButtonWidth = (tempFontWidth >> 1) + tempFontWidth;
			bankerButtonX = 240 - (bankerButtonWidth >> 1);
		} else {
			// Otherwise the button fills exactly the space between the borders and starts at the
			// left border.
			bankerButtonWidth =
					(480 -
					 (this.bankerBackground[this.getCurrentBankerPalette()].getFrameWidth(4)
					  << 1));
			bankerButtonX = this.bankerBackground[this.getCurrentBankerPalette()].getFrameWidth(4);
		}
		// As many lights as fit between the borders, each taking its frame 7 width plus a 21-pixel
		// gap. Example: borders 20 and light 30 give 440/51 = 8.
		bankerNumberOfLights =
				(480 -
				 (this.bankerBackground[this.getCurrentBankerPalette()].getFrameWidth(4)
				  << 1)) /
				 (this.bankerBackground[this.getCurrentBankerPalette()].getFrameWidth(7) +
				  21);
		bankerLightGap = 21;
		// Centres the row of lights and gaps inside 480. Example: 8 lights of 30 with 7 gaps of 21
		// and two borders of 20 total 427, so (480-427)>>1 = 26.
		bankerLightStartX =
				(480 -
				((bankerBackground[this.getCurrentBankerPalette()].getFrameWidth(4) << 1)
				 +
				 (this.bankerNumberOfLights *
				  this.bankerBackground[this.getCurrentBankerPalette()].getFrameWidth(7)) +
				 ((bankerNumberOfLights - 1) * bankerLightGap))) >> 1;

		// Adds the left border width again; with the example above the row starts at 46.
		bankerLightStartX +=
				bankerBackground[this.getCurrentBankerPalette()].getFrameWidth(4);

		// Both palette background controllers run the lighting animation at 3 frames per second.
		this.bankerBackgroundController[0].doAnim("lighting");
		this.bankerBackgroundController[0].setAnimFPS(3);
		this.bankerBackgroundController[1].doAnim("lighting");
		this.bankerBackgroundController[1].setAnimFPS(3);

		// Row width measured with frame 8 instead of frame 7, without the trailing gap; used below
		// as a minimum width for the previous-offer buttons.
		final int bankerLightsWidth = bankerNumberOfLights *
				(bankerBackground[getCurrentBankerPalette()].getFrameWidth(8)
				+ bankerLightGap) - bankerLightGap;

		// work out how many previous offer buttons fit below bankerPreviousOfferY, and their gap
		int tempIntOne = 320 - bankerPreviousOfferY;
		tempIntOne -= (getBankerPreviousOffersTextsFont().getHeight() << 1);
		tempIntOne -= (getSharedFont().getHeight());
		tempIntOne += 1 + 15;
		// Whole buttons of frame 20 height that fit. Example: 170 space, minus two 12-pixel lines,
		// minus a 14-pixel line, plus 16 gives 148; buttons of 30 give 4.
		numberOfPreviousButtons = tempIntOne / this.bankerSprites.getFrameHeight(20);
		// One fewer than the current round number.
		numberOfBankerOffers = getRoundNumber() - 1;
		// The leftover space is shared among the buttons; the 1 divisor avoids dividing by zero
		// when none fit. In the example, 148-120 = 28 gives a gap of 7.
		bankerBottomButtonGap = (tempIntOne - (numberOfPreviousButtons * this.bankerSprites.getFrameHeight(20))) /
				(numberOfPreviousButtons == 0 ? 1 : numberOfPreviousButtons);
		this.bankerPreviousOffers = getText(131175);

		// A one-million amount formatted with '$', ',' and '.' sets the widest amount a
		// previous-offer button must hold.
		String longStr = formatDecimal(1000000L,
			getText(54),
			"$",
			GameConstants.CASH_POSITIVE, GameConstants.CASH_NEGATIVE,
			',',
			'.');
		tempIntOne = getBankerPreviousOffersFont().charsWidth(
				longStr.toCharArray(), 0, longStr.length());

		tempIntOne = Math.max(bankerLightsWidth, tempIntOne);

		// The button middle is the larger of the lights row and the widest amount, minus the frame
		// 20 width reserved for the button ends.
		previousOffersButtonCenterWidth = tempIntOne - this.bankerSprites.getFrameWidth(20);
		// Shift binds looser than subtraction, so this is (480 - width) >> 1, centring the middle
		// part.
		previousOffersButtonCenterX =
				480 -
				previousOffersButtonCenterWidth >> 1;

		// switch on the banker screen render flag
		setBankerFirstRender(true);

		// Starts banker animation 0 and rewinds it, so the banker screen always opens at its first
		// frame.
		bankerSpritesController.doAnim(
				DeviceConstants.BANKER_ANIMATION_CHOPPER_NAMES[0]);
		bankerSpritesController.resetAnim();
	}

	@Override
	public char[] getBankerOfferText() {
		return bankerOffer;
	}

	@Override
	public char[] getBankerPreviousOffersText() {
		return bankerPreviousOffers;
	}
	
	@Override
	public int getNumberOfPreviousButtons(){
		return numberOfPreviousButtons;
	}
	
	@Override
	public int getNumberOfBankerOffers() {
		return numberOfBankerOffers;
	}
	
	@Override
	public int getBankerBottomButtonGap(){
		return bankerBottomButtonGap;
	}
	
	@Override
	public int getBankerNumberOfLights(){
		return bankerNumberOfLights;
	}
	
	@Override
	public int getBankerLightGap(){
		return bankerLightGap;
	}
	
	@Override
	public int getPreviousOffersButtonCenterX(){
		return previousOffersButtonCenterX;
	}
	
	@Override
	public int getBankerLightStartX(){
		return bankerLightStartX;
	}
	
	@Override
	public int getBankerOfferHeight(){
		return bankerOfferHeight;
	}
	
	@Override
	public int getMiddleTopPoleHeight(){
		return middleTopPoleHeight;
	}
	
	@Override
	public int getMiddleBottomPoleHeight(){
		return middleBottomPoleHeight;
	}
	
	
	@Override
	public int getBankerPictureHeight(){
		return bankerPictureHeight;
	}
	
	@Override
	public int getBankerPreviousOfferY(){
		return bankerPreviousOfferY;
	}

	/**
	 * Lays out the prize board: gaps between prize buttons from the button frame size, the
	 * background flag from whether the column fits, and the board's top y.
	 */
	@Override
	public void initPrizeBoard() {
		int prizeOnButtonFrameH = prizeBoardAnimationImage.getFrameHeight(0);
		int prizeOnButtonFrameW = prizeBoardAnimationImage.getFrameWidth(0);

		// Example: a 24 by 80 button frame gives a vertical gap of 6 and a horizontal gap of 8.
		buttonHeightGap = prizeOnButtonFrameH / 4;
		buttonWidthGap = prizeOnButtonFrameW / 10;

		int tempIntOne = 320 -
				(prizeBoardImage[getCurrentPrizePalette()].getFrameHeight(0) +
				 prizeBoardImage[getCurrentPrizePalette()].getFrameHeight(4));
		// Buttons plus gaps that fit between the board's top frame and bottom frame 4 within the
		// 320 height.
		numberOfPrizeButtons =
				tempIntOne /
				(buttonHeightGap + prizeOnButtonFrameH);
		// The count ends as 13 either way; the fit test only decides drawPrizeBackground.
		if (numberOfPrizeButtons >= 13) {
			numberOfPrizeButtons = 13;
			this.drawPrizeBackground = true;
		} else {
			this.drawPrizeBackground = false;
			numberOfPrizeButtons = 13;
		}
		
		// Centres the area between the board frames, then rises by half the buttons (13>>1 = 6
		// rows of button plus gap), one shared-font line, half a button and 20 pixels.
		if (isDrawPrizeBackground()) {
			prizeBoardY =
					((
					(320 - prizeBoardImage[getCurrentPrizePalette()].getFrameHeight(0) -
					 prizeBoardImage[getCurrentPrizePalette()].getFrameHeight(4)) >> 1) +
					 prizeBoardImage[getCurrentPrizePalette()].getFrameHeight(0)) -
					 (this.numberOfPrizeButtons >> 1) *
					 (prizeBoardAnimationImage.getFrameHeight(0) +
					  this.buttonHeightGap) -
					  getSharedFont().getHeight() -
					  (prizeBoardAnimationImage.getFrameHeight(0) >> 1) -
					  20;
		} else {
			// Without the background the same rise is measured from the centre of the gold image's
			// frame 2 instead.
			prizeBoardY =
					((320 -
					  prizeBoardGoldImage.getFrameHeight(2)) >> 1) +
					prizeBoardGoldImage.getFrameHeight(2) -
					(this.numberOfPrizeButtons >> 1) *
					(prizeBoardAnimationImage.getFrameHeight(0) +
					 this.buttonHeightGap) -
					 getSharedFont().getHeight() -
					 (prizeBoardAnimationImage.getFrameHeight(0) >> 1) -
					 20;
		}
	}

	/**
	 * Lays out the studio from the current studio palette and the host, suitcase and table
	 * sprites: title borders, host position, suitcase and table, floor, and a crowd that fills the
	 * space down to the floor in whole tiles.
	 */
	@Override
	public void initStudio() {
		final int blankPanelsWidth =
				studioBackground[this.getCurrentStudioPalette()].getFrameWidth(1);
		final int panelsWidth =
				studioBackground[this.getCurrentStudioPalette()].getFrameWidth(3);
		final int studioOfferButtonHeight =
				this.bankerSprites.getFrameHeight(19);
		// Left-border left x is 161 minus the blank panel width; the other left x is a further
		// panel width to the left.
		studioTitleBackgroundLeftBorderLeftX =
				161 - blankPanelsWidth;
		studioTitleBackgroundRightBorderLeftX =
				this.studioTitleBackgroundLeftBorderLeftX - panelsWidth;
		// The right x values are fixed at 319 and 319 plus one panel width.
		this.studioTitleBackgroundRightBorderRightX =
				319;
		this.studioTitleBackgroundLeftBorderRightX =
				this.studioTitleBackgroundRightBorderRightX + panelsWidth;
		final int suitcaseFrameWidth = modelSuitcase.getFrameWidth(0);
		final int suitcaseFrameHeight = modelSuitcase.getFrameHeight(0);
		final int studioTableSurfaceLeftFrameWidth =
				studioBottomBackground.getFrameWidth(3);
		final int studioTableSurfaceHeight =
				studioBottomBackground.getFrameHeight(4);
		// Host width runs from frame 3's left offset to the right edge of frame 4, so the host is
		// centred on the span its frames actually cover.
		final int hostFrameWidth = hostAnimation.m_left_offset[4] -
								   hostAnimation.m_left_offset[3] +
								   hostAnimation.getFrameWidth(4);
		final int hostFrameHeight = hostAnimation.getFrameHeight(0) +
									hostAnimation.getFrameHeight(7);

		// set the default host position.
		this.hostX = 480 - hostFrameWidth >> 1;
		// The host rests on the bottom edge unless that would put its top above the offer-button
		// height plus 2. Example: button 30 and host 300 give 332 > 320, so hostY is 32; host 250
		// gives 70.
		final int hostMinimalY = studioOfferButtonHeight + 2;
		if (hostMinimalY + hostFrameHeight > 320) {
			this.hostY = hostMinimalY;
		} else {
			this.hostY = 320 - hostFrameHeight;
		}

		// set the welcome stage host end position.
		this.hostWelcomeEndX =
				-(hostAnimation.m_left_offset[13] +
				  hostAnimation.getFrameWidth(13));

		// set the default studio suitcase position.
		this.studioContestantSuitcaseY = this.hostY -
				hostAnimation.m_top_offset[7] +
				hostAnimation.m_top_offset[18];

		// The table top is placed directly under the contestant suitcase, whose y follows the
		// host's frame 18 offset relative to frame 7.
		studioTableSurfaceY = this.studioContestantSuitcaseY + suitcaseFrameHeight;

		// Horizontal distance from the host's left edge (frame 3) to where the suitcase begins in
		// frame 18.
		final int xIntervalbetweenHostRleftAndSuitcaseRight =
				hostAnimation.m_left_offset[18] -
				hostAnimation.m_left_offset[3] + hostAnimation.getFrameWidth(18) - suitcaseFrameWidth;

		final int hostRightPlusSuitcaseLeft =
				xIntervalbetweenHostRleftAndSuitcaseRight +
				suitcaseFrameWidth + studioTableSurfaceLeftFrameWidth;

		// Centres the combined width of host-to-suitcase span, suitcase and the table's left
		// frame.
		hostNextToTableX = 480 - hostRightPlusSuitcaseLeft >> 1;

		// set the default table surface position.
		this.studioTableSurfaceMidX =
				hostNextToTableX +
				xIntervalbetweenHostRleftAndSuitcaseRight;
		// The table middle starts where the suitcase starts and runs to the right edge.
		this.studioTableSurfaceMidWidth =
				480 - studioTableSurfaceMidX;

		// set the default table legs position.
		this.studioTableLegsTopY = this.studioTableSurfaceY +
				studioTableSurfaceHeight;
		this.studioTableLegsBottomY = this.studioTableLegsTopY +
				studioBottomBackground.getFrameHeight(5);
		// The legs' bottom part fills the remaining height down to 320.
		this.studioTableLegsBottomHeight = 320 -
				this.studioTableLegsBottomY;
		this.studioContestantSuitcaseX = studioTableSurfaceMidX;
		
		final int tablesLegsTopFrameWidth =
				studioBottomBackground.getFrameWidth(5);
		this.studioTableLeftLegX = studioTableSurfaceMidX;
		// The right leg sits just inside the table's right end frame.
		this.studioTableRightLegX = 480 -
				studioTableSurfaceLeftFrameWidth - tablesLegsTopFrameWidth;

		// set the default floor positions.
		this.studioFloorMidX =
				this.studioBottomBackground.getFrameWidth(0);
		this.studioFloorMidWidth = 480 -
				this.studioBottomBackground.getFrameWidth(2) - this.studioFloorMidX;
		// The floor starts halfway down the table surface.
		this.studioFloorY = this.studioTableSurfaceY +
				(studioTableSurfaceHeight >> 1);

		// A floor starting at or below the bottom edge gets zero height.
		if (this.studioFloorY >= 320) {
			this.studioFloorHeight = 0;
		} else {
			final int studioFloorImageHeight =
					this.studioBottomBackground.getFrameHeight(1);


			this.studioFloorHeight =
					320 - this.studioFloorY;
			// The floor is capped at its image height and then re-anchored to the bottom edge.
			// Example: floorY 250 and image 40 give 70, capped to 40 with y 280.
			if (this.studioFloorHeight > studioFloorImageHeight) {
				this.studioFloorHeight = studioFloorImageHeight;
				this.studioFloorY = 320 -
									this.studioFloorHeight;
			}
		}

		// set the default crowd positions.
		final int studioCrowdImageHeight =
				studioBackground[this.getCurrentStudioPalette()].getFrameHeight(0);
		// The crowd begins under frame 2 and runs down to the floor.
		this.studioCrowdY =
				studioBackground[this.getCurrentStudioPalette()].getFrameHeight(2);
		this.studioCrowdHeight = studioFloorY - studioCrowdY;

		// A height that is not a whole number of tiles is rounded up and the top moved up to
		// match. Example: 230 between y 50 and floor 280 with 60-pixel tiles becomes 240, so y
		// becomes 40.
		if ((this.studioCrowdHeight % studioCrowdImageHeight) != 0) {
			this.studioCrowdHeight = this.studioCrowdHeight /
									 studioCrowdImageHeight + 1;
			this.studioCrowdHeight *= studioCrowdImageHeight;
			this.studioCrowdY = this.studioFloorY - this.studioCrowdHeight;
		}
	}

	/**
	 * Returns the studioTitleBackgroundRightBorderLeftX.
	 */
	@Override
	public int getStudioTitleBackgroundRightBorderLeftX() {
		return studioTitleBackgroundRightBorderLeftX;
	}

	/**
	 * Returns the studioTitleBackgroundLeftBorderLeftX.
	 */
	@Override
	public int getStudioTitleBackgroundLeftBorderLeftX() {
		return studioTitleBackgroundLeftBorderLeftX;
	}

	/**
	 * Returns the studioTitleBackgroundRightBorderRightX.
	 */
	@Override
	public int getStudioTitleBackgroundRightBorderRightX() {
		return studioTitleBackgroundRightBorderRightX;
	}

	/**
	 * Returns the studioTitleBackgroundLeftBorderRightX.
	 */
	@Override
	public int getStudioTitleBackgroundLeftBorderRightX() {
		return studioTitleBackgroundLeftBorderRightX;
	}

	/**
	 * Returns the studioCrowdY.
	 */
	@Override
	public int getStudioCrowdY() {
		return studioCrowdY;
	}

	/**
	 * Returns the studioCrowdHeight.
	 */
	@Override
	public int getStudioCrowdHeight() {
		return studioCrowdHeight;
	}

	/**
	 * Returns the studioFloorMidX.
	 */
	@Override
	public int getStudioFloorMidX() {
		return studioFloorMidX;
	}

	/**
	 * Returns the studioFloorY.
	 */
	@Override
	public int getStudioFloorY() {
		return studioFloorY;
	}

	/**
	 * Returns the studioFloorMidWidth.
	 */
	@Override
	public int getStudioFloorMidWidth() {
		return studioFloorMidWidth;
	}

	/**
	 * Returns the studioFloorHeight.
	 */
	@Override
	public int getStudioFloorHeight() {
		return studioFloorHeight;
	}

	/**
	 * Returns the studioTableSurfaceMidX.
	 */
	@Override
	public int getStudioTableSurfaceMidX() {
		return studioTableSurfaceMidX;
	}

	/**
	 * Returns the studioTableSurfaceY.
	 */
	@Override
	public int getStudioTableSurfaceY() {
		return studioTableSurfaceY;
	}

	/**
	 * Returns the studioTableSurfaceMidWidth.
	 */
	@Override
	public int getStudioTableSurfaceMidWidth() {
		return studioTableSurfaceMidWidth;
	}

	/**
	 * Returns the studioTableLeftLegX.
	 */
	@Override
	public int getStudioTableLeftLegX() {
		return studioTableLeftLegX;
	}

	/**
	 * Returns the studioTableRightLegX.
	 */
	@Override
	public int getStudioTableRightLegX() {
		return studioTableRightLegX;
	}

	/**
	 * Returns the studioTableLegsTopY.
	 */
	@Override
	public int getStudioTableLegsTopY() {
		return studioTableLegsTopY;
	}

	/**
	 * Returns the studioTableLegsBottomY.
	 */
	@Override
	public int getStudioTableLegsBottomY() {
		return studioTableLegsBottomY;
	}

	/**
	 * Returns the studioTableLegsBottomHeight.
	 */
	@Override
	public int getStudioTableLegsBottomHeight() {
		return studioTableLegsBottomHeight;
	}

	/**
	 * Returns the studioContestantSuitcaseX.
	 */
	@Override
	public int getStudioContestantSuitcaseX() {
		return studioContestantSuitcaseX;
	}

	/**
	 * Returns the studioContestantSuitcaseY.
	 */
	@Override
	public int getStudioContestantSuitcaseY() {
		return studioContestantSuitcaseY;
	}

	/**
	 * Set by initPrizeBoard, where it ends as 13.
	 */
	@Override
	public int getNumberOfPrizeButtons(){
		return numberOfPrizeButtons;
	}

	@Override
	public int getButtonHeightGap(){
		return buttonHeightGap;
	}

	@Override
	public int getButtonWidthGap(){
		return buttonWidthGap;
	}

	@Override
	public int getGameMessagesFinalY(){
		return gameMessagesFinalY;
	}

	@Override
	public int getGameMessagesBodyY(){
		return gameMessagesBodyY;
	}

	@Override
	public int getGameMessagesBodyHeight(){
		return gameMessagesBodyHeight;
	}

	@Override
	public int getGameMessagesTextX(){
		return gameMessagesTextX;
	}

	@Override
	public int getGameMessagesTextY(){
		return gameMessagesTextY;
	}

	@Override
	public int getGameMessagesTextWidth(){
		return gameMessagesTextWidth;
	}

	@Override
	public int getGameMessagesTextHeight(){
		return gameMessagesTextHeight;
	}

	@Override
	public int getAwardsMessagesRectX(){
		return awardsMessagesRectX;
	}

	@Override
	public int getAwardsMessagesRectY(){
		return awardsMessagesRectY;
	}

	@Override
	public int getAwardsMessagesRectWidth(){
		return awardsMessagesRectWidth;
	}

	@Override
	public int getAwardsMessagesRectHeight(){
		return awardsMessagesRectHeight;
	}

	@Override
	public int getAwardsMessagesTextX(){
		return awardsMessagesTextX;
	}

	@Override
	public int getAwardsMessagesTextTitleY(){
		return awardsMessagesTextTitleY;
	}

	@Override
	public int getAwardsMessagesTextDescriptionY(){
		return awardsMessagesTextDescriptionY;
	}

	@Override
	public int getAwardsMessagesTextWidth(){
		return awardsMessagesTextWidth;
	}

	@Override
	public int getAwardsMessagesMedalX(){
		return awardsMessagesMedalX;
	}

	@Override
	public int getAwardsMessagesMedalY(){
		return awardsMessagesMedalY;
	}

	/**
	 * Returns the large model's current x, which moves while updateStage scrolls it.
	 */
	@Override
	public int getModelX(){
		return modelX;
	}

	@Override
	public int getWelcomeModelGapWidth() {
		return welcomeModelGapWidth;
	}

	/**
	 * Decides which board frame initPrizeBoard used to place the board.
	 */
	public boolean isDrawPrizeBackground() {
		return drawPrizeBackground;
	}

	@Override
	public int getPrizeBoardY() {
		return prizeBoardY;
	}

	/**
	 * Valid only after initWelcomeStage, since it depends on the current level's dress index at
	 * that time.
	 */
	@Override
	public int getWelcomeModelsFirstComposite(){
		return welcomeModelsFirstComposite;
	}

	/**
	 * Set by initWelcomeStage; never less than the height of welcome stage frame 20.
	 */
	@Override
	public int getWelcomeStairsStageY() {
		return welcomeStairsStageY;
	}

}

package com.ixtatec.dealornodeal;

import com.ixtatec.game.example.config.DeviceConstants;
import com.ixtatec.game.example.imagehandling.AnimationBank;
import com.ixtatec.game.example.imagehandling.AnimationController;
import com.ixtatec.game.example.imagehandling.ImageBank;
import com.ixtatec.game.font.Font;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the studio scenes on a fixed 480 by 320 screen. Subclasses supply the layout coordinates
 * through the abstract getters below.
 */
public abstract class StudioRenderer extends MapRenderer {

	protected AnimationBank				studioDONDSprites;
	protected AnimationController		studioDONDSpritesController;
	private int							currentStudioPalette;
	int									newSquareWidth;
	int									newSquareHeight;
	public static int					animationMood			= 0;
	public static boolean				animationWasReset		= false;
	public static int					DEAL_OR_NO_DEAL_GAP	= 5;

	// approximate location of buzzer
	public int							touchBuzzerBoxX;
	public int							touchBuzzerBoxY;
	public int							touchBuzzerBoxW;
	public int							touchBuzzerBoxH;

	// more accurate location of buzzer
	public int							touchBuzzerX;
	public int							touchBuzzerY;
	public int							touchBuzzerW;
	public int							touchBuzzerH;

	/**
	 * Paints back to front, so the table and the contestant's case cover the host, and the
	 * confetti lands on top of everything.
	 */
	protected void drawStudio( Graphics g, int gameState ) {
		// Draw the main background behind everything
		drawStudioBackground( g );

		// Draw the offer from the banker
		drawStudioBankerOffer( g );

		// Draw the host
		drawHost( g );

		// If we're not in the mode when you have to Pick a Case, draw the
		// table, and the player's case
		if ( gameState != 10 ) {
			// Game state 10 is the pick-a-case mode, which shows no table or case.
			drawSuitcaseTable( g );
			drawContestantSuitcase( g, gameState );

			if ( hostRightHandPlayedAnimRunning )
				drawHostHands( g );
		}
		// When player wins the top prize without taking a deal, display confetti
		if ( gameState == 15 && getSuitcaseValue( getUserSuitcaseIndex() ) == 1000000 && !wasDealTaken() ) {
			// Drawn only for state 15, when the user's case holds 1000000 and no deal was taken.
			drawConfetti( g );
		}

	}

	/**
	 * Plays the first confetti animation until it reports finished. From the same call on, the
	 * second animation is advanced and painted on every call.
	 */
	protected void drawConfetti( Graphics g ) {
		confettiAnimationController[0].doAnim( DeviceConstants.CONFETTI_ANIMATION_NAME[0] );

		if ( !confettiAnimationController[0].hasAnimFinished() )
			confettiAnimationController[0].paint( g );

		if ( confettiAnimationController[0].hasAnimFinished() ) {
			confettiAnimationController[1].doAnim( DeviceConstants.CONFETTI_ANIMATION_NAME[1] );
			System.out.println( confettiAnimationController[1].getCurrentFrame() );
			confettiAnimationController[1].paint( g );

		}
	}

	/**
	 * Both controllers share one bank but keep separate frame state, one per confetti phase.
	 */
	public void initConfettiAnimation() {
		confettiAnimationBank = new AnimationBank( this );
		confettiAnimationBank.loadAnim( "/confetti.png", "/confetti.dat", "/confetti.ani" );

		confettiAnimationController = new AnimationController[2];
		for ( int i = 0; i < 2; i++ )
			confettiAnimationController[i] = new AnimationController( confettiAnimationBank );

	}

	private void drawStudioBackground( Graphics g ) {
		// Draw studio background
		g.setColor( 0x000000 );
		// Resets the clip to the full screen so a clip left by earlier drawing cannot cut the
		// background fill.
		g.setClip( 0, 0, 480, 320 );
		g.fillRect( 0, 0, 480, 320 );

		// Draw dark area on the bottom side of the screen and the carpet
		drawStudioFloor( g );

		// Draw the crowd. Once the running mood has played through (animationWasReset), a mood of
		// -1 makes drawStudioCrowd pick a new random crowd mood from 0 to 3 on this call.
		if ( animationWasReset )
			animationMood = -1;
		drawStudioCrowd( g, crowdAnimationController );

		// Draw the background for the screen behind the deal/no deal game board
		// and banker messages
		drawStudioTitleBackground( g );

	}

	private void drawStudioFloor( Graphics g ) {
		renderButton( g, studioBottomBackground, 0, 1, 2, getStudioFloorMidX(), getStudioFloorY(), getStudioFloorMidWidth(), getStudioFloorHeight() );
	}

	private void drawStudioTitleBackground( Graphics g ) {
		// Draw the tile for the title background
		renderTiledMap( g, studioBackground[currentStudioPalette], 2, 0, 0, 480, studioBackground[currentStudioPalette].getFrameHeight( 2 ) );

		// hardcoded, don't run it in loop because you will have to calculate
		// fixed border ( gap ) coordinates

		studioBackground[currentStudioPalette].paint( g, 3, getStudioTitleBackgroundRightBorderLeftX() - studioBackground[currentStudioPalette].m_left_offset[3], -studioBackground[currentStudioPalette].m_top_offset[3], false );

		studioBackground[currentStudioPalette].paint( g, 1, getStudioTitleBackgroundLeftBorderLeftX() - studioBackground[currentStudioPalette].m_left_offset[1], -studioBackground[currentStudioPalette].m_top_offset[1], false );

		studioBackground[currentStudioPalette].paint( g, 3, getStudioTitleBackgroundRightBorderRightX() - studioBackground[currentStudioPalette].m_left_offset[3], -studioBackground[currentStudioPalette].m_top_offset[3], false );

		studioBackground[currentStudioPalette].paint( g, 1, getStudioTitleBackgroundLeftBorderRightX() - studioBackground[currentStudioPalette].m_left_offset[1], -studioBackground[currentStudioPalette].m_top_offset[1], false );
	}

	private void drawStudioCrowd( Graphics g, AnimationController[] crowdAnimationController ) {
		// The crowd is drawn 10 pixels lower. The translation is undone at the end so later
		// drawing keeps screen coordinates.
		g.translate( 0, 10 );

		// Only -1 triggers a pick. A mood of 0 to 3 plays on until it has finished, and moods above
		// 3 are played directly.
		if ( animationMood == -1 ) {
			animationMood++;

			if ( animationWasReset ) {
				// nextInt(4) gives 0 to 3, which index the first four controllers.
				animationMood = new Random().nextInt( 4 );
			}
			drawCrowdAnimation( g, crowdAnimationController, animationMood );
		}
		else if ( animationMood > 3 ) {
			crowdAnimationController[animationMood].doAnim( DeviceConstants.CROWD_ANIMATION_NAME[animationMood] );
			crowdAnimationController[animationMood].paint( g );
		}
		else
			drawCrowdAnimation( g, crowdAnimationController, animationMood );

		g.translate( 0, -10 );
	}

	/**
	 * Indexes the controllers by animationMood. The only caller passes that same value as mood.
	 */
	private void drawCrowdAnimation( Graphics g, AnimationController[] crowdAnimationController, int mood ) {
		animationWasReset = false;

		crowdAnimationController[animationMood].setAnimFPS( 1 );
		crowdAnimationController[animationMood].doAnim( DeviceConstants.CROWD_ANIMATION_NAME[animationMood] );
		crowdAnimationController[animationMood].paint( g );

		// Rewinding and setting animationWasReset lets the next pick choose a fresh mood.
		if ( crowdAnimationController[animationMood].hasAnimFinished() ) {
			crowdAnimationController[animationMood].resetAnim();
			animationWasReset = true;
		}
	}

	/**
	 * Three cases. Before the offer animation has a frame and before the offer was shown, a static
	 * frame is drawn. Once the offer is shown, the frame 19 backdrop with the offer text is drawn.
	 * Otherwise the running animation is drawn.
	 */
	protected void drawStudioBankerOffer( Graphics g ) {
		int studioBankerOfferButtonWidth = bankerSprites.getFrameWidth( 19 );
		// Centred horizontally, e.g. a 200 pixel frame gives x = (480 - 200) / 2 = 140.
		int studioBankerOfferButtonX = ( 480 - studioBankerOfferButtonWidth ) >> 1;
		int studioBankerOfferButtonHeight = bankerSprites.getFrameHeight( 19 );

		if ( bankerOfferController.getCurrentFrame() < 0 && !wasBankerOfferShown() ) {
			bankerOffer.paint( g, 0, studioBankerOfferButtonX, 0, false );
		}
		else if ( wasBankerOfferShown() ) {
			bankerSprites.paint( g, 19, studioBankerOfferButtonX, 0, false );
			String offerString = getBankerOfferString( getRoundNumber() );
			// The text is centred both ways in the backdrop: x at its middle, y at half the height
			// left over after the font height.
			getBankerOfferFont().drawChars( g, offerString.toCharArray(), 0, offerString.toCharArray().length, studioBankerOfferButtonX + ( studioBankerOfferButtonWidth >> 1 ), 0 + ( ( studioBankerOfferButtonHeight - getBankerOfferFont().getHeight() ) >> 1 ), Graphics.HCENTER | Graphics.TOP );
		}
		else {
			bankerOfferController.paint( g, studioBankerOfferButtonX, 0 );
		}
	}

	private void drawSuitcaseTable( Graphics g ) {
		// Draw the table
		// Draw surface first
		renderButton( g, studioBottomBackground, 3, 4, -1, getStudioTableSurfaceMidX(), getStudioTableSurfaceY(), getStudioTableSurfaceMidWidth(), studioBottomBackground.getFrameHeight( 4 ) );

		// The top of the legs
		int tableLegsTopY = getStudioTableLegsTopY();
		int[] tableLegsX = new int[] { getStudioTableLeftLegX(), getStudioTableRightLegX() };
		for ( int i = 0; i < tableLegsX.length; i++ ) {
			// Subtracting the frame offsets puts the frame's anchor at the given point rather than
			// its top-left corner.
			studioBottomBackground.paint( g, 5, tableLegsX[i] - studioBottomBackground.m_left_offset[5], tableLegsTopY - studioBottomBackground.m_top_offset[5], false );
		}

		// The bottom of the legs
		int tableLegsBottomY = getStudioTableLegsBottomY();
		int tableLegsBottomWidth = studioBottomBackground.getFrameWidth( 6 );
		for ( int i = 0; i < tableLegsX.length; i++ ) {
			renderTiledMap( g, studioBottomBackground, 6, tableLegsX[i], tableLegsBottomY, tableLegsBottomWidth, getStudioTableLegsBottomHeight() );
		}
	}

	private void drawContestantSuitcase( Graphics g, int gameState ) {
		// If we're in the mode where we pick the suitcase, it's an animated
		// suitcase
		if ( gameState == 14 ) {
			modelSuitcaseController.paint( g, getStudioContestantSuitcaseX() - modelSuitcase.m_left_offset[0], getStudioContestantSuitcaseY() - modelSuitcase.m_top_offset[0] );
		}
		// If had opened a suitcase
		else if ( gameState == 15 ) {
			String suitcaseNumber = getSuitcaseRenderedValue( getUserSuitcaseIndex(), true );
			modelSuitcaseController.paint( g, getStudioContestantSuitcaseX() - modelSuitcase.m_left_offset[0], getStudioContestantSuitcaseY() - modelSuitcase.m_top_offset[0] );
			Font suitcaseValueFont = getSuitcaseValueFont();

			// The three 1-pixel subtractions lift the value 3 pixels above the vertical centre of
			// the case.
			suitcaseValueFont.drawChars( g, suitcaseNumber.toCharArray(), 0, suitcaseNumber.length(), getStudioContestantSuitcaseX() + ( modelSuitcase.getFrameWidth( 0 ) >> 1 ), getStudioContestantSuitcaseY() + ( modelSuitcase.getFrameHeight( 0 ) >> 1 ) - 1 - 1 - 1, Graphics.HCENTER | Graphics.TOP );
		}
		else {
			modelSuitcase.paint( g, 0, getStudioContestantSuitcaseX() - modelSuitcase.m_left_offset[0], getStudioContestantSuitcaseY() - modelSuitcase.m_top_offset[0], false );
			// The index is zero-based, so the shown number is one higher.
			drawLargeSuitcaseNumber( g, getStudioContestantSuitcaseX(), getStudioContestantSuitcaseY(), getUserSuitcaseIndex() + 1 );
		}
	}

	protected void initStudioDONDImages() {
		// Load dond.png, needed for the Deal/No Deal menu in the studio
		studioDONDBackground = new ImageBank( this );
		studioDONDBackground.load( "/dond.png", "/dond.dat" );

		// Load buzzer animation

		studioDONDSprites = new AnimationBank( this );
		studioDONDSprites.loadAnim( "/buzzer.png", "/buzzer.dat", "/buzzer.ani" );
		studioDONDSpritesController = new AnimationController( studioDONDSprites );

		// Calculate size of the table that will hold the menu
		newSquareWidth = studioDONDBackground.getFrameWidth( 0 ) + ( DEAL_OR_NO_DEAL_GAP << 1 );
		// The height sums both button frames, two font lines and one gap, then loses 20 pixels,
		// e.g. 40 + 40 + 2 * 16 + 5 - 20 = 97. The shared font must be loaded before this runs.
		newSquareHeight = studioDONDBackground.getFrameHeight( 0 ) + studioDONDBackground.getFrameHeight( 2 ) + ( getSharedFont().getHeight() << 1 ) + DEAL_OR_NO_DEAL_GAP;

		newSquareHeight -= 20;

		// Confetti is loaded here, so drawConfetti depends on this method having run first.
		initConfettiAnimation();
	}

	protected void drawHost( Graphics g ) {
		int gameState = getDealorNoDealGameState();
		int hostX;
		// States 5, 13, 14 and 15 put the host beside the table. State 2 uses the welcome
		// position.
		if ( gameState == 5 || gameState == 13 || gameState == 14 || gameState == 15 ) {
			hostX = getHostNextToTableX();
		}
		else if ( gameState == 2 ) {
			hostX = getWelcomeHostX();
		}
		else {
			hostX = getHostX();
		}
		int hostY = getHostY();

		// Frame 3's left offset and frame 7's top offset form one shared anchor. The eyes and
		// hands use the same anchor, so they line up with the body.
		hostAnimationController.paint( g, hostX - hostAnimation.m_left_offset[3], hostY - hostAnimation.m_top_offset[7] );

		if ( hostEyesAnimRunning ) {
			hostEyesAnimationController.paint( g, hostX - hostAnimation.m_left_offset[3], hostY - hostAnimation.m_top_offset[7] );
		}

	}

	private void drawHostHands( Graphics g ) {
		int handsX = getHostNextToTableX();
		int handsY = getHostY();

		// Always drawn at the next-to-table position, since the hands are only drawn together with
		// the table.
		hostRightHandAnimationController.paint( g, handsX - hostAnimation.m_left_offset[3], handsY - hostAnimation.m_top_offset[7] );

	}

	public int getCurrentStudioPalette() {
		return currentStudioPalette;
	}

	public void setCurrentStudioPalette( int palette ) {
		this.currentStudioPalette = palette;
	}

	protected void drawStudioDOND( Graphics g ) {
		int dealGap = DEAL_OR_NO_DEAL_GAP;

		// Centres the menu box in the space between the banker offer strip (frame 19) and the
		// buzzer, then adds the strip height to get the screen y.
		int currentY = ( ( 320 - studioDONDSprites.getFrameHeight( 1 ) - studioDONDSprites.m_top_offset[1] + studioDONDSprites.m_top_offset[2] - bankerSprites.getFrameHeight( 19 ) ) >> 1 ) - ( newSquareHeight >> 1 ) + bankerSprites.getFrameHeight( 19 );

		// When the menu would overlap the offer strip, it is pinned just below the strip and the
		// button gap halves from 5 to 2.
		if ( ( currentY ) < bankerSprites.getFrameHeight( 19 ) ) {
			currentY = bankerSprites.getFrameHeight( 19 );
			dealGap = DEAL_OR_NO_DEAL_GAP >> 1;
		}

		// A shown message also forces a new crowd pick once the running mood has played through.
		if ( isGameMessageShown() && animationWasReset )
			animationMood = -1;
		// Any mood below 4 that has played through becomes -1 so a new pick happens. Moods 4 and
		// up are kept and played from the red crowd controllers.
		if ( animationMood < 4 && animationWasReset )
			animationMood = -1;

		drawStudioCrowd( g, crowdAnimationControllerRed );
		int destY = getStudioCrowdHeight() + getStudioCrowdY(); // from the crowd animation, get the bottom y
		// Fills from the crowd's bottom edge to the screen bottom with tiled frame 0.
		renderTiledMap( g, studioDONDSprites, 0, 0, destY, 480, 320 - destY );
		drawStudioTitleBackground( g );
		drawStudioBankerOffer( g );

		// The buzzer is centred on x = 240 and sits on the bottom edge of the screen.
		int buzzerX = 240 - ( studioDONDSprites.getFrameWidth( 2 ) >> 1 ) - studioDONDSprites.m_left_offset[2];
		int buzzerY = 320 - studioDONDSprites.getFrameHeight( 0 ) - studioDONDSprites.m_top_offset[0];

		// Draw the buzzer
		studioDONDSpritesController.paint( g, buzzerX, buzzerY );

		touchBuzzerBoxX = buzzerX + 8;// half 72 - half 56 == 8
		touchBuzzerBoxY = buzzerY + 15;
		touchBuzzerBoxW = 72;
		touchBuzzerBoxH = 72;

		// The inner area is offset 18 right and 42 down from the outer box.
		touchBuzzerX = touchBuzzerBoxX + 18;
		touchBuzzerY = touchBuzzerBoxY + 42;// 56 - 14 == 42
		touchBuzzerW = 72;
		touchBuzzerH = 56;

		// outlining cheat: show the buzzer touch area
		if ( showTouchAreaCheat && isDealOrNoDealButtonEnabled( 0 ) ) {
			g.setColor( 0xFFFFFF );
			g.drawRect( touchBuzzerX, touchBuzzerY, touchBuzzerW, touchBuzzerH );
		}

		// / Draw the area around the Deal or No Deal menu
		drawCube( g, 240, ( newSquareHeight >> 1 ) + currentY - 25, newSquareWidth, newSquareHeight - 30 );

		// / Draw the arrows that point to the deal or no deal menu
		dealNoDealStudioArrowX = 234;
		dealNoDealStudioUpArrowY = currentY + 6;
		int dealFrame;

		// Frame 2 for Deal, and frame 0 for No Deal below, are used only when that button is
		// disabled and no message is shown.
		if ( !isDealOrNoDealButtonEnabled( 1 ) && !isGameMessageShown() )
			dealFrame = 2;
		else
			dealFrame = 3;

		int nodealFrame;
		if ( !isDealOrNoDealButtonEnabled( 0 ) && !isGameMessageShown() )
			nodealFrame = 0;
		else
			nodealFrame = 1;

		// / Draw the "Deal" button (menu option 1)
		int dealX = 240 - ( studioDONDBackground.getFrameWidth( 2 ) >> 1 );
		int nodealX;
		studioDONDBackground.paint( g, dealFrame, dealX, currentY, false );
		// Coordinates are stored only while the entry still holds -1, so they keep the first
		// draw's position. Later changes to currentY are not reflected until the entry is reset to
		// -1.
		if ( dondStudioBtnLookUpTable[0][0] == -1 ) {
			// save the coordinates of the button for it to be used for the key
			// handler
			dondStudioBtnLookUpTable[0][0] = dealX;
			dondStudioBtnLookUpTable[0][1] = currentY;
			dondStudioBtnLookUpTable[0][2] = studioDONDBackground.getFrameWidth( 2 );
			dondStudioBtnLookUpTable[0][3] = studioDONDBackground.getFrameHeight( 2 );
		}

		// The next button starts below the first by frame 0's height plus the gap.
		currentY += studioDONDBackground.getFrameHeight( 0 ) + dealGap;

		// / Draw the "No Deal" button (menu option 2)
		nodealX = 240 - ( studioDONDBackground.getFrameWidth( 0 ) >> 1 );
		studioDONDBackground.paint( g, nodealFrame, nodealX, currentY, false );
		if ( dondStudioBtnLookUpTable[1][0] == -1 ) {
			// save the coordinates of the button for it to be used for the key
			// handler
			dondStudioBtnLookUpTable[1][0] = nodealX;
			dondStudioBtnLookUpTable[1][1] = currentY;
			dondStudioBtnLookUpTable[1][2] = studioDONDBackground.getFrameWidth( 0 );
			dondStudioBtnLookUpTable[1][3] = studioDONDBackground.getFrameHeight( 0 );

		}

		// Arrow points down at second option
		dealNoDealStudioDownArrowY = currentY + studioDONDBackground.getFrameHeight( 2 ) + 6;

	}

	public AnimationController getStudioDONDSpritesController() {
		return studioDONDSpritesController;
	}

	public abstract int getStudioCrowdY();

	public abstract int getStudioCrowdHeight();

	public abstract int getStudioFloorMidX();

	public abstract int getStudioFloorY();

	public abstract int getStudioFloorMidWidth();

	public abstract int getStudioFloorHeight();

	public abstract int getStudioTableSurfaceMidX();

	public abstract int getStudioTableSurfaceY();

	public abstract int getStudioTableSurfaceMidWidth();

	public abstract int getStudioTableLegsTopY();

	public abstract int getStudioTableLeftLegX();

	public abstract int getStudioTableRightLegX();

	public abstract int getStudioTableLegsBottomY();

	public abstract int getStudioTableLegsBottomHeight();

	public abstract int getStudioContestantSuitcaseX();

	public abstract int getStudioContestantSuitcaseY();

	public abstract int getStudioTitleBackgroundRightBorderLeftX();

	public abstract int getStudioTitleBackgroundLeftBorderLeftX();

	public abstract int getStudioTitleBackgroundRightBorderRightX();

	public abstract int getStudioTitleBackgroundLeftBorderRightX();
}

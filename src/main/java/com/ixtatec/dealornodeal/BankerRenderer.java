/*
 * Draws the banker screen on a 480 by 320 display. drawBanker clears the screen to black, then
 * layers the offer panel, the frame poles, the banker sprite, the bottom lights and the list of
 * earlier offers, in that order. Two background animation banks serve as palettes, and
 * initBankerPalette picks the one every background draw uses; the init methods must run before any
 * drawing. Drawing the previous-offer list also records the scroll arrows' hit boxes in a touch
 * lookup table, and static blend helpers rewrite pixel alpha.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.example.imagehandling.AnimationBank;
import com.ixtatec.game.example.imagehandling.AnimationController;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BankerRenderer extends StageRenderer {
	
	/**
	 * Number of background palettes; sizes both the bank and controller arrays.
	 */
	private static int BANKER_PALETTE_COUNT = 2;
	
	private boolean bankerFirstRender;
	
	/**
	 * Indexed by currentBankerPalette: 0 before the offer, 1 after.
	 */
	protected AnimationBank[] bankerBackground;
	private int currentBankerPalette;
	
	private int[] rawInt;
	private Image fade;
	/**
	 * Alpha applied to the fade pixels by initBankerTransparencyImages.
	 */
	private int mAlpha = 200;// 0-255
	private int mValue = 50;

	protected void drawBanker(Graphics g) {
		
		if (bankerFirstRender) {
			bankerFirstRender = false;
		}
		
		g.setColor(0x0);
		g.setClip(0, 0, 480, 320);
		g.fillRect(0, 0, 480, 320);		
		
		drawBankerOffer(g);
		
		drawPoles(g);
		
		drawBankerPicture(g);
		
		drawBankerLights(g);
		
		drawBankerPreviousOffer(g);
	}

	/**
	 * Lights sit on the bottom edge: each frame 7 is raised by its own height, and the next one
	 * starts one gap plus the width of frame 8 further right.
	 */
	private void drawBankerLights(Graphics g) {
		int currentX = this.getBankerLightStartX();
		for (int i = 0; i < this.getBankerNumberOfLights(); i++) {
			bankerBackgroundController[currentBankerPalette].paint(g, currentX - bankerBackground[currentBankerPalette].m_left_offset[7], 
					320 - bankerBackgroundController[currentBankerPalette].getAnimationBank().getFrameHeight(7) - 
					bankerBackground[currentBankerPalette].m_top_offset[7]);
			currentX += this.getBankerLightGap() + bankerBackground[currentBankerPalette].getFrameWidth(8);
		}
	}
	
	/**
	 * Lists earlier offers newest first below a heading. In round 7 with the list scrolled one
	 * step, the first button shows round 5 (7 - 1 - 0 - 1), then round 4 and so on. Arrow hit
	 * boxes go to lookup entries 0 (up) and 1 (down), and -1 marks an arrow as absent.
	 */
	private void drawBankerPreviousOffer(Graphics g) {
		int numberOfBankerOffers = this.getNumberOfBankerOffers();
		int numberOfPreviousButtons = this.getNumberOfPreviousButtons();
		
		int currentY = this.getBankerPreviousOfferY();
		
		if (numberOfBankerOffers > 0) {

			char[] bankerPreviousOffers = this.getBankerPreviousOffersText();
			this.getBankerPreviousOffersTextsFont().drawChars(g, bankerPreviousOffers, 0, bankerPreviousOffers.length, 240, currentY, Graphics.TOP | Graphics.HCENTER);
			
			currentY += this.getBankerPreviousOffersTextsFont().getHeight();
			
			if (numberOfBankerOffers > numberOfPreviousButtons) {
				if (this.getCurrentBankerButtonPlace() > 0) {
					this.getBankerPreviousOffersTextsFont().drawChars(g, this.getUpArrow(), 0, this.getUpArrow().length, 240, currentY, Graphics.TOP | Graphics.HCENTER);
					// A 12-pixel box centred on x 240, just under the arrow text.
					updateTouchLookupTable(0, 234, currentY + 1 + 1, 12, 12);
				} else updateTouchLookupTable(0, -1, -1, -1, -1);
			}
			
			currentY += this.getBankerPreviousOffersTextsFont().getHeight();

			int currentOffer = 0;
			
			int smallButtonHeight = bankerSprites.getFrameHeight(20);
			
			// Centres the amount vertically on the button by halving the height difference with a
			// shift.
			int offerYOffset = (smallButtonHeight - this.getBankerPreviousOffersFont().getHeight())>>1;
			
			// Stops at whichever runs out first, buttons or offers.
			while((currentOffer < numberOfPreviousButtons) && (currentOffer < numberOfBankerOffers)) {
				
				bankerSprites.paint(g, 20, this.getPreviousOffersButtonCenterX(), currentY, false);
				
				String prevOfferString = this.getBankerOfferString(this.getRoundNumber() - 1 - currentOffer - this.getCurrentBankerButtonPlace());
				
				this.getBankerPreviousOffersFont().drawChars(g, prevOfferString.toCharArray(), 0, prevOfferString.toCharArray().length, 
						240, currentY + offerYOffset, Graphics.TOP | Graphics.HCENTER);
				
				currentY += this.getBankerBottomButtonGap() + smallButtonHeight;
				
				currentOffer++;
			}
			
			if (numberOfBankerOffers > numberOfPreviousButtons) {
				if (this.getCurrentBankerButtonPlace() < numberOfBankerOffers - numberOfPreviousButtons) {
					// Drawn one gap higher so it sits just below the last button; entry 1 holds
					// its hit box, as high.
					this.getBankerPreviousOffersTextsFont().drawChars(g, this.getDownArrow(), 0, this.getDownArrow().length, 240, currentY - this.getBankerBottomButtonGap(), Graphics.TOP | Graphics.HCENTER);
					updateTouchLookupTable(1, 234, currentY - this.getBankerBottomButtonGap(), 12, 12);
				} else updateTouchLookupTable(1, -1, -1, -1, -1);
			}
		}
	}

	/**
	 * Three cases. Before the offer animation has begun and before the offer is shown, frame 0 of
	 * the panel is drawn. Once the offer is shown, frame 6 is drawn with the amount centred on it.
	 * Otherwise the animation's current frame is drawn. The panel starts 5 pixels above the bottom
	 * of the heading.
	 */
	private void drawBankerOffer(Graphics g) {

		int offerHeight = getBankerOfferHeight();
		
		int offerX = 240 - (this.bankerOffer.getFrameWidth(0)>>1);
		
		this.getSharedFont().drawChars(g, this.getBankerOfferText(), 0, this.getBankerOfferText().length, 240, offerHeight, Graphics.TOP | Graphics.HCENTER);
		
		if (bankerOfferController.getCurrentFrame() < 0 && !this.wasBankerOfferShown()) {
			
			bankerOffer.paint(g, 0, offerX, getSharedFont().getHeight()+offerHeight-5, false);
			
		} else {
			
			if (this.wasBankerOfferShown()) {
				bankerOffer.paint(g, 6, offerX, getSharedFont().getHeight()+offerHeight-5, false);
			}
			
			if (this.wasBankerOfferShown()) {
				
				String offerString = this.getBankerOfferString(this.getRoundNumber());
				
				getBankerOfferFont().drawChars(g, offerString.toCharArray(), 0, offerString.toCharArray().length, offerX + (bankerOffer.getFrameWidth(0)>>1), 
						(bankerOffer.getFrameHeight(0)>>1)+offerHeight+getSharedFont().getHeight()-5, Graphics.VCENTER | Graphics.HCENTER);
			} else {
				bankerOfferController.paint(g, offerX, getSharedFont().getHeight()+offerHeight-5);
			}
		}
	}

	private void drawBankerPicture(Graphics g) {
		
		int bankerY = getBankerPictureHeight();
	
		int bankerX = 240 - (bankerSprites.getFrameWidth(0)>>1);
		bankerSpritesController.paint(g, bankerX, bankerY);
	}

	/**
	 * Builds the frame: tiles frame 3 as top and bottom horizontal poles between the corner
	 * widths, then draws bottom corners 1 and 5. It stacks side pieces 2 and 6 upward while the
	 * current height exceeds that of frame 1, and draws top corners 0 and 4 last.
	 */
	private void drawPoles(Graphics g) {
		
		int middlePoleX = bankerBackground[currentBankerPalette].getFrameWidth(4);
		renderTiledMap(g, bankerBackground[currentBankerPalette], 3,
				middlePoleX, getMiddleTopPoleHeight(), 480 - bankerBackground[currentBankerPalette].getFrameWidth(4),
				bankerBackground[currentBankerPalette].getFrameHeight(3));
		
		renderTiledMap(g, bankerBackground[currentBankerPalette], 3, 
				middlePoleX, getMiddleBottomPoleHeight(), 480 - bankerBackground[currentBankerPalette].getFrameWidth(4),
				bankerBackground[currentBankerPalette].getFrameHeight(3));
		
		int currentHeight = 320 - bankerBackground[currentBankerPalette].getFrameHeight(0);
		
		bankerBackground[currentBankerPalette].paint(g, 1, 
				-bankerBackground[currentBankerPalette].m_left_offset[1], 
				currentHeight - bankerBackground[currentBankerPalette].m_top_offset[1], false);
		
		bankerBackground[currentBankerPalette].paint(g, 5, 
				480 - bankerBackground[currentBankerPalette].getFrameWidth(5) -
				bankerBackground[currentBankerPalette].m_left_offset[5], 
				currentHeight - bankerBackground[currentBankerPalette].m_top_offset[5], false);
		
		while (currentHeight > bankerBackground[currentBankerPalette].getFrameHeight(1)) { 
			currentHeight -= bankerBackground[currentBankerPalette].getFrameHeight(2);
			bankerBackground[currentBankerPalette].paint(g, 2, 
					-bankerBackground[currentBankerPalette].m_left_offset[2], 
					currentHeight - bankerBackground[currentBankerPalette].m_top_offset[2], false);
			bankerBackground[currentBankerPalette].paint(g, 6, 
					480 - bankerBackground[currentBankerPalette].getFrameWidth(6) -
					bankerBackground[currentBankerPalette].m_left_offset[6], 
					currentHeight - bankerBackground[currentBankerPalette].m_top_offset[6], false);
		}
		
		bankerBackground[currentBankerPalette].paint(g, 0, 
				-bankerBackground[currentBankerPalette].m_left_offset[0], 
				- bankerBackground[currentBankerPalette].m_top_offset[0], false);

		bankerBackground[currentBankerPalette].paint(g, 4, 
				480 - bankerBackground[currentBankerPalette].getFrameWidth(4) -
				bankerBackground[currentBankerPalette].m_left_offset[4], 
				- bankerBackground[currentBankerPalette].m_top_offset[4], false);
	}
	
	/**
	 * Loads both palettes and resets to palette 0; must run before any background draw.
	 */
	protected void initBankerBackgroundImages() {
		
		currentBankerPalette = 0;
		
		bankerBackground = new AnimationBank[BANKER_PALETTE_COUNT];
		bankerBackground[0] = new AnimationBank(this);
		bankerBackground[1] = new AnimationBank(this);
		
		// Order must match initBankerPalette: 0 blue, 1 after the offer.
		bankerBackground[0].loadAnim("/bankerbgblue.png", "/bankerbgblue.dat", "/bankerbgblue.ani");
		bankerBackground[1].loadAnim("/bankerbg.png", "/bankerbg.dat", "/bankerbg.ani");
		bankerBackgroundController = new AnimationController[BANKER_PALETTE_COUNT];
		bankerBackgroundController[0] = new AnimationController(bankerBackground[0]);
		bankerBackgroundController[1] = new AnimationController(bankerBackground[1]); 
			
	}	
	
	protected void initBankerSpritesImages() {
		
		bankerSprites = new AnimationBank(this);
		bankerSpritesController = new AnimationController(bankerSprites);
		bankerSprites.loadAnim("/banker.png", "/banker.dat", "/banker.ani");
	}
	
	protected void initBankerOfferImages() {
		
		bankerOffer = new AnimationBank(this);
		bankerOfferController = new AnimationController(bankerOffer);
		bankerOffer.loadAnim("/bankeroffer.png", "/bankeroffer.dat", "/bankeroffer.ani");

	}
	
	/**
	 * Loads an image, copies its pixels and sets their alpha to mAlpha; any failure is swallowed,
	 * leaving fade and rawInt unset.
	 */
	protected void initBankerTransparencyImages() {
		
		try {
		

		fade = Image.createImage("");
		rawInt = new int[fade.getWidth() * fade.getHeight()];
		getFadeRGB(fade, rawInt);
		blend(rawInt, mAlpha);
		} catch (Exception e) {
		}
	}	
	
	/**
	 * Chooses the palette the drawing methods use; changeBankerBackgroundColor calls it on every
	 * switch.
	 */
	protected void initBankerPalette(boolean afterOffer) {
		if (!afterOffer)
			currentBankerPalette = 0;
		else
			currentBankerPalette = 1;
		}
	

	public void setBankerFirstRender(boolean bankerFirstRender) {
		this.bankerFirstRender = bankerFirstRender;
	}
	
	
	/**
	 * Rewrites the alpha channel of the given ARGB pixel data.
	 * 
	 * @param raw
	 *            int raw data
	 * @param alphaValue
	 *            Alpha value, range from 0-255
	 * @param maskColor
	 *            RGB colour that is made fully transparent; black and pixels
	 *            without alpha are made fully transparent as well
	 * @param dontmaskColor
	 *            RGB colour that is made fully opaque; it takes priority over
	 *            alphaValue
	 */
	public static void blend(int[] raw, int alphaValue, int maskColor, int dontmaskColor)
	{
		int len = raw.length;
		for (int i = 0; i < len; i++)
		{
			int a = 0;
			int color = raw[i] & 0x00FFFFFF;
			int alpha = raw[i] & 0xFF000000;
			// Black pixels, fully transparent pixels and the mask colour get alpha 0; the keep
			// colour gets 255; every other pixel gets alphaValue, or 0 if alphaValue is not
			// positive.
			if (maskColor == color || color == 0 || alpha == 0)
			{
				a = 0;
			} else if (dontmaskColor == color)
			{
				a = 255;
			} else if (alphaValue > 0)
			{
				a = alphaValue;
			}
			// Example: 0xFF336699 with alpha 200 becomes 0xC8336699; adding works because the RGB
			// part never reaches bit 24.
			a <<= 24;
			color = a + color;
			raw[i] = color;
		}
	}

	public static void blend(int[] raw, int alpharangevalue)
	{
		// 0xFFFFFFFF has alpha bits set, so it never equals a masked 24-bit colour: only black and
		// zero-alpha pixels are cleared, and every other pixel gets the given alpha.
		blend(raw, alpharangevalue, 0xFFFFFFFF, 0xFFFFFFFF);
	}
	
	public int getCurrentBankerPalette() {
		return currentBankerPalette;
	}
	
	/**
	 * Stores one touch entry as x, y, width and height; -1 in every slot marks it unused.
	 */
	private void updateTouchLookupTable(int index, int x, int y, int w, int h){
		
		dondStudioBtnLookUpTable[index][0] = x;
		dondStudioBtnLookUpTable[index][1] = y;
		dondStudioBtnLookUpTable[index][2] = w;
		dondStudioBtnLookUpTable[index][3] = h;
		
	}
}

/*
 * Renders the game stage for a 480 by 320 drawing area, and loads the image banks and the models
 * pack that it draws from. Stage art and the 26 numbered model figures are painted into the shared
 * static backgroundGirls image by drawSuitcasesInBackground. That method rebuilds the image only
 * while the static isNewBackground flag is set, and clears the flag afterwards. drawStage and
 * drawSuitcases copy that cache, then layer the walking or opening model, the chosen-suitcase
 * marker and the selection counter on top. readModelsPack must run before initModelsFacesImages,
 * initModelsHairImages and previewImages, because they take their counts and file names from the
 * arrays it fills.
 */
package com.ixtatec.dealornodeal;

import quametro.android.util.AndroidResourceLoader;

import com.ixtatec.game.example.config.DeviceConstants;
import com.ixtatec.game.example.config.DeviceResources;
import com.ixtatec.game.example.imagehandling.AnimationBank;
import com.ixtatec.game.example.imagehandling.AnimationController;
import com.ixtatec.game.example.imagehandling.ImageBank;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The drawing state (drawType, chosen and last dirty suitcase indexes, scrolling and animation
 * flags) is read through getters such as getCurrentChosenSuitcaseIndex. The fields below hold the
 * unpacked model data and the state used for each frame's repaint decision.
 */
public abstract class StageRenderer extends PrizeBoardRenderer {

    /**
     * Set through setFirstDrawing and cleared at the end of every drawStage call, so it stays true
     * for one frame after each set. While it is true, drawStage and drawSuitcases repaint the full
     * stage.
     */
    private boolean firstDrawing;
    /**
     * Added to a negative byte read from the pack to get its unsigned value, e.g. -91 + 256 = 165.
     */
    private int BYTE_NEGATIVE_MASK = 0x100;
    /**
     * Keeps bits 0 to 2 of a model byte, giving a face number from 0 to 7.
     */
    private int BYTE_FACE_MASK = 0x7;
    /**
     * Together with BYTE_HAIR_MASK this takes bits 3 to 6 of a model byte, giving a hair number
     * from 0 to 15.
     */
    private int BYTE_HAIR_BIT_SHIFT = 3;
    private int BYTE_HAIR_MASK = 0xf;
    private int BYTE_BODY_BIT_SHIFT = 0x7;
    /**
     * Applied to the low four bits of the pack's first byte, which hold the count of distinct
     * faces.
     */
    private int BYTE_FACE_AMOUNT_MASK = 0xf;
    /**
     * Applied after a shift right by 4, so the high four bits of the first byte give the count of
     * distinct hairs.
     */
    private int BYTE_HAIR_AMOUNT_MASK = 0xf;
    /**
     * The suitcase number (1 to 26) that was chosen on the last state 4 or 6 frame. It starts at
     * -1 so the first such frame never matches, and the stage is repainted.
     */
    protected int lastSuitcaseSelected = -1;
    /**
     * Names such as "/face1", built by readModelsPack in ascending order. The array's length sets
     * how many face banks initModelsFacesImages loads.
     */
    protected String[] models_faces_chopper_files_from_pack = null;
    /**
     * Hair names such as "/hair2", built the same way. The array's length sets how many hair banks
     * are loaded.
     */
    protected String[] models_hairs_chopper_files_from_pack = null;
    /**
     * Scratch list of distinct face numbers plus one. readModelsPack fills it, sorts it, converts
     * it into names and then sets it back to null.
     */
    protected int[] facesArray = null;
    protected int[] hairsArray = null;
    /**
     * One 10-byte record per model, 26 in all, filled by readModelsPack.
     */
    protected byte[][] allModelsData = null;

    /**
     * Draws one stage frame in layers: the cached background, then the models through
     * drawSuitcases when drawGirl is set, then the selection counter, then optionally the chosen
     * suitcase's value. In states 4 and 6 the background copy is skipped after the first frame,
     * because drawSuitcases repaints or keeps the stage itself there.
     */
    @Override
    protected void drawStage(Graphics g, int drawType) {
    	
        // redraw the cached background on the first drawing or outside states 4 and 6
        if ((firstDrawing) || ((drawType != 6) && (drawType != 4)))
        {
        	// The image is created lazily. A fresh image is blank, so isNewBackground is set to
        	// make drawSuitcasesInBackground paint it before it is copied.
        	if (backgroundGirls == null)
        	{
        		backgroundGirls = Image.createImage(480, 320);
        		isNewBackground = true;
        	}        		
        	
        	// drawSuitcasesInBackground returns the cached image and rebuilds it only when
        	// isNewBackground is set.
        	g.drawImage(drawSuitcasesInBackground(), 0, 0, 0);
        }

        if (drawGirl) {
            drawSuitcases(g, drawType);
        }

        // Drawn after the models, so the counter stays on top of them.
        drawSelectedSuitcasesStatus(g);

        // Cleared only after drawSuitcases has run, so its first-frame checks still see the flag
        // as set.
        firstDrawing = false;

        // cheat
        if ((getRevealCheat())
                && ((drawType == 6) || (drawType == 4))) {
            // Drawn last, so the value and its box sit above everything the stage put at the top
            // centre.
            drawRevealedValue(g);
        }
    }

    /**
     * Shows the chosen suitcase's value centred at x 240 along the top edge. The black box behind
     * it is as wide as the fixed string million in the value font, not as wide as the value, so
     * the box is the same size on every frame.
     */
    private void drawRevealedValue(Graphics g) {
        String suitcaseNumber = getSuitcaseRenderedValue(this.getCurrentChosenSuitcaseIndex(), true);
        g.setColor(0);
        String million = "      1000000$";
        g.fillRect(240 - (getSuitcaseValueFont().charsWidth(million.toCharArray(), 0, million.length()) >> 1), 0, getSuitcaseValueFont().charsWidth(million.toCharArray(), 0, million.length()), getSuitcaseValueFont().getHeight());
        getSuitcaseValueFont().drawChars(g, suitcaseNumber.toCharArray(), 0, suitcaseNumber.length(),
                240, 0, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Paints the welcome screen straight onto g: black fill, tiled stage art, the 26 numbered
     * models in four rows, then the spotlight. Unlike the cached versions, every model is drawn
     * here whether or not isSuitcaseShown holds, and no edge test is applied.
     */
    @Override
    protected void drawWelcomeScreenAnimation(Graphics g) {
        // Clips to the full area so that a smaller clip left by earlier drawing does not cut the
        // stage.
        g.setClip(0, 0, 480, 320);

        // start drawing from the left hand side of the screen
        g.setColor(0);
        g.fillRect(0, 0, 480, 320);

        // repeat the back stage to the left
        int imageWidthIterator = 0;
        int imageWidth = getStageBackgroundWidth();
        int x = 0;
        int y = getWelcomeStairsStageY();
        x -= getStageBackgroundLeftX();
            // Tiles start at minus the left offset and repeat every imageWidth while the start is
            // left of 480. With imageWidth 200 and a left offset of 40 they land at -40, 160 and
            // 360, and the loop leaves imageWidthIterator at 3, so the right strip corner is
            // painted at 560.
            for (imageWidthIterator = 0; imageWidth * imageWidthIterator + x < 480; imageWidthIterator++) {
                //paint stair coner
            	welcomeStageController.paint(g, imageWidth * imageWidthIterator + x, y);
            
            	//paint background
            	welcomeStage.paint(g, 20, (480 - welcomeStage.getFrameWidth(20)) / 2, y - welcomeStage.getFrameHeight(20), false);
                // The vertical strip of frame 23 is tiled from the top down to where frame 20
                // begins, but only when frame 17 is shorter than the 320-pixel height.
                if (320 > welcomeStage.getFrameHeight(17)) {
                    renderTiledMap(g, welcomeStage, 23, x + imageWidth * imageWidthIterator, 0, welcomeStage.getFrameWidth(23), y - welcomeStage.getFrameHeight(20));
                }
            }

        // draw the stage top left
            welcomeStageController.paint(g, 0, y);
            welcomeStage.paint(g, 17, -getStageBackgroundLeftX(), y - welcomeStage.getFrameHeight(17), false);
            // Frame 17's height is subtracted and then added back, so frame 19 lands exactly at y,
            // directly under frame 17.
            welcomeStage.paint(g, 19, -getStageBackgroundLeftX(), y - welcomeStage.getFrameHeight(17) + welcomeStage.getFrameHeight(17), false);

            // draw the entire left bar
            if (320 > welcomeStage.getFrameHeight(17)) {
                renderTiledMap(g, welcomeStage, 22, -getStageBackgroundLeftX(), 0, welcomeStage.getFrameWidth(22), y - welcomeStage.getFrameHeight(20));
            }

        // right strip corner
            welcomeStageController.paint(g, imageWidth * imageWidthIterator + x, 160 - (welcomeStage.getFrameHeight(0) >> 1));

        // draw the stage top right
            welcomeStage.paint(g, 16, getTotalStage() - (getStageBackgroundLeftX() + getStageBackgroundWidth()), y - welcomeStage.getFrameHeight(17), false);
            // Frame 18 sits one frame-16 height below where frame 17's top is placed. Both it and
            // frame 16 share an x of getTotalStage() minus the left offset and the background
            // width.
            welcomeStage.paint(g, 18, getTotalStage() - (getStageBackgroundLeftX() + getStageBackgroundWidth()), y - welcomeStage.getFrameHeight(17) + welcomeStage.getFrameHeight(16), false);

            // draw the entire right bar
            if (320 > welcomeStage.getFrameHeight(17)) {
                renderTiledMap(g, welcomeStage, 21, getTotalStage() - (getStageBackgroundLeftX() + getStageBackgroundWidth()), 0, welcomeStage.getFrameWidth(21), y - welcomeStage.getFrameHeight(17));
            }

        // draw the models
        y = getWelcomeStageY() - 60;
        // x and xAtStart start out equal, but x is reset for every row, so xAtStart only acts as a
        // fixed leftward shift of the left offset plus 20 on every model.
        x = getStageBackgroundLeftX() + 20;
        int xAtStart = x;
        // caseNumber starts one past the last suitcase, and each row subtracts its count first.
        // The rows therefore run 21-26, 14-20, 8-13 and 1-7 from top to bottom, 26 models in
        // total.
        int caseNumber = 27;
        int firstModelFrame = getWelcomeModelsFirstComposite();
        int numberOfModelsToDraw = 0;
        int numberToDraw = 0;
        int modelIndex = 0;

        // Rows 0 and 2 hold six models and start at twice getStageModelLeftX1() minus 10. Rows 1
        // and 3 hold seven models and start at 48.
        for (int i = 0; i < 4; i++) {
            if ((i == 0) || (i == 2)) {
                x = (getStageModelLeftX1() << 1) - 10;
                numberOfModelsToDraw = 6;
            } else {
                x = 48;
                numberOfModelsToDraw = 7;
            }

            caseNumber -= numberOfModelsToDraw;

            // modelIndex only counts the models in the row. caseNumber and x advance together from
            // left to right.
            for (modelIndex = numberOfModelsToDraw - 1; modelIndex >= 0; modelIndex--) {
                // pick one of the three model frames
                if (caseNumber % 3 == 0) {
                    // caseNumber % 3 picks one of three composite frames starting at
                    // firstModelFrame: suitcase 21 gives offset 0, 22 gives 1 and 23 gives 2.
                    numberToDraw = 0;
                } else if (caseNumber % 3 == 1) {
                	numberToDraw = 1;
                } else {
                    numberToDraw = 2;
                }

                welcomeModels.paint(g, firstModelFrame + numberToDraw, x - xAtStart, y, false);
                
                String suitcaseNumber = String.valueOf(caseNumber);
                // The number is centred horizontally at the model's paint x plus 12 plus half of
                // frame 11's width. Vertically it sits on frame 11's middle, one pixel lower.
                getSmallSuitcaseFont().drawChars(g, suitcaseNumber.toCharArray(), 0, suitcaseNumber.length(), x + 12 - xAtStart +  (welcomeModels.getFrameWidth(11) >> 1), (welcomeModels.getDestY(y, 11) + (welcomeModels.getFrameHeight(11) >> 1) - (getSmallSuitcaseFont().getHeight() >> 1) + 1), Graphics.HCENTER | Graphics.TOP);
            
                caseNumber++;

                // Every model advances x by the same step, the gap plus frame 1's width, whichever
                // frame was painted.
                x += getWelcomeModelGapWidth() + welcomeModels.getFrameWidth(1);
            }

            // Each row sits one fifth of stage frame 0's height lower than the row before it.
            y += (welcomeStage.getFrameHeight(0) / 5);
            // Undoes the row's increments, so caseNumber again equals the first number of the row
            // just drawn, before the next row subtracts its own count.
            caseNumber -= numberOfModelsToDraw;
        }

        // draw the spotlight
        if ((getHostWelcomeEndX() >= getWelcomeHostX()) && (!isGameMessageShown())) {
            // The spotlight runs only once the host has reached its end x and no game message is
            // shown.
            spotlightAnimationController.doAnim("spotlight");
            spotlightAnimationController.setAnimFPS(5);
            spotlightAnimationController.paint(g);
        }
        // This screen was painted outside the cache, so the flag is set to make the next
        // drawSuitcasesInBackground call rebuild it.
        isNewBackground = true;
    }

    /**
     * Draws suitcaseIndex as given, so callers pass the 1-based number. The text is centred on
     * modelSuitcase frame 0 placed at (x, y), five pixels below the frame's vertical middle.
     */
    protected void drawLargeSuitcaseNumber(Graphics g, int x, int y, int suitcaseIndex) {
    	// draw the current suitcase number on the suitcase
        String suitcaseNumber = String.valueOf(suitcaseIndex);
        getLargeSuitcaseFont().drawChars(g, suitcaseNumber.toCharArray(), 0, suitcaseNumber.length(), x + ((modelSuitcase.getFrameWidth(0)) >> 1), (modelSuitcase.getFrameHeight(0) >> 1) + y + 5, Graphics.HCENTER | Graphics.VCENTER);
    
    }

    /**
     * While the suitcase animation is off, the number is drawn only while the big model is
     * scrolling. Once the animation is on, the suitcase value is drawn only after the current body
     * controller's animation has finished, so nothing is drawn while it is still playing.
     */
    private void drawBigSuitcaseNumber(Graphics g, int y, String suitcaseNumber) {
    	// if suitcase animation is not on, draw model
    	if (!isSuitcaseAnimationOn()) {
    		// draw the largest suitcase number bar
    		if (isBigModelScrolling()) {
    			// Adding the suitcase frame's left offset lines the number up with the suitcase
    			// that is painted at getModelX().
    			drawLargeSuitcaseNumber(g, getModelX() + modelSuitcase.m_left_offset[0], modelSuitcase.getDestY(0, 0) + y, getLastChosenSuitcaseIndex() + 1);
    		}
    	} else {
    		//if suitcase is already opened then draw the value inside the suitcase in big font
    		if (modelBodyController[getModelDataIndex(9)].hasAnimFinished()) {
    			String suitcaseRenderedValue = getSuitcaseRenderedValue(getLastChosenSuitcaseIndex(), true);
    			getSuitcaseValueFont().drawChars(g, suitcaseRenderedValue.toCharArray(), 0, suitcaseRenderedValue.length(), getModelX() + (modelSuitcase.getFrameWidth(0) >> 1) + modelSuitcase.m_left_offset[0], y + modelSuitcase.getDestY(0, 0) + (modelSuitcase.getFrameHeight(0) >> 1) - 3 + 2, Graphics.HCENTER | Graphics.TOP);
    		}
    	}
    }

    /**
     * Places the model just under the suitcase indicator, or bottom-aligns it when it fits. The
     * height is body frame 0 plus its top offset, minus hair bank 0's top offset. For example, an
     * indicator 30 high, a body 250 high with offset 10 and a hair offset of -20 give a height of
     * 280; since 280 + 30 < 320, y = 40. This needs modelHairs, modelBody and
     * suitcasesIndicatorImage to be loaded.
     */
    public final int getModelY(){
        // y value when the players models are not centered
        int y = suitcasesIndicatorImage.getFrameHeight(0);
        int topOffset = modelHairs[0].m_top_offset[0];
        int modelHeight = modelBody[0].getFrameHeight(0) + modelBody[0].m_top_offset[0] - topOffset;
        if (modelHeight + y < 320) {
            y = 320 - modelHeight;
        } else {
            y = -topOffset + y;
        }
        return y;
    }

    /**
     * In states other than 3 and 4 this draws the walking or opening model. Then, outside states 4
     * and 6, it draws the chosen number; in states 4 and 6 it draws the stage with its small
     * models. The stage there is repainted only when the test below demands it, and otherwise only
     * the chosen marker may be drawn again.
     */
    public void drawSuitcases(Graphics g, int drawType) {
    	// y value when the players models are not centered
        int y = getModelY();

        // the main case walks accross the background
        if ((drawType != 4) && (drawType != 3)) {
            // Each scrolling frame copies the cached background first and paints the walking model
            // over it.
            if (isBigModelScrolling()) {
            	if (backgroundGirls == null)
            	{
            		backgroundGirls = Image.createImage(480, 320);
            		isNewBackground = true;
            	}        		
            	
            	g.drawImage(drawSuitcasesInBackground(), 0, 0, 0);
                // draw model
                drawModelMovementOnXAxis(g, getLastChosenSuitcaseIndex(), getModelX(), y);
            
            } else if (isSuitcaseAnimationOn()) {
                // draw model + opening suitcase
                drawModelOpeningSuitcase(g, y);
            }
        }

        // draw the chosen suitcase number, or the stage with the small suitcases in states 4 and 6
        if ((drawType != 4) && (drawType != 6)) {
            // Outside states 4 and 6 only the big number or value is drawn over the model.
            drawBigSuitcaseNumber(g, y, String.valueOf(getCurrentChosenSuitcaseIndex() + 1));
        } else {
        	int imageWidthIterator = 0;
        	int imageWidth = getStageBackgroundWidth();
        	int x = 0;
        	int stairsY = getWelcomeStairsStageY();
        	x -= getStageBackgroundLeftX();
        	
        	// Any one of these forces a full repaint: the first frame, a change of chosen number,
        	// GameLogics.repaintSmallSuitcase being off, or GameLogics.caseSelected being off. The
        	// same test also gates each model below.
        	if ((firstDrawing) || lastSuitcaseSelected != getCurrentChosenSuitcaseIndex() + 1 || !GameLogics.repaintSmallSuitcase || !GameLogics.caseSelected || ((drawType != 6) && (drawType != 4)))
        	{
	            g.setClip(0, 0, 480, 320);
	
	            // start drawing from the left hand side of the screen
	            g.setColor(0);
	            g.fillRect(0, 0, 480, 320);
	            // repeat the background to the left
	        	for (imageWidthIterator = 0; imageWidth * imageWidthIterator + x < 480; imageWidthIterator++) {
	              //paint side stair coners
	            	welcomeStageController.paint(g, imageWidth * imageWidthIterator + x, stairsY);
	              // paint background
	            	welcomeStage.paint(g, 20, (480 - welcomeStage.getFrameWidth(20)) / 2, stairsY - welcomeStage.getFrameHeight(20), false);
	              if (320 > welcomeStage.getFrameHeight(17)) {
	                  renderTiledMap(g, welcomeStage, 23, x + imageWidth * imageWidthIterator, 0, welcomeStage.getFrameWidth(23), stairsY - welcomeStage.getFrameHeight(20));
	              }
	          }
	
	          // draw the stage top left
	          welcomeStageController.paint(g, 0, stairsY);
	          welcomeStage.paint(g, 17, -getStageBackgroundLeftX(), stairsY - welcomeStage.getFrameHeight(17), false);
	          welcomeStage.paint(g, 19, -getStageBackgroundLeftX(), stairsY - welcomeStage.getFrameHeight(17) + welcomeStage.getFrameHeight(17), false);
	
	          // draw the entire left bar
	          if (320 > welcomeStage.getFrameHeight(17)) {
	              renderTiledMap(g, welcomeStage, 22, -getStageBackgroundLeftX(), 0, welcomeStage.getFrameWidth(22), stairsY - welcomeStage.getFrameHeight(20));
	          }
	      	
	      	// right strip corner
	        welcomeStageController.paint(g, imageWidth * imageWidthIterator + x, 160 - (welcomeStage.getFrameHeight(0) >> 1));
	
	          // draw the stage top right
	          welcomeStage.paint(g, 16, getTotalStage() - (getStageBackgroundLeftX() + getStageBackgroundWidth()), stairsY - welcomeStage.getFrameHeight(17), false);
	          welcomeStage.paint(g, 18, getTotalStage() - (getStageBackgroundLeftX() + getStageBackgroundWidth()), stairsY - welcomeStage.getFrameHeight(17) + welcomeStage.getFrameHeight(16), false);
	
	          // draw the entire right bar
	          if (320 > welcomeStage.getFrameHeight(17)) {
	              renderTiledMap(g, welcomeStage, 21, getTotalStage() - (getStageBackgroundLeftX() + getStageBackgroundWidth()), 0, welcomeStage.getFrameWidth(21), stairsY - welcomeStage.getFrameHeight(17));
	          }
        	}
        	
        	// draw the models
	        int modelY = y;
	        y = getWelcomeStageY() - 60;
	        int caseNumber = 27;
	        int firstModelFrame = getWelcomeModelsFirstComposite();
	        int numberOfModelsToDraw = 0;
	        int numberToDraw = 0;
	        int modelIndex = 0;
	        int chosenX = 0;
	        int chosenY = 0;
	        int chosenNum = 0;
	        int lastChosenX = 0;
	        int lastChosenY = 0;
	        int lastChosenNum = 0;
	        for (int i = 0; i < 4; i++) {

	            if ((i == 0) || (i == 2)) {
	            	x = (getStageModelLeftX1() << 1) - 10;
	                numberOfModelsToDraw = 6;
	            } else {
	            	x = 48;
	                numberOfModelsToDraw = 7;
	            }

	            caseNumber -= numberOfModelsToDraw;
	            String suitcaseNumber = null;

	            for (modelIndex = numberOfModelsToDraw - 1; modelIndex >= 0; modelIndex--) {
	                if (caseNumber % 3 == 0) {
	                    numberToDraw = 0;
	                } else if (caseNumber % 3 == 1) {
	                	numberToDraw = 1;
	                } else {
	                    numberToDraw = 2;
	                }

	                suitcaseNumber = String.valueOf(caseNumber);
	                
	                // Hidden suitcases are never painted. Shown ones are painted and numbered only
	                // when the repaint test holds.
	                if (isSuitcaseShown(caseNumber - 1) && ((firstDrawing) || lastSuitcaseSelected != getCurrentChosenSuitcaseIndex() + 1 || !GameLogics.repaintSmallSuitcase || !GameLogics.caseSelected || ((drawType != 6) && (drawType != 4))))
	                {
	                	// Paints only when the span from x to x plus frames 1 and 11 overlaps 20
	                	// to 500, which after the 20-pixel shift is 0 to 480 on screen. The three
	                	// clauses cover a span fully inside, one crossing the right edge and one
	                	// crossing the left edge.
	                	if ((x >= 20 && welcomeModels.getFrameWidth(1) + x + welcomeModels.getFrameWidth(11) <= 500)||
	                		(welcomeModels.getFrameWidth(1) + x + welcomeModels.getFrameWidth(11) >= 500 &&x <= 500)||
	                		(x <= 20 && welcomeModels.getFrameWidth(1) + x + welcomeModels.getFrameWidth(11) >= 20))
	                	{                    
	                		welcomeModels.paint(g, firstModelFrame + numberToDraw, x - 20 , y, false);
	                	}
	                    
	                    //save the start X of a given suitcase to search the table in order to draw the big suitcase
	                    if (suitcaseIterator < 26)
	                    {
	                    	// Positions are recorded only for the first 26 models painted, one per
	                    	// suitcase, and the row index caseNumber - 1 runs 0 to 25. The stored
	                    	// x sits 7 pixels left of the painted model's suitcase offset.
	                    	smallCasesLookUpTable[caseNumber - 1][0] = welcomeModels.m_left_offset[11] + x - 20 - 7;
	                    	smallCasesLookUpTable[caseNumber - 1][1] = welcomeModels.m_top_offset[11] + y;
	                    	suitcaseIterator++;
	                    }
	                    suitcaseNumber = String.valueOf(caseNumber);
	                    getSmallSuitcaseFont().drawChars(g, suitcaseNumber.toCharArray(), 0, suitcaseNumber.length(), x + 12 - 20 +  (welcomeModels.getFrameWidth(11) >> 1), (welcomeModels.getDestY(y, 11) + (welcomeModels.getFrameHeight(11) >> 1) - (getSmallSuitcaseFont().getHeight() >> 1) + 1), Graphics.HCENTER | Graphics.TOP);
	                }
	                
	                // The chosen suitcase's position is recorded whether or not it was repainted
	                // this frame. lastSuitcaseSelected is updated here for the next frame's
	                // repaint test.
	                if (caseNumber == getCurrentChosenSuitcaseIndex() + 1) {
	                	chosenX = x - 20;
                        chosenY = y;
                        chosenNum = caseNumber;
                        lastSuitcaseSelected = caseNumber;
                        // In state 4 the big number is not drawn.
                        if (drawType != 4) {
                            drawBigSuitcaseNumber(g, modelY, suitcaseNumber);
                        }
                    }
                    // Records where the suitcase from getLastDirtySuitcaseIndex was placed, using
                    // the unshifted x.
                    if (caseNumber == getLastDirtySuitcaseIndex() + 1) {
                    	lastChosenX = x;
                        lastChosenY = y;
                        lastChosenNum = caseNumber;
                    }
                    caseNumber++;

	                x += getWelcomeModelGapWidth() + welcomeModels.getFrameWidth(1);
	            }

	            y += (welcomeStage.getFrameHeight(0) / 5);
	            caseNumber -= numberOfModelsToDraw;
	        }

	        // The marker is drawn only when repaintSmallSuitcase is off and caseSelected is on. In
	        // that case the repaint test has already repainted the stage, so the marker lands on a
	        // freshly drawn stage.
	        if (!GameLogics.repaintSmallSuitcase && GameLogics.caseSelected)
	        {
	        	drawCurrentSuitcase(g, chosenNum, chosenX , chosenY , lastChosenNum, lastChosenX , lastChosenY);
	        }
        }
    }
    
    
    /**
     * Overlay loaded from /transp.png on the first rebuild and shared by all instances through the
     * static field.
     */
    public static Image transparentImage = null;
    /**
     * Cached 480 by 320 stage with the small models, shared by all instances. It is created by
     * drawStage or drawSuitcases before drawSuitcasesInBackground is called.
     */
    public static Image backgroundGirls = null;
    /**
     * Starts true so the first call builds the cache. It is set again wherever the cache must be
     * repainted.
     */
    public static boolean isNewBackground = true;
    /**
     * Returns the cached image untouched unless isNewBackground is set. backgroundGirls must
     * already exist, and the callers create it first. Models here are gated only by
     * isSuitcaseShown.
     */
    public Image drawSuitcasesInBackground() {
    	
    	// The early return means later frames copy the image instead of repainting up to 26
    	// models.
    	if (!isNewBackground)
    		return backgroundGirls;
    	
    	int x;
    	int y;
    	
    	// All drawing below goes into the cached image, not onto the screen.
    	Graphics g = backgroundGirls.getGraphics();
    	
    	int imageWidthIterator = 0;
    	int imageWidth = getStageBackgroundWidth();
    	x = 0;
    	int stairsY = getWelcomeStairsStageY();
    	x -= getStageBackgroundLeftX();
    
          g.setClip(0, 0, 480, 320);

          // start drawing from the left hand side of the screen
          g.setColor(0);
          g.fillRect(0, 0, 480, 320);
          // repeat the back stage to the left
          
          
          for (imageWidthIterator = 0; imageWidth * imageWidthIterator + x < 480; imageWidthIterator++) {
                //paint side stair coners
            welcomeStageController.paint(g, imageWidth * imageWidthIterator + x, stairsY);
                // paint back ground
              welcomeStage.paint(g, 20, (480 - welcomeStage.getFrameWidth(20)) / 2, stairsY - welcomeStage.getFrameHeight(20), false);
              
              // Same tiling as the welcome screen: the frame 23 strip is tiled only when frame 17
              // is shorter than 320.
              if (320 > welcomeStage.getFrameHeight(17))
                  renderTiledMap(g, welcomeStage, 23, x + imageWidth * imageWidthIterator, 0, welcomeStage.getFrameWidth(23), stairsY - welcomeStage.getFrameHeight(20));
              
          }

    	// draw the stage top left
          welcomeStageController.paint(g, 0, stairsY);
          welcomeStage.paint(g, 17, -getStageBackgroundLeftX(), stairsY - welcomeStage.getFrameHeight(17), false);
          welcomeStage.paint(g, 19, -getStageBackgroundLeftX(), stairsY - welcomeStage.getFrameHeight(17) + welcomeStage.getFrameHeight(17), false);

          // draw the entire left bar
          if (320 > welcomeStage.getFrameHeight(17)) {
              renderTiledMap(g, welcomeStage, 22, -getStageBackgroundLeftX(), 0, welcomeStage.getFrameWidth(22), stairsY - welcomeStage.getFrameHeight(20));
          }

          welcomeStageController.paint(g, imageWidth * imageWidthIterator + x, 160 - (welcomeStage.getFrameHeight(0) >> 1));

          // draw the stage top right
          welcomeStage.paint(g, 16, getTotalStage() - (getStageBackgroundLeftX() + getStageBackgroundWidth()), stairsY - welcomeStage.getFrameHeight(17), false);
          welcomeStage.paint(g, 18, getTotalStage() - (getStageBackgroundLeftX() + getStageBackgroundWidth()), stairsY - welcomeStage.getFrameHeight(17) + welcomeStage.getFrameHeight(16), false);

          // draw the entire right bar
          if (320 > welcomeStage.getFrameHeight(17)) {
        	  renderTiledMap(g, welcomeStage, 21, getTotalStage() - (getStageBackgroundLeftX() + getStageBackgroundWidth()), 0, welcomeStage.getFrameWidth(21), stairsY - welcomeStage.getFrameHeight(17));
          }
    	
    	// draw the models
        y = getWelcomeStageY() - 60;
        int caseNumber = 27;
        int firstModelFrame = getWelcomeModelsFirstComposite();
        int numberOfModelsToDraw = 0;
        int numberToDraw = 0;
        int modelIndex = 0;
        for (int i = 0; i < 4; i++) {

            if ((i == 0) || (i == 2)) {
            	x = (getStageModelLeftX1() << 1) - 10;
                numberOfModelsToDraw = 6;
            } else {
            	x = 48;
                numberOfModelsToDraw = 7;
            }

            caseNumber -= numberOfModelsToDraw;
            String suitcaseNumber = null;

            for (modelIndex = numberOfModelsToDraw - 1; modelIndex >= 0; modelIndex--) {
                if (caseNumber % 3 == 0) {
                    numberToDraw = 0;
                } else if (caseNumber % 3 == 1) {
                	numberToDraw = 1;
                } else {
                    numberToDraw = 2;
                }

                suitcaseNumber = String.valueOf(caseNumber);
                
                // There is no repaint test here. Every suitcase that is still shown is drawn,
                // because the cache is rebuilt from a black fill.
                if (isSuitcaseShown(caseNumber - 1)) 
                {
                	// Same overlap test against 20 to 500 as in drawSuitcases, so models wholly
                	// off screen are skipped.
                	if ((x >= 20 && welcomeModels.getFrameWidth(1) + x + welcomeModels.getFrameWidth(11) <= 500)||
                    	(welcomeModels.getFrameWidth(1) + x + welcomeModels.getFrameWidth(11) >= 500 &&x <= 500)||
                    	(x <= 20 && welcomeModels.getFrameWidth(1) + x + welcomeModels.getFrameWidth(11) >= 20))
                    		welcomeModels.paint(g, firstModelFrame + numberToDraw, x - 20 , y, false);
                    
                    suitcaseNumber = String.valueOf(caseNumber);
                    getSmallSuitcaseFont().drawChars(g, suitcaseNumber.toCharArray(), 0, suitcaseNumber.length(), x + 12 - 20 +  (welcomeModels.getFrameWidth(11) >> 1), (welcomeModels.getDestY(y, 11) + (welcomeModels.getFrameHeight(11) >> 1) - (getSmallSuitcaseFont().getHeight() >> 1) + 1), Graphics.HCENTER | Graphics.TOP);
                }
                
                caseNumber++;

                x += getWelcomeModelGapWidth() + welcomeModels.getFrameWidth(1);
            }

            // Row bookkeeping matches the other loops: caseNumber returns to the row's first
            // number before the next row subtracts its count.
            caseNumber -= numberOfModelsToDraw;
            y += (welcomeStage.getFrameHeight(0) / 5);
        }
        
        // The overlay is loaded once. A failed load leaves it null, and loading is tried again on
        // the next rebuild.
        if (transparentImage == null) {
			try {
				transparentImage = Image.createImage("/transp.png");

			} catch (Exception e) {
			}

			// The overlay is drawn over the models once they have all been painted.
			g.drawImage(transparentImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		} else
			g.drawImage(transparentImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        
        // Cleared only after a complete rebuild. An exception before this point leaves the flag
        // set, so the next call rebuilds again.
        isNewBackground = false;
    	return backgroundGirls;
    }
    
    /**
     * Marks the chosen suitcase with welcomeModels frame 12 at the position drawSuitcases
     * recorded. The number is drawn in the big font, centred on that frame.
     */
    private void drawCurrentSuitcase(Graphics g, int chosenNum, int chosenX, int chosenY, int lastChosenNum, int lastChosenX, int lastChosenY)
    {
    	// chosenNum is the 1-based suitcase number, so isSuitcaseShown below is asked about
    	// chosenNum - 1.
    	String suitcaseNumber = String.valueOf(chosenNum);
    	
    	
    	// if no message window is shown and the currently chosen suitcase was not opened yet then draw the mark that suitcase is chosen
		if ((!isGameMessageShown()) && (isSuitcaseShown(chosenNum - 1))) {
			
			welcomeModels.paint(g, 12, chosenX, chosenY, false);
			getBigSuitcaseFont().drawChars(g, suitcaseNumber.toCharArray(), 0, suitcaseNumber.length(), chosenX + ((welcomeModels.getFrameWidth(12) >> 1)), chosenY + ((welcomeModels.getFrameHeight(12) >> 1) - (getBigSuitcaseFont().getHeight() >> 1)), Graphics.HCENTER | Graphics.TOP);
		}
    }
    
    /**
     * Shows the round's progress as selected/total, e.g. "3/6" after three picks out of six. When
     * nothing has been selected yet, nothing is drawn.
     */
    private void drawSelectedSuitcasesStatus(Graphics g) {

        if (getNumOfSuitcasesSelectedInRound() != 0) {

            String selectedStatus = String.valueOf(getNumOfSuitcasesSelectedInRound());

            selectedStatus = selectedStatus + "/";

            selectedStatus = selectedStatus + String.valueOf(getNumOfSuitcasesToChooseInRound());


            suitcasesIndicatorImage.paint(g, 0, 1 - suitcasesIndicatorImage.m_left_offset[0], 1 - suitcasesIndicatorImage.m_top_offset[0], false);

            
            // The text goes at the indicator coordinates from the getters, anchored at its
            // top-left corner.
            getGameMessagesFont().drawChars(g, selectedStatus.toCharArray(), 0, selectedStatus.length(),
                    getSuitcasesIndicatorX(), getSuitcasesIndicatorY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void initWelcomeModelsImages() {
        welcomeModels = new ImageBank(this);
        welcomeModels.load("/welcomemodels.png", "/welcomemodels.dat");
    }

    /**
     * Creates the stair bank with one controller, and a separate spotlight bank with its own
     * controller. releaseWelcomeStageImages drops only the spotlight pair.
     */
    protected void initWelcomeStageImages() {
        welcomeStage = new AnimationBank(this);
        welcomeStage.loadAnim("/stair.png", "/stair.dat", "/stair.ani");

        welcomeStageController = new AnimationController(welcomeStage);

        spotlightAnimation = new AnimationBank(this);
        spotlightAnimation.loadAnim("/spotlight.png", "/spotlight.dat",
                "/spotlight.ani");

        spotlightAnimationController = new AnimationController(spotlightAnimation);
    }

    public void releaseWelcomeStageImages() {
        spotlightAnimation = null;
        spotlightAnimationController = null;
    }

    protected void initGameMessagesImages() {
        gameMessages = new ImageBank(this);
        gameMessages.load("/gamemessages.png", "/gamemessages.dat");
    }

    /**
     * Two independent controllers share the one host bank, so they can play different animations
     * of the same frames. The right hand gets its own bank and controller.
     */
    protected void initHostImages() {

        hostAnimation = new AnimationBank(this);
        hostAnimation.loadAnim("/hostanim.png", "/hostanim.dat", "/hostanim.ani");
        hostAnimationController = new AnimationController(hostAnimation);
        hostEyesAnimationController = new AnimationController(hostAnimation);

        hostRightHandAnimation = new AnimationBank(this);
        hostRightHandAnimation.loadAnim("/hosthandanim.png", "/hosthandanim.dat", "/hosthandanim.ani");
        hostRightHandAnimationController = new AnimationController(hostRightHandAnimation);
    }

    /**
     * Loads one body bank per entry in DeviceResources.MODELS_BODY_PAL_CHOPPER_FILES plus one.
     * Index 0 comes from /body.png and every other index from /body1.png, all sharing /body.dat
     * and /body.ani. Each controller starts on "hand_1" at 3 fps. After each bank the method
     * requests garbage collection and sleeps 150 ms, so five banks take at least 750 ms.
     */
    protected void initModelsBodyImages() {
        int numOfChopperModelsBody = DeviceResources.MODELS_BODY_PAL_CHOPPER_FILES.length + 1;
        modelBody = new AnimationBank[numOfChopperModelsBody];
        modelBodyController = new AnimationController[numOfChopperModelsBody];

        for (int i = 0; i < numOfChopperModelsBody; i++) {
            AnimationBank modelBodyTmp = new AnimationBank(this);
            if (i == 0) {
                modelBodyTmp.loadAnim("/body.png", "/body.dat", "/body.ani");
            } else {
                modelBodyTmp.loadAnim("/body1.png",
                        "/body.dat", "/body.ani");
            }


            modelBodyController[i] = new AnimationController(modelBodyTmp);
            modelBodyController[i].doAnim("hand_1");
            modelBodyController[i].setDefaultFPS(3);
            modelBody[i] = modelBodyTmp;

            System.gc();
            try {
                Thread.sleep(150L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The count and file names come from readModelsPack, which must already have filled
     * models_faces_chopper_files_from_pack. Every face controller starts on the first name in
     * MODEL_FACES_CHOPPER_ANIMATION_NAME, with the same 150 ms pause after each load.
     */
    protected void initModelsFacesImages() {
        int numOfChopperModelsFaces = models_faces_chopper_files_from_pack.length;

        modelFaces = new AnimationBank[numOfChopperModelsFaces];
        modelFacesController = new AnimationController[numOfChopperModelsFaces];

        for (int i = 0; i < numOfChopperModelsFaces; i++) {
            AnimationBank modelFaceTmp = new AnimationBank(this);
            String chopperFileName = models_faces_chopper_files_from_pack[i];
            modelFaceTmp.loadAnim(chopperFileName + ".png", chopperFileName + ".dat", chopperFileName + ".ani");
            modelFacesController[i] = new AnimationController(modelFaceTmp);
            modelFacesController[i].doAnim(DeviceConstants.MODEL_FACES_CHOPPER_ANIMATION_NAME[0]);
            modelFacesController[i].setDefaultFPS(3);
            modelFaces[i] = modelFaceTmp;

            System.gc();
            try {
                Thread.sleep(150L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Works like the face loader, except that controller i starts on
     * MODEL_HAIRS_CHOPPER_ANIMATION_NAME[i]. That array therefore needs at least as many names as
     * there are hair files.
     */
    protected void initModelsHairImages() {
        int numOfChopperModelsHairs = models_hairs_chopper_files_from_pack.length;

        modelHairs = new AnimationBank[numOfChopperModelsHairs];
        modelHairsController = new AnimationController[numOfChopperModelsHairs];

        for (int i = 0; i < numOfChopperModelsHairs; i++) {
            AnimationBank modelFaceAndHair = new AnimationBank(this);
            String chopperFileName = models_hairs_chopper_files_from_pack[i];
            modelFaceAndHair.loadAnim(chopperFileName + ".png", chopperFileName + ".dat", chopperFileName + ".ani");
            modelHairsController[i] = new AnimationController(modelFaceAndHair);
            modelHairsController[i].doAnim(DeviceConstants.MODEL_HAIRS_CHOPPER_ANIMATION_NAME[i]);
            modelHairsController[i].setDefaultFPS(3);
            modelHairs[i] = modelFaceAndHair;

            System.gc();
            try {
                Thread.sleep(150L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads /dress followed by the index as a still bank (png and dat, no ani) unless the index
     * equals modeldressesIndex. For example, index 2 loads /dress2.png and /dress2.dat.
     */
    protected void initModelsDressImages(int index) {
        if (modeldressesIndex != index) {
            modeldresses = new AnimationBank(this);
            String chopperFileName = "/dress" + index;
            modeldresses.load(chopperFileName + ".png", chopperFileName + ".dat");
        }
    }

    /**
     * The suitcase controller starts on "suitcase" at 3 fps and is painted by
     * drawModelOpeningSuitcase.
     */
    protected void initModelSuitcasesImages() {

        modelSuitcase = new AnimationBank(this);
        
        modelSuitcase.loadAnim("/suitcases.png", "/suitcases.dat", "/suitcases.ani");

        modelSuitcaseController = new AnimationController(modelSuitcase);
        modelSuitcaseController.doAnim("suitcase");
        modelSuitcaseController.setDefaultFPS(3);
    }

    /**
     * Paints frame 0 of every bank once into a 5 by 5 scratch image, so each bank has been drawn
     * once before play starts. The DebugForm markers record progress. Any exception, such as a
     * bank that has not been loaded yet, opens the debug console instead of propagating.
     */
    protected void previewImages() {
        try {
            DebugForm.print("previewImages");
            Image img = Image.createImage(5, 5);
            Graphics g = img.getGraphics();

            int numOfChopperModelsHairs = models_hairs_chopper_files_from_pack.length;
            int i;
            for (i = 0; i < numOfChopperModelsHairs; i++) {
                modelHairs[i].paint(g, 0, 0, 0, false);
            }

            int numOfChopperModelsFaces = models_faces_chopper_files_from_pack.length;
            for (i = 0; i < numOfChopperModelsFaces; i++) {
                modelFaces[i].paint(g, 0, 0, 0, false);
            }

            // The body count is computed the same way as in initModelsBodyImages and must stay in
            // step with it.
            int numOfChopperModelsBody = DeviceResources.MODELS_BODY_PAL_CHOPPER_FILES.length + 1;
            for (i = 0; i < numOfChopperModelsBody; i++) {
                modelBody[i].paint(g, 0, 0, 0, false);
            }



            DebugForm.print("0");

        for (i = 0; i < studioBackground.length; i++) {
            studioBackground[i].paint(g, 0, 0, 0, false);
        }

        studioBottomBackground.paint(g, 0, 0, 0, false);
        
        DebugForm.print("1");

        stageBackground.paint(g, 0, 0, 0, false);
        
        DebugForm.print("2");

        hostAnimation.paint(g, 0, 0, 0, false);

        DebugForm.print("3");

        studioDONDBackground.paint(g, 0, 0, 0, false);

        DebugForm.print("4");

        bankerSprites.paint(g, 0, 0, 0, false);

        DebugForm.print("6");

        bankerOffer.paint(g, 0, 0, 0, false);

            DebugForm.print("7");


        } catch (Exception e) {
            DebugForm.showConsole();
        }
    }

    protected void initLowModelsImages() {

        model = new AnimationBank(this);
        model.loadAnim("", "", "");

        modelsController = new AnimationController(model);

    }

    protected void initStageNavigationBackground() {
        stageBackground = new ImageBank(this);
        stageBackground.load("/bg2.png", "/bg2.dat");
    }

    protected void initStageSmallCasesImages() {
        smallCases = new AnimationBank(this);
        smallCases.loadAnim("/cases.png", "/cases.dat", "/cases.ani");
        // The cell size is frame 0 plus 27 horizontally and plus 16 vertically, so a 30 by 40
        // frame gives 57 by 56.
        smallSuitcaseWidth = smallCases.getFrameWidth(0) + 27;
        smallSuitcaseHeight = smallCases.getFrameHeight(0) + 16;
        casesController = new AnimationController(smallCases);
    }

    protected void initStageSuitcasesIndicatorImages() {
        suitcasesIndicatorImage = new ImageBank(this);
        suitcasesIndicatorImage.load("/indicator.png", "/indicator.dat");
    }

    /**
     * Layers the walking model from back to front: body frames for getModelDataIndex slots 0 and
     * 4, the dress, slot 2, the suitcase frame for slot 3, then the face frame for slot 6 and the
     * hair frame for slot 8. Slots 9, 5 and 7 pick which body, face and hair bank is used.
     */
    private final void drawModelMovementOnXAxis(Graphics g,
            int currentModel, int x, int y) {
        int modelDataIndex = 0;

        // draw body
        modelDataIndex = getModelDataIndex(9);
        AnimationBank modelBodyBank = modelBody[modelDataIndex];
        modelDataIndex = getModelDataIndex(0);
        modelBodyBank.paint(g, modelDataIndex, x, y, false);
        modelDataIndex = getModelDataIndex(4);
        modelBodyBank.paint(g, modelDataIndex, x, y, false);
        // draw dress
        modeldresses.paint(g, 0, x, y, false);

        // draw arm
        modelDataIndex = getModelDataIndex(2);
        modelBodyBank.paint(g, modelDataIndex, x, y, false);
        modelDataIndex = getModelDataIndex(3);
        modelSuitcase.paint(g, modelDataIndex, x, y, false);

        // draw face and hairs
        modelDataIndex = getModelDataIndex(5);
        AnimationBank modelFacesBank = modelFaces[modelDataIndex];
        modelDataIndex = getModelDataIndex(6);
        modelFacesBank.paint(g, modelDataIndex, x, y, false);

        modelDataIndex = getModelDataIndex(7);
        AnimationBank modelHairBank = modelHairs[modelDataIndex];
        modelDataIndex = getModelDataIndex(8);
        modelHairBank.paint(g, modelDataIndex, x, y, false);
    }

    /**
     * draws complete model + opening suitcase animation.
     */
    private final void drawModelOpeningSuitcase(Graphics g, int y) {
        // The still body frames and the dress come first. The animated suitcase, body, face and
        // hair controllers are painted over them, chosen by the same slots 9, 5 and 7 as for the
        // walking model.
        int x = getModelX();

        AnimationBank modelBodyBank = modelBody[getModelDataIndex(9)];

        modelBodyBank.paint(g, getModelDataIndex(0), x, y, false);
        modelBodyBank.paint(g, getModelDataIndex(4), x, y, false);

        // draw dress
        modeldresses.paint(g, 0, x, y, false);

        // The suitcase is painted before the body controller, so the body animation draws over the
        // suitcase.
        modelSuitcaseController.paint(g, x, y);
        modelBodyController[getModelDataIndex(9)].paint(g, x, y);
        modelFacesController[getModelDataIndex(5)].paint(g, x, y);
        modelHairsController[getModelDataIndex(7)].paint(g, x, y);

    }

    @Override
    public void setFirstDrawing(boolean firstDrawing) {
        this.firstDrawing = firstDrawing;
    }
    
    
    /**
     * Reads the models pack: one header byte with the face count in its low four bits and the hair
     * count in its high four bits, then one byte for each of 26 models. A header of 0x35 means 5
     * faces and 3 hairs. Each distinct face and hair is kept plus one, sorted and turned into
     * names such as /face1. Any exception ends up swallowed by the outer catch, after the finally
     * block has run.
     */
    public void readModelsPack() {
        try {
	       
        	InputStream in = AndroidResourceLoader.getAndroidResourceAsStream("/modelspack.dat".getClass(), "/modelspack.dat");
	       	 
	       	DataInputStream dis = new DataInputStream(in);
	       try{
	       	// Allocated before any model byte is read, so a read failure leaves the later entries
	       	// null.
	       	allModelsData = new byte[26][];
	
	           int readFacesAndHairsData;
	        {
	            byte facesAndHairsData = dis.readByte();
	            // Java bytes are signed, and adding 0x100 to a negative value restores the range 0
	            // to 255, e.g. -1 becomes 255.
	            if(facesAndHairsData<0)
	            	readFacesAndHairsData = BYTE_NEGATIVE_MASK + facesAndHairsData;
	            else
	            	readFacesAndHairsData = facesAndHairsData;
	            
	           int amountOfDifferentFaces = readFacesAndHairsData & BYTE_FACE_AMOUNT_MASK;
	           // The shift binds tighter than &, so this is (b >> 4) & 0xf.
	           int amountOfDifferentHairs = readFacesAndHairsData >> 4 & BYTE_HAIR_AMOUNT_MASK;
	           models_faces_chopper_files_from_pack = new String[amountOfDifferentFaces];
	           facesArray = new int[amountOfDifferentFaces];
	           models_hairs_chopper_files_from_pack = new String[amountOfDifferentHairs];
	           hairsArray = new int[amountOfDifferentHairs];
	
	           int readModelData;
	           int readFace;
	           int readHair;
	           int readBody;
	           int faceIndex = 0;
	           int hairIndex = 0;
	       
	            // Exactly 26 model bytes follow the header, one per suitcase.
	            for (int i = 0; i < 26; i++) {
	                byte modelData = dis.readByte();
	                
	                if(modelData<0)
	                	readModelData = BYTE_NEGATIVE_MASK + modelData;
	                else
	                	readModelData = modelData;
	                
	                //read data
	                readFace = readModelData & BYTE_FACE_MASK;
	                
	                // Numbers are stored plus one because the new arrays are zero-filled, and a
	                // raw face 0 stored as 0 would look as if it were already present.
	                if(!contains(readFace + 1, facesArray))
	                {
	            		// faceIndex can only go up to the header's face count. One more distinct
	            		// face throws ArrayIndexOutOfBoundsException, which the outer catch
	            		// swallows.
	            		facesArray[faceIndex] = readFace + 1;
	            		faceIndex++;                           		
	                }

	                readHair = readModelData >> BYTE_HAIR_BIT_SHIFT & BYTE_HAIR_MASK;
	                
	                if(!contains(readHair + 1, hairsArray))
	                {
	                	// hairIndex is bounded by the header's hair count in the same way.
	                	hairsArray [hairIndex] = readHair + 1;
	                	hairIndex++;                           	
	                }
	
	                // BYTE_BODY_BIT_SHIFT is 7, so the body flag is bit 7.
	                // For byte 0xA5 (165) the face is 5, the hair 4 and the body 1. The record
	                // keeps the raw face in slot 5, the raw hair in slot 7 and the body flag in
	                // slot 9.
	                readBody = readModelData >> BYTE_BODY_BIT_SHIFT & 0x1;
	
	                //set data to model data table
	                allModelsData[i] = new byte[]{0, 0, 1, 0, 2, (byte) (readFace), 0, (byte) (readHair), 0, (byte) readBody};
	        }
	  
	}
	   }finally
	    {
	 		 	 //sort the arrays
	        	bubbleSort(facesArray);
	        	// Sorting first makes the names ascending, so bank order follows the number: faces
	        	// {3, 1} become /face1 and /face3.
	        	convertToStringArray(facesArray, models_faces_chopper_files_from_pack, "/face");
	        	bubbleSort(hairsArray);
	        	convertToStringArray(hairsArray, models_hairs_chopper_files_from_pack, "/hair");
	        	
	            // The scratch arrays are nulled only after conversion. Later code uses the name
	            // arrays alone.
	            in.close();
	         	facesArray = null;
	         	hairsArray = null;
	        	System.gc();
	    }
        } catch (Exception e) {
        	
        }
	       
	}
		  
	/**
	 * Linear scan that stops at the first match. An empty array returns false.
	 */
	private boolean contains(int element , int[] array)
	{
		boolean contains = false;
		int length = array.length;
		for (int i = 0; i < length && !contains ; i++)
		{
			if (element == array[i])
				contains = true;
			
		}
		
		return contains;
	}
	
	/**
	 * Repeats full passes until one pass makes no swap. For {3, 1, 2} the first pass gives {1, 3,
	 * 2} and then {1, 2, 3}, and the second pass confirms it. Arrays of zero or one element finish
	 * after a single pass.
	 */
	public static void bubbleSort(int[] x) {
	    int j;
	    int n = x.length;
	    boolean flag = true;   // set flag to true to begin first pass
	    int temp;   //holding variable

	    while ( flag )
	    {
	           flag= false;    //set flag to false awaiting a possible swap
	           for( j=0;  j < n-1;  j++ )
	           {
	                  if ( x[j] > x[j+1] )   // ascending sort
	                  {
	                        temp = x[j];                //swap elements
	                        x[j] = x[j+1];
	                        x[ j+1 ] = temp;
	                        flag = true;              //shows a swap occurred 
	                  } 
	           } 
	    } 
}
	
	/**
	 * Sets strArray[i] to type followed by array[i] for every slot of strArray, so array must be
	 * at least as long. For example, type "/hair" and value 4 give /hair4.
	 */
	public void convertToStringArray(int[] array, String[] strArray, String type)
	{
		int length = strArray.length;
		for (int i = 0; i < length; i++)
		{
			strArray[i] = type + array[i];
		}
	}
}

/*
 * Draws each frame of the game. drawGame picks the screen content from the game-state number,
 * using abstract draw methods that a subclass supplies. It then overlays a game message, an award
 * message or the soft keys, and can also outline the touch areas. The class keeps the image banks
 * and animation controllers and hands the controllers out through ImageHandlingInterface. Two
 * tables of touch rectangles tie drawing to input: initGameRenderLevel allocates or resets them
 * for each level, renderAwardsMessages writes the award box into one of them, and the touch
 * overlay reads them. renderTiledMap and renderButton fill areas by repeating image-bank frames.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.example.imagehandling.AnimationBank;
import com.ixtatec.game.example.imagehandling.AnimationController;
import com.ixtatec.game.example.imagehandling.ImageBank;
import com.ixtatec.game.example.imagehandling.ImageHandlingInterface;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameRenderer extends LevelManager implements ImageHandlingInterface {

    /**
     * Static flag that is cleared when the prize board is entered from states 2 or 4 and in state
     * 12, and set again in states 4 and 6.
     */
    public static boolean drawGirl = true;
    /**
     * ********************************************************************************
     * images/animation/Data/Data Structures
     * *******************************************************************************
     */
    protected com.ixtatec.game.example.imagehandling.ImageBank gameMessages;
    protected com.ixtatec.game.example.imagehandling.ImageBank welcomeModels;
    protected com.ixtatec.game.example.imagehandling.ImageBank stageBackground;
    protected com.ixtatec.game.example.imagehandling.ImageBank studioDONDBackground;
    protected com.ixtatec.game.example.imagehandling.ImageBank prizeBoardGoldImage;
    /**
     * Off-screen copy of the prize board for states 3 and 9; it is created on first use and kept
     * for later frames.
     */
    public Image prizeBoardBackBuffer;
    ImageBank studioBottomBackground;
    ImageBank suitcasesIndicatorImage;
    ImageBank awardsMessages;
    ImageBank[] studioBackground;
    protected com.ixtatec.game.example.imagehandling.AnimationBank model;
    protected com.ixtatec.game.example.imagehandling.AnimationBank modelSuitcase;
    protected com.ixtatec.game.example.imagehandling.AnimationBank[] modelFaces;
    protected com.ixtatec.game.example.imagehandling.AnimationBank[] modelHairs;
    protected com.ixtatec.game.example.imagehandling.AnimationBank[] modelBody;
    protected com.ixtatec.game.example.imagehandling.AnimationBank bankerSprites;
    protected com.ixtatec.game.example.imagehandling.AnimationBank bankerOffer;
    protected com.ixtatec.game.example.imagehandling.AnimationBank smallCases;
    protected com.ixtatec.game.example.imagehandling.AnimationBank modeldresses;
    protected com.ixtatec.game.example.imagehandling.AnimationBank welcomeStage;
    /**
     * Top-left x and y of each of the 26 small suitcases, used for their touch outlines together
     * with smallSuitcaseWidth and smallSuitcaseHeight.
     */
    int[][] smallCasesLookUpTable = null;
    int smallSuitcaseWidth;
    int smallSuitcaseHeight;
    /**
     * Set back to -1 by initGameRenderLevel at the start of each level.
     */
    int suitcaseIterator = -1;
    protected AnimationBank crowdAnimationBank = null;
    protected AnimationController[] crowdAnimationController = null;
    protected AnimationBank crowdAnimationBankRed = null;
    protected AnimationController[] crowdAnimationControllerRed = null;
    protected AnimationBank confettiAnimationBank = null;
    protected AnimationController[] confettiAnimationController = null;
    protected AnimationController[] bankerBackgroundController;
    protected AnimationController bankerOfferController;
    protected AnimationController[] modelBodyController;
    protected AnimationController modelSuitcaseController;
    protected AnimationController[] modelFacesController;
    protected AnimationController[] modelHairsController;
    protected AnimationController bankerSpritesController;
    protected AnimationController casesController;
    protected AnimationBank spotlightAnimation;
    protected AnimationController spotlightAnimationController;
    protected AnimationController modelsController;
    protected AnimationController welcomeStageController;

    /**
     * ********************************************************************************
     * events
     * *******************************************************************************
     */
    @Override
    public void paintImageBankFrame(javax.microedition.lcdui.Graphics g, javax.microedition.lcdui.Image image, int x_src, int y_src, int width, int height, int x_dest, int y_dest, boolean flipped) {
        // Goes through drawRegion, so an out-of-range region is printed and skipped instead of
        // stopping the frame.
        drawRegion(image, g, x_src, y_src, x_dest, y_dest, width, height);
    }

    /**
     * ********************************************************************************
     * main rendering loop
     * *******************************************************************************
     */
    @Override
    public void drawGame(javax.microedition.lcdui.Graphics g, int gameState) {
        // State numbers without a case draw no screen content here but still get the overlays
        // after the switch.
        switch (gameState) {
            case 1:
                drawWelcomeScreenAnimation(g);
                drawHost(g);
                break;

            case 2:
                drawWelcomeScreenAnimation(g);
                drawHost(g);
                break;

            case 3:
            case 9:
                // the prize board is drawn into a back buffer and only redrawn when needed
                if (prizeBoardBackBuffer == null) {
                    // The 480 by 320 size matches the screen bounds that the touch overlay below
                    // assumes.
                    prizeBoardBackBuffer = javax.microedition.lcdui.Image.createImage(480, 320);
                }
                javax.microedition.lcdui.Graphics gBuff = prizeBoardBackBuffer.getGraphics();
                // When no redraw is flagged, the previous buffer is copied to the screen
                // unchanged, so the stage and board are rebuilt only when something changed.
                if (shouldRenderPrizeBoard()) {
                    if (getDealorNoDealOldGameState() == 2 || getDealorNoDealOldGameState() == 4) {

                        drawGirl = false;
                    }
                    // The buffer always gets the stage for state 8, whether the current state is 3
                    // or 9.
                    drawStage(gBuff, 8);
                    // render PrizeBoard
                    if (isGameMessageShown()) {
                        // While a message is shown, the host takes the place of the board in the
                        // buffer.
                        drawHost(gBuff);
                    } else {
                        drawPrizeBoard(gBuff);
                    }
                }
                g.drawImage(prizeBoardBackBuffer, 0, 0, 0);
                // Once the user has resumed, the flag is cleared, so later frames copy the buffer
                // without redrawing it.
                if (hasUserResumedPrizeBoard()) {
                    setRenderPrizeBoard(false);
                }
                break;

            case 4:
            case 6:
                // States 4 and 6 restore the flag that the prize board or state 12 may have
                // cleared.
                drawGirl = true;
                drawStage(g, gameState);
                if (isGameMessageShown()) {
                    drawHost(g);
                }
                break;

            case 5:
            case 10:
            case 13:
            case 14:
            case 15:
                drawStudio(g, gameState);
                break;

            case 7:
            case 8:
                drawStage(g, gameState);
                break;

            case 11:
                drawBanker(g);
                break;

            case 12:
                drawGirl = false;
                drawStudioDOND(g);
                if (isGameMessageShown()) {
                    drawHost(g);
                }

                break;

            default:
                break;
        }

        // A game message takes precedence and is drawn without soft keys; an award message has the
        // soft keys painted after it, so they stay on top.
        if (isGameMessageShown()) {
            renderGameMessages(g);
        } else if (isRenderingAwardMessage()) {
            renderAwardsMessages(g);
            renderSoftKeys(g, getPositiveSoftkey(), getNegativeSoftkey());
        } else {
            renderSoftKeys(g, getPositiveSoftkey(), getNegativeSoftkey());
        }
        // draw touch Areas
        if (showTouchAreaCheat) {
            // Debug aid that outlines the current touch areas in white on top of the finished
            // frame.
            g.setColor(0xffffff);

            if (isGameMessageShown()) {
                g.drawRect(0, getGameMessagesFinalY(), 479, 319);
            }

            // small cases touch
            final int dondGameState = getDealorNoDealGameState();
            boolean drawDealBtn = false;
            if (((dondGameState == 4) || (dondGameState == 6))
                    && !isGameMessageShown() && (smallCasesLookUpTable != null)) {
                for (int i = 0; i < 26; i++) {
                    int[] dimArray = smallCasesLookUpTable[i];
                    if (dimArray != null) {
                        g.drawRect(dimArray[0], dimArray[1], smallSuitcaseWidth, smallSuitcaseHeight);
                    }
                }
            } else if (((dondGameState == 12) || (dondGameState == 11)
                    || isRenderingAwardMessage()) && (dondStudioBtnLookUpTable != null)) {

                int len = dondStudioBtnLookUpTable.length;

                for (int i = 0; i < len; i++) {
                    int[] dimArray = dondStudioBtnLookUpTable[i];
                    if (dimArray != null) {
                        g.drawRect(dimArray[0], dimArray[1], dimArray[2], dimArray[3]);
                        // A non-negative x marks a live button and turns on the up and down arrow
                        // outlines; a slot whose x is -1 counts as empty.
                        if (dimArray[0] > -1) {
                            drawDealBtn = true;
                        }
                    }
                }

                if (drawDealBtn) {
                    g.drawRect(dealNoDealStudioArrowX, dealNoDealStudioUpArrowY, dealNoDealStudioArrowW, dealNoDealStudioArrowH);
                    g.drawRect(dealNoDealStudioArrowX, dealNoDealStudioDownArrowY, dealNoDealStudioArrowW, dealNoDealStudioArrowH);
                }
            }
            // SOFT KEYS area
            if (getPositiveSoftkey() != null) {
                // Soft-key hit boxes are 100 by 70 in the bottom corners, at x 0 and 379 and y
                // 249, so they reach pixels 479 and 319 of the 480 by 320 screen.
                g.drawRect(0, 249, 100, 70);
            }

            if (getNegativeSoftkey() != null) {
                g.drawRect(379, 249, 100, 70);
            }
        }
    }

    public int getStageBackgroundWidth() {
        return welcomeStage.getFrameWidth(17);
    }

    public int getStageModelWidth() {
        return smallCases.getFrameWidth(0);
    }

    @Override
    public AnimationController getBankerOfferController() {
        return bankerOfferController;
    }

    public AnimationController getBankerBackgroundController() {
        // The current banker palette must be a valid index into bankerBackgroundController.
        return bankerBackgroundController[getCurrentBankerPalette()];
    }

    @Override
    public AnimationController getModelBodyController(int dressPalette) {
        return modelBodyController[dressPalette];
    }

    @Override
    public AnimationController getModelsSuitcaseController() {
        return modelSuitcaseController;
    }

    @Override
    public AnimationController getModelFaceController(int skinsColor) {
        return modelFacesController[skinsColor];
    }

    @Override
    public AnimationController getModelHairController(int skinsColor) {
        return modelHairsController[skinsColor];
    }

    public void renderGameMessages(javax.microedition.lcdui.Graphics g) {
        char[][] wrappedText = getWrappedGameMessagesText();

        // This is the distance the message still has to slide, and subtracting it moves the
        // background and text together. With a final y of 200 and a current y of 260 the gap is
        // -60, so both are drawn 60 pixels lower; once the message is at rest the gap is 0.
        int gameMessagesAnimationGap = getGameMessagesFinalY() - getGameMessagesYPosition();

        // render BG
        renderTiledMap(g, gameMessages, 0, 0, getGameMessagesBodyY() - gameMessagesAnimationGap, 480, getGameMessagesBodyHeight());
        // render Text Lines inside the bg tiles
        if (wrappedText != null) {
            // The half width and half height give the box centre.
            renderTextLines(g, wrappedText, 0, wrappedText.length, getGameMessagesFont(),
                    getGameMessagesTextX() + (getGameMessagesTextWidth() >> 1), getGameMessagesTextY() - gameMessagesAnimationGap + (getGameMessagesTextHeight() >> 1), 0, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public void renderAwardsMessages(javax.microedition.lcdui.Graphics g) {
        int x = getAwardsMessagesRectX();
        int y = getAwardsMessagesRectY();
        int w = getAwardsMessagesRectWidth();
        int h = getAwardsMessagesRectHeight();

        // Framed box built from the cube corners; the same x, y, w and h become the award's touch
        // area below.
        drawRect(g, x, y, w, h);

        // Subtracting frame 0's left and top offsets places the medal image relative to the medal
        // position.
        awardsMessages.paint(g, 0, getAwardsMessagesMedalX() - awardsMessages.m_left_offset[0],
                getAwardsMessagesMedalY() - awardsMessages.m_top_offset[0], false);

        // Title Text
        char[][] awardTitle = getWrappedAwardsMessagesTitle();
        // A null wrapped title or description skips that block; the title uses the shared font and
        // the description uses the game-message font.
        if (awardTitle != null) {
            // Centred on the text area's x.
            renderTextLines(g, awardTitle, 0, awardTitle.length, getSharedFont(),
                    getAwardsMessagesTextX() + (getAwardsMessagesTextWidth() >> 1), getAwardsMessagesTextTitleY(), 0, Graphics.HCENTER | Graphics.TOP);
        }

        // Description Text
        char[][] awardDescription = getWrappedAwardsMessagesDescription();
        if (awardDescription != null) {
            renderTextLines(g, awardDescription, 0, awardDescription.length, getGameMessagesFont(),
                    getAwardsMessagesTextX() + (getAwardsMessagesTextWidth() >> 1), getAwardsMessagesTextDescriptionY(), 0, Graphics.HCENTER | Graphics.TOP);
        }

        // touch area of the award message
        dondStudioBtnLookUpTable[0][0] = x;
        dondStudioBtnLookUpTable[0][1] = y;
        dondStudioBtnLookUpTable[0][2] = w;
        dondStudioBtnLookUpTable[0][3] = h;

        // Slot 1 is filled with -1 so it counts as empty; dondStudioBtnLookUpTable must already be
        // allocated, which initGameRenderLevel does.
        dondStudioBtnLookUpTable[1][0] = -1;
        dondStudioBtnLookUpTable[1][1] = -1;
        dondStudioBtnLookUpTable[1][2] = -1;
        dondStudioBtnLookUpTable[1][3] = -1;
    }

    /**
     * ********************************************************************************
     * * Handle API
     * *******************************************************************************
     */
    @Override
    public final void renderButton(javax.microedition.lcdui.Graphics g, com.ixtatec.game.example.imagehandling.ImageBank image, int imageLeftFrame, int imageMiddleFrame, int imageRightFrame, int centerX, int centerY, int centerWidth, int centerHeight) {
        int leftWidth = image.getFrameWidth(imageLeftFrame);

        // The caps sit outside the middle span at their frame's own width: the left one ends at
        // centerX and the right one starts at centerX + centerWidth. A frame of -1 leaves that cap
        // out.
        if (imageLeftFrame != -1) {
            renderTiledMap(g, image, imageLeftFrame, centerX - leftWidth, centerY,
                    leftWidth, centerHeight);
        }
        renderTiledMap(g, image, imageMiddleFrame, centerX, centerY, centerWidth, centerHeight);
        if (imageRightFrame != -1) {
            renderTiledMap(g, image, imageRightFrame, centerX + centerWidth, centerY,
                    image.getFrameWidth(imageRightFrame), centerHeight);
        }

    }

    /**
     * Repeats one frame over the destination rectangle column by column, clipping the last column
     * and row to the rectangle's edge.
     */
    public void renderTiledMap(javax.microedition.lcdui.Graphics g, com.ixtatec.game.example.imagehandling.ImageBank image, int imageFrame, int destX, int destY, int destWidth, int destHeight) {

        int imageWidth = image.getFrameWidth(imageFrame);
        int imageHeight = image.getFrameHeight(imageFrame);

        // Returning here also avoids dividing by zero in the tile counts below.
        if ((imageWidth == 0) || (imageHeight == 0)) {
            // No need to paint
            return;
        }

        int horizontalTimes = destWidth / imageWidth;
        boolean spareWidth = false;
        boolean spareHeight = false;

        // A remainder adds one partial tile: a destWidth of 100 with 30-pixel tiles gives 3 full
        // columns plus one column of 10 pixels.
        if ((destWidth % imageWidth) != 0) {
            spareWidth = true;
            horizontalTimes++;
        }

        int verticalTimes = destHeight / imageHeight;
        if ((destHeight % imageHeight) != 0) {
            spareHeight = true;
            verticalTimes++;
        }

        // do the painting
        int drawX = destX;

        int drawWidth = imageWidth;
        int drawHeight = imageHeight;

        // The outer loop walks the columns and the inner loop walks the rows, with drawY
        // restarting at destY for each column.
        for (int i = 0; i < horizontalTimes; i++) {
            int drawY = destY;
            for (int j = 0; j < verticalTimes; j++) {
                // Only the last column comes out narrower than the frame: at drawX = destX + 90
                // the width is min(30, 10) = 10.
                if (spareWidth) {
                    drawWidth = Math.min(imageWidth, destX + destWidth - drawX);
                }
                if (spareHeight) {
                    // drawHeight is recomputed for every tile, so only the bottom row is cut
                    // short.
                    drawHeight = Math.min(imageHeight, destY + destHeight - drawY);
                }
                image.paintClipped(g, imageFrame, drawX, drawY, drawWidth, drawHeight, false);
                drawY += imageHeight;
            }
            drawX += imageWidth;
        }
    }

    @Override
    protected void initGameRenderLevel() {
        // The tables are allocated on the first call and passed to initMatrix on later calls, so
        // each level starts from its own touch rectangles.
        if (smallCasesLookUpTable == null) {
            smallCasesLookUpTable = new int[26][2];
        } else {
            initMatrix(smallCasesLookUpTable);
        }
        if (dondStudioBtnLookUpTable == null) {
            dondStudioBtnLookUpTable = new int[2][4];
            // A new table starts with slot 0's x at -1, the empty marker that the touch overlay
            // checks.
            dondStudioBtnLookUpTable[0][0] = -1;
        } else {
            initMatrix(dondStudioBtnLookUpTable);
        }
        suitcaseIterator = -1;
        // bankerOfferController must already exist here, because its animation is restarted for
        // the new level.
        bankerOfferController.resetAnim();
    }

    @Override
    public AnimationController getWelcomeStageController() {
        return welcomeStageController;
    }
    protected int modeldressesIndex = -1;

    protected abstract void drawStudioDOND(javax.microedition.lcdui.Graphics g);

    protected abstract void drawWelcomeScreenAnimation(javax.microedition.lcdui.Graphics g);

    protected abstract void drawHost(javax.microedition.lcdui.Graphics g);

    protected abstract void drawBanker(javax.microedition.lcdui.Graphics g);

    protected abstract void drawStudio(javax.microedition.lcdui.Graphics g, int gameState);

    protected abstract void drawStage(javax.microedition.lcdui.Graphics g, int gameState);

    protected abstract void drawPrizeBoard(javax.microedition.lcdui.Graphics g);
}

/*
 * Loads the prize board images and animations and draws the board as two columns of thirteen value
 * buttons each, scrolling when fewer buttons fit on screen. The animation fields here are stepped
 * by updatePrizeBoard and initPrizeBoardLevelGoalAnimation in PrizeBoardLogics, and this class
 * only reads them or resets them at load time. initPrizeBoardImages must run before any drawing,
 * since it creates every image bank, controller and the clip table that drawPrizeBoardSprites
 * uses.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.example.imagehandling.AnimationBank;
import com.ixtatec.game.example.imagehandling.AnimationController;
import com.ixtatec.game.example.imagehandling.ImageBank;

import javax.microedition.lcdui.Graphics;

/**
 * This class handles all necessary rendering for the Prize Board.
 */
public abstract class PrizeBoardRenderer extends GameRenderer
{
    /**
     * Shared wave state for the level-goal effect: the logic advances the first and last places up
     * to 26, and currentRedPlace stays -1 until red highlighting starts.
     */
    protected int currentFirstAnimPlace;
    protected int currentRedPlace;
    protected int currentLastAnimPlace;
    protected int currentControllerPlace;
    protected int startAnimationY;
    protected AnimationController prizeBoardAnimationController;
    protected AnimationBank prizeBoardAnimationImage;
    /**
     * Index into prizeBoardImage: 0 for the base palette, 1 for the red palette.
     */
    private int currentPrizePalette;
    protected ImageBank[] prizeBoardImage;
    /**
     * Row 0 maps a reveal animation frame to how many pixels to trim from the top and bottom of
     * the value text.
     */
    private int clipLookUpTable[][];
    /**
     * Five controllers that the level-goal logic reuses in rotation, selected through
     * currentControllerPlace.
     */
    protected AnimationController[] prizeBoardAnim = null;

    /**
     * Initializes the background image.
     */
    protected void initPrizeBoardImages()
    {
        currentPrizePalette = 0;
        prizeBoardGoldImage = new ImageBank(this);
        prizeBoardGoldImage.load("/prizeboardgold.png", "/prizeboardgold.dat");
        prizeBoardImage = new ImageBank[2];
        prizeBoardImage[0] = new ImageBank(this);
        prizeBoardImage[1] = new ImageBank(this);
        prizeBoardImage[0].load("/prizeboard.png", "/prizeboard.dat");
        // Same image and frame data, recoloured with the red palette, so a palette switch only
        // changes the index.
        prizeBoardImage[1].load("/prizeboard.png", "/prizeboard.dat", "/prizeboardred.pal");
        prizeBoardAnimationImage = new AnimationBank(this);
        prizeBoardAnimationImage.loadAnim("/pbanimation.png", "/pbanimation.dat", "/pbanimation.ani");
        prizeBoardAnimationController = new AnimationController(prizeBoardAnimationImage);
        prizeBoardAnimationController.doAnim("prizeboardAnimation");
        prizeBoardAnim = new AnimationController[5];

        for(int i = 0; i < 5; i++)
        {
		    prizeBoardAnim[i] = new AnimationController(prizeBoardAnimationImage);
             prizeBoardAnim[i].doAnim("prizeboardRevertAnimation");
        }

        // Row 0 rises and then falls with the frame number. With ten frames, half is 5 and the row
        // becomes 0,1,2,3,4,4,3,2,1,0. The row has ten slots, so the bank needs at most ten
        // frames.
        int lookAmount = prizeBoardAnimationController.getAnimationBank().getNumFrames();
        int halfAmount = lookAmount >> 1;

        clipLookUpTable = new int [2][10];

        for( int i = 0; i < lookAmount; i++)
        {
            if(i < halfAmount)
                clipLookUpTable[0][i] = i;
            else if(i == halfAmount)
                clipLookUpTable[0][i] = i - 1;
            else if(i > halfAmount)
                clipLookUpTable[0][i] = lookAmount - i - 1;
        }

        // Row 1 becomes 3,3,2,1,0.
        for( int i = 0; i < 5; i++)
        {
            if(i < 2)
                clipLookUpTable[1][i] = 3;
            else if( i >= 2)
                clipLookUpTable[1][i] = 5 - i - 1;
        }
    }

    /**
     * Renders the logic for the prize board animation.
     *
     * @param g The graphics object to use when drawing.
     */
    @Override
    protected void drawPrizeBoard(Graphics g)
    {
        if(getDealorNoDealGameState() == 3 )
        {
            drawPrizeBoardSprites(g);
        }
        else
        {
            drawPrizeBoardSprites(g);
        }

    }

    /**
     * Renders the prize board, which contains the values the user can win.
     *
     * @param g The graphics object to use when drawing.
     */
    private void drawPrizeBoardSprites(Graphics g)
    {
        int buttonHeightGap = getButtonHeightGap();
        int buttonWidthGap = getButtonWidthGap();
		int y = getPrizeBoardY();
        // Left column starts at twice the width gap; at the end of the column, x moves to the
        // mirrored right margin.
        int x = buttonWidthGap << 1;

        // With fewer than 52 buttons the board scrolls, so one font line is reserved above the
        // buttons for the up arrow.
        if (getNumberOfPrizeButtons() < 52)
        {
            if (getCurrentPrizeButtonPlace() > 0)
                getSharedFont().drawChars(g, getUpArrow(), 0, getUpArrow().length, 240, y, (Graphics.HCENTER | Graphics.TOP));
            y += getSharedFont().getHeight();
        }

        int minScrollNum = getCurrentPrizeButtonPlace();
        int highestScrollNum = getCurrentPrizeButtonPlace() + getNumberOfPrizeButtons();


        for(int i = 0; i < 26; i++)
        {
            boolean shouldRenderValue;

            // only the values inside the scrolled range of each column are rendered
            if( getNumberOfPrizeButtons() < 52 )
            {
               // Each column shows indices from the scroll place to place plus count. For example,
               // place 2 with 5 buttons renders 2 to 7 on the left and 15 to 20 on the right.
               if (i < minScrollNum || (i > highestScrollNum && i < minScrollNum + 13 ) || i > highestScrollNum + 13)
                    shouldRenderValue = false;
               else
                    shouldRenderValue = true;
            }
            else
                shouldRenderValue = true;
            if( shouldRenderValue )
            {
                int suitcaseIndex = getPrizeBoardSuitcaseFromRenderedValue(i);
                String myMoney = getSuitcaseRenderedValue(suitcaseIndex, false);
                // Frame 0 is used for opened cases and the player's own case; frame 4 is used for
                // values still in play.
                int frameIndex = (isSuitcaseShown(suitcaseIndex) || suitcaseIndex == getUserSuitcaseIndex()) ? 0 : 4;

                    // Only the last chosen case gets the reveal effect, and only while the main
                    // animation runs and the board was not resumed. The cell is blacked out, the
                    // animation is painted, and the text clip is narrowed by the table value at
                    // both edges.
                    if(!prizeBoardAnimationController.hasAnimFinished() && frameIndex == 4 && suitcaseIndex == getLastChosenSuitcaseIndex() && !hasUserResumedPrizeBoard() )
                    {
                        int fontHeight = getPrizeBoardFont().getHeight();
                        int tx = x;
                        int ty = y;
                        int twd = prizeBoardAnimationImage.getFrameWidth(0);
                        int thr = fontHeight+1 + 1;
                        g.setColor(0);
                        g.fillRect(tx, ty, twd, thr);

                        prizeBoardAnimationController.paint(g, x, y);

                        int nclip = clipLookUpTable[0][prizeBoardAnimationController.getCurrentFrame()];
                        g.setColor(0xff0000);
                        g.setClip(tx, ty+nclip, twd, fontHeight-(nclip << 1));
                    }
                    else
                    {
                        prizeBoardAnimationImage.paint(g, frameIndex, x, y, false);
                    }

                    getPrizeBoardFont().drawChars(g, "$".toCharArray(), 0, "$".length(), x+1+1+(getPrizeBoardFont().charsWidth("$".toCharArray(), 0, "$".length() ) >> 1) , y+1, Graphics.HCENTER | Graphics.TOP);
                    // Centring at the right edge minus half the text width right-aligns the amount
                    // two pixels inside the button. The dollar sign is left-aligned the same way.
                    getPrizeBoardFont().drawChars(g, myMoney.toCharArray(), 0, myMoney.length(), x+prizeBoardAnimationImage.getFrameWidth(0) - (getPrizeBoardFont().charsWidth(myMoney.toCharArray(), 0, myMoney.length() ) >> 1) - 1-1, y+1, Graphics.HCENTER | Graphics.TOP);

                // Restores the full-screen clip so the narrowed reveal clip does not affect later
                // cells.
                g.setClip(0, 0, 480, 320);
                y += prizeBoardAnimationImage.getFrameHeight(0) + buttonHeightGap;
            }
            // After the thirteenth value, drawing moves to the right column and y goes back to the
            // top under the arrow line.
            if (i == 12)
            {
                x = 480-prizeBoardAnimationImage.getFrameWidth(0)-(buttonWidthGap << 1);
                if (getNumberOfPrizeButtons() < 13 && getCurrentPrizeButtonPlace() + getNumberOfPrizeButtons() < 12 )
                    getSharedFont().drawChars(g, getDownArrow(), 0, getDownArrow().length, 240, y-(getSharedFont().getHeight() >> 1)+1 + 1, (Graphics.HCENTER | Graphics.TOP) );
                y = getPrizeBoardY() + getSharedFont().getHeight();
            }
        }    
    }

    /**
     * Initializes the prize board background image required for the end of a level effect.
     * @param isBaseColor indicating background color.
     */
    @Override
    protected void initPrizeBoardBackgroundImage(boolean isBaseColor)
    {
        if(isBaseColor)
            currentPrizePalette = 0;
        else
            currentPrizePalette = 1;
    }
    
    @Override
    public int getCurrentPrizePalette()
    {
        return currentPrizePalette;
    }
}

/*
 * Builds menu pages and runs the active page each frame on top of ScrollManager, leaving drawing,
 * text wrapping and reactions to page events to subclasses through the abstract hooks. A page is
 * built in three steps: setMenuPage starts a pending page, addMenuPageItem queues wrapped items,
 * and finalizeMenuPage returns the finished page; when setActiveMenuPage switches pages, the
 * subclass's menuPageChanged supplies the page to show. updateMenu is called once per frame with
 * the elapsed step. It turns the pointer state inherited from ScrollManager into key codes and
 * item selections, advances animations, handles key navigation and softkey transitions, then fires
 * the timeout and timer callbacks. Many flags are public static, so they are shared by every
 * instance and read by other classes. createMenu must run before the other methods, because it
 * creates the first activeMenuPage.
 */
package com.ixtatec.game.menu;

import com.ixtatec.game.example.config.DeviceConstants;
import com.ixtatec.game.example.imagehandling.AnimationBank;
import com.ixtatec.game.example.imagehandling.AnimationController;
import com.ixtatec.game.example.imagehandling.ImageBank;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * wrapper class for ScrollManager. hook for customizing its behavior
 * 
 */
public abstract class MenuManager extends ScrollManager
{
	/**
	 * Compared against 13 during pointer handling: in that state the item hit list is skipped and
	 * any released press fires the selection key.
	 */
	public abstract int getApplicationState();
	
    public abstract void menuItemPressed(MenuPage menuPage, int pageId);

    /**
     * Called by setActiveMenuPage with the new and previous ids; the returned page becomes the
     * active page and has its softkeys read at once, so it must not be null.
     */
    public abstract MenuPage menuPageChanged(int pageId, int oldPageId);

    public abstract void menuPageScrolled(MenuPage menuPage, int pageId);

    /**
     * Called on every update while elapsedTime stays above the page timeout, not just once, until
     * something resets elapsedTime.
     */
    public abstract void menuPageTimedOut(MenuPage menuPage, int pageId);

    /**
     * Called each time timerElapsedTime passes the page timer; the overshoot is carried into the
     * next period.
     */
    public abstract void menuPageTimerTicked(MenuPage menuPage, int pageId);

    /**
     * Receives the softkey label currently held by ScrollManager when the softkey's transition is
     * -1.
     */
    public abstract void menuSoftkeyPressed(MenuPage menuPage, int pageId, Object softkeyLabel);
    
    /**
     * Used by menuSelectionAnimationFacade to draw the idle selection bar from frames 17, 18 and
     * 19, with the filler width computed there.
     */
    public abstract void renderButton( Graphics graphics, ImageBank imageBank, int firstSeqIndex, int middleSeqIndex, int lastSeqIndex, int x, int y, int fillerWidth, int fillerHeight );
    
    protected abstract void playEnvelopeMusic();
    
    public abstract void initMenuRenderer();
    
    public abstract void renderMenuPage( Graphics gc, MenuPage menuPage, int currTransition );
    
    /**
     * Titles are wrapped with no injections and itemPosition -1; items pass their real position.
     */
    public abstract char[][] wrapMenuText( char[] text, char[][] injections, int m_type, int pageId, int itemPosition );
    
    
    /**
     * Accumulates update steps since the active page was set. It is reset only when the app is not
     * paused, and it drives both the page timeout and the skip of input on the first update.
     */
    private long elapsedTime;

    /**
     * Holds the page under construction between setMenuPage and finalizeMenuPage, and is null
     * otherwise.
     */
    private MenuPage tempMenuPage;

    /**
     * Flat list of pairs: the wrapped item text, then an int[] of {itemPosition, transition}; its
     * size is therefore twice the item count.
     */
    private Vector menuItems;

    /**
     * Counts toward the next timer tick and keeps the remainder after each tick instead of
     * dropping it.
     */
    private long timerElapsedTime;

    private MenuPage activeMenuPage;

    private int activeMenuPageId;
    
    /**
     * When set, setActiveMenuPage keeps elapsedTime; if appResume is also set, it clears this flag
     * instead.
     */
    protected boolean appPaused = false;
    
    protected boolean appResume = false;

    /**
     * When true, up and down moves wait until the selection close animation has finished.
     */
    protected boolean menuSelectionAnimationInuse = false; 

	protected boolean renderCrossHair = false;
	
	protected boolean showTouchAreaCheat = false;
	public static int mainMenuHelpButtonHeight;	

    /**
     * Parallel to menuPointerY and menuPointerW, with the shared height menuPointerH; a hit at
     * index i returns i as the item index.
     */
    protected int menuPointerX[];
    /**
     * A value of -1 means the scroll help box is absent; the debug overlay draws a box only when
     * its x is above -1.
     */
    protected int scrollDownHelpX = -1,scrollDownHelpY=-1,scrollUpHelpX=-1,scrollUpHelpY=-1;
    
    protected int menuPointerY[];
    
    /**
     * Pointer y at the start of the current gesture, or -1 when no gesture is in progress; it is
     * reset on release.
     */
    private int firstPointerY = -1;

    protected int menuPointerH;
    
    /**
     * -1000 means no text drag is in progress; otherwise it is the current drag offset from
     * firstPointerY.
     */
    public static int textScrollPointerY = -1000;
    public static int oldTextScrollY = 0;
    protected int scrollHelpW = 12, scrollHelpH = 12;    
    /**
     * Set on release after a text drag of more than 10 pixels, and it blocks item hits in the
     * menuPointer list.
     */
    public static boolean wasPageScrolled=false;
    
    protected int menuPointerW[];
    
    protected int menuTopBarHeight;
    
    protected int menuSelectionLeftFrameHeight;
    
    protected int menuSelectionLeftFrameWidth;

    protected int menuSuitcasesHeight;
    
    protected int menuSuitcasesWidth;
    
    protected int menuStripHeight;
       
	//new main menu related
    public static int mainMenuSelectedItem = -1;
    public static boolean isResetScrollAreaShowing = false;
    public static boolean isResetDialogShowing=false;
    public static int resetScrollStatus = 0;
    protected static boolean isResetBarActivated = false;
    protected static boolean wasInputInResetDialogReleased = false; 
    public static Image moreGamesIcon;
    public static int mainMenuMoreGamesIconWidth;
    public static int mainMenuMoreGamesIconHeight;
    public static long resetDialogFirstTime;
    // more games
    public static Image moreGamesFirstImage;
	public static int moreGamesFirstImageX;
	public static int moreGamesFirstImageY;
	public static int moreGamesFirstImageWidth;
	public static int moreGamesFirstImageHeight;
	public static Image moreGamesSecondImage;
	public static int moreGamesSecondImageX;
	public static int moreGamesSecondImageY;
	public static int moreGamesSecondImageWidth;
	public static int moreGamesSecondImageHeight;
	
    protected ImageBank touchMenuSound = null;
    protected AnimationBank menuAwardAnimationBank = null;
    protected AnimationBank menuAnimationBank = null;
    protected AnimationController menuStripAnimationController = null;
    protected AnimationController menuLightAnimationController = null;
    protected AnimationBank splashAnimationBank = null;
    protected AnimationController splashAnimationController[] = null;
    protected AnimationBank mainMenuAnimationBank = null;
    protected AnimationBank resetAnimationBank = null;
    protected AnimationController mainMenuAnimationController[] = null;
    protected AnimationBank softKeysAnimationBank = null;
    /**
     * sky is the top of the 70-pixel softkey hit row and rskx is the left edge of the negative
     * softkey's 100-pixel box.
     */
    protected int sky,rskx;	
    protected AnimationController menuSelectionAnimationCloseController[] = null;
    protected AnimationController menuSelectionAnimationOpenController [] = null;
    protected AnimationController menuSuitcaseShineController  = null;
    protected int lightX = 0;
    protected int lightFrameCounter = 0;
    /**
     * The selection animation runs close then open: closeFinished going true clears openFinished,
     * and openFinished going true ends menuSelectedItemAnimationStarted.
     */
    protected boolean menuCloseAnimationFinished = true;
    protected boolean menuOpenAnimationFinished= true;
    protected boolean menuSelectedItemAnimationStarted= false;
    protected boolean moveUp= false, moveDown = false;

    
    /**
     * Must be called first: the other methods read activeMenuPage without checking it for null.
     */
    public final void createMenu() 
    {
        activeMenuPage = new MenuPage();
        
        initMenuRenderer();
        
        initScrollManager();
    }    
   
    
    /**
     * Also drops any items queued by addMenuPageItem. It sets the softkeys to -3 (no transition)
     * and the timeout and timer to -1 (disabled).
     */
    public final void resetActiveMenuPage() 
    {
        menuItems = null;
        activeMenuPageId = 0;
        activeMenuPage.setMenuPageType(0);
        activeMenuPage.setTitle(null);
        activeMenuPage.setPositiveSoftkey(null, -3);
        activeMenuPage.setNegativeSoftkey(null, -3);
        activeMenuPage.setTimeOut(-1);
        activeMenuPage.setTimer(-1);
        activeMenuPage.resetScroll();
    }
    
    /**
     * Starts a new pending page and replaces any unfinished one. Leftover items in menuItems are
     * not cleared here, so the next finalizeMenuPage attaches them.
     */
    public final void setMenuPage( int pageId, int type, char[] title, char[] rsk, int rskTransition, char[] lsk, int lskTransition ) 
    {
        char[][] wrappedTitle = null; 
        int[] attributes = null;
    
        
        tempMenuPage = new MenuPage();
        
        //a softkey without label but with a transition is triggered by tapping anywhere
        if ( rsk == null && rskTransition != -3 )
        {
        	tempMenuPage.tapAnywhereInsteadOfPositiveSoftKey = true;
        }
        else if(lsk == null && lskTransition != -3 )
        {
        	tempMenuPage.tapAnywhereInsteadOfNegativeSoftKey = true;
        }
        
       
       
        attributes = tempMenuPage.getAttributes();
        
        // Slot 0 holds the page id and slot 1 the type; slots 5 and 6 start at -1.
        attributes[0] = pageId;
        attributes[1] = type;
        attributes[5] = -1;
        attributes[6] = -1;

        tempMenuPage.resetScroll();
     
        // A null title stays null and is not passed to wrapMenuText.
        wrappedTitle = title == null ? null : wrapMenuText(title, null, type, pageId, -1);
        
        tempMenuPage.setTitle(wrappedTitle);
        
        tempMenuPage.setPositiveSoftkey(rsk, rskTransition);
        
        tempMenuPage.setNegativeSoftkey(lsk, lskTransition);
        
        tempMenuPage.setUserData(null);
    }
    
    public final MenuPage getMenuPage() 
    {
        return activeMenuPage;
    }
    
    /**
     * Must follow setMenuPage: the text is wrapped using the pending page's full type, so with no
     * pending page this call fails.
     */
    public final void addMenuPageItem( int pageId, int itemPosition, char[] text, char[][] injections, int transition ) 
    {
        char[][] wrappedItem = null; 

        wrappedItem = wrapMenuText( text, injections, tempMenuPage.getMenuPageTypeFull(), pageId, itemPosition );
        
        if ( menuItems == null ) 
        {
            menuItems = new Vector(2);
        }

        menuItems.addElement(wrappedItem);
        
        // The int pair is added right after its text so that finalizeMenuPage can read the list in
        // steps of two.
        menuItems.addElement(new int[] { itemPosition, transition });
    }

    /**
     * Hands over the pending page and unpacks the queued pairs. For example, three items give a
     * list size of 6, an item count of 3, and i = 0, 2 and 4 filling slots 0, 1 and 2.
     */
    public final MenuPage finalizeMenuPage() 
    {
        int i = 0;
        
        int[] itemAttributes = null;

        
        MenuPage result = null;
        
        
        result = tempMenuPage;
        
        // Clearing the pending page means the next page must start with setMenuPage again.
        tempMenuPage = null;
        
        if ( menuItems != null ) 
        {
            result.setItemCount(menuItems.size() / 2);
            
            for ( i = 0; i < menuItems.size(); i += 2 ) 
            {
                itemAttributes = (int[]) menuItems.elementAt(i + 1);
                
                result.setItem(i / 2, (char[][]) menuItems.elementAt(i), itemAttributes[0]);
                
                result.setTransition(i / 2, itemAttributes[1]);
            }
            
            menuItems = null;
        }
        
        return result;
    }
    
    /**
     * The text scroll is reset first, so the new page, or the same page reloaded, starts
     * unscrolled.
     */
    public final void setActiveMenuPage(int pageId) 
    {
        textScrollPointerY = -1000;
        oldTextScrollY = 0;

		
        int oldPageId = activeMenuPageId;
        
        activeMenuPageId = pageId;
        
        // A paused app keeps its elapsed time across the switch, so the timeout keeps counting.
        // The first switch after resume only clears appPaused; later switches reset the time
        // again.
        if ( !appPaused ) 
        {
            elapsedTime = 0;
        }
        else if ( appResume ) 
        {
            appPaused = false;
        }
        
        timerElapsedTime = 0;
        
        activeMenuPage = menuPageChanged(pageId, oldPageId);
        
        // The labels are copied into ScrollManager, where the softkey hit test and the softkey key
        // handling read them.
        setPositiveSoftkey(activeMenuPage.getPositiveSoftkey());
        
        setNegativeSoftkey(activeMenuPage.getNegativeSoftkey());
    
        // Reloading the same page id does not report a scroll.
        if ( pageId != oldPageId ) 
        {
            menuPageScrolled(activeMenuPage, pageId);
        }
        
    }
    
    public final void renderMenu( Graphics gc ) 
    {
        renderMenuPage(gc, activeMenuPage, activeMenuPageId);
        
        // Debug overlay: white outlines of the touch boxes for items, scroll help and both
        // softkeys.
        if(showTouchAreaCheat)
        {
			if(menuPointerX != null)
			{
				int len = 0;
				len = menuPointerX.length;
				gc.setColor(0xFFFFFF);
				for(int k =0; k<len;k++)
				{
					gc.drawRect(menuPointerX[k],menuPointerY[k], menuPointerW[k], menuPointerH);
				}
			}
			
			
			
			if( scrollUpHelpX >-1 )
			{
				gc.drawRect(scrollUpHelpX, scrollUpHelpY, scrollHelpW, scrollHelpH);
			}
			if( scrollDownHelpX >-1 )
			{
				gc.drawRect(scrollDownHelpX, scrollDownHelpY, scrollHelpW, scrollHelpH);
			}
			if( getPositiveSoftkey() != null ) gc.drawRect(0, 249, 100, 70);
			if( getNegativeSoftkey() != null ) gc.drawRect(379, 249, 100, 70);        	
        }
    }
    
    public final void updateMenu( int step ) 
    {
        // While the reset dialog is shown, all menu input and updates stop. A release is only
        // latched into wasInputInResetDialogReleased, and the pointer is cleared.
        if(isResetDialogShowing)
        {
        	if(pointerReleasedFired)
        	{
        		wasInputInResetDialogReleased = true;
        		pointerReleasedFired = false;
        		pointerX = -1;
        		pointerY = -1;
        	}
        	return;
        }
        if(pointerX != -1 )
        {
        	//to trigger softkeys without release event during dragging.
        	int itemPressedIndex = getNonGameItemPointerPressed();
        	// Codes -1, -2, -6 and -7 (drag and softkey) go straight to keyPressed, but only on
        	// release or while a gesture is still in progress.
        	if(itemPressedIndex > -100 && itemPressedIndex < 0 && (pointerReleasedFired  || firstPointerY != -1)  )
        	{
				keyPressed(itemPressedIndex);
			}
        	else
        	{
        		int pageId = (getMenuPage().getPageId());
        		// On page 5 the first tap on one of the four main tiles, or a tap while that tile
        		// is still animating, only selects the tile and does not activate it.
        		if(pageId == 5 && itemPressedIndex >= 0 && itemPressedIndex < 4 
        				&& (mainMenuSelectedItem != itemPressedIndex ||!mainMenuAnimationController[mainMenuSelectedItem].hasAnimFinished())) 
        		{
        			mainMenuSelectedItem = itemPressedIndex;
        		}
				else  
				{
					// Pages 3 and 4 keep their own selection, so a hit index is not applied there.
					if(itemPressedIndex >= 0 
							&& pageId != 3
							&& pageId != 4)
						getMenuPage().setSelectedItemPosition(itemPressedIndex);
					
					//a released press on an entry page, on an item or in application state 13 fires the selection
				if((pageId == 3
						||pageId == 4
							|| itemPressedIndex > -100
							|| getApplicationState() == 13)
							&& pointerReleasedFired )
					{
						keyPressed(-5);
					}
				
				}
        		
        	}	
			//for help menu
			if(activeMenuPage.tapAnywhereInsteadOfPositiveSoftKey )
			{
				// Fires on every update with pointer input, press or drag, not only on release,
				// because pointerX != -1 is the only gate.
				keyPressed(-6);
			}
			else if(activeMenuPage.tapAnywhereInsteadOfNegativeSoftKey )
			{
				keyPressed(-7);
			}
        }
        // Pointer input is consumed once per update, so a press handled here is not seen again.
        pointerReleasedFired = false;
        pointerX= -1;
        pointerY = -1;
        
        // On the main menu with the reset area open, lifting off the softkey area drops the reset
        // bar back to its idle state.
        if(activeMenuPage.getPageId() == 5 && isResetScrollAreaShowing  && pointerXSoftkeys == -1 )
		{
			resetScrollStatus = 0;
			isResetBarActivated=false;
		}
        
        //menu stuff
        if( splashAnimationController!= null)
        {
        	// Index 0 and 1 entries must both exist whenever the array is set.
        	splashAnimationController[0].update(false);
        	splashAnimationController[1].update(false);
        }
       
        if(mainMenuAnimationController != null)
        {
        	mainMenuAnimationController[0].update(false);
        	mainMenuAnimationController[1].update(false);
        	mainMenuAnimationController[2].update(false);
        	mainMenuAnimationController[3].update(false);
        }
        
    
        // lightX wraps back to 0 once it passes 480.
        if( 480 < lightX)
        {
        	lightX = 0;
        }
        
        elapsedTime += step;
        
        timerElapsedTime += step;
        
        
        // Input is skipped on the first update after elapsedTime resets. With step 30, the first
        // update gives 30 - 30 = 0 and is skipped; the next gives 60 - 30 = 30 and is handled.
        if ( elapsedTime - step > 0 ) 
        {
            int type = activeMenuPage.getMenuPageType();
           
            // Type 1 pages bypass the scroll manager entirely.
            if(type != 1 && updateScrollManager(step))
            {
               menuPageScrolled(activeMenuPage, activeMenuPageId);
            }
            //boolean varible to differentiate between KEY ENTRY AND LEFT RIGHT SCREEN
            boolean isEntryPage = type == 4 ||  type == 8;
           
            // Types 4 and 8 hand their input to the key and number entry updates instead of list
            // movement.
            if(type == 4)
            {
            	updateKeyEntry(step);
            }
            else if(type == 8)
            {
            	updateNumberEntry(step);
            }       
            
            else if ( isEntryPage && wasKeyPressed(16) || !isEntryPage && wasKeyPressed(VIRTUAL_KEY_DOWN_OR_NUM8)) 
            {
				if(!menuSelectionAnimationInuse) activeMenuPage.moveDown();
				else 
				{
					moveDown = true;
					markMenuAnimationFlag();
				}
            } 
            else if (  isEntryPage && wasKeyPressed(15) || !isEntryPage && wasKeyPressed(VIRTUAL_KEY_UP_OR_NUM2) )
            {
				if(!menuSelectionAnimationInuse) activeMenuPage.moveUp();
				else 
				{
					moveUp = true;
					markMenuAnimationFlag();
				}
            } 
            // A move deferred by markMenuAnimationFlag is applied once the close animation has
            // finished; the open animation then plays.
            if(menuSelectionAnimationInuse)
            {
				if(menuCloseAnimationFinished )
				{
					if(moveDown)
					{
						activeMenuPage.moveDown();
						moveDown = false;
					}
					if(moveUp)
					{
						activeMenuPage.moveUp();
						moveUp = false;
					}
				}
                if( menuSelectedItemAnimationStarted )
                {
	                menuSelectionAnimationFacade(2, null, -1);
                }
            }
            
            // Entry pages use key 14 to fire, other pages use the fire or 5 key. Fire takes
            // precedence over both softkeys in the same update.
            if ( isEntryPage && wasKeyPressed(14) || !isEntryPage && wasKeyPressed(VIRTUAL_KEY_FIRE_OR_NUM5) ) 
            {
                activateCurrentMenuItem();
            }
             //for lsk and lsk case of help
            else if(wasKeyPressed(21)) 
            {
                // Softkey transitions: -3 does nothing, -2 activates the selected item, -1 calls
                // menuSoftkeyPressed, and any other value is a page id to switch to.
                char[] softkey = getPositiveSoftkey();
                int transition = activeMenuPage.getPositiveSoftkeyTransition();
                if ( transition != -3 ) 
                {
                    if ( transition == -2 ) 
                    {
                        activateCurrentMenuItem();
                    }
                    else if ( transition == -1 ) 
                    {
                        menuSoftkeyPressed(activeMenuPage, activeMenuPageId, softkey);
                    }
                    else 
                    {
                        setActiveMenuPage(transition);
                    }
                }
            }
            else if(wasKeyPressed(22)) 
            {
                char[] softkey = null;
                int transition = -1;
                softkey = getNegativeSoftkey();
                transition = activeMenuPage.getNegativeSoftkeyTransition();
                if ( transition != -3 ) 
                {
                    if ( transition == -2 ) 
                    {
                        activateCurrentMenuItem();
                    }
                    else if ( transition == -1 ) 
                    {
                        menuSoftkeyPressed(activeMenuPage, activeMenuPageId, softkey);
                    }
                    else
                    {
                        setActiveMenuPage(transition);
                    }
                }
            }
        }

        // The timeout is checked even on the first update, when input is skipped.
        int timeOut = activeMenuPage.getTimeOut();
        
        if ( timeOut != -1
                && elapsedTime > timeOut ) 
        {
            menuPageTimedOut(activeMenuPage, activeMenuPageId);
        }

        int timer = activeMenuPage.getTimer();
        
        if ( timer != -1
                && timerElapsedTime > timer ) 
        {
            // Subtracting rather than zeroing keeps the overshoot: with a 1000 timer and 1030
            // elapsed, 30 carries into the next period.
            timerElapsedTime -= timer;
            
            menuPageTimerTicked(activeMenuPage, activeMenuPageId);
        }
       
    }
    
    /**
     * Reads the transition at the selected position: -3 does nothing, -1 calls menuItemPressed,
     * and any other value is passed to setActiveMenuPage.
     */
    private void activateCurrentMenuItem() 
    {
        int transition = activeMenuPage.getTransitions()[activeMenuPage.getSelectedItemPosition()];
        
        if ( transition != -3 ) 
        {
            if ( transition == -1 ) 
            {
                menuItemPressed(activeMenuPage, activeMenuPageId);
            }
            else 
            {
                setActiveMenuPage(transition);
            }
        }
    }
    
    public final int getActiveMenuPageId() 
    {
        return activeMenuPageId;
    }
    
    /**
     * Returns -100 for no hit, -6 or -7 for a softkey, -1 or -2 for a downward or upward drag of
     * at least mainMenuHelpButtonHeight, or an item index. On page 5 it can return 4, and as side
     * effects it toggles sound or opens the reset area.
     */
    public int getNonGameItemPointerPressed() 
    {
    	int i = 0;
		int len = 0;
    	int itemPressedIndex = -100;
    	int x;
    	int y;
    	int w;
    	int h;
    	int px;
    	int py;
    	int pageId = (getMenuPage().getPageId());
    	if((pageId == 42))
	  	{
    		// On page 42, a pointer y strictly between 239 and 290 is pulled up to 239 in the
    		// shared field itself, so later code sees the clamped value.
    		if(pointerY> 239 && pointerY < 290)
    		{
    			pointerY = 239;//some hack 
    		}
    	}
    	px = pointerX;
    	py = pointerY;
        // A softkey hit wins and skips all gesture and item tracking.
        itemPressedIndex = getSoftkeyPointerPressed(px, py, false);
       
        if(itemPressedIndex == -100 ) //if not pressed on softkey
        {
        	if(firstPointerY == -1)
        		firstPointerY = pointerY;
        	// On release the gesture ends: a text drag beyond 10 pixels either way sets
        	// wasPageScrolled, and its offset is added to oldTextScrollY.
        	if(pointerReleasedFired)
        	{
        		wasPageScrolled = false;
        		firstPointerY = -1;
        		// textScrollPointerY is -1000 when no text drag is in progress. On release, a drag
        		// of more than 10 pixels either way marks the page as scrolled, and the offset is
        		// added to oldTextScrollY.
        		if( textScrollPointerY != -1000 )
        		{
        			if(textScrollPointerY < -10 || textScrollPointerY > 10 )
        			{
						wasPageScrolled = true;
					}
        			oldTextScrollY += textScrollPointerY;
        			textScrollPointerY = -1000;
        		}
        	}
        	else if(getMenuPage().getMenuPageType() == 128 || getMenuPage().getMenuPageType() == 256 || getMenuPage().getPageId() == 8 )
	  		{
	  			// On text pages the drag only moves text and never produces a drag code.
	  			textScrollPointerY = pointerY - firstPointerY;

	  		}
        	
        	else if(pointerY - firstPointerY >= mainMenuHelpButtonHeight )
        	{
        		// After each drag step firstPointerY moves to the current y, so a long drag yields
        		// one code per mainMenuHelpButtonHeight pixels travelled.
        		itemPressedIndex = -1; 
        		firstPointerY = pointerY;
			}
        	else if (firstPointerY - pointerY >= mainMenuHelpButtonHeight)
        	{
        		itemPressedIndex = -2;
        		firstPointerY = pointerY;

        	}
        	
        	if(pageId == 5 && !isResetScrollAreaShowing)
        	{
				//main menu
				len = 4;
				for(i=0;i<len;i++)
				{
					x = DeviceConstants.MAIN_MENU_ITEMS_ARRAY[i][0];
					y = DeviceConstants.MAIN_MENU_ITEMS_ARRAY[i][1];
					// The first two main tiles use 125 by 105 boxes and the other two 90 by 80
					// boxes, all with inclusive edges.
					w = (i<2)? 125:90;
					h = (i<2)?105:80;
					if(px >= x && px <= x+w && py >= y && py <= y+h)
					{
						itemPressedIndex = i;
						// Setting i to len ends the loop at the first matching tile.
						i = len; //break the srting
					}
				}
				
				//volume
				x = (DeviceConstants.MAIN_MENU_VOLUME_ICONS_X[1] - DeviceConstants.MAIN_MENU_VOLUME_ICONS_X[0]) +   (touchMenuSound.getFrameWidth(DeviceConstants.MAIN_MENU_VOLUME_ICONS_FRAME[0])>>1); //move this to the center of the volume bar
				w = touchMenuSound.getFrameWidth(DeviceConstants.MAIN_MENU_VOLUME_ICONS_FRAME[0]);
				h = touchMenuSound.getFrameHeight(DeviceConstants.MAIN_MENU_VOLUME_ICONS_FRAME[0]);
				
				// Sound toggles only on release; music restarts only when the toggle turns sound
				// on.
				if(px>=x && px <= x+w && py >= 270 && py<=270+h && pointerReleasedFired)
				{
					setSoundEnabled(!isSoundEnabled());
					if(isSoundEnabled())
					{
						playEnvelopeMusic();
					}
				}
				//Play
				x = 0-5; //- btn - filler pixels
				w = softKeysAnimationBank.getFrameWidth(16) + 30;
				y = 270;
				h = softKeysAnimationBank.getFrameHeight(16) + 20;
				if(px >= x && px <= x+w && py >= y && py<=y+h && pointerReleasedFired)
				{
					// Play overrides any earlier hit and is reported as index 4, just past the
					// four tiles.
					itemPressedIndex = 4;
				}
				
				
				//reset
				x = 475 - softKeysAnimationBank.getFrameWidth(8);
				w = softKeysAnimationBank.getFrameWidth(8);
				h = softKeysAnimationBank.getFrameHeight(8);
				// The reset button only opens the reset scroll area; it does not change
				// itemPressedIndex.
				if(px >= x && px <= x+w && py >= 5 && py<=5+h && pointerReleasedFired)
				{
					isResetScrollAreaShowing = true;
				}
			}
	  		else if(pageId == 5 && isResetScrollAreaShowing   && pointerReleasedFired && !isResetBarActivated )
  			{
	  			// While the reset area is open, any release that has not activated the bar closes
	  			// it again.
	  			isResetScrollAreaShowing = false;
	  		}
	  		else if ( pageId == 51 )
	  		{
				x = moreGamesFirstImageX;
				y = moreGamesFirstImageY;
				w = moreGamesFirstImageWidth;
				h = moreGamesFirstImageHeight;

        		if( px >= x && px <= x+w && py >= y && py <= y+h && pointerReleasedFired )
        		{
        			itemPressedIndex = 0;
        		}

				x = moreGamesSecondImageX;
				y = moreGamesSecondImageY;
				w = moreGamesSecondImageWidth;
				h = moreGamesSecondImageHeight;
        		
        		// The second image is tested last, so where the two boxes overlap a hit reports 1.
        		if( px >= x && px <= x+w && py >= y && py <= y+h && pointerReleasedFired )
        		{
        			itemPressedIndex = 1;
        		}
		  	}
	  		else if( getApplicationState() != 13 && pageId != 19 && menuPointerX != null )
    		{
				len = menuPointerX.length;
				for(i=0;i<len;i++)
				{
					x = menuPointerX[i];
					y = menuPointerY[i];
					w = menuPointerW[i];
					h = menuPointerH;
					// After a text drag, item hits are ignored until the next release clears
					// wasPageScrolled.
					if(px >= x && px <= x+w && py >= y && py <= y+h && !wasPageScrolled)
					{
						itemPressedIndex = i;
						break;
					}
				}
        	}

        }
        return   itemPressedIndex;
    }
    
    /**
     * Inclusive boxes. The positive box is tested first and wins any overlap;
     * discardNegativeSoftKey lets the negative box hit even with no label.
     */
    public int getSoftkeyPointerPressed(int px, int py, boolean discardNegativeSoftKey)
    {
    	int itemPressedIndex = -100;
    	if(py >= sky && py <= sky + 70)
    	{
    		if(px >= 0 && px <= 100 && getPositiveSoftkey() != null)
    		{
    			itemPressedIndex = -6;
    		}
    		else if(px >= rskx && px <= rskx + 100 && (getNegativeSoftkey() != null || discardNegativeSoftKey))
    		{
    			itemPressedIndex = -7;
    		}
    	}
    	return itemPressedIndex;
    }
    
    /**
     * Operation 0 creates the controllers, 1 paints, and 2 advances the running phase, looping
     * over each part named in MENU_SELECTION_ANI_NAME_CLOSE. The close and open controller arrays
     * must be allocated beforehand with at least that many entries.
     */
    public void menuSelectionAnimationFacade(int _operation, Graphics _g, int _y)
    {
		int x = 0,i=0;
		int w = 0;
    	int numOfAnimations = DeviceConstants.MENU_SELECTION_ANI_NAME_CLOSE.length;
		boolean stop = false;
    	for(i=0;i<numOfAnimations && !stop;i++)
    	{
			switch(_operation)
			{
				case 0:
				{
					//initialization of all common menu selection animations
					menuSelectionAnimationCloseController[i] = new AnimationController(menuAnimationBank);
					if(i == 1) 
						menuSelectionAnimationCloseController[i].doAnim(DeviceConstants.MENU_SELECTION_ANI_NAME_CLOSE[i],480);
					else
						menuSelectionAnimationCloseController[i].doAnim(DeviceConstants.MENU_SELECTION_ANI_NAME_CLOSE[i]);
					
					menuSelectionAnimationOpenController[i] = new AnimationController(menuAnimationBank);
					if(i == 1) 
						menuSelectionAnimationOpenController[i].doAnim(DeviceConstants.MENU_SELECTION_ANI_NAME_OPEN[i],480);
					else
						menuSelectionAnimationOpenController[i].doAnim(DeviceConstants.MENU_SELECTION_ANI_NAME_OPEN[i]);
					
				}	
				break;
				case 1:
				{
					//main rendering loop to render all sub-animations of menu selection
					//clip to full width for filler
					_g.setClip( _g.getClipX(), _g.getClipY(),480, _g.getClipHeight()+1 );
					if( menuSelectedItemAnimationStarted && (getActiveMenuPageId() != 15))
					{
						if(!menuCloseAnimationFinished)
						{
							menuSelectionAnimationCloseController[i].paint(_g,x,_y);
						}
						else if(!menuOpenAnimationFinished)
						{
							menuSelectionAnimationOpenController[i].paint(_g,x,_y);
						}
						w = menuAnimationBank.getFrameWidth(DeviceConstants.MENU_SELECTION_ANI_NAME_FRAME_INDEXES[i]);
						// Parts are laid side by side: each one starts where the previous frame's
						// width ended.
						x += w;

						//check if close animation has finished and dont set it again!
						if(!menuCloseAnimationFinished && i == 2)
						{
							menuCloseAnimationFinished = menuSelectionAnimationCloseController[2].hasAnimFinished();
							if(menuCloseAnimationFinished) menuOpenAnimationFinished = false;
						}
						else if(!menuOpenAnimationFinished && i == 2)
						{
							menuOpenAnimationFinished = menuSelectionAnimationOpenController[2].hasAnimFinished();
							if(menuOpenAnimationFinished) menuSelectedItemAnimationStarted= false;
						}
					}
					else
					{
						//start from and twice the menuselectionwidth x 
						renderButton(_g,menuAnimationBank,17,18,19,menuSelectionLeftFrameWidth,_y,
								480-(menuSelectionLeftFrameWidth<<1),menuSelectionLeftFrameHeight);
						// With no animation running, the static button is drawn once and the loop
						// stops.
						stop = true;
					}
				}
				break;
				case 2:
				{
					if(!menuCloseAnimationFinished)
					{
						menuSelectionAnimationCloseController[i].update(false);
					}
					else if(!menuOpenAnimationFinished)
					{
						menuSelectionAnimationOpenController[i].update(false);
					}
				}
				default:
				{
					
				}break;
			}
    	}
    }
    /**
     * Toggles the animation: a move during a running animation cancels it, marking close as
     * finished so the pending move applies at once; otherwise it starts the close phase.
     */
    private void markMenuAnimationFlag()
    {
    	if(menuSelectedItemAnimationStarted)
    	{
    		menuSelectedItemAnimationStarted  = false;
    		menuCloseAnimationFinished = true;
    	}
		else
		{
			menuSelectedItemAnimationStarted  = true;
			menuCloseAnimationFinished = false;
		}
    }
    
}

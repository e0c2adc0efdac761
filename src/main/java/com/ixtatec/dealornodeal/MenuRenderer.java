/*
 * Draws the menu screens on a fixed 480 by 320 canvas. When the page changes,
 * menuRendererPageChanged works out the vertical scroll area, and renderMenuPage and
 * renderMenuList read it back, so a new page must get that call before it is drawn. Each frame,
 * renderMenuPage draws the background and top strip, then the content for the page type: titled
 * lists, scrolling text, the sliding splash, the animated main menu with its reset slider, or the
 * more-games page. It draws the soft keys last. renderMenuList and renderTextLines share the drag
 * offsets oldTextScrollY and textScrollPointerY, and the list records each item's on-screen
 * rectangle in the menuPointer arrays.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.IOHandler;
import com.ixtatec.game.example.config.DeviceConstants;
import com.ixtatec.game.font.Font;
import com.ixtatec.game.menu.MenuPage;
import com.ixtatec.game.menu.MenuPageType;
import com.ixtatec.game.util.TimerHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclasses supply the background image. Most other state used here, such as the animation banks,
 * pointer coordinates and the reset flags, is inherited from MainMenu and read or written
 * directly.
 */
public abstract class MenuRenderer extends MainMenu {

    /**
     * Written only by menuRendererPageChanged. It is the pixel height that lists and text pages
     * clip and centre against.
     */
    private int scrollAreaHeight;
    /**
     * Top y of the list or text area, also set on each page change.
     */
    private int scrollAreaY;
    /**
     * Private, and only initMenuRenderer assigns it (to 0). The width deductions below therefore
     * currently remove just the 3 px gap, so 478 becomes 475.
     */
    private int scrollBarWidth;

    @Override
    public void initMenuRenderer() {
        rskx = 380;
        sky = 250;
        scrollBarWidth = 0;
    }

    /**
     * Called with the incoming and outgoing page. It first picks one of three layouts for the
     * scroll area from the active page id and the page type, then keeps the shared scroll stack in
     * step with the page switch.
     */
    public final void menuRendererPageChanged(MenuPage newMenuPage, MenuPage oldMenuPage) {
        newMenuPage.getMenuPageTypeFull();
        int titleImageHeight = 0;
        int titleHeight = 0;
        char[][] title = newMenuPage.getTitle();
        if (title != null) {
            // Each title row takes the title font height plus a 3 px gap. With 2 rows and a 20 px
            // font this gives 2 * 23 = 46.
            titleHeight = title.length * (getMenuTitleFont().getHeight() + 3);
        }
        int onlineRankTextHeight = 0;

        // Soft key band height is frame 4 of the soft key bank plus 3 px.
        int softKeyHeight = softKeysAnimationBank.getFrameHeight(4) + 3;
        int menuPageType = newMenuPage.getMenuPageType();
        int pageId = this.getActiveMenuPageId();

        int length = newMenuPage.getLineCount();

        int btb = menuAnimationBank.getFrameHeight(3);
        int tbbh = 0;
        if (menuAnimationBank != null) {
            tbbh = menuAnimationBank.getFrameHeight(1);
        }

        // These pages and type 2 get a band directly under the title with a 50 px offset. For a
        // title of 46 and soft keys of 40, y = 97 and height = 320 - 46 - 40 - 0 - 2 - 0 - 50 =
        // 182.
        if (pageId == 1 || pageId == 12 || pageId == 43 || pageId == 44 || pageId == 9 || menuPageType == 2) {
            setScrollAreaY(titleHeight + 50 + 1);
            setScrollAreaHeight(320 - titleHeight - softKeyHeight - onlineRankTextHeight - 2 - titleImageHeight - 50);
        } else if (pageId == 19 || pageId == 17
                || pageId == 18
                || pageId == 8
                || pageId == 7 || pageId == 14
                || pageId == 15 || pageId == 49
                || pageId == 5 || pageId == 42) {
            // Bar height is reduced by 75 and can go negative. A bar of 100 becomes 25, while a
            // bar of 60 becomes -15, which moves the area up and drops the soft key deduction in
            // the next line.
            tbbh = tbbh > 0 ? tbbh - 75 : 0;
            // 10 / 2 is integer 5, so the area starts 5 px below the reduced bar plus the button
            // height btb.
            setScrollAreaY(tbbh + 10 / 2 + btb);
            setScrollAreaHeight(320 - btb - tbbh - (tbbh > 0 ? softKeyHeight : 0) - 50);
        } else {
            // Any other page centres its lines around y 160 after taking 30 px off a positive bar
            // height.
            if (tbbh > 0) {
                tbbh -= 30;
            }
            // length >> 1 halves with truncation. For 5 lines, a 20 px font and a bar of 50 (now
            // 20), y = 160 - 20 - 2 * 20 = 100.
            setScrollAreaY(160 - tbbh - (length >> 1) * getSharedFont().getHeight());
            setScrollAreaHeight(320 - btb - (tbbh > 0 ? softKeyHeight : 0));
        }


        // The scroll stack changes only on a real page switch, so re-laying out the same page
        // keeps its scroll. A scroll is pushed for every new page type except 0, 4 and 8, and
        // popped on leaving it.
        if (newMenuPage.getPageId() != oldMenuPage.getPageId()) {

            // Leaving a page type that had a scroll entry pops it, so pushes and pops stay paired
            // across switches.
            int pageType = oldMenuPage.getMenuPageType();
            if (pageType != 0 && pageType != 4 && pageType != 8) {
                popScroll();
            }

            pageType = newMenuPage.getMenuPageType();
            if (pageType != 0 && pageType != 4 && pageType != 8) {
                    // The visible height and the item pitch both include the 3 px line gap, so the
                    // scroll sees whole rows of font height + 3.
                    pushScroll(getScrollAreaHeight() + 3,
                            newMenuPage.getLineCount(),
                            getSharedFont().getHeight() + 3,
                            0, false);
            }

        }
    }

    /**
     * Slides two splash frames across the screen in 80 px steps, one step each time timer 8
     * exceeds 30, and resets the timer after every step. Forward runs xPositionSplash from 0 to
     * 480 in 6 steps, and reverse runs it back to 0. The equality tests only hold because 480 is
     * an exact multiple of 80. Returns true only on a call that finds the slide already at its
     * end, and nothing is painted on calls that wait for the timer.
     */
    public boolean splashAnimation(Graphics g, boolean intoGame) {
        boolean end = false;
        int direction = intoGame ? 1 : -1;

        if (TimerHandler.getTimer(8) > 30 && xPositionSplash < 480 && direction == 1) {
            xPositionSplash += 80 * direction;
            splashAnimationBank.paint(g, 0, 0, 0, false);
            // Frame 2 enters from the right and frame 1 from the left. At x 80 they sit at 400 and
            // -400, and at x 480 both reach 0.
            splashAnimationBank.paint(g, 2, 480 - xPositionSplash, 0, false);
            splashAnimationBank.paint(g, 1, xPositionSplash - 480, 0, false);
            end = false;
            TimerHandler.resetTimer(8);
        } else if (TimerHandler.getTimer(8) > 30 && xPositionSplash > 0 && direction == -1) {
            xPositionSplash += 80 * direction;
            splashAnimationBank.paint(g, 0, 0, 0, false);
            splashAnimationBank.paint(g, 2, 480 - xPositionSplash, 0, false);
            splashAnimationBank.paint(g, 1, xPositionSplash - 480, 0, false);
            end = false;
            TimerHandler.resetTimer(8);
        } else if (xPositionSplash == 480 && direction == 1) {
            end = true;
        } else if (xPositionSplash == 0 && direction == -1) {
            // When the reverse slide finishes, the menu moves to page 5.
            setActiveMenuPage(5);
            end = true;
        }


        return end;
    }
    /**
     * Slide position in pixels, from 0 to 480, shared by both directions across frames.
     */
    int xPositionSplash = 0;
    /**
     * Latches true once the forward slide has ended, so the forward slide never runs again.
     */
    boolean wasFirstSplashFinished = false;

    /**
     * Draws one frame of the given page. The clip is reset at the start and the soft keys are
     * always drawn last, over whatever the page type drew.
     */
    @Override
    public final void renderMenuPage(Graphics g, MenuPage menuPage, int menuPageId) {
        // reset clip
        g.setClip(0, 0, 480, 320);

        // switch on type
        int menuPageType = menuPage.getMenuPageType();
        // The full type carries subtype flags tested with MenuPageType.isSubType, while
        // menuPageType selects the switch case.
        int pageTypeFull = menuPage.getMenuPageTypeFull();

        // render menu specific background
        if (!MenuPageType.isSubType(32768, pageTypeFull) && menuPageType != 64 && menuPageType != 32) {
            // Subtype 32768 and types 64 and 32 skip the shared background because they paint
            // their own content.
            renderMenuBackground(g);
        }

        if (menuPageType == 64) {

                // Type 64 runs in three stages: the forward slide until it reports done, then a
                // static splash, then the reverse slide once MainMenu.outAnimation is set.
                if (!wasFirstSplashFinished) {
                    wasFirstSplashFinished = splashAnimation(g, true);
                }

                // While parked at 480 the three frames are held at the origin and
                // startSplashAnimation runs each frame. The reverse slide moves x off 480, which
                // ends this stage.
                if (xPositionSplash == 480) {
                    splashAnimationBank.paint(g, 0, 0, 0, false);
                    splashAnimationBank.paint(g, 2, 0, 0, false);
                    splashAnimationBank.paint(g, 1, 0, 0, false);
                    startSplashAnimation(g);
                }

                if (wasFirstSplashFinished && MainMenu.outAnimation) {
                    splashAnimation(g, false);

                }

            }


        // render top strip
        if (getActiveMenuPageId() != 1 && menuPageType != 64 && menuPageType != 32) {
            // The top strip is left out on page 1 and on both splash types.
            renderButton(g, menuAnimationBank, 2, 3, 1, 143, 0, 195, menuTopBarHeight);
        }

        // render title
        int yPos = 1;
        switch (menuPageType) {

            case 1:
            case 4:
            case 8:
            case 128:

                // Page 1 builds its sound title on first draw and draws it in the shared font
                // without upper-casing. Other pages use the title font in upper case.
                if (getActiveMenuPageId() == 1) {
                    if (menuPage.getTitle() == null) {
                        getMenuPage().setTitle(createSoundPageTitle());
                    }
                    g.setColor(0);
                    for (int k = 0; k < menuPage.getTitle().length; k++) {
                        String menuTitleString = String.valueOf(menuPage.getTitle()[k]);
                        // x 240 is the centre of the 480 px screen.
                        getSharedFont().drawString(g, menuTitleString, 240, yPos + 18, Graphics.HCENTER | Graphics.TOP);
                        yPos += getMenuTitleFont().getHeight() + 3;
                    }

                } else if (menuPage.getTitle() != null) {
                    g.setColor(0);
                    for (int k = 0; k < menuPage.getTitle().length; k++) {
                        String menuTitleString = String.valueOf(menuPage.getTitle()[k]);
                        getMenuTitleFont().drawString(g, menuTitleString.toUpperCase(), 240, yPos + 18, Graphics.HCENTER | Graphics.TOP);
                        yPos += getMenuTitleFont().getHeight() + 3;
                    }
                }

                // UPDATE AND RENDER PAGE
                if (menuPage.getText() != null) {
                    // The list uses the area computed on the last page change, so it is stale if
                    // that call was skipped.
                    renderMenuList(g, menuPage, getScrollAreaY(), getScrollAreaHeight());
                }
                break;

            case 2:
            case 256:
                // render title
                g.setColor(0);

                char[][] title = menuPage.getTitle();
                if (title != null) {
                    for (int i = 0; i < title.length; i++) {
                        String menuTitleString = String.valueOf(title[i]);
                        getMenuTitleFont().drawString(g, menuTitleString.toUpperCase(), 240, yPos + 18, Graphics.HCENTER | Graphics.TOP);
                        yPos += getMenuTitleFont().getHeight() + 3;
                    }
                }


                // Text pages ignore the title height and start at the stored scroll area top.
                yPos = getScrollAreaY();

                boolean renderTopArrow = !isScrollAtTop();
                boolean renderBottomArrow = !isScrollAtBottom();
                // Only the first text block is drawn, and all of its lines are passed as the
                // range.
                int visibleItemCount = menuPage.getText()[0].length;

                int startRenderY = yPos;
                int textWidth = 480 - 2;
                if (renderTopArrow || renderBottomArrow) {
                    textWidth -= scrollBarWidth + 3;
                }

                // render text
                int textHeight = getScrollAreaHeight();
                int startRenderIndex = 0;
                int endRenderIndex = startRenderIndex + visibleItemCount;

                char[][] text = menuPage.getText()[0];
                int lineSpacing = 3;

                renderTextLines(g, text, startRenderIndex, endRenderIndex, getSharedFont(), 240, yPos, lineSpacing, Graphics.TOP | Graphics.HCENTER);

                int scrollItemTotalCount;
                // Subtype 16384 passes a total of 0 instead of the scroll item count.
                if (MenuPageType.isSubType(16384, pageTypeFull)) {
                    scrollItemTotalCount = 0;
                } else {
                    scrollItemTotalCount = getScrollItemCount();
                }

                // The bar x is textWidth + 4. renderScrollBar uses only y, the height and the
                // arrow flags.
                renderScrollBar(g, textWidth + 1 + 3, startRenderY, scrollBarWidth, textHeight, renderTopArrow, renderBottomArrow, 0, visibleItemCount, scrollItemTotalCount);

                break;
            // Type 32 fills the screen black and centres the licensor splash at (240, 160).
            case 32:

                int fillColor;
                Image image;
                if (menuPageType == 32) {
                    fillColor = 0x000000;
                    image = getLicensorSplash();
                } else {
                    fillColor = 0xffffff;
                    image = getDeveloperSplash();
                }
                g.setColor(fillColor);

                g.fillRect(0, 0, 480, 320);
                g.drawImage(image, 480 / 2, 320 / 2, Graphics.HCENTER | Graphics.VCENTER);

                break;
            case 512:
                // Page 5 is the main menu. It draws its title, four animated items, and the corner
                // buttons and sound button, then breaks before the page 51 code.
                if (menuPage.getPageId() == 5) {
                    if (menuPage.getTitle() != null) {
                        g.setColor(0x000000);
                        for (int k = 0; k < menuPage.getTitle().length; k++) {
                            String menuTitleString = String.valueOf(menuPage.getTitle()[k]);
                            getMenuTitleFont().drawString(g, menuTitleString.toUpperCase(), 240, yPos + 18, Graphics.HCENTER | Graphics.TOP);
                            yPos += getMenuTitleFont().getHeight() + 3;
                        }
                    }

                    // Items are drawn from 3 down to 0, so item 0 is painted last and sits on top.
                    // The button, sound and reset blocks below are inside this loop and repeat for
                    // each k.
                    for (int k = 3; k >= 0; k--) {
                        mainMenuAnimationController[k].doAnim(DeviceConstants.MAIN_MENU_ANIMATION_NAME[k]);
                        if (mainMenuSelectedItem != k) {
                            // Every item except the selected one is rewound each frame, so only
                            // the selected item animates.
                            mainMenuAnimationController[k].resetAnim();
                        }
                        // Items 0 and 1 are drawn 176, 132 px up-left of their touch rectangle,
                        // and items 2 and 3 are drawn 194, 85 px up-left.
                        mainMenuAnimationController[k].paint(g, DeviceConstants.MAIN_MENU_ITEMS_ARRAY[k][0] - ((k < 2) ? 176 : (194)), DeviceConstants.MAIN_MENU_ITEMS_ARRAY[k][1] - ((k < 2) ? 132 : (85)));
                        
                        // Once the selected item's animation ends with the pointer released
                        // (pointerX -1), the choice is committed by synthesising key code -5.
                        // mainMenuSelectedItem is cleared to -1 first so this fires only once.
                        if(mainMenuSelectedItem==k && mainMenuAnimationController[mainMenuSelectedItem].hasAnimFinished() && pointerX == -1){
                            
                            getMenuPage().setSelectedItemPosition(mainMenuSelectedItem);
                            mainMenuSelectedItem = -1;
                            keyPressed(-5);
                        }
                        
                        
                        if (!isResetScrollAreaShowing) {
                            int currentSoftkeyAnimId = 16;

                            if (isPointerPressedInArea(10, 270, softKeysAnimationBank.getFrameWidth(currentSoftkeyAnimId), softKeysAnimationBank.getFrameHeight(currentSoftkeyAnimId))) {
                                // A press inside the button at (10, 270) shows the next frame, 17,
                                // as its pressed state.
                                currentSoftkeyAnimId += 1;
                            }
                            softKeysAnimationBank.paint(g, currentSoftkeyAnimId, 10, 270, false);
                            // The icon is loaded once and then cached. Its size is copied to
                            // fields that the touch-area outline reads.
                            if (moreGamesIcon == null) {
                                moreGamesIcon = IOHandler.createImage("/moregamesicon.png");
                            }

                            mainMenuMoreGamesIconWidth = moreGamesIcon.getWidth();
                            mainMenuHelpButtonHeight = getSharedFont().getHeight();
                            mainMenuMoreGamesIconHeight = moreGamesIcon.getHeight();
                        }


                        //sound icons
                        if (!isResetScrollAreaShowing) {
                            int soundButton;

                            // Sound frame 0 means enabled and 2 means disabled, and 1 is added
                            // while the icon is pressed.
                            if (isSoundEnabled()) {
                                soundButton = 0;
                            } else {
                                soundButton = 2;
                            }
                            int iconX = DeviceConstants.MAIN_MENU_VOLUME_ICONS_X[1] - DeviceConstants.MAIN_MENU_VOLUME_ICONS_X[0] + touchMenuSound.getFrameWidth(DeviceConstants.MAIN_MENU_VOLUME_ICONS_FRAME[0]) / 2;
                            if (isPointerPressedInArea(iconX, 270, touchMenuSound.getFrameWidth(DeviceConstants.MAIN_MENU_VOLUME_ICONS_FRAME[0]), touchMenuSound.getFrameHeight(DeviceConstants.MAIN_MENU_VOLUME_ICONS_FRAME[0]))) {
                                soundButton += 1;
                            }
                            touchMenuSound.paint(g, soundButton,
                                    iconX, 270, false);
                        }
                       
                        int currentSoftkeyAnimId = 8;
                        // The top-right button sits 5 px in from the right edge at y 5, and frame
                        // 8 becomes frame 9 while pressed.
                        if (isPointerPressedInArea(480 - 5 - softKeysAnimationBank.getFrameWidth(currentSoftkeyAnimId), 5, softKeysAnimationBank.getFrameWidth(currentSoftkeyAnimId), softKeysAnimationBank.getFrameHeight(currentSoftkeyAnimId))) {
                            currentSoftkeyAnimId += 1;
                        }
                        softKeysAnimationBank.paint(g, currentSoftkeyAnimId, 480 - 5 - softKeysAnimationBank.getFrameWidth(currentSoftkeyAnimId), 5, false);

                        // RESET SCROLL AREA    
                        if (isResetScrollAreaShowing) {
                            // scrollW is one tenth of the knob's travel, the track frame width
                            // minus the knob frame width. A 200 px track and 40 px knob give 16,
                            // so status 3 puts the knob at 105 + 48.
                            int scrollW = (resetAnimationBank.getFrameWidth(0) - resetAnimationBank.getFrameWidth(1)) / 10;
                            resetAnimationBank.paint(g, 0, 15 + 90, 270, false);
                            // At status 10 the knob is placed at full travel plus 2 px rather than
                            // at 10 * scrollW.
                            resetAnimationBank.paint(g, 1, 15 + 90 + ((resetScrollStatus == 10 ? (resetAnimationBank.getFrameWidth(0) - resetAnimationBank.getFrameWidth(1) + 2) : resetScrollStatus * scrollW)), 270, false);
                            if (resetScrollStatus != 10) {
                                // Dragging starts only from a press over the knob's resting spot
                                // at x 105, and continues while isResetBarActivated stays set.
                                if (isPointerPressedInArea(15 + 90, 270, resetAnimationBank.getFrameWidth(1), resetAnimationBank.getFrameHeight(1))) {
                                    isResetBarActivated = true;
                                }
                                if (isResetBarActivated) {
                                    // The pointer x is mapped to a step and clamped to 0 to 10.
                                    // With pointerXSoftkeys 185 and scrollW 16, (185 - 105) / 16 =
                                    // 5.
                                    int newStatus = (pointerXSoftkeys - (15 + 90)) / (scrollW);
                                    newStatus = newStatus > 10 ? 10 : (newStatus < 0 ? 0 : newStatus);
                                    resetScrollStatus = newStatus;
                                }
                                // Reaching step 10 resets and saves the game, stops the drag, and
                                // opens the dialog with its start time.
                                if (resetScrollStatus == 10) {
                                    //resetting game state
                                    isResetBarActivated = false;
                                    wasInputInResetDialogReleased = false;
                                    resetGame();
                                    saveGameState(-1);
                                    isResetDialogShowing = true;
                                    resetDialogFirstTime = System.currentTimeMillis();
                                }
                            }
                            // The dialog closes only after more than 1000 ms and once
                            // wasInputInResetDialogReleased is set, which also hides the slider
                            // and rewinds it to 0.
                            if (isResetDialogShowing && System.currentTimeMillis() - resetDialogFirstTime > 1000 && wasInputInResetDialogReleased) {
                                isResetScrollAreaShowing = false;
                                isResetDialogShowing = false;
                                resetScrollStatus = 0;
                            }

                        }

                        // Debug aid that outlines the touch rectangles in white.
                        if (showTouchAreaCheat) {
                            g.setColor(0xffffff);
                            g.drawRect(DeviceConstants.MAIN_MENU_ITEMS_ARRAY[k][0], DeviceConstants.MAIN_MENU_ITEMS_ARRAY[k][1], (k < 2) ? 125 : 90, (k < 2) ? 105 : 80);
                            g.drawRect(10, 270, softKeysAnimationBank.getFrameWidth(16), softKeysAnimationBank.getFrameHeight(16));
                            g.drawRect(470 - mainMenuMoreGamesIconWidth, 270, mainMenuMoreGamesIconWidth, mainMenuMoreGamesIconHeight);

                            for (int i = 0; i < 2; i++) {
                                g.drawRect(DeviceConstants.MAIN_MENU_VOLUME_ICONS_X[i], 270, softKeysAnimationBank.getFrameWidth(DeviceConstants.MAIN_MENU_VOLUME_ICONS_FRAME[i]), softKeysAnimationBank.getFrameHeight(DeviceConstants.MAIN_MENU_VOLUME_ICONS_FRAME[i]));
                            }
                            g.drawRect(480 - 5 - softKeysAnimationBank.getFrameWidth(8), 5, softKeysAnimationBank.getFrameWidth(8), softKeysAnimationBank.getFrameHeight(8));
                        }
                    }//for
                    break;
                }
                // Page 51 clears to black and centres one lazily loaded image in each half of the
                // screen. A 200 px wide image lands at x (240 - 200) / 2 = 20 on the left and 260
                // on the right.
                if (menuPage.getPageId() == 51) {
                    g.setClip(0, 0, 480, 320);
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 480, 320);
                    if (moreGamesFirstImage == null) {
                        moreGamesFirstImage = IOHandler.createImage("/jewelquest2.png");
                    }
                    if (moreGamesSecondImage == null) {

                        moreGamesSecondImage = IOHandler.createImage("/numba.png");
                    }
                    moreGamesFirstImageWidth = moreGamesFirstImage.getWidth();
                    moreGamesFirstImageHeight = moreGamesFirstImage.getHeight();
                    moreGamesSecondImageWidth = moreGamesSecondImage.getWidth();
                    moreGamesSecondImageHeight = moreGamesSecondImage.getHeight();
                    moreGamesFirstImageX = (480 / 2 - moreGamesFirstImageWidth) / 2;
                    moreGamesSecondImageX = (480 / 2 - moreGamesSecondImageWidth) / 2 + 480 / 2;
                    moreGamesFirstImageY = (320 - moreGamesFirstImageHeight) / 2;
                    moreGamesSecondImageY = (320 - moreGamesSecondImageHeight) / 2;

                    g.drawImage(moreGamesFirstImage, moreGamesFirstImageX, moreGamesFirstImageY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(moreGamesSecondImage, moreGamesSecondImageX, moreGamesSecondImageY, Graphics.TOP | Graphics.LEFT);
                    if (showTouchAreaCheat) {
                        g.setColor(0xffffff);
                        g.drawRect(moreGamesFirstImageX, moreGamesFirstImageY, moreGamesFirstImageWidth, moreGamesFirstImageHeight);
                        g.drawRect(moreGamesSecondImageX, moreGamesSecondImageY, moreGamesSecondImageWidth, moreGamesSecondImageHeight);
                    }
                }
               
                break;

        }


        // Drawn for every page type, after the type-specific content.
        renderSoftKeys(g, getPositiveSoftkey(), getNegativeSoftkey());

    }

    /**
     * Clears to black before the image, so any area the image does not cover stays black.
     */
    @Override
    public final void renderMenuBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 480, 320);
        g.drawImage(getMenuImageBackground(), 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the item list of a page inside the band from listY to listY + listHeight. It records
     * each item's rectangle in menuPointerX/Y/W, with -1 for items outside the clip, and finally
     * updates the scroll hint positions.
     */
    public final void renderMenuList(Graphics g, MenuPage menuPage, int listY, int listHeight) {
        int fontHeight = getSharedFont().getHeight();

        // basic variables
        int visibleMenuLineCount = menuPage.getLineCount();
        // Both counts come from getLineCount.
        int totalMenuLineCount = menuPage.getLineCount();

        // render scroll
        // set y
        int yPos = listY;
        int heightOfText = listHeight;

        // scrollbar variables
        int visibleItemStart = 0;
        int visibleItemCount = 0;
        int totalItemCount = 0;
        boolean renderTopArrow = false;
        boolean renderBottomArrow = false;

        int menuPageType = menuPage.getMenuPageType();

        char[][][] menuText = menuPage.getText();

        // do as appropriate
        if (menuPageType != 128 && menuPage.getPageId() != 42) {
            // init scroll
            if (totalMenuLineCount > visibleMenuLineCount) {
                int index = menuPage.getTextLinesUpToSelection();
                int selectedItemY = (fontHeight + 3) * index;

                renderBottomArrow = true;
                renderTopArrow = true;

                visibleItemCount = visibleMenuLineCount;
                totalItemCount = totalMenuLineCount;


                // forces max shift to be displayed
                if (selectedItemY > listHeight / 2) {

                    int scrollTriggerPosition = visibleMenuLineCount / 2;
                    int scrollPosition = index - scrollTriggerPosition;
                    int maxScrollPosition = totalMenuLineCount - visibleMenuLineCount;
                    // Clamps the first visible item so the window never starts past the last full
                    // page of lines.
                    visibleItemStart = Math.min(scrollPosition, maxScrollPosition);


                    // take away the scroll pixel offset
                    int itemStartOffset = ((fontHeight + 3) * (menuText[menuPage.getSelectedItemPosition()].length - 1)) / 2;
                    int scrollPixelOffset = (fontHeight + 3) * scrollPosition + itemStartOffset;
                    int maxScrollPixelOffset = (totalMenuLineCount - visibleMenuLineCount) * (fontHeight + 3);

                    if (scrollPixelOffset < maxScrollPixelOffset) {
                        yPos -= scrollPixelOffset;
                    } else {
                        yPos -= maxScrollPixelOffset;
                    }

                }
            }
        } else {
            // Type 128 and page 42 take their window from the shared scroll state and shift the
            // list up by its pixel offset.
            visibleItemStart = getScrollPosition();
            visibleItemCount = getPageItemCount();
            totalItemCount = getScrollItemCount();

            yPos -= getScrollOffset();


            // final rendering positioning
            if (!isScrollAtTop()) {
                renderTopArrow = true;
            } else {
                renderTopArrow = false;
            }

            if (!isScrollAtBottom()) {
                renderBottomArrow = true;
            } else {
                renderBottomArrow = false;
            }

            // Arrows survive only on page 42, even when the scroll is not at an end.
            if (menuPage.getPageId() != 42) {
                renderBottomArrow = false;
                renderTopArrow = false;
            }

        }


        // calc common variables
        int textWidth = 478;
        if (renderTopArrow || renderBottomArrow) {
            textWidth -= scrollBarWidth + 3;
        }



        // no scroll so centre
        int yAdjust = 0;
        int pageType = getActiveMenuPageId();
        // Active pages 1, 19 and 20 centre the list vertically. With arrows the offset is 0,
        // because heightOfText equals listHeight.
        if (pageType == 1
                || pageType == 19
                || pageType == 20) {
            if (renderTopArrow || renderBottomArrow) {
                yAdjust = (listHeight - heightOfText) >> 1;
            } else {
                // The block height drops the gap after the last line. With 4 lines and a 20 px
                // font it is 4 * 23 - 3 = 89, so a 200 px band gives (200 - 89) >> 1 = 55.
                int textHeight = (fontHeight + 3) * totalMenuLineCount - 3;
                yAdjust = (listHeight - textHeight) >> 1;

            }
        }

        yPos += yAdjust;

        // fill the pointers
        int len = menuText.length;

        // The arrays are reallocated only when the item count changes, so entries from the
        // previous frame persist until overwritten.
        if (menuPointerX == null || (menuPointerX != null && menuPointerX.length != len)) {
            menuPointerX = new int[len];
            menuPointerY = new int[len];
            menuPointerW = new int[len];
            menuPointerH = getSharedFont().getHeight() + 3;
        }

        // Page 1 shows two sound icons instead of text. They are centred on y 212 and start at x
        // 227 - w + 10, with a 26 px gap. Frames 0 and 2 are the normal states, plus 1 while
        // pressed.
        if (menuPage.getPageId() == 1) {
            int soundIconWidth = touchMenuSound.getFrameWidth(2);
            int soundIconHeight = touchMenuSound.getFrameHeight(2);
            int itemSize = 10;
            int posX = 227 - soundIconWidth + itemSize;
            int posY = 212 - (soundIconHeight >> 1);
            menuPointerH = soundIconHeight;

            for (int i = 0; i < 2; i++) {
                int currentSoundAnimId = i * 2;
                if (isPointerPressedInArea(posX, posY, soundIconWidth, soundIconHeight)) {
                    currentSoundAnimId += 1;
                }
                touchMenuSound.paint(g, currentSoundAnimId,
                        posX, posY, false);
                menuPointerX[i] = posX;
                menuPointerY[i] = posY;
                menuPointerW[i] = soundIconWidth;

                // For a 50 px icon the two icons sit at x 187 and 263.
                posX += soundIconWidth + 26;
            }

        } else {
            
            // Drag scrolling. textScrollPointerY of -1000 means no drag is in progress. The text
            // may be pulled up until its end reaches y 160, or down at most 10 px past its resting
            // position. On hitting either limit the offset is kept in oldTextScrollY and the drag
            // is ended.
            if (menuPage.getMenuPageType() == 128 || menuPage.getPageId() == 8) {

                // oldYpos is the resting top, before any drag, and the limits are measured from
                // it.
                int oldYpos = yPos;
                yPos += oldTextScrollY;

                if (textScrollPointerY != -1000) {
                    yPos += textScrollPointerY;
                    int menuLen = 0;
                    // Total height of all lines at font + 3 each. Ten lines of 20 px give 230, so
                    // the text can rise until its top is at -70.
                    for (int i = 0; i < menuText.length; i++) {
                        menuLen += menuText[i].length * (fontHeight + 3);
                    }

                    if (yPos <= -menuLen + 160) {
                        yPos = -menuLen + 160;
                        oldTextScrollY = -menuLen + 160;
                        textScrollPointerY = -1000;
                    }
                  
                    if (yPos > oldYpos + 10) {
                        yPos = oldYpos + 10;
                        oldTextScrollY = 10;
                        textScrollPointerY = -1000;
                    }
                }
            }
            
            
            
            // Clipped to the text width and the (possibly centred) band, so items scrolled outside
            // are cut.
            g.clipRect(1, listY + yAdjust, textWidth, heightOfText);

            // render menu items
            int listCentreX = (textWidth >> 1) + 1;

            // page 8 lays its items out from a fixed left position
            int menuPageId = menuPage.getPageId();
            if (menuPageId == 8) {
                listCentreX = 60;
            }

            for (int i = 0; i < menuText.length; i++) {
                boolean selected = false;

                // calc item width
                int maxItemWidth = 0;
                // An item's width is its widest wrapped line.
                for (int k = 0; k < menuText[i].length; k++) {
                    maxItemWidth = Math.max(maxItemWidth, getSharedFont().charsWidth(menuText[i][k], 0, menuText[i][k].length));
                }

                // update menu item pointers if within clipping area
                if (yPos >= g.getClipY() && yPos < g.getClipY() + g.getClipHeight() && menuPageId != 50 && menuPageId != 49
                        && menuPageId != 23) {
                    menuPointerX[i] = listCentreX - ((maxItemWidth + 30) >> 1);
                    if (menuPageId == 8) {
                        menuPointerX[i] = listCentreX;
                    }
                    menuPointerY[i] = yPos;
                    menuPointerW[i] = maxItemWidth + 30;
                } else {
                    menuPointerX[i] = -1;
                    menuPointerY[i] = -1;
                    menuPointerW[i] = -1;
                }

                // highlight the selected menu item
                int pageId = this.getActiveMenuPageId();

                if (selected && pageId != 7
                        && pageId != 50
                        && pageId != 49) {
                    // draw some background depending on the state of the item
                    int highLightHeight = fontHeight;

                    int itemPadding = maxItemWidth + 30;
                    int itemYPos = yPos;
                    int offset = itemPadding >> 1;
                    drawMenuItemBackground(g, listCentreX - offset, itemYPos - 2, itemPadding, highLightHeight);
                }

                // Each line is centred on half the height of menu frame 3, minus 2 px.
                int itemHeight = menuAnimationBank.getFrameHeight(3);
                int alignment = Graphics.HCENTER | Graphics.VCENTER;
              
                    g.setColor(0x000000);
                    int linePositionY = yPos;
                    for (int u = 0, m = menuText[i].length; u < m; u++) {
                        if (menuPageId == 8) {
                            alignment = Graphics.LEFT | Graphics.VCENTER;
                        }

                        getSharedFont().drawChars(g, menuText[i][u], 0, menuText[i][u].length, listCentreX, (itemHeight >> 1) + linePositionY - 2, alignment);
                        if (menuPageId == 8) {
                            {
                                // Page 8 adds an award icon at x 370 for each line, using frame 0
                                // if wasAwardAchieved(i) is true and frame 2 otherwise, centred on
                                // the line.
                                boolean awardAchieved = wasAwardAchieved(i);
                                int awardX = 370;
                                int selectionHeight = getSharedFont().getHeight();
                                int awardHeight = menuAwardAnimationBank.getFrameHeight(0);
                                menuAwardAnimationBank.paint(g, awardAchieved ? 0 : 2, awardX, (selectionHeight >> 1) + linePositionY - (awardHeight >> 1) - 1, false);
                            }
                        }
                        // Lines inside one item step by font height only. Items advance by font +
                        // 3 per line below.
                        linePositionY += fontHeight;
                    }
                
                yPos += (menuText[i].length) * (fontHeight + 3);

            }

            g.setClip(0, 0, 480, 320);

            // final rendering positioning
            int menuPageTypeFull = menuPage.getMenuPageTypeFull();
            // Subtype 16384 hides the item total from the scroll bar.
            if (MenuPageType.isSubType(16384, menuPageTypeFull)) {
                totalItemCount = 0;
            }

            g.setColor(0);
            renderScrollBar(g, textWidth + 1 + 3, listY, scrollBarWidth, listHeight, renderTopArrow, renderBottomArrow, visibleItemStart, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Draws nothing. It only stores where the scroll hints go, or -1 for a hidden hint. The up
     * hint goes to (239, y - 18) and the down hint to (234, y + height + 4).
     */
    public void renderScrollBar(Graphics g, int x, int y, int width, int height, boolean renderTopArrow, boolean renderBottomArrow, int visibleItemStart, int visibleItemCount, int totalItemCount) {
        
        final int centerX = 240;
        
        if (renderTopArrow) {
            scrollUpHelpX = centerX - 1;
            scrollUpHelpY = y - 12 - 6;
        } else {
            scrollUpHelpX = -1;
            scrollUpHelpY = -1;
        }

        if (renderBottomArrow) {
            scrollDownHelpX = centerX - 6;
            scrollDownHelpY = y + height + 6 - 1 - 1;
        } else {
            scrollDownHelpX = -1;
            scrollDownHelpY = -1;
        }
    }

    // wraps menu text
    @Override
    public char[][] wrapMenuText(char[] text, char[][] tokens, int pageTypeFull, int menuPageId, int menuItemId) {
        // Subtype 4096 or item id -1 wraps at 478 px. Otherwise the width is 475 minus the scroll
        // bar width.
        boolean noScrollBar = MenuPageType.isSubType(4096, pageTypeFull);
        int wrapWidth;
        if (noScrollBar || menuItemId == -1) {
            wrapWidth = 478;
        } else {
            wrapWidth = 475 - scrollBarWidth;
        }
        return formatString(getSharedFont(), text, wrapWidth, tokens);
    }

    @Override
    public final int renderTextLines(Graphics g, char[][] text, int start, int end, Font font, int xPos, int yPos, int spacing, int justification) {
        // end is clamped to the array length, but start is not checked.
        if (end > text.length) {
            end = text.length;
        }
        // From here on spacing is the full line pitch, font height plus gap.
        spacing += font.getHeight();

        // MIDP anchors: 13 keeps HCENTER, LEFT and RIGHT, and 50 keeps VCENTER, TOP and BOTTOM.
        // Vertical placement is applied here, and each line is then drawn TOP-anchored.
        int align = justification & 13;
        int verticalAlign = justification & 50;

        // Gives the height without the trailing gap. With 5 lines, a 20 px font and a 3 px gap it
        // is 5 * 23 - 23 + 20 = 112. An empty range gives minus the gap.
        int textHeight = (end - start) * spacing - spacing + font.getHeight();
        if (verticalAlign == Graphics.BOTTOM) {
            yPos -= textHeight;
        } else if (verticalAlign == Graphics.VCENTER) {
            yPos -= textHeight / 2;
        }

        // Type 256 pages in application states 5 and 8 use the same drag limits as the list.
        // Length here counts every line in the array, not just the drawn range.
        if ((getApplicationState() == 5 || getApplicationState() == 8)
                && getMenuPage().getMenuPageType() == 256) {
            int oldYpos = yPos;
            yPos += oldTextScrollY;

            if (textScrollPointerY != -1000) {
                yPos += textScrollPointerY;
                int menuLen = text.length * spacing;
                if (yPos <= -menuLen + 160) {
                    yPos = -menuLen + 160;
                    oldTextScrollY = -menuLen + 160;
                    textScrollPointerY = -1000;
                }
                
                if (yPos > oldYpos + 10) {
                    yPos = oldYpos + 10;
                    oldTextScrollY = 10;
                    textScrollPointerY = -1000;
                }
            }

            // Clips from the resting top down to the top of the soft key band, so dragged text
            // cannot cover the soft keys.
            g.clipRect(0, oldYpos, 480 , 320-oldYpos - softKeysAnimationBank.getFrameHeight(4));
        }

        for (int i = start; i < end; i++) {
            font.drawChars(g, text[i], 0, text[i].length, xPos, yPos, align | Graphics.TOP);

            yPos += spacing;
        }

        g.setClip(0, 0, 480, 320);
        // The returned height ignores the drag offset.
        return textHeight;
    }

    public int getScrollAreaY() {
        return scrollAreaY;
    }

    public void setScrollAreaY(int scrollAreaY) {
        this.scrollAreaY = scrollAreaY;
    }

    public int getScrollAreaHeight() {
        return scrollAreaHeight;
    }

    /**
     * Only this class sets the height, while the y setter is public.
     */
    private void setScrollAreaHeight(int scrollAreaHeight) {
        this.scrollAreaHeight = scrollAreaHeight;
    }

    protected abstract Image getMenuImageBackground();

    /**
     * Fills the screen black and tiles frame 0 of the menu bank across it. If the frame has no
     * size (both width and height ≤ 0), it just fills black.
     */
    public void drawMenuBackgroundOnBackBuffer(Graphics g) {
        int w = menuAnimationBank.getFrameWidth(0);
        int h = menuAnimationBank.getFrameHeight(0);
        if (w <= 0 && h <= 0) {
            g.setColor(0);
            g.fillRect(0, 0, 480, 320);
        } else {
            Image img = Image.createImage(w, h);
            menuAnimationBank.paint(img.getGraphics(), 0, 0, 0, false);
            g.setColor(0);
            g.fillRect(0, 0, 480, 320);

            // tile the frame across the screen, offsetting every other column
            int k = 0;
            // A 120 px frame gives columns at 0, 120, 240 and 360. Odd columns drop by half of
            // menuStripHeight, and a second row at y h is added while h is under 320.
            for (int i = 0; i < 480; i += w) {
                g.drawImage(img, i, 0 == (k % 2) ? 0 : menuStripHeight >> 1, Graphics.TOP | Graphics.LEFT);
                if (320 > h) {
                    g.drawImage(img, i, h, Graphics.TOP | Graphics.LEFT);
                }
                k++;
            }
        }
    }

}

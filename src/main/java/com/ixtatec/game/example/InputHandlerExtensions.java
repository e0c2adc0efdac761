package com.ixtatec.game.example;

import com.ixtatec.game.BaseCanvas;

public abstract class InputHandlerExtensions
        extends BaseCanvas {

    /**
     * Each pair lists alternative key codes. wasKeyPressed(int[]) is true if any of them was
     * pressed.
     */
    public static final int[] VIRTUAL_KEY_FIRE_OR_NUM5 = {14, 5};
    public static final int[] VIRTUAL_KEY_LEFT_OR_NUM4 = {17, 4};
    public static final int[] VIRTUAL_KEY_RIGHT_OR_NUM6 = {18, 6};
    public static final int[] VIRTUAL_KEY_UP_OR_NUM2 = {15, 2};
    public static final int[] VIRTUAL_KEY_DOWN_OR_NUM8 = {16, 8};
    public static final int[] VIRTUAL_KEY_CLEAR_OR_BACK = {19, 20};

    /** Support for touch screen gestures. */
    protected static boolean pointerDraggedFired = false;

    protected static boolean gestureUp = false;

    protected static boolean gestureDown = false;
    /** Support for touch screen devices. */
    protected static boolean isPointerPressed = false;

    protected static int pointerReleasedX = 0;

    protected static int pointerReleasedY = 0;
    /** Support for touch screen devices. */
    protected int pointerX = -1;

    protected int pointerY = -1;
    /** Support for touch screen softkeys. */
    protected int pointerXSoftkeys = -1;

    protected int pointerYSoftkeys = -1;

    protected boolean pointerReleasedFired = false;

    /**
     * An empty array always gives false.
     */
    public boolean wasKeyPressed(int[] keyCodes) {
        for (int j = 0; j < keyCodes.length; j++) {
            if (wasKeyPressed(keyCodes[j])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Support for touch screen key events and gestures.
     */
    @Override
    protected void pointerDragged(int x, int y) {
        pointerDraggedFired = true;
        // if the pointer is being dragged down
        if (y > pointerY && pointerY > -1) {
            gestureDown = true;
            gestureUp = false;
        } else {
            // if the pointer is being dragged up
            if (y < pointerY) {
                gestureUp = true;
                gestureDown = false;
            } else {
                // Horizontal movement, or none, clears both gestures.
                gestureDown = false;
                gestureUp = false;
            }
        }
        pointerX = x;
        pointerY = y;
        // Dragging keeps the softkey position in step, so area checks follow the finger.
        pointerXSoftkeys = pointerX;
        pointerYSoftkeys = pointerY;
    }

    /**
     * Support for touch screen key events.
     *
     * @see #isPointerPressedInArea(int, int, int, int)
     */
    @Override
    protected void pointerPressed(int x, int y) {
        // isPointerReleased is inherited and is cleared before a new press is recorded.
        isPointerReleased = false;
        isPointerPressed = true;
        pointerXSoftkeys = x;
        pointerYSoftkeys = y;
        pointerX = x;
        pointerY = y;
    }

    /**
     * Support for touch screen key events.
     *
     * @see #isPointerPressedInArea(int, int, int, int)
     */
    @Override
    protected void pointerReleased(int x, int y) {
        isPointerPressed = false;
        isPointerReleased = true;
        pointerReleasedX = x;
        pointerReleasedY = y;
        gestureDown = false;
        gestureUp = false;
        pointerReleasedFired = true;
        pointerDraggedFired = false;
        // The release position is kept in pointerX/pointerY, so area checks still match there
        // until the next press or drag. Only the softkey position is reset.
        pointerX = pointerReleasedX;
        pointerY = pointerReleasedY;
        pointerXSoftkeys = -1;
        pointerYSoftkeys = -1;
    }

    /**
     * Support for touch screen key events.
     * <p>
     * This method checks both the positions stored at {@link #pointerX} and {@link #pointerY} and the positions stored at
     * {@link #pointerXSoftkeys} and {@link #pointerYSoftkeys}.
     *
     * @param x_
     *            the X top-left corner of the rectangular area.
     * @param y_
     *            the Y top-left corner of the rectangular area.
     * @param width_
     *            the width of the rectangular area to be checked.
     * @param height_
     *            the height of the rectangular area to be checked.
     * @return true if the pointer has been either pressed or dragged over the specified area.
     */
    public boolean isPointerPressedInArea(int x_, int y_, int width_, int height_) {
        // Edges are inclusive, so the area spans width_ + 1 by height_ + 1 pixels.
        return (pointerX >= x_ && pointerX <= x_ + width_ && pointerY >= y_ && pointerY <= y_ + height_)
                || (pointerXSoftkeys >= x_ && pointerXSoftkeys <= x_ + width_ && pointerYSoftkeys >= y_ && pointerYSoftkeys <= y_ + height_);
    }
}

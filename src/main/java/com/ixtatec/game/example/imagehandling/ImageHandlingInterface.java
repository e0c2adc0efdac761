/*
 * Callback through which an image bank hands each frame rectangle of its packed image to the
 * canvas for drawing.
 */
package com.ixtatec.game.example.imagehandling;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public interface ImageHandlingInterface {
    /**
     * srcX/srcY locate the rectangle in the packed image; destWidth/destHeight are the frame size,
     * or the clip size when clipped.
     */
    public void paintImageBankFrame(Graphics graphics, Image image, int srcX, int srcY, int destWidth, int destHeight, int destX, int destY, boolean isFlipped);
}

/*
 * Low-level drawing helpers on MIDP Graphics: a guarded region copy, a white fill, a pixel dump of
 * an image and a box pieced together from the corners of a cube image. initCubeImage must run
 * before getCubeWidth or drawRect, because both read that image.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.IOHandler;

import javax.microedition.lcdui.Graphics;

public abstract class DrawHandler extends DealorNoDealGame {

    private javax.microedition.lcdui.Image cube = null;

    public final void drawRegion(javax.microedition.lcdui.Image image, javax.microedition.lcdui.Graphics g,
            int x_src, int y_src, int x_dest, int y_dest, int width, int height) {
        try {
            // Transform 0 is TRANS_NONE. Exceptions such as a region
            // outside the image are printed and swallowed, so only that one draw is skipped.
            g.drawRegion(image, x_src, y_src, width, height, 0, x_dest, y_dest, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            System.out.println("e = " + e);
        }
    }

    public void getFadeRGB(
            javax.microedition.lcdui.Image fade,
            int[] rgbData) {
        // rgbData must hold at least width times height ints; using the width as the scan length
        // packs the rows with no gaps.
        fade.getRGB(rgbData, 0, fade.getWidth(), 0, 0, fade.getWidth(), fade.getHeight());
    }

    public final void drawMenuItemBackground(
            javax.microedition.lcdui.Graphics g,
            int x, int y, int w, int h) {
        g.setColor(0xffffff);
        g.fillRect(x, y, w, h);

    }

    public void initCubeImage() {
        cube = IOHandler.createImage("/cube.png");
    }

    public int getCubeWidth() {
        return cube.getWidth() / 2;
    }

    /**
     * Each quarter of the box copies the matching corner of the cube, whose width is used for both
     * axes: for a 64-pixel cube, w 40 and h 20, the top-right piece is 20 by 10 taken from source
     * x 44. Odd sizes lose a pixel to the shifts.
     */
    public final void drawRect(javax.microedition.lcdui.Graphics g, int x, int y, int w, int h) {
        final int IMAGE_SIZE = cube.getWidth();

        drawRegion(cube, g, 0, 0, x, y, w >> 1, h >> 1);
        drawRegion(cube, g, IMAGE_SIZE - (w >> 1), 0, x + (w >> 1), y, w >> 1, h >> 1);
        drawRegion(cube, g, 0, IMAGE_SIZE - (h >> 1), x, y + (h >> 1), w >> 1, h >> 1);
        drawRegion(cube, g, IMAGE_SIZE - (w >> 1), IMAGE_SIZE - (h >> 1), x + (w >> 1), y + (h >> 1), w >> 1, h >> 1);
    }
}

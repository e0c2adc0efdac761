/*
 * Font contract: line height, width of a char range, and anchored drawing of chars.
 */
package com.ixtatec.game.interfaces;

import javax.microedition.lcdui.Graphics;

public interface FontInterface {

	public int getHeight();
	public int charsWidth(char[] aChars, int offset, int length);
	public void drawChars(Graphics g, char[] aChars, int offset, int length, int x, int y, int anchor);

}

/*
 * Bitmap-font text rendering. overloadFonts loads a metrics file and a PNG glyph sheet, then adds
 * them to a shared static list under a set of type ids. overloadFonts must run before a Font is
 * built, because the constructor reads that list and takes the first entry that lists its type.
 * The same routine, drawCharArray, measures text when given a null Graphics and draws it
 * otherwise. Each glyph is drawn by clipping to the glyph's box and drawing the whole sheet
 * shifted so that the glyph's cell lands there.
 */
package com.ixtatec.game.font;

import com.ixtatec.game.AbstractData;
import com.ixtatec.game.IOHandler;
import com.ixtatec.game.interfaces.FontInterface;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Font extends AbstractData implements FontInterface {

	@Override
	public final int getHeight() {
		return ((int[]) ((Object[]) datas[0])[0])[0];
	}

	@Override
	public final int charsWidth(char[] aChars, int offset, int length) {
		return drawCharArray(null, aChars, offset, length, 0, 0, 0);
	}

	public final int getBaselinePosition() {
		return ((int[]) ((Object[]) datas[0])[0])[1];
	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		char[] chs = text.toCharArray();
		drawChars(g, chs, 0, chs.length, x, y, anchor);

	}

	@Override
	public final void drawChars(Graphics g, char[] aChars, int offset, int length, int x, int y, int anchor) {
		drawCharArray(g, aChars, offset, length, x, y, anchor);
	}

	public static void setExtendedCharHandler(ExtendedCharHandler handler) {
	}

	// Graphical fonts support

	private static Vector overloadedFonts;

	public static void overloadFonts(int[] types, String fontName) {
		if (overloadedFonts == null) {
			overloadedFonts = new Vector();
		}
		Object[] font = loadFont(fontName);
		font[3] = types;
		overloadedFonts.addElement(font);
	}

	/**
	 * Throws IllegalArgumentException when no registered font lists the given type.
	 */
	public Font(int type) {
		super(1);
		for (int i = 0, count = overloadedFonts.size(); i < count; ++i) {
			Object[] fontData = (Object[]) overloadedFonts.elementAt(i);
			int[] types = (int[]) fontData[3];
			for (int j = 0; j < types.length; ++j) {
				if (types[j] == type) {
					setData(0, fontData);
					return;
				}
			}
		}
		throw new IllegalArgumentException("No overloaded graphical font found with id = " + type);
	}

	/**
	 * Builds the shared font array. Slot 0 holds {height, baseline, letter spacing, space width},
	 * slot 1 the charmap, slot 2 the cumulative glyph offsets, slot 4 the image and slot 5 the
	 * padding of each row; overloadFonts fills slot 3 with type ids. Any read failure becomes an
	 * IllegalArgumentException.
	 */
	private static final Object[] loadFont(String fontName) {
		String fontFileName = fontName + ".font";
		String imageFileName = fontName + ".png";
		Object[] font = null;

		System.gc();
		Image fontImage = IOHandler.createImage(imageFileName);
		try {
			DataInputStream is = IOHandler.getResourceAsDataStream(fontFileName);
			short[] sizes;
			short[] widths;
			String charmap;
			int height;
			int baseline;
			int spacing;
			int wspacing;
			try {
				is.readUnsignedByte(); // skipped
				height = is.readUnsignedByte();
				baseline = is.readUnsignedByte();
				wspacing = is.readUnsignedByte();
				// Letter spacing is read signed, so glyphs may overlap.
				spacing = is.readByte();
				charmap = is.readUTF();
				widths = new short[charmap.length() + 1];

				// dead pixels at the right end of each image row
				sizes = new short[fontImage.getHeight() / height];
				int imageWidth = fontImage.getWidth();
				int rowRight = imageWidth;

				// widths[i] is the start of glyph i in a virtual strip that wraps every imageWidth
				// pixels into the next sheet row of height pixels.
				for (int i = 1; i < widths.length; ++i) {
					int width = is.readUnsignedByte();
					widths[i] = (short) (widths[i - 1] + width);

					// a glyph that would cross the row end moves to the next row
					if (widths[i] > rowRight) {
						// With imageWidth 100, a previous end of 95 and a width of 8, the end of
						// 103 overflows. Row 0 gets padding 5, and the glyph is moved to 100..108,
						// which is the start of row 1.
						short extra = (short) (rowRight - widths[i - 1]);
						sizes[(rowRight - 1) / imageWidth] = extra;
						rowRight += imageWidth;
						widths[i] += extra;
						widths[i - 1] += extra;
					}
				}

			} finally {
				is.close();
			}
			font = new Object[6];
			font[5] = sizes;
			int[] intdata = new int[4];
			intdata[0] = height;
			intdata[1] = baseline;
			intdata[2] = spacing;
			intdata[3] = wspacing;
			font[0] = intdata;
			font[1] = charmap;
			font[2] = widths;
			font[4] = fontImage;
		} catch (Exception e) {
			throw new IllegalArgumentException("Graphical font " + fontName + " could not be loaded: " + e);
		}

		return font;
	}

	private final int drawCharArray(Graphics g, char[] aChars, int offset, int length, int x, int y, int anchor) {
		
		int glyphIndex, glyphWidth;
		// These bits sit outside the standard Graphics anchor bits and select decorations.
		boolean underline = (anchor & 0x80) != 0;
		boolean shadow = (anchor & 0x100) != 0;
		boolean strikeThrough = (anchor & 0x200) != 0;
		// strip the decoration flags, leaving the Graphics anchor bits
		anchor &= ~0x380;

		Object[] font = (Object[]) datas[0];
		int[] intdata = (int[]) font[0];

		int letterSpace = intdata[2];
		int spaceWidth = intdata[3];

		String charmap = (String) font[1];
		short[] widths = (short[]) font[2];
		Image fontImage = (Image) font[4];

		int fontImageWidth = fontImage.getWidth();

		int clipX = 0, clipY = 0, clipW = 0, clipH = 0;
		int totalWidth = 0;

		int textHeight = 0;
		if (g != null) {
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipW = g.getClipWidth();
			clipH = g.getClipHeight();
			textHeight = intdata[0];

			if ((anchor & Graphics.BOTTOM) != 0) {
				y -= textHeight;
			} else if ((anchor & Graphics.BASELINE) != 0) {
				y -= getBaselinePosition();
			} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
				y -= textHeight >> 1;
			}

			int hAnchor = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
			int textWidth;
			// the width is only measured when alignment or underline needs it
			if (hAnchor == Graphics.LEFT && !underline) {
				textWidth = -1;
			} else {
				// Measuring pass: with a null Graphics only the width is summed.
				textWidth = drawCharArray(null, aChars, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
			}

			if (hAnchor == Graphics.HCENTER) {
				x -= textWidth / 2;
			} else if (hAnchor == Graphics.RIGHT) {
				x -= textWidth;
			}
			if (underline) {
				int cp = g.getColor();
				int nUnderlineY = getBaselinePosition() + y + 1;
				// The shadow is a one-pixel-offset copy in the inverted colour, drawn before the
				// real underline.
				if (shadow) {
					g.setColor(0xFFFFFF ^ cp);
					g.fillRect(x + 1, nUnderlineY + 1, textWidth, 1);
					g.setColor(cp);
				}
				g.fillRect(x, nUnderlineY, textWidth, 1);
			}
		}

		int end = offset + length;
		for (int aBaseChar = offset; aBaseChar < end; aBaseChar++) {
			glyphIndex = charmap.indexOf(aChars[aBaseChar]);

			if (glyphIndex >= 0) {
				glyphWidth = widths[glyphIndex + 1];
				// An end exactly on a row boundary may include that row's padding. The padding is
				// removed so that the width is the real width, e.g. 100 - 5 gives 95.
				if (glyphWidth % fontImageWidth == 0) {
					short[] sizes = (short[]) font[5];
					glyphWidth -= sizes[(glyphWidth - 1) / fontImageWidth];
				}
						
				// The result is masked to 16 bits because the offsets are stored as shorts.
				glyphWidth = (glyphWidth - widths[glyphIndex]) & 0xFFFF;
				if (g != null) {
					int px = x + totalWidth;

					// The caller's clip is restored before each glyph so that clips don't
					// accumulate.
					g.setClip(clipX, clipY, clipW, clipH);
					g.clipRect(px, y, glyphWidth, textHeight);

					// The sheet is shifted left by the glyph's column and up by its row times the
					// height, which puts the glyph's cell at (px, y).
					int xPos = px - widths[glyphIndex] % fontImageWidth;
					int yPos = y - (widths[glyphIndex] / fontImageWidth) * textHeight;

					g.drawImage(fontImage, xPos, yPos, Graphics.TOP | Graphics.LEFT);
				}
				
			} else {
				// Characters missing from the charmap advance by the space width without drawing.
				glyphWidth = spaceWidth;
			}

			totalWidth += (glyphWidth + letterSpace);
		}

		// Spacing is added after every glyph, so the trailing one is removed. For glyphs of 5 and
		// 6 with spacing 1 this gives 12.
		if (length > 0) totalWidth -= letterSpace;
		
		if (g != null) {

			g.setClip(clipX, clipY, clipW, clipH);

			if (strikeThrough) {
				g.fillRect(x, getBaselinePosition() / 2 + y, totalWidth, 1);
			}
		}

		return totalWidth;
	}

}

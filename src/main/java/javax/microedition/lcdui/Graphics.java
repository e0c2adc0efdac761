/*
 * Translates MIDP drawing calls into android.graphics.Canvas calls, keeping colour, translation
 * and clip in fields so the getters answer without asking the canvas. setCanvas binds a canvas and
 * must come before any other call, since reset and every draw use it. Every coordinate is shifted
 * by the translation here, and the clip fields hold canvas pixels with that shift already added.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * MIDP drawing on an android.graphics.Canvas. The translation and the clip are kept here, in
 * canvas pixels; setClip replaces the clip by going back to the canvas state saved at binding.
 */
public class Graphics {

	/**
	 * Anchor bits for drawImage and drawRegion; HCENTER wins over RIGHT and VCENTER over BOTTOM,
	 * while LEFT, TOP and BASELINE leave the point where it is.
	 */
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private android.graphics.Canvas canvas;
	/**
	 * Save count that setClip restores to before each new clip, so clips replace each other
	 * instead of narrowing the canvas clip.
	 */
	private int baseSave;
	private final Paint paint = new Paint();
	private final Paint imagePaint = new Paint();
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	private int color;
	private int translateX, translateY;
	private int clipX, clipY, clipWidth, clipHeight;

	public Graphics() {
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.FILL);
		imagePaint.setFilterBitmap(false);
	}

	public void setCanvas(android.graphics.Canvas c) {
		canvas = c;
		baseSave = c.save();
		reset();
	}

	/** Origin (0,0), clip the whole canvas, colour black. */
	void reset() {
		translateX = 0;
		translateY = 0;
		setColor(0);
		setClip(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	public void setColor(int rgb) {
		// Alpha is dropped and the paint made opaque: 0x80123456 is kept as 0x123456 and painted
		// as 0xFF123456.
		color = rgb & 0xFFFFFF;
		paint.setColor(0xFF000000 | color);
	}

	public int getColor() {
		return color;
	}

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	public void setClip(int x, int y, int w, int h) {
		clipX = translateX + x;
		clipY = translateY + y;
		clipWidth = Math.max(0, w);
		clipHeight = Math.max(0, h);
		// Restoring drops the previous clipRect, and saving again keeps baseSave pointing at a
		// state with no clip; a negative size has already been turned into an empty clip.
		canvas.restoreToCount(baseSave);
		baseSave = canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
	}

	public void clipRect(int x, int y, int w, int h) {
		// Intersects with the current clip in canvas pixels: after translate(2,3) and
		// setClip(10,10,20,20), clipRect(0,0,15,40) gives right = min(32,17) = 17 and bottom =
		// min(33,43) = 33, so setClip(10,10,5,20). Rectangles that do not meet give a negative
		// size, which setClip turns into 0.
		int left = Math.max(clipX, translateX + x);
		int top = Math.max(clipY, translateY + y);
		int right = Math.min(clipX + clipWidth, translateX + x + w);
		int bottom = Math.min(clipY + clipHeight, translateY + y + h);
		setClip(left - translateX, top - translateY, right - left, bottom - top);
	}

	public int getClipX() {
		return clipX - translateX;
	}

	public int getClipY() {
		return clipY - translateY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w > 0 && h > 0) {
			int left = translateX + x;
			int top = translateY + y;
			canvas.drawRect(left, top, left + w, top + h, paint);
		}
	}

	/** The outline covers (w+1) x (h+1) pixels. */
	public void drawRect(int x, int y, int w, int h) {
		// Four one-pixel strips; w = h = 0 draws a single pixel.
		if (w >= 0 && h >= 0) {
			fillRect(x, y, w + 1, 1);
			fillRect(x, y + h, w + 1, 1);
			fillRect(x, y, 1, h + 1);
			fillRect(x + w, y, 1, h + 1);
		}
	}

	/** Both end points are drawn. */
	public void drawLine(int x1, int y1, int x2, int y2) {
		// The half-pixel offset puts the line on pixel centres; drawPoint adds the far end point.
		float ax = translateX + x1 + 0.5f, ay = translateY + y1 + 0.5f;
		float bx = translateX + x2 + 0.5f, by = translateY + y2 + 0.5f;
		canvas.drawLine(ax, ay, bx, by, paint);
		canvas.drawPoint(bx, by, paint);
	}

	/** A null image draws nothing. Anchor 0 means TOP|LEFT. */
	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null) {
			return;
		}
		int w = img.getWidth();
		int h = img.getHeight();
		canvas.drawBitmap(img.bitmap, translateX + anchorX(x, w, anchor), translateY + anchorY(y, h, anchor), imagePaint);
	}

	/** Only TRANS_NONE (0) is drawn; a region outside the image is refused as in MIDP. */
	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
		if (xSrc < 0 || ySrc < 0 || width < 0 || height < 0 || xSrc + width > src.getWidth() || ySrc + height > src.getHeight() || transform != 0) {
			throw new IllegalArgumentException("region");
		}
		int left = translateX + anchorX(xDest, width, anchor);
		int top = translateY + anchorY(yDest, height, anchor);
		// Source and destination rectangles are the same size, so the region is copied without
		// scaling.
		srcRect.set(xSrc, ySrc, xSrc + width, ySrc + height);
		dstRect.set(left, top, left + width, top + height);
		canvas.drawBitmap(src.bitmap, srcRect, dstRect, imagePaint);
	}

	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & HCENTER) != 0) {
			return x - w / 2;
		}
		return (anchor & RIGHT) != 0 ? x - w : x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & VCENTER) != 0) {
			return y - h / 2;
		}
		return (anchor & BOTTOM) != 0 ? y - h : y;
	}
}

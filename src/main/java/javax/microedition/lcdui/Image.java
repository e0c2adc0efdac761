/*
 * Wraps an Android Bitmap as a MIDP image: the two decoding factories give immutable images and
 * the size factory a mutable white one, and only a mutable image hands out a Graphics to draw on
 * it. Graphics reads the bitmap field directly when drawing.
 */
package javax.microedition.lcdui;

import quametro.android.util.AndroidResourceLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image over an Android Bitmap: immutable from an asset or PNG bytes, or mutable and white.
 */
public class Image {

	final Bitmap bitmap;
	private final boolean mutable;

	private Image(Bitmap bitmap, boolean mutable) {
		this.bitmap = bitmap;
		this.mutable = mutable;
	}

	/**
	 * No density scaling, so the bitmap keeps the file's pixel size, in 32-bit ARGB.
	 */
	private static BitmapFactory.Options options() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	/** Reads an asset such as "/cube.png"; a missing or broken file throws. */
	public static Image createImage(String name) throws IOException {
		InputStream in = AndroidResourceLoader.getAndroidResourceAsStream(Image.class, name);
		if (in == null) {
			throw new IOException("no image " + name);
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options());
			if (bitmap == null) {
				throw new IOException("cannot decode " + name);
			}
			return new Image(bitmap, false);
		} finally {
			// Runs also when decoding fails, so the stream is closed on every path after it opens.
			in.close();
		}
	}

	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, options());
		if (bitmap == null) {
			throw new IllegalArgumentException("cannot decode image data");
		}
		return new Image(bitmap, false);
	}

	public static Image createImage(int width, int height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException(width + "x" + height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A new bitmap is transparent; erasing makes the blank image opaque white, 0xFFFFFFFF.
		bitmap.eraseColor(Color.WHITE);
		return new Image(bitmap, true);
	}

	public Graphics getGraphics() {
		if (!mutable) {
			throw new IllegalStateException("immutable image");
		}
		// Each call makes a Graphics with its own canvas over the same bitmap, starting from the
		// reset state.
		Graphics g = new Graphics();
		g.setCanvas(new android.graphics.Canvas(bitmap));
		return g;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		// Pixels come out as ARGB ints, row y of the block starting at offset + y * scanlength.
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
}

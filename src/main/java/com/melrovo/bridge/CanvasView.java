/*
 * Shows a MIDP Canvas inside an Android View: each onDraw has the Canvas paint itself through a
 * Graphics wrapper, either straight onto the view's canvas or, with double buffering, into an
 * offscreen bitmap sized to the MIDP display that is then copied to the view. After each draw it
 * wakes every thread waiting on the display object.
 */
package com.melrovo.bridge;

import quametro.android.AppConstants;
import quametro.android.J2MEMainActivity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class CanvasView extends View {

	private Bitmap buffer;
	private Paint paint;
	
	private Graphics graphics;
	private Canvas target;
	
	private static boolean debug = false;
	
	public CanvasView(Canvas c) {
		super(J2MEMainActivity.getInstance().getApplication());
		target = c;
		graphics = new Graphics();
		
		if (debug) Log.v("draw", "draw");
		
		// The buffer uses RGB_565, which has no alpha channel.
		if (AppConstants.DOUBLE_BUFFER_CANVAS) {
			android.graphics.Canvas bufferCanvas = new android.graphics.Canvas();
			buffer = Bitmap.createBitmap(J2MEMainActivity.getMidpDisplay().$getWidth(),
					J2MEMainActivity.getMidpDisplay().$getHeight(),
					Bitmap.Config.RGB_565);
			bufferCanvas.setBitmap(buffer);
			graphics.setCanvas(bufferCanvas);
		}
		
		paint = new Paint(0);
		paint.setColor(Color.WHITE);
		paint.setDither(true);
		paint.setAntiAlias(true);	
	}
	
	
	@Override
	protected void onDraw(android.graphics.Canvas c) {
		if (!AppConstants.DOUBLE_BUFFER_CANVAS) {
			graphics.setCanvas(c);
		}
		target.$paintCanvas(graphics);
		
		if (AppConstants.DOUBLE_BUFFER_CANVAS) {
				c.drawBitmap(buffer, 0f, 0f, paint);
		}
		synchronized (J2MEMainActivity.getMidpDisplay()) {
			J2MEMainActivity.getMidpDisplay().notifyAll();
		}
		
	}
}

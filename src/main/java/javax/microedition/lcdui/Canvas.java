package javax.microedition.lcdui;

import quametro.android.J2MEMainActivity;
import quametro.event.Interceptor;

import android.util.Log;

/**
 * A Displayable that the application paints itself. The Display shows it in a
 * com.melrovo.bridge.CanvasView and hands it keys and touches.
 */
public abstract class Canvas extends Displayable {

	/** How long serviceRepaints waits for the view to draw the frame, at most. */
	private static final long SERVICE_REPAINT_WAIT_MS = 40;

	protected Canvas() {
	}

	protected abstract void paint(Graphics g);

	public final void repaint() {
		Display display = J2MEMainActivity.getMidpDisplay();
		J2MEMainActivity.getEventQueue().markDirty(0, 0, display.$getWidth(), display.$getHeight());
	}

	/**
	 * Hands the pending repaint to the view now and waits, bounded, until the view has drawn.
	 */
	public final void serviceRepaints() {
		Display display = J2MEMainActivity.getMidpDisplay();
		synchronized (display) {
			J2MEMainActivity.getEventQueue().cancelPending();
			try {
				display.wait(SERVICE_REPAINT_WAIT_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void setFullScreenMode(boolean mode) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	/**
	 * Paints one frame on the UI thread, from a fresh Graphics state. A failure is logged so that
	 * the view keeps drawing.
	 */
	public void $paintCanvas(Graphics g) {
		try {
			g.reset();
			paint(g);
			Interceptor interceptor = Interceptor.getCurrentInterceptor();
			if (interceptor != null) {
				interceptor.paint(g);
			}
		} catch (RuntimeException e) {
			Log.e("Canvas", "paint failed", e);
		}
	}
}

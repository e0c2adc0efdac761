package quametro.app280487314.com.iplay.dealornodeal.DealorNoDeal;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixtatec.dealornodeal.DealorNoDealGameCanvas;
import com.ixtatec.game.Gamelet;

import quametro.android.J2MEMainActivity;

import javax.microedition.media.Manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric: starts RunStub, keeps the main looper going while the game
 * thread runs in real time, gives MediaPlayer's shadow its media info, and hands touches and keys
 * to the activity as the platform would.
 */
public class GameDriver {

	/** Every sound plays for this long. */
	private static final int SOUND_LENGTH_MS = 800;
	private static final int STEP_MS = 10;
	/** The display refreshes every FRAME_MS. */
	private static final int FRAME_MS = 50;

	private long looperTime = System.currentTimeMillis();
	private long frameTime;

	private ActivityController<RunStub> controller;

	/** The game's static fields as a new process has them, taken once, before any game runs. */
	private static Map<Field, Object> newProcessStatics;

	public GameDriver() {
		if (newProcessStatics == null) {
			newProcessStatics = loadAppClasses();
		}
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(SOUND_LENGTH_MS, 0));
		start();
	}

	/**
	 * Robolectric's class loader instruments each class on its first load, which takes far more
	 * stack than the 16 KB thread that play() starts the MIDlet on; a device loads them on that
	 * thread with no such cost. So the app's classes are loaded here first, on the test thread.
	 * Returns the game's (com.ixtatec) static fields with their first values.
	 */
	private static Map<Field, Object> loadAppClasses() {
		Map<Field, Object> statics = new HashMap<>();
		Path classes = Paths.get("target", "classes");
		try (Stream<Path> files = Files.walk(classes)) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				String name = classes.relativize(file).toString().replace(File.separatorChar, '.');
				name = name.substring(0, name.length() - 6);
				Class<?> c = Class.forName(name, name.startsWith("com.ixtatec."), GameDriver.class.getClassLoader());
				for (Field field : name.startsWith("com.ixtatec.") ? c.getDeclaredFields() : new Field[0]) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						field.setAccessible(true);
						statics.put(field, copy(field.get(null)));
					}
				}
			}
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return statics;
	}

	private static Object copy(Object value) {
		return value != null && value.getClass().isArray() && Array.getLength(value) > 0 ? cloneArray(value) : value;
	}

	private static Object cloneArray(Object array) {
		Object copy = Array.newInstance(array.getClass().getComponentType(), Array.getLength(array));
		System.arraycopy(array, 0, copy, 0, Array.getLength(array));
		return copy;
	}

	/**
	 * Builds, creates and resumes a new RunStub. On a device each start is a new process
	 * (onDestroy ends it), so the game's statics are first set back as a new process has them.
	 */
	private void start() {
		try {
			for (Map.Entry<Field, Object> e : newProcessStatics.entrySet()) {
				e.getKey().set(null, copy(e.getValue()));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		controller = Robolectric.buildActivity(RunStub.class).setup();
	}

	public RunStub activity() {
		return controller.get();
	}

	public DealorNoDealGameCanvas canvas() {
		return (DealorNoDealGameCanvas) Gamelet.getCanvas();
	}

	/**
	 * Lets ms of real time pass: the main looper's clock follows the real one, and the view is
	 * drawn as a display would refresh it. A test's time-out interrupts it, which fails the test.
	 */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		long now;
		do {
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException e) {
				throw new AssertionError("the test's time ran out", e);
			}
			now = System.currentTimeMillis();
			ShadowSystemClock.advanceBy(Duration.ofMillis(now - looperTime));
			looperTime = now;
			// The due messages one at a time, so that a time-out also ends a step that never would.
			while (!shadowOf(Looper.getMainLooper()).isIdle()) {
				if (Thread.interrupted()) {
					throw new AssertionError("the test's time ran out");
				}
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			if (now - frameTime >= FRAME_MS) {
				frameTime = now;
				frame();
			}
		} while (now < end);
	}

	/** Idles until the condition holds; false if it still does not after timeoutMs. */
	public boolean until(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle(STEP_MS);
		}
		return true;
	}

	/**
	 * Ends the game thread (whose end finishes the activity) and the event thread and releases the
	 * sounds, as onDestroy would short of ending the process. The game's frame, with a load step's
	 * pause, ends within a second; until then the next activity must not start, or the old game
	 * would finish it.
	 */
	public void close() {
		canvas().stop();
		J2MEMainActivity.getEventQueue().stop();
		Manager.$soundCleanUp();
		idle(1000);
		until(() -> activity().isFinishing(), 3000);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		activity().onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(150);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(300);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		idle(150);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			idle(40);
		}
		idle(150);
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(300);
	}

	/** An Android key code, pressed and released, dispatched as the platform does to onKeyDown/onKeyUp. */
	public void key(int code) {
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(150);
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(300);
	}

	public void pause() {
		controller.pause();
		idle(300);
	}

	public void resume() {
		controller.resume();
		idle(300);
	}

	/** The old activity is paused, stopped and closed, not destroyed (onDestroy ends the process). */
	public void restart() {
		controller.pause().stop();
		close();
		start();
		idle(300);
	}

	/** The game's view drawn as the screen shows it, 480x320; null before the view exists. */
	public Bitmap frame() {
		View view = activity().findViewById(android.R.id.content);
		if (view == null || activity().isFinishing()) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public File shot(String name) throws IOException {
		File file = new File(System.getProperty("shots", "target"), name + ".png");
		Bitmap bitmap = frame();
		if (bitmap != null) {
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return file;
	}
}

package javax.microedition.lcdui;

import quametro.android.J2MEMainActivity;
import quametro.event.Interceptor;

import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrovo.bridge.CanvasView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The one display of the activity. setCurrent only records the Displayable and posts event 8;
 * the event thread then shows it ($changeDisplay), and keys, touches and menu picks that the
 * EventQueue dispatches go to the Displayable shown.
 */
public class Display {

	private int width, height;
	/** The Displayable most recently set, and the one that is shown. */
	private volatile Displayable current, shown;
	private volatile View view;
	private final Vector menuCommands = new Vector();

	private Display() {
	}

	public static Display $createDisplay() {
		return new Display();
	}

	public static Display getDisplay(MIDlet m) {
		return J2MEMainActivity.getMidpDisplay();
	}

	public void $setSize(int w, int h) {
		width = w;
		height = h;
	}

	public int $getWidth() {
		return width;
	}

	public int $getHeight() {
		return height;
	}

	public Displayable getCurrent() {
		return current;
	}

	/** Never waits for the UI thread: the first call comes while it is blocked in play(). */
	public void setCurrent(Displayable d) {
		if (d != null) {
			current = d;
			J2MEMainActivity.getEventQueue().postEvent(8, d);
		}
	}

	/** Runs on the event thread; the view is made and set on the UI thread. */
	public void $changeDisplay(final Displayable d) {
		Displayable old = shown;
		if (old == d) {
			return;
		}
		shown = d;
		if (old instanceof Canvas) {
			((Canvas) old).hideNotify();
		}
		J2MEMainActivity.getHandler().post(new Runnable() {
			public void run() {
				J2MEMainActivity activity = J2MEMainActivity.getInstance();
				View v = d instanceof Canvas ? new CanvasView((Canvas) d) : formView(activity, (Form) d);
				activity.setContentView(v);
				view = v;
				activity.invalidateOptionsMenu();
			}
		});
		if (d instanceof Canvas) {
			((Canvas) d).showNotify();
		}
	}

	private static View formView(J2MEMainActivity activity, Form form) {
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setText(form.getTitle());
		column.addView(title);
		Item[] items = form.getItems();
		for (int i = 0; i < items.length; i++) {
			TextView line = new TextView(activity);
			line.setText(items[i].toString());
			column.addView(line);
		}
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(column);
		return scroll;
	}

	/** Any thread; nothing happens before the view exists. */
	public void $repaint(int left, int top, int right, int bottom) {
		View v = view;
		if (v != null) {
			v.postInvalidate(left, top, right, bottom);
		}
	}

	public void $keyPressed(Integer keyCode) {
		if (shown instanceof Canvas) {
			((Canvas) shown).keyPressed(keyCode.intValue());
		}
	}

	public void $keyReleased(Integer keyCode) {
		if (shown instanceof Canvas) {
			((Canvas) shown).keyReleased(keyCode.intValue());
		}
	}

	public void $keyRepeated(Integer keyCode) {
		if (shown instanceof Canvas) {
			((Canvas) shown).keyRepeated(keyCode.intValue());
		}
	}

	public void $pointerPressed(MotionEvent e) {
		int x = (int) e.getX(), y = (int) e.getY();
		Interceptor interceptor = Interceptor.getCurrentInterceptor();
		if (shown instanceof Canvas && (interceptor == null || !interceptor.handlePointerPressed(x, y))) {
			((Canvas) shown).pointerPressed(x, y);
		}
	}

	public void $pointerReleased(MotionEvent e) {
		int x = (int) e.getX(), y = (int) e.getY();
		Interceptor interceptor = Interceptor.getCurrentInterceptor();
		if (shown instanceof Canvas && (interceptor == null || !interceptor.handlePointerReleased(x, y))) {
			((Canvas) shown).pointerReleased(x, y);
		}
	}

	public void $pointerDragged(MotionEvent e) {
		int x = (int) e.getX(), y = (int) e.getY();
		Interceptor interceptor = Interceptor.getCurrentInterceptor();
		if (shown instanceof Canvas && (interceptor == null || !interceptor.handlePointerDragged(x, y))) {
			((Canvas) shown).pointerDragged(x, y);
		}
	}

	/** Fills the options menu with the Commands of the Displayable shown; item id = index. */
	public void $setMenu(Menu menu) {
		menu.clear();
		menuCommands.removeAllElements();
		Displayable d = shown;
		if (d != null) {
			Vector commands = d.getCommands();
			for (int i = 0; i < commands.size(); i++) {
				Command c = (Command) commands.elementAt(i);
				menuCommands.addElement(c);
				menu.add(Menu.NONE, i, c.getPriority(), c.getLabel());
			}
		}
	}

	public void $itemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id >= 0 && id < menuCommands.size()) {
			$activateCommand((Command) menuCommands.elementAt(id));
		}
	}

	public void $activateCommand(Command c) {
		Displayable d = shown;
		if (d != null && d.getCommandListener() != null) {
			d.getCommandListener().commandAction(c, d);
		}
	}

	/** The canvas keeps its fixed size, so a turn of the device changes nothing. */
	public void $changeOrientation() {
	}
}

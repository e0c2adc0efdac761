/*
 * Runs a MIDP application inside a single Android activity. The constructor resets the shared
 * static state (event queue, property table, key map) and points the static instance at itself.
 * onCreate then builds the Display, fixes its size and loads the jad-style properties, and a
 * subclass calls play to create the MIDlet. From then on, Android input callbacks become numeric
 * event codes posted to the shared EventQueue, and lifecycle callbacks drive the MIDlet's start,
 * pause and destroy hooks. The static getters let other classes reach the display, queue, handler
 * and properties.
 */
package quametro.android;

import quametro.android.util.JadUtil;
import quametro.event.Interceptor;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.melrovo.bridge.EventQueue;

import java.util.HashMap;
import java.util.Properties;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

public abstract class J2MEMainActivity extends Activity {


	/**
	 * Optional file prefix e.g. "files/"
	 */
	public static String FILE_PATH = "";
	
	/**
	 * This is the singleton main Activity class
	 */
	private static J2MEMainActivity instance;
	/**
	 * These are static so other classes can reach them without the activity. Each constructor call
	 * recreates eventQueue and keyCodeMap, and display and handler are set only in onCreate.
	 */
	private static Display display;
	private static EventQueue eventQueue;
	private static HashMap<Integer, Integer> keyCodeMap;
	private static Handler handler;

	/**
	 * If set to true the app will log verbose output
	 */
	static boolean loggingEnabled = false;

	/****
	 * The current playing MIDlet
	 */
	private MIDlet midlet;

	/**
	 * Holds the properties read from the initial jad
	 */
	private static Properties appProperties;

	/**
	 * The first onResume sets this to true and nothing clears it. startMidlet uses it to decide
	 * whether to start the MIDlet itself or leave that to onResume.
	 */
	private boolean started;


	public J2MEMainActivity() {
		eventQueue = new EventQueue();
		appProperties = new Properties();
		keyCodeMap = new HashMap<Integer, Integer>();
		initKeyCodeMap();
		instance = this;
		configureSystemProperties();
		started = false;
	}

	/**
	 * Registers the MIDlet being played; it is started at once if the activity has already resumed
	 */
	final void startMidlet(MIDlet midlet) {
		// Only the first MIDlet is kept and later calls are ignored. If onResume has already run,
		// startApp is called here; otherwise the next onResume calls it.
		if (this.midlet == null) {
			if (loggingEnabled) {
				Log.v("LifeCycle", "started=" + started + " playing " + midlet);
			}
			this.midlet = midlet;
			
			if(started)
			this.midlet.$startApp();
		}

	}

	private void configureSystemProperties() {
		System.setProperty("microedition.platform", "android");

		System.setProperty("microedition.profiles", "MIDP-2.0");

		//CLDC 1.1
		System.setProperty("microedition.configuration", "CLDC-1.1");
	}

	/**
	 * These are the default MIDP codes. Directions become -1 to -4, space, enter and centre all
	 * become -5, and digit keys become their ASCII values, e.g. KEYCODE_7 becomes 55.
	 */
	private void initKeyCodeMap() {
		/*
		 * Android specific key values
		 */
		keyCodeMap.put(KeyEvent.KEYCODE_DPAD_LEFT, -3);
		keyCodeMap.put(KeyEvent.KEYCODE_DPAD_UP, -1);
		keyCodeMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, -4);
		keyCodeMap.put(KeyEvent.KEYCODE_DPAD_DOWN, -2);
		keyCodeMap.put(KeyEvent.KEYCODE_SPACE, -5);
		keyCodeMap.put(KeyEvent.KEYCODE_ENTER, -5);
		keyCodeMap.put(KeyEvent.KEYCODE_DPAD_CENTER, -5);
		keyCodeMap.put(KeyEvent.KEYCODE_0, 48);
		keyCodeMap.put(KeyEvent.KEYCODE_1, 49);
		keyCodeMap.put(KeyEvent.KEYCODE_2, 50);
		keyCodeMap.put(KeyEvent.KEYCODE_3, 51);
		keyCodeMap.put(KeyEvent.KEYCODE_4, 52);
		keyCodeMap.put(KeyEvent.KEYCODE_5, 53);
		keyCodeMap.put(KeyEvent.KEYCODE_6, 54);
		keyCodeMap.put(KeyEvent.KEYCODE_7, 55);
		keyCodeMap.put(KeyEvent.KEYCODE_8, 56);
		keyCodeMap.put(KeyEvent.KEYCODE_9, 57);
	}

	/**
	 * readJad's table is merged into the static one; a null result leaves it unchanged.
	 */
	private void loadAppProperties() {
		if (AppConstants.APPLICATION_PROPERTIES_FILENAME != null) {
			Properties appProps = JadUtil.readJad(AppConstants.APPLICATION_PROPERTIES_FILENAME);
			if (appProps != null) {
				appProperties.putAll(appProps);
			}
		}
	}
	
	/**
	 * Returns null for a key missing from the file, and for every key before onCreate has loaded
	 * the properties.
	 */
	public static String getAppProperty(String key) {
		if (loggingEnabled) {
			Log.v("APP", key + ":" + appProperties.get(key));
		}
		return appProperties.getProperty(key);
	}
	
	public static Display getMidpDisplay() {
		return display;
	}

	public static EventQueue getEventQueue() {
		return eventQueue;
	}

	public static Handler getHandler() {
		return handler;
	}
	
	/**
	 * Returns the current activity object for the app
	 */
	public static J2MEMainActivity getInstance() {
		return instance;
	}
	
	/**
	 * Scans AppConstants.KEY_MAPPINGS as (android, midp) pairs at even indices, and the length - 1
	 * bound skips a trailing unpaired entry. With {19, -1}, key 19 gives -1. Returns null when
	 * nothing matches, which is always the case while the array is empty.
	 */
	public static Integer mapAndroidToJava(int keyCode) {
		for (int i = 0; i < AppConstants.KEY_MAPPINGS.length - 1; i += 2) {
			if (keyCode == AppConstants.KEY_MAPPINGS[i]) {

				return Integer.valueOf(AppConstants.KEY_MAPPINGS[i + 1]);
			}
		}

		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		display.$changeOrientation();
		if (loggingEnabled) {
			Log.v("LifeCycle", "Orientation: " + newConfig.orientation + " ");
		}
		if (loggingEnabled) {
			Log.v("EV", "onConfigurationChanged");
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (loggingEnabled) {
			Log.v("LifeCycle", "Main: onCreate" + this + " started=" + started);
		}
		// Setup runs only before the first resume. The window feature must be requested before any
		// content is set, and the display must exist before setSize and before menus, keys or
		// orientation changes reach it. A NullPointerException here is printed, and the remaining
		// setup steps are skipped.
		if (!started) {
			try {
					/*
				 * Hide system bar and title 
				 */
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

				handler = new Handler();
				display = Display.$createDisplay();
				setSize(480, 480);

				loadAppProperties();

				Interceptor.setCurrentInterceptor(AppConstants.getInitialInterceptor());
			} catch (NullPointerException e) {
				
				e.printStackTrace();

			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		display.$setMenu(menu);
		return true;
	}

	
	protected void onDestroy() {
		if (loggingEnabled) {
			Log.v("LifeCycle", "onDestroy");
		}
		if (midlet != null) {
			midlet.$destroyApp(true);
		}
		eventQueue.stop();
		Manager.$soundCleanUp();
		System.exit(0);
		super.onDestroy();
	}

	/**
	 * Lookup goes to the custom pairs first, then the default map, then the raw Android code
	 * unchanged. For example, DPAD_CENTER with no custom pair is posted as -5. The event is queued
	 * and Android's default handling still runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (loggingEnabled) {
			Log.v("EV", "key was " + keyCode);
		}
		Integer key = mapAndroidToJava(keyCode);
		if (key == null) {
			key = keyCodeMap.get(keyCode);
		}

		if (key == null) {
			if (loggingEnabled) {
				Log.v("Keys", keyCode + " is unmapped");
			}
			key = keyCode;
		}

		// 1 = key pressed
		eventQueue.postEvent(1, key);
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyMultiple(int keyCode, int repCount, KeyEvent event) {
		if (loggingEnabled) {
			Log.i("Key", "keyMultiple actually got called");
		}

		// 4 = key repeated
		eventQueue.postEvent(4, Integer.valueOf(keyCode));
		return super.onKeyMultiple(keyCode, repCount, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Integer key = mapAndroidToJava(keyCode);
		if (key == null) {
			key = keyCodeMap.get(keyCode);
		}

		if (key == null) {
			key = keyCode;
		}

		// 2 = key released
		eventQueue.postEvent(2, key);
		return super.onKeyUp(keyCode, event);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (loggingEnabled) {
			Log.v("EV", "onMenuSelected");
		}

		// The item goes to the queue and is consumed only once a MIDlet has been registered;
		// otherwise Android handles it.
		if (midlet != null) {
			// 32 = menu item selected
			getEventQueue().postEvent(32, item);
			return true;
		}
		return false;
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		if (loggingEnabled) {
			Log.v("EV", "onMenuOpened");
		}
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (loggingEnabled) {
			Log.v("EV", "onOptionsItemSelected");
		}

		return false;
	}

	public void onPause() {
		super.onPause();
		if (loggingEnabled) {
			Log.v("LifeCycle", "onPause");
		}
		if (midlet != null) {
			midlet.$pauseApp();
		}
	}

	
	protected void onRestart() {
		super.onRestart();
		if (loggingEnabled) {
			Log.v("LifeCycle", "onRestart");
		}
	}

	
	public void onResume() {
		super.onResume();
		if (loggingEnabled) {
			Log.v("LifeCycle", "onResume called");
		}
		if (midlet != null) {
			midlet.$startApp();
		}
		started = true;
	}

	
	protected void onStart() {
		super.onStart();
		if (loggingEnabled) {
			Log.v("LifeCycle", "Main: onStart");
		}
	}

	
	protected void onStop() {
		super.onStop();
		if (loggingEnabled) {
			Log.v("LifeCycle", "Main: onStop");
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// 192 = pointer pressed, 128 = pointer dragged, 256 = pointer released
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			eventQueue.postEvent(192, event);
			break;
		case MotionEvent.ACTION_MOVE:
			eventQueue.postEvent(128, event);
			break;
		case MotionEvent.ACTION_UP:
			eventQueue.postEvent(256, event);
			break;
		}
		return true;
	}

	
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	/**
	 * This launches the main MIDlet. It is a blocking method as it waits for the launching thread to finish
	 * @param midletClassName
	 */
	protected void play(final String midletClassName) {
		
		
		// The class is loaded by name and the new instance registered. A load or access failure is
		// logged only when logging is on, and no MIDlet is registered.
		Runnable r = new Runnable() {

			public void run() {
				try {
					if (loggingEnabled) {
						Log.v("Play", "Trying to launch " + midletClassName);
					}
					MIDlet midlet = (MIDlet)Class.forName(midletClassName).newInstance();
					startMidlet(midlet);
					
				} catch (InstantiationException e) {
					if (loggingEnabled) {
						Log.v("Play", "Couldn't launch midlet " + e.getMessage());
					}
				} catch (IllegalAccessException e) {
					if (loggingEnabled) {
						Log.v("Play", "Couldn't launch midlet " + e.getMessage());
					}
				} catch (ClassNotFoundException e) {
					if (loggingEnabled) {
						Log.v("Play", "Couldn't launch midlet " + e.getMessage());
					}
				}
			}
		};
		// The thread runs in the caller's thread group, is named after the class and requests a 16
		// KB stack. join makes play return only after the MIDlet is registered or has failed, and
		// an interrupt just ends the wait.
		Thread thread = new Thread(new Thread().getThreadGroup(), r, midletClassName, 16 * 1024);
		thread.start();

		try {
			thread.join();
		} catch (java.lang.InterruptedException e) {
			if (loggingEnabled) {
				Log.v("Play", "Couldn't play " + midletClassName);
			}
		}

	}

	/**
	 * Set the size of the display canvas
	 * @param width
	 * @param height
	 */
	public void setSize(Integer width, Integer height) {
		display.$setSize(width, height);
	}
}

package javax.microedition.midlet;

import quametro.android.J2MEMainActivity;

/**
 * The application: the activity drives its life cycle through $startApp, $pauseApp and $destroyApp.
 */
public abstract class MIDlet {

	private static final int PAUSED = 0;
	private static final int ACTIVE = 1;
	private static final int DESTROYED = 2;

	private int state = PAUSED;

	protected MIDlet() {
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	public final String getAppProperty(String key) {
		return J2MEMainActivity.getAppProperty(key);
	}

	/** The application has ended: the activity finishes, and destroyApp is not called again. */
	public final void notifyDestroyed() {
		state = DESTROYED;
		J2MEMainActivity.getHandler().post(new Runnable() {
			public void run() {
				J2MEMainActivity.getInstance().finish();
			}
		});
	}

	public final void $startApp() {
		if (state != DESTROYED) {
			state = ACTIVE;
			startApp();
		}
	}

	public final void $pauseApp() {
		if (state == ACTIVE) {
			state = PAUSED;
			pauseApp();
		}
	}

	public final void $destroyApp(boolean unconditional) {
		if (state != DESTROYED) {
			state = DESTROYED;
			destroyApp(unconditional);
		}
	}
}

/*
 * Turns a MIDP sound stream into a Player: createPlayer copies the stream into a temporary .mp3
 * file in the cache folder, gives its path to a MediaPlayer and returns a SoundPlayer wrapping
 * both. Every player made is kept in a static list so that $soundCleanUp can release the
 * MediaPlayers and delete the files together. SoundPlayer keeps its own state number, moved by
 * start, stop, deallocate and MediaPlayer's completion callback.
 */
package javax.microedition.media;

import quametro.android.J2MEMainActivity;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Makes Players over android.media.MediaPlayer; each sound is copied to a file in the cache
 * folder, which MediaPlayer plays.
 */
public final class Manager {

	private static final Vector players = new Vector();

	private Manager() {
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		File file = File.createTempFile("sound", ".mp3", J2MEMainActivity.getInstance().getCacheDir());
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(file.getPath());
		} catch (RuntimeException e) {
			// On a bad source the MediaPlayer and the copied file are freed before the exception
			// leaves.
			mediaPlayer.release();
			file.delete();
			throw new MediaException(type + ": " + e.getMessage());
		}
		SoundPlayer player = new SoundPlayer(mediaPlayer, file);
		players.addElement(player);
		return player;
	}

	/** Releases every player made, on the activity's end. */
	public static void $soundCleanUp() {
		for (int i = 0; i < players.size(); i++) {
			((SoundPlayer) players.elementAt(i)).close();
		}
		players.removeAllElements();
	}

	private static final class SoundPlayer implements Player, MediaPlayer.OnCompletionListener {

		/**
		 * State numbers; STARTED comes from Player, so getState can answer any of the five.
		 */
		private static final int UNREALIZED = 100;
		private static final int REALIZED = 200;
		private static final int PREFETCHED = 300;
		private static final int CLOSED = 0;

		private final MediaPlayer mediaPlayer;
		private final File file;
		private int state = UNREALIZED;
		private int loopCount = 1;
		/**
		 * Plays still due in the current run, set from loopCount at each start.
		 */
		private int playsLeft;

		SoundPlayer(MediaPlayer mediaPlayer, File file) {
			this.mediaPlayer = mediaPlayer;
			this.file = file;
			mediaPlayer.setOnCompletionListener(this);
		}

		public synchronized void realize() throws MediaException {
			if (state == UNREALIZED) {
				try {
					mediaPlayer.prepare();
				} catch (IOException e) {
					throw new MediaException(e.getMessage());
				}
				// Later calls do nothing, so prepare runs once per player, also after deallocate
				// moves the state back to REALIZED.
				state = REALIZED;
			}
		}

		/** Plays from the current position, or from the start once the sound has ended. */
		public synchronized void start() throws MediaException {
			realize();
			if (state != STARTED && state != CLOSED) {
				playsLeft = loopCount;
				mediaPlayer.setLooping(loopCount == -1);
				mediaPlayer.start();
				state = STARTED;
			}
		}

		public synchronized void stop() {
			if (state == STARTED) {
				mediaPlayer.pause();
				state = PREFETCHED;
			}
		}

		public synchronized long setMediaTime(long microseconds) throws MediaException {
			realize();
			// MediaPlayer seeks in milliseconds: 2,500,000 microseconds becomes 2500.
			mediaPlayer.seekTo((int) (microseconds / 1000));
			return microseconds;
		}

		public synchronized int getState() {
			return state;
		}

		public synchronized void deallocate() {
			stop();
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}

		/** -1 loops for ever; the count applies from the next start. */
		public synchronized void setLoopCount(int count) {
			loopCount = count;
		}

		public synchronized void onCompletion(MediaPlayer mp) {
			// With loopCount 3 the sound plays three times: playsLeft goes 3, 2, 1, 0, and at 0
			// the player falls back to PREFETCHED. With -1, setLooping has MediaPlayer repeat the
			// sound itself.
			if (state == STARTED && --playsLeft > 0) {
				mediaPlayer.start();
			} else if (state == STARTED) {
				state = PREFETCHED;
			}
		}

		synchronized void close() {
			mediaPlayer.release();
			file.delete();
			state = CLOSED;
		}
	}
}

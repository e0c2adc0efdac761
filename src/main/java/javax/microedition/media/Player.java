/*
 * Sound player contract; getState returns STARTED while a sound plays.
 */
package javax.microedition.media;

/**
 * Plays one sound.
 */
public interface Player {

	int STARTED = 400;

	void realize() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	long setMediaTime(long microseconds) throws MediaException;

	int getState();

	void deallocate();

	void setLoopCount(int count);
}

package javax.microedition.media;

/**
 * A Player could not do what was asked.
 */
public class MediaException extends Exception {

	public MediaException(String reason) {
		super(reason);
	}
}

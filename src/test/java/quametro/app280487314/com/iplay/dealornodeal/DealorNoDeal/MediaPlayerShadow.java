package quametro.app280487314.com.iplay.dealornodeal.DealorNoDeal;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's MediaPlayer shadow, less one fault of its own: its handler schedules the next
 * playback event after each event it runs, even when that event has just scheduled it (a loop
 * starting over, or a start from the completion listener). So every loop of a sound doubled its
 * pending events on the main looper, and after a few seconds of looping music each insert into
 * that queue took minutes. Here an event posted again replaces its pending copy, as a player is
 * at one place in its sound. Registered for every test in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class MediaPlayerShadow extends ShadowMediaPlayer {

	@Override
	public void postEventDelayed(MediaEvent e, long delay) {
		getHandler().removeMessages(MEDIA_EVENT, e);
		super.postEventDelayed(e, delay);
	}
}

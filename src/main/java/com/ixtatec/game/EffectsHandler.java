/*
 * Plays sounds through MIDP media players kept in an array indexed by sound id, with one player
 * tracked as active at a time. initSound must run first: it sizes the array and creates the lock
 * that playback, stopping and seeking synchronize on. Sounds are loaded from a stream, bytes or a
 * resource name into a realized player; playSound lets a new sound replace the active one only
 * when the active one is not playing or the new priority is higher. Media failures are swallowed,
 * so callers learn of them only through the boolean results of the loaders.
 */
package com.ixtatec.game;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public abstract class EffectsHandler extends InterruptHandler {

    /**
     * Id of the last sound started, or -1; it is not cleared when that sound stops.
     */
    int activePlayerID;
    int activePlayerPriority;
    private Player[] loadedSounds;
    /**
     * False by default, so playSound does nothing until setSoundEnabled(true).
     */
    boolean soundEnabled;
    private Object soundLock;

    protected int volume = 100;

    /**
     * Ids must be below maxNumSounds; checkValidID only rejects negatives, so a larger id throws.
     */
    public void initSound(final int maxNumSounds, final int mode) {
        loadedSounds = new Player[maxNumSounds];
        activePlayerID = -1;
        activePlayerPriority = 0;
        soundLock = new Object();
        setSoundVolume(100);
    }

    public final boolean isSoundLoaded(final int id) {
        return loadedSounds[id] != null;
    }

    public final boolean loadSound(final InputStream inputStream, final String type, final int id) {

        if (!checkValidID(id)) {
            return false;
        }

        if (inputStream == null) {
            return false;
        }

        // An id that already has a player is not replaced; loading it again returns false.
        if (getPlayer(id) != null) {
            return false;
        }

        loadedSounds[id] = createPlayer(inputStream, type, id);
        return loadedSounds[id] != null;
    }

    public final boolean loadSound(final byte[] byteData, final String type, final int id) {
        return loadSound(new ByteArrayInputStream(byteData), type, id);
    }

    public final boolean loadSound(final String name, final String type, final int id) {
        boolean loaded = false;

        try {
            // A missing resource yields a null array, the ByteArrayInputStream constructor then
            // throws, and the catch turns that into false.
            loaded = loadSound(IOHandler.getResourceAsByteArray(name), type, id);
        } catch (Exception e) {
        }

        return loaded;
    }

    private final Player createPlayer(final InputStream inputStream, final String type, final int id) {
        Player player = null;
        try {
            player = Manager.createPlayer(inputStream, type);
            // realize prepares the player ahead of its first start; any failure here leaves the
            // slot empty.
            player.realize();
        } catch (Exception e) {
            player = null;
        }
        return player;
    }

    @Override
    public final void soundInterrupt() {
        if (soundLock != null) {
            stopAllSounds();
        }
    }

    @Override
    public final void WDstopAllSound() {
        stopAllSounds();
    }

    @Override
    public final void soundRestored() {
    }

    public final void playSound(final int id, final int priority) {
        synchronized (soundLock) {

            if (!soundEnabled) {
                return;
            }

            if (!checkValidID(id)) {
                return;
            }

            boolean playSound = true;

            if (activePlayerID != -1) {
                Player prevPlayer = getPlayer(activePlayerID);

                // Example: the active sound plays at priority 2; a request at priority 2 is
                // dropped, while one at 3 deallocates the old player and starts the new one. A
                // stopped active sound never blocks.
                if ((prevPlayer.getState() == Player.STARTED) && (priority <= activePlayerPriority)) {
                    playSound = false;
                } else if (activePlayerID != id) {
                    try {
                        prevPlayer.deallocate();
                    } catch (Exception e) {
                    }
                }
            }

            if (playSound) {
                try {
                    getPlayer(id).start();
                    activePlayerID = id;
                    activePlayerPriority = priority;
                } catch (Exception e) {
                }
            }
        }
    }

    private boolean checkValidID(final int id) {
        return id >= 0;
    }

    private Player getPlayer(final int id) {
        return loadedSounds[id];
    }

    public final void stopSound(final int id) {
        stopSound(id, true);
    }

    private void stopSound(final int id, final boolean resetPlayPosition) {
        synchronized (soundLock) {
            if (!checkValidID(id)) {
                return;
            }

            Player player = getPlayer(id);

            try {
                player.stop();

                if (resetPlayPosition) {
                    setSoundPosition(id, 0);
                }
            } catch (Exception e) {
            }
        }
    }

    public final void stopAllSounds() {
        if (soundLock != null) {
            synchronized (soundLock) {
                // Only the tracked active player is stopped and rewound; other players are left as
                // they are.
                if (activePlayerID != -1) {
                    stopSound(activePlayerID);
                }
            }
        }

        System.gc();
    }

    public final void setSoundVolume(final int volume) {
        this.volume = volume;
    }

    public final long setSoundPosition(final int id, final long mediaTimeLocation) {
        synchronized (soundLock) {
            long mediaTime = -1;

            if (checkValidID(id)) {
                Player player = getPlayer(id);
                try {
                    // Returns the time the player actually set, or -1 for a negative id or a
                    // failed seek.
                    mediaTime = player.setMediaTime(mediaTimeLocation);
                } catch (Exception e) {
                }
            }

            return mediaTime;
        }
    }

    public final void setSoundLoopCount(final int id, final int loopCount) {
        synchronized (soundLock) {
            if (!checkValidID(id)) {
                return;
            }

            final Player player = getPlayer(id);
            // Player.setLoopCount rejects 0, so 0 is turned into a single play; -1 loops
            // indefinitely. An unloaded id or a started player throws, and is ignored.
            try {
                player.setLoopCount(loopCount == 0 ? 1 : loopCount);
            } catch (Exception e) {
            }
        }
    }

    public final void setSoundEnabled(final boolean soundEnabled) {
        this.soundEnabled = soundEnabled;

        // Disabling also stops the active sound; enabling starts nothing.
        if (!soundEnabled) {
            stopAllSounds();
        }
    }

    public final boolean isSoundEnabled() {
        return soundEnabled;
    }
}

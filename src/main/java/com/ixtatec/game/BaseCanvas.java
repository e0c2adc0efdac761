/*
 * Runs the game loop on its own thread and paints each frame: run polls key states, calls
 * preRenderUpdate with the frame time from getFrameTime, repaints through render, handles pause
 * interrupts, then sleeps until that frame time has passed. preRenderUpdate and render hold the
 * same lock, so a frame is never drawn mid-update. A pending cheat index is acted on at the top of
 * a frame, and index 0 toggles a frames-per-second overlay drawn over the game. When running turns
 * false the loop ends and the MIDlet is told it was destroyed.
 */
package com.ixtatec.game;

import com.ixtatec.game.interfaces.FontInterface;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas extends InputHandler {

    private static Image mBackBuffer = null;

    public static String AABB = "";
    public static String AABBstate = "";
    public static String AABBstate3 = "";
    public static String AABBstate4 = "";
    public static String AABBstate5 = "";
    public static int AABBpointerX = -1, AABBnewpointerX = -1;
    public static int AABBreleasecount = 0;
    public static int AAcount = 0;
    protected static int touchFramesCount = 0;

    public long idleDetectTime = 0L;
    /**
     * Index into cheats to act on at the start of the next frame, or -1 for none.
     */
    private int triggeredCheatIndex = -1;
    private int maxCheatLength = 0;

    public BaseCanvas() {

        initInputHandler();

        // Registered first, so it sits at index 0, which run handles itself by toggling the
        // overlay instead of calling triggerCheat.
        addCheat("#7377");

        // start only creates the game thread while running is true.
        setRunning(true);
    }

    private FontInterface debugFont;
    private int lifeTickCount;
    private long startFrameTime;
    private Vector cheats = new Vector();
    private final Object paintLock = new Object();
    /**
     * Slot 0 holds the overlay text; null means the overlay is off.
     */
    private char[][] internalMetrics = new char[1][];

    public final void addCheat(String cheatCode) {
        cheats.addElement(cheatCode);
        maxCheatLength = Math.max(cheatCode.length(), maxCheatLength);
    }

    @Override
    public final void paint(Graphics graphics) {
        doPaint(graphics);

        // The flag is cleared during the third paint after a release, as the counter is compared
        // at 0, 1, then 2.
        if (isPointerReleased) {
            if (touchFramesCount++ > 1) {
                touchFramesCount = 0;
                isPointerReleased = false;
            }
        }
    }

    private final void doPaint(Graphics graphics) {
        synchronized (paintLock) {

            render(graphics);

            // Draw metrics.
            if (internalMetrics[0] != null) {
                // Needs setDebugFont to have been called; the clip is reset so the overlay is not
                // cut by a clip left by render.
                graphics.setClip(0, 0, 480, 320);
                int y = 0;
                int fh = debugFont.getHeight() + 1;

                for (int i = 0; i < 1; i++, y += fh) {
                    char[] string = internalMetrics[i];
                    if (string != null) {
                        int len = string.length;
                        int fw = debugFont.charsWidth(string, 0, len);
                        graphics.setColor(0xFF00FF);
                        graphics.fillRect(0, y, fw, fh);
                        graphics.setColor(0x0);
                        debugFont.drawChars(graphics, string, 0, len, 0, y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    @Override
    public final void run() {

        // Replaces the key arrays and lock built in the constructor, so presses made before the
        // thread started are dropped.
        initInputHandler();

        startFrameTime = System.currentTimeMillis();
        long lastFPSTime = System.currentTimeMillis();
        int frameCount = 0;

        while (isRunning()) {

            if (triggeredCheatIndex != -1) {
                if (triggeredCheatIndex == 0) {
                    internalMetrics[0] = (internalMetrics[0] == null ? "N/A".toCharArray() : null);
                } else {
                    triggerCheat((String) cheats.elementAt(triggeredCheatIndex));
                }
                triggeredCheatIndex = -1;
            }

            updateKeyStates();

            final int deltaTime = getFrameTime();

            synchronized (paintLock) {
                preRenderUpdate(deltaTime);
            }

            triggerRepaint();

            frameCount++;
            lifeTickCount++;

            // Blocks here while paused, until resume wakes the thread.
            updateInterrupts();

            boolean allowSleep = true;

            for (;;) {
                final long curTime = System.currentTimeMillis();
                final long deltaFrameTime = curTime - startFrameTime;
                int sleepTime = (int) (deltaTime - deltaFrameTime);

                // Example: deltaTime 50 with 20 ms elapsed gives 30, raised to 60; after that
                // sleep 80 ms have passed, so the next pass gets -30 and ends the frame.
                if (allowSleep) {
                    // Sleep at least once.
                    sleepTime = Math.max(60, sleepTime);
                    allowSleep = false;
                }

                if (sleepTime <= 0) {
                    // Adjust frame start time.
                    startFrameTime = curTime;

                    // Update metrics every second.
                    final char[][] metrics = internalMetrics;

                    if (curTime - lastFPSTime > 1000) {
                        lastFPSTime = curTime;

                        if (metrics[0] != null) {
                            metrics[0] = Integer.toString(frameCount).toCharArray();
                        }
                        frameCount = 0;
                    }

                    break;
                }
                // Relax.
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                }
            }
        }

        destroy();

        if (Gamelet.getGamelet() != null) {
            Gamelet.getGamelet().notifyDestroyed();
        }
    }

    public final void setDebugFont(FontInterface f) {
        debugFont = f;
    }

    /**
     * Processes the cheat codes to toggle internal state.
     */
    public abstract void triggerCheat(String cheatCode);

    public abstract int getFrameTime();

    public abstract void preRenderUpdate(final int deltaFrameTime);

    public abstract void render(Graphics graphics);

}

package com.ixtatec.game;

/**
 * Responsible for generic interrupts and some simple application state handling.
 */
public abstract class InterruptHandler extends RecordStoreHandler implements Runnable {

    private volatile boolean running;
    private boolean redKeyExited;
    private volatile int gameLoopState = 0;
    private long interruptStartTime = -1;
    private Thread gameThread;

    /**
     * pause sets REQUESTED, and the loop moves it to EXECUTING and waits until resume sets NORMAL
     * and notifies. If resume arrives before the loop sees the request, the state becomes RESUMED
     * and the loop runs the callbacks without waiting.
     */
    private static final int GSTATE_NORMAL = 0;
    private static final int GSTATE_INTERRUPT_REQUESTED = 1;
    private static final int GSTATE_INTERRUPT_EXECUTING = 2;
    private static final int GSTATE_INTERRUPT_RESUMED = 3;
    private Object joinLock = new Object();

    protected InterruptHandler() {
    }

    /**
     * Handles an interrupt request.
     * This is triggered by the pause event to stop execution of the game thread.
     */
    public final void updateInterrupts() {

        // This runs on the game thread. wait() releases the monitor so the synchronized resume()
        // can enter.
        synchronized (this) {

            if (gameLoopState == GSTATE_INTERRUPT_REQUESTED) {
                keyInterrupt();

                gameLoopState = GSTATE_INTERRUPT_EXECUTING;

                applicationInterrupt();

                try {
                    wait();
                } catch (Exception e) {
                }

                // The duration counts from the first pause. For example, pausing at 1000 and
                // resuming at 4000 gives 3000.
                applicationResumed(interruptStartTime, System.currentTimeMillis() - interruptStartTime);

                interruptStartTime = -1;

                soundRestored();

            // Resumed before the interrupt was handled.
            } else if (gameLoopState == GSTATE_INTERRUPT_RESUMED) {

                keyInterrupt();

                applicationInterrupt();

                applicationResumed(interruptStartTime, System.currentTimeMillis() - interruptStartTime);

                interruptStartTime = -1;

                soundRestored();
                gameLoopState = GSTATE_NORMAL;
            }
        }
    }

    /**
     * Gets pending interrupt start time.
     */
    public long getPendingInterruptStartTime() {
        return interruptStartTime;
    }

    /**
     * Starts the gameloop, or resumes it if it is already started.
     */
    public final synchronized void start() {
        // The thread is created only once and only while running is true; every other call
        // resumes.
        if (gameThread == null && running) {
            gameLoopState = GSTATE_NORMAL;
            gameThread = new Thread(this);
            gameThread.start();
        } else {
            resume();
        }
    }

    public final synchronized void resume() {

        if (gameLoopState == GSTATE_INTERRUPT_REQUESTED) {
            gameLoopState = GSTATE_INTERRUPT_RESUMED;

        } else if (gameLoopState != GSTATE_INTERRUPT_RESUMED) {
            gameLoopState = GSTATE_NORMAL;

            notifyAll();
        }

    }

    public final synchronized void pause() {
        // Repeated pauses keep the earliest time until the loop resets it to -1.
        if (interruptStartTime == -1) {
            interruptStartTime = System.currentTimeMillis();
        }

        System.gc();

        soundInterrupt();

        // No new request is made while the loop is already waiting.
        if (running && gameLoopState != GSTATE_INTERRUPT_EXECUTING) {
            gameLoopState = GSTATE_INTERRUPT_REQUESTED;
        }

    }

    /**
     * The resource is released and the game loop completes.
     */
    public final void stop() {
        stop(false);
    }

    /**
     * Stops the game loop.
     * @param redKeyExited True if the red exit key was pressed.
     */
    final void stop(final boolean redKeyExited) {
        this.redKeyExited = redKeyExited;
        // running is cleared before resume, so a waiting loop wakes up and then leaves its while
        // loop.
        running = false;
        resume();

        // Release game specific resources here.
        applicationStop(redKeyExited);

    }

    public final void destroy() {
    }

    /**
     * Resumes the game when the canvas is shown.
     *
     * @see javax.microedition.lcdui.Canvas#showNotify()
     */
    @Override
    public final void showNotify() {
        resume();
    }

    /**
     * Stops the sounds and pauses the game when the canvas is hidden.
     *
     * @see javax.microedition.lcdui.Canvas#hideNotify()
     */
    @Override
    public final void hideNotify() {
        WDstopAllSound();

        pause();
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public abstract void WDstopAllSound();

    public abstract void applicationInterrupt();

    public abstract void applicationResumed(final long startOfPause, final long pauseDuration);

    public abstract void applicationStop(final boolean redKeyExit);

    public abstract void keyInterrupt();

    public abstract void soundInterrupt();

    public abstract void soundRestored();
}

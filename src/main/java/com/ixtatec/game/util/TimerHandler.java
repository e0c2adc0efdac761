package com.ixtatec.game.util;

import com.ixtatec.game.Gamelet;

/**
 * The <code>TimerHandler</code> provides mechanisms to
 * add timers and get their time.
 */
public final class TimerHandler
{
    // the timer offsets
    private static long[] timerOffsets = null;
    /**
     * 0 means the timer is running; any other value is the time it was paused.
     */
    private static long[] timerPause = null;


    // ==================================================================
    // METHODS
    // ==================================================================

    /**
     * Inits timers stored in the TimerHandler.
     */
    public static void initTimers(int timers)
    {
            // Recreating the arrays resets every timer. With offset 0, getTimer returns the raw
            // clock until resetTimer is called.
            timerOffsets = new long[timers];
                   timerPause = new long[timers];
    }

    /**
     * Gets the timer with the given id in milliseconds.
     */
    public static final long getTimer(int timerId)
    {
            /**
             * Return the time from the beginning (offset) to
             * the pause time or the current time.
             */
            return timerPause[timerId] != 0 ? timerPause[timerId] - timerOffsets[timerId] :
                                              getCurrentTime() - timerOffsets[timerId];
    }

    private static long getCurrentTime() {
        // -1 means no interruption is pending. Otherwise the interruption's start time is used, so
        // time stops advancing during it.
        long currentTime = Gamelet.getCanvas().getPendingInterruptStartTime();
        if (currentTime==-1) {
            currentTime = System.currentTimeMillis();
        }
        return currentTime;
    }

    /**
     * Pause a timer,i.e. freeze the timer representation.
     */
    public static final void pauseTimer(int timerId)
    {
            // A second pause keeps the first pause time.
            if(timerPause != null && timerPause[timerId] == 0)
            {
                    timerPause[timerId] = getCurrentTime();
            }
    }

    /**
     * Resume a timer,i.e. put it into normal mode.
     * Time is readjusted accordingly.
     */
    public static final void resumeTimer(int timerId)
    {
            /**
             * Resume only a paused timer.
             */
            if(timerPause != null && timerPause[timerId] != 0)
            {
                    // Example: paused at 5000 and resumed at 7000 adds 2000 to the offset, so
                    // getTimer continues from its frozen value.
                    long delta = getCurrentTime() - timerPause[timerId];
                    /**
                     * Now adjust offset with delta.
                     */
                    timerOffsets[timerId] += delta;
                    timerPause[timerId] = 0;
            }
    }

    /**
     * Resets the timer with the given ID to the current time stamp.
     */
    public static final void resetTimer(int timerId) {
        // Resetting also clears any pause.
        timerOffsets[timerId] = getCurrentTime();
        timerPause[timerId] = 0;
    }

    /**
     * Shifts all timers by the duration of an interruption.
     */
    public static final void interrupt(long start, long duration)
          {
                 if( timerOffsets != null )
                  {
                         for (int i = 0; i < timerOffsets.length; i++)
                         {
                                 // Shifting the offset keeps the interruption out of the elapsed
                                 // time.
                                 timerOffsets[i] += duration;
                                 if(timerPause[i] != 0)
                                 {
                                         // For a pause taken after the interruption began, moving
                                         // it to start + duration freezes the value at the
                                         // interruption start. An earlier pause shifts with the
                                         // offset and keeps its value.
                                         if(start < timerPause[i])
                                         {
                                                 timerPause[i] = start + duration;
                                         }
                                         else
                                         {
                                                 timerPause[i] += duration;
                                         }

                                 }
                         }
               }
         }

}

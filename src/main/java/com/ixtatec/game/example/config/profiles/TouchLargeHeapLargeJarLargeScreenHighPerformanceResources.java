package com.ixtatec.game.example.config.profiles;

import com.ixtatec.game.example.config.DefaultResources;

/**
 * the resources
 */
public class TouchLargeHeapLargeJarLargeScreenHighPerformanceResources extends DefaultResources {

    public static final String[] HOST_ANIMATION_CHOPPER_NAMES = new String[]{
            "stand",            // Normal looping idle animation.
            "smile",            // When turning a suitcase.
            "blink",            // Normal looping blink animation.
            "eyesopen",         // Eyes open from blinking or closed state.
            "welcome",          // initial welcome in select box mode
            "holdcase",         // Hold case when prompting to select a case.
            "caseopen",         // After selecting a case.
            "gooddeal",         // Win/accept offer looping idle animation.
            "baddeal",          // Reject offer looping idle animation.
    };

    public static final String[] MODELS_BODY_PAL_CHOPPER_FILES = new String[]{
            "/body1.pal",
    };

    /**
     * Comma-separated list read by position. The two empty entries hold places 3 and 4, so
     * bankerring.mid stays at index 5 and deal.mid at index 6; removing them shifts every later
     * sound.
     */
    public static final String SOUND_PATHS =
            "midi/midi-0//menu.mid,"+
                    "midi/midi-0//game.mid,"+
                    "midi/midi-0//ring.mid,"+
                    ","+
                    ","+
                    "midi/midi-0//bankerring.mid,"+
                    "midi/midi-0//deal.mid"
                    ;
}

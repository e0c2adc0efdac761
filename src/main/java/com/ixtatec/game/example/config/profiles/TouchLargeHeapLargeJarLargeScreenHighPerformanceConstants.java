package com.ixtatec.game.example.config.profiles;

import com.ixtatec.game.example.config.DefaultConstants;

/**
 * The constants
 */
public class TouchLargeHeapLargeJarLargeScreenHighPerformanceConstants extends DefaultConstants {
    /**
     * Suitcase indices laid out as four rows of seven. -1 marks an empty cell, so the bottom row
     * holds only five cases and the indices run 0 to 25.
     */
    public static final int[][] SUITCASES_NAVIGATION = new int[][]{{0, 1, 2, 3, 4, 5, 6},
            {7, 8, 9, 10, 11, 12, 13},
            {14, 15, 16, 17, 18, 19, 20},
            {-1, 21, 22, 23, 24, 25, -1}};

    /**
     * names of model animations
     */
    public static final String[] MODEL_ANIMATION_CHOPPER_NAMES = {
            "man_animation",
            "woman_animation"
    };
    /**
     * names of banker animations
     */
    public static final String[] BANKER_ANIMATION_CHOPPER_NAMES = {
            "bankerBase",
            "bankerCall",
            "bankerAnswer"
    };
    /**
     * names of buzzer animations
     */
    public static final String[] BUZZER_ANIMATION = {
            "open_blink",
            "close_blink",
            "open box",
            "close box",
            "press"
    };
    /**
     * model face animations
     */
    public static final String[] MODEL_FACES_CHOPPER_ANIMATION_NAME = {
            "open_happy",
            "open_sad"
    };
    /**
     * model hair animations
     */
    public static final String[] MODEL_HAIRS_CHOPPER_ANIMATION_NAME = {
            "hair_1", "hair_1", "hair_1", "hair_1", "hair_1", "hair_1",
            "hair_1", "hair_1", "hair_1", "hair_1", "hair_1", "hair_1"
    };


    /**
     * animations name of menu selector box when it moves closes
     */
    public static final String[] MENU_SELECTION_ANI_NAME_CLOSE = {
            "cursor_left_close",
            "cursor_center_close",
            "cursor_right_close"
    };
    /**
     * animations name of menu selector box when it moves to open state
     */
    public static final String[] MENU_SELECTION_ANI_NAME_OPEN = {
            "cursor_left_open",
            "cursor_center_open",
            "cursor_right_open"
    };


    /**
     * Three entries, one for each of the left, center and right positions named in the menu
     * selection arrays above.
     */
    public static final int[] MENU_SELECTION_ANI_NAME_FRAME_INDEXES = {17, 18, 19};

    /**
     * indexes of frames to stretch - this is used to relativise the
     * animations to the screen widths
     */
    public static final int[] MENU_SELECTION_ANI_FRAME_INDEXES_TO_STRETCH = {18, 21, 24};

    /**
     * animation names of splash screen
     */
    public static final String[] SPLASH_ANIMATION_NAME = {
            "star1",
            "star2"
    };

    /**
     * confetti animation names
     */
    public static final String[] CONFETTI_ANIMATION_NAME = {
            "confettistart",
            "confettiloop",
    };

    /**
     * animation names of main menu (for card flipping)
     */
    public static final String[] MAIN_MENU_ANIMATION_NAME = {
            "challengemodeanim",
            "quickplayanim",
            "leaderboardanim",
            "statsanim",
    };

}

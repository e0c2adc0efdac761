/*
 * Default animation names, frame indexes and menu coordinates for the menu screens. The cursor
 * name and frame arrays each have three entries, named left, center and right. Several animation
 * names are null. MAIN_MENU_ITEMS_ARRAY holds one x, y pair per main menu item, with four entries,
 * the same count as MAIN_MENU_ANIMATION_NAME.
 */
package com.ixtatec.game.example.config;

public class DefaultConstants
{
  
  public static final String[] MENU_SELECTION_ANI_NAME_CLOSE = { "cursor_left_close", "cursor_center_close", "cursor_right_close" };
  public static final String[] MENU_SELECTION_ANI_NAME_OPEN = { "cursor_left_open", "cursor_center_open", "cursor_right_open" };
  public static final int[] MENU_SELECTION_ANI_NAME_FRAME_INDEXES = { 17, 18, 19 };
  public static final int[] MENU_SELECTION_ANI_FRAME_INDEXES_TO_STRETCH = { 18, 21, 24 };
  public static final String MODEL_ANIMATION_NAME = null;
  public static final String PRIZE_BOARD_ANIMATION_NAME = null;
  public static final String STUDIO_DEAL_BUTTON_ANIMATION_NAME = null;
  public static final String STUDIO_DEAL_BUTTON_OPEN_ANIMATION_NAME = null;
  public static final String PRIZE_BOARD_REVERT_ANIMATION_NAME = null;
  public static final String[] MAIN_MENU_ANIMATION_NAME = { "challengemodeanim", "quickplayanim", "leaderboardanim", "statsanim" };
  /** Coordinates of the main menu items. */
  
  public static final int[][] MAIN_MENU_ITEMS_ARRAY = { { 100, 150 }, { 250, 150 }, { 20, 100 }, { 370, 100 } };


  protected DefaultConstants() {}
}

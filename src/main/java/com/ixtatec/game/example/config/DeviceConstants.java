/*
 * Device-level configuration on top of a profile class. Its own MAIN_MENU_ITEMS_ARRAY hides any
 * inherited static field of that name, and it adds volume icon positions, crowd animation names
 * and a default user name. The current_state fields are mutable statics shared by all code that
 * uses this class, and they start empty or zero.
 */
package com.ixtatec.game.example.config;

import com.ixtatec.game.example.config.profiles.TouchLargeHeapLargeJarLargeScreenHighPerformanceConstants;

/**
 * Game configuration of a device.
 */
public class DeviceConstants
  extends TouchLargeHeapLargeJarLargeScreenHighPerformanceConstants
{
  /** Coordinates of the main menu items. */
  
  public static final int[][] MAIN_MENU_ITEMS_ARRAY = { { 100, 150 }, { 250, 150 }, { 20, 100 }, { 370, 100 } };
  public static final int[] MAIN_MENU_VOLUME_ICONS_X = { 110, 300 };
  public static final int[] MAIN_MENU_VOLUME_ICONS_FRAME = { 2, 0 };
  public static final String[] MORE_GAMES_GAMES_URL = new String[0];
  public static final String[] CROWD_ANIMATION_NAME = { "crowddefaultAnim1", "crowddefaultAnim2", "crowddefaultAnim3", "crowddefaultAnim4", "cheeringcrowdAnim", "discrowdAnim" };
  public static final char[] USER_NAME_DEFAULT = { 'u', 's', 'e', 'r' };
  public static String current_state = "";
  public static String current_state2 = "";
  public static int current_state3 = 0;
  public static String current_state4 = "";
  public static int current_state5 = 0;
  public static int current_state6 = 0;
  public static int current_state7 = 0;
}

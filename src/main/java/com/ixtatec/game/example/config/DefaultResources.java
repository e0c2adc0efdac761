/*
 * Comma-separated lists of text section names, plus nine empty chopper animation names. All are
 * built once in the static initializer, and some lists have empty entries between commas.
 */
package com.ixtatec.game.example.config;

public class DefaultResources
{
  public static final String TEXT_SHARED_INCLUDE;
  public static final String TEXT_MENU_INCLUDE;
  public static final String[] HOST_ANIMATION_CHOPPER_NAMES;
  public static final String TEXT_GAME_INCLUDE;
  
  static
  {
    String softkeyToken = "TouchScreenControlsHelpRenderedSoftKeys";
    TEXT_SHARED_INCLUDE = "Shared," + softkeyToken + ",,Awards," + "TouchScreen";
    TEXT_MENU_INCLUDE = "Menu,," + "ResetGame" + ",";
    HOST_ANIMATION_CHOPPER_NAMES = new String[] { "", "", "", "", "", "", "", "", "" };
    TEXT_GAME_INCLUDE = "Game," + "Host";
  }
  
}

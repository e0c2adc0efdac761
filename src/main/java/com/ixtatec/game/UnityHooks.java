/*
 * Always reports false; a null argument throws through the length call.
 */
package com.ixtatec.game;

public final class UnityHooks
{
  private UnityHooks() {}
  
  public static boolean isUpgraded(String bce_isUpgraded)
  {
    bce_isUpgraded.length();
    return false;
  }
}

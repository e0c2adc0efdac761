/*
 * Holds the positive and negative softkey labels as given. Each getter returns the array last set,
 * or null if none was set.
 */
package com.ixtatec.game.example;

public abstract class SoftkeyHandler
  extends PlatformRequestHandler
{
  private char[] negativeCommand;
  private char[] positiveCommand;
  
  public final void setPositiveSoftkey(char[] label)
  {
    this.positiveCommand = label;
  }
  
  public final void setNegativeSoftkey(char[] label)
  {
    this.negativeCommand = label;
  }
  
  public char[] getPositiveSoftkey()
  {
    return this.positiveCommand;
  }
  
  public char[] getNegativeSoftkey()
  {
    return this.negativeCommand;
  }
}

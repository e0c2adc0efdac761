/*
 * get wraps one character of a fixed symbol string in an array; an index outside that string
 * throws.
 */
package com.ixtatec.game.example;

public final class SpecialSymbol
{
  public static final int MAX_STANDARD_CHAR = 8591;
  
  private SpecialSymbol() {}
  
  public static char[] get(int specialSymbolIndex)
  {
    return new char[] { "\u2564\u2565\u2190\u2563\u2561\u2568\u2191\u2193\u2566".charAt(specialSymbolIndex) };
  }
}

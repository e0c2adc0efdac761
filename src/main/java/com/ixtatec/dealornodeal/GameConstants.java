/*
 * Single-character sign markers for positive and negative cash amounts.
 */
package com.ixtatec.dealornodeal;

public abstract class GameConstants {

    public static final char[] CASH_POSITIVE = {'+'};
    public static final char[] CASH_NEGATIVE = {'-'};
}

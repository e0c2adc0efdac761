/*
 * Static arithmetic on int fixed-point values with 12 fraction bits, where 4096 stands for 1.0.
 */
package com.ixtatec.game.math;

public abstract class FixedPoint12 {
    public static int toInt(int i)
    {
        return i >> 12;
    }

    public static int toFixedPoint(int i)
    {
        return i << 12;
    }

    public static int multiply(int a, int b)
    {
        return (int)(((long)a * (long)b) >> 12);
    }

    public static int divide(int a, int b)
    {
        return (int)(((long)a << 24) / b >> 12);
    }

    /**
     * Eight Newton steps from the guess (x+1.0)/2; for 4.0 (16384) the guess is 10240, then 8396,
     * nearing 8192.
     */
    public static int sqrt(int x){
        int s = (x + 0x1000) >> 1;

        for (int i = 0; i < 8; ++i){
            s = (s + divide(x, s)) >> 1;
        }

        return s;
    }
}

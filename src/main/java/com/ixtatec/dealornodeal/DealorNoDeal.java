/*
 * Application entry point that hands a new DealorNoDealGameCanvas to Gamelet.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.Gamelet;

public class DealorNoDeal extends Gamelet {
    public DealorNoDeal() {
        super(new DealorNoDealGameCanvas());
    }
}

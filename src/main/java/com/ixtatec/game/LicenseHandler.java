/*
 * Adds a license-recurrence cancel hook to the root canvas that does nothing here.
 */
package com.ixtatec.game;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public abstract class LicenseHandler extends RootCanvas {

    public void cancelLicenseRecurrence(final MIDlet midlet, final Displayable nextDisplay) {
    }
}

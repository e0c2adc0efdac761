/*
 * Sits above the license layer and ignores every screen size change.
 */
package com.ixtatec.game;

public abstract class ScreenSizeHandler extends LicenseHandler {

    /**
     * Ignores size changes.
     */
    @Override
    public final void sizeChanged(final int w, final int h) {
    }
}

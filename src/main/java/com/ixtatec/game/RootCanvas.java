package com.ixtatec.game;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The root canvas.
 */
public abstract class RootCanvas extends GameCanvas
{

    protected RootCanvas()
    {
		// Passing false keeps key events going to keyPressed and keyReleased.
		super( false );
		setFullScreenMode( true );
    }
	
    /**
     * Triggers to repaint the game.
     */
    public final void triggerRepaint()
    {
		repaint();
        // This blocks until the pending paint has finished.
        serviceRepaints();
    }

}

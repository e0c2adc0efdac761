package com.ixtatec.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * A facade for a MIDlet and a Canvas.
 */
public abstract class Gamelet extends MIDlet
{
	private static Gamelet midletInstance;
	private static BaseCanvas canvasInstance;
	
	/**
	 * Both are kept as static singletons; a later instance replaces them. The canvas is shown
	 * immediately.
	 */
	protected Gamelet( BaseCanvas canvasInstance )
	{
		Gamelet.midletInstance = this;
		Gamelet.canvasInstance = canvasInstance;
		
		Display.getDisplay( this ).setCurrent( canvasInstance );
 	}
	
	/**
	 * Gets the game instance.
	 */
	public static Gamelet getGamelet()
	{
		return midletInstance;
	}
	
	/**
	 * Gets the canvas instance.
	 */
	public static BaseCanvas getCanvas()
	{
		return canvasInstance;
	}

	/**
	 * Starts the game.
	 */
	@Override
	protected void startApp()
	{
		// The first call starts the game thread, and later calls resume it.
		canvasInstance.start();
	}

	/**
	 * Pauses the game.
	 */
	@Override
	protected void pauseApp()
	{
		canvasInstance.pause();
	}

	/**
	 * Destroys the game.
	 */
	@Override
	protected void destroyApp( boolean unconditional )
	{
		// Every destroy passes true as redKeyExited.
		canvasInstance.stop( true );
	}	
}

package com.ixtatec.game;

/**
 * An abstract data class that provides a way to store and retrieve data.
 */
public abstract class AbstractData
{
	
	protected Object[] datas;
	
	/**
	 * The slot count is fixed here; indices outside 0..dataSize-1 throw on both get and set.
	 */
	protected AbstractData( final int dataSize )
	{
		datas = new Object[dataSize];
	}

	/**
	 * Gets the data.
	 */
	public final Object getData( final int index )
	{
		return datas[index];
	}
	
	/**
	 * Sets the data.
	 */
	public final void setData( final int index, final Object data )
	{
		datas[index] = data;
	}
	
}

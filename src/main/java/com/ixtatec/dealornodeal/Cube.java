/*
 * Plain holder of a cube's x and y position and w value, read and set through accessors.
 */
package com.ixtatec.dealornodeal;

public class Cube {
	
	private int x, y, w;

	public int getCubeX() {
		return x;
	}

	public int getCubeY() {
		return y;
	}

	public int getCubeW() {
		return w;
	}

	public void setCubeX(int x) {
		this.x = x;
	}

	public void setCubeY(int y) {
		this.y = y;
	}

	public void setCubeW(int w) {
		this.w = w;
	}	

}

/*
 * Stand-in for the jPCT-AE engine's RGBColor (stubs/, not the real engine): a plain colour value.
 */
package com.threed.jpct;

public class RGBColor {
	public static final RGBColor WHITE = new RGBColor(255, 255, 255);

	private final int red, green, blue;

	public RGBColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}

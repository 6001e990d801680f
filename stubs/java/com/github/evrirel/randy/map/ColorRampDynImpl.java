// Plain stand-in for the maker's planet generator (com.github.evrirel.randy): the built-in Earth ramp.
package com.github.evrirel.randy.map;

public class ColorRampDynImpl
{
	public static ColorRamp getEarth()
	{
		return ColorRamp.of(-1, 5, 15, 60, -0.4, 20, 60, 140, 0, 70, 140, 200, 0.001, 80, 130, 60, 0.2, 130, 150, 80,
				0.45, 180, 160, 110, 0.7, 130, 110, 90, 0.9, 220, 220, 220, 1, 255, 255, 255);
	}
}

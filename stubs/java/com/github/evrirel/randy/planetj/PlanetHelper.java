// Plain stand-in for the maker's planet generator (com.github.evrirel.randy): default settings.
package com.github.evrirel.randy.planetj;

public class PlanetHelper
{
	// Weights of the noise octaves summed into the height field; octave i has 2^i times the frequency.
	public static double[] createFractalOverlay()
	{
		double[] _w = new double[16];
		for(int _i = 0; _i < _w.length; _i++)
		{
			_w[_i] = Math.pow(0.55, _i);
		}
		return _w;
	}
}

// Plain stand-in for the maker's planet generator (com.github.evrirel.randy): the world file beside an exported image.
package com.github.evrirel.randy.planetj.codec;

import com.github.evrirel.randy.planetj.PlanetJ;

import java.io.PrintWriter;

import lombok.SneakyThrows;

public class ImageCodec
{
	// Six lines: pixel width, two rotations, negative pixel height, centre of the top left pixel (degrees, see PlanetJ.geoRef).
	@SneakyThrows
	public static void saveWLD(PlanetJ _planet, String _path)
	{
		double[] _g = _planet.geoRef();
		try(PrintWriter _w = new PrintWriter(_path, "US-ASCII"))
		{
			_w.print(_g[0] + "\n0.0\n0.0\n" + (-_g[0]) + "\n" + (_g[1] + _g[0] / 2) + "\n" + (_g[2] - _g[0] / 2) + "\n");
		}
	}
}

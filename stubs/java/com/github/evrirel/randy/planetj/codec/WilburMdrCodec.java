// Plain stand-in for the maker's planet generator (com.github.evrirel.randy): reads the MDR height grid
// PlanetJ.save_MDR writes (int width, int height, then width * height floats, top row first, big-endian).
package com.github.evrirel.randy.planetj.codec;

import com.github.evrirel.randy.planetj.PlanetJ;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WilburMdrCodec
{
	public static PlanetJ importMDR(PlanetJ _planet, File _file) throws IOException
	{
		try(DataInputStream _in = new DataInputStream(new BufferedInputStream(new FileInputStream(_file))))
		{
			int _w = _in.readInt(), _h = _in.readInt();
			float[] _hs = new float[_w * _h];
			for(int _i = 0; _i < _hs.length; _i++) _hs[_i] = _in.readFloat();
			_planet.importHeights(_w, _h, _hs);
		}
		return _planet;
	}
}

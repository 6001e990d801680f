// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): a base-37 string hash.
package com.github.evrirel.jmelange.commons.util;

public class HashUtil
{
	public static int h37(String _s)
	{
		int _h = 0;
		for(int _i = 0; _i < _s.length(); _i++) _h = 37 * _h + _s.charAt(_i);
		return _h;
	}

	// h37 read as an unsigned 32-bit number and scaled into [0,1).
	public static double d37(String _s)
	{
		return (h37(_s) & 0xffffffffL) / 4294967296.0;
	}
}

// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): small name and number helpers.
package com.github.evrirel.jmelange.commons;

public class CommonUtil
{
	// Every run of characters other than letters and digits becomes one '_'.
	public static String safeName(String _name)
	{
		return _name.replaceAll("[^A-Za-z0-9]+", "_");
	}

	public static float checkFloat(Object _o)
	{
		return _o instanceof Number ? ((Number) _o).floatValue() : Float.parseFloat(_o.toString().trim());
	}

	public static double checkDouble(Object _o)
	{
		return _o instanceof Number ? ((Number) _o).doubleValue() : Double.parseDouble(_o.toString().trim());
	}
}

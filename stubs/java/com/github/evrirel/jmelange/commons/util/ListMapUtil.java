// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): list and array helpers.
package com.github.evrirel.jmelange.commons.util;

import com.github.evrirel.jmelange.random.ArcRand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListMapUtil
{
	@SafeVarargs
	public static <T> List<T> toList(T... _items)
	{
		return new ArrayList<>(Arrays.asList(_items));
	}

	@SafeVarargs
	public static <T> T[] toArray(T... _items)
	{
		return _items;
	}

	@SafeVarargs
	public static <T extends Number> int[] toIArray(T... _items)
	{
		int[] _ret = new int[_items.length];
		for(int _i = 0; _i < _items.length; _i++) _ret[_i] = _items[_i].intValue();
		return _ret;
	}

	// Fisher-Yates, in place.
	public static <T> void shuffle(ArcRand _rng, T[] _items)
	{
		for(int _i = _items.length - 1; _i > 0; _i--)
		{
			int _j = _rng.nextInt(_i + 1);
			T _t = _items[_i];
			_items[_i] = _items[_j];
			_items[_j] = _t;
		}
	}
}

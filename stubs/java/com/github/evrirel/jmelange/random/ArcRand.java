// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): the random source the dice, tables and word tools draw from.
package com.github.evrirel.jmelange.random;

import java.util.Random;

public class ArcRand
{
	private final Random _rnd;

	public ArcRand()
	{
		_rnd = new Random();
	}

	public ArcRand(long _seed)
	{
		_rnd = new Random(_seed);
	}

	// Sum of _n rolls of 1.._d, plus _mod.
	public int nextDice(int _n, int _d, int _mod)
	{
		int _sum = _mod;
		for(int _i = 0; _i < _n; _i++) _sum += 1 + _rnd.nextInt(_d);
		return _sum;
	}

	public int next(int _bound)
	{
		return _rnd.nextInt(_bound);
	}

	public int nextInt(int _bound)
	{
		return _rnd.nextInt(_bound);
	}

	// _min.._max, both included.
	public int nextRange(int _min, int _max)
	{
		return _min + _rnd.nextInt(_max - _min + 1);
	}
}

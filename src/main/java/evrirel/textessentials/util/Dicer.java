package evrirel.textessentials.util;

import com.github.evrirel.jmelange.random.ArcRand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dice rolls for the Dice tab. dicePoolDetail lays out an OpenD6 pool the way DiceTab.roll_od6
 * prints it: regular dice, wild dice, then sum of regular dice, sum of wild dice, status (-1
 * critical failure, -2 botch, else the count of critical successes) and total.
 */
public class Dicer
{
	public static int dice(ArcRand rng, int n, int d)
	{
		return rng.nextDice(n, d, 0);
	}

	public static int[] dicePoolDetail(ArcRand rng, int x, int dt, int wc, boolean wilddie, boolean explode, boolean exwilddie, boolean successCounts, int diceLevel, boolean botches)
	{
		List<Integer> _regular = roll(rng, wilddie ? Math.max(0, x - wc) : x, dt, explode);
		List<Integer> _wild = roll(rng, wilddie ? wc : 0, dt, exwilddie);
		List<Integer> _counted = new ArrayList<>(_regular);
		_counted.addAll(_wild);
		int _status;
		if (_wild.contains(1))
		{
			_status = botches ? -2 : -1;
			if (botches)
			{
				// The botched 1 and the highest regular die leave the total.
				_counted.remove(Integer.valueOf(1));
				if (!_regular.isEmpty())
				{
					_counted.remove(Collections.max(_regular));
				}
			}
		}
		else
		{
			_status = Collections.frequency(_wild, dt);
		}
		int _total = 0;
		for (int _d : _counted)
		{
			_total += successCounts ? (_d >= diceLevel ? 1 : 0) : _d;
		}
		int[] _set = new int[_regular.size() + _wild.size() + 4];
		int _i = 0;
		for (int _d : _regular)
		{
			_set[_i++] = _d;
		}
		for (int _d : _wild)
		{
			_set[_i++] = _d;
		}
		_set[_i++] = sum(_regular);
		_set[_i++] = sum(_wild);
		_set[_i++] = _status;
		_set[_i] = _total;
		return _set;
	}

	// With explode, each die showing dt adds one more die to the roll.
	private static List<Integer> roll(ArcRand rng, int n, int dt, boolean explode)
	{
		List<Integer> _dice = new ArrayList<>();
		for (int _i = 0; _i < n; _i++)
		{
			int _d = rng.nextDice(1, dt, 0);
			_dice.add(_d);
			if (explode && _d == dt)
			{
				n++;
			}
		}
		return _dice;
	}

	private static int sum(List<Integer> dice)
	{
		int _sum = 0;
		for (int _d : dice)
		{
			_sum += _d;
		}
		return _sum;
	}
}

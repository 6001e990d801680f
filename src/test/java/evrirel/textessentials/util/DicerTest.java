/*
 * Rolls dice pools with Dicer.dicePoolDetail from a fixed seed, 300 times per test. It recomputes
 * from the returned dice the four fields that end the array, and each test then checks that the
 * statuses it needs all occurred.
 */
package evrirel.textessentials.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import com.github.evrirel.jmelange.random.ArcRand;

class DicerTest
{
	final ArcRand rng = new ArcRand(42);
	final Set<Integer> statuses = new TreeSet<>();
	int extra;

	// Walks the laid-out pool (wc = wild dice asked for) and checks the four trailing fields.
	void pool(int x, int dt, int wc, boolean wd, boolean xd, boolean xw, boolean sc, int lvl, boolean botch)
	{
		int[] s = Dicer.dicePoolDetail(rng, x, dt, wc, wd, xd, xw, sc, lvl, botch);
		// Regular dice come first, then wild ones, and n grows inside each loop as top rolls
		// explode. E.g. x = 4, dt = 6, wc = 2 and botch with dice 5 3 1 6 give 8, 7, -2 and 15 -
		// (1 + 5) = 9.
		int n = wd ? x - wc : x, i = 0, reg = 0, wild = 0, max = 0, ones = 0, crit = 0, succ = 0;
		for (; i < n; i++)
		{
			int d = s[i];
			assertTrue(d >= 1 && d <= dt);
			reg += d;
			max = Math.max(max, d);
			succ += d >= lvl ? 1 : 0;
			n += xd && d == dt ? 1 : 0;
		}
		n += wd ? wc : 0;
		for (; i < n; i++)
		{
			int d = s[i];
			wild += d;
			ones += d == 1 ? 1 : 0;
			crit += d == dt ? 1 : 0;
			succ += d >= lvl ? 1 : 0;
			n += xw && d == dt ? 1 : 0;
		}
		assertEquals(n + 4, s.length);
		extra = Math.max(extra, n - x);
		assertArrayEquals(new int[] {reg, wild}, new int[] {s[n], s[n + 1]});
		// Only wild dice set the status: a 1 gives -1, or -2 with botch, and otherwise the status
		// is the count of wild top rolls.
		int status = ones > 0 ? (botch ? -2 : -1) : crit;
		int total = sc ? succ : reg + wild;
		if (status == -2)
		{
			total -= sc ? (1 >= lvl ? 1 : 0) + (max >= lvl ? 1 : 0) : 1 + max;
		}
		assertEquals(status, s[n + 2]);
		assertEquals(total, s[n + 3]);
		statuses.add(status);
	}

	@Test
	void explodingRegularAndWildDice()
	{
		for (int k = 0; k < 300; k++)
		{
			pool(3, 4, 1, true, true, true, false, 0, false);
		}
		assertTrue(extra >= 2);
		assertTrue(statuses.containsAll(Set.of(-1, 0, 1)));
	}

	@Test
	void wildOneBotchDropsItAndHighestRegularDie()
	{
		for (int k = 0; k < 300; k++)
		{
			pool(4, 6, 2, true, false, false, false, 0, true);
		}
		assertTrue(statuses.containsAll(Set.of(-2, 0, 2)));
	}

	@Test
	void successCounting()
	{
		for (int k = 0; k < 300; k++)
		{
			pool(5, 6, 2, true, false, false, true, 4, k % 2 == 0);
			pool(5, 6, 2, false, true, false, true, 4, true);
		}
		assertTrue(statuses.containsAll(Set.of(-2, -1, 0, 1)));
	}
}

/*
 * Exercises the Dice tab through its buttons and checks each roll by the line it logs. The one tab
 * is shared by all tests, so toggles such as WD, XD and XW stay set for tests that run later. roll
 * clears the log, acts on the EDT and waits for a regular expression whose groups the assertions
 * read.
 */
package evrirel.textessentials.tabs.rand;

import static evrirel.textessentials.GuiTestSupport.*;
import static java.lang.Integer.parseInt;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DiceGuiTest
{
	static DiceTab tab;

	@BeforeAll
	static void open()
	{
		start();
		tab = openTool("Dice", DiceTab.class);
	}

	// Clears the log, runs r on the EDT and returns the match of re in the new log.
	static Matcher roll(Runnable r, String re)
	{
		clearLog();
		onEdt(r);
		Pattern p = Pattern.compile(re);
		waitFor(() -> p.matcher(log()).find(), 5000);
		// The match made during the wait is not kept, so the log is matched again for its groups.
		Matcher m = p.matcher(log());
		m.find();
		return m;
	}

	static int[] ints(String s)
	{
		// Every non-digit is dropped from a token, so '!3', '6*' and '5W' give 3, 6 and 5.
		return Arrays.stream(s.trim().split("\\s+")).mapToInt(t -> parseInt(t.replaceAll("\\D", ""))).toArray();
	}

	@Test
	void namedQuickRollAddsModifierToEachDie()
	{
		JButton b = (JButton) button(tab, "2d8+2");
		JSpinner n = findAll(b.getParent(), JSpinner.class).get(0);
		Matcher m = roll(() -> { n.setValue(3); b.doClick(); }, "Roll 3×2d8\\+2 -> (.*?)  S=\\s*(\\d+)  L=\\s*(\\d+)  H=\\s*(\\d+)");
		int[] v = ints(m.group(1));
		assertEquals(3, v.length);
		// 2d8 is 2 to 16, so adding 2 to each of the three rolls gives 4 to 18.
		assertTrue(Arrays.stream(v).allMatch(x -> x >= 4 && x <= 18), m.group());
		assertArrayEquals(new int[] {Arrays.stream(v).sum(), Arrays.stream(v).min().getAsInt(), Arrays.stream(v).max().getAsInt()},
				new int[] {parseInt(m.group(2)), parseInt(m.group(3)), parseInt(m.group(4))});
	}

	@Test
	void openD6WildDiceMatchSumAndSuffix()
	{
		Container p = button(tab, "WD").getParent();
		onEdt(() -> { for (String s : new String[] {"WD", "XD", "XW", "2"}) button(p, s).doClick(); });
		for (int k = 0; k < 40; k++)
		{
			Matcher m = roll(() -> button(p, "5d").doClick(), "Roll 5d6 = \\((.*)\\) = (\\d+)(\\S*)");
			int sum = 0, reg = 0, regSix = 0, wild = 0, ones = 0, six = 0;
			for (String t : m.group(1).trim().split("\\s+"))
			{
				int v = parseInt(t.replaceAll("\\D", ""));
				sum += v;
				assertEquals(v == 6, t.contains("*"), m.group());
				if (t.endsWith("W"))
				{
					wild++;
					ones += v == 1 ? 1 : 0;
					six += v == 6 ? 1 : 0;
				}
				else
				{
					assertEquals(0, wild, m.group());
					reg++;
					regSix += v == 6 ? 1 : 0;
				}
			}
			// Two of the five dice are wild, which leaves three regular ones, and each 6 of either
			// kind adds a die of its kind. E.g. '2 6* 4 1 5W 6*W 3W' has 4 regular = 3 + 1, 3 wild
			// = 2 + 1, sum 27 and suffix /CS=1.
			assertEquals(3 + regSix, reg, m.group());
			assertEquals(2 + six, wild, m.group());
			assertEquals(sum, parseInt(m.group(2)), m.group());
			// A wild 1 gives /CF even when wild sixes were rolled.
			assertEquals(ones > 0 ? "/CF" : six > 0 ? "/CS=" + six : "", m.group(3), m.group());
		}
		// a pool smaller than the wild count is all wild
		Matcher one = roll(() -> button(p, "1d").doClick(), "Roll 1d6 = \\((.*)\\) = ");
		// Only one non-six is allowed, so a single wild die starts the pool and each 6 adds one
		// more.
		assertTrue(one.group(1).trim().matches("(6\\*W )*[1-5]W"), one.group());
	}

	@Test
	void rollAndKeepMedKeepsMiddleDice()
	{
		JComboBox<?> mode = findAll(tab, JComboBox.class).get(0);
		Container p = mode.getParent();
		List<JSpinner> s = findAll(p, JSpinner.class);
		Matcher m = roll(() -> {
			mode.setSelectedItem(DiceTab._RK_MODE_MED_ADD);
			s.get(0).setValue(5);
			s.get(1).setValue(2);
			button(p, "Roll").doClick();
		}, "Roll 5k2\\(M\\)×d6 -> (.*?)  S=\\s*(\\d+)");
		String[] t = m.group(1).trim().split("\\s+");
		int[] v = ints(m.group(1));
		StringBuilder kept = new StringBuilder();
		for (String x : t)
		{
			kept.append(x.startsWith("!") ? '!' : 'k');
		}
		// Keeping two of five ascending dice drops the two lowest and the highest, so indices 2
		// and 3 are summed: '!1 !2 3 4 !6' gives S = 7.
		assertEquals("!!kk!", kept.toString(), m.group());
		assertArrayEquals(Arrays.stream(v).sorted().toArray(), v);
		assertEquals(v[2] + v[3], parseInt(m.group(2)));
		// one die with two to keep is kept
		Matcher one = roll(() -> {
			s.get(0).setValue(1);
			button(p, "Roll").doClick();
		}, "Roll 1k2\\(M\\)×d6 -> (.*?)  S=\\s*(\\d+)  L=\\s*(\\d+)  H=\\s*(\\d+)");
		int d = parseInt(one.group(1).trim());
		assertArrayEquals(new int[] {d, d, d}, new int[] {parseInt(one.group(2)), parseInt(one.group(3)), parseInt(one.group(4))});
	}

	@Test
	void popDrawsEachValueOnce()
	{
		Container p = button(tab, "Pop").getParent();
		List<JSpinner> s = findAll(p, JSpinner.class);
		onEdt(() -> { s.get(0).setValue(3); s.get(1).setValue(5); });
		Set<Integer> seen = new TreeSet<>();
		for (int k = 0; k < 3; k++)
		{
			seen.add(parseInt(roll(() -> button(p, "Pop").doClick(), "Randomizer = (-?\\d+)").group(1)));
		}
		// Three draws from 3 to 5 must give each value once; a repeat would leave the set smaller.
		assertEquals(Set.of(3, 4, 5), seen);
	}
}

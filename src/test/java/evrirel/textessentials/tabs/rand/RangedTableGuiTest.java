/*
 * Extracts a two-row ranged table in the Ranged Table tab. It then checks, over twenty Roll and
 * twenty Pick clicks, that each logged number lies in 2 to 12 and is paired with the row whose
 * range holds it.
 */
package evrirel.textessentials.tabs.rand;

import static evrirel.textessentials.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class RangedTableGuiTest
{
	@Test
	void extractThenRollAndPickLogTheEntryWhoseRangeHoldsTheNumber()
	{
		start();
		RangedTableEditorTab tab = openTool("Ranged Table", RangedTableEditorTab.class);
		// nothing to roll on before Extract
		onEdt(() -> button(tab, "Roll").doClick());
		// The comment line and the whitespace-only line must not become rows, since Extract must
		// give exactly two.
		onEdt(() -> tab.getSourceArea().setText("# two ranges\n \t\n!Roll 2 6 0\nfrom|to|Result\n2|7|low\n8|12|high\n"));
		click(tab, "Extract");
		waitFor(() -> onEdt(() -> tab.getTabPanel().indexOfTab("Extract") >= 0 && tab._dtm.getRowCount() == 2), 5000);
		Pattern p = Pattern.compile("(\\d+) -> (.*)");
		for (String b : new String[] {"Roll", "Pick"})
		{
			for (int k = 0; k < 20; k++)
			{
				clearLog();
				click(tab, b);
				waitFor(() -> p.matcher(log()).find(), 5000);
				Matcher m = p.matcher(log());
				m.find();
				int n = Integer.parseInt(m.group(1));
				assertTrue(n >= 2 && n <= 12, m.group());
				assertEquals(n <= 7 ? "low" : "high", m.group(2).trim(), m.group());
			}
		}
	}
}

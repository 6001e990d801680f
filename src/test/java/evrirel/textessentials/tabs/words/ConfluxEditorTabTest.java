/*
 * Tests the Word Conflux tab on a fixed ten-word source. Extract builds a table from each
 * two-character key to the letters that follow it. The Pick, Line and Dump buttons log words, star
 * names, personal names or that table. One static tab serves every test, so tests that change a
 * spinner, the Simple box or the source put it back; names are checked only by shape, through
 * regular expressions built from the constants.
 */
package evrirel.textessentials.tabs.words;

import static evrirel.textessentials.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import evrirel.textessentials.MainGUI;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class ConfluxEditorTabTest
{
	static final String SRC = "Andromeda cassiopeia, perseus orion; aquila lyra cygnus draco pegasus ursa";
	/**
	 * W is a capitalised word of five or more letters, A one capital, N a number, and WS two or
	 * three W words.
	 */
	static final String W = "[A-Z][a-z]{4,}", A = "[A-Z]", N = "\\d+", WS = W + " " + W + "( " + W + ")?";
	static final String G = "(Alpha|Beta|Gamma|Delta|Epsilon|Zeta|Eta|Theta|Iota|Kappa|Lambda|Mu|Nu|Xi|Omicron|Pi|Rho|Sigma|Tau|Upsilon|Phi|Chi|Psi|Omega)";
	static ConfluxEditorTab tab;

	@BeforeAll
	static void open()
	{
		tab = openTool("Word Conflux", ConfluxEditorTab.class);
		onEdt(() -> tab.getSourceArea().setText(SRC));
	}

	static AbstractButton nth(String text, int i)
	{
		// i counts only the buttons with exactly this text, in findAll order; for Pick the tests
		// use 0 for words, 1 for star names and 2 for personal names.
		return findAll(tab, AbstractButton.class).stream().filter((b) -> text.equals(b.getText())).toList().get(i);
	}

	// Clicks the buttons in turn and returns the lines they log.
	static List<String> press(AbstractButton... buttons)
	{
		clearLog();
		for(AbstractButton b : buttons) SwingUtilities.invokeLater(b::doClick);
		// The clicks run in order on the EDT, and the wait ends once anything is logged; the first
		// line returned is the section header.
		waitFor(() -> !log().isEmpty(), 20000);
		return Arrays.asList(log().split("\n"));
	}

	static boolean inSource(String w, int t)
	{
		// Every run of t letters in w must occur in the lowercased source. w is not lowercased, so
		// a capital fails; e.g. 'perse' with t = 3 needs 'per', 'ers' and 'rse'.
		for(int i = 0; i + t <= w.length(); i++) if(!SRC.toLowerCase().contains(w.substring(i, i + t))) return false;
		return true;
	}

	@Test
	void pickAndLineLogDistinctWordsMadeOfSourceRuns()
	{
		// A tab made anew, as after a restart, gets the source back from the settings.
		assertEquals(SRC, onEdt(() -> new ConfluxEditorTab(MainGUI.INSTANCE).getSourceArea().getText()));
		JSpinner tbl = findAll(tab, JSpinner.class).get(0);
		for(int t = 2; t <= 3; t++)
		{
			List<String> pick = press(nth("Extract", 0), nth("Pick", 0));
			assertEquals("- - Pick - - - - - -", pick.get(0));
			List<String> line = press(nth("Line", 0));
			assertEquals("- - Line - - - - - -", line.get(0));
			for(List<String> words : List.of(pick.subList(1, pick.size()), Arrays.asList(line.get(1).split(" "))))
			{
				assertEquals(5, new HashSet<>(words).size(), words::toString);
				for(String w : words) assertTrue(w.length() >= 5 && inSource(w, t), w);
			}
			// Pick and Line switch to the spinner's table for their draw.
			onEdt(() -> tbl.setValue(3));
		}
		onEdt(() -> tbl.setValue(2));
	}

	@Test
	void starAndPersonalNamesHaveTheirTypesShape()
	{
		press(nth("Extract", 0), nth("Dump", 0));
		String[] shapes = { W, W + " " + W, W + " " + WS, A + " " + W + " " + N, A + " " + A + " " + N, A + " " + A + " " + W,
				G + " " + W + " " + N, G + " " + WS + " " + N, W + " " + N, WS + " " + N, N + " " + W, N + " " + WS };
		String[] persons = { W, W + " " + W, W + " " + W + " " + W };
		check(0, ConfluxEditorTab._SNTYPE_RANDOM, String.join("|", shapes), "- - Star Names - - - - - -", 1);
		for(int i = 0; i < shapes.length; i++) check(0, ConfluxEditorTab._SNTYPES[i], shapes[i], "- - Star Names - - - - - -", 1);
		check(1, ConfluxEditorTab._PNTYPE_RANDOM, String.join("|", persons), "- - Personal Names - - - - - -", 2);
		for(int i = 0; i < persons.length; i++) check(1, ConfluxEditorTab._PNTYPES[i], persons[i], "- - Personal Names - - - - - -", 2);
	}

	@Test
	void everyControlShowsWholeAndTheSpinnersSetTheirValues()
	{
		// at the main window's size, with each label once beside its spinners
		onEdt(() -> {
			for(JComponent c : findAll(tab, JComponent.class))
			{
				// A control clipped by its container has a visible rectangle narrower than itself.
				if(c.isShowing() && (c instanceof AbstractButton || c instanceof JSpinner || c instanceof JComboBox)) assertEquals(c.getWidth(), c.getVisibleRect().width, c::toString);
			}
		});
		assertEquals(3, findAll(tab, JLabel.class).stream().filter((l) -> "Nbr:".equals(l.getText())).count());
		List<JSpinner> spinners = findAll(tab, JSpinner.class);
		onEdt(() -> spinners.get(spinners.size() - 1).setValue(2));
		assertEquals(3, press(nth("Extract", 0), nth("Pick", 2)).size());
		// check expects five personal names, so the count goes back to five.
		onEdt(() -> spinners.get(spinners.size() - 1).setValue(5));
	}

	@Test
	@Timeout(60)
	void generatorsWaitForExtractAndStopWhenTheSourceGivesNoMoreWords()
	{
		onEdt(() -> {
			// Pick and Line on a fresh tab with nothing extracted must return, which the 60-second
			// limit enforces.
			for(AbstractButton b : findAll(new ConfluxEditorTab(MainGUI.INSTANCE), AbstractButton.class)) if(b.getText().matches("Pick|Line")) b.doClick(0);
			tab.getSourceArea().setText("andromeda");
			findAll(tab, JComboBox.class).get(0).setSelectedItem(ConfluxEditorTab._SNTYPE_WORD);
			findAll(tab, JComboBox.class).get(1).setSelectedItem(ConfluxEditorTab._PNTYPE_GN_SN);
		});
		try
		{
			// From a one-word source each generator logs that word once and stops, although five
			// are asked for.
			assertEquals(List.of("- - Pick - - - - - -", "andromeda"), press(nth("Extract", 0), nth("Pick", 0)));
			assertEquals(List.of("- - Line - - - - - -", "andromeda"), press(nth("Line", 0)));
			assertEquals(List.of("- - Star Names - - - - - -", "Andromeda"), press(nth("Pick", 1)));
			assertEquals(List.of("- - Personal Names - - - - - -", "Andromeda Andromeda"), press(nth("Pick", 2)));
		}
		finally
		{
			SwingUtilities.invokeLater(() -> tab.getSourceArea().setText(SRC));
		}
	}

	static void check(int combo, String type, String shape, String header, int pick)
	{
		onEdt(() -> findAll(tab, JComboBox.class).get(combo).setSelectedItem(type));
		List<String> names = press(nth("Pick", pick));
		assertEquals(header, names.get(0));
		assertEquals(6, names.size(), type);
		for(String n : names.subList(1, 6)) assertTrue(n.matches(shape), type + ": " + n);
	}

	@Test
	void dumpLogsEachEntryAndSimpleKeepsFollowersOnce()
	{
		Set<String> keys = new HashSet<>();
		// Each word is prefixed with '^^' and cut into adjacent pairs, e.g. 'ursa' gives '^^',
		// '^u', 'ur', 'rs' and 'sa'.
		for(String w : SRC.toLowerCase().split("\\W+")) for(int i = 0; i <= w.length(); i++) keys.add(("^^" + w).substring(i, i + 2));
		for(boolean simple : new boolean[] { false, true })
		{
			List<String> dump = press(nth("Extract", 0), nth("Dump", 0));
			assertEquals(keys.size(), dump.size());
			assertEquals(dump.size(), onEdt(() -> findAll(tab, JXTable.class).get(0).getRowCount()));
			// remove fails on a key already removed or never expected, so each known key must be
			// listed exactly once; '$' marks the end of a word.
			for(String l : dump) assertTrue(l.matches("'(\\^\\^|\\^[a-z]|[a-z]{2})' => '[a-z$]'(,'[a-z$]')*") && keys.remove(l.substring(1, 3)), l);
			assertTrue(keys.isEmpty(), keys::toString);
			// '^^' lists each word's first letter in source order, with repeats unless Simple
			// keeps only the first of each. 'us' ends perseus, cygnus and pegasus, hence three
			// '$'.
			assertTrue(dump.contains(simple ? "'^^' => 'a','c','p','o','l','d','u'" : "'^^' => 'a','c','p','o','a','l','c','d','p','u'"));
			assertTrue(dump.contains(simple ? "'us' => '$'" : "'us' => '$','$','$'"));
			keys.addAll(dump.stream().map((l) -> l.substring(1, 3)).toList());
			onEdt(() -> nth("\u2013Simple", 0).setSelected(true));
		}
		onEdt(() -> nth("\u2013Simple", 0).setSelected(false));
	}
}

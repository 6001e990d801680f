/*
 * Drives the Luay editor tab through its buttons and reads the results from the log, which run
 * clears before each click so it holds only that run's output. The tests cover what a script sees
 * from the seed, argument rows and context, and how syntax, runtime and context errors are
 * reported. They also cover non-ASCII output and saving and loading argument rows.
 */
package evrirel.textessentials.tabs.script;

import static evrirel.textessentials.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrirel.textessentials.MainGUI;

class LuayGuiTest
{
	private static Container args(CodeLuayEditorTab tab)
	{
		return onEdt(() -> (Container) tab.getTabPanel().getComponentAt(tab.getTabPanel().indexOfTab("Arguments")));
	}

	private static String run(CodeLuayEditorTab tab, String button, String source, String end)
	{
		onEdt(() -> tab.getSourceArea().setText(source));
		clearLog();
		click(tab, button);
		waitFor(() -> log().contains(end), 10000);
		return log();
	}

	@Test
	void executeSeesSeedPositionalAndNamedArgumentsAndContext()
	{
		MainGUI mg = start();
		CodeLuayEditorTab tab = openTool("Luay", CodeLuayEditorTab.class);
		// Each argument row has a name field and a value field, so fields 2k and 2k + 1 belong to
		// row k.
		List<JTextField> f = findAll(args(tab), JTextField.class);
		onEdt(() -> {
			mg._seed.setSelectedItem("seed42");
			tab.getContextArea().setText("{ctx: 'cv', who: 'lost', list: [1, 2.5], map: {k: true}}");
			f.forEach((t) -> t.setText(""));
			f.get(0).setText("_ARG1");
			f.get(1).setText("a1");
			f.get(2).setText("who");
			f.get(3).setText("bob");
			// rows 2 and 3 stay blank: row 4 is named but not positional
			f.get(8).setText("late");
			f.get(9).setText("z");
		});
		String log = run(tab, "Execute", "print(_SEED, #_ARGS, _ARGS[2], _ARG1, who, ctx, late, #list, list[2], map.k)", "--- finish");
		assertTrue(log.contains("--- exec: unnamed"), log);
		// The values are tab-separated as Lua's print gives them. #_ARGS is 2 because only rows 0
		// and 1 are positional, and _ARGS[2] is row 1's value, counting from 1. The argument who
		// overrides the context's 'lost'.
		assertTrue(log.contains("seed42\t2\tbob\ta1\tbob\tcv\tz\t2\t2.5\ttrue\n"), log);
	}

	@Test
	void checkReportsSyntaxErrorsWithoutRunningAndExecuteLogsRuntimeErrors()
	{
		CodeLuayEditorTab tab = openTool("Luay", CodeLuayEditorTab.class);
		String log = run(tab, "Check/Compile", "print('ran')\nx = = 1", "unexpected symbol");
		assertTrue(log.contains("--- check: unnamed") && log.contains(":2:"), log);
		assertFalse(log.contains("ran\n") || log.contains("--- OK."), log);
		log = run(tab, "Check/Compile", "print('ran')", "--- OK.");
		assertFalse(log.contains("ran\n"), log);
		log = run(tab, "Execute", "print('before')\nerror('boom')\nprint('after')", "--- finish");
		assertTrue(log.contains("before\n") && log.contains(":2 boom"), log);
		assertFalse(log.contains("after"), log);

		// a context that is not reLax data: its error stays on the progress bar until the next run
		List<JProgressBar> bars = findAll(MainGUI.INSTANCE.getContentPane(), JProgressBar.class);
		JProgressBar bar = bars.get(bars.size() - 1);
		onEdt(() -> tab.getContextArea().setText("{ctx: "));
		// run waits for a stack-trace frame, a tab followed by 'at', because the unreadable
		// context ends the run with a Java exception trace.
		run(tab, "Execute", "print('ran')", "\tat ");
		waitFor(() -> bar.getValue() == 100, 5000);
		String error = onEdt(bar::getString);
		assertTrue(!error.isEmpty() && log().contains(error), error);
		onEdt(() -> tab.getContextArea().setText("{}"));
		run(tab, "Execute", "print('ran')", "--- finish");
		assertEquals("", onEdt(bar::getString));
	}

	@Test
	void nonAsciiOutputIsLoggedUnbrokenAndTheSourceComesBackInANewTab()
	{
		CodeLuayEditorTab tab = openTool("Luay", CodeLuayEditorTab.class);
		String src = "print(string.rep('äöü€', 12))\nio.write('ÿ', string.rep('é', 30), '\\n')\nio.write('end')";
		String log = run(tab, "Execute", src, "--- finish");
		// Two-byte and three-byte UTF-8 characters (€ takes three) are spread over several writes,
		// the last without a line end, and all must come out whole.
		assertTrue(log.contains("äöü€".repeat(12) + "\n" + "ÿ" + "é".repeat(30) + "\nend"), log);
		CodeLuayEditorTab again = openTool("Luay", CodeLuayEditorTab.class);
		// A tab opened afterwards starts with the source that was last run.
		assertEquals(src, onEdt(() -> again.getSourceArea().getText()));
	}

	@Test
	void argumentRowsSavedThroughTheArgumentsTabLoadBack(@TempDir File dir)
	{
		CodeLuayEditorTab tab = openTool("Luay", CodeLuayEditorTab.class);
		Container args = args(tab);
		List<JTextField> f = findAll(args, JTextField.class);
		List<AbstractButton> b = findAll(args, AbstractButton.class);
		File file = new File(dir, "in.txt"), saved = new File(dir, "rows.ldata");
		// The click is queued rather than awaited, so this thread can go on to approve the modal
		// file chooser the click opens; doClick(0) presses without delay.
		SwingUtilities.invokeLater(() -> b.get(1).doClick(0)); // F... of row 0
		approveChooser(file);
		SwingUtilities.invokeLater(() -> b.get(5).doClick(0)); // D... of row 1
		approveChooser(dir);
		waitFor(() -> f.get(1).getText().equals(file.getAbsolutePath()) && f.get(3).getText().equals(dir.getAbsolutePath()), 5000);
		onEdt(() -> {
			f.get(0).setText("src");
			tab.getTabPanel().setSelectedIndex(tab.getTabPanel().indexOfTab("Arguments"));
		});
		click(tab, "Save");
		approveChooser(saved);
		waitFor(saved::exists, 5000);
		onEdt(() -> {
			b.get(0).doClick(0); // X of rows 0 and 1
			b.get(3).doClick(0);
			f.get(0).setText("x");
		});
		// X cleared the values of rows 0 and 1, and row 0's name was overwritten, so Load must
		// bring all of them back.
		assertEquals("", onEdt(() -> f.get(1).getText() + f.get(3).getText()));
		click(tab, "Load");
		approveChooser(saved);
		// Row 1's name was never typed, yet it is expected back as _ARG2.
		waitFor(() -> f.get(0).getText().equals("src") && f.get(1).getText().equals(file.getAbsolutePath())
				&& f.get(2).getText().equals("_ARG2") && f.get(3).getText().equals(dir.getAbsolutePath()), 5000);
	}
}

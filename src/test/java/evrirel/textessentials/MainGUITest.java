/*
 * Tests the main window: the start tab from the default-tab setting, hiding and showing optional
 * Tools items through Menu Config, opening a text file from the File menu, and scanForDataFiles'
 * root order and user-directory switch. All tests share the one window from start, so the
 * open-text test compares the tab count with the count it found before.
 */
package evrirel.textessentials;

import static evrirel.textessentials.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrirel.textessentials.tabs.EditorTab;
import evrirel.textessentials.tabs.MenuConfigTab;
import evrirel.textessentials.tabs.view.ViewTextTab;

class MainGUITest
{
	@Test
	void startOpensTheDefaultTabFromTheSettings()
	{
		MainGUI _mg = start();
		// The constructor opens the start tab before any test adds tabs, so it stays at index 0.
		assertEquals(DEFAULT_TAB, onEdt(() -> _mg._tabbedPane2.getTitleAt(0)));
		ViewTextTab _tab = onEdt(() -> (ViewTextTab) _mg._tabbedPane2.getComponentAt(0));
		assertTrue(findAll(_tab, JTextArea.class).get(0).getText().startsWith("TextEssentials - Manual"));
		assertTrue(_mg.getTitle().endsWith(Version._VERSION));
	}

	/** Opens the Tools menu as a user does and returns its item, or null. */
	private static JMenuItem toolsItem(MainGUI mg, String text)
	{
		return onEdt(() -> {
			// Index 1 is Tools, because File, Tools and Help are added in that order.
			JMenu _tools = mg.getJMenuBar().getMenu(1);
			_tools.doClick(0);
			AbstractButton _b = button(_tools.getPopupMenu(), text);
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return (JMenuItem) _b;
		});
	}

	@Test
	void menuConfigShowsAndHidesAnOptionalToolsEntry()
	{
		MainGUI _mg = start();
		MenuConfigTab _cfg = openTool("Menu Config", MenuConfigTab.class);
		AbstractButton _box = button(_cfg, "Editor");
		// Unticks the box whatever state an earlier test left it in, so the item is expected to be
		// hidden. Dice has no config key and stays visible.
		if(_box.isSelected()) onEdt(() -> _box.doClick(0));
		assertFalse(toolsItem(_mg, "Editor").isVisible());
		assertTrue(toolsItem(_mg, "Dice").isVisible());

		onEdt(() -> _box.doClick(0));
		JMenuItem _item = toolsItem(_mg, "Editor");
		assertTrue(_item.isVisible());
		onEdt(() -> _item.doClick(0));
		waitFor(() -> _mg._tabbedPane2.getSelectedComponent() instanceof EditorTab, 5000);
	}

	@Test
	void openTextShowsTheChosenFileInANewTab(@TempDir File dir) throws Exception
	{
		MainGUI _mg = start();
		// Spaces, # and % in the name and non-ASCII text check that the title and the content come
		// through unchanged.
		File _f = new File(dir, "notes #2 50%.txt");
		Files.writeString(_f.toPath(), "first line\nzweite Zeile äö\n");
		int _tabs = onEdt(() -> _mg._tabbedPane2.getTabCount());

		click(_mg.getJMenuBar().getMenu(0).getPopupMenu(), "Open Text ...");
		approveChooser(_f);
		waitFor(() -> _mg._tabbedPane2.getTabCount() == _tabs + 1
			&& _mg._tabbedPane2.getSelectedComponent() instanceof ViewTextTab
			&& findAll((ViewTextTab) _mg._tabbedPane2.getSelectedComponent(), JTextArea.class).stream()
				.anyMatch((_t) -> _t.getText().equals("first line\nzweite Zeile äö\n")), 5000);
		assertEquals("notes #2 50%.txt", onEdt(() -> _mg._tabbedPane2.getTitleAt(_mg._tabbedPane2.getSelectedIndex())));
		// Opening through the chooser is expected to store the file's directory as the last one.
		assertEquals(dir.getAbsoluteFile(), _mg.getLastDirFromConfig().getAbsoluteFile());
	}

	@Test
	void scanFindsMatchingFilesInTheUserDirectoriesOnlyWhenAsked() throws Exception
	{
		MainGUI _mg = start();
		String _sub = "scan-test-data";
		File _cfg = new File(_mg.getConfigDir(), _sub + "/deep/a.props");
		// Written where the test expects the user data directory to be, under the home directory.
		File _unixy = new File(System.getProperty("user.home"), ".TextEssentials/" + _sub + "/b.props");
		File _other = new File(_mg.getConfigDir(), _sub + "/c.txt");
		try
		{
			for(File _f : List.of(_cfg, _unixy, _other)) FileUtils.writeStringToFile(_f, "x", StandardCharsets.UTF_8);
			// c.txt misses the pattern, the nested a.props is matched through **, and the config
			// root comes before the user data root. Without user directories only the base
			// directory is searched, and it has no such sub-directory.
			assertEquals(List.of(_cfg.getAbsoluteFile(), _unixy.getAbsoluteFile()), _mg.scanForDataFiles(true, _sub, "**/*.props"));
			assertEquals(List.of(), _mg.scanForDataFiles(false, _sub, "**/*.props"));
		}
		finally
		{
			FileUtils.deleteDirectory(new File(_mg.getConfigDir(), _sub));
			FileUtils.deleteDirectory(_unixy.getParentFile());
		}
	}
}

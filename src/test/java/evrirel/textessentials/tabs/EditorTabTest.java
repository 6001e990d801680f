/*
 * Tests the Editor and Luay tabs through their Load and Save buttons and the file chooser. The
 * Editor test follows one file's text through a load, an edit and a save to a second file,
 * checking the changed flag and the file stored on the wrap panel. The Luay test saves and loads
 * from the Context sub-tab and expects the source text and the stored file to stay untouched.
 */
package evrirel.textessentials.tabs;

import static evrirel.textessentials.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import evrirel.textessentials.tabs.script.CodeLuayEditorTab;
import org.junit.jupiter.api.io.TempDir;

class EditorTabTest
{
	@Test
	void loadsEditsAndSavesTheSourceThroughItsButtons(@TempDir Path dir) throws Exception
	{
		EditorTab tab = openTool("Editor", EditorTab.class);
		File in = dir.resolve("in.txt").toFile();
		File out = dir.resolve("out.txt").toFile();
		// The non-ASCII letter checks that loading and saving keep the text's encoding.
		Files.writeString(in.toPath(), "äbc\n");
		click(tab, "Load");
		approveChooser(in);
		waitFor(() -> tab.getSourceArea().getText().equals("äbc\n"), 5000);
		assertFalse(onEdt(tab::isChanged));
		assertEquals(in, onEdt(() -> tab.getWrapPanel().getClientProperty(File.class)));

		int[] updates = {0};
		onEdt(() -> {
			tab.getWrapPanel().addUpdateListener(() -> updates[0]++);
			tab.getSourceArea().append("more\n");
		});
		assertTrue(onEdt(tab::isChanged));
		// One append gives exactly one update. The count written on the event thread is visible
		// here because onEdt waits for that task to finish.
		assertEquals(1, updates[0]);

		click(tab, "Save");
		approveChooser(out);
		waitFor(() -> !tab.isChanged(), 5000);
		assertEquals("äbc\nmore\n", Files.readString(out.toPath()));
		assertEquals(out, onEdt(() -> tab.getWrapPanel().getClientProperty(File.class)));
	}

	@Test
	void contextTabLoadsAndSavesItsOwnTextAndLeavesTheSourceFile(@TempDir Path dir) throws Exception
	{
		CodeLuayEditorTab tab = openTool("Luay", CodeLuayEditorTab.class);
		File ctx = dir.resolve("ctx.ldata").toFile();
		onEdt(() -> {
			tab.getSourceArea().setText("print(1)");
			tab.getContextArea().setText("{a: 1}");
			tab.getTabPanel().setSelectedIndex(tab.getTabPanel().indexOfTab("Context"));
		});
		click(tab, "Save");
		approveChooser(ctx);
		waitFor(ctx::exists, 5000);
		assertEquals("{a: 1}", Files.readString(ctx.toPath()));
		onEdt(() -> tab.getContextArea().setText(""));
		click(tab, "Load");
		approveChooser(ctx);
		waitFor(() -> tab.getContextArea().getText().equals("{a: 1}"), 5000);
		assertEquals("print(1)", onEdt(() -> tab.getSourceArea().getText()));
		// Loading into the context records no file on the wrap panel, which holds the source's
		// file.
		assertNull(onEdt(() -> tab.getWrapPanel().getClientProperty(File.class)));
	}
}

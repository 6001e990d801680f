/*
 * Provides editor tabs built on a titled editor pane, created directly or through a factory
 * method, and reports whether the tab's content has changed.
 */
package evrirel.textessentials.tabs;

import com.github.evrirel.jmelange.swing.edit.BasicTitledEditorPane;

import evrirel.textessentials.MainGUI;

public class EditorTab extends BasicTitledEditorPane
{
	public static EditorTab create(MainGUI mg, String title, boolean icons)
	{
		return new EditorTab(mg, title, icons);
	}

	public EditorTab(MainGUI mg, String title, boolean icons)
	{
		super(title);
	}

	/**
	 * Delegates to the wrapped panel's change flag.
	 */
	public boolean isChanged() {
		return super.getWrapPanel().isChanged();
	}
}

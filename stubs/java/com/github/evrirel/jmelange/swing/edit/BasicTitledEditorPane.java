// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): a titled editor panel with Load/Save actions, a north panel and tabs, the first tab holding the source editor.
package com.github.evrirel.jmelange.swing.edit;

import com.github.evrirel.jmelange.commons.lang.Executable;
import com.github.evrirel.jmelange.swing.SwingHelper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

import lombok.SneakyThrows;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.jdesktop.swingx.JXTitledPanel;

public class BasicTitledEditorPane extends JXTitledPanel
{
	// The source editor; the File it was loaded from or saved to is its client property File.class.
	public static class WrapPanel extends JPanel
	{
		private final RSyntaxTextArea sourceArea = new RSyntaxTextArea(25, 80);
		private final List<Runnable> updateListeners = new ArrayList<>();
		private boolean changed;

		WrapPanel()
		{
			super(new BorderLayout());
			sourceArea.setFont(SwingHelper.createEditFont());
			sourceArea.getDocument().addDocumentListener(new DocumentListener()
			{
				public void insertUpdate(DocumentEvent _e) { edited(); }
				public void removeUpdate(DocumentEvent _e) { edited(); }
				public void changedUpdate(DocumentEvent _e) { }
			});
			add(new RTextScrollPane(sourceArea), BorderLayout.CENTER);
		}

		private void edited()
		{
			changed = true;
			updateListeners.forEach(Runnable::run);
		}

		public RSyntaxTextArea getSourceArea()
		{
			return sourceArea;
		}

		public boolean isChanged()
		{
			return changed;
		}

		public void addUpdateListener(Runnable _listener)
		{
			updateListeners.add(_listener);
		}
	}

	private final JPanel northPanel = SwingHelper.createVxBox();
	private final JPanel actionPanel = SwingHelper.createHxBox();
	private final JTabbedPane tabPanel = new JTabbedPane();
	private final WrapPanel wrapPanel = new WrapPanel();
	private final Map<String, JTextComponent> editors = new HashMap<>();
	private final Map<String, Executable<File>> loaders = new HashMap<>();
	private final Map<String, Executable<File>> savers = new HashMap<>();
	private final Map<String, FileNameExtensionFilter[]> fileExt = new HashMap<>();
	private FileNameExtensionFilter[] extensions = {};
	private File lastDir;

	public BasicTitledEditorPane(String _title)
	{
		super(_title);
		actionPanel.add(SwingHelper.createButton("Load", () -> handleLoadSave(true)));
		actionPanel.add(SwingHelper.createButton("Save", () -> handleLoadSave(false)));
		JPanel _top = SwingHelper.createVxBox();
		_top.add(actionPanel);
		_top.add(northPanel);
		Container _c = getContentContainer();
		_c.setLayout(new BorderLayout());
		_c.add(_top, BorderLayout.NORTH);
		_c.add(tabPanel, BorderLayout.CENTER);
		tabPanel.addTab("Source", wrapPanel);
	}

	// Acts on the selected tab: its loader/saver and filters when registered, else its editor, else the source.
	@SneakyThrows
	private void handleLoadSave(boolean _load)
	{
		String _tab = tabPanel.getTitleAt(tabPanel.getSelectedIndex());
		Executable<File> _action = (_load ? loaders : savers).get(_tab);
		JTextComponent _area = editors.getOrDefault(_tab, wrapPanel.getSourceArea());
		boolean _source = _action == null && _area == wrapPanel.getSourceArea();
		FileNameExtensionFilter[] _filters = fileExt.getOrDefault(_tab, _source ? extensions : new FileNameExtensionFilter[0]);
		JFileChooser _j = SwingHelper.createFileChooser(_load ? "Load ..." : "Save ...", _load ? "Load" : "Save", null, lastDir, false, _filters);
		if ((_load ? _j.showOpenDialog(this) : _j.showSaveDialog(this)) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File _f = _j.getSelectedFile();
		lastDir = _f.getParentFile();
		if (_action != null)
		{
			_action.execute(_f);
			return;
		}
		if (_load)
		{
			_area.setText(Files.readString(_f.toPath(), StandardCharsets.UTF_8));
			_area.setCaretPosition(0);
		}
		else
		{
			Files.writeString(_f.toPath(), _area.getText(), StandardCharsets.UTF_8);
		}
		if (_source)
		{
			wrapPanel.putClientProperty(File.class, _f);
			wrapPanel.changed = false;
		}
	}

	public JPanel getNorthPanel()
	{
		return northPanel;
	}

	public JPanel getActionPanel()
	{
		return actionPanel;
	}

	public JTabbedPane getTabPanel()
	{
		return tabPanel;
	}

	public WrapPanel getWrapPanel()
	{
		return wrapPanel;
	}

	public RSyntaxTextArea getSourceArea()
	{
		return wrapPanel.getSourceArea();
	}

	public void setExtensions(FileNameExtensionFilter[] _filters)
	{
		this.extensions = _filters;
	}

	public Map<String, JTextComponent> getEditors()
	{
		return editors;
	}

	public Map<String, Executable<File>> getLoaders()
	{
		return loaders;
	}

	public Map<String, Executable<File>> getSavers()
	{
		return savers;
	}

	public Map<String, FileNameExtensionFilter[]> getFileExt()
	{
		return fileExt;
	}
}

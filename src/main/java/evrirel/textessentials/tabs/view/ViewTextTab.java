/*
 * Shows a text file read-only in a scrolling tab. handleLoad asks for a file and, on approval,
 * queues makeView and then adds itself to the main window's second tabbed pane, named after the
 * file. makeView reads the whole file as UTF-8 later on the event thread. If reading fails, the
 * tab shows the error message instead.
 */
package evrirel.textessentials.tabs.view;

import com.github.evrirel.jmelange.swing.SwingHelper;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.DefaultCaret;

import org.apache.commons.io.IOUtils;

import evrirel.textessentials.MainGUI;

public class ViewTextTab
        extends JScrollPane
{
    protected JTextArea tArea;

    public static ViewTextTab create(MainGUI mainGUI)
    {
        return new ViewTextTab(mainGUI, new JTextArea());
    }


    public ViewTextTab(MainGUI mainGUI, JTextArea _ta)
    {
		super(_ta);
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.tArea = _ta;
        this.tArea.setEditable(false);
        this.tArea.setFont(SwingHelper.createEditFont());
		this.tArea.setForeground(Color.BLACK);
		this.tArea.setBackground(Color.WHITE);
        // ALWAYS_UPDATE makes the caret follow document changes even when they are made off the
        // event thread.
        DefaultCaret caret = (DefaultCaret) this.tArea.getCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
    }

    static FileNameExtensionFilter _exts[] = 
	{
		new FileNameExtensionFilter("Text Files (*.txt)", "txt"),
	};

    public FileNameExtensionFilter[] getExtensions()
    {
		return _exts;
    }

    public void handleLoad(MainGUI mainGUI)
    {
		JFileChooser _j = SwingHelper.createFileChooser("Select Document ...", "Select", MainGUI.APPLICATION_NAME, mainGUI.getLastDirFromConfig(), true, _exts);
		// A File stored under this key overrides the configured last directory as the starting
		// folder.
		File _file = (File) this.getClientProperty(File.class);
		if (_file != null) {
			_j.setCurrentDirectory(_file.getParentFile());
		}

		int _opt = _j.showOpenDialog(this);
		if (_opt == JFileChooser.APPROVE_OPTION)
		{
			// The file is read only after this handler returns, so the tab is added before its
			// text appears.
			this.makeView(mainGUI, _j.getSelectedFile());
			mainGUI.setLastDirToConfig(_j.getSelectedFile().getParentFile());
			this.setName(_j.getSelectedFile().getName());
			mainGUI._tabbedPane2.addTab(this.getName(), this);
			mainGUI._tabbedPane2.repaint();
		}
	}

    public void makeView(MainGUI mainGUI, File _file)
    {
		SwingUtilities.invokeLater(() ->
		{
			String _tabTitle = _file.getName();
			try
			{
				String _doc = IOUtils.toString(_file.toURI().toURL(), StandardCharsets.UTF_8);
				tArea.setText(_doc);
			}
			catch (Exception _xe)
			{
				// The exception text replaces the document, so the failure shows inside the tab
				// rather than in a dialog.
				tArea.setText(_xe.getMessage());
			}
		});
	}
}

/*
 * Builds the program's main window and acts as the hub that the tool tabs call back into: an
 * editable seed box, a tabbed pane with closable tabs, a log pane and a progress bar. Each Tools
 * menu item builds a fresh tab from a supplier on every click, and the optional items are shown or
 * hidden from config keys each time the menu opens. The log and progress methods hand their work
 * to the Swing event thread, so worker threads may call them, and calls made in order from one
 * thread reach the widgets in that order. The constructor stores itself in INSTANCE and may open a
 * start tab named by the default-tab setting.
 */
package evrirel.textessentials;

import com.github.evrirel.jmelange.apache.lang3.tuple.Pair;
import com.github.evrirel.jmelange.commons.util.CfgDataUtil;
import com.github.evrirel.jmelange.commons.util.OsUtil;
import com.github.evrirel.jmelange.random.ArcRand;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.codehaus.plexus.util.DirectoryScanner;

import evrirel.textessentials.tabs.EditorTab;
import evrirel.textessentials.tabs.MenuConfigTab;
import evrirel.textessentials.tabs.WorldMapGenTab;
import evrirel.textessentials.tabs.fixpdf.ChangeMediaBoxTab;
import evrirel.textessentials.tabs.fixpdf.ImgToPdfTab;
import evrirel.textessentials.tabs.rand.DiceTab;
import evrirel.textessentials.tabs.rand.RangedTableEditorTab;
import evrirel.textessentials.tabs.script.CodeLuayEditorTab;
import evrirel.textessentials.tabs.view.ViewTextTab;
import evrirel.textessentials.tabs.words.ConfluxEditorTab;

/**
 * The main window: seed box on top, the opened tabs, the log pane and the progress bar below.
 */
public class MainGUI extends JFrame
{
	public static final String APPLICATION_NAME = "TextEssentials";

	// The settings' two-argument forms read the application name, so it is set before any use.
	static
	{
		OsUtil.setApplicationName(APPLICATION_NAME);
	}

	/**
	 * Set by the constructor, so it stays null until the task queued by main has built the window;
	 * GuiTestSupport.start waits for it.
	 */
	public static MainGUI INSTANCE;

	/**
	 * Height in pixels that caps the seed box.
	 */
	public static final int _BHEIGHT = 25;

	/** Optional Tools entries: menu label and the config key that shows it. */
	public static final List<Pair<String, String>> _CFG_MENU_ITEMS = List.of(
		Pair.of("Ranged Table", "menu-ranged-table"),
		Pair.of("Word Conflux", "menu-word-conflux"),
		Pair.of("Luay", "menu-luay"),
		Pair.of("World Map", "menu-world-map"),
		Pair.of("Fix PDF", "menu-fix-pdf"),
		Pair.of("Image to PDF", "menu-image-to-pdf"),
		Pair.of("Editor", "menu-editor"));

	public JideTabbedPane _tabbedPane2;
	public JComboBox<String> _seed;
	JTextArea _log;
	private JProgressBar _progress;
	/**
	 * The one generator for the window, handed to tabs through getArcRand.
	 */
	private final ArcRand _rng = new ArcRand();

	public static void main(String[] args)
	{
		// The window is built on the event thread, because Swing components are meant to be
		// created there.
		SwingUtilities.invokeLater(() -> new MainGUI().setVisible(true));
	}

	public MainGUI()
	{
		super(APPLICATION_NAME + " " + Version._VERSION);
		INSTANCE = this;
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JPanel _top = new JPanel();
		_top.setLayout(new BoxLayout(_top, BoxLayout.X_AXIS));
		_top.add(new JLabel(" Seed: "));
		// Starts with a random UUID as the seed; because the box is editable, the user may type
		// any other text.
		_top.add(_seed = new JComboBox<String>(new String[] { UUID.randomUUID().toString() }));
		_seed.setEditable(true);
		_seed.setMaximumSize(new Dimension(400, _BHEIGHT));
		add(_top, BorderLayout.NORTH);

		_tabbedPane2 = new JideTabbedPane();
		_tabbedPane2.setShowCloseButtonOnTab(true);
		_log = new JTextArea();
		_log.setEditable(false);
		_log.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JSplitPane _split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _tabbedPane2, new JScrollPane(_log));
		// The tabs take 80% of any extra height and the log takes the rest.
		_split.setResizeWeight(0.8);
		add(_split, BorderLayout.CENTER);
		add(_progress = new JProgressBar(0, 100), BorderLayout.SOUTH);
		_progress.setStringPainted(true);
		// The empty string keeps the bar from painting its percentage until a message is set.
		_progress.setString("");

		// Insertion order becomes menu order. Each value is a supplier, so every click builds a
		// new tab instead of reselecting an old one.
		Map<String, Supplier<Component>> _tools = new LinkedHashMap<>();
		_tools.put("Dice", () -> DiceTab.create(this));
		_tools.put("Menu Config", () -> MenuConfigTab.create());
		_tools.put("Ranged Table", () -> RangedTableEditorTab.create(this));
		_tools.put("Word Conflux", () -> ConfluxEditorTab.create(this));
		_tools.put("Luay", () -> CodeLuayEditorTab.create(this));
		_tools.put("World Map", () -> WorldMapGenTab.create(this));
		_tools.put("Fix PDF", () -> ChangeMediaBoxTab.create());
		_tools.put("Image to PDF", () -> ImgToPdfTab.create());
		_tools.put("Editor", () -> EditorTab.create(this, "Editor", true));

		JMenuBar _bar = new JMenuBar();
		JMenu _menu = _bar.add(new JMenu("File"));
		_menu.add(new JMenuItem("Open Text ...")).addActionListener((_e) -> {
			ViewTextTab _view = ViewTextTab.create(this);
			_view.handleLoad(this);
			// The view is selected only if handleLoad left it in the tabbed pane.
			if(_tabbedPane2.indexOfComponent(_view) >= 0) _tabbedPane2.setSelectedComponent(_view);
		});
		_menu.addSeparator();
		_menu.add(new JMenuItem("Exit")).addActionListener((_e) -> System.exit(0));

		JMenu _toolMenu = _bar.add(new JMenu("Tools"));
		// Maps each Tools item to the config key that shows it. Dice and Menu Config match no
		// entry of _CFG_MENU_ITEMS, so the listener never hides them.
		Map<JMenuItem, String> _optional = new LinkedHashMap<>();
		for(Map.Entry<String, Supplier<Component>> _it : _tools.entrySet())
		{
			JMenuItem _mi = _toolMenu.add(new JMenuItem(_it.getKey()));
			// _it is captured on each loop pass, so each item opens its own tool.
			_mi.addActionListener((_e) -> openTab(_it.getKey(), _it.getValue().get()));
			for(Pair<String, String> _cfg : _CFG_MENU_ITEMS)
			{
				if(_cfg.getKey().equals(_it.getKey())) _optional.put(_mi, _cfg.getValue());
			}
		}
		// Menu Config may have changed the keys since the last time, so they are read on each opening.
		_toolMenu.addMenuListener(new MenuListener()
		{
			@Override
			public void menuSelected(MenuEvent e)
			{
				// With false as the fallback value, an item whose key is unset is hidden.
				_optional.forEach((_mi, _key) -> _mi.setVisible(CfgDataUtil.getConfigAsBoolean(_key, false)));
			}

			@Override
			public void menuDeselected(MenuEvent e) {}

			@Override
			public void menuCanceled(MenuEvent e) {}
		});

		_menu = _bar.add(new JMenu("Help"));
		_menu.add(new JMenuItem("Manual")).addActionListener((_e) -> openText("Manual", "manual.txt"));
		_menu.add(new JMenuItem("License")).addActionListener((_e) -> openText("License", "license.txt"));
		setJMenuBar(_bar);

		// The setting's values are not all tab titles: Config opens Menu Config, and none or any
		// unlisted value opens no tab.
		switch(CfgDataUtil.getConfigAsString("default-tab", "none"))
		{
			case "Dice": openTab("Dice", _tools.get("Dice").get()); break;
			case "Config": openTab("Menu Config", _tools.get("Menu Config").get()); break;
			case "Manual": openText("Manual", "manual.txt"); break;
			case "License": openText("License", "license.txt"); break;
			default: break;
		}

		setSize(1200, 850);
		setLocationRelativeTo(null);
	}

	private void openTab(String _title, Component _tab)
	{
		_tabbedPane2.addTab(_title, _tab);
		_tabbedPane2.setSelectedComponent(_tab);
	}

	/** Shows a bundled text resource read-only in a new tab. */
	private void openText(String _title, String _resource)
	{
		JTextArea _ta = new JTextArea();
		try
		{
			// The resource name is resolved relative to MainGUI's package. If reading fails, the
			// exception message becomes the tab's text instead.
			_ta.setText(IOUtils.toString(MainGUI.class.getResourceAsStream(_resource), StandardCharsets.UTF_8));
		}
		catch(Exception _xe)
		{
			_ta.setText(_xe.getMessage());
		}
		// Moves the caret to the start so the view opens at the top of the text.
		_ta.setCaretPosition(0);
		openTab(_title, new ViewTextTab(this, _ta));
	}

	public ArcRand getArcRand()
	{
		return _rng;
	}

	public File getLastDirFromConfig()
	{
		return CfgDataUtil.getLastDirFromConfig(APPLICATION_NAME, null);
	}

	public void setLastDirToConfig(File _dir)
	{
		CfgDataUtil.setLastDirToConfig(APPLICATION_NAME, _dir);
	}

	/** The directory the program runs from. */
	public File getBaseDir()
	{
		// This is the working directory, not the location of the program's jar.
		return new File(System.getProperty("user.dir"));
	}

	public File getConfigDir()
	{
		return new File(OsUtil.getUserDataDirectory(APPLICATION_NAME));
	}

	/**
	 * Files matching the ant pattern under the sub-directory _dir of the base directory and, with
	 * _userDirs, of the config and user data directories too; each directory searched once.
	 */
	public List<File> scanForDataFiles(boolean _userDirs, String _dir, String _pattern)
	{
		// A set, so a root reached through two of the directories is scanned only once. Insertion
		// order fixes the order of the result: base directory, then config directory, then user
		// data directory.
		Set<File> _roots = new LinkedHashSet<>();
		_roots.add(new File(getBaseDir(), _dir).getAbsoluteFile());
		if(_userDirs)
		{
			_roots.add(new File(getConfigDir(), _dir).getAbsoluteFile());
			_roots.add(new File(OsUtil.getUnixyUserDataDirectory(APPLICATION_NAME), _dir).getAbsoluteFile());
		}
		List<File> _files = new ArrayList<>();
		for(File _root : _roots)
		{
			// Missing sub-directories are skipped rather than causing a failure.
			if(!_root.isDirectory()) continue;
			DirectoryScanner _ds = new DirectoryScanner();
			_ds.setBasedir(_root);
			_ds.setIncludes(new String[] { _pattern });
			_ds.scan();
			for(String _f : _ds.getIncludedFiles()) _files.add(new File(_root, _f));
		}
		return _files;
	}

	public void logPrint(String _text)
	{
		// Queued to the event thread so that worker threads may log. Moving the caret to the end
		// scrolls the pane to the newest text.
		SwingUtilities.invokeLater(() -> {
			_log.append(_text);
			_log.setCaretPosition(_log.getDocument().getLength());
		});
	}

	public void logPrintLn(String _line)
	{
		logPrint(_line + "\n");
	}

	public void logTo(String _line)
	{
		logPrintLn(_line);
	}

	/**
	 * Shared by the progress methods; a null _text leaves the shown string as it is.
	 */
	private void bar(boolean _busy, int _pct, String _text)
	{
		SwingUtilities.invokeLater(() -> {
			_progress.setIndeterminate(_busy);
			_progress.setValue(_pct);
			if(_text != null) _progress.setString(_text);
		});
	}

	// Progress under way drops the text of an earlier end, such as an error; the end (100) keeps it.
	public void setProgress(int _pct)
	{
		bar(false, _pct, _pct < 100 ? "" : null);
	}

	public void logProgress(int _pct, String _text)
	{
		bar(false, _pct, _text);
	}

	public void logProgressError(String _msg)
	{
		// The bar drops to 0 and shows the message, which also goes to the log.
		bar(false, 0, _msg);
		logPrintLn(_msg);
	}

	public void logProgressError(String _msg, Throwable _th)
	{
		logProgressError(_msg);
		// The trace follows the message in the log, because both are queued in call order.
		logPrint(ExceptionUtils.getStackTrace(_th));
	}

	public void logWaitStart(String _msg)
	{
		// An indeterminate bar shows work that has no known end.
		bar(true, 0, _msg);
		logPrintLn(_msg);
	}

	public void logWaitUpdate(int _pct, String _msg)
	{
		bar(true, _pct, _msg);
	}

	public void logWaitStopOK(String _msg)
	{
		// Ends the wait by returning to a determinate bar at 100.
		bar(false, 100, _msg);
		logPrintLn(_msg);
	}

	public void logWaitStopNOK(String _msg, Throwable _th)
	{
		logProgressError(_msg, _th);
	}
}

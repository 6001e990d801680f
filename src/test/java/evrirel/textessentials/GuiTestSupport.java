/*
 * Starts the program once per JVM and lets tests work it as a user would, from the test thread.
 * Each widget access runs on the event thread through onEdt, which blocks until the result is
 * ready, and waitFor polls a condition there until it holds or times out. openTool turns on the
 * config key of an optional Tools item, opens the menu so the visibility refresh runs, then clicks
 * the item and waits for its tab to be selected.
 */
package evrirel.textessentials;

import static org.junit.jupiter.api.Assertions.*;

import com.github.evrirel.jmelange.apache.lang3.tuple.Pair;
import com.github.evrirel.jmelange.commons.util.CfgDataUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/** Drives the program as MainGUI.main builds it, for the GUI tests (all test classes share one JVM). */
public class GuiTestSupport
{
	public static final String DEFAULT_TAB = "Manual";
	/**
	 * Read and written only inside start, under the class lock.
	 */
	private static boolean started;

	public static synchronized MainGUI start()
	{
		if(!started)
		{
			// The program starts once per JVM, so the default tab is set here, before whichever test
			// class comes first; MainGUITest checks that this tab opened.
			CfgDataUtil.setConfigAsString(MainGUI.APPLICATION_NAME, "default-tab", DEFAULT_TAB);
			MainGUI.main(new String[0]);
			started = true;
		}
		// main only queues the window's construction, so INSTANCE may still be null here; up to 20
		// s are allowed for it to appear.
		waitFor(() -> MainGUI.INSTANCE != null && MainGUI.INSTANCE.isShowing(), 20000);
		return MainGUI.INSTANCE;
	}

	public static <T extends Component> T openTool(String menuText, Class<T> type)
	{
		MainGUI _mg = start();
		for(Pair<String, String> _it : MainGUI._CFG_MENU_ITEMS)
		{
			if(_it.getKey().equals(menuText)) CfgDataUtil.setConfigAsBoolean(_it.getValue(), true);
		}
		onEdt(() -> {
			JMenu _tools = null;
			for(int _i = 0; _i < _mg.getJMenuBar().getMenuCount(); _i++)
			{
				if("Tools".equals(_mg.getJMenuBar().getMenu(_i).getText())) _tools = _mg.getJMenuBar().getMenu(_i);
			}
			// Opening the menu fires its menuSelected listener, which reapplies the config keys to
			// item visibility. Clearing the selection path then closes the menu before the item is
			// clicked.
			_tools.doClick(0);
			AbstractButton _item = button(_tools.getPopupMenu(), menuText);
			assertTrue(_item != null && _item.isVisible(), "no Tools item " + menuText);
			MenuSelectionManager.defaultManager().clearSelectedPath();
			_item.doClick(0);
		});
		waitFor(() -> type.isInstance(_mg._tabbedPane2.getSelectedComponent()), 10000);
		return onEdt(() -> type.cast(_mg._tabbedPane2.getSelectedComponent()));
	}

	public static void onEdt(Runnable r)
	{
		onEdt(() -> { r.run(); return null; });
	}

	public static <T> T onEdt(Callable<T> c)
	{
		FutureTask<T> _f = new FutureTask<>(c);
		// The task runs directly when already on the event thread, because queuing it there and
		// then waiting in get would block forever.
		if(SwingUtilities.isEventDispatchThread()) _f.run(); else SwingUtilities.invokeLater(_f);
		try { return _f.get(); }
		catch(ExecutionException _e)
		{
			// Errors, such as failed assertions, and runtime exceptions from the task are rethrown
			// unwrapped, so test reports show them as they were raised.
			if(_e.getCause() instanceof Error) throw (Error) _e.getCause();
			if(_e.getCause() instanceof RuntimeException) throw (RuntimeException) _e.getCause();
			throw new RuntimeException(_e.getCause());
		}
		catch(InterruptedException _e) { throw new RuntimeException(_e); }
	}

	public static String log()
	{
		return onEdt(() -> MainGUI.INSTANCE._log.getText());
	}

	public static void clearLog()
	{
		onEdt(() -> MainGUI.INSTANCE._log.setText(""));
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type)
	{
		return onEdt(() -> {
			List<T> _list = new ArrayList<>();
			collect(root, type, _list);
			return _list;
		});
	}

	private static <T extends Component> void collect(Component c, Class<T> type, List<T> list)
	{
		if(type.isInstance(c)) list.add(type.cast(c));
		// Depth-first with the root first, so button returns the first match in that order.
		if(c instanceof Container) for(Component _c : ((Container) c).getComponents()) collect(_c, type, list);
	}

	public static AbstractButton button(Container root, String text)
	{
		return findAll(root, AbstractButton.class).stream().filter((_b) -> text.equals(_b.getText())).findFirst().orElse(null);
	}

	public static void click(Container root, String text)
	{
		AbstractButton _b = button(root, text);
		assertNotNull(_b, "no button " + text);
		// The click is queued and not waited for, because a click that opens a modal dialog, such
		// as a file chooser, holds the event thread until the dialog closes; approveChooser then
		// closes it.
		SwingUtilities.invokeLater(_b::doClick);
	}

	public static void waitFor(BooleanSupplier cond, long millis)
	{
		long _end = System.currentTimeMillis() + millis;
		// The condition is read on the event thread every 50 ms, and the wait fails only after a
		// false check past the deadline.
		while(!onEdt(cond::getAsBoolean))
		{
			if(System.currentTimeMillis() > _end) fail("timed out after " + millis + " ms");
			try { Thread.sleep(50); } catch(InterruptedException _e) { throw new RuntimeException(_e); }
		}
	}

	public static void approveChooser(File f)
	{
		JFileChooser[] _fc = new JFileChooser[1];
		waitFor(() -> {
			for(Window _w : Window.getWindows())
			{
				// Looks at every window for a showing chooser; if several show, the last one found
				// is used.
				for(JFileChooser _c : findAll(_w, JFileChooser.class)) if(_c.isShowing()) _fc[0] = _c;
			}
			return _fc[0] != null;
		}, 10000);
		onEdt(() -> {
			_fc[0].setSelectedFile(f);
			_fc[0].approveSelection();
		});
	}
}

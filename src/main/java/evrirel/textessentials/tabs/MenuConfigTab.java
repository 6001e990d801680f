/*
 * Builds one shared settings panel whose controls read and write configuration values through
 * CfgDataUtil. Three titled grids sit in one vertical grid: a radio group for the default tab,
 * checkboxes for menu items, and checkboxes for paper sizes, each control starting from its
 * configured value.
 */
package evrirel.textessentials.tabs;

import com.github.evrirel.jmelange.apache.lang3.tuple.Pair;
import com.github.evrirel.jmelange.commons.CommonUtil;
import com.github.evrirel.jmelange.commons.util.CfgDataUtil;
import com.github.evrirel.jmelange.commons.util.ListMapUtil;
import com.github.evrirel.jmelange.swing.SwingHelper;
import com.github.evrirel.jmelange.swing.easylayout.Constraint;
import com.jidesoft.swing.JideScrollPane;

import java.awt.Component;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.swingx.JXTitledPanel;

import evrirel.textessentials.MainGUI;
import evrirel.textessentials.tabs.fixpdf.TTHelper;

public class MenuConfigTab extends JXTitledPanel {

	static MenuConfigTab INSTANCE;

	/**
	 * Lazily creates the shared instance; synchronized so concurrent callers get the same one.
	 */
	public static synchronized MenuConfigTab create()
	{
		if(INSTANCE==null) INSTANCE=new MenuConfigTab();
		return INSTANCE;
	}
	
	public MenuConfigTab() {
		super("Menu Config");

		// One column and three rows sized 30, 30 and 40, one per section below.
		JPanel _vbox = SwingHelper.createEGrid(
			ListMapUtil.<Integer>toIArray(100), 
			ListMapUtil.<Integer>toIArray(30, 30, 40)
		);

		JPanel _box = SwingHelper.createRxGrid(4, "Default Tab", new Component[0]);
		// The configured default-tab value, "none" when unset, is the initial choice; selecting
		// stores the chosen label.
		for(JRadioButton _it: 
		SwingHelper.createRadioButtonList(
			CfgDataUtil.getConfigAsString("default-tab", "none"),
			(_e)->{ CfgDataUtil.setConfigAsString("default-tab", _e); },
			"Dice", "Config", "Manual", "License")
		){
			_box.add(_it);
		}
		_vbox.add(_box, Constraint.next(Constraint.Alignment.FC));

		_box = SwingHelper.createRxGrid(3, "Menu Items", new Component[0]);
		for(Pair<String, String> _it : MainGUI._CFG_MENU_ITEMS)
		{
			// Each pair gives the label as key and the config key as value; unset keys start
			// unchecked.
			JCheckBox _cb = SwingHelper.createCheckBox(_it.getKey(), (_b)-> {CfgDataUtil.setConfigAsBoolean(_it.getValue(), _b);});
			_cb.setSelected(CfgDataUtil.getConfigAsBoolean(_it.getValue(), false));
			_box.add(_cb);
		}
		_vbox.add(_box, Constraint.next(Constraint.Alignment.FC));

		_box = SwingHelper.createRxGrid(3, "Paper Sizes", new Component[0]);
		for(String _p :
			TTHelper.paperSizes(false).keySet().stream().sorted().collect(Collectors.toList())
		){
			// Key from the lowercased name, e.g. A4 yields paper-key- plus safeName("a4").
			String _it = "paper-key-"+ CommonUtil.safeName(_p.toLowerCase());
			JCheckBox _cb = SwingHelper.createCheckBox(_p, (_b) -> {CfgDataUtil.setConfigAsBoolean(_it, _b);});
			_cb.setSelected(CfgDataUtil.getConfigAsBoolean(_it, false));
			_box.add(_cb);
		}
		_vbox.add(_box, Constraint.next(Constraint.Alignment.FC));

		add(new JideScrollPane(_vbox));
	}
	
}

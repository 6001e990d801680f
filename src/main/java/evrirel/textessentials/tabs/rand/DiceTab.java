/*
 * Builds a scrollable Swing tab of dice-rolling panels and writes each roll's result as one line
 * of text through MainGUI.logTo. The constructor calls one create method per panel. These methods
 * store the panel's controls and current choices (die types, counts, target numbers, flags) in
 * instance fields. Each button handler reads those fields when clicked and calls a roll method.
 * The roll methods draw numbers from MainGUI.getArcRand, either directly or through Dicer, then
 * format the dice and an outcome and log them. Radio choices are mirrored in int fields whose
 * starting values are set to match the button selected at build time.
 */
package evrirel.textessentials.tabs.rand;

import com.github.evrirel.jmelange.commons.util.ListMapUtil;
import com.github.evrirel.jmelange.random.ArcRand;
import com.github.evrirel.jmelange.swing.SwingHelper;
import com.github.evrirel.jmelange.swing.easylayout.Constraint;
import com.github.evrirel.jmelange.swing.easylayout.EasyLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXRadioGroup;

import evrirel.textessentials.MainGUI;
import evrirel.textessentials.util.Dicer;

/**
 * A scroll pane whose view is the panel given to the constructor, so the stacked dice panels can
 * scroll when the tab is smaller than they are.
 */
public class DiceTab extends JScrollPane
{
	/**
	 * Creates the tab with a fresh, empty view panel that the constructor then fills.
	 */
	public static DiceTab create(MainGUI mainGUI)
	{
		return new DiceTab(mainGUI, new JPanel());
	}

	/**
	 * All create methods run here, before any button can be clicked, so the fields they fill are
	 * set when the handlers later read them. The Open D6 panel is added before the OGSEP panel,
	 * although its Constraint.from index is 4 and the OGSEP index is 3.
	 */
	public DiceTab(MainGUI mainGUI, JPanel panel)
	{
		super(panel);
		this.viewPanel = panel;
		this.viewPanel.setLayout(EasyLayout.from(2, 10));
		viewPanel.add(createRandomizer(mainGUI), Constraint.from(0, 0, 2, Constraint.ALIGN_HF));
		viewPanel.add(createDetailDice(mainGUI), Constraint.from(0, 1, 2, Constraint.ALIGN_HF));
		viewPanel.add(createQuickDice(mainGUI), Constraint.from(0, 2, 2, Constraint.ALIGN_HF));
		viewPanel.add(createOpenD6(mainGUI), Constraint.from(0, 4, 2, Constraint.ALIGN_HF));
		viewPanel.add(createOGSEP(mainGUI), Constraint.from(0, 3, 2, Constraint.ALIGN_HF));
		viewPanel.add(createFudgeDice(mainGUI), Constraint.from(0, 5, Constraint.ALIGN_HF));
		viewPanel.add(createLeyendDice(mainGUI), Constraint.from(1, 5, Constraint.ALIGN_HF));
		viewPanel.add(createRollKeep(mainGUI), Constraint.from(0, 6, 2, Constraint.ALIGN_HF));
		viewPanel.add(createTWVDice(mainGUI), Constraint.from(0, 7, 2, Constraint.ALIGN_HF));
		viewPanel.add(createRoll5(mainGUI), Constraint.from(0, 8, 2, Constraint.ALIGN_HF));
		viewPanel.add(createRoll6x6(mainGUI), Constraint.from(0, 9, 2, Constraint.ALIGN_HF));
	}

	/**
	 * Roll5 controls. The Roll5 buttons read them only when clicked, which is after createRoll5
	 * has assigned them.
	 */
	private JCheckBox _R5XD1;
	private JCheckBox _R5XD2;
	private JXRadioGroup<Integer> _R5DT1;
	private JXRadioGroup<Integer> _R5DT2;

	private JSpinner _rnd_start;
	private JSpinner _rnd_end;

	private JSpinner _dd_num;
	/**
	 * Die size picked in the detail radio group. It starts at 6 to agree with the group's preset
	 * selection.
	 */
	private int _dd_die;
	private JSpinner _dd_mod;
	private JButton _dd_roll;

	private JSpinner _dice_num;

	private JSpinner _rk_num;
	private JSpinner _rk_keep;
	/**
	 * Die size picked in the roll-and-keep radio group. It starts at 6 like the detail die.
	 */
	private int _rk_die;
	private JButton _rk_hroll;
	private JButton _rk_lroll;
	private JComboBox _rk_mode;

	private JCheckBox _od6WD;
	private JCheckBox _od6LM;
	private JCheckBox _od6XD;
	private JCheckBox _od6XW;
	/**
	 * Value of the selected LS/TN radio button, from 3 to 20. The default of 3 matches the first
	 * button, which is preselected.
	 */
	private int _od6LMD;
	/**
	 * Die type of the Open D6 pool, one of 4, 6, 8, 10, 12 or 20. The default of 6 matches the
	 * preselected d6 button.
	 */
	private int _od6DT;

	private List<JRadioButton> _od6DTlist;
	/**
	 * Selected wild-die count, from 1 to 16. roll_od6 caps it at the number of dice rolled.
	 */
	private int _od6WC;

	private JCheckBox _od6BF;
	private JXRadioGroup<Integer> _R5TN;

	private List<JRadioButton> _od6LMDlist;
	private List<JRadioButton> _od6WClist;

	/**
	 * OGSEP state written by the checkbox and radio callbacks. It is read by each dice button at
	 * click time.
	 */
	private boolean _ogsep_explode;
	private int _ogsep_dt;
	private int _ogsep_tn;

	/**
	 * Lays out, from a running cell index, twenty pool-size buttons, then a row for die type, a
	 * row for level and a row for wild dice. Each option row starts at a fixed multiple of ten.
	 */
	private JPanel createOpenD6(MainGUI mainGUI)
	{
		Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder _title = BorderFactory.createTitledBorder(_etch, "Open D6 Classic/Legend/Mythic/Variants");
		JPanel _mpanel = new JPanel();
		_mpanel.setBorder(_title);
		_mpanel.setLayout(EasyLayout.from(10, 6, 2));
		int _i = 0;

		// Each button captures its own _x but reads the die type, wild count, level and checkboxes
		// only when clicked. Later changes to those controls apply to the next roll.
		for (int _x : ListMapUtil.toList(
				1,2,3,4,5,6,7,8,9,
				10,11,12,13,14,15,16,17,18,19,
				20))
		{
			JButton _tbtn = SwingHelper.createButton(_x+"d",
					() -> roll_od6(mainGUI,_x,_od6DT,_od6WC,_od6WD.isSelected(),
							_od6XD.isSelected(),_od6XW.isSelected(),_od6LM.isSelected(),_od6LMD,
							_od6BF.isSelected()
					)
			);
			// Java evaluates arguments left to right, so _i++ % 10 uses the old _i, and (_i - 1) /
			// 10 undoes the increment; both values come from the same index. For _i = 12 this
			// gives 2 and 1.
			_mpanel.add(_tbtn, Constraint.from(_i++ % 10, (_i - 1) / 10, Constraint.ALIGN_HF));
		}

		// _i jumps to 20 so the die-type row starts at cell (0, 2), whatever the previous rows
		// used.
		_i = 20;
		// The field must start at 6 because the d6 button is preselected below without running its
		// action.
		this._od6DT = 6;
		this._od6DTlist = new Vector<>();
		{
			_mpanel.add(this._od6XD = new JCheckBox("XD", false),
					Constraint.from(_i++ % 10, (_i - 1) / 10, Constraint.ALIGN_CC));
			_mpanel.add(this._od6BF = new JCheckBox("BF", false),
					Constraint.from(_i++ % 10, (_i - 1) / 10, Constraint.ALIGN_CC));
			for (int _x : ListMapUtil.toList(
					4,6,8,10,12,20))
			{
				final JRadioButton _rbtn = new JRadioButton(new AbstractAction("d" + Integer.toString(_x))
				{
					public void actionPerformed(ActionEvent e)
					{
						// These buttons share no ButtonGroup. The action deselects every other
						// button in the list whose label differs from the action command, which
						// defaults to the action's name, the same text as the label.
						for (JRadioButton _rb : _od6DTlist)
						{
							if (!_rb.getText().equalsIgnoreCase(e.getActionCommand()))
							{
								_rb.setSelected(false);
							}
						}
						_od6DT = _x;
					}
				});
				_od6DTlist.add(_rbtn);
				_mpanel.add(_rbtn, Constraint.from(_i++ % 10, (_i - 1) / 10, Constraint.ALIGN_CC));
			}
		}

		// setSelected doesn't fire the action, so _od6DT was set to 6 above to agree with this
		// preselected d6 button.
		_od6DTlist.get(1).setSelected(true);

		_i = 30;
		{
			_mpanel.add(this._od6LM = new JCheckBox("LS/TN", false),
					Constraint.from(_i++ % 10, (_i - 1) / 10, Constraint.ALIGN_CC));
			_od6LMD = 3;
			_od6LMDlist = new Vector<>();
			// Each step makes an odd and even pair sharing one cell, from 3 and 4 up to 19 and 20,
			// so the level runs from 3 to 20.
			for (int _x : ListMapUtil.toList(
					3,5,7,9,11,13,15,17,19))
			{
				final JRadioButton _rbtn = new JRadioButton(new AbstractAction(Integer.toString(_x))
				{
					public void actionPerformed(ActionEvent e)
					{
						for (JRadioButton _rb : _od6LMDlist)
						{
							if (!_rb.getText().equalsIgnoreCase(e.getActionCommand()))
							{
								_rb.setSelected(false);
							}
						}
						_od6LMD = _x;
					}
				});
				_od6LMDlist.add(_rbtn);
				final JRadioButton _rbtn2 = new JRadioButton(new AbstractAction(Integer.toString(_x+1))
				{
					public void actionPerformed(ActionEvent e)
					{
						for (JRadioButton _rb : _od6LMDlist)
						{
							if (!_rb.getText().equalsIgnoreCase(e.getActionCommand()))
							{
								_rb.setSelected(false);
							}
						}
						_od6LMD = _x+1;
					}
				});
				_od6LMDlist.add(_rbtn2);
				_mpanel.add(SwingHelper.createHGrid(_rbtn, _rbtn2),
						Constraint.from(_i++ % 10, (_i - 1) / 10, Constraint.ALIGN_CC));
			}
		}

		// Preselects "3", the value _od6LMD already holds.
		_od6LMDlist.get(0).setSelected(true);

		_i = 40;
		{
			_mpanel.add(this._od6WD = new JCheckBox("WD", false),
					Constraint.from(_i++ % 10, (_i - 1) / 10, Constraint.ALIGN_CC));
			_mpanel.add(this._od6XW = new JCheckBox("XW", false),
					Constraint.from(_i++ % 10, (_i - 1) / 10, Constraint.ALIGN_CC));
			// Pairs from 1 and 2 up to 15 and 16 give wild counts of 1 to 16. The default of 1
			// matches the first button, which is preselected below.
			_od6WC = 1;
			_od6WClist = new Vector<>();
			for (int _x : ListMapUtil.toList(
					1,3,5,7,9,11,13,15))
			{
				final JRadioButton _rbtn = new JRadioButton(new AbstractAction(Integer.toString(_x))
				{
					public void actionPerformed(ActionEvent e)
					{
						for (JRadioButton _rb : _od6WClist)
						{
							if (!_rb.getText().equalsIgnoreCase(e.getActionCommand()))
							{
								_rb.setSelected(false);
							}
						}
						_od6WC = _x;
					}
				});
				_od6WClist.add(_rbtn);
				final JRadioButton _rbtn2 = new JRadioButton(new AbstractAction(Integer.toString(_x+1))
				{
					public void actionPerformed(ActionEvent e)
					{
						for (JRadioButton _rb : _od6WClist)
						{
							if (!_rb.getText().equalsIgnoreCase(e.getActionCommand()))
							{
								_rb.setSelected(false);
							}
						}
						_od6WC = _x+1;
					}
				});
				_od6WClist.add(_rbtn2);
				_mpanel.add(SwingHelper.createHGrid(_rbtn, _rbtn2),
						Constraint.from(_i++ % 10, (_i - 1) / 10, Constraint.ALIGN_CC));
			}
		}

		_od6WClist.get(0).setSelected(true);
		return _mpanel;
	}

	/**
	 * Cell 0 holds the XD checkbox, so the dice buttons start at _i = 1, and 2d to 20d fill the
	 * rest of the first twenty cells. The TN and DT rows start at indexes 20 and 40.
	 */
	private JPanel createOGSEP(MainGUI mainGUI)
	{
		JPanel _mpanel = SwingHelper.createEGrid(20, 4, "OutGunned/SnakeEyes/Pairs/Variants");
		// The checkbox callback stores its state in _ogsep_explode, which each dice button reads
		// when clicked.
		_mpanel.add(SwingHelper.createCheckBox("XD", b -> _ogsep_explode = b), Constraint.from(0, 0, Constraint.ALIGN_CC));
		int _i = 1;
		for (int _x : ListMapUtil.toList(
				2,3,4,5,6,7,8,9,
				10,11,12,13,14,15,16,17,18,19,
				20))
		{
			JButton _tbtn = SwingHelper.createButton(_x+"d",
					() -> roll_ogsep(mainGUI,_x, _ogsep_explode, _ogsep_dt,_ogsep_tn)
			);
			_mpanel.add(_tbtn, Constraint.from(_i++ % 20, (_i - 1) / 20, Constraint.ALIGN_HF));
		}
		_i = 20;
		_mpanel.add(SwingHelper.createLabel("TN:"), Constraint.from(_i++ % 20, (_i - 1) / 20, Constraint.ALIGN_CC));
		// Starts at 1, the same value passed as the first argument of createRadioButtonList, so
		// the field and the list agree before any click.
		this._ogsep_tn = 1;
		for (JRadioButton _b : SwingHelper.createRadioButtonList(1,_d -> this._ogsep_tn = _d, 1,2,3,4,5,6,7,8,9,
				10,11,12,13,14,15,16,17,18,19))
		{
			_mpanel.add(_b, Constraint.from(_i++ % 20, (_i - 1) / 20, Constraint.ALIGN_CC));
		}
		_i= 40;
		_mpanel.add(SwingHelper.createLabel("DT:"), Constraint.from(_i++ % 20, (_i - 1) / 20, Constraint.ALIGN_CC));
		this._ogsep_dt = 6;
		for (JRadioButton _b : SwingHelper.createRadioButtonList(6, _d -> this._ogsep_dt = _d, 4, 6, 8, 10, 12, 20))
		{
			// _i++ % 20 * 2 groups as (_i % 20) * 2, so the six die-type buttons sit at columns 2,
			// 4 and so on up to 12, each spanning two cells. For example, _i = 41 gives column 2,
			// row 2.
			_mpanel.add(_b, Constraint.from(_i++ % 20 * 2, (_i - 1) / 20, 2, Constraint.ALIGN_CC));
		}
		return _mpanel;
	}

	/**
	 * Six buttons split five dice between two types, from 0d|5d to 5d|0d. Each button passes its
	 * first count and 5 minus that count, and reads the types, explode flags and TN when clicked.
	 */
	private JPanel createRoll5(MainGUI _mainGUI)
	{
		JPanel _mpanel = SwingHelper.createVxBox("Roll5/Variants");
		JPanel _top = SwingHelper.createVxBox();
		JPanel _panel = SwingHelper.createHxBox();
		for (int _x : ListMapUtil.toList(
				0,1,2,3,4,5))
		{
			final int _xx = _x;
			JButton _tbtn = SwingHelper.createButton(_x + "d | " + (5 - _x) + "d",
					() -> rollRoll5(_mainGUI, _xx, _R5DT1.getSelectedValue(), _R5XD1.isSelected(),
							_R5XD2.isSelected(), (5 - _xx), _R5DT2.getSelectedValue(), _R5TN.getSelectedValue())
			);
			_panel.add(_tbtn);
			// Places a strut between buttons but not after the last one.
			if (_x!=5)
			{
				_panel.add(Box.createVerticalStrut(20));
			}
		}
		_top.add(_panel);

		_panel = SwingHelper.createHxBox();
		_panel.add(new JLabel("Dice Type1: "));
		// The type groups are created after the buttons whose lambdas use them. This works because
		// the lambdas read the fields only on click.
		_panel.add(_R5DT1 = JXRadioGroup.create(new Integer[] {4, 6, 8, 10, 12, 20}));
		_R5DT1.setSelectedValue(10);
		_panel.add(Box.createVerticalStrut(20));
		_panel.add(new JLabel(" | "));
		_panel.add(Box.createVerticalStrut(20));
		_panel.add(new JLabel("Dice Type2: "));
		_panel.add(_R5DT2 = JXRadioGroup.create(new Integer[] {4, 6, 8, 10, 12, 20}));
		_R5DT2.setSelectedValue(6);
		_top.add(_panel);

		_panel = SwingHelper.createHxBox();
		_panel.add(_R5XD1 = new JCheckBox("XDT1", false));
		_panel.add(Box.createVerticalStrut(20));
		_panel.add(new JLabel(" | "));
		_panel.add(Box.createVerticalStrut(20));
		_panel.add(_R5XD2 = new JCheckBox("XDT2", false));
		_panel.add(Box.createVerticalStrut(20));
		_panel.add(new JLabel(" | "));
		_panel.add(Box.createVerticalStrut(20));
		_panel.add(new JLabel("TN: "));
		_panel.add(_R5TN = JXRadioGroup.create(new Integer[] {4,5,6,7,8,9,10,12,14,16,18,20}));
		_R5TN.setSelectedValue(6);
		_top.add(_panel);

		_mpanel.add(_top);
		return _mpanel;
	}

	/**
	 * Numbered buttons pass their face count to quickRollPerformed. Named buttons pass -1, which
	 * tells it to pick the dice by the button's text.
	 */
	private JPanel createQuickDice(MainGUI mainGUI) {
		JPanel _tpanel = SwingHelper.createEGrid(10, 5, "Quick Dice");
		// The count runs from 1 to 100, so every quick roll makes at least one throw.
		_dice_num = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
		_tpanel.add(_dice_num, Constraint.next(Constraint.ALIGN_HF));
		for (int _x : ListMapUtil.toList(
				4,6,8,10,12,14,16,
				20,24,30,50,
				100,
				1000))
		{
			final int _d = _x;
			_tpanel.add(new JButton(new AbstractAction("d" + _x)
			{
				public void actionPerformed(ActionEvent _ev)
				{
					quickRollPerformed(_ev, mainGUI, _d);
				}
			}), Constraint.next(Constraint.ALIGN_HF));
		}

		for (String _qd : DiceTab._qdice_list_2)
		{
			JButton _btn = SwingHelper.createButton(_qd, _ev -> quickRollPerformed(_ev, mainGUI, -1));
			_tpanel.add(_btn, Constraint.next(Constraint.ALIGN_HF));
		}
		return _tpanel;
	}

	/**
	 * Each constant is both a quick-dice button label and the key that quickRollPerformed matches,
	 * case-insensitively, against the action command. Changing a label changes what it matches.
	 */
	static String _DICE_D0 = "d0";
	static String _DICE_D00 = "d00";
	static String _DICE_D000 = "d000";
	static String _DICE_2D10 = "2d10";
	static String _DICE_2D6 = "2d6";
	static String _DICE_3D6 = "3d6";
	static String _DICE_2D8 = "2d8";
	static String _DICE_2D8P2 = "2d8+2";
	static String _DICE_3D8 = "3d8";
	static String _DICE_4D6 = "4d6";
	static String _DICE_D66 = "d66";
	static String _DICE_D666 = "d666";
	static String _DICE_D6X6 = "d6x6"; 
	static String _DICE_DF = "dF";
	static String _DICE_DU = "dU";
	static String _DICE_DL = "dL";
	/**
	 * The order of this array sets the order of the named buttons, which follow the numbered ones.
	 */
	static String[] _qdice_list_2 = {
			_DICE_D0,
			_DICE_D00,
			_DICE_D000,
			_DICE_2D10,
			_DICE_D66,
			_DICE_D666,
			_DICE_D6X6, 			
			_DICE_2D6,
			_DICE_3D6,
			_DICE_4D6,
			_DICE_2D8,
			_DICE_2D8P2,
			_DICE_3D8,
			_DICE_DF,
			_DICE_DU,
			_DICE_DL,
	};



	/**
	 * Pick rolls with replacement within the range. Pop draws without replacement from _rnd_list.
	 * The defaults span 3 to 18.
	 */
	private JPanel createRandomizer(MainGUI mainGUI) {
		Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder _title = BorderFactory.createTitledBorder(_etch, "Randomizer");
		JPanel _panel = new JPanel();
		_panel.setBorder(_title);
		_panel.setLayout(EasyLayout.from(7, 1, 2));
		_panel.add(Box.createVerticalStrut(20), Constraint.from(0, 0));
		_rnd_start = new JSpinner(new SpinnerNumberModel(3, -9999, 9999, 1));
		// Changing either end discards the Pop list, so the next Pop rebuilds it for the new range
		// instead of drawing leftovers from the old one.
		_rnd_start.addChangeListener(x -> _rnd_list = null);
		_panel.add(_rnd_start, Constraint.from(1, 0));
		JLabel _label = new JLabel("...", SwingConstants.CENTER);
		_panel.add(_label, Constraint.from(2, 0));
		_rnd_end = new JSpinner(new SpinnerNumberModel(18, -9999, 9999, 1));
		_rnd_end.addChangeListener(x -> _rnd_list = null);
		_panel.add(_rnd_end, Constraint.from(3, 0));
		_panel.add(new JButton(new AbstractAction("Pick") {
			public void actionPerformed(ActionEvent e) {
				rndPickPerformed(mainGUI);
			}
		}), Constraint.from(4, 0));
		_panel.add(new JButton(new AbstractAction("Pop") {
			public void actionPerformed(ActionEvent e) {
				rndPopPerformed(mainGUI);
			}
		}), Constraint.from(5, 0));
		_panel.add(Box.createVerticalStrut(20), Constraint.from(6, 0));
		return _panel;
	}

	/**
	 * The count spinner, die radio group and modifier spinner feed detailRollPerformed when Roll
	 * is clicked.
	 */
	private JPanel createDetailDice(MainGUI mainGUI) {
		Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder _title = BorderFactory.createTitledBorder(_etch, "Detail Dice");
		JPanel _panel = new JPanel();
		_panel.setBorder(_title);
		_panel.setLayout(EasyLayout.from(18, 1, 2));
		_panel.add(Box.createVerticalStrut(20), Constraint.from(0, 0));
		_dd_num = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
		_panel.add(_dd_num, Constraint.from(1, 0));
		JLabel _label = new JLabel(" D", SwingConstants.RIGHT);
		_panel.add(_label, Constraint.from(2, 0));
		_dd_die = 6;
		// The callback rewrites _dd_die whenever the choice changes. The field is set to 6 first
		// so it agrees with the selection made on the next line.
		JXRadioGroup _rbg = SwingHelper.createRadioButtonGroup(_die -> _dd_die = _die, 4,6,8,10,12,14,16,20,24,30,100);
		_rbg.setSelectedValue(_dd_die);
		_panel.add(_rbg, Constraint.from(3, 0, 11, Constraint.Alignment.CC));
		_label = new JLabel(" +", SwingConstants.CENTER);
		_panel.add(_label, Constraint.from(14, 0));
		_dd_mod = new JSpinner(new SpinnerNumberModel(0, -9999, 9999, 1));
		_panel.add(_dd_mod, Constraint.from(15, 0));
		_panel.add(_dd_roll = SwingHelper.createButton("Roll", () -> detailRollPerformed(mainGUI)), Constraint.from(16, 0));
		_panel.add(Box.createVerticalStrut(20), Constraint.from(17, 0));
		return _panel;
	}

	/**
	 * One 4dF button plus five dX-dX buttons in which both dice have the same size.
	 */
	private JPanel createFudgeDice(MainGUI mainGUI) {
		Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

		TitledBorder _title = BorderFactory.createTitledBorder(_etch, "Fudge & FATE");
		JPanel _panel = new JPanel();
		_panel.setBorder(_title);
		_panel.setLayout(EasyLayout.from(6, 1, 2));
		int _i = 0;

		_panel.add(new JButton(new AbstractAction("4dF") {
			public void actionPerformed(ActionEvent e) {
				roll_dF_Performed(mainGUI, 4);
			}
		
		}), Constraint.from(_i++, 0, Constraint.ALIGN_HF));
		
		for (int _x : ListMapUtil.toList(
				4,
				5,
				6,
				8,10
				)) {
			final int _xx = _x;
			_panel.add(new JButton(new AbstractAction("d" + _x+"-d" + _x) {
				public void actionPerformed(ActionEvent e) {
					roll_dX_minus_dY_Performed(mainGUI, _xx, _xx);
				}
			}), Constraint.from(_i++, 0, Constraint.ALIGN_HF));
		}
		return _panel;
	}
	
	/**
	 * Five buttons, each rolling one numbered die of the listed size together with one Leyenda
	 * symbol die.
	 */
	private JPanel createLeyendDice(MainGUI mainGUI) {
		Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder _title = BorderFactory.createTitledBorder(_etch, "Leyenda");
		JPanel _panel = new JPanel();
		_panel.setBorder(_title);
		_panel.setLayout(EasyLayout.from(5, 1, 2));
		int _i = 0;
		
		for (int _x : ListMapUtil.toList(
				4,6,8,10,12
				)) {
			final int _xx = _x;
			_panel.add(new JButton(new AbstractAction("d" + _x+"/dL") {
				public void actionPerformed(ActionEvent e) {
					roll_dXdL_Performed(mainGUI, _xx);
				}
			}), Constraint.from(_i++, 0, Constraint.ALIGN_HF));
		}
		return _panel;
	}
	
	/**
	 * Twenty buttons for 1d to 20d in two rows of ten, each logging one roll scored by
	 * roll_XdTWV_Performed.
	 */
	private JPanel createTWVDice(MainGUI mainGUI)
	{
		Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder _title = BorderFactory.createTitledBorder(_etch, "WisperingVault (Xd6, add Pairs, highest)");
		JPanel _panel = new JPanel();
		_panel.setBorder(_title);
		_panel.setLayout(EasyLayout.from(10, 2));
		int _i = 0;

		for (int _x : ListMapUtil.toList(
				1,2,3,4,5,6,7,8,9,
				10,11,12,13,14,15,16,17,18,19,
				20))
		{
			JButton _tbtn = SwingHelper.createButton(_x+"d",
					() -> roll_XdTWV_Performed(mainGUI,_x)
			);
			_panel.add(_tbtn, Constraint.from(_i++ % 10, (_i - 1) / 10, Constraint.ALIGN_HF));
		}
		return _panel;
	}

	/**
	 * Buttons for 1 to 12 dice that log the exact score distribution from roll_XdTWV_sum_Performed
	 * instead of a roll.
	 */
	private JPanel createTWVSumDice(MainGUI mainGUI)
	{
		Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder _title = BorderFactory.createTitledBorder(_etch, "WisperingVault (Xd6, add Pairs, highest - sums)");
		JPanel _panel = new JPanel();
		_panel.setBorder(_title);
		_panel.setLayout(new BoxLayout(_panel, BoxLayout.X_AXIS));
		_panel.setAlignmentX(0.5F);
		_panel.setPreferredSize(new Dimension(200, MainGUI._BHEIGHT));
		_panel.add(Box.createVerticalStrut(20));

		for (int _x : ListMapUtil.toList(
				1,2,3,4,5,6,7,8,9,
				10,11,12))
		{
			JButton _tbtn = SwingHelper.createButton(_x+"d",
					() -> roll_XdTWV_sum_Performed(mainGUI,_x)
			);
			_panel.add(_tbtn);
			_panel.add(Box.createVerticalStrut(20));
		}
		return _panel;
	}
	
	/**
	 * Rolls _d1n dice of type _d1t, then _d2n dice of type _d2t. A 1 counts as a one; any other
	 * face at or above _tn counts as a success. The net result grades the roll.
	 */
	private void rollRoll5(MainGUI mainGUI, int _d1n, int _d1t, boolean _xd1, boolean _xd2, int _d2n, int _d2t, int _tn)
	{
		ArcRand _rng = mainGUI.getArcRand();
		StringBuilder _sb = new StringBuilder();
		// The header is formatted before rolling, so it shows the button's counts, not the counts
		// after explosions.
		_sb.append(String.format("Roll %dd%d/%dd%d vs %d = (", _d1n, _d1t, _d2n, _d2t, _tn));
		int _ones = 0;
		int _successes = 0;
		for (int _i = 0; _i < _d1n; _i++)
		{
			int _n = _rng.nextDice(1, _d1t, 0);
			if (_n == 1)
				_ones++;
			else if (_n >= _tn)
				_successes++;

			if (_xd1 && _n == _d1t)
			{
				_sb.append(" " + _n + "*");
				// Raising the loop bound adds one more die of the same type for each maximum face.
				// An added die can explode again, and the exploding face still counts toward
				// successes.
				_d1n++;
			}
			else
			{
				_sb.append(" " + _n);
			}
		}
		for (int _i = 0; _i < _d2n; _i++)
		{
			int _n = _rng.nextDice(1, _d2t, 0);
			if (_n == 1)
				_ones++;
			else if (_n >= _tn)
				_successes++;

			if (_xd2 && _n == _d2t)
			{
				_sb.append(" " + _n + "*");
				_d2n++;
			}
			else
			{
				_sb.append(" " + _n);
			}
		}
		// Each one cancels one success. For example, 2d10 and 3d6 against 6 rolling 10 1 and 6 3 1
		// gives 2 successes minus 2 ones = 0, a Marginal Failure.
		int _t = _successes - _ones;
		_sb.append(String.format(" ) = %d ", _t));
		// The bands are -2 or lower, -1, 0, 1, 2, and 3 or higher.
		if (_t <= -2)
		{
			_sb.append("Dramatic Failure");
		}
		else if (_t == -1)
		{
			_sb.append("Solid Failure");
		}
		else if (_t == 0)
		{
			_sb.append("Marginal Failure");
		}
		else if (_t == 1)
		{
			_sb.append("Marginal Success");
		}
		else if (_t == 2)
		{
			_sb.append("Solid Success");
		}
		else
		{
			_sb.append("Dramatic Success");
		}

		mainGUI.logTo(_sb.toString());
	}

	/**
	 * Rolls _x dice of size _dt and grades the roll by matching faces at or above the TN rather
	 * than by a sum.
	 */
	private void roll_ogsep(MainGUI _mainGUI, int _x, boolean _expl, int _dt, int _tn)
	{
		// Indexed by face value, so slots 1 to _dt count how many dice showed each face.
		int[] _hist = new int[_dt+1];
		StringBuilder _sb = new StringBuilder();
		_sb.append(String.format("Roll %dd%d%s vs %d = (", _x, _dt, (_expl ? "X" : "" ), _tn));
		for (int _i=0; _i<_x; _i++)
		{
			int _n = Dicer.dice(_mainGUI.getArcRand(),1, _dt);
			_hist[_n]++;
			if (_expl && _n == _dt)
			{
				// Extending the loop bound adds one die per maximum face when exploding is on.
				_x++;
				_sb.append(String.format(" %d*", _n));
			}
			else
			{
				_sb.append(String.format(" %d", _n));
			}
		}

		_sb.append(" )\n");

		// slot 0 is never rolled, so it keeps the highest count at or above the TN
		for(int _i=_tn;_i<_dt+1; _i++)
		{
			if (_hist[0] < _hist[_i])
				_hist[0] = _hist[_i];
			// Each face at or above TN is graded by how many dice show it: a pair is Basic, three
			// are Critical, four Extreme, five Impossible, and six or more a Jackpot. One line is
			// logged per such face. With TN 3 and rolls 4 4 2 6 6, faces 4 and 6 each log Basic
			// Success.
			if (_hist[_i] == 2)
				_sb.append("=> Basic Success\n");
			else if (_hist[_i] == 3)
				_sb.append("=> Critical Success\n");
			else if (_hist[_i] == 4)
				_sb.append("=> Extreme Success\n");
			else if (_hist[_i] == 5)
				_sb.append("=> Impossible Success\n");
			else if (_hist[_i] > 5)
				_sb.append("=> Jackpot\n");
		}
		// No face at or above TN reached a pair. When TN exceeds the die size, the loop runs zero
		// times, _hist[0] stays 0, and the roll is a Failure.
		if (_hist[0] < 2)
			_sb.append("== Failure");

		MainGUI.INSTANCE.logTo(_sb.toString());
	}


	/**
	 * Rolls _x d6. The score is the best face multiplied by how many dice show it. For 4d6 rolling
	 * 2 2 2 5, the score is max(2×3, 5×1) = 6.
	 */
	private void roll_XdTWV_Performed(MainGUI mainGUI, int _x)
	{
		ArcRand _rng = mainGUI.getArcRand();
		int[] _y = new int[_x];
		int[] _n = new int[6];
		String _out = String.format("Roll %ddTWV = (", _x);
		for(int _i=0; _i<_x; _i++)
		{
			_y[_i] = _rng.nextDice(1, 6, 0);
			// Indexed by face minus one, so _n[0] counts ones.
			_n[_y[_i]-1]++;
			_out+=" "+_y[_i];
		}
		int _r = 0;
		for(int _i=0; _i<6; _i++)
		{
			int _m = _n[_i]*(_i+1);
			if (_r < _m) _r = _m;
		}
		mainGUI.logTo(String.format("%s ) = %d", _out, _r));
	}

	/**
	 * Gets the whole pool from Dicer.dicePoolDetail and formats it. The code reads the array as:
	 * plain dice first, then wild dice up to the last four slots. It prints the last slot as the
	 * total and reads the slot before it as a status: -2 prints /BF, other negatives print /CF,
	 * and positives print /CS= that value.
	 */
	private void roll_od6(MainGUI mainGUI, int _x, int _dt, int _wc, boolean _wilddie, boolean _explode, boolean _exwilddie, boolean _successCounts, int _diceLevel, boolean _botches)
	{
		ArcRand _rng = mainGUI.getArcRand();
		// The wild dice are part of the pool, so there are never more of them than dice.
		_wc = Math.min(_wc, _x);
		int[] _set = Dicer.dicePoolDetail(_rng,_x, _dt, _wc, _wilddie, _explode, _exwilddie, _successCounts, _diceLevel, _botches);
		// With success counting on, the header shows "s" instead of the die size, as in "Roll
		// 5ds". The count is the button's value before any explosion.
		String _out= String.format("Roll %dd"+(_successCounts?"s":""+_dt)+" = (", _x);
		// Without the wild-die option the plain range covers all _x dice. With it, the last _wc of
		// them are printed as wild.
		for (int _i=0; _i < _x-(_wilddie? _wc : 0); _i++)
		{
			if (_explode && _set[_i] == _dt)
			{
				_out+=" "+_set[_i]+"*";
				// Each exploded plain die moves the end of the plain range one slot on, so the
				// extra dice are printed as plain, and the wild loop starts after them.
				_x++;
			}
			else
			{
				_out+=" "+_set[_i];
			}
		}
		for (int _i=_x-(_wilddie? _wc : 0); _i< _set.length-4; _i++)
		{
			// Wild dice are tagged W, or *W when exploding wild dice show the maximum.
			_out+=" "+_set[_i]+(_exwilddie && _set[_i] == _dt ?"*W":"W" );
		}
		mainGUI.logTo(String.format("%s ) = %d%s",_out, _set[_set.length-1], (_set[_set.length-2] == -2 ? "/BF" : _set[_set.length-2] < 0 ? "/CF" : _set[_set.length-2] > 0 ? "/CS="+_set[_set.length-2] : "")));
	}

	/**
	 * Finds the exact distribution of the roll_XdTWV_Performed score by listing all 6^x outcomes
	 * and scoring each one the same way.
	 */
	private void roll_XdTWV_sum_Performed(MainGUI mainGUI, int _x)
	{
		List<String> _base = new Vector<>();
		_base.add("");

		// Each pass appends every face digit to every string from the previous pass. After _x
		// passes, _base holds 6^_x strings; for example, 36 for two dice.
		for(int _j=0;_j<_x;_j++)
		{
			List<String> _tmp = new Vector<>();
			_tmp.addAll(_base);
			_base.clear();
			for (int _i = 0; _i < 6; _i++)
				for (String _p : _tmp)
					_base.add(String.format("%s%d", _p, (_i+1)));
		}
		// Scores run from 1 up to 6 times _x, the all-sixes case, so slot _r - 1 always fits an
		// array of that length.
		int[] _n = new int[6*_x];
		int _nn = 0;

		for (String _p : _base)
		{
			int[] _y = new int[6];
			for(int _i=0; _i<_x; _i++)
			{ int _m = _p.charAt(_i)-'1'; _y[_m]++; }
			int _r = 0;
			for(int _i=0; _i<6; _i++)
			{
				int _m = _y[_i]*(_i+1);
				if (_r < _m) _r = _m;
			}
			_n[_r-1]++;
			_nn++;
		}

		mainGUI.logTo(String.format("--- Roll %ddTWV ---", _x));
		// _sum starts at 100 and drops by each printed share, so the second column is the chance
		// of scoring at least that TN. For one die, each score has 16.7%, and the second column
		// runs 100.0, 83.3, 66.7 and so on.
		double _sum = 100.;
		for(int _i=0; _i<_n.length; _i++)
		{
			// Scores that no outcome reaches are left out of the table.
			if (_n[_i] != 0)
			{
				mainGUI.logTo(String.format("TN %d = %6.1f%% | %6.1f%% (%d : %d)", _i+1, 100. * _n[_i] / _nn, _sum, _n[_i], _nn));
				_sum -= 100. * _n[_i] / _nn;
			}
		}
	}

	/**
	 * The difference of two separate rolls. A d6-d6 ranges from -5 to +5, and %+d always prints a
	 * sign, so zero shows as +0.
	 */
	private void roll_dX_minus_dY_Performed(MainGUI mainGUI, int _x, int _y)
	{
		ArcRand _rng = mainGUI.getArcRand();
		int _n = _rng.nextDice(1, _x, 0);
		_n -= _rng.nextDice(1, _y, 0);
		mainGUI.logTo(String.format("Roll d%d-d%d = %+d", _x, _y, _n));
	}

	/**
	 * _FUDGE_DICE holds each symbol twice among six entries. Drawing one index per die gives each
	 * symbol one chance in three.
	 */
	private void roll_dF_Performed(MainGUI mainGUI, int  _num) {
		ArcRand _rng = mainGUI.getArcRand();
		StringBuilder _sb = new StringBuilder();
		for(int _i=0; _i<_num; _i++) {
			_sb.append(_FUDGE_DICE[(int) _rng.next(_FUDGE_DICE.length)]).append(" ");
		}
		mainGUI.logTo("Roll "+_num+"dF = "+_sb.toString());
	}


	/**
	 * Rolls one numbered die and one Leyenda symbol and logs both on one line.
	 */
	private void roll_dXdL_Performed(MainGUI mainGUI, int  _num) {
		ArcRand _rng = mainGUI.getArcRand();
		int _n = _rng.nextDice(1, _num,0);
		String _n2 = _LEYEND_DICE[(int) _rng.next(_LEYEND_DICE.length)];
		mainGUI.logTo("Roll d"+_num+"/dL = "+_n+" "+_n2);
	}

	/**
	 * Rolls _num Leyenda symbol dice, one table index per die. The count comes from the quick-dice
	 * spinner.
	 */
	private void roll_dL_Performed(MainGUI mainGUI, int  _num) {
		ArcRand _rng = mainGUI.getArcRand();
		StringBuilder _sb = new StringBuilder();
		for(int _i=0; _i<_num; _i++) {
			_sb.append(_LEYEND_DICE[(int) _rng.next(_LEYEND_DICE.length)]).append(" ");
		}
		mainGUI.logTo("Roll "+_num+"dL = "+_sb.toString());
	}

	/**
	 * The Roll button compares the combo's selected text to these constants, ignoring case, to
	 * choose high (2), middle (1) or low (0).
	 */
	public static String _RK_MODE_HIGH_ADD ="R/K High & Add";
	public static String _RK_MODE_MED_ADD = "R/K Med & Add";
	public static String _RK_MODE_LOW_ADD = "R/K Low & Add";
	
	/**
	 * The combo is filled in this order, so the first mode, High & Add, is the one shown at start.
	 */
	public static String[] _RK_MODES = { _RK_MODE_HIGH_ADD, _RK_MODE_MED_ADD, _RK_MODE_LOW_ADD};
	private JPanel createRollKeep(MainGUI mainGUI) {
		Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder _title = BorderFactory.createTitledBorder(_etch, "Roll & Keep");
		JPanel _panel = new JPanel();
		_panel.setBorder(_title);
		_panel.setLayout(new EasyLayout(
			SwingHelper.toArray(new int [] { 5, 20, 5, 10, 5, 10, 5, 30, 10 }),
			SwingHelper.toArray(new int [] {100}),0,0
			));
		int _i = 0;
		JLabel _label = new JLabel("Mode:", SwingConstants.RIGHT);
		_panel.add(_label, Constraint.from(_i++, 0, Constraint.ALIGN_HF));
		_rk_mode = new JComboBox();
		for (String _mode : _RK_MODES)
		{
			_rk_mode.addItem(_mode);
		}
		_panel.add(_rk_mode, Constraint.from(_i++, 0, Constraint.ALIGN_HF));

		_label = new JLabel("R:", SwingConstants.RIGHT);
		_panel.add(_label, Constraint.from(_i++, 0, Constraint.ALIGN_HF));
		// Both R and K run from 1 to 50, so at least one die is rolled and at least one is kept.
		_rk_num = new JSpinner(new SpinnerNumberModel(1, 1, 50, 1));
		_panel.add(_rk_num, Constraint.from(_i++, 0, Constraint.ALIGN_HF));
		_label = new JLabel(" K:", SwingConstants.RIGHT);
		_panel.add(_label, Constraint.from(_i++, 0, Constraint.ALIGN_HF));
		_rk_keep = new JSpinner(new SpinnerNumberModel(1, 1, 50, 1));
		_panel.add(_rk_keep, Constraint.from(_i++, 0, Constraint.ALIGN_HF));
		_label = new JLabel(" D:", SwingConstants.RIGHT);
		_panel.add(_label, Constraint.from(_i++, 0, Constraint.ALIGN_HF));
		_rk_die = 6;
		JXRadioGroup _rbg = SwingHelper.createRadioButtonGroup(_die -> _rk_die = _die, 4, 6, 8, 10, 12, 14, 16, 20);
		_rbg.setSelectedValue(_rk_die);
		
		_panel.add(_rbg, Constraint.from(_i++, 0, Constraint.ALIGN_HF));
		_panel.add(SwingHelper.createButton("Roll", () -> {
			// Each mode string maps to the code rollAndKeepAddPerformed uses for which end of the
			// sorted dice to keep.
			if (_RK_MODE_HIGH_ADD.equalsIgnoreCase(_rk_mode.getSelectedItem().toString()))
			{
				rollAndKeepAddPerformed(mainGUI, 2);
			}
			else if (_RK_MODE_MED_ADD.equalsIgnoreCase(_rk_mode.getSelectedItem().toString()))
			{
				rollAndKeepAddPerformed(mainGUI, 1);
			}
			else if (_RK_MODE_LOW_ADD.equalsIgnoreCase(_rk_mode.getSelectedItem().toString()))
			{
				rollAndKeepAddPerformed(mainGUI, 0);
			}

		}), Constraint.from(_i++, 0, Constraint.ALIGN_HF));
		
		return _panel;
	}

	private Component createRoll6x6(MainGUI _mainGUI)
	{
		return SwingHelper.createButton("d6x6");
	}

	/**
	 * Rolls R dice, sorts them in ascending order, marks dropped dice with "!", and sums the kept
	 * ones. For R=5, K=2 and high mode, sorted dice 1 2 3 4 6 print !1 !2 !3 4 6 with S=10, L=4
	 * and H=6.
	 */
	private void rollAndKeepAddPerformed(MainGUI mainGUI, int keepHighOrLow) {
		ArcRand _rng = mainGUI.getArcRand();

		int _num = Integer.parseInt(_rk_num.getValue().toString());
		int _keep = Integer.parseInt(_rk_keep.getValue().toString());
		int _die = _rk_die;

		int[] _list = new int[_num];
		for (int _i = 0; _i < _num; _i++)
		{
			_list[_i] = _rng.nextDice(1, _die, 0);
		}
		// Sorting puts the lowest dice first, so high and low modes only need to pick a run of
		// indexes.
		Arrays.sort(_list);
		int _sum = 0;
		// At least one die is always kept, so both start values are replaced.
		int _min = Integer.MAX_VALUE;
		int _max = Integer.MIN_VALUE;
		StringBuilder _sb = new StringBuilder();
		int _i = 0;
		String _type = "";
		if (keepHighOrLow == 2)
		{
			_type = "H";
			// If K exceeds R, _num - _keep is negative, this loop doesn't run, and all dice are
			// kept.
			for (; _i < (_num - _keep) ;_i++)
			{
				int _s = _list[_i];
				_sb.append(String.format("!%d", _s)).append(" ");
			}
			for (; _i < _num; _i++)
			{
				int _s = _list[_i];
				_sb.append(String.format("%2d", _s)).append(" ");
				_sum += _s;
				if (_s > _max)
					_max = _s;
				if (_s < _min)
					_min = _s;
			}
		}
		else if (keepHighOrLow == 0)
		{
			_type = "L";
			// The _i < _num check stops at the pool size when K exceeds R.
			for (; _i < (_keep) && _i < _num;_i++)
			{
				int _s = _list[_i];
				_sb.append(String.format("%2d", _s)).append(" ");
				_sum += _s;
				if (_s > _max)
					_max = _s;
				if (_s < _min)
					_min = _s;
			}
			for (; _i < _num; _i++)
			{
				int _s = _list[_i];
				_sb.append(String.format("!%d", _s)).append(" ");
			}
		}
		else
		{
			_type = "M";
			// The kept window sits in the middle of the ascending sort. When an odd number of dice
			// is dropped, the extra one is dropped from the low end. With R=5 and K=2, _k1 = 3/2 +
			// 7%2 = 2, so indices 2 and 3 are kept, two dice are dropped below and one above. With
			// R=5 and K=3, _k1 = 1 and one die is dropped on each side. When K is R or more,
			// nothing is dropped.
			int _k1 = _num > _keep ? (_num - _keep)/2 + (_num + _keep) % 2 : 0;
			int _k2 = _k1 + _keep;
			for (; _i < (_k1) ; _i++)
			{
				int _s = _list[_i];
				_sb.append(String.format("!%d", _s)).append(" ");
			}
			// If K exceeds R, the _i < _num guard keeps the index inside the list.
			for (; _i < (_k2) && _i < _num;_i++)
			{
				int _s = _list[_i];
				_sb.append(String.format("%2d", _s)).append(" ");
				_sum += _s;
				if (_s > _max)
					_max = _s;
				if (_s < _min)
					_min = _s;
			}
			for (; _i < _num; _i++)
			{
				int _s = _list[_i];
				_sb.append(String.format("!%d", _s)).append(" ");
			}
		}
		
		mainGUI.logTo(String.format("Roll %dk%d(%s)×d%d -> %s  S=%2d  L=%2d  H=%2d", _num, _keep, _type, _die, _sb.toString(), _sum, _min, _max));
	}

	/**
	 * Reads the count and modifier from the spinners and the die from _dd_die. The modifier is
	 * passed to nextDice and also shown with its sign, as in "Dice 2d6+3".
	 */
	private void detailRollPerformed(MainGUI mainGUI) {
		ArcRand _rng = mainGUI.getArcRand();
		int _num = Integer.parseInt(this._dd_num.getValue().toString());
		int _die = this._dd_die;
		int _mod = Integer.parseInt(this._dd_mod.getValue().toString());
		mainGUI
				.logTo(String.format("Dice %dd%d%+d = %d", _num, _die,  _mod, _rng.nextDice(_num, _die, _mod)));
	}

	/**
	 * Values left for Pop. It is null until the first Pop or after a range change, and empty once
	 * every value has been drawn.
	 */
	List<Integer> _rnd_list = null;
	private void rndPopPerformed(MainGUI mainGUI){
		ArcRand _rng = mainGUI.getArcRand();
		int _start = Integer.parseInt(_rnd_start.getValue().toString());
		int _end = Integer.parseInt(_rnd_end.getValue().toString());
		if (_rnd_list == null)
		{
			_rnd_list = new Vector<Integer>();
		}
		// An empty list is refilled with every integer between the two ends, in either order. For
		// 3 and 5, three Pops return 3, 4 and 5 once each in random order, and the fourth Pop
		// refills the list.
		if ((_rnd_list.size() == 0))
		{
			for (int _i = Math.min(_start, _end); _i<=Math.max(_start, _end); _i++)
				_rnd_list.add(_i);
		}

		// The (int) cast selects List.remove(int index), so a random position is removed and its
		// Integer returned, rather than an element equal to the number.
		int _w = _rnd_list.remove((int) _rng.next(_rnd_list.size()));
		
		mainGUI
				.logTo("Randomizer = " + _w);
	}

	/**
	 * Draws with replacement, so values can repeat, and it leaves _rnd_list untouched.
	 */
	private void rndPickPerformed(MainGUI mainGUI) {
		ArcRand _rng = mainGUI.getArcRand();
		int _start = Integer.parseInt(_rnd_start.getValue().toString());
		int _end = Integer.parseInt(_rnd_end.getValue().toString());
		int _r = Math.abs(_end - _start) + 1;
		// One r-sided die is shifted into the range. For start 3 and end 18, r is 16, and 1..16
		// plus 2 yields 3..18. Start and end may be given in either order.
		mainGUI.logTo("Randomizer = " + _rng.nextDice(1, _r, Math.min(_start, _end) - 1));
	}

	/**
	 * Six entries, two for each symbol.
	 */
	static String[] _FUDGE_DICE = {
			"(+)",
			"(-)",
			"( )",
			"(+)",
			"(-)",
			"( )",
	};

	/**
	 * Twelve entries: seven (¤), three (~) and two (X). One index per die makes the odds 7, 3 and
	 * 2 in 12.
	 */
	static String[] _LEYEND_DICE = {
			"(¤)",
			"(¤)",
			"(¤)",
			"(¤)",
			"(¤)",
			"(¤)",
			"(¤)",

			"(~)",
			"(~)",
			"(~)",
			"(X)",
			"(X)"
	};

	/**
	 * Ten entries: one (B), four blank, four (S) and one (C).
	 */
	static String[] _UBIQUITY_DICE = {
			"(B)",

			"( )",
			"( )",
			"( )",
			"( )",

			"(S)",
			"(S)",
			"(S)",
			"(S)",

			"(C)"
	};

	/**
	 * Rolls the quick-dice count of one dice kind. Named kinds are picked by the button text.
	 * Special kinds log their own line and return; presets and numbered dice share the summing
	 * loop at the end.
	 */
	public void quickRollPerformed(ActionEvent _event, MainGUI mainGUI, int _d) {
		// The text of the clicked button is used to choose named dice and is echoed in the log
		// line.
		String _dice = _event.getActionCommand();
		ArcRand _rng = mainGUI.getArcRand();
		int _n = Integer.parseInt(this._dice_num.getValue().toString());
		
		int _x = 1;
		int _mod = 0;
		
		// Only the named buttons pass -1, so numbered buttons skip this chain.
		if (_d <= 0)
		{
			if (_DICE_DF.equalsIgnoreCase(_dice))
			{
				roll_dF_Performed(mainGUI, _n);
				return;
			}
			else if (_DICE_DL.equalsIgnoreCase(_dice))
			{
				roll_dL_Performed(mainGUI, _n);
				return;
			}
			else if (_DICE_DU.equalsIgnoreCase(_dice))
			{
				StringBuilder _sb = new StringBuilder();
				for(int _i=0; _i<_n; _i++) {
					_sb.append(_UBIQUITY_DICE[(int) _rng.next(_UBIQUITY_DICE.length)]).append(" ");
				}
				
				mainGUI
				.logTo("Roll " + _n + "×" + _dice + " = " + _sb.toString());
				return;
			}
			else if (_DICE_D66.equalsIgnoreCase(_dice))
			{
				StringBuilder _sb = new StringBuilder();
				for (int _i = 0; _i < _n; _i++)
				{
					// The two d6 faces are written as digits side by side; 3 and 5 print as "35".
					_sb.append(String.format("%01d%01d", _rng.nextDice(1, 6, 0),
					_rng.nextDice(1, 6, 0))).append(" ");					
				}
				
				mainGUI
				.logTo("Roll " + _n + "×" + _dice + " = " + _sb.toString());
				return;
			}
			else if (_DICE_D666.equalsIgnoreCase(_dice))
			{
				StringBuilder _sb = new StringBuilder();
				for (int _i = 0; _i < _n; _i++)
				{
					_sb.append(String.format("%01d%01d%01d", _rng.nextDice(1, 6, 0),
					_rng.nextDice(1, 6, 0),
					_rng.nextDice(1, 6, 0))).append(" ");
				}
				mainGUI
						.logTo("Roll " + _n + "×" + _dice + " = " + _sb.toString());
				return;
			}  			
			else if (_DICE_D6X6.equalsIgnoreCase(_dice))
			{
				StringBuilder _sb = new StringBuilder();
				for (int _i = 0; _i < _n; _i++)
				{
					int _0 = _rng.nextDice(1, 6, 0);
					int _1 = _rng.nextDice(1, 6, 0);
					// Prints both faces and their product, as in "4x5 = 20".
					_sb.append(String.format("%01dx%01d = %01d", 
					_0,
					_1, _0 * _1		
					)).append(" ");
				}
				mainGUI
						.logTo("Roll " + _n + "×" + _dice + " = " + _sb.toString());
				return;
			}  			
			else if (_DICE_2D10.equalsIgnoreCase(_dice))
			{
				StringBuilder _sb = new StringBuilder();
				for (int _i = 0; _i < _n; _i++)
				{
					// Prints the sum of two d10, from 2 to 20, per throw.
					_sb.append(String.format("%01d", _rng.nextDice(2, 10, 0))).append(" ");
				}
				mainGUI
						.logTo("Roll " + _n + "×" + _dice + " = " + _sb.toString());
				return;
			}  
			else if (_DICE_D0.equalsIgnoreCase(_dice))
			{
				StringBuilder _sb = new StringBuilder();
				for (int _i = 0; _i < _n; _i++)
				{
					// A d10 minus one gives 0 to 9. The d00 and d000 branches do the same with 100
					// and 1000 sides, padded to two and three digits, so a d100 roll of 7 prints
					// 06.
					_sb.append(String.format("%01d", _rng.nextDice(1, 10, 0)-1)).append(" ");
				}
				mainGUI
						.logTo("Roll " + _n + "×" + _dice + " = " + _sb.toString());
				return;
			}
			
			else if (_DICE_D00.equalsIgnoreCase(_dice))
			{
				StringBuilder _sb = new StringBuilder();
				for (int _i = 0; _i < _n; _i++)
				{
					_sb.append(String.format("%02d", _rng.nextDice(1, 100, 0)-1)).append(" ");
				}
				mainGUI
						.logTo("Roll " + _n + "×" + _dice + " = " + _sb.toString());
				return;
			}
			else if (_DICE_D000.equalsIgnoreCase(_dice))
			{
				StringBuilder _sb = new StringBuilder();
				for (int _i = 0; _i < _n; _i++)
				{
					_sb.append(String.format("%03d", _rng.nextDice(1, 1000, 0)-1)).append(" ");
				}
				mainGUI
						.logTo("Roll " + _n + "×" + _dice + " = " + _sb.toString());
				return;
			}

			else if (_DICE_3D8.equalsIgnoreCase(_dice))
			{
				// The presets from here on don't return. They set the count, sides and modifier
				// for the shared loop below; 2d6, 3d6 and 4d6 keep the initial _mod of 0.
				_x = 3;
				_d = 8;
				_mod = 0;
			}
			else if (_DICE_2D8P2.equalsIgnoreCase(_dice))
			{
				_x = 2;
				_d = 8;
				_mod = 2;
			}
			else if (_DICE_2D8.equalsIgnoreCase(_dice))
			{
				_x = 2;
				_d = 8;
				_mod = 0;
			}
			else if (_DICE_2D6.equalsIgnoreCase(_dice))
			{
				_x = 2;
				_d = 6;
			}
			else if (_DICE_3D6.equalsIgnoreCase(_dice))
			{
				_x = 3;
				_d = 6;
			}
			else if (_DICE_4D6.equalsIgnoreCase(_dice))
			{
				_x = 4;
				_d = 6;
			}
		}

		// Numbered buttons arrive with _x = 1, _mod = 0 and their face count, so each throw is one
		// die. For three throws of 2d8+2, 2 is added to each 2d8 total before the total, low and
		// high are taken.
		int _sum = 0;
		// The count is at least 1, so both start values are replaced.
		int _min = Integer.MAX_VALUE;
		int _max = Integer.MIN_VALUE;
		StringBuilder _sb = new StringBuilder();
		for (int _i = 0; _i < _n; _i++)
		{
			int _s = _rng.nextDice(_x, _d, 0) + _mod;
			_sb.append(String.format("%2d", _s)).append(" ");
			_sum += _s;
			if (_s > _max)
				_max = _s;
			if (_s < _min)
				_min = _s;
		}
		mainGUI.logTo(String.format("Roll %d×%s -> %s  S=%2d  L=%2d  H=%2d", _n, _dice, _sb.toString(), _sum, _min, _max));
	}

	/**
	 * The panel shown inside the scroll pane, set by the constructor and filled with every dice
	 * panel.
	 */
	JPanel viewPanel;
}

// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): factories for the Swing widgets, boxes, grids and file choosers the tabs are built from.
package com.github.evrirel.jmelange.swing;

import com.github.evrirel.jmelange.swing.easylayout.EasyLayout;
import com.github.evrirel.jmelange.swing.widgets.ColorDefComboBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.swingx.JXRadioGroup;

public class SwingHelper
{
	// Nunito Regular (SIL OFL 1.1, licence in OFL.txt beside it), from the npm package @expo-google-fonts/nunito.
	public static final String _FONT_NUNITO = "com/github/evrirel/jmelange/swing/nunito/Nunito_400Regular.ttf";

	private static <T extends JComponent> T fixSize(T _c, int _w, int _h)
	{
		Dimension _d = new Dimension(_w, _h);
		_c.setMinimumSize(_d);
		_c.setPreferredSize(_d);
		_c.setMaximumSize(_d);
		return _c;
	}

	private static <T extends JComponent> T fixWidth(T _c, int _w)
	{
		return fixSize(_c, _w, _c.getPreferredSize().height);
	}

	private static <T extends JComponent> T titled(T _c, String _title)
	{
		_c.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), _title));
		return _c;
	}

	public static JButton createButton(String _label)
	{
		return new JButton(_label);
	}

	public static JButton createButton(String _label, Runnable _run)
	{
		return createButton(_label, (ActionListener) _e -> _run.run());
	}

	// A narrow margin, so that a short label fits the fixed width.
	public static JButton createButton(String _label, int _width, Runnable _run)
	{
		JButton _b = createButton(_label, _run);
		_b.setMargin(new Insets(2, 4, 2, 4));
		return fixWidth(_b, _width);
	}

	public static JButton createButton(String _label, ActionListener _listener)
	{
		JButton _b = new JButton(_label);
		_b.addActionListener(_listener);
		return _b;
	}

	public static JLabel createLabel(String _text)
	{
		return new JLabel(_text);
	}

	public static JLabel createLabel(String _text, int _width)
	{
		return fixWidth(new JLabel(_text), _width);
	}

	public static JLabel createLabelRight(String _text, int _width, int _height)
	{
		return fixSize(new JLabel(_text, SwingConstants.RIGHT), _width, _height);
	}

	public static JTextField createTextField(int _columns, String _text, int _width)
	{
		return fixWidth(new JTextField(_text, _columns), _width);
	}

	public static JTextField createTextField(int _columns, String _text, int _width, int _height, ActionListener _listener)
	{
		JTextField _f = fixSize(new JTextField(_text, _columns), _width, _height);
		if (_listener != null)
		{
			_f.addActionListener(_listener);
		}
		return _f;
	}

	public static JSpinner createSpinner(String _tooltip, SpinnerModel _model, ChangeListener _listener)
	{
		JSpinner _s = new JSpinner(_model);
		_s.setToolTipText(_tooltip);
		if (_listener != null)
		{
			_s.addChangeListener(_listener);
		}
		return _s;
	}

	// A narrow spinner of whole numbers, _tooltip as its tool tip (the callers label it themselves); every new value goes to the callback.
	public static JSpinner createIntegerSpinner(String _tooltip, int _value, int _min, int _max, int _step, IntConsumer _callback)
	{
		SpinnerNumberModel _m = new SpinnerNumberModel(_value, _min, _max, _step);
		return fixWidth(createSpinner(_tooltip, _m, _e -> _callback.accept(_m.getNumber().intValue())), 60);
	}

	public static JCheckBox createCheckBox(String _label, Consumer<Boolean> _callback)
	{
		JCheckBox _c = new JCheckBox(_label);
		_c.addItemListener(_e -> _callback.accept(_c.isSelected()));
		return _c;
	}

	// Grouped radio buttons labelled with the values; the one equal to _init starts selected, a selection calls back with its value.
	@SafeVarargs
	public static <T> List<JRadioButton> createRadioButtonList(T _init, Consumer<T> _callback, T... _values)
	{
		ButtonGroup _group = new ButtonGroup();
		List<JRadioButton> _list = new ArrayList<>();
		for (T _v : _values)
		{
			JRadioButton _b = new JRadioButton(String.valueOf(_v), _v.equals(_init));
			_b.addItemListener(_e -> { if (_e.getStateChange() == ItemEvent.SELECTED) _callback.accept(_v); });
			_group.add(_b);
			_list.add(_b);
		}
		return _list;
	}

	public static JXRadioGroup<Integer> createRadioButtonGroup(Consumer<Integer> _callback, Integer... _values)
	{
		JXRadioGroup<Integer> _g = JXRadioGroup.create(_values);
		_g.addActionListener(_e -> _callback.accept(_g.getSelectedValue()));
		return _g;
	}

	public static JPanel createEGrid(int[] _colWeights, int[] _rowWeights)
	{
		return new JPanel(new EasyLayout(toArray(_colWeights), toArray(_rowWeights), 0, 0));
	}

	public static JPanel createEGrid(int _cols, int _rows, String _title)
	{
		return titled(new JPanel(EasyLayout.from(_cols, _rows)), _title);
	}

	// A titled grid of _cols columns and as many rows as it needs.
	public static JPanel createRxGrid(int _cols, String _title, Component... _comps)
	{
		JPanel _p = titled(new JPanel(new GridLayout(0, _cols)), _title);
		for (Component _c : _comps)
		{
			_p.add(_c);
		}
		return _p;
	}

	public static JPanel createHGrid(Component... _comps)
	{
		JPanel _p = new JPanel(new GridLayout(1, 0));
		for (Component _c : _comps)
		{
			_p.add(_c);
		}
		return _p;
	}

	public static JPanel createVxBox()
	{
		JPanel _p = new JPanel();
		_p.setLayout(new BoxLayout(_p, BoxLayout.Y_AXIS));
		return _p;
	}

	public static JPanel createVxBox(String _title)
	{
		return titled(createVxBox(), _title);
	}

	public static JPanel createHxBox()
	{
		JPanel _p = new JPanel();
		_p.setLayout(new BoxLayout(_p, BoxLayout.X_AXIS));
		return _p;
	}

	// At least |_w| wide and exactly _h high in a box layout.
	public static <T extends JComponent> T correctMargins(T _c, int _w, int _h)
	{
		_c.setMinimumSize(new Dimension(Math.abs(_w), _h));
		_c.setMaximumSize(new Dimension(Integer.MAX_VALUE, _h));
		return _c;
	}

	public static <T extends AbstractButton> T setLeftRightMargin(T _c, int _m)
	{
		Insets _i = _c.getMargin();
		_c.setMargin(new Insets(_i.top, _m, _i.bottom, _m));
		return _c;
	}

	public static Font createEditFont()
	{
		return new Font(Font.MONOSPACED, Font.PLAIN, 13);
	}

	// _allFiles keeps the "All Files" filter besides _filters; _app is the application the caller keeps its settings for.
	public static JFileChooser createFileChooser(String _title, String _approve, String _app, File _dir, boolean _allFiles, FileNameExtensionFilter... _filters)
	{
		JFileChooser _j = new JFileChooser(_dir);
		_j.setDialogTitle(_title);
		_j.setApproveButtonText(_approve);
		_j.setAcceptAllFileFilterUsed(_allFiles || _filters.length == 0);
		for (FileNameExtensionFilter _f : _filters)
		{
			_j.addChoosableFileFilter(_f);
		}
		if (_filters.length > 0)
		{
			_j.setFileFilter(_filters[0]);
		}
		return _j;
	}

	public static JFileChooser createDirectoryChooser(String _title, String _approve, String _app, File _dir)
	{
		JFileChooser _j = createFileChooser(_title, _approve, _app, _dir, true);
		_j.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return _j;
	}

	// Shows a file chooser on _dir (with _selected preselected when given) and calls back with the approved file.
	public static void executeFileOpenChooser(Component _parent, String _title, String _approve, File _dir, File _selected, Consumer<File> _callback, FileNameExtensionFilter... _filters)
	{
		JFileChooser _j = createFileChooser(_title, _approve, null, _dir, true, _filters);
		if (_selected != null)
		{
			_j.setSelectedFile(_selected);
		}
		if (_j.showDialog(_parent, _approve) == JFileChooser.APPROVE_OPTION)
		{
			_callback.accept(_j.getSelectedFile());
		}
	}

	public static void executeDirectoryChooser(Component _parent, String _title, String _approve, File _dir, Consumer<File> _callback)
	{
		JFileChooser _j = createDirectoryChooser(_title, _approve, null, _dir);
		if (_j.showDialog(_parent, _approve) == JFileChooser.APPROVE_OPTION)
		{
			_callback.accept(_j.getSelectedFile());
		}
	}

	public static JPopupMenu createPopupMenu(JPopupMenu _menu, String _label, Runnable _run)
	{
		_menu.add(new JMenuItem(_label)).addActionListener(_e -> _run.run());
		return _menu;
	}

	public static ColorDefComboBox createColorDefComboBox()
	{
		return new ColorDefComboBox();
	}

	// A button that lets the user pick a .ttf/.otf file (starting in _dir), shows its name and calls back with it.
	public static JButton createFontFileChooser(String _label, int _width, Consumer<File> _callback, File _dir)
	{
		JButton _b = new JButton(_label == null ? "Font ..." : _label);
		_b.addActionListener(_e -> executeFileOpenChooser(_b, "Select Font ...", "Select", _dir, null, (_f) -> {
			_b.setText(_f.getName());
			_callback.accept(_f);
		}, new FileNameExtensionFilter("Font (*.ttf, *.otf)", "ttf", "otf")));
		return fixWidth(_b, _width);
	}

	// Relative sizes (e.g. percents) as weights for EasyLayout.
	public static double[] toArray(int[] _a)
	{
		double[] _d = new double[_a.length];
		for (int _i = 0; _i < _a.length; _i++)
		{
			_d[_i] = _a[_i];
		}
		return _d;
	}
}

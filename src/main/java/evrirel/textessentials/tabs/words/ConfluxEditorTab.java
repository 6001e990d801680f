/*
 * Builds a Swing editor tab that turns the text in its source area into a Conflux model and uses
 * that model to generate words and names, which it writes to the main window's log. The source
 * text is restored from the "conflux-code" config entry when the tab opens and written back after
 * each edit. Extract must run first. It creates `_conflux`, which Pick, Line, Dump and both name
 * generators read, and each of them does nothing while the field is null. Spinners and checkboxes
 * push their values into fields through callbacks, and each button handler reads those fields at
 * click time.
 */
package evrirel.textessentials.tabs.words;

import com.github.evrirel.jmelange.commons.util.CfgDataUtil;
import com.github.evrirel.jmelange.commons.util.ListMapUtil;
import com.github.evrirel.jmelange.commons.util.OsUtil;
import com.github.evrirel.jmelange.random.ArcRand;
import com.github.evrirel.jmelange.swing.SwingHelper;
import com.github.evrirel.jmelange.words.Conflux;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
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
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import lombok.SneakyThrows;

import org.apache.commons.lang3.text.WordUtils;
import org.codehaus.plexus.util.StringUtils;
import org.jdesktop.swingx.JXTable;
import org.jsoup.internal.StringUtil;

import evrirel.textessentials.MainGUI;
import evrirel.textessentials.tabs.EditorTab;

public class ConfluxEditorTab extends EditorTab {
	/**
	 * Factory that does exactly what the public constructor does.
	 */
	public static ConfluxEditorTab create(MainGUI mainGUI) {
		return new ConfluxEditorTab(mainGUI);
	}
	
	private JSpinner _nbr;
	/**
	 * Table size spinner, starting at 2 with a range of 1 to 5. Extract, Pick and Line each read
	 * its value as text and parse it to an int.
	 */
	private JSpinner _tbl;

	/**
	 * Created on the first Extract, inside the event-thread task, and reused by every later
	 * Extract.
	 */
	private JXTable tTable;
	/**
	 * Read only when Extract runs, so toggling it has no effect on the model until Extract is
	 * pressed again.
	 */
	private JCheckBox _checkRestrict;
	/**
	 * Shared by Pick, which cuts finished words to the maximum length, and Line, which passes the
	 * flag into generation.
	 */
	private JCheckBox _checkExactPick;
	
	public ConfluxEditorTab(MainGUI mainGUI)
	{
		super(mainGUI, "Word Confluxer", true);
		this.setExtensions(_flx_exts);
		createConfluxing(mainGUI);
		createSpecialties(mainGUI);
		
		
		// Restores the last saved source text, with null as the default when no entry exists yet.
		this.getSourceArea().setText(CfgDataUtil.getConfigAsString("conflux-code", null));
		// The listener is added after the saved text is loaded, so that initial load is not saved
		// back through it. After that, every update stores the whole source text under the
		// application name.
		this.getWrapPanel().addUpdateListener(()->{ CfgDataUtil.setConfigAsString(OsUtil.getApplicationName(), "conflux-code", this.getWrapPanel().getSourceArea().getText()); });
	}
	
	private void createConfluxing(MainGUI mainGUI) 
	{				
		JLabel _label;
		TitledBorder _title;
		Border _etch;
		
		_etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		_title = BorderFactory.createTitledBorder(_etch, "Confluxing");
		JPanel _panel = new JPanel();
		_panel.setBorder(_title);
		_panel.setLayout(new BoxLayout(_panel, BoxLayout.X_AXIS));
		_panel.setAlignmentX(0.5f);

		// A vertical strut has zero width, so in this horizontal box it only keeps the row at
		// least 20 pixels tall.
		_panel.add(Box.createVerticalStrut(20));
		_label = new JLabel("Tbl:", SwingConstants.RIGHT);
		// Setting the size, preferred, minimum and maximum sizes to the same value pins the label
		// at 50 pixels, so BoxLayout cannot stretch or shrink it.
		_label.setSize(new Dimension(50, MainGUI._BHEIGHT));
		_label.setPreferredSize(new Dimension(50, MainGUI._BHEIGHT));
		_label.setMinimumSize(new Dimension(50, MainGUI._BHEIGHT));
		_label.setMaximumSize(new Dimension(50, MainGUI._BHEIGHT));
		_panel.add(_label);
		
		_tbl = new JSpinner(new SpinnerNumberModel(2, 1, 5, 1));
		_tbl.setSize(new Dimension(50, MainGUI._BHEIGHT));
		_tbl.setPreferredSize(new Dimension(50, MainGUI._BHEIGHT));
		_tbl.setMinimumSize(new Dimension(50, MainGUI._BHEIGHT));
		_tbl.setMaximumSize(new Dimension(50, MainGUI._BHEIGHT));
		_panel.add(_tbl);

		_panel.add(_checkRestrict = new JCheckBox("–Simple", false));
		// `_allinone` is an instance field declared further down. Its position does not matter
		// because it is only assigned here and read in `handleExtract`.
		_panel.add(_allinone = new JCheckBox("–allinone", false));
		
		_panel.add(new JButton(new AbstractAction("Extract")
		{
			public void actionPerformed(ActionEvent e) { handleExtract(mainGUI); }
		}));

		_panel.add(new JButton(new AbstractAction("Dump")
		{
			public void actionPerformed(ActionEvent e) { handleDump(mainGUI); }
		}));
		
		_panel.add(Box.createVerticalStrut(20));

		_label = new JLabel("Len:", SwingConstants.RIGHT);
		_label.setSize(new Dimension(50, MainGUI._BHEIGHT));
		_label.setPreferredSize(new Dimension(50, MainGUI._BHEIGHT));
		_label.setMinimumSize(new Dimension(50, MainGUI._BHEIGHT));
		_label.setMaximumSize(new Dimension(50, MainGUI._BHEIGHT));
		_panel.add(_label);
		// Each change to the spinner is written into `_len_min`. The field also starts at 5, the
		// same number passed as the spinner's second argument.
		_panel.add(SwingHelper.createIntegerSpinner("Min:", 5, 3, 25, 1, _i->_len_min = _i));
		_panel.add(SwingHelper.createIntegerSpinner("Max:", 5, 3, 25, 1, _i->_len_max = _i));
		_panel.add(_checkExactPick = new JCheckBox("–Exact", false));

		_label = new JLabel("Nbr:", SwingConstants.RIGHT);
		_label.setSize(new Dimension(50, MainGUI._BHEIGHT));
		_label.setPreferredSize(new Dimension(50, MainGUI._BHEIGHT));
		_label.setMinimumSize(new Dimension(50, MainGUI._BHEIGHT));
		_label.setMaximumSize(new Dimension(50, MainGUI._BHEIGHT));
		_panel.add(_label);
		// Sets how many words Pick asks for and how many distinct words Line tries to collect.
		_panel.add(SwingHelper.createIntegerSpinner("Nbr:", 5, 3, 1000, 5, _i->_len_nbr = _i));

        _panel.add(Box.createVerticalStrut(20));

		_panel.add(new JButton(new AbstractAction("Pick")
		{
			public void actionPerformed(ActionEvent e) 
			{ 
				handlePick(mainGUI);
			}
		}));

		_panel.add(Box.createVerticalStrut(20));
		_panel.add(new JButton(new AbstractAction("Line")
		{
			public void actionPerformed(ActionEvent e) { handleLine(mainGUI); }
		}));
		_panel.add(Box.createVerticalStrut(20));
		
		this.getNorthPanel().add(_panel);
	}

	/**
	 * These int fields are written only by the spinner callbacks. The `_sng_*` fields feed the
	 * star names, `_len_*` feed Pick and Line, and `_pm_*` feed the personal names, with 1 for the
	 * first part, 2 for the last part, and their averages for the middle part.
	 */
	private int _sng_min  = 5;
	private int _sng_max  = 5;
	private int _sng_nbr  = 5;
	private int _len_min  = 5;
	private int _len_max  = 5;
	private int _len_nbr  = 5;
	private int _pm_min1  = 5;
	private int _pm_max1  = 5;
	private int _pm_min2  = 5;
	private int _pm_max2  = 5;
	private int _pm_nbr   = 5;
	private boolean _sng_exact;
	private JCheckBox _allinone;

	/**
	 * Places the star name group and the personal name group side by side in one horizontal panel,
	 * then adds that panel to the north panel.
	 */
	private void createSpecialties(MainGUI mainGUI) 
	{
		JPanel _lpanel = new JPanel();
		_lpanel.setLayout(new BoxLayout(_lpanel, BoxLayout.X_AXIS));		
		TitledBorder _title;
		Border _etch;
		
		_etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		_title = BorderFactory.createTitledBorder(_etch, "Star Name Generator");
		JPanel _panel = new JPanel();
		_panel.setBorder(_title);
		_panel.setLayout(new BoxLayout(_panel, BoxLayout.X_AXIS));
		_panel.setAlignmentX(0.5f);

		_panel.add( SwingHelper.createLabelRight("Len:", 50, MainGUI._BHEIGHT) );
		_panel.add( SwingHelper.createIntegerSpinner("Min:", 5, 3, 25, 1, _i->_sng_min = _i) );
		_panel.add( SwingHelper.createIntegerSpinner("Max:", 5, 3, 25, 1, _i->_sng_max = _i) );
		_panel.add(Box.createVerticalStrut(20));
		// This unlabeled checkbox sets `_sng_exact`, which is passed to every star name call that
		// takes an exact flag.
		_panel.add(SwingHelper.createCheckBox("", _b->_sng_exact = _b) );
		_panel.add( SwingHelper.createLabelRight("Nbr:", 50, MainGUI._BHEIGHT) );
		// This count can be 0. The generator loop then never runs and only the header line is
		// logged.
		_panel.add( SwingHelper.createIntegerSpinner("Nbr:", 5, 0, 1000, 5, _i->_sng_nbr = _i) );
		_panel.add(Box.createVerticalStrut(20));
		
		
		// "Random" comes first, followed by every entry of `_SNTYPES`. The selection is read as a
		// string when Pick is clicked.
		JComboBox<String> _sntype = new JComboBox<>();
		_sntype.addItem(_SNTYPE_RANDOM);
		for(String _t: _SNTYPES) { _sntype.addItem(_t); }
		_panel.add(_sntype);
		_panel.add(Box.createVerticalStrut(20));
		
		JButton _roll = new JButton(new AbstractAction("Pick") {
			public void actionPerformed(ActionEvent e) {
				// Passes the field values as they are at click time, not as they were when the
				// panel was built.
				starNames(mainGUI, _sntype.getSelectedItem().toString(), _sng_nbr, _sng_min, _sng_max, _sng_exact);
			}
		});
		_roll.setSize(new Dimension(100, MainGUI._BHEIGHT));
		_panel.add(_roll);
		_panel.add(Box.createVerticalStrut(20));		
		
		_lpanel.add(_panel);

		_etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		_title = BorderFactory.createTitledBorder(_etch, "Personal Name Generator");
		JPanel _panel1 = new JPanel();
		_panel1.setBorder(_title);
		_panel1.setLayout(new BoxLayout(_panel1, BoxLayout.X_AXIS));
		_panel1.setAlignmentX(0.5f);
		_panel1.add( SwingHelper.createLabelRight("Len:", 50, MainGUI._BHEIGHT) );
		_panel1.add( SwingHelper.createIntegerSpinner("Min1:", 5, 3, 25, 1, _i->_pm_min1 = _i) );
		_panel1.add( SwingHelper.createIntegerSpinner("Max1:", 5, 3, 25, 1, _i->_pm_max1 = _i) );
		JCheckBox _ex1;
		// `_ex1` is a local captured by the Pick action below. The action reads its state only
		// when clicked.
		_panel1.add(_ex1=new JCheckBox("", false));
		_panel1.add(Box.createVerticalStrut(20));
		_panel1.add( SwingHelper.createIntegerSpinner("Min2:", 5, 3, 25, 1, _i->_pm_min2 = _i) );
		_panel1.add( SwingHelper.createIntegerSpinner("Max2:", 5, 3, 25, 1, _i->_pm_max2 = _i) );
		JCheckBox _ex2;
		_panel1.add(_ex2=new JCheckBox("", false));
		_panel1.add(Box.createVerticalStrut(20));
		_panel1.add( SwingHelper.createLabelRight("Nbr:", 50, MainGUI._BHEIGHT) );
		_panel1.add( SwingHelper.createIntegerSpinner("Nbr:", 5, 0, 1000, 5, _i->_pm_nbr = _i) );
		_panel1.add(Box.createVerticalStrut(20));
		
		
		
		JComboBox<String> _pntype = new JComboBox<>();
		// `_PNTYPE_RANDOM` is not in `_PNTYPES`, so random mode can only choose among the three
		// concrete formats.
		_pntype.addItem(_PNTYPE_RANDOM);
		for(String _t: _PNTYPES) { _pntype.addItem(_t); }
		_panel1.add(_pntype);
		_panel1.add(Box.createVerticalStrut(20));
		JButton _roll1 = new JButton(new AbstractAction("Pick") {
			public void actionPerformed(ActionEvent e) {
				personalNames(mainGUI, _pntype.getSelectedItem().toString(), _pm_nbr, _pm_min1, _pm_max1, _ex1.isSelected(), _pm_min2, _pm_max2, _ex2.isSelected());
			}
		});
		_roll1.setSize(new Dimension(100, MainGUI._BHEIGHT));
		_panel1.add(_roll1);
		_panel1.add(Box.createVerticalStrut(20));
		
		_lpanel.add(_panel1);		
		this.getNorthPanel().add(_lpanel);
	}
	
	public static final String _PNTYPE_RANDOM = "Random ...";
	public static final String _PNTYPE_GN = "GN";
	public static final String _PNTYPE_GN_SN = "GN SN";
	public static final String _PNTYPE_GN_MN_SN = "GN MN SN";

	public static final String[] _PNTYPES = new String[]
	{
			_PNTYPE_GN, _PNTYPE_GN_SN, _PNTYPE_GN_MN_SN
	};
	
	/**
	 * Fills three pools of distinct capitalized words: first parts from `(_min1,_max1)`, last
	 * parts from `(_min2,_max2)`, and middle parts from the integer averages. For example, min1=4,
	 * max1=6, min2=5 and max2=9 give middle bounds of (4+5)/2=4 and (6+9)/2=7.
	 */
	private void personalNames(MainGUI mainGUI, String _pntype, int _n, int _min1, int _max1, boolean _e1, int _min2, int _max2, boolean _e2) 
	{
		ArcRand _rng = mainGUI.getArcRand();
		Set<String> _set1 = new TreeSet<>();
		Set<String> _set2 = new TreeSet<>();
		Set<String> _set3 = new TreeSet<>();
		String _w;
		
		// Computed before the loop below overwrites `_pntype`. Without that order, random mode
		// would lock onto the format chosen for the first row.
		boolean _rand = _PNTYPE_RANDOM.equalsIgnoreCase(_pntype);
		// Does nothing until Extract has run once.
		if(_conflux==null) { return; }
		
		// Duplicates are absorbed by the set, so the loop keeps drawing until _n distinct
		// capitalized words exist, or until _MAX_MISSES draws in a row bring none. A word
		// shortened by the exact flag counts only once.
		int _miss = 0;
		while(_set1.size() < _n && _miss < _MAX_MISSES)
		{
			_w = _conflux.generateWord(_rng, _min1, _max1, false);
			// Truncation happens before capitalization. With `_max1`=6, "avelorin" becomes
			// "avelor" and then "Avelor".
			if(_e1 && _w.length() > _max1) { _w = _w.substring(0,_max1); }
			// `capitalizeFully` lowercases the whole word and uppercases the first letter of each
			// space-separated part. For example, "kARoN" becomes "Karon".
			_w = WordUtils.capitalizeFully(_w);
			_miss = _set1.add(_w) ? 0 : _miss + 1;
		}

		_miss = 0;
		while(_set2.size() < _n && _miss < _MAX_MISSES)
		{
			_w = _conflux.generateWord(_rng, _min2, _max2, false);
			if(_e2 && _w.length() > _max2) { _w = _w.substring(0,_max2); }
			_w = WordUtils.capitalizeFully(_w);
			_miss = _set2.add(_w) ? 0 : _miss + 1;
		}
		
		_miss = 0;
		while(_set3.size() < _n && _miss < _MAX_MISSES)
		{
			// The middle pool uses the averaged bounds, and its truncation follows the second
			// checkbox `_e2`.
			_w = _conflux.generateWord(_rng, (_min1+_min2)/2, (_max1+_max2)/2, false);
			if(_e2 && _w.length() > (_max1+_max2)/2) { _w = _w.substring(0,(_max1+_max2)/2); }
			_w = WordUtils.capitalizeFully(_w);
			_miss = _set3.add(_w) ? 0 : _miss + 1;
		}

		// A `TreeSet` yields its words in sorted order. Shuffling each array separately breaks
		// that order and pairs first, middle and last parts at random.
		String[] _set10 = _set1.toArray(new String[_set1.size()]);
		String[] _set20 = _set2.toArray(new String[_set2.size()]);
		String[] _set30 = _set3.toArray(new String[_set3.size()]);
		
		ListMapUtil.shuffle(_rng, _set10);
		ListMapUtil.shuffle(_rng, _set20);
		ListMapUtil.shuffle(_rng, _set30);
		
		mainGUI.logTo("- - Personal Names - - - - - -");
		// Each array holds _n distinct entries, or fewer when the source gives fewer words; the
		// list stops at the shortest, so the same index is valid in each of them.
		for(int _i=0; _i<Math.min(_set10.length, Math.min(_set20.length, _set30.length)); _i++)
		{
			// In random mode each row picks its own format. Otherwise `_pntype` keeps the selected
			// value.
			_pntype = _rand ? _PNTYPES[_rng.nextInt(_PNTYPES.length)] : _pntype;
			if(_PNTYPE_GN_MN_SN.equalsIgnoreCase(_pntype))
			{
				// The middle part comes from the third pool and sits between the first and last
				// parts.
				mainGUI.logTo(_set10[_i]+" "+_set30[_i]+" "+_set20[_i]);
			}
			else
			if(_PNTYPE_GN_SN.equalsIgnoreCase(_pntype))
			{
				mainGUI.logTo(_set10[_i]+" "+_set20[_i]);
			}
			else
			{
				mainGUI.logTo(_set10[_i]);
			}
			
		
		}	
		
	}

	/**
	 * `_SNTYPE_RANDOM` is "Random", unlike the personal name sentinel "Random ...". Each combo box
	 * compares only against its own sentinel.
	 */
	public static final String _SNTYPE_RANDOM = "Random";
	public static final String _SNTYPE_WORD = "Word";
	public static final String _SNTYPE_WORD_WORD = "Word Word";
	public static final String _SNTYPE_WORDS = "Words ...";
	public static final String _SNTYPE_ALPHA_WORD_NBR = "Alpha Word Nbr";
	public static final String _SNTYPE_ALPHA_ALPHA_NBR = "Alpha Alpha Nbr";
	public static final String _SNTYPE_ALPHA_ALPHA_WORD = "Alpha Alpha Word";
	public static final String _SNTYPE_GREEK_WORD_NBR = "Greek Word Nbr";
	public static final String _SNTYPE_GREEK_WORDS_NBR = "Greek Words Nbr";
	public static final String _SNTYPE_WORD_NBR = "Word Nbr";
	public static final String _SNTYPE_WORDS_NBR = "Words Nbr";
	public static final String _SNTYPE_NBR_WORD = "Nbr Word";
	public static final String _SNTYPE_NBR_WORDS = "Nbr Words";

	public static final String[] _SNTYPES = new String[]
	{
			_SNTYPE_WORD, _SNTYPE_WORD_WORD, _SNTYPE_WORDS,
			_SNTYPE_ALPHA_WORD_NBR, _SNTYPE_ALPHA_ALPHA_NBR, _SNTYPE_ALPHA_ALPHA_WORD,
			_SNTYPE_GREEK_WORD_NBR, _SNTYPE_GREEK_WORDS_NBR,
			_SNTYPE_WORD_NBR, _SNTYPE_WORDS_NBR,
			_SNTYPE_NBR_WORD, _SNTYPE_NBR_WORDS
	};

	/**
	 * `_MASK` and `_RADIX` are handed unchanged to each Conflux call that takes a string id.
	 */
	static int _MASK = 0xFF;
	static int _RADIX = 0xA;
	/** draws in a row that bring no new word before a generator gives up on its count */
	static int _MAX_MISSES = 1000;
	
	/**
	 * Collects up to `_n` distinct star names, with `_ln` and `_lm` as length bounds. It logs them
	 * in the sorted order of the `TreeSet`, without shuffling.
	 */
	private void starNames(MainGUI mainGUI, String _sntype, int _n, int _ln, int _lm, boolean _exact) 
	{
		ArcRand _rng = mainGUI.getArcRand();
		Set<String> _set = new TreeSet<>();
		
		boolean _rand = _SNTYPE_RANDOM.equalsIgnoreCase(_sntype);
		// Does nothing until Extract has run once.
		if(_conflux==null) { return; }
		
		int _i = 0;
		int _miss = 0;
		// The set drops repeats, so _set.size() can lag behind _i. _i counts every attempt, and
		// each attempt gets a fresh hex id. For example, _i=26 gives "1a". After _MAX_MISSES
		// repeats in a row the source is taken to give no more names.
		while(_set.size() < _n && _miss < _MAX_MISSES)
		{
			// Snapshots the size before this attempt, so the check at the end of the loop can tell
			// whether the attempt added a new name.
			int _size = _set.size();
			// In random mode the format is redrawn on every attempt, so one batch mixes formats.
			_sntype = _rand ? _SNTYPES[_rng.nextInt(_SNTYPES.length)] : _sntype;
			_i++;
			// A type that matches no case adds nothing. Each such attempt counts as a miss, so the
			// loop still stops after `_MAX_MISSES` attempts.
			switch(_sntype)
			{
				case _SNTYPE_WORD:
					_set.add(WordUtils.capitalizeFully(_conflux.generateWord(_rng, _ln, _lm, _exact, false)));
					break;
				
				case _SNTYPE_WORD_WORD:
					_set.add(WordUtils.capitalizeFully(_conflux.toWid(_rng, _ln, _lm, _exact, false)));
					break;
				
				case _SNTYPE_WORDS:
					_set.add(WordUtils.capitalizeFully(_conflux.toWid(_rng, _ln, _lm, _exact, true)));
					break;

				case _SNTYPE_ALPHA_WORD_NBR:
					_set.add(WordUtils.capitalizeFully(_conflux.toIdAlphaWordNumber(_rng, Integer.toHexString(_i), _ln, _lm, _exact, false, _MASK, _RADIX)));
					break;
				case _SNTYPE_GREEK_WORD_NBR:
					_set.add(WordUtils.capitalizeFully(_conflux.toIdGreekWordNumber(_rng, Integer.toHexString(_i), _ln, _lm, _exact, false, _MASK, _RADIX)));
					break;
				case _SNTYPE_GREEK_WORDS_NBR:
					_set.add(WordUtils.capitalizeFully(_conflux.toIdGreekWordNumber(_rng, Integer.toHexString(_i), _ln, _lm, _exact, true, _MASK, _RADIX)));
					break;
				case _SNTYPE_WORD_NBR:
					_set.add(WordUtils.capitalizeFully(_conflux.toIdWordNumber(_rng, Integer.toHexString(_i), _ln, _lm, _exact, false, _MASK, _RADIX)));
					break;
				case _SNTYPE_WORDS_NBR:
					_set.add(WordUtils.capitalizeFully(_conflux.toIdWordNumber(_rng, Integer.toHexString(_i), _ln, _lm, _exact, true, _MASK, _RADIX)));
					break;
				case _SNTYPE_NBR_WORD:
					_set.add(WordUtils.capitalizeFully(_conflux.toIdNumberWord(_rng, Integer.toHexString(_i), _ln, _lm, _exact, false, _MASK, _RADIX)));
					break;
				case _SNTYPE_NBR_WORDS:
					_set.add(WordUtils.capitalizeFully(_conflux.toIdNumberWord(_rng, Integer.toHexString(_i), _ln, _lm, _exact, true, _MASK, _RADIX)));
					break;

				case _SNTYPE_ALPHA_ALPHA_NBR:
					// This format takes no length bounds or exact flag, only the id, mask and
					// radix.
					_set.add(WordUtils.capitalizeFully(_conflux.toIdAlphaAlphaNumber(_rng, Integer.toHexString(_i), _MASK, _RADIX)));
					break;
				
				case _SNTYPE_ALPHA_ALPHA_WORD:
					_set.add(WordUtils.capitalizeFully(_conflux.toIdAlphaAlphaWord(_rng, Integer.toHexString(_i), _ln, _lm, _exact, false)));
					break;
			}
			// The miss counter resets whenever an attempt grows the set and increases by one
			// otherwise.
			_miss = _set.size() > _size ? 0 : _miss + 1;
		}
		
		mainGUI.logTo("- - Star Names - - - - - -");
		for(String _sn: _set)
		{
			mainGUI.logTo(_sn);
		}
	}
	
	/**
	 * Passed to `setExtensions` in the constructor. It groups both extensions under one filter.
	 */
	static FileNameExtensionFilter[] _flx_exts = new FileNameExtensionFilter[]
	{
		new FileNameExtensionFilter("Word Conflux Definitions (*.wordflux, *.conflux)", "wordflux", "conflux")		
	};
	
	
	/**
	 * Generates `_len_nbr` words in one `generateWords` call, sorts them and logs one per line.
	 * This method removes no repeats.
	 */
	private void handlePick(MainGUI mainGUI) {
		{
			 
			// Does nothing until Extract has run once.
			if(_conflux==null) { return; }
			ArcRand _rng = mainGUI.getArcRand();
			mainGUI.logTo("- - Pick - - - - - -");
			// The spinner returns an Integer object, and `toString` plus `parseInt` turn it into
			// an int.
			int _t = Integer.parseInt(_tbl.getValue().toString());
			// Saves the model's table size and swaps in the spinner's value for this run. It is
			// restored after logging, so Extract's setting stays in force for other actions.
			int _lt = _conflux.getTableSize();
			_conflux.setTableSize(_t);
			List<String> _words = new Vector<>();
			_conflux.generateWords(_rng, _words, _len_min, _len_max, _len_nbr, false);
			Collections.sort(_words);
			for(String _w: _words)
			{
				// Truncation happens after sorting. With `_len_max`=5, "dravenel" is logged as
				// "drave" but keeps the sort position of the full word.
				if(_checkExactPick.isSelected() && _w.length() > _len_max) { _w = _w.substring(0, _len_max); }
				mainGUI.logTo(_w);
			}
			_conflux.setTableSize(_lt);
		}
	}

	
	/**
	 * Collects up to `_len_nbr` distinct words, in the order they were generated, and logs them
	 * joined by single spaces on one line. It uses the same temporary table size swap as Pick.
	 */
	private void handleLine(MainGUI mainGUI) {
		{
				
			// Does nothing until Extract has run once.
			if(_conflux==null) { return; }
			ArcRand _rng = mainGUI.getArcRand();
			mainGUI.logTo("- - Line - - - - - -");
			int _t = Integer.parseInt(_tbl.getValue().toString());
			int _lt = _conflux.getTableSize();
			_conflux.setTableSize(_t);
			List<String> _words = new Vector<>();
			String _w;
			// Repeats are skipped with a list lookup, which keeps generation order. A set would
			// sort the words. After _MAX_MISSES repeats in a row the line ends with fewer words.
			int _miss = 0;
			while(_words.size() < _len_nbr && _miss < _MAX_MISSES)
			{
				// Here the exact flag goes into the generator itself, instead of being applied by
				// cutting the word afterwards.
				_w = _conflux.generateWord(_rng, _len_min, _len_max, _checkExactPick.isSelected(), false);
				if(_words.contains(_w)) { _miss++; continue; }
				_miss = 0;
				_words.add(_w);
			}
			mainGUI.logTo(StringUtil.join(_words, " "));
			_conflux.setTableSize(_lt);
		}
	}

	/**
	 * Null until the first Extract. Each Extract replaces it with a new instance, so the previous
	 * model and its settings are discarded.
	 */
	Conflux _conflux = null;
	@SneakyThrows
	private void handleExtract(MainGUI mainGUI) {
		{
			_conflux = new Conflux();
			// Every Extract applies the same fixed fudge and break settings. Only the table size,
			// restricted mode and allinone flag come from the controls.
			_conflux.setFudge(4);
			_conflux.setBreakHarder(true);
			_conflux.setTableSize(Integer.parseInt(_tbl.getValue().toString()));
			
			_conflux.setRestrictedMode(_checkRestrict.isSelected());
			
			// `load` receives the table size again, together with the current source text and the
			// allinone flag.
			_conflux.load(Integer.parseInt(_tbl.getValue().toString()), this.getSourceArea().getText(), _allinone.isSelected());
			
			// Table updates are queued to the Swing event thread. They run after `handleExtract`
			// returns and read `_conflux` at that time.
			SwingUtilities.invokeLater(()->{
				DefaultTableModel _dtm = null;
				// On the first run, creates a read-only table and adds it as a new "Extract" tab.
				// Later runs reuse the existing model.
				if(tTable==null)
				{
					tTable = new JXTable();
					tTable.setEditable(false);
					_dtm = new DefaultTableModel();
					tTable.setModel(_dtm);
					getTabPanel().addTab("Extract", new JScrollPane(tTable));
				}
				else
				{
					_dtm = (DefaultTableModel) tTable.getModel();
				}
				// Clears the columns and the rows before refilling them, so repeated Extracts do
				// not pile up headers or stale entries.
				_dtm.setColumnCount(0);
				_dtm.addColumn("Lookup");
				_dtm.addColumn("Next");

				_dtm.setRowCount(0);
				for(Map.Entry<String, List<Character>> _x: _conflux.entrySet())
				{
					// Shows each key in one column and its character list, joined by commas, in
					// the other. For example, ['a','e'] becomes "a,e".
					_dtm.addRow(new Object[] { _x.getKey(), StringUtils.join(_x.getValue().iterator(),",") });
				}
			});
			
		}
	}

	/**
	 * Logs every model entry in the form `'key' => 'c1','c2'`. For example, key "th" with
	 * ['a','e'] logs `'th' => 'a','e'`. It is skipped while no Extract has run.
	 */
	private void handleDump(MainGUI mainGUI) {
		{
			if(_conflux!=null)
			{
				// Runs the logging on the Swing event thread.
				SwingUtilities.invokeLater(()->{

					for(Map.Entry<String, List<Character>> _x: _conflux.entrySet())
					{
						mainGUI.logTo(String.format("'%s' => '%s'", _x.getKey(), StringUtils.join(_x.getValue().iterator(),"','")));
					}

				});
			}
		}
	}
	
}

/*
 * Turns pipe-separated table text in the source editor into ranged rows and picks entries from
 * them. Extract parses the text into mode names, one value per mode for each row, and the lowest
 * start and highest end seen, then shows the result in an "Extract" table tab. Pick and Roll read
 * that parsed state, so they only find rows after Extract has run. Pick draws a number between the
 * table bounds and Roll draws one from the dice spinners. Either one logs the value of the first
 * row whose range holds the number, in the column of the selected mode.
 */
package evrirel.textessentials.tabs.rand;

import com.github.evrirel.jmelange.random.ArcRand;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;

import evrirel.textessentials.MainGUI;
import evrirel.textessentials.tabs.EditorTab;

public class RangedTableEditorTab extends EditorTab
{
    /**
     * Dice count, sides and modifier for Roll; a "!Roll" line in the source can preset all three
     * during Extract.
     */
    private final JSpinner _num;
    private final JSpinner _die;
    private final JSpinner _mod;

    public static RangedTableEditorTab create(MainGUI _mainGUI)
    {
        return new RangedTableEditorTab(_mainGUI);
    }

    public RangedTableEditorTab(MainGUI _mainGUI)
    {
        super(_mainGUI, "Tabled Roll & Dice", true);

        setExtensions(_ws_exts);

        // One row with any number of columns: GridLayout gives each control an equal-width cell,
        // in the order the controls are added.
        JXPanel _box = new JXPanel(new GridLayout(1, 0));

        _box.add(new JButton(new AbstractAction("Extract")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleExtract(_mainGUI);
            }
        }));

        // Filled by Extract with the header's mode names in column order; handlePick uses its
        // selected index to pick the matching value of a row.
        _mode_combo = new JComboBox();

        _mode_combo.setMinimumSize(new Dimension(200, MainGUI._BHEIGHT));
        _mode_combo.setMaximumSize(new Dimension(200, MainGUI._BHEIGHT));
        _mode_combo.setSize(new Dimension(200, MainGUI._BHEIGHT));
        _mode_combo.setPreferredSize(new Dimension(200, MainGUI._BHEIGHT));

        _box.add(_mode_combo);

        _box.add(new JButton(new AbstractAction("Pick")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handlePick(_mainGUI, false);
            }
        }));

        _num = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));

        _num.setSize(new Dimension(50, MainGUI._BHEIGHT));
        _num.setPreferredSize(new Dimension(50, MainGUI._BHEIGHT));
        _num.setMinimumSize(new Dimension(50, MainGUI._BHEIGHT));
        _num.setMaximumSize(new Dimension(50, MainGUI._BHEIGHT));

        _box.add(_num);

        JLabel _label = new JLabel("D", SwingConstants.RIGHT);
        _label.setSize(new Dimension(25, MainGUI._BHEIGHT));
        _label.setPreferredSize(new Dimension(25, MainGUI._BHEIGHT));
        _label.setMinimumSize(new Dimension(25, MainGUI._BHEIGHT));
        _label.setMaximumSize(new Dimension(25, MainGUI._BHEIGHT));

        _box.add(_label);

        _die = new JSpinner(new SpinnerNumberModel(2, 2, 9999, 1));

        _die.setSize(new Dimension(50, MainGUI._BHEIGHT));
        _die.setPreferredSize(new Dimension(50, MainGUI._BHEIGHT));
        _die.setMinimumSize(new Dimension(50, MainGUI._BHEIGHT));
        _die.setMaximumSize(new Dimension(50, MainGUI._BHEIGHT));

        _box.add(_die);

        _label = new JLabel("+", SwingConstants.CENTER);
        _label.setSize(new Dimension(25, MainGUI._BHEIGHT));
        _label.setPreferredSize(new Dimension(25, MainGUI._BHEIGHT));
        _label.setMinimumSize(new Dimension(25, MainGUI._BHEIGHT));
        _label.setMaximumSize(new Dimension(25, MainGUI._BHEIGHT));

        _box.add(_label);

        _mod = new JSpinner(new SpinnerNumberModel(0, -9999, 9999, 1));

        _mod.setSize(new Dimension(50, MainGUI._BHEIGHT));
        _mod.setPreferredSize(new Dimension(50, MainGUI._BHEIGHT));
        _mod.setMinimumSize(new Dimension(50, MainGUI._BHEIGHT));
        _mod.setMaximumSize(new Dimension(50, MainGUI._BHEIGHT));

        _box.add(_mod);

        _box.add(new JButton(new AbstractAction("Roll")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handlePick(_mainGUI, true);
            }
        }));

        getNorthPanel().add(_box);
    }

    static FileNameExtensionFilter[] _ws_exts = {
        new FileNameExtensionFilter ("Ranged Table Definition (*.rangetable)", "rangetable")
    };

    /**
     * Mode names from header column 2 onward, kept in the same order as the combo items; its size
     * sets how many value cells each data line must have.
     */
    List<String> _modes = new Vector<>();
    private JComboBox<String> _mode_combo;

    /**
     * Rows in source order; handlePick scans them in this order, so where ranges overlap the
     * earlier row wins.
     */
    List<RangedTableRow> _structure = new Vector<>();

    /**
     * One data line: an inclusive range from _start to _end and one value per mode, in header
     * order.
     */
    static class RangedTableRow
    {
        public static RangedTableRow from(int _s, int _e, List<String> _d)
        {
            RangedTableRow _row = new RangedTableRow();
            _row._start = _s;
            _row._end = _e;
            _row._data = _d;
            return _row;
        }

        public int _start = 0;
        public int _end = 0;
        public List<String> _data;
    }

    /**
     * Lowest start and highest end over all rows, the bounds Pick draws between. They begin at the
     * opposite extremes so that the first row sets both.
     */
    int _tableMin = Integer.MAX_VALUE;
    int _tableMax = Integer.MIN_VALUE;

    /**
     * Every header cell, including the two range columns; it becomes the column names of the
     * displayed table.
     */
    String[] _header;

    @SneakyThrows
    private void handleExtract(MainGUI _mainGUI)
    {
        // Clears all state from the previous extract so that modes, combo and rows are rebuilt
        // together.
        _modes.clear();
        _mode_combo.removeAllItems();
        _structure.clear();
        _tableMin = Integer.MAX_VALUE;
        _tableMax = Integer.MIN_VALUE;

        boolean _first = true;

        BufferedReader _rd =  new BufferedReader(new StringReader(getSourceArea().getText()));

        String _line = null;

        while( (_line = _rd.readLine())!=null )
        {
            if (!StringUtils.isBlank(_line))
            {
                _line = _line.trim();
                // Comment lines are dropped anywhere in the text, including before the header.
                if (_line.startsWith("#") || _line.startsWith("//") || _line.startsWith(";") || _line.startsWith("%"))
                {
                    continue;
                }
                else
                if(_line.startsWith("!Roll"))
                {
                    // "!Roll <count> <die> <modifier>" presets the dice spinners
                    _line = _line.substring(5).trim();
                    // Example: "!Roll 2 6 1" leaves "2 6 1", which is split into count 2, sides 6
                    // and modifier 1. With the limit of 3, anything after the second gap stays in
                    // the third part, where parseInt rejects extra words. This branch is checked
                    // before the header one, so such lines may come before or after the header.
                    String[] _parts = _line.split("\\s+", 3);
                    _num.setValue(Integer.parseInt(_parts[0]));
                    _die.setValue(Integer.parseInt(_parts[1]));
                    _mod.setValue(Integer.parseInt(_parts[2]));
                }
                else
                if (_first)
                {
                    // header line: start|end|mode1|mode2|...
                    _first = false;
                    _header = _line.split("\\|") ;
                    // Columns 0 and 1 hold the range bounds and each later column becomes a mode.
                    // Example: "start|end|Weather|Loot" yields the modes Weather and Loot.
                    for(int _i = 2; _i< _header.length; _i++)
                    {
                        String _w = _header[_i].trim();
                        _modes.add(_w);
                        _mode_combo.addItem(_w);
                    }
                }
                else
                {
                    // Example with that header: "1|3|Rain|Gold" becomes start 1, end 3 and values
                    // [Rain, Gold]. Cells past the mode count are ignored. split drops trailing
                    // empty cells, so "1|3|Rain|" has too few cells and throws
                    // ArrayIndexOutOfBoundsException.
                    String[] _data = _line.split("\\|") ;
                    int _s = Integer.parseInt(_data[0].trim());
                    int _e = Integer.parseInt(_data[1].trim());
                    List<String> _d = new Vector<>();
                    for(int _i = 2; _i< _modes.size()+2; _i++)
                    {
                        _d.add(_data[_i].trim());
                    }
                    _structure.add(RangedTableRow.from(_s, _e, _d));
                    // Example: rows 1..3 and 4..6 give the bounds 1 and 6.
                    if(_tableMin > _s)
                    {
                        _tableMin = _s;
                    }
                    if(_tableMax < _e)
                    {
                        _tableMax = _e;
                    }
                }
            }
        }

        // Display is deferred to the event thread and reads _header and _structure when it runs.
        // The first extract creates the table and model and adds the "Extract" tab once; later
        // extracts reuse the model and rebuild its columns from the new header.
        SwingUtilities.invokeLater(()->
        {
            if(_dtm == null)
            {
                tTable = new JXTable();
                tTable.setEditable(false);
                // The model starts with one blank row, which setRowCount(0) below removes.
                _dtm = new DefaultTableModel(_header, 1);

                tTable.setModel(_dtm);

                getTabPanel().addTab("Extract", new JScrollPane(tTable));
            }
            else
            {
                _dtm = (DefaultTableModel) tTable.getModel();
                _dtm.setColumnCount(0);
                for(String _x : _header)
                {
                    _dtm.addColumn(_x);
                }
            }
            // Drops the old rows, then refills from _structure with start, end and the mode values
            // in that order.
            _dtm.setRowCount(0);
            for(RangedTableRow _x : _structure)
            {
                Object[] _row = new Object[_x._data.size()+2];
                _row[0] = _x._start;
                _row[1] = _x._end;
                int _i = 2;
                for(String _w : _x._data)
                {
                    _row[_i++] = _w;
                }
                _dtm.addRow(_row);
            }
        });
    }

    /**
     * Null until the first extract; the display step checks this to decide whether to build the
     * table tab.
     */
    DefaultTableModel _dtm;
    JXTable tTable;

    private void handlePick(MainGUI _mainGUI, boolean _useDice)
    {
        ArcRand _rng = _mainGUI.getArcRand();
        // Needs a selected mode: before Extract, or with a header that names no mode, it does nothing.
        if (_mode_combo.getSelectedItem() == null)
        {
            return;
        }
        String _entry = _mode_combo.getSelectedItem().toString();
        // Combo items were added in _modes order, so this index addresses the matching entry in
        // every row's value list.
        int _en = _mode_combo.getSelectedIndex();

        _mainGUI.logTo("- - Pick -> "+_entry+" - - - - - -" );

        int _x = 0;

        if (_useDice)
        {
            // The spinners hold integers; parsing their text turns each value into an int.
            int _n = Integer.parseInt(_num.getValue().toString());
            int _d = Integer.parseInt(_die.getValue().toString());
            int _m = Integer.parseInt(_mod.getValue().toString());

            _x = _rng.nextDice(_n, _d, _m);
        }
        else
        {
            // Draws between the smallest start and the largest end recorded by the last Extract.
            _x = _rng.nextRange(_tableMin, _tableMax);
        }

        // The first row whose inclusive range holds the value wins. Example: with rows 1..3 Rain
        // and 4..6 Sun, Weather selected and a draw of 5, the log shows "5 -> Sun"; a roll of 9
        // logs "9 -> out of range".
        for(RangedTableRow _row : _structure)
        {
            if (_row._start <= _x && _x <= _row._end)
            {
                _mainGUI.logTo(String.format("%d -> %s" , _x, _row._data.get(_en)));
                return;
            }
        }
        _mainGUI.logTo(String.format("%d -> out of range" , _x));
    }


}

/*
 * Base for script editor tabs that share one run path: a source editor, a "Context" editor, an
 * optional Arguments tab of 16 name/value rows and an optional empty Console tab. Execute and
 * Check/Compile both go through handleExecute. It gets a context object from the subclass through
 * buildContext and fills it through setInContext from the Context text, the seed selector and the
 * argument rows. It then hands that context, with the source, to doCompileExecute. Subclasses
 * decide what the context object is and how it is compiled or run.
 */
package evrirel.textessentials.tabs.script;

import com.github.evrirel.jmelange.commons.util.LdataUtil;
import com.github.evrirel.jmelange.swing.SwingHelper;
import com.jidesoft.swing.JideBoxLayout;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

import evrirel.textessentials.MainGUI;
import evrirel.textessentials.tabs.EditorTab;

public abstract class CodeAbstractEditorTab extends EditorTab
{

    /**
     * Value fields and name fields of the argument rows, aligned by index: entry i of each list
     * belongs to the same row. Both lists stay empty when no Arguments tab is built.
     */
    private List<JTextField> _argList = new Vector<>();
    private List<JTextField> _argLabel = new Vector<>();
    private RSyntaxTextArea _ctxArea;

    /**
     * Setup runs buttons and the Context tab first, then Arguments, then Console, which fixes the
     * order in which their tabs are added.
     */
    public CodeAbstractEditorTab(MainGUI _mainGUI, String _title, String _lang, boolean _compileButton, boolean _argumentsPane, boolean _console)
    {
        super(_mainGUI, _title, true);
        createCompileExec(_mainGUI, _lang, _compileButton);
        if(_argumentsPane)
        {
            createArgumentsTab(_mainGUI);
        }
        if(_console)
        {
            createConsoleTab(_mainGUI);
        }
    }

    private void createConsoleTab(MainGUI _mainGUI)
    {

        Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        TitledBorder _title = BorderFactory.createTitledBorder(_etch, "CONSOLE");

        JPanel _panel = new JPanel();
        _panel.setBorder(_title);
        _panel.setLayout(new JideBoxLayout(_panel , JideBoxLayout.PAGE_AXIS, 3 ));

        getTabPanel().addTab("Console", _panel);
    }

    private void createArgumentsTab(MainGUI _mainGUI)
    {
        JPanel _panel = SwingHelper.createVxBox("_ARGS");
        // 16 fixed rows; save, load and execute all walk these rows by index.
        for(int _i=0; _i < 16; _i++)
        {
            JPanel __panel = SwingHelper.createHxBox();
            JTextField _text2;
            __panel.add(_text2 = SwingHelper.createTextField(10, "_ARG"+(_i+1),100));
            _argLabel.add(_text2);
            JTextField _text1;
            __panel.add(_text1 = SwingHelper.createTextField(60, "arg",400));
            _argList.add(_text1);

            // X clears the value; F... and D... put the absolute path of a chosen file or
            // directory into it.
            __panel.add(SwingHelper.createButton("X",30,()->_text1.setText("")));
            __panel.add(SwingHelper.setLeftRightMargin(SwingHelper.createButton("F...",50,()->handleSelectFileDir(_mainGUI, _text1, false)), 2));
            __panel.add(SwingHelper.setLeftRightMargin(SwingHelper.createButton("D...",50,()->handleSelectFileDir(_mainGUI, _text1, true)), 2));

            _panel.add(__panel);
        }

        getTabPanel().addTab("Arguments", _panel);
        // Registers this tab's load and save handlers and its file filters under the "Arguments"
        // key.
        getLoaders().put("Arguments",this::handleLoadArgs);
        getSavers().put("Arguments",this::handleSaveArgs);
        getFileExt().put("Arguments", _ws_exts2);
    }

    private void handleSaveArgs(File _f)
    {
        // Keyed by row name, in row order. Rows that share a name collapse into one entry that
        // holds the later row's value at the first row's position.
        LinkedHashMap _list = new LinkedHashMap();
        for(int _i=0;_i<_argLabel.size();_i++)
        {
            _list.put(_argLabel.get(_i).getText(), _argList.get(_i).getText());
        }
        LdataUtil.writeTo(_list, _f);
    }

    private void handleLoadArgs(File _f)
    {
        // Fills rows in the loaded map's iteration order. Entries past the 16th are skipped, and
        // rows beyond the loaded count keep their current text.
        int _sz = _argLabel.size();
        int _i = 0;
        for(Map.Entry<String, Object> _entry : LdataUtil.loadFrom(_f).entrySet())
        {
            if(_i<_sz)
            {
                _argLabel.get(_i).setText(_entry.getKey());
                _argList.get(_i).setText(_entry.getValue().toString());
            }
            _i++;
        }
    }

    private void createCompileExec(MainGUI _mainGUI, String _lang, boolean _compileButton)
    {

        Border _etch = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        TitledBorder _title = BorderFactory.createTitledBorder(_etch, _lang+" Scripter");

        setBorder(_title);
        if(_compileButton)
            getActionPanel().add(new JButton(new AbstractAction("Check/Compile") {
                public void actionPerformed(ActionEvent e) {
                    handleCheckCompile(_mainGUI);
                }
            }));
        getActionPanel().add(new JButton(new AbstractAction("Execute") {
            public void actionPerformed(ActionEvent e) {
                handleExecute(_mainGUI, false);
            }
        }));

        // Lua highlighting is set here for every subclass; a subclass may set its own style
        // afterwards.
        getSourceArea().setAutoIndentEnabled(true);
        getSourceArea().setSyntaxEditingStyle("text/lua");

        _ctxArea = new RSyntaxTextArea(20, 20);

        _ctxArea.setEditable(true);
        _ctxArea.setFont(SwingHelper.createEditFont());
        _ctxArea.setAutoIndentEnabled(true);
        // Starts as an empty braces block; handleExecute parses this text with LdataUtil and
        // passes each top-level entry to setInContext.
        _ctxArea.setSyntaxEditingStyle("text/jshintrc");
        _ctxArea.setText("{\n\n}");

        getTabPanel().addTab(_CONTEXT, new RTextScrollPane(_ctxArea));

        // handleExecute reads the Context text back through this map and casts it to
        // RSyntaxTextArea, so the entry must stay that type.
        getEditors().put(_CONTEXT, _ctxArea);
    }

    public RSyntaxTextArea getContextArea()
    {
        return _ctxArea;
    }

    static String _CONTEXT = "Context";

    private void handleSelectFileDir(MainGUI _mainGUI, JTextField _text, boolean _dirOnly)
    {
        if(_dirOnly)
        {
            SwingHelper.executeDirectoryChooser(this, "Select Directory ...", "Select", _mainGUI.getLastDirFromConfig(), (_f)->{
                // Remembers the chosen entry's parent folder as the next starting directory.
                _mainGUI.setLastDirToConfig(_f.getParentFile());
                _text.setText(_f.getAbsolutePath());
            }
            );
        }
        else
        {
            SwingHelper.executeFileOpenChooser(this, "Select File ...", "Select", _mainGUI.getLastDirFromConfig(), null, (_f) ->
                    {
                        _mainGUI.setLastDirToConfig(_f.getParentFile());
                        _text.setText(_f.getAbsolutePath());
                    }
                    ,
                    new FileNameExtensionFilter[] {});
        }
    }

    /**
     * Called at the start of every execute; its result is the object passed to setInContext and to
     * doCompileExecute.
     */
    abstract Object buildContext(MainGUI _mainGUI);

    abstract void setInContext(Object _o, String _key, Object _value);

    static FileNameExtensionFilter[] _ws_exts1 = {
        new FileNameExtensionFilter ("reLax Data (*.ldata, *.pdata)", "ldata", "pdata"),
    };

    static FileNameExtensionFilter[] _ws_exts2 = {
        new FileNameExtensionFilter ("reLax Data (*.ldata, *.pdata)", "ldata", "pdata"),
        new FileNameExtensionFilter ("Argument List (*.arglist)", "arglist"),
    };

    private void handleCheckCompile(MainGUI _mainGUI)
    {
        handleExecute(_mainGUI, true);
    }

    private void handleExecute(MainGUI _mainGUI, boolean _compileOnly)
    {
        // _Count advances once per context entry, once per positional value and once per argument
        // row, then jumps to 30 before the compile or run step. Example: 3 context keys, 2 filled
        // values and 16 rows show 21 just before the jump.
        int _Count = 0;
        _mainGUI.setProgress(_Count);
        try
        {
            /* MAKE CONTEXT */
            Object _ctx = buildContext(_mainGUI);
            // Context entries go in first; _SEED, _ARGS and the named arguments are set after
            // them.
            for(Map.Entry<String, Object>  _entry : LdataUtil.loadFrom(new StringReader(((RSyntaxTextArea)getEditors().get(_CONTEXT)).getText() )).entrySet())
            {
                setInContext(_ctx,_entry.getKey(), _entry.getValue());
                _Count++;
                _mainGUI.setProgress(_Count);
            }
            // An empty seed selection is passed as an empty string, so _SEED is set on every run.
            setInContext(_ctx, "_SEED", _mainGUI._seed.getSelectedItem() == null ? "" : _mainGUI._seed.getSelectedItem().toString());
            /* MAKE ARG,USRARG */
            List<String> _args = new Vector<>();
            // _ARGS takes values up to the first blank one: the values "a", "", "c" give [a].
            for(JTextField _f : _argList)
            {
                if(_f.getText().trim().length()==0)
                {
                    break;
                }
                _args.add(_f.getText().trim());
                _Count++;
                _mainGUI.setProgress(_Count);
            }
            setInContext(_ctx, "_ARGS", _args);
            for(int _i=0;_i<_argList.size(); _i++)
            {
                JTextField _fv = _argList.get(_i);
                JTextField _fk = _argLabel.get(_i);
                // A named argument needs both a non-blank name and a non-blank value; every row
                // counts toward progress, whether it is skipped or not.
                if(_fk.getText().trim().length()==0 || _fv.getText().trim().length() == 0)
                {
                }
                else
                {
                    setInContext(_ctx, _fk.getText().trim(), _fv.getText().trim());
                }
                _Count++;
                _mainGUI.setProgress(_Count);
            }

            _mainGUI.setProgress(30);
            // The edited file is read from a client property of the wrap panel; without one, the
            // buffer runs as "unnamed" with a null file.
            File _file = (File) getWrapPanel().getClientProperty(File.class);
            String _name = _file==null? "unnamed" : _file.getName();

            doCompileExecute(_mainGUI, _compileOnly,_ctx, _file, _name, getSourceArea().getText());
        }
        catch (Throwable _ex)
        {
            // Any failure, including one thrown by a subclass, is logged as a progress error, and
            // progress still ends at 100.
            _mainGUI.logProgressError(_ex.getMessage(), _ex);
        }
        _mainGUI.setProgress(100);
    }

    /**
     * Receives the filled context, the source text and the file or null; _compileOnly is true for
     * Check/Compile.
     */
    abstract void doCompileExecute(MainGUI _mainGUI, boolean _compileOnly, Object _ctx, File _file, String _name, String _source);
}

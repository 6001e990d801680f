/*
 * Luay script tab: it keeps the editor text in the application config and builds a Luay context
 * for each run. The context's output and error streams write into the GUI log, and its module
 * search list holds six fixed directories. The source is compiled in that context and then run,
 * unless only a check was asked for. The base class calls buildContext, setInContext and
 * doCompileExecute in that order for each run.
 */
package evrirel.textessentials.tabs.script;

import com.github.evrirel.jmelange.commons.util.CfgDataUtil;
import com.github.evrirel.jmelange.commons.util.OsUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.filechooser.FileNameExtensionFilter;

import luay.main.LuayBuilder;
import luay.main.LuayContext;

import evrirel.textessentials.MainGUI;

public class CodeLuayEditorTab extends CodeAbstractEditorTab {

  public static CodeLuayEditorTab create(MainGUI _mainGUI)
  {
    return new CodeLuayEditorTab(_mainGUI);
  }

  public CodeLuayEditorTab(MainGUI _mainGUI)
  {
    // Compile button and Arguments tab on, no Console tab.
    super(_mainGUI, "Luay-Editor and Runtime", "Luay", true, true, false);
    getSourceArea().setAutoIndentEnabled(true);
    getSourceArea().setSyntaxEditingStyle("text/lua");


    setExtensions(_ws_exts);

    // Restores the last code from config, and the listener writes the text back on every editor
    // update.
    getSourceArea().setText(CfgDataUtil.getConfigAsString("lua-code", null));
    getWrapPanel().addUpdateListener(()->CfgDataUtil.setConfigAsString(OsUtil.getApplicationName(),"lua-code", getWrapPanel().getSourceArea().getText()));
  }

  @Override
  Object buildContext(MainGUI _mainGUI) {
    String _SUFFIX = "luay";
    // Logs the six search directories in the order they are added below.
    _mainGUI.logPrintLn(_mainGUI.getBaseDir().getAbsolutePath()+"/"+_SUFFIX);
    _mainGUI.logPrintLn(_mainGUI.getConfigDir().getAbsolutePath()+"/"+_SUFFIX);
    _mainGUI.logPrintLn(OsUtil.getUserDataDirectory(MainGUI.APPLICATION_NAME)+"/"+_SUFFIX);
    _mainGUI.logPrintLn(OsUtil.getUnixyUserDataDirectory(MainGUI.APPLICATION_NAME)+"/"+_SUFFIX);
    _mainGUI.logPrintLn(OsUtil.getUserDataDirectory(_SUFFIX));
    _mainGUI.logPrintLn(OsUtil.getUnixyUserDataDirectory(_SUFFIX));

    // With noDefaultSearchPaths(true), the six paths added here form the explicit search list.
    return LuayBuilder.create()
      .errorStream(new OutputStream()
      {
        int _n = 0;
        byte[] _buf = new byte[8192];

        @Override
        public void write(int b) throws IOException
        {
          // Flushes to the log on CR, LF or a full buffer, or after 21+ bytes when the unsigned byte
          // is below 127. The buffer index therefore stays within 8192. The byte check avoids a cut
          // inside a UTF-8 multibyte sequence, whose bytes are all 128 or above. Example: a
          // 30-byte ASCII line without a newline is logged as 21 bytes, then 9.
          _buf[_n++] = (byte) (b & 0xff);
          if(b==13 || b==10 || ((b & 0xff) < 127 && _n>20) || _n==_buf.length)
          {
            _mainGUI.logPrint(new String(_buf, 0, _n, StandardCharsets.UTF_8));
            _n=0;
          }
        }

        // Hands on what is still pending, such as a last line without a newline.
        @Override
        public void flush()
        {
          _mainGUI.logPrint(new String(_buf, 0, _n, StandardCharsets.UTF_8));
          _n=0;
        }
      })
      .outputStream(new OutputStream()
      {
        // Same buffering as the error stream, for the script's regular output.
        int _n = 0;
        byte[] _buf = new byte[8192];

        @Override
        public void write(int b) throws IOException
        {
          _buf[_n++] = (byte) (b & 0xff);
          if(b==13 || b==10 || ((b & 0xff) < 127 && _n>20) || _n==_buf.length)
          {
            _mainGUI.logPrint(new String(_buf, 0, _n, StandardCharsets.UTF_8));
            _n=0;
          }
        }

        @Override
        public void flush()
        {
          _mainGUI.logPrint(new String(_buf, 0, _n, StandardCharsets.UTF_8));
          _n=0;
        }
      })
      .baseLibraries()
      .noDefaultSearchPaths(true)
      .searchPath(_mainGUI.getBaseDir().getAbsolutePath()+"/"+_SUFFIX)
      .searchPath(_mainGUI.getConfigDir().getAbsolutePath()+"/"+_SUFFIX)
      .searchPath(OsUtil.getUserDataDirectory(MainGUI.APPLICATION_NAME)+"/"+_SUFFIX)
      .searchPath(OsUtil.getUnixyUserDataDirectory(MainGUI.APPLICATION_NAME)+"/"+_SUFFIX)
      .searchPath(OsUtil.getUserDataDirectory(_SUFFIX))
      .searchPath(OsUtil.getUnixyUserDataDirectory(_SUFFIX))
      .build();
  }

  @Override
  void setInContext(Object _o, String _key, Object _value) {
    ((LuayContext)_o).set(_key, _value);
  }

  static FileNameExtensionFilter[] _ws_exts = {
    new FileNameExtensionFilter ("Luay Script (*.lua)", "lua"),
  };

  @Override
  void doCompileExecute(MainGUI _mainGUI, boolean _compileOnly, Object _ctx, File _file, String _name, String _source) {
    // The context comes from buildContext above, so this cast holds.
    LuayContext _prep = (LuayContext) _ctx;
    _mainGUI.logTo("--- " + (_compileOnly ? "check" : "exec") +": "+  _name);
    if (_file != null)
    {
      // Only a saved file sets the base; an unnamed buffer runs without setBase.
      _prep.setBase(_file);
    }
    // Compilation happens in both modes, so Check/Compile and Execute fail on the same compile
    // errors, which propagate to handleExecute's catch and are logged there.
    _prep.compileScript(_source, _name);
    if (_compileOnly)
    {
      _mainGUI.logTo("--- OK.");
    }
    else
    {
      _prep.runScript();
      _mainGUI.logTo("--- finish");
    }
  }

}

// Stand-in for the maker's Luay runtime (luay.main), handing on to LuaJ: the globals a script
// runs in; compiles and runs one chunk.
package luay.main;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class LuayContext
{
	private final Globals _g;
	private LuaValue _chunk;

	LuayContext(Globals _globals)
	{
		_g = _globals;
	}

	void addPath(String _dir, boolean _first)
	{
		LuaValue _pkg = _g.get("package");
		String _path = _pkg.get("path").tojstring(), _p = _dir + "/?.lua";
		_pkg.set("path", _path.isEmpty() ? _p : _first ? _p + ";" + _path : _path + ";" + _p);
	}

	public void set(String _key, Object _value)
	{
		_g.set(_key, toLua(_value));
	}

	private static LuaValue toLua(Object _v)
	{
		if(_v instanceof List)
		{
			LuaTable _t = new LuaTable();
			int _i = 0;
			for(Object _o : (List<?>) _v) _t.set(++_i, toLua(_o));
			return _t;
		}
		if(_v instanceof Map)
		{
			LuaTable _t = new LuaTable();
			for(Map.Entry<?, ?> _e : ((Map<?, ?>) _v).entrySet()) _t.set(toLua(_e.getKey()), toLua(_e.getValue()));
			return _t;
		}
		return CoerceJavaToLua.coerce(_v);
	}

	// Makes the folder of the script searchable by require, before the other paths.
	public void setBase(File _file)
	{
		addPath(_file.getAbsoluteFile().getParent(), true);
	}

	// Throws LuaError with LuaJ's message on a syntax error.
	public void compileScript(String _source, String _name)
	{
		_chunk = _g.load(_source, _name);
	}

	// Runtime errors go to the error stream.
	public void runScript()
	{
		try
		{
			_chunk.call();
		}
		catch(LuaError _ex)
		{
			_g.STDERR.println(_ex.getMessage());
		}
	}
}

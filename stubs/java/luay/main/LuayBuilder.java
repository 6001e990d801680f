// Stand-in for the maker's Luay runtime (luay.main), handing on to LuaJ: collects the streams,
// libraries and module search paths, then builds a LuayContext.
package luay.main;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuayBuilder
{
	private OutputStream _err, _out;
	private boolean _base, _noDefault;
	private final List<String> _paths = new ArrayList<>();

	public static LuayBuilder create()
	{
		return new LuayBuilder();
	}

	public LuayBuilder errorStream(OutputStream _s)
	{
		_err = _s;
		return this;
	}

	public LuayBuilder outputStream(OutputStream _s)
	{
		_out = _s;
		return this;
	}

	public LuayBuilder baseLibraries()
	{
		_base = true;
		return this;
	}

	public LuayBuilder noDefaultSearchPaths(boolean _b)
	{
		_noDefault = _b;
		return this;
	}

	// A folder searched by require as <path>/?.lua.
	public LuayBuilder searchPath(String _path)
	{
		_paths.add(_path);
		return this;
	}

	public LuayContext build()
	{
		Globals _g = _base ? JsePlatform.standardGlobals() : new Globals();
		LoadState.install(_g);
		LuaC.install(_g);
		if(_out != null) _g.STDOUT = new PrintStream(_out, true, StandardCharsets.UTF_8);
		if(_err != null) _g.STDERR = new PrintStream(_err, true, StandardCharsets.UTF_8);
		LuayContext _ctx = new LuayContext(_g);
		if(_base)
		{
			if(_noDefault) _g.get("package").set("path", "");
			for(String _p : _paths) _ctx.addPath(_p, false);
		}
		return _ctx;
	}
}

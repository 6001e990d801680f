// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): persistent settings, one reLax data file per application, written on every set.
package com.github.evrirel.jmelange.commons.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CfgDataUtil
{
	private static final int _RECENT_MAX = 10;
	// Each application's file is read once, on first use.
	private static final Map<String, Map<String, Object>> _CACHE = new HashMap<>();

	private static File configFile(String _app)
	{
		return new File(OsUtil.getUserDataDirectory(_app), "config.ldata");
	}

	private static Map<String, Object> config(String _app)
	{
		return _CACHE.computeIfAbsent(_app, (_a) -> configFile(_a).isFile() ? LdataUtil.loadFrom(configFile(_a)) : new LinkedHashMap<>());
	}

	private static synchronized Object get(String _app, String _key)
	{
		return config(_app).get(_key);
	}

	private static synchronized void set(String _app, String _key, Object _value)
	{
		Map<String, Object> _cfg = config(_app);
		_cfg.put(_key, _value);
		File _f = configFile(_app);
		_f.getParentFile().mkdirs();
		LdataUtil.writeTo(_cfg, _f);
	}

	public static String getConfigAsString(String _app, String _key, String _def)
	{
		Object _v = get(_app, _key);
		return _v == null ? _def : _v.toString();
	}

	public static String getConfigAsString(String _key, String _def)
	{
		return getConfigAsString(OsUtil.getApplicationName(), _key, _def);
	}

	public static void setConfigAsString(String _app, String _key, String _value)
	{
		set(_app, _key, _value);
	}

	public static void setConfigAsString(String _key, String _value)
	{
		set(OsUtil.getApplicationName(), _key, _value);
	}

	public static boolean getConfigAsBoolean(String _key, boolean _def)
	{
		Object _v = get(OsUtil.getApplicationName(), _key);
		return _v == null ? _def : Boolean.parseBoolean(_v.toString());
	}

	public static void setConfigAsBoolean(String _key, boolean _value)
	{
		set(OsUtil.getApplicationName(), _key, _value);
	}

	// Maps and lists as stored.
	public static Object getConfigAsComplex(String _key, Object _def)
	{
		Object _v = get(OsUtil.getApplicationName(), _key);
		return _v == null ? _def : _v;
	}

	public static File getLastDirFromConfig(String _app, File _def)
	{
		String _dir = getConfigAsString(_app, "last-dir", null);
		return _dir == null ? _def : new File(_dir);
	}

	public static void setLastDirToConfig(String _app, File _dir)
	{
		set(_app, "last-dir", _dir.getAbsolutePath());
	}

	// Most recent first, each path once, at most _RECENT_MAX entries.
	public static void addRecentToConfig(String _app, String _path)
	{
		List<Object> _recent = new ArrayList<>();
		Object _old = get(_app, "recent-files");
		if(_old instanceof List) _recent.addAll((List<?>) _old);
		_recent.remove(_path);
		_recent.add(0, _path);
		set(_app, "recent-files", new ArrayList<>(_recent.subList(0, Math.min(_RECENT_MAX, _recent.size()))));
	}
}

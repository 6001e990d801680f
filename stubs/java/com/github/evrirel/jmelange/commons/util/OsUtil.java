// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): application name and per-user data directories.
package com.github.evrirel.jmelange.commons.util;

public class OsUtil
{
	private static String _applicationName = "application";

	public static String getApplicationName()
	{
		return _applicationName;
	}

	public static void setApplicationName(String _name)
	{
		_applicationName = _name;
	}

	// ~/.local/share/<name>, taken from user.home at call time.
	public static String getUserDataDirectory(String _name)
	{
		return System.getProperty("user.home") + "/.local/share/" + _name;
	}

	// ~/.<name>
	public static String getUnixyUserDataDirectory(String _name)
	{
		return System.getProperty("user.home") + "/." + _name;
	}
}

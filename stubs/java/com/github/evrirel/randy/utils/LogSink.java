// Plain stand-in for the maker's planet generator (com.github.evrirel.randy): where a run reports its progress.
package com.github.evrirel.randy.utils;

public interface LogSink
{
	void log(String _s);

	void logProgress(int _pct, String _s);

	void logConsole(String _s);
}

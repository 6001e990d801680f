// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): an action that takes one argument.
package com.github.evrirel.jmelange.commons.lang;

@FunctionalInterface
public interface Executable<T>
{
	void execute(T _arg);
}

// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): an immutable key/value pair.
package com.github.evrirel.jmelange.apache.lang3.tuple;

public final class Pair<K, V>
{
	private final K _key;
	private final V _value;

	private Pair(K _key, V _value)
	{
		this._key = _key;
		this._value = _value;
	}

	public static <K, V> Pair<K, V> of(K _key, V _value)
	{
		return new Pair<>(_key, _value);
	}

	public K getKey()
	{
		return _key;
	}

	public V getValue()
	{
		return _value;
	}
}

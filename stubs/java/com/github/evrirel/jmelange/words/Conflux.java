// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): the Conflux word generator, a letter
// chain read from a text that draws new words following only the transitions seen there, and star names built from them.
package com.github.evrirel.jmelange.words;

import com.github.evrirel.jmelange.random.ArcRand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Conflux
{
	static final char _START = '^';
	static final char _END = '$';
	static final String[] _GREEK = { "Alpha", "Beta", "Gamma", "Delta", "Epsilon", "Zeta", "Eta", "Theta", "Iota", "Kappa", "Lambda", "Mu",
			"Nu", "Xi", "Omicron", "Pi", "Rho", "Sigma", "Tau", "Upsilon", "Phi", "Chi", "Psi", "Omega" };

	private int _fudge = 1;
	private boolean _breakHarder;
	private boolean _restricted;
	private boolean _allInOne;
	private int _tableSize = 2;
	private final List<String> _words = new ArrayList<>();
	// One table per size, built from the loaded words when first asked for.
	private final Map<Integer, TreeMap<String, List<Character>>> _tables = new HashMap<>();

	// Between the minimum and maximum length, up to this many draws look for a place to end the word.
	public void setFudge(int _f)
	{
		_fudge = _f;
	}

	// Past the maximum length, the word ends as soon as the text allows it.
	public void setBreakHarder(boolean _b)
	{
		_breakHarder = _b;
	}

	public void setRestrictedMode(boolean _b)
	{
		_restricted = _b;
	}

	public int getTableSize()
	{
		return _tableSize;
	}

	public void setTableSize(int _t)
	{
		_tableSize = _t;
	}

	public void load(int _t, String _text, boolean _aio)
	{
		_tableSize = _t;
		_allInOne = _aio;
		_words.clear();
		_tables.clear();
		for(String _w : _text.toLowerCase().split("\\P{L}+"))
		{
			if(!_w.isEmpty()) _words.add(_w);
		}
	}

	public Set<Map.Entry<String, List<Character>>> entrySet()
	{
		return table().entrySet();
	}

	// Each word is read as tableSize start markers, its letters and an end marker; with allInOne the words are
	// one stream with an end marker between them, so a word start also depends on the end of the word before.
	private TreeMap<String, List<Character>> table()
	{
		return _tables.computeIfAbsent(_tableSize, (_t) -> {
			TreeMap<String, List<Character>> _map = new TreeMap<>();
			String _pad = String.valueOf(_START).repeat(_t);
			List<String> _streams = _allInOne ? List.of(_pad + String.join(String.valueOf(_END), _words) + _END)
					: _words.stream().map((_w) -> _pad + _w + _END).toList();
			for(String _s : _streams)
			{
				for(int _i = _t; _i < _s.length(); _i++)
				{
					List<Character> _next = _map.computeIfAbsent(_s.substring(_i - _t, _i), (_k) -> new ArrayList<>());
					if(!_restricted || !_next.contains(_s.charAt(_i))) _next.add(_s.charAt(_i));
				}
			}
			return _map;
		});
	}

	public String generateWord(ArcRand _rng, int _min, int _max, boolean _flag)
	{
		return generateWord(_rng, _min, _max, false, _flag);
	}

	// A word of _min to _max letters where the text allows it to end there; without _exact it may run past _max
	// until it can end. After 100 failed tries the longest try is returned. _flag is not used here.
	public String generateWord(ArcRand _rng, int _min, int _max, boolean _exact, boolean _flag)
	{
		TreeMap<String, List<Character>> _map = table();
		List<String> _starts = new ArrayList<>();
		for(String _k : _map.keySet())
		{
			if(_k.charAt(_k.length() - 1) == _START || _k.charAt(_k.length() - 1) == _END) _starts.add(_k);
		}
		String _best = "";
		for(int _try = 0; _try < 100; _try++)
		{
			String _key = _starts.get(_rng.next(_starts.size()));
			StringBuilder _w = new StringBuilder();
			for(List<Character> _opts; (_opts = _map.get(_key)) != null; )
			{
				int _len = _w.length();
				char _c;
				if(_len >= Math.max(_min, _max) && _opts.contains(_END) && (_exact || _breakHarder)) return _w.toString();
				if(_len >= _max && _exact) break;
				if(_len < _min)
				{
					List<Character> _letters = new ArrayList<>(_opts);
					_letters.removeIf((_x) -> _x == _END);
					if(_letters.isEmpty()) break;
					_c = _letters.get(_rng.next(_letters.size()));
				}
				else
				{
					_c = _opts.get(_rng.next(_opts.size()));
					for(int _f = 1; _f < _fudge && _c != _END; _f++) _c = _opts.get(_rng.next(_opts.size()));
					if(_c == _END) return _w.toString();
				}
				_w.append(_c);
				_key = _key.substring(1) + _c;
			}
			if(_w.length() > _best.length()) _best = _w.toString();
		}
		return _best;
	}

	// Adds _nbr new words, or fewer when 1000 draws in a row bring none.
	public void generateWords(ArcRand _rng, List<String> _out, int _min, int _max, int _nbr, boolean _flag)
	{
		for(int _n = _out.size() + _nbr, _miss = 0; _out.size() < _n && _miss < 1000; )
		{
			String _w = generateWord(_rng, _min, _max, _flag);
			_miss = _out.contains(_w) ? _miss + 1 : 0;
			if(_miss == 0) _out.add(_w);
		}
	}

	// One word, or two to three words with _multi.
	private String words(ArcRand _rng, int _min, int _max, boolean _exact, boolean _multi)
	{
		StringBuilder _sb = new StringBuilder(generateWord(_rng, _min, _max, _exact, false));
		for(int _n = _multi ? _rng.nextRange(2, 3) : 1; _n > 1; _n--) _sb.append(' ').append(generateWord(_rng, _min, _max, _exact, false));
		return _sb.toString();
	}

	private static String number(String _id, int _mask, int _radix)
	{
		return Integer.toString((_id.hashCode() * 0x9E3779B1 >>> 8) & _mask, _radix);
	}

	private static String alpha(ArcRand _rng)
	{
		return String.valueOf((char) ('A' + _rng.next(26)));
	}

	// The word part followed by one more word as its id.
	public String toWid(ArcRand _rng, int _min, int _max, boolean _exact, boolean _multi)
	{
		return words(_rng, _min, _max, _exact, _multi) + " " + generateWord(_rng, _min, _max, _exact, false);
	}

	public String toIdWordNumber(ArcRand _rng, String _id, int _min, int _max, boolean _exact, boolean _multi, int _mask, int _radix)
	{
		return words(_rng, _min, _max, _exact, _multi) + " " + number(_id, _mask, _radix);
	}

	public String toIdNumberWord(ArcRand _rng, String _id, int _min, int _max, boolean _exact, boolean _multi, int _mask, int _radix)
	{
		return number(_id, _mask, _radix) + " " + words(_rng, _min, _max, _exact, _multi);
	}

	public String toIdAlphaWordNumber(ArcRand _rng, String _id, int _min, int _max, boolean _exact, boolean _multi, int _mask, int _radix)
	{
		return alpha(_rng) + " " + toIdWordNumber(_rng, _id, _min, _max, _exact, _multi, _mask, _radix);
	}

	public String toIdGreekWordNumber(ArcRand _rng, String _id, int _min, int _max, boolean _exact, boolean _multi, int _mask, int _radix)
	{
		return _GREEK[_rng.next(_GREEK.length)] + " " + toIdWordNumber(_rng, _id, _min, _max, _exact, _multi, _mask, _radix);
	}

	public String toIdAlphaAlphaNumber(ArcRand _rng, String _id, int _mask, int _radix)
	{
		return alpha(_rng) + " " + alpha(_rng) + " " + number(_id, _mask, _radix);
	}

	// The letters stand in for the id here.
	public String toIdAlphaAlphaWord(ArcRand _rng, String _id, int _min, int _max, boolean _exact, boolean _multi)
	{
		return alpha(_rng) + " " + alpha(_rng) + " " + words(_rng, _min, _max, _exact, _multi);
	}
}

// Plain stand-in for the maker's planet generator (com.github.evrirel.randy): a colour ramp, a list of
// stops from -1 (deepest sea) over 0 (coast) to 1 (highest land), blended linearly between stops.
package com.github.evrirel.randy.map;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import lombok.SneakyThrows;

public class ColorRamp
{
	private final double[] pos;
	private final int[] rgb;

	private ColorRamp(TreeMap<Double, Integer> _stops)
	{
		this.pos = _stops.keySet().stream().mapToDouble(Double::doubleValue).toArray();
		this.rgb = _stops.values().stream().mapToInt(Integer::intValue).toArray();
	}

	// Stops as groups of four numbers: position, red, green, blue.
	public static ColorRamp of(double... _s)
	{
		TreeMap<Double, Integer> _m = new TreeMap<>();
		for(int _i = 0; _i < _s.length; _i += 4)
		{
			_m.put(_s[_i], (int) _s[_i + 1] << 16 | (int) _s[_i + 2] << 8 | (int) _s[_i + 3]);
		}
		return new ColorRamp(_m);
	}

	// A properties file of "position=r,g,b" lines.
	@SneakyThrows
	public static ColorRamp getFile(File _f)
	{
		Properties _p = new Properties();
		try(Reader _r = new FileReader(_f))
		{
			_p.load(_r);
		}
		TreeMap<Double, Integer> _m = new TreeMap<>();
		for(Map.Entry<Object, Object> _e : _p.entrySet())
		{
			String[] _c = _e.getValue().toString().split(",");
			_m.put(Double.parseDouble(_e.getKey().toString().trim()),
					Integer.parseInt(_c[0].trim()) << 16 | Integer.parseInt(_c[1].trim()) << 8 | Integer.parseInt(_c[2].trim()));
		}
		return new ColorRamp(_m);
	}

	public static ColorRamp getComplex()
	{
		return of(-1, 0, 0, 60, -0.6, 0, 20, 120, -0.25, 20, 80, 180, -0.02, 90, 170, 230, 0, 60, 140, 60, 0.1, 110, 170, 70,
				0.3, 200, 200, 100, 0.5, 170, 120, 60, 0.7, 120, 90, 70, 0.85, 170, 170, 170, 1, 255, 255, 255);
	}

	public static ColorRamp getAdvanced()
	{
		return of(-1, 10, 20, 90, -0.3, 40, 90, 190, 0, 120, 190, 240, 0.001, 70, 150, 70, 0.4, 210, 190, 110, 0.75, 140, 90, 50, 1, 250, 250, 250);
	}

	public static ColorRamp getLefebvre()
	{
		return of(-1, 30, 40, 110, 0, 150, 200, 230, 0.001, 160, 210, 150, 0.3, 240, 230, 160, 0.6, 200, 150, 100, 1, 240, 240, 240);
	}

	public static ColorRamp getLefebvre2()
	{
		return of(-1, 20, 30, 80, -0.2, 60, 110, 180, 0, 200, 230, 250, 0.001, 100, 160, 90, 0.5, 230, 220, 150, 0.8, 160, 110, 80, 1, 255, 255, 255);
	}

	public int rgb(double _p)
	{
		int _i = 1;
		while(_i < this.pos.length - 1 && this.pos[_i] < _p) _i++;
		if(this.pos.length == 1) return this.rgb[0];
		double _t = Math.max(0, Math.min(1, (_p - this.pos[_i - 1]) / (this.pos[_i] - this.pos[_i - 1])));
		int _a = this.rgb[_i - 1], _b = this.rgb[_i], _c = 0;
		for(int _s = 0; _s < 24; _s += 8)
		{
			_c |= (int) Math.round((_a >> _s & 255) * (1 - _t) + (_b >> _s & 255) * _t) << _s;
		}
		return _c;
	}
}

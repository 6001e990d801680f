// Plain stand-in for the maker's planet generator (com.github.evrirel.randy): a height field from seeded
// fractal value noise on the unit sphere, sampled per pixel in the chosen projection, the layers drawn
// from it and the files written from it.
package com.github.evrirel.randy.planetj;

import com.github.evrirel.randy.map.ColorRamp;
import com.github.evrirel.randy.utils.LogSink;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;

public class PlanetJ
{
	// Heights are in planet units: 0 is sea level, 1 is 60 km.
	static final double METRES = 60000.0;

	public static final Map<Character, String> biomeText = new LinkedHashMap<>();
	public static final Map<Character, Color> biomeColors = new LinkedHashMap<>();
	static
	{
		for(String _s : new String[] { "OOcean:20,60,160", "IIce:235,245,255", "TTundra:150,160,140", "BTaiga:40,95,70",
				"GGrassland:170,190,90", "FTemperate Forest:60,140,50", "DDesert:230,210,150", "RRainforest:20,110,30" })
		{
			String[] _p = _s.substring(1).split("[:,]");
			biomeText.put(_s.charAt(0), _p[0]);
			biomeColors.put(_s.charAt(0), new Color(Integer.parseInt(_p[1]), Integer.parseInt(_p[2]), Integer.parseInt(_p[3])));
		}
	}
	// Land biomes by temperature band (cold, cool, mild, hot) and rainfall (dry, moderate, wet).
	private static final String BIOMES = "IIITBBGFFDGR";
	// Temperature below which water and land are ice.
	private static final double ICE = 0.25;

	private static final ColorRamp PLAIN = ColorRamp.of(-1, 0, 0, 90, 0, 40, 110, 220, 0.001, 40, 140, 40, 0.5, 150, 120, 60, 1, 255, 255, 255);
	private static final ColorRamp ALT = ColorRamp.of(-1, 60, 110, 170, 0, 180, 220, 245, 0.001, 120, 180, 110, 0.35, 235, 225, 150,
			0.7, 190, 120, 80, 1, 150, 90, 150);

	@Setter
	private char view;
	@Setter
	private int width, height, numberOfColors, waterLandPercentage;
	@Setter
	private double baseLatitude, baseLongitude, scale, seed, altitudeAdjustment, colorRampSeaMin, colorRampLandMax,
			temperatureBase, temperatureVariationFactor, temperatureVariationFrequency,
			rainfallBase, rainfallVariationFactor, rainfallVariationFrequency;
	@Setter
	private boolean useAlternativeColors, latitudeColors, doshade, doWaterShade;
	@Setter
	private ColorRamp colorRamp;
	@Setter
	private double[] fractalOverlay;
	@Getter
	private boolean imported;
	private float[] importedHeights;

	// A height grid with the projection it was sampled in: k is the projection-plane step per pixel, angles in
	// radians; cs holds cosine and sine of the base latitude and longitude, then of each column's longitude
	// and each row's latitude.
	private record Field(int w, int h, char view, double lon0, double lat0, double k, float[] hs, double[] cs) {}

	// next: set up by setup() and filled by process(), which then makes it the field the layers draw.
	private Field next, field;

	public void init()
	{
		this.view = 'L';
		this.width = 256;
		this.height = 128;
		this.scale = 1;
		this.numberOfColors = 32;
		this.waterLandPercentage = -1;
		this.colorRampSeaMin = -0.1;
		this.colorRampLandMax = 0.1;
		this.fractalOverlay = PlanetHelper.createFractalOverlay();
	}

	// Called by the MDR import: the grid replaces the noise from now on and fixes width and height.
	public void importHeights(int _w, int _h, float[] _hs)
	{
		this.width = _w;
		this.height = _h;
		this.importedHeights = _hs;
		this.imported = true;
	}

	private Field frame(float[] _hs)
	{
		int _w = this.width, _h = this.height;
		double _k = (this.view == 's' ? 4 : 2 * Math.PI) / (_w * this.scale), _lon0 = Math.toRadians(this.baseLongitude),
				_lat0 = Math.toRadians(this.baseLatitude);
		double[] _cs = new double[4 + 2 * _w + 2 * _h];
		cosSin(_cs, 0, _lat0);
		cosSin(_cs, 1, _lon0);
		for(int _x = 0; _x < _w; _x++) cosSin(_cs, 2 + _x, (_x + 0.5 - _w / 2.0) * _k);
		for(int _y = 0; _y < _h; _y++)
		{
			double _v = (_h / 2.0 - _y - 0.5) * _k;
			cosSin(_cs, 2 + _w + _y, this.view == 'm' ? Math.atan(Math.sinh(_v)) : _v);
		}
		return new Field(_w, _h, this.view, _lon0, _lat0, _k, _hs, _cs);
	}

	private static void cosSin(double[] _cs, int _i, double _a)
	{
		_cs[2 * _i] = Math.cos(_a);
		_cs[2 * _i + 1] = Math.sin(_a);
	}

	public void setup()
	{
		this.next = frame(new float[this.width * this.height]);
	}

	public synchronized void process(LogSink _log)
	{
		Field _f = this.next;
		_log.logConsole(String.format("planet %dx%d, view %c, seed %s, scale %s", _f.w, _f.h, _f.view, this.seed, this.scale));
		if(this.imported)
		{
			System.arraycopy(this.importedHeights, 0, _f.hs, 0, _f.hs.length);
		}
		else
		{
			long _seed = Double.doubleToLongBits(this.seed);
			AtomicInteger _done = new AtomicInteger();
			IntStream.range(0, _f.h).parallel().forEach((_y) -> {
				for(int _x = 0; _x < _f.w; _x++)
				{
					double[] _p = vec(_f, _x, _y);
					double _sum = 0, _all = 0, _fq = 1.5;
					for(int _o = 0; _o < this.fractalOverlay.length; _o++, _fq *= 2)
					{
						// octaves finer than a pixel are left out
						if(_o == 0 || _fq * _f.k < 1) _sum += this.fractalOverlay[_o] * noise(_seed + _o * 0x632BE59BD9B4E019L, _p, _fq);
						_all += this.fractalOverlay[_o];
					}
					_f.hs[_y * _f.w + _x] = (float) (0.15 * _sum / _all);
				}
				int _d = _done.incrementAndGet();
				if(_d % Math.max(1, _f.h / 20) == 0) _log.logProgress(100 * _d / _f.h, "height field " + _d + "/" + _f.h);
			});
		}
		double _sea = 0;
		if(this.waterLandPercentage >= 0)
		{
			float[] _s = _f.hs.clone();
			Arrays.sort(_s);
			_sea = _s[Math.min(_s.length - 1, (int) ((long) _s.length * this.waterLandPercentage / 100))];
		}
		for(int _i = 0; _i < _f.hs.length; _i++)
		{
			_f.hs[_i] += this.altitudeAdjustment - _sea;
		}
		_log.log(String.format("heights shifted by %.4f", this.altitudeAdjustment - _sea));
		this.field = _f;
	}

	// Unit vector of pixel (_x, _y): the view centre (1,0,0) is turned to the base latitude, then longitude.
	private static double[] vec(Field _f, int _x, int _y)
	{
		double[] _t = _f.cs;
		double _a, _b, _c;
		if(_f.view == 's')
		{
			double _u = (_x + 0.5 - _f.w / 2.0) * _f.k, _v = (_f.h / 2.0 - _y - 0.5) * _f.k, _r = 4 + _u * _u + _v * _v;
			_a = (8 - _r) / _r;
			_b = 4 * _u / _r;
			_c = 4 * _v / _r;
		}
		else
		{
			int _i = 4 + 2 * _x, _j = 4 + 2 * _f.w + 2 * _y;
			_a = _t[_j] * _t[_i];
			_b = _t[_j] * _t[_i + 1];
			_c = _t[_j + 1];
		}
		double _a2 = _a * _t[0] - _c * _t[1];
		return new double[] { _a2 * _t[2] - _b * _t[3], _a2 * _t[3] + _b * _t[2], _a * _t[1] + _c * _t[0] };
	}

	// Seeded value noise in [-1,1] at _p * _fq: lattice values blended with a quintic fade.
	private static double noise(long _seed, double[] _p, double _fq)
	{
		return axis(_seed, _p, _fq, 0);
	}

	// Blends along axis _a the two lattice layers below and above the point, hashing one more coordinate each step.
	private static double axis(long _h, double[] _p, double _fq, int _a)
	{
		if(_a == 3)
		{
			_h = (_h ^ _h >>> 32) * 0xBF58476D1CE4E5B9L;
			return (_h >>> 11) * 0x1.0p-52 - 1;
		}
		double _q = _p[_a] * _fq, _i = Math.floor(_q), _t = _q - _i;
		_t = _t * _t * _t * (_t * (_t * 6 - 15) + 10);
		long _h0 = (_h + (long) _i) * 0x9E3779B97F4A7C15L, _h1 = (_h + (long) _i + 1) * 0x9E3779B97F4A7C15L;
		return (1 - _t) * axis(_h0 ^ _h0 >>> 29, _p, _fq, _a + 1) + _t * axis(_h1 ^ _h1 >>> 29, _p, _fq, _a + 1);
	}

	private Field current()
	{
		Field _f = this.field;
		return _f != null ? _f : frame(new float[this.width * this.height]);
	}

	private static float at(Field _f, int _x, int _y)
	{
		return _f.hs[Math.max(0, Math.min(_f.h - 1, _y)) * _f.w + Math.max(0, Math.min(_f.w - 1, _x))];
	}

	// Height change per unit of the projection plane, east and north.
	private static double[] slope(Field _f, int _x, int _y)
	{
		return new double[] { (at(_f, _x + 1, _y) - at(_f, _x - 1, _y)) / (2 * _f.k), (at(_f, _x, _y - 1) - at(_f, _x, _y + 1)) / (2 * _f.k) };
	}

	// Temperature: 1 at the equator, 0 at the poles, colder with height; plus seeded variation.
	private double temperature(double[] _p, float _h)
	{
		return this.temperatureBase + Math.sqrt(1 - _p[2] * _p[2]) - 5 * Math.max(0, _h)
				+ this.temperatureVariationFactor * noise(Double.doubleToLongBits(this.seed) ^ 0x7E3A, _p, this.temperatureVariationFrequency);
	}

	private interface Pixel
	{
		int rgb(int _x, int _y, float _h);
	}

	private static BufferedImage paint(Field _f, Pixel _px)
	{
		BufferedImage _img = new BufferedImage(_f.w, _f.h, BufferedImage.TYPE_INT_RGB);
		int[] _data = ((DataBufferInt) _img.getRaster().getDataBuffer()).getData();
		IntStream.range(0, _f.h).parallel().forEach((_y) -> {
			for(int _x = 0; _x < _f.w; _x++) _data[_y * _f.w + _x] = _px.rgb(_x, _y, _f.hs[_y * _f.w + _x]);
		});
		return _img;
	}

	// Colour by height: the ramp when set (sea minimum to 0 to land maximum), else the alternative or
	// plain colours in numberOfColors steps; ice where cold with latitude colours; light from the north-west on
	// slopes that face it, when shading is on for land or water.
	public synchronized BufferedImage makeRgbImage()
	{
		Field _f = current();
		ColorRamp _r = this.colorRamp != null ? this.colorRamp : this.useAlternativeColors ? ALT : PLAIN;
		double _n = this.colorRamp != null ? 0 : this.numberOfColors / 2.0;
		return paint(_f, (_x, _y, _h) -> {
			double _p = _h < 0 ? -_h / this.colorRampSeaMin : _h / this.colorRampLandMax;
			// land rounds up to at least the first step, so that it never takes the coast's sea colour at 0
			if(_n > 0) _p = (_h < 0 ? Math.round(_p * _n) : Math.max(1, Math.ceil(_p * _n))) / _n;
			int _c = this.latitudeColors && temperature(vec(_f, _x, _y), _h) < ICE ? 0xEBF5FF : _r.rgb(_p);
			if(_h < 0 ? !this.doWaterShade : !this.doshade) return _c;
			double[] _s = slope(_f, _x, _y);
			double _l = Math.max(0.3, Math.min(1.7, 1 + 2 * (_s[0] - _s[1])));
			for(int _b = 0; _b < 24; _b += 8)
			{
				_c = _c & ~(255 << _b) | (int) Math.min(255, (_c >> _b & 255) * _l) << _b;
			}
			return _c;
		});
	}

	// Biome from temperature and rainfall (wettest at the equator and near 60 degrees, driest near 30 and the poles).
	public synchronized BufferedImage makeRgbImageBiome()
	{
		Field _f = current();
		return paint(_f, (_x, _y, _h) -> {
			double[] _p = vec(_f, _x, _y);
			double _t = temperature(_p, _h), _lat = Math.asin(_p[2]);
			double _rain = this.rainfallBase + this.rainfallVariationFactor * (1 + Math.cos(6 * _lat))
					* (0.5 + 0.5 * noise(Double.doubleToLongBits(this.seed) ^ 0x5A1F, _p, this.rainfallVariationFrequency));
			char _b = _h < 0 ? (_t < ICE ? 'I' : 'O')
					: BIOMES.charAt((_t < ICE ? 0 : _t < 0.45 ? 3 : _t < 0.8 ? 6 : 9) + (_rain < 0.02 ? 0 : _rain < 0.045 ? 1 : 2));
			return biomeColors.get(_b).getRGB();
		});
	}

	// Height as grey from the lowest to the highest point.
	public synchronized BufferedImage makeRgbImageH()
	{
		Field _f = current();
		double _lo = Double.MAX_VALUE, _hi = -Double.MAX_VALUE;
		for(float _h : _f.hs)
		{
			_lo = Math.min(_lo, _h);
			_hi = Math.max(_hi, _h);
		}
		double _min = _lo, _d = Math.max(1e-9, _hi - _lo);
		return paint(_f, (_x, _y, _h) -> 0x10101 * (int) (255 * (_h - _min) / _d));
	}

	// Slope as grey, white at the steepest pixel.
	public synchronized BufferedImage makeRgbImageHRidge()
	{
		Field _f = current();
		double[] _g = new double[_f.w * _f.h];
		for(int _i = 0; _i < _g.length; _i++)
		{
			double[] _s = slope(_f, _i % _f.w, _i / _f.w);
			_g[_i] = Math.hypot(_s[0], _s[1]);
		}
		double _max = Math.max(1e-9, Arrays.stream(_g).max().orElse(0));
		return paint(_f, (_x, _y, _h) -> 0x10101 * (int) (255 * _g[_y * _f.w + _x] / _max));
	}

	// Coastline pixels (land next to water) in colour _rgb, the rest in its inverse.
	public synchronized BufferedImage makeRgbImageOutline(int _rgb)
	{
		Field _f = current();
		return paint(_f, (_x, _y, _h) -> _h >= 0 && Math.min(Math.min(at(_f, _x + 1, _y), at(_f, _x - 1, _y)),
				Math.min(at(_f, _x, _y + 1), at(_f, _x, _y - 1))) < 0 ? _rgb : ~_rgb);
	}

	@SneakyThrows
	private static void write(BufferedImage _img, String _path)
	{
		ImageIO.write(_img, _path.toLowerCase().matches(".*\\.jpe?g") ? "jpg" : "png", new File(_path));
	}

	public void save(String _path)
	{
		write(makeRgbImage(), _path);
	}

	public void saveBiome(String _path)
	{
		write(makeRgbImageBiome(), _path);
	}

	public void saveH(String _path)
	{
		write(makeRgbImageH(), _path);
	}

	public void saveHRidge(String _path)
	{
		write(makeRgbImageHRidge(), _path);
	}

	public void saveOutline(String _path)
	{
		write(makeRgbImageOutline(-1), _path);
	}

	// Pixel size, left edge and top edge in degrees of the projection plane, shifted by the base longitude and latitude.
	public double[] geoRef()
	{
		Field _f = current();
		double _d = Math.toDegrees(_f.k);
		return new double[] { _d, Math.toDegrees(_f.lon0) - _d * _f.w / 2, Math.toDegrees(_f.lat0) + _d * _f.h / 2 };
	}

	// GXF grid of heights in whole metres, bottom row first; heights below _floor (planet units) are written as _floor.
	public void save_GXF(String _path, double _floor)
	{
		save_GXF0(_path, _floor, false);
	}

	// As save_GXF; with _seaZero water is written as 0.
	@SneakyThrows
	public void save_GXF0(String _path, double _floor, boolean _seaZero)
	{
		Field _f = current();
		double[] _g = geoRef();
		try(PrintWriter _w = new PrintWriter(_path, "US-ASCII"))
		{
			_w.printf("#POINTS\n%d\n#ROWS\n%d\n#PTSEPARATION\n%s\n#RWSEPARATION\n%s\n#XORIGIN\n%s\n#YORIGIN\n%s\n#SENSE\n1\n#GRID\n",
					_f.w, _f.h, _g[0], _g[0], _g[1] + _g[0] / 2, _g[2] - _g[0] * (_f.h - 0.5));
			for(int _y = _f.h - 1; _y >= 0; _y--)
			{
				for(int _x = 0; _x < _f.w; _x++)
				{
					float _h = at(_f, _x, _y);
					_w.print(Math.round(_seaZero && _h < 0 ? 0 : Math.max(_h, _floor) * METRES) + (_x % 10 == 9 || _x == _f.w - 1 ? "\n" : " "));
				}
			}
		}
	}

	// MDR: int width, int height, then the heights (planet units, at least _floor) as floats, top row
	// first, big-endian; WilburMdrCodec.importMDR reads it.
	@SneakyThrows
	public void save_MDR(String _path, double _floor)
	{
		Field _f = current();
		try(DataOutputStream _o = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(_path))))
		{
			_o.writeInt(_f.w);
			_o.writeInt(_f.h);
			for(float _h : _f.hs) _o.writeFloat((float) Math.max(_h, _floor));
		}
	}

	private static short metres(float _h)
	{
		return (short) Math.max(-32767, Math.min(32767, Math.round(_h * METRES)));
	}

	// Raw big-endian 16-bit heights in metres, top row first.
	@SneakyThrows
	public void save_sint16(String _path)
	{
		Field _f = current();
		ByteBuffer _b = ByteBuffer.allocate(2 * _f.hs.length);
		for(float _h : _f.hs) _b.putShort(metres(_h));
		Files.write(Paths.get(_path), _b.array());
	}

	// Terragen terrain: SIZE, XPTS, YPTS, SCAL (metres per point), CRAD, ALTW, bottom row first.
	@SneakyThrows
	public void save_TER(String _path)
	{
		Field _f = current();
		float _scal = (float) (_f.k * 6371000.0);
		double _max = 1e-9;
		for(float _h : _f.hs) _max = Math.max(_max, Math.abs(_h * METRES / _scal));
		short _hs = (short) Math.max(1, Math.min(32767, Math.ceil(_max * 65536 / 32767)));
		ByteBuffer _b = ByteBuffer.allocate(76 + 2 * _f.hs.length).order(ByteOrder.LITTLE_ENDIAN);
		_b.put("TERRAGENTERRAIN SIZE".getBytes()).putShort((short) (Math.min(_f.w, _f.h) - 1)).putShort((short) 0);
		_b.put("XPTS".getBytes()).putShort((short) _f.w).putShort((short) 0).put("YPTS".getBytes()).putShort((short) _f.h).putShort((short) 0);
		_b.put("SCAL".getBytes()).putFloat(_scal).putFloat(_scal).putFloat(_scal).put("CRAD".getBytes()).putFloat(6371f);
		_b.put("ALTW".getBytes()).putShort(_hs).putShort((short) 0);
		for(int _y = _f.h - 1; _y >= 0; _y--)
		{
			for(int _x = 0; _x < _f.w; _x++) _b.putShort((short) Math.round(at(_f, _x, _y) * METRES / _scal * 65536 / _hs));
		}
		_b.put("EOF ".getBytes());
		Files.write(Paths.get(_path), _b.array());
	}

	// VTP binary terrain 1.3: 256-byte header, float metres, column by column from the bottom left.
	@SneakyThrows
	public void save_VTP_BT(String _path)
	{
		Field _f = current();
		double[] _g = geoRef();
		ByteBuffer _b = ByteBuffer.allocate(256 + 4 * _f.hs.length).order(ByteOrder.LITTLE_ENDIAN);
		_b.put("binterr1.3".getBytes()).putInt(_f.w).putInt(_f.h).putShort((short) 4).putShort((short) 1).putShort((short) 0)
				.putShort((short) 0).putShort((short) 6326).putDouble(_g[1]).putDouble(_g[1] + _g[0] * _f.w)
				.putDouble(_g[2] - _g[0] * _f.h).putDouble(_g[2]).putShort((short) 0).putFloat(1f).position(256);
		for(int _x = 0; _x < _f.w; _x++)
		{
			for(int _y = _f.h - 1; _y >= 0; _y--) _b.putFloat((float) (at(_f, _x, _y) * METRES));
		}
		Files.write(Paths.get(_path), _b.array());
	}

	// ESRI ASCII grid of heights in whole metres, top row first.
	@SneakyThrows
	public void saveTXT(String _path)
	{
		Field _f = current();
		double[] _g = geoRef();
		try(PrintWriter _w = new PrintWriter(_path, "US-ASCII"))
		{
			_w.printf("ncols %d%nnrows %d%nxllcorner %s%nyllcorner %s%ncellsize %s%n", _f.w, _f.h, _g[1], _g[2] - _g[0] * _f.h, _g[0]);
			for(int _y = 0; _y < _f.h; _y++)
			{
				StringBuilder _s = new StringBuilder();
				for(int _x = 0; _x < _f.w; _x++) _s.append(_x > 0 ? " " : "").append(metres(at(_f, _x, _y)));
				_w.println(_s);
			}
		}
	}
}

// Stand-in for the maker's PDF writer (com.github.evrirel.jmelange.pdf), handing on to PDFBox: a document of pages
// and images, each image type giving its own kind of image XObject.
package com.github.evrirel.jmelange.pdf.ext;

import com.github.evrirel.jmelange.pdf.core.image.PdfImage;
import com.github.evrirel.jmelange.pdf.core.values.PdfPage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.zip.DeflaterOutputStream;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDIndexed;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class PdfExtDocument
{
	private final PDDocument _doc = new PDDocument();
	private final List<Closeable> _open = new ArrayList<>();

	public static PdfExtDocument create()
	{
		return new PdfExtDocument();
	}

	public PdfPage newPage()
	{
		PDPage _page = new PDPage();
		_doc.addPage(_page);
		return new PdfPage(_doc, _page, _open);
	}

	public void writeTo(File _file) throws IOException
	{
		for(Closeable _c : _open)
		{
			_c.close();
		}
		_doc.save(_file);
		_doc.close();
	}

	/**
	 * Types: rgb32 (lossless RGB), rgb8 (RGB 3-3-2 as an indexed image), indexed (own palette, 3-3-2 beyond 256
	 * colours), jpeg (DCT at quality _value), grey, dct-grey, mono (1 bit), "*" (lossless as the image is).
	 * _value of 2 or more reduces rgb32 and grey to that many levels per channel. _alpha keeps the alpha as a
	 * soft mask; _transparency turns pixels below half alpha into a colour-key /Mask (a range for DCT images),
	 * and then both indexed types take 8 x 7 x 4 levels beyond 255 opaque colours.
	 * _unusedF and _unusedI are settings of the maker's writer that this stand-in does not need.
	 */
	public PdfImage registerImage(BufferedImage _img, String _type, boolean _transparency, boolean _alpha, float _unusedF, int _unusedI, double _value) throws IOException
	{
		if("*".equals(_type))
		{
			return new PdfImage(LosslessFactory.createFromImage(_doc, _img));
		}
		boolean _mono = "mono".equals(_type), _grey = _mono || "grey".equals(_type) || "dct-grey".equals(_type);
		boolean _dct = "jpeg".equals(_type) || "dct-grey".equals(_type), _indexed = "indexed".equals(_type) || "rgb8".equals(_type);
		int _w = _img.getWidth(), _h = _img.getHeight(), _max = _mono ? 1 : 255, _n = (int) _value;
		int[] _px = _img.getRGB(0, 0, _w, _h, null, 0, _w), _s = new int[_px.length];
		for(int _i = 0; _i < _s.length; _i++)
		{
			// without a mask the image is laid over white
			int _o = _alpha || _transparency ? 0 : 255 - (_px[_i] >>> 24), _c = 0;
			for(int _sh = 0; _sh < 24; _sh += 8)
			{
				_c |= (((_px[_i] >> _sh) & 0xff) * (255 - _o) + 255 * _o) / 255 << _sh;
			}
			int _y = (299 * (_c >> 16) + 587 * (_c >> 8 & 0xff) + 114 * (_c & 0xff)) / 1000;
			if(_grey)
			{
				_c = _mono ? _y >> 7 : _n >= 2 ? level(_y, _n) : _y;
			}
			else if(_n >= 2 || "rgb8".equals(_type))
			{
				_c = _n >= 2 ? levels(_c, _n, _n, _n) : levels(_c, 8, 8, 4);
			}
			_s[_i] = _c;
		}
		// a palette has 256 entries, and a colour key keeps one of them for the transparent pixels
		if(_indexed && IntStream.range(0, _s.length).filter(_i -> !_transparency || _px[_i] >>> 24 >= 128).map(_i -> _s[_i]).distinct().count() > (_transparency ? 255 : 256))
		{
			Arrays.setAll(_s, _i -> levels(_s[_i], 8, _transparency ? 7 : 8, 4));
		}

		// colour key: the candidate farthest from every opaque colour
		int _key = 0, _dist = -1;
		if(_transparency)
		{
			Set<Integer> _used = new HashSet<>();
			for(int _i = 0; _i < _s.length; _i++)
			{
				if(_px[_i] >>> 24 >= 128)
				{
					_used.add(_s[_i]);
				}
			}
			for(int _k = 0; _k < (_grey ? _max + 1 : 125); _k++)
			{
				int _cand = _grey ? _max - _k : Math.min(255, _k / 25 * 64) << 16 | Math.min(255, _k / 5 % 5 * 64) << 8 | Math.min(255, _k % 5 * 64);
				int _d = 256;
				for(int _u : _used)
				{
					int _e = 0;
					for(int _sh = 0; _sh < 24; _sh += 8)
					{
						_e = Math.max(_e, Math.abs((_cand >> _sh & 0xff) - (_u >> _sh & 0xff)));
					}
					_d = Math.min(_d, _e);
				}
				if(_d > _dist)
				{
					_dist = _d;
					_key = _cand;
				}
			}
			for(int _i = 0; _i < _s.length; _i++)
			{
				if(_px[_i] >>> 24 < 128)
				{
					_s[_i] = _key;
				}
			}
		}

		PDImageXObject _x;
		if(_indexed)
		{
			Map<Integer, Integer> _pal = new LinkedHashMap<>();
			int[] _idx = Arrays.stream(_s).map(_c -> _pal.computeIfAbsent(_c, _k -> _pal.size())).toArray();
			// the key's palette entry, even when no pixel is transparent
			_key = _transparency ? _pal.computeIfAbsent(_key, _k -> _pal.size()) : 0;
			byte[] _lut = new byte[_pal.size() * 3];
			int _j = 0;
			for(int _c : _pal.keySet())
			{
				_lut[_j++] = (byte) (_c >> 16);
				_lut[_j++] = (byte) (_c >> 8);
				_lut[_j++] = (byte) _c;
			}
			COSArray _cs = new COSArray();
			_cs.add(COSName.INDEXED);
			_cs.add(COSName.DEVICERGB);
			_cs.add(COSInteger.get(_pal.size() - 1));
			_cs.add(new COSString(_lut));
			_x = raw(_idx, _w, _h, 8, new PDIndexed(_cs));
		}
		else if(_grey && !_dct)
		{
			_x = raw(_s, _w, _h, _mono ? 1 : 8, PDDeviceGray.INSTANCE);
		}
		else
		{
			BufferedImage _b = new BufferedImage(_w, _h, _grey ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
			if(_grey)
			{
				_b.getRaster().setPixels(0, 0, _w, _h, _s);
			}
			else
			{
				_b.setRGB(0, 0, _w, _h, _s, 0, _w);
			}
			_x = _dct ? JPEGFactory.createFromImage(_doc, _b, _value > 0 ? (float) _value : 0.75f) : LosslessFactory.createFromImage(_doc, _b);
		}

		if(_transparency)
		{
			// DCT shifts colours a little, so it keys a range of half the distance to the nearest opaque colour
			int _tol = _dct ? _dist / 2 : 0;
			COSArray _mask = new COSArray();
			for(int _sh = _grey || _indexed ? 0 : 16; _sh >= 0; _sh -= 8)
			{
				int _v = _key >> _sh & 0xff;
				_mask.add(COSInteger.get(Math.max(0, _v - _tol)));
				_mask.add(COSInteger.get(Math.min(_indexed ? 255 : _max, _v + _tol)));
			}
			_x.getCOSObject().setItem(COSName.MASK, _mask);
		}
		if(_alpha)
		{
			_x.getCOSObject().setItem(COSName.SMASK, raw(Arrays.stream(_px).map(_p -> _p >>> 24).toArray(), _w, _h, 8, PDDeviceGray.INSTANCE));
		}
		return new PdfImage(_x);
	}

	// Flate-coded samples of _bpc bits (1 or 8), rows padded to whole bytes (grey kept as is: LosslessFactory
	// would pass it through the linear grey of java.awt)
	private PDImageXObject raw(int[] _s, int _w, int _h, int _bpc, PDColorSpace _cs) throws IOException
	{
		int _rb = (_w * _bpc + 7) / 8;
		byte[] _b = new byte[_rb * _h];
		for(int _i = 0; _i < _s.length; _i++)
		{
			int _bit = _i % _w * _bpc;
			_b[_i / _w * _rb + _bit / 8] |= _s[_i] << (8 - _bpc - _bit % 8);
		}
		ByteArrayOutputStream _bo = new ByteArrayOutputStream();
		try(DeflaterOutputStream _z = new DeflaterOutputStream(_bo))
		{
			_z.write(_b);
		}
		return new PDImageXObject(_doc, new ByteArrayInputStream(_bo.toByteArray()), COSName.FLATE_DECODE, _w, _h, _bpc, _cs);
	}

	private static int level(int _v, int _n)
	{
		return Math.round(Math.round(_v * (_n - 1) / 255f) * 255f / (_n - 1));
	}

	private static int levels(int _c, int _nr, int _ng, int _nb)
	{
		return level(_c >> 16 & 0xff, _nr) << 16 | level(_c >> 8 & 0xff, _ng) << 8 | level(_c & 0xff, _nb);
	}
}

// Plain stand-in for the maker's planet generator (com.github.evrirel.randy): a fixed-cell font that
// draws each character in its own cell on a filled background.
package com.github.evrirel.randy.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class BmpFont
{
	private final Font font;
	private final int w, h;

	private BmpFont(Font _font, int _w, int _h)
	{
		this.font = _font;
		this.w = _w;
		this.h = _h;
	}

	public static BmpFont default6x12()
	{
		return new BmpFont(new Font(Font.MONOSPACED, Font.PLAIN, 10), 6, 12);
	}

	// (_x, _y) is the top left corner of the first cell.
	public void drawString(Graphics2D _g, int _x, int _y, String _s, Color _fg, Color _bg)
	{
		_g.setColor(_bg);
		_g.fillRect(_x, _y, this.w * _s.length(), this.h);
		_g.setColor(_fg);
		_g.setFont(this.font);
		for(int _i = 0; _i < _s.length(); _i++)
		{
			_g.drawString(_s.substring(_i, _i + 1), _x + _i * this.w, _y + this.h - 3);
		}
	}
}

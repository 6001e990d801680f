// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): the cell (column, row, column span) and alignment of a component in an EasyLayout.
package com.github.evrirel.jmelange.swing.easylayout;

public class Constraint
{
	// HF fills the cell, FC fills its width and centres the preferred height, CC centres the preferred size.
	public enum Alignment { HF, FC, CC }

	public static final Alignment ALIGN_HF = Alignment.HF;
	public static final Alignment ALIGN_CC = Alignment.CC;

	// A negative x asks EasyLayout for the next free cell.
	final int x;
	final int y;
	final int spanX;
	final Alignment alignment;

	Constraint(int _x, int _y, int _spanX, Alignment _alignment)
	{
		this.x = _x;
		this.y = _y;
		this.spanX = _spanX;
		this.alignment = _alignment;
	}

	public static Constraint from(int _x, int _y)
	{
		return new Constraint(_x, _y, 1, Alignment.HF);
	}

	public static Constraint from(int _x, int _y, Alignment _alignment)
	{
		return new Constraint(_x, _y, 1, _alignment);
	}

	public static Constraint from(int _x, int _y, int _spanX, Alignment _alignment)
	{
		return new Constraint(_x, _y, _spanX, _alignment);
	}

	public static Constraint next()
	{
		return next(Alignment.HF);
	}

	public static Constraint next(Alignment _alignment)
	{
		return new Constraint(-1, -1, 1, _alignment);
	}
}

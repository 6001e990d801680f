// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): a grid layout; each column and row takes the size its components prefer, and the space beyond is shared by relative weights.
package com.github.evrirel.jmelange.swing.easylayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class EasyLayout implements LayoutManager2
{
	private final double[] cols;
	private final double[] rows;
	private final int hgap;
	private final int vgap;
	private final Map<Component, Constraint> cells = new LinkedHashMap<>();

	public EasyLayout(double[] _cols, double[] _rows, int _hgap, int _vgap)
	{
		this.cols = _cols;
		this.rows = _rows;
		this.hgap = _hgap;
		this.vgap = _vgap;
	}

	public static EasyLayout from(int _cols, int _rows)
	{
		return from(_cols, _rows, 0);
	}

	// Equal weights.
	public static EasyLayout from(int _cols, int _rows, int _gap)
	{
		double[] _c = new double[_cols];
		double[] _r = new double[_rows];
		Arrays.fill(_c, 1);
		Arrays.fill(_r, 1);
		return new EasyLayout(_c, _r, _gap, _gap);
	}

	// A component without a Constraint, or with one from next(), takes the first free cell, row by row.
	public void addLayoutComponent(Component _comp, Object _constraints)
	{
		Constraint _c = _constraints instanceof Constraint ? (Constraint) _constraints : Constraint.next();
		if (_c.x < 0)
		{
			int _i = 0;
			while (taken(_i % cols.length, _i / cols.length))
			{
				_i++;
			}
			_c = new Constraint(_i % cols.length, _i / cols.length, 1, _c.alignment);
		}
		cells.put(_comp, _c);
	}

	private boolean taken(int _x, int _y)
	{
		return cells.values().stream().anyMatch(_c -> _c.y == _y && _c.x <= _x && _x < _c.x + _c.spanX);
	}

	public void addLayoutComponent(String _name, Component _comp)
	{
		addLayoutComponent(_comp, null);
	}

	public void removeLayoutComponent(Component _comp)
	{
		cells.remove(_comp);
	}

	// Cells placed past the given weights get the mean weight.
	private static double weight(double[] _w, int _i)
	{
		return _i < _w.length ? _w[_i] : Arrays.stream(_w).average().orElse(1);
	}

	private static double sum(double[] _w, int _from, int _to)
	{
		double _s = 0;
		for (int _i = _from; _i < _to; _i++)
		{
			_s += weight(_w, _i);
		}
		return _s;
	}

	private int colCount()
	{
		return cells.values().stream().mapToInt(_c -> _c.x + _c.spanX).reduce(cols.length, Math::max);
	}

	private int rowCount()
	{
		return cells.values().stream().mapToInt(_c -> _c.y + 1).reduce(rows.length, Math::max);
	}

	// Natural track sizes: the largest preferred (or minimum) size in each track; a spanning component's
	// excess over the tracks it spans is shared among them by weight.
	private double[] natural(boolean _horizontal, boolean _preferred)
	{
		double[] _w = _horizontal ? cols : rows;
		int _gap = _horizontal ? hgap : vgap;
		double[] _s = new double[_horizontal ? colCount() : rowCount()];
		cells.entrySet().stream().sorted(Comparator.comparingInt(_e -> _e.getValue().spanX)).forEach(_e -> {
			Constraint _c = _e.getValue();
			int _from = _horizontal ? _c.x : _c.y;
			int _span = _horizontal ? _c.spanX : 1;
			Dimension _d = _preferred ? _e.getKey().getPreferredSize() : _e.getKey().getMinimumSize();
			double _excess = (_horizontal ? _d.width : _d.height) - (_span - 1) * _gap - Arrays.stream(_s, _from, _from + _span).sum();
			for (int _i = _from; _excess > 0 && _i < _from + _span; _i++)
			{
				_s[_i] += _excess * weight(_w, _i) / sum(_w, _from, _from + _span);
			}
		});
		return _s;
	}

	// Offsets of the track starts (and, last, of the end plus a gap): natural sizes, with the space
	// left over shared by weight, or the space missing taken in proportion to the natural sizes.
	private int[] edges(boolean _horizontal, int _len)
	{
		double[] _w = _horizontal ? cols : rows;
		int _gap = _horizontal ? hgap : vgap;
		double[] _s = natural(_horizontal, true);
		int _n = _s.length;
		double _total = Arrays.stream(_s).sum();
		double _avail = _len - _gap * (_n - 1);
		int[] _e = new int[_n + 1];
		double _pos = 0;
		for (int _i = 0; _i <= _n; _i++)
		{
			_e[_i] = (int) Math.round(_pos) + _i * _gap;
			if (_i < _n)
			{
				_pos += _avail >= _total ? _s[_i] + (_avail - _total) * weight(_w, _i) / sum(_w, 0, _n) : _s[_i] * _avail / _total;
			}
		}
		return _e;
	}

	private Dimension size(Container _parent, boolean _preferred)
	{
		Insets _in = _parent.getInsets();
		double[] _cs = natural(true, _preferred);
		double[] _rs = natural(false, _preferred);
		return new Dimension((int) Math.ceil(Arrays.stream(_cs).sum()) + hgap * (_cs.length - 1) + _in.left + _in.right,
				(int) Math.ceil(Arrays.stream(_rs).sum()) + vgap * (_rs.length - 1) + _in.top + _in.bottom);
	}

	public Dimension preferredLayoutSize(Container _parent)
	{
		return size(_parent, true);
	}

	public Dimension minimumLayoutSize(Container _parent)
	{
		return size(_parent, false);
	}

	public Dimension maximumLayoutSize(Container _target)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container _parent)
	{
		Insets _in = _parent.getInsets();
		int[] _xe = edges(true, _parent.getWidth() - _in.left - _in.right);
		int[] _ye = edges(false, _parent.getHeight() - _in.top - _in.bottom);
		for (Map.Entry<Component, Constraint> _e : cells.entrySet())
		{
			Constraint _c = _e.getValue();
			int _x = _in.left + _xe[_c.x];
			int _y = _in.top + _ye[_c.y];
			int _w = _xe[_c.x + _c.spanX] - hgap - _xe[_c.x];
			int _h = _ye[_c.y + 1] - vgap - _ye[_c.y];
			if (_c.alignment != Constraint.Alignment.HF)
			{
				Dimension _d = _e.getKey().getPreferredSize();
				int _ph = Math.min(_d.height, _h);
				_y += (_h - _ph) / 2;
				_h = _ph;
				if (_c.alignment == Constraint.Alignment.CC)
				{
					int _pw = Math.min(_d.width, _w);
					_x += (_w - _pw) / 2;
					_w = _pw;
				}
			}
			_e.getKey().setBounds(_x, _y, _w, _h);
		}
	}

	public float getLayoutAlignmentX(Container _target)
	{
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container _target)
	{
		return 0.5f;
	}

	public void invalidateLayout(Container _target)
	{
	}
}

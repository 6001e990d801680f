// Stand-in for the maker's jmelange library (com.github.evrirel.jmelange): a combo box of named colours.
package com.github.evrirel.jmelange.swing.widgets;

import java.awt.Color;

import javax.swing.JComboBox;

public class ColorDefComboBox extends JComboBox<ColorDefComboBox.ColorDef>
{
	public static class ColorDef
	{
		private final String name;
		private final Color color;

		ColorDef(String _name, Color _color)
		{
			this.name = _name;
			this.color = _color;
		}

		public Color getColor()
		{
			return color;
		}

		public String toString()
		{
			return name;
		}
	}

	public ColorDefComboBox()
	{
		super(new ColorDef[] {
			new ColorDef("Black", Color.BLACK),
			new ColorDef("Red", Color.RED),
			new ColorDef("Green", Color.GREEN),
			new ColorDef("Blue", Color.BLUE),
			new ColorDef("Grey", Color.GRAY),
			new ColorDef("White", Color.WHITE),
			new ColorDef("Yellow", Color.YELLOW),
			new ColorDef("Orange", Color.ORANGE),
			new ColorDef("Cyan", Color.CYAN),
			new ColorDef("Magenta", Color.MAGENTA),
		});
	}

	public ColorDef getValue()
	{
		return (ColorDef) getSelectedItem();
	}
}

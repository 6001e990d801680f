// Plain stand-in for the Google sfntly library (com.google.typography.font.subsetter): the table subsetter for the
// glyf and loca tables that HintStripper installs. This stand-in has no glyph table engine.
package com.google.typography.font.subsetter;

import com.google.typography.font.sfntly.Font;

public class GlyphTableStripper extends TableSubsetterImpl
{
	public GlyphTableStripper()
	{
		super(0x676C7966, 0x6C6F6361); // 'glyf', 'loca'
	}

	@Override
	public boolean subset(Subsetter subsetter, Font font, Font.Builder fontBuilder)
	{
		throw new UnsupportedOperationException("the sfntly stand-in has no glyph table engine to strip hints with");
	}
}

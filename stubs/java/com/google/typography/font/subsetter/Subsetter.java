// Plain stand-in for the Google sfntly library (com.google.typography.font.subsetter): the base that HintStripper
// compiles against; it holds the table subsetters but has no subsetting engine (nothing here runs a subset).
package com.google.typography.font.subsetter;

import com.google.typography.font.sfntly.Font;
import com.google.typography.font.sfntly.FontFactory;

import java.util.Set;

public class Subsetter
{
	protected Set<TableSubsetter> tableSubsetters;

	public Subsetter(Font font, FontFactory factory)
	{
	}
}

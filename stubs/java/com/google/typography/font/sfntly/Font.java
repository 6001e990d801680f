// Plain stand-in for the Google sfntly library (com.google.typography.font.sfntly): only the type names that HintStripper compiles against; no font data.
package com.google.typography.font.sfntly;

public class Font
{
	public static class Builder
	{
	}
}

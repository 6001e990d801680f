// Plain stand-in for the Google sfntly library (com.google.typography.font.sfntly): only the type name that HintStripper compiles against.
package com.google.typography.font.sfntly;

public class FontFactory
{
}

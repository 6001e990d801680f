package com.google.typography.font.subsetter;

import com.google.typography.font.sfntly.Font;
import com.google.typography.font.sfntly.FontFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * a font subsetter implementation that selectively drops or keeps table data.
 */

public class HintStripper extends Subsetter {

  /**
   * Replaces whatever set the superclass constructor installed, so GlyphTableStripper is the only
   * table subsetter used.
   */
  public HintStripper(Font font, FontFactory factory) {
    super(font, factory);
    Set<TableSubsetter> temp = new HashSet<TableSubsetter>();

    temp.add(new GlyphTableStripper());
    tableSubsetters = temp;
  }
}

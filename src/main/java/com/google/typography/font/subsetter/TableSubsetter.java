package com.google.typography.font.subsetter;

import com.google.typography.font.sfntly.Font;

import java.io.IOException;
import java.util.Set;

/**
 * An interface for a class that knows how to subset a specific type of font
 * table. Instances can query a {@link Subsetter} object and make calls to add
 * or remove fonts, glyphs, etc. from the {@link Subsetter} to subset a
 * {@link Font}.
 */
public interface TableSubsetter {

  /**
   * Determines the name tags this object is responsible for subsetting.
   */
  public Set<Integer> tagsHandled();

  /**
   * Checks to see if this object is responsible for subsetting the associated tag.
   *
   * @return true if this object is responsible for subsetting the tag, false otherwise.
   */
  public boolean tagHandled(int tag);

  /**
   * Subset the associated tags. The {@link Font.Builder} is responsible for the
   * building the new, subset font.
   *
   * @return false if the table should be dropped
   */
  public boolean subset(Subsetter subsetter, Font font, Font.Builder fontBuilder) throws IOException;
}

package com.google.typography.font.subsetter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Base class that encapsulates the state that all {@link TableSubsetter} objects will share.
 */
public abstract class TableSubsetterImpl implements TableSubsetter {

  protected final Set<Integer> tags;

  protected TableSubsetterImpl(Integer... tags) {
    Set<Integer> t = new HashSet<Integer>(tags.length);
    Collections.addAll(t, tags);
    // Kept unmodifiable so tagsHandled can return the set directly without callers changing which
    // tags are handled.
    this.tags = Collections.unmodifiableSet(t);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean tagHandled(int tag) {
    // The int tag is autoboxed to Integer for the lookup.
    return tags.contains(tag);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<Integer> tagsHandled() {
    return this.tags;
  }
}

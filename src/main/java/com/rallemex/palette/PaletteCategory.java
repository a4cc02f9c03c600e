package com.rallemex.palette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A category that contain numbers of {@link PaletteSnippet}s.
 * <p>
 * Category is an entry that will be rendered in a list that contain at least
 * one entry.
 * </p>
 * 
 * @see PaletteSnippet
 */
public class PaletteCategory extends PaletteEntry {

  /**
   * Created lazily on first add, so a category with no snippets holds null here.
   */
  private List snippets;

  /**
   * Adds a {@link PaletteSnippet} to this category.
   * 
   * @param snippet
   *            a {@link PaletteSnippet} to be added into this category
   */
  public void addSnippet(PaletteSnippet snippet) {
    if (snippets == null) {
      snippets = new ArrayList();
    }
    snippets.add(snippet);
  }

  /**
   * Adds a list of {@link PaletteSnippet}s to this category.
   * <p>
   * Do nothing if <code>list</code> is <code>null</code> or empty.
   * </p>
   * 
   * @param list
   *            a {@link List} of {@link PaletteSnippet}s to be added into this
   *            category
   */
  public void addSnippets(List list) {
    if (list == null || list.size() == 0) {
      return;
    }
    if (snippets == null) {
      // Copied on first use, so later changes to the caller's list do not reach this category.
      snippets = new ArrayList(list);
    } else {
      snippets.addAll(list);
    }
  }

  /**
   * Get all added {@link PaletteSnippet}s.
   * 
   * @return a non <code>null</code> list of {@link PaletteSnippet}s. If there
   *         is no {@link PaletteSnippet}s, an empty list that is
   *         {@link Collections#EMPTY_LIST} is returned
   */
  public List getSnippets() {
    // Returns the live internal list when present; the empty fallback is immutable, so callers
    // must not add through it.
    return (snippets != null) ? snippets : Collections.EMPTY_LIST;
  }
}

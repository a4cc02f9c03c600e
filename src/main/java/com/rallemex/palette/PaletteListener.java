package com.rallemex.palette;

/**
 * A listener that listen {@link IPaletteProvider} for state changes.
 * 
 *  
 * @see IPaletteProvider
 * @see PaletteSupport
 */
public interface PaletteListener {
  /**
   * Notifies a palette snippet changed event.
   * 
   * @param snippet
   *            a current selected {@link PaletteSnippet}, null means no
   *            selection
   */
  public void snippetChanged(PaletteSnippet snippet);
}

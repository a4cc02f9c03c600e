package com.rallemex.palette;

/**
 * Default implementation of {@link IPaletteSupport}.
 * 
 * 
 * @see IPaletteSupport
 * @see IPaletteProvider
 */
public abstract class PaletteSupport implements IPaletteSupport {

  private IPaletteProvider paletteProvider;
  /**
   * One listener instance, so removing it from the old provider matches what was added.
   */
  private PaletteListener listener = new PaletteListener() {
    public void snippetChanged(PaletteSnippet snippet) {
      onSnippetChanged(snippet);
    }
  };

  /* Inherit Javadoc */
  public void setPaletteProvider(IPaletteProvider provider) {
    // Same provider returns early, avoiding a second registration.
    if (paletteProvider == provider) {
      return;
    }
    // Detached before switching so only the current provider notifies; null just detaches.
    if (paletteProvider != null) {
      paletteProvider.removePaletteListener(listener);
    }
    paletteProvider = provider;
    if (paletteProvider != null) {
      paletteProvider.addPaletteListener(listener);
    }
  }

  /**
   * Handles {@link PaletteSnippet} changed event.
   * 
   * @param snippet
   *            a current selected {@link PaletteSnippet}, null means no
   *            selection
   */
  protected abstract void onSnippetChanged(PaletteSnippet snippet);
}

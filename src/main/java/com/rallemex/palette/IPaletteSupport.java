package com.rallemex.palette;

/**
 * Supports a palette: it listens to the {@link IPaletteProvider} it is given.
 * 
 * @see PaletteSupport
 */
public interface IPaletteSupport {
  /**
   * Sets the palette provider to listen to.
   * 
   * @param provider
   *            an {@link IPaletteProvider} or <code>null</code>
   */
  public void setPaletteProvider(IPaletteProvider provider);
}

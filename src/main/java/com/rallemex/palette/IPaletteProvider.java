package com.rallemex.palette;

import com.rallemex.util.ImageProvider;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Provides a palette of {@link PaletteCategory}s and tells
 * {@link PaletteListener}s about the selected {@link PaletteSnippet}.
 * 
 * @see PalettePage
 */
public interface IPaletteProvider {
  /**
   * Creates the control of this palette under <code>parent</code>.
   */
  public void createControl(Composite parent);

  public Control getControl();

  public void dispose();

  public void setFocus();

  /**
   * Sets a {@link List} of {@link PaletteCategory}s as the input.
   */
  public void setInput(List categories);

  /**
   * Sets a {@link List} of {@link PaletteCategory}s as the input and restores
   * <code>state</code> (may be <code>null</code>) after it.
   */
  public void setInput(List categories, PalettePage.PaletteState state);

  public ImageProvider getImageProvider();

  public void setImageProvider(ImageProvider provider);

  /**
   * Saves the current state into <code>state</code>.
   */
  public void saveState(PalettePage.PaletteState state);

  /**
   * @return the selected {@link PaletteSnippet} or <code>null</code>
   */
  public PaletteSnippet getSnippet();

  /**
   * Selects <code>snippet</code>, <code>null</code> clears the selection.
   */
  public void setSnippet(PaletteSnippet snippet);

  public void addPaletteListener(PaletteListener listener);

  public void removePaletteListener(PaletteListener listener);
}

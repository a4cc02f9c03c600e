package com.rallemex.util;

import org.eclipse.swt.graphics.Image;

/**
 * Provides the SWT image of an icon name.
 */
public interface ImageProvider {
  /**
   * @param icon
   *            an icon name, such as the icon of a snippet
   * @return an {@link Image} or <code>null</code>
   */
  public Image getImage(String icon);
}

package com.rallemex.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translates <code>%key</code> values through a {@link ResourceBundle}.
 */
public class Translator {

  private ResourceBundle bundle;

  /**
   * @param bundle
   *            a {@link ResourceBundle} or <code>null</code>, which leaves
   *            every value as it is
   */
  public Translator(ResourceBundle bundle) {
    this.bundle = bundle;
  }

  /**
   * @return the bundle's text for <code>key</code> when <code>value</code> is
   *         <code>%key</code>, otherwise <code>value</code> unchanged
   */
  public String translate(String value) {
    if (bundle == null || value == null || !value.startsWith("%")) { //$NON-NLS-1$
      return value;
    }
    try {
      return bundle.getString(value.substring(1));
    } catch (MissingResourceException e) {
      return value;
    }
  }
}

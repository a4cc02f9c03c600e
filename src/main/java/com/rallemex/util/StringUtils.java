package com.rallemex.util;

/**
 * String helpers.
 */
public class StringUtils {
  /**
   * @return <code>null</code> for a <code>null</code> or empty string,
   *         otherwise <code>s</code>
   */
  public static String makeNullIfEmpty(String s) {
    return (s == null || s.length() == 0) ? null : s;
  }
}

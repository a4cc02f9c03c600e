package com.rallemex.palette;

/**
 * A snippet of a {@link PaletteCategory}, ordered by its label.
 * 
 * @see PaletteCategory
 */
public class PaletteSnippet extends PaletteEntry implements Comparable {

  private String id;
  private String icon;
  private String content;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  /* Inherit Javadoc */
  public int compareTo(Object o) {
    String label = getLabel();
    String other = ((PaletteSnippet) o).getLabel();
    // A null label sorts first.
    if (label == null) {
      return other == null ? 0 : -1;
    }
    return other == null ? 1 : label.compareTo(other);
  }
}

package com.rallemex.palette;

/**
 * An entry of a palette, it has a label and an optional description.
 * 
 * @see PaletteCategory
 * @see PaletteSnippet
 */
public class PaletteEntry {

  private String label;
  private String description;

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}

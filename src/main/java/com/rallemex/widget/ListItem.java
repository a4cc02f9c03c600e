package com.rallemex.widget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * A row of a list: text, image and user data; a category item holds child
 * items, shown under it while it is expanded.
 */
public class ListItem {

  private String text;
  private Image image;
  private Object data;
  private boolean category;
  private boolean expanded;
  private ListItem parent;
  private List items = new ArrayList(); /* ListItem */

  public ListItem(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public Image getImage() {
    return image;
  }

  public void setImage(Image image) {
    this.image = image;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public boolean isCategory() {
    return category;
  }

  public void setCategory(boolean category) {
    this.category = category;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  /**
   * Adds <code>item</code> as the last child and makes this item its parent.
   */
  public void addItem(ListItem item) {
    item.parent = this;
    items.add(item);
  }

  public ListItem getItem(int index) {
    return (ListItem) items.get(index);
  }

  public int getItemCount() {
    return items.size();
  }

  /**
   * @return the item this item was added to, or <code>null</code> for a
   *         top-level item
   */
  public ListItem getParent() {
    return parent;
  }
}

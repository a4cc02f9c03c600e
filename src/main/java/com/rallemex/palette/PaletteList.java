package com.rallemex.palette;

import com.rallemex.widget.ListItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * A list of category items; the rows shown are each category followed by its
 * children while it is expanded.
 * <p>
 * A click selects a row and toggles a category row, arrow keys move the
 * selection, Enter and Space toggle a selected category; each selection
 * change sends {@link SWT#Selection}. A selected child row is also the
 * highlight item, which stays while a category row is selected.
 * </p>
 * 
 * @see PalettePage
 */
public class PaletteList extends Canvas {

  private List items = new ArrayList(); /* top-level ListItem */
  private List rows = new ArrayList(); /* ListItem shown */
  private ListItem selection;
  private ListItem highlight;
  private int offset;
  private int pressed = -1;
  private int itemHeight;
  private boolean doubleBuffered;

  public PaletteList(Composite parent, int style) {
    super(parent, style | SWT.V_SCROLL);
    GC gc = new GC(this);
    itemHeight = Math.max(gc.getFontMetrics().getHeight(), 16) + 4;
    gc.dispose();
    Listener listener = new Listener() {
      public void handleEvent(Event event) {
        switch (event.type) {
        case SWT.Paint:
          onPaint(event);
          break;
        case SWT.MouseDown:
          if (event.button == 1) {
            pressed = offset + event.y / itemHeight;
            select(pressed);
          }
          break;
        case SWT.MouseUp:
          // A category toggles when released on the row it was pressed on.
          if (pressed == offset + event.y / itemHeight) {
            toggle(pressed);
          }
          pressed = -1;
          break;
        case SWT.KeyDown:
          int index = getSelectionIndex();
          if (event.keyCode == SWT.ARROW_UP) {
            select(Math.max(index - 1, 0));
          } else if (event.keyCode == SWT.ARROW_DOWN) {
            select(Math.min(index + 1, rows.size() - 1));
          } else if (event.character == SWT.CR || event.character == ' ') {
            toggle(index);
          }
          break;
        case SWT.Resize:
          scroll(offset);
          break;
        case SWT.Selection: // from the scroll bar
          offset = getVerticalBar().getSelection();
          redraw();
          break;
        default:
          break;
        }
      }
    };
    addListener(SWT.Paint, listener);
    addListener(SWT.MouseDown, listener);
    addListener(SWT.MouseUp, listener);
    addListener(SWT.KeyDown, listener);
    addListener(SWT.Resize, listener);
    getVerticalBar().addListener(SWT.Selection, listener);
  }

  public void addItem(ListItem item) {
    items.add(item);
    layout(false);
  }

  public void removeAll() {
    items.clear();
    selection = highlight = null;
    pressed = -1;
    offset = 0;
    layout(false);
  }

  /**
   * @return the top-level items
   */
  public ListItem[] getItems() {
    return (ListItem[]) items.toArray(new ListItem[items.size()]);
  }

  /**
   * @return the number of rows shown
   */
  public int getItemCount() {
    return rows.size();
  }

  /**
   * @return the item of row <code>index</code>, or <code>null</code> when out
   *         of range
   */
  public ListItem getItem(int index) {
    return index >= 0 && index < rows.size() ? (ListItem) rows.get(index) : null;
  }

  /**
   * @return the row of <code>item</code>, or -1 when it is not shown
   */
  public int getIndex(ListItem item) {
    return rows.indexOf(item);
  }

  /**
   * @return the selected row, or -1
   */
  public int getSelectionIndex() {
    return rows.indexOf(selection);
  }

  /**
   * @return the chosen child item, or <code>null</code>
   */
  public ListItem getHighlightItem() {
    return highlight;
  }

  /**
   * @return the first row shown
   */
  public int getOffset() {
    return offset;
  }

  /**
   * Selects row <code>index</code> (-1 clears) of the rows the items'
   * expanded flags give, and scrolls to <code>offset</code>.
   */
  public void setSelection(int index, int offset) {
    layout(false);
    setSelection(getItem(index), offset);
  }

  /**
   * Selects <code>item</code>; a child item also becomes the highlight item,
   * <code>null</code> clears both. Scrolls to <code>offset</code>, keeping the
   * selection in view. Sends no event.
   */
  public void setSelection(ListItem item, int offset) {
    selection = item;
    if (item == null || !item.isCategory()) {
      highlight = item;
    }
    scroll(offset);
  }

  /**
   * Expands the category of row <code>index</code>.
   */
  public void expend(int index) {
    getItem(index).setExpanded(true);
    layout(false);
  }

  /**
   * Rebuilds the rows shown from the items' expanded flags.
   */
  public void layout(boolean changed) {
    rows.clear();
    for (int i = 0; i < items.size(); i++) {
      ListItem item = (ListItem) items.get(i);
      rows.add(item);
      if (item.isCategory() && item.isExpanded()) {
        for (int j = 0; j < item.getItemCount(); j++) {
          rows.add(item.getItem(j));
        }
      }
    }
    scroll(offset);
  }

  /**
   * Paints through an off-screen image when <code>doubleBuffered</code>.
   */
  public void setDoubleBuffered(boolean doubleBuffered) {
    this.doubleBuffered = doubleBuffered;
  }

  /**
   * Forgets the pressed row, after a drag took the mouse release.
   */
  public void resetMouseState() {
    pressed = -1;
  }

  private void select(int index) {
    ListItem item = getItem(index);
    if (item != null && item != selection) {
      setSelection(item, offset);
      notifyListeners(SWT.Selection, new Event());
    }
  }

  private void toggle(int index) {
    ListItem item = getItem(index);
    if (item != null && item.isCategory()) {
      item.setExpanded(!item.isExpanded());
      layout(false);
    }
  }

  private void scroll(int offset) {
    int visible = Math.max(1, getClientArea().height / itemHeight);
    int index = getSelectionIndex();
    if (index != -1 && index < offset) {
      offset = index;
    } else if (index >= offset + visible) {
      offset = index - visible + 1;
    }
    this.offset = Math.max(0, Math.min(offset, rows.size() - visible));
    ScrollBar bar = getVerticalBar();
    bar.setValues(this.offset, 0, Math.max(rows.size(), 1), visible, 1, visible);
    redraw();
  }

  private void onPaint(Event event) {
    Rectangle area = getClientArea();
    if (area.width <= 0 || area.height <= 0) {
      return;
    }
    Image buffer = null;
    GC gc = event.gc;
    if (doubleBuffered) {
      buffer = new Image(getDisplay(), area.width, area.height);
      gc = new GC(buffer);
      gc.setFont(getFont());
    }
    Color selectionBackground = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
    gc.setBackground(getBackground());
    gc.fillRectangle(area);
    int textHeight = gc.getFontMetrics().getHeight();
    int y = 0;
    for (int i = offset; i < rows.size() && y < area.height; i++, y += itemHeight) {
      ListItem item = (ListItem) rows.get(i);
      gc.setForeground(getForeground());
      if (item == selection) {
        gc.setBackground(selectionBackground);
        gc.fillRectangle(0, y, area.width, itemHeight);
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
      } else if (item == highlight) {
        gc.setForeground(selectionBackground);
        gc.drawRectangle(0, y, area.width - 1, itemHeight - 1);
        gc.setForeground(getForeground());
      }
      // Children are indented; a category shows a triangle, down when open, right when closed.
      int x = item.getParent() == null ? 4 : 28;
      if (item.isCategory()) {
        int c = y + itemHeight / 2;
        gc.setBackground(gc.getForeground());
        gc.fillPolygon(item.isExpanded() ? new int[] { x, c - 2, x + 8, c - 2, x + 4, c + 3 }
            : new int[] { x + 2, c - 4, x + 7, c, x + 2, c + 4 });
        x += 12;
      }
      Image image = item.getImage();
      if (image != null) {
        Rectangle bounds = image.getBounds();
        gc.drawImage(image, x, y + (itemHeight - bounds.height) / 2);
        x += bounds.width + 4;
      }
      gc.drawString(item.getText(), x, y + (itemHeight - textHeight) / 2, true);
    }
    if (buffer != null) {
      gc.dispose();
      event.gc.drawImage(buffer, 0, 0);
      buffer.dispose();
    }
  }
}

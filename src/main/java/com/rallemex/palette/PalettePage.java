package com.rallemex.palette;

import com.rallemex.util.ImageProvider;
import com.rallemex.util.ListenerList;
import com.rallemex.util.LocalSelectionTransfer;
import com.rallemex.widget.ListItem;
import com.rallemex.widget.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Default implementation of {@link IPaletteProvider}.
 * 
 * 
 * @see IPaletteProvider
 * @see PaletteListener
 */
public class PalettePage implements IPaletteProvider {
  /**
   * Palette state.
   * 
   */
  public static final class PaletteState {
    /**
     * Scroll offset and selection index, used as the fallback position when the saved snippet is
     * not found again.
     */
    int offset;
    int index;
    String category;
    String snippet;
    /**
     * Keyed by category label, so categories sharing a label share one expanded flag.
     */
    Map states = new HashMap(); /* (String, Boolean) */

    /**
     * Saves expanded state, selection state and scroll offset of the palette
     * page.
     * 
     * @param list
     *            a {@link PaletteList}, do nothing if <code>list</code> is
     *            <code>null</code>.
     * @see #restoreState(PaletteList)
     */
    public void saveState(PaletteList list) {
      if (list == null) {
        return;
      }
      states.clear();
      snippet = null;
      category = null;
      offset = list.getOffset();
      index = list.getSelectionIndex();
      ListItem[] items = list.getItems();
      for (int i = 0; i < items.length; i++) {
        if (items[i].isCategory()) {
          states.put(items[i].getText(), items[i].isExpanded() ? Boolean.TRUE
              : Boolean.FALSE);
        }
      }
      // The highlighted item, not the selection index, names the snippet to reselect; its category
      // label is kept to tell apart snippets with equal labels.
      ListItem item = list.getHighlightItem();
      if (item != null) {
        snippet = item.getText();
        ListItem category = item.getParent();
        if (category != null) {
          this.category = category.getText();
        }
      }
    }

    /**
     * Restores expanded state, selection state and scroll offset of the palette
     * page.
     * 
     * @param list
     *            a {@link PaletteList}, do nothing if <code>list</code> is
     *            <code>null</code>.
     * @see #saveState(PaletteList)
     */
    public void restoreState(PaletteList list) {
      if (list == null) {
        return;
      }
      int index = this.index;
      ListItem[] items = list.getItems();
      for (int i = 0; i < items.length; i++) {
        if (items[i].isCategory()) {
          // Categories missing from the saved map come back collapsed.
          boolean expanded = false;
          String key = items[i].getText();
          Boolean state = (Boolean) states.get(key);
          if (state != null) {
            expanded = state.booleanValue();
          }
          items[i].setExpanded(expanded);
        }
      }
      if (snippet != null) {
        // Laid out after the expansion changes so the item indexes below match the rows now shown.
        list.layout(false);
        int count = list.getItemCount();
        for (int i = 0; i < count; i++) {
          ListItem item = list.getItem(i);
          if (item == null) {
            break;
          }
          if (snippet.equals(item.getText())) {
            // With no saved category the first item with a matching label wins.
            if (category == null) {
              index = i;
              break;
            }
            ListItem parent = item.getParent();
            if (parent != null && category.equals(parent.getText())) {
              index = i;
              break;
            }
          }
        }
      }
      // When no match is found the saved index is used as is.
      list.setSelection(index, offset);
    }
  }

  private ListenerList listeners;
  private PaletteSnippet snippet;
  private PaletteList paletteList;
  private List categories;
  private ImageProvider imageProvider;
  private Clipboard clipboard;
  private PaletteState state;

  /**
   * Constructor.
   */
  public PalettePage() {
    listeners = new ListenerList(2);
    // Empty rather than null so update() can size it before any input is set.
    categories = Collections.EMPTY_LIST;
  }

  /* Inherit Javadoc */
  public void createControl(Composite parent) {
    paletteList = new PaletteList(parent, SWT.FLAT);
    paletteList.setDoubleBuffered(true);
    addListeners();
    // Applies input and state given before the control existed; update() skipped the build then.
    update(state);
  }

  /* Inherit Javadoc */
  public Control getControl() {
    return paletteList;
  }

  /* Inherit Javadoc */
  public void dispose() {
    // Saved while the list is still usable, since saveState() does nothing once the list is gone.
    if (state != null) {
      saveState(state);
      state = null;
    }
    if (paletteList != null) {
      paletteList.dispose();
      paletteList = null;
    }
    listeners.clear();
    categories = Collections.EMPTY_LIST;
  }

  /* Inherit Javadoc */
  public void setFocus() {
    if (UIUtils.okToUse(paletteList)) {
      paletteList.setFocus();
    }
  }

  /* Inherit Javadoc */
  public void setInput(List categories) {
    // Captures the current view into the held state, if any, so the rebuild can restore it.
    saveState(state);
    setInput(categories, state);
  }

  /* Inherit Javadoc */
  public void setInput(List categories, PaletteState state) {
    if (categories == null) {
      this.categories = Collections.EMPTY_LIST;
    } else {
      // Copied, so later changes to the caller's list do not reach the page.
      this.categories = new ArrayList(categories);
    }
    update(state);
  }

  /* Inherit Javadoc */
  public ImageProvider getImageProvider() {
    return imageProvider;
  }

  /* Inherit Javadoc */
  public void setImageProvider(ImageProvider provider) {
    if (imageProvider == provider) {
      return;
    }
    imageProvider = provider;
    // Images are set only when items are built in add(), so a new provider needs a full rebuild.
    saveState(state);
    update(state);
  }

  /* Inherit Javadoc */
  public void saveState(PaletteState state) {
    if (state == null || !UIUtils.okToUse(paletteList)) {
      return;
    }
    state.saveState(paletteList);
  }

  /**
   * Search a {@link ListItem} in <code>root</code> children whose data is
   * <code>data</code>.
   * 
   * @param root
   *            a {@link ListItem}, normally it is the category of
   *            <code>data</code>
   * @param data
   *            an user data, normally it is a {@link PaletteSnippet}
   * @return a found {@link ListItem} or <code>null</code>
   */
  protected ListItem findItem(ListItem root, PaletteSnippet data) {
    if (root == null || root.getItemCount() <= 0) {
      return null;
    }
    for (int i = 0; i < root.getItemCount(); i++) {
      ListItem item = root.getItem(i);
      // Compared by identity, not equals(); a null data matches a child with no data.
      if (item.getData() == data) {
        return item;
      }
    }
    return null;
  }

  /* Inherit Javadoc */
  public PaletteSnippet getSnippet() {
    return snippet;
  }

  /*
   * Expands the parent category if it is collapsed.
   */
  /* Inherit Javadoc */
  public void setSnippet(PaletteSnippet snippet) {
    // Identity check; an equal but distinct snippet still goes through.
    if (this.snippet == snippet) {
      return;
    }
    this.snippet = snippet;
    if (UIUtils.okToUse(paletteList)) {
      // Redraw is off while expanding and selecting so the list paints once.
      paletteList.setRedraw(false);
      ListItem parent = null;
      ListItem item = null;
      if (this.snippet != null) {
        ListItem[] items = paletteList.getItems();
        for (int i = 0; i < items.length; i++) {
          parent = items[i];
          if (parent.getData() == this.snippet) {
            item = items[i];
            parent = item.getParent(); // May null
            break;
          }
          // Each category item's children are searched until one holds the snippet.
          if (parent.isCategory()) {
            item = findItem(parent, this.snippet);
            if (item != null) {
              break;
            }
          }
        }
      } else {
        // With no snippet, the category of the current selection or highlight is found and its
        // child with null data is selected.
        parent = paletteList.getItem(paletteList.getSelectionIndex());
        if (parent == null) {
          parent = paletteList.getHighlightItem();
        }
        if (parent != null && !parent.isCategory()) {
          parent = parent.getParent();
        }
        item = findItem(parent, this.snippet);
      }
      // A collapsed category is expanded so the selected child is visible.
      if (parent != null && parent.isCategory() && !parent.isExpanded()) {
        paletteList.expend(paletteList.getIndex(parent));
      }
      paletteList.setSelection(item, paletteList.getOffset());
      paletteList.setRedraw(true);
    }
    // Re-read from the list, so if the requested snippet was not found listeners get what is
    // actually selected, possibly null.
    this.snippet = getSelectedSnippet();
    fireSnippetChanged();
  }

  /* Inherit Javadoc */
  public void addPaletteListener(PaletteListener listener) {
    listeners.add(listener);
  }

  /* Inherit Javadoc */
  public void removePaletteListener(PaletteListener listener) {
    listeners.remove(listener);
  }

  /**
   * Adds a {@link PaletteCategory} to the associated palette list.
   * 
   * @param category
   *            a {@link PaletteCategory}
   * 
   */
  protected void add(PaletteCategory category) {
    ListItem categoryItem = new ListItem(category.getLabel());
    categoryItem.setCategory(true);
    categoryItem.setData(category);
    paletteList.addItem(categoryItem);
    // Every category starts with this "Select" entry ahead of its snippets.
    ListItem select = new ListItem("Select");
    select.setImage(UIUtils.getImage("arrow.gif"));
    categoryItem.addItem(select);
    List snippets = category.getSnippets();
    int count = snippets.size();
    if (count > 0) {
      // Sorting a copy leaves the category's own order untouched; Arrays.sort needs the snippets
      // to be mutually Comparable or throws ClassCastException.
      PaletteSnippet[] array = new PaletteSnippet[count];
      snippets.toArray(array);
      // Sorted
      Arrays.sort(array);
      for (int i = 0; i < count; i++) {
        PaletteSnippet snippet = array[i];
        ListItem item = new ListItem(snippet.getLabel());
        item.setData(snippet);
        // An item gets an image only when both a provider and an icon are set.
        if (imageProvider != null && snippet.getIcon() != null) {
          item.setImage(imageProvider.getImage(snippet.getIcon()));
        }
        categoryItem.addItem(item);
      }
    }
  }

  /**
   * Update palette page.
   * 
   * @param state
   *            a {@link PaletteState} or <code>null</code>
   */
  protected void update(PaletteState state) {
    // Stored even when there is no control yet, so createControl() can apply it later.
    this.state = state;
    if (!UIUtils.okToUse(paletteList)) {
      return;
    }
    paletteList.setRedraw(false);
    paletteList.removeAll();
    int count = categories.size();
    for (int i = 0; i < count; i++) {
      add((PaletteCategory) categories.get(i));
    }
    // Restored only after all items exist, since it looks items up by label.
    if (state != null) {
      state.restoreState(paletteList);
    }
    paletteList.setRedraw(true);
  }

  /**
   * Add listeners to the associated palette list.
   */
  protected void addListeners() {
    int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
    Transfer[] transfers = new Transfer[] { TextTransfer.getInstance(),
        LocalSelectionTransfer.getInstance() };
    DragSource source = new DragSource(paletteList, operations);
    source.setTransfer(transfers);
    source.addDragListener(new DragSourceListener() {
      public void dragStart(DragSourceEvent event) {
        onDragStart(event);
      }

      public void dragSetData(DragSourceEvent event) {
        onDragSetData(event);
      }

      public void dragFinished(DragSourceEvent event) {
        onDragFinished(event);
        paletteList.resetMouseState();
      }
    });
    Listener listener = new Listener() {
      public void handleEvent(Event event) {
        switch (event.type) {
        case SWT.Selection:
          onSelectionChanged(event);
          break;
        case SWT.KeyDown:
          onKeyDown(event);
          break;
        case SWT.Dispose:
          onDispose();
          break;
        default:
          break;
        }
      }
    };
    paletteList.addListener(SWT.Selection, listener);
    paletteList.addListener(SWT.KeyDown, listener);
    paletteList.addListener(SWT.Dispose, listener);
  }

  /**
   * Handles {@link SWT#DragStart}.
   * 
   * @param event
   *            a SWT {@link DragSourceEvent} object
   * @see DragSourceListener#dragStart(DragSourceEvent)
   */
  protected void onDragStart(DragSourceEvent event) {
    // A drag starts only when the selected row is also the highlighted one; otherwise doit=false
    // cancels it.
    if (snippet != null
        && paletteList.getItem(paletteList.getSelectionIndex()) == paletteList
            .getHighlightItem()) {
      // Wrapped in a one-element list, which is what the local selection carries.
      List dumb = new ArrayList(1);
      dumb.add(snippet);
      LocalSelectionTransfer.getInstance().setSelection(dumb);
    } else {
      event.doit = false;
    }
  }

  /**
   * Handles {@link SWT#DragSetData}.
   * 
   * @param event
   *            a SWT {@link DragSourceEvent} object
   * @see DragSourceListener#dragSetData(DragSourceEvent)
   */
  protected void onDragSetData(DragSourceEvent event) {
    if (snippet == null) {
      return;
    }
    if (LocalSelectionTransfer.getInstance().isSupportedType(event.dataType)) {
      event.data = LocalSelectionTransfer.getInstance().getSelection();
    } else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
      // Falls back from content to label to the class name, so a text drop never gets null.
      String text = getContent(snippet);
      if (text == null) {
        text = snippet.getClass().getName();
      }
      event.data = text;
    }
  }

  /**
   * Handles {@link SWT#DragEnd}.
   * 
   * @param event
   *            a SWT {@link DragSourceEvent} object
   * @see DragSourceListener#dragFinished(DragSourceEvent)
   */
  protected void onDragFinished(DragSourceEvent event) {
    LocalSelectionTransfer.getInstance().setSelection(null);
  }

  /**
   * Notifies all {@link PaletteListener}s.
   */
  protected void fireSnippetChanged() {
    if (listeners.isEmpty()) {
      return;
    }
    Object[] array = listeners.getListeners();
    for (int i = 0; i < array.length; i++) {
      ((PaletteListener) array[i]).snippetChanged(snippet);
    }
  }

  /**
   * Handles {@link SWT#KeyDown}.
   * 
   * @param event
   *            a SWT {@link Event} object
   * @see Listener#handleEvent(Event)
   */
  protected void onKeyDown(Event event) {
    // Keys are ignored while no snippet is selected, Esc included.
    if (snippet == null) {
      return;
    }
    switch (event.keyCode) {
    case 'c':
    case 'C':
      // Ctrl+C copies; both letter cases of the key code are accepted.
      if (UIUtils.isControlDown(event.stateMask)) {
        onCopy(event);
      }
      break;
    default:
      if (event.character == SWT.ESC) {
        // Esc clears the selection and notifies listeners.
        setSnippet(null);
      }
      break;
    }
  }

  /**
   * Handles {@link SWT#Dispose}.
   * 
   * @see Listener#handleEvent(Event)
   */
  protected void onDispose() {
    // The clipboard is created lazily in onCopy(), so it may still be null here.
    if (clipboard != null) {
      clipboard.dispose();
      clipboard = null;
    }
  }

  /**
   * Handles copy selected {@link PaletteSnippet} to the clipboard.
   * 
   * @param event
   *            a SWT {@link Event} object
   */
  protected void onCopy(Event event) {
    String text = getContent(snippet);
    if (text != null) {
      if (clipboard == null) {
        // Created on first copy and kept for later copies until onDispose().
        clipboard = new Clipboard(UIUtils.getDisplay());
      }
      clipboard.setContents(new Object[] { text },
          new Transfer[] { TextTransfer.getInstance() });
    }
  }

  protected String getContent(PaletteSnippet snippet) {
    String text = null;
    if (snippet != null) {
      // Content first, then label; an empty label yields null. For content "" and label "Loop" the
      // result is "Loop".
      text = snippet.getContent();
      // Fallback if content is empty or null
      if (text == null || text.length() == 0) {
        text = snippet.getLabel();
        if (text != null && text.length() == 0) {
          text = null;
        }
      }
    }
    return text;
  }

  /**
   * Handles {@link SWT#Selection}.
   * 
   * @param event
   *            a SWT {@link Event} object
   * @see Listener#handleEvent(Event)
   */
  protected void onSelectionChanged(Event event) {
    PaletteSnippet changed = getSelectedSnippet();
    // Listeners hear only of identity changes.
    if (snippet == changed) {
      return;
    }
    snippet = changed;
    fireSnippetChanged();
  }

  /**
   * Get current selected {@link PaletteSnippet}.
   * 
   * @return a selected {@link PaletteSnippet} object or <code>null</code>
   */
  protected PaletteSnippet getSelectedSnippet() {
    // Before createControl or after dispose there is no list, so nothing is selected.
    if (!UIUtils.okToUse(paletteList)) {
      return null;
    }
    ListItem item = paletteList.getItem(paletteList.getSelectionIndex());
    // A selected category row defers to the highlighted item.
    if (item != null && item.isCategory()) {
      item = paletteList.getHighlightItem();
    }
    if (item != null) {
      Object data = item.getData();
      // Any non-snippet data, such as a category or none, reads as no selection.
      if (data instanceof PaletteSnippet) {
        return (PaletteSnippet) data;
      }
    }
    return null;
  }
}

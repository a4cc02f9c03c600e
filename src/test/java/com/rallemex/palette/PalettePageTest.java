/*
 * Drives a PalettePage inside an open shell by sending SWT events straight to its PaletteList,
 * then checks what the list shows, what the page returns and what a PaletteSupport hears. Each
 * test builds fresh categories with the same labels, so tests share no palette objects. setUp
 * makes a new shell, page and listener for every test, and tearDown disposes the shell. Snippet
 * contents are the lowercased label plus "();", which the copy test reads back.
 */
package com.rallemex.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rallemex.widget.ListItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * PalettePage on a real PaletteList; needs a display (Xvfb).
 */
public class PalettePageTest {
  private Display display;
  private Shell shell;
  private PalettePage page;
  private PaletteList list;
  /**
   * Every snippet the support was told about, in order, including null for a cleared selection.
   */
  private List heard = new ArrayList();
  /**
   * Set by the page's onDispose override, so a test can see that disposing the shell reached the
   * page.
   */
  private boolean disposed;

  @Before
  public void setUp() {
    display = Display.getDefault();
    shell = new Shell(display);
    shell.setLayout(new FillLayout());
    page = new PalettePage() {
      protected void onDispose() {
        disposed = true;
        super.onDispose();
      }
    };
    page.createControl(shell);
    // The tests rely on the page's control being a PaletteList.
    list = (PaletteList) page.getControl();
    new PaletteSupport() {
      protected void onSnippetChanged(PaletteSnippet snippet) {
        heard.add(snippet);
      }
    }.setPaletteProvider(page);
    // At usual font sizes, 400 pixels leaves room for all six rows of the fixture, so the list
    // offset stays 0.
    shell.setSize(200, 400);
    shell.open();
  }

  @After
  public void tearDown() {
    shell.dispose();
  }

  /** Categories "Statements" (While, For, If) and "Output" (Print, Error). */
  private static List categories() {
    List categories = new ArrayList();
    categories.add(category("Statements", new String[] { "While", "For", "If" }));
    categories.add(category("Output", new String[] { "Print", "Error" }));
    return categories;
  }

  private static PaletteCategory category(String label, String[] snippets) {
    PaletteCategory category = new PaletteCategory();
    category.setLabel(label);
    for (int i = 0; i < snippets.length; i++) {
      PaletteSnippet snippet = new PaletteSnippet();
      snippet.setLabel(snippets[i]);
      snippet.setContent(snippets[i].toLowerCase() + "();");
      category.addSnippet(snippet);
    }
    return category;
  }

  private static PaletteSnippet snippet(List categories, int category, int index) {
    return (PaletteSnippet) ((PaletteCategory) categories.get(category)).getSnippets().get(index);
  }

  private void key(int keyCode, char character, int stateMask) {
    Event event = new Event();
    event.keyCode = keyCode;
    event.character = character;
    event.stateMask = stateMask;
    // Events go to the list directly, so no keyboard focus is needed.
    list.notifyListeners(SWT.KeyDown, event);
  }

  @Test
  public void inputShowsCategoriesWithSelectFirstAndSortedSnippets() {
    page.setInput(categories());
    ListItem[] items = list.getItems();
    assertEquals(2, items.length);
    assertEquals("Statements", items[0].getText());
    assertTrue(items[0].isCategory());
    // Only the two category rows are shown until a category is expanded.
    assertEquals(2, list.getItemCount()); // collapsed
    // A Select entry comes first, then the snippets sorted by label, so While moves from first to
    // last; in Output, Error comes before Print.
    String[] expected = { "Select", "For", "If", "While" };
    assertEquals(expected.length, items[0].getItemCount());
    for (int i = 0; i < expected.length; i++) {
      assertEquals(expected[i], items[0].getItem(i).getText());
    }
    // The Select entry is expected to carry an image.
    assertNotNull(items[0].getItem(0).getImage());
    assertEquals("Select", items[1].getItem(0).getText());
    assertEquals("Error", items[1].getItem(1).getText());
  }

  @Test
  public void clickAndArrowKeysReachPaletteSupport() {
    List categories = categories();
    page.setInput(categories);
    // A click on the first row selects its category and opens it.
    Event event = new Event();
    event.button = 1;
    event.x = 5;
    // The row is offset + y / itemHeight; with offset 0 and itemHeight at least 20, y 1 gives row
    // 0. A press and a release on the same row select the category and toggle it open, adding its
    // four children for six rows.
    event.y = 1;
    list.notifyListeners(SWT.MouseDown, event);
    list.notifyListeners(SWT.MouseUp, event);
    assertEquals(0, list.getSelectionIndex());
    assertTrue(list.getItems()[0].isExpanded());
    assertEquals(6, list.getItemCount());
    // Rows are now Statements, Select, For, If, While, Output.
    key(SWT.ARROW_DOWN, '\0', 0); // "Select"
    key(SWT.ARROW_DOWN, '\0', 0); // "For"
    PaletteSnippet forSnippet = snippet(categories, 0, 1);
    assertSame(forSnippet, page.getSnippet());
    // Selecting the category and the Select row leaves the snippet null, so only For is expected
    // to be heard.
    assertEquals(1, heard.size());
    assertSame(forSnippet, heard.get(0));
    // A selection made through the list's own API reaches the support as well.
    list.setSelection(4, 0); // "While"
    list.notifyListeners(SWT.Selection, new Event());
    assertSame(snippet(categories, 0, 0), heard.get(1));
  }

  @Test
  public void setSnippetSelectsSnippetOfSecondCategory() {
    List categories = categories();
    page.setInput(categories);
    PaletteSnippet print = snippet(categories, 1, 0);
    page.setSnippet(print);
    ListItem output = list.getItems()[1];
    // Selecting a snippet of a collapsed category is expected to expand only that category.
    assertTrue(output.isExpanded());
    assertFalse(list.getItems()[0].isExpanded());
    assertSame(print, list.getItem(list.getSelectionIndex()).getData());
    assertSame(print, list.getHighlightItem().getData());
    assertSame(print, page.getSnippet());
    assertEquals(1, heard.size());
    assertSame(print, heard.get(0));
  }

  @Test
  public void setSnippetBeforeCreateControlSelectsNothing() {
    PalettePage fresh = new PalettePage();
    // The page has no control yet, so the snippet is expected to be ignored.
    fresh.setSnippet(snippet(categories(), 1, 0));
    assertNull(fresh.getSnippet());
  }

  @Test
  public void escClearsToSelectEntry() {
    List categories = categories();
    page.setInput(categories);
    page.setSnippet(snippet(categories, 0, 1)); // "For"
    // ESC is expected to move the selection to the Select entry of the same category and to report
    // null to the support as the second change.
    key(SWT.ESC, SWT.ESC, 0);
    ListItem selected = list.getItem(list.getSelectionIndex());
    assertEquals("Select", selected.getText());
    assertEquals("Statements", selected.getParent().getText());
    assertNull(page.getSnippet());
    assertEquals(2, heard.size());
    assertNull(heard.get(1));
  }

  @Test
  public void ctrlCCopiesSnippetTextAndDisposeReleasesClipboard() {
    List categories = categories();
    page.setInput(categories);
    page.setSnippet(snippet(categories, 0, 2)); // "If"
    // Character 3 is what a Ctrl+C key press reports; the page is expected to put the selected
    // snippet's content on the clipboard as text.
    key('c', (char) 3, SWT.CTRL);
    Clipboard clipboard = new Clipboard(display);
    try {
      assertEquals("if();", clipboard.getContents(TextTransfer.getInstance()));
    } finally {
      clipboard.dispose();
    }
    // Disposing the shell here, before tearDown, checks that the page's onDispose runs.
    shell.dispose();
    assertTrue(disposed);
  }

  @Test
  public void stateSavedBeforeSetInputIsRestoredAfterIt() {
    List categories = categories();
    // The test expects the state object given here to carry expansion and selection over to the
    // next setInput.
    page.setInput(categories, new PalettePage.PaletteState());
    page.setSnippet(snippet(categories, 1, 0)); // "Print"
    // Fresh objects with the same labels: expansion and selection are found again by label.
    page.setInput(categories());
    ListItem[] items = list.getItems();
    // Only Output, which holds Print, is expected to be open again, and Print is both the
    // highlight and the selected row.
    assertFalse(items[0].isExpanded());
    assertTrue(items[1].isExpanded());
    ListItem highlight = list.getHighlightItem();
    assertEquals("Print", highlight.getText());
    assertSame(items[1], highlight.getParent());
    assertSame(highlight, list.getItem(list.getSelectionIndex()));
  }
}

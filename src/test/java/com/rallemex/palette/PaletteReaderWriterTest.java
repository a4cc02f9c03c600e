/*
 * Tests PaletteReaderWriter on a small snippets document. read turns the document into a List of
 * PaletteCategory objects, each holding its PaletteSnippet objects in document order. Labels that
 * begin with % are looked up in a ResourceBundle when one is given. Malformed structure must come
 * out as IOException, and save followed by read must give back the same fields.
 */
package com.rallemex.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.junit.Test;

public class PaletteReaderWriterTest {

  /**
   * Single quotes are valid attribute delimiters. The first category has a translatable label and
   * a literal description. Its second snippet has a label key the bundle lacks and an empty id and
   * content. The second category has no description, and its content holds an entity reference.
   */
  static final String XML = "<snippets>"
      + "<category label='%basic' description='Basic things'>"
      + "<snippet label='Loop' id='l1' icon='loop.gif'><content>for (;;) {}</content></snippet>"
      + "<snippet label='%missing' id=''><content></content></snippet>"
      + "</category>"
      + "<category label='Text'>"
      + "<snippet label='Hello'><content>hello &amp; bye</content></snippet>"
      + "</category></snippets>";

  /**
   * Holds only the key basic, without the percent sign, so the test expects the reader to drop the
   * leading % before the lookup: %basic becomes Basic, while %missing finds nothing.
   */
  private static final ResourceBundle BUNDLE = new ListResourceBundle() {
    protected Object[][] getContents() {
      return new Object[][] { { "basic", "Basic" } };
    }
  };

  /**
   * JUnit makes a new test-class instance for each test method, so each test gets its own
   * reader-writer.
   */
  private final PaletteReaderWriter rw = new PaletteReaderWriter();

  @Test
  public void readsCategoriesSnippetsAndTranslatedLabels() throws IOException {
    List categories = rw.read(new StringReader(XML), BUNDLE);
    assertEquals(2, categories.size());
    PaletteCategory basic = (PaletteCategory) categories.get(0);
    assertEquals("Basic", basic.getLabel());
    assertEquals("Basic things", basic.getDescription());
    PaletteSnippet loop = (PaletteSnippet) basic.getSnippets().get(0);
    assertEquals("Loop", loop.getLabel());
    assertEquals("l1", loop.getId());
    assertEquals("loop.gif", loop.getIcon());
    assertEquals("for (;;) {}", loop.getContent());
    // A key the bundle lacks stays as it is; empty id and content read as null.
    PaletteSnippet missing = (PaletteSnippet) basic.getSnippets().get(1);
    assertEquals("%missing", missing.getLabel());
    assertNull(missing.getId());
    assertNull(missing.getContent());
    PaletteCategory text = (PaletteCategory) categories.get(1);
    // The &amp; entity must arrive decoded as a plain ampersand.
    assertEquals("hello & bye", ((PaletteSnippet) text.getSnippets().get(0)).getContent());
    // Without a bundle labels are left untranslated.
    assertEquals("%basic", ((PaletteCategory) rw.read(new StringReader(XML), null).get(0)).getLabel());
  }

  @Test
  public void reportsErrorsAsIOException() {
    // Each document breaks one rule of nesting, attributes or closing: a snippet outside a
    // category, a category or snippet without a label, an unclosed document, content straight
    // under a category, and that last fault only in a second category that follows a valid one.
    String[] bad = { "<snippets><snippet label='x'/></snippets>",
        "<snippets><category/></snippets>",
        "<snippets><category label='x'><snippet/></category></snippets>",
        "<snippets><category label='x'>",
        "<snippets><category label='x'><content>x</content></category></snippets>",
        "<snippets><category label='x'><snippet label='a'/></category>"
            + "<category label='y'><content>y</content></category></snippets>" };
    for (int i = 0; i < bad.length; i++) {
      // fail throws AssertionError, which this catch does not take, so a document read without
      // error fails the test; any exception other than IOException fails it too.
      try {
        rw.read(new StringReader(bad[i]), null);
        fail("no error for " + bad[i]);
      } catch (IOException e) {
        // expected
      }
    }
  }

  @Test
  public void saveThenReadGivesTheSamePalette() throws IOException {
    // Reading with the bundle first means the saved labels are already translated, so reading them
    // back without a bundle must give the same text. The second snippet's null id and content must
    // also come back as null.
    List categories = rw.read(new StringReader(XML), BUNDLE);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    rw.save(categories, out);
    List again = rw.read(new ByteArrayInputStream(out.toByteArray()), null);
    assertEquals(categories.size(), again.size());
    for (int i = 0; i < categories.size(); i++) {
      PaletteCategory a = (PaletteCategory) categories.get(i);
      PaletteCategory b = (PaletteCategory) again.get(i);
      assertEquals(a.getLabel(), b.getLabel());
      assertEquals(a.getDescription(), b.getDescription());
      assertEquals(a.getSnippets().size(), b.getSnippets().size());
      for (int j = 0; j < a.getSnippets().size(); j++) {
        PaletteSnippet s = (PaletteSnippet) a.getSnippets().get(j);
        PaletteSnippet t = (PaletteSnippet) b.getSnippets().get(j);
        assertEquals(s.getLabel(), t.getLabel());
        assertEquals(s.getId(), t.getId());
        assertEquals(s.getIcon(), t.getIcon());
        assertEquals(s.getContent(), t.getContent());
      }
    }
  }
}

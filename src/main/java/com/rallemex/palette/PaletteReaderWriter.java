package com.rallemex.palette;

import com.rallemex.util.StringUtils;
import com.rallemex.util.Translator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Read and write Palette XML file.
 * 
 */
public class PaletteReaderWriter {
  /**
   * Empty namespace URI: elements and attributes are written without a namespace.
   */
  private static final String NS = ""; //$NON-NLS-1$

  private static final String T_SNIPPETS = "snippets"; //$NON-NLS-1$
  private static final String T_CATEGORY = "category"; //$NON-NLS-1$
  private static final String T_SNIPPET = "snippet"; //$NON-NLS-1$
  private static final String T_CONTENT = "content"; //$NON-NLS-1$

  private static final String A_ID = "id"; //$NON-NLS-1$
  private static final String A_LABEL = "label"; //$NON-NLS-1$
  private static final String A_ICON = "icon"; //$NON-NLS-1$
  private static final String A_DESC = "description"; //$NON-NLS-1$

  private static final String V_METHOD = "xml"; //$NON-NLS-1$
  private static final String V_INDENT = "yes"; //$NON-NLS-1$
  private static final String V_ENCODING = "UTF-8"; //$NON-NLS-1$

  /**
   * Reads Palette XML file from <code>stream</code> and returns a
   * {@link List}.
   * 
   * @param stream
   *            an input stream
   * @param bundle
   *            a {@link ResourceBundle} or <code>null</code>, if not
   *            <code>null</code> i18n properties are replaced
   * @return a list of {@link PaletteCategory} or an empty list
   * @throws IOException
   */
  public List read(InputStream stream, ResourceBundle bundle)
      throws IOException {
    return read(new InputSource(stream), bundle);
  }

  /**
   * Reads Palette XML file from <code>reader</code> and returns a
   * {@link List}.
   * 
   * @param reader
   *            a character reader
   * @param bundle
   *            a {@link ResourceBundle} or <code>null</code>, if not
   *            <code>null</code> i18n properties are replaced
   * @return a list of {@link PaletteCategory} or an empty list
   * @throws IOException
   */
  public List read(Reader reader, ResourceBundle bundle) throws IOException {
    return read(new InputSource(reader), bundle);
  }

  /**
   * Reads Palette XML file from <code>source</code> and returns a
   * {@link List}.
   * 
   * @param source
   *            an input source
   * @param bundle
   *            a {@link ResourceBundle} or <code>null</code>, if not
   *            <code>null</code> i18n properties are replaced
   * @return a list of {@link PaletteCategory} or an empty list
   * @throws IOException
   */
  public List read(InputSource source, ResourceBundle bundle)
      throws IOException {
    XMLReader reader = null;
    PaletteHandler handler = null;
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Set before the parser is created so the features apply to it.
      disableExternalEntities(factory);
      reader = factory.newSAXParser().getXMLReader();
      handler = new PaletteHandler(bundle);
      reader.setContentHandler(handler);
      // The handler throws SAXException for a snippet outside a category, content outside a
      // snippet or an entry without a label, which surfaces here as IOException.
      reader.parse(source);
    } catch (ParserConfigurationException e) {
      throw new IOException(e.getMessage());
    } catch (SAXException e) {
      // An IOException wrapped by the parser is rethrown as is; any other cause keeps only its
      // message.
      Throwable cause = e.getCause();
      if (cause instanceof IOException) {
        throw (IOException) cause;
      }
      if (cause != null) {
        throw new IOException(cause.getMessage());
      }
      throw new IOException(e.getMessage());
    }
    // handler is non-null here, since every failure above throws.
    List categories = handler.getCategories();
    return categories != null ? categories : Collections.EMPTY_LIST;
  }

  /**
   * Turns off resolving of external entities and DTDs where the parser
   * supports it.
   */
  private static void disableExternalEntities(SAXParserFactory factory) {
    String[] features = {
        "http://xml.org/sax/features/external-general-entities", //$NON-NLS-1$
        "http://xml.org/sax/features/external-parameter-entities", //$NON-NLS-1$
        "http://apache.org/xml/features/nonvalidating/load-external-dtd" }; //$NON-NLS-1$
    // Each feature is tried on its own, so one the parser rejects does not stop the rest.
    for (int i = 0; i < features.length; i++) {
      try {
        factory.setFeature(features[i], false);
      } catch (Exception e) {
        // Feature not supported by this parser
      }
    }
  }

  /**
   * Save <code>categories</code> as an XML file to <code>stream</code>.
   * <p>
   * Encoding is assumed to be UTF-8.
   * </p>
   * 
   * @param categories
   *            a {@link List} of {@link PaletteCategory} object
   * @param stream
   *            an output stream
   * @throws IOException
   */
  public void save(List categories, OutputStream stream) throws IOException {
    try {
      Transformer transformer = TransformerFactory.newInstance()
          .newTransformer();
      // PaletteReader emits SAX events from the categories in place of parsing and the transformer
      // serializes them; the empty InputSource is only passed through to parse(), which ignores
      // it.
      SAXSource source = new SAXSource(new PaletteReader(categories),
          new InputSource());
      transformer.setOutputProperty(OutputKeys.METHOD, V_METHOD);
      transformer.setOutputProperty(OutputKeys.INDENT, V_INDENT);
      transformer.transform(source, new StreamResult(stream));
      transformer.setOutputProperty(OutputKeys.ENCODING, V_ENCODING);
    } catch (TransformerFactoryConfigurationError e) {
      Throwable cause = e.getException();
      if (cause instanceof IOException) {
        throw (IOException) cause;
      }
      if (cause != null) {
        throw new IOException(cause.getMessage());
      }
      throw new IOException(e.getMessage());
    } catch (TransformerException e) {
      // Same unwrapping as in read(): an IOException cause is rethrown, others keep only their
      // message.
      Throwable cause = e.getException();
      if (cause instanceof IOException) {
        throw (IOException) cause;
      }
      if (cause != null) {
        throw new IOException(cause.getMessage());
      }
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Handle Palette XML file.
   * 
   */
  private static class PaletteHandler implements ContentHandler {

    private StringBuffer content;
    private Translator translator;
    private PaletteCategory category;
    private PaletteSnippet snippet;
    private List categories;

    public PaletteHandler(ResourceBundle bundle) {
      categories = new ArrayList();
      translator = new Translator(bundle);
    }

    public List getCategories() {
      return categories;
    }

    /* Inherit Javadoc */
    public void characters(char[] ch, int start, int length)
        throws SAXException {
      // Text is collected only between a content start and end tag; text elsewhere is dropped.
      if (content != null) {
        content.append(ch, start, length);
      }
    }

    /* Inherit Javadoc */
    public void endElement(String uri, String localName, String name)
        throws SAXException {
      if (T_CONTENT.equals(name)) {
        // An empty content element leaves the snippet's content unset; other content before any
        // snippet is rejected.
        if (content.length() > 0) {
          if (snippet == null) {
            throw new SAXException("content should not in this place!");
          }
          snippet.setContent(content.toString());
        }
        content = null;
      }
    }

    /* Inherit Javadoc */
    public void endDocument() throws SAXException {
    }

    /* Inherit Javadoc */
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    /* Inherit Javadoc */
    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {
    }

    /* Inherit Javadoc */
    public void processingInstruction(String target, String data)
        throws SAXException {
    }

    /* Inherit Javadoc */
    public void setDocumentLocator(Locator locator) {
    }

    /* Inherit Javadoc */
    public void skippedEntity(String name) throws SAXException {
    }

    /* Inherit Javadoc */
    public void startDocument() throws SAXException {
      // Reset so a reused handler starts from an empty list.
      content = null;
      category = null;
      snippet = null;
      categories.clear();
    }

    /* Inherit Javadoc */
    public void startElement(String uri, String localName, String name,
        Attributes atts) throws SAXException {
      if (T_CATEGORY.equals(name)) {
        // The category is not cleared when its element ends, so a later snippet outside any
        // category joins the last one read. The snippet is cleared, so content is not taken
        // across categories.
        category = new PaletteCategory();
        snippet = null;
        readEntry(category, atts);
        categories.add(category);
      } else if (T_SNIPPET.equals(name)) {
        // A snippet before any category is rejected.
        if (category == null) {
          throw new SAXException("snippet should not in this place!");
        }
        snippet = new PaletteSnippet();
        readEntry(snippet, atts);
        // Empty id and icon attributes are stored as null.
        snippet.setId(StringUtils.makeNullIfEmpty(atts.getValue(A_ID)));
        snippet.setIcon(StringUtils.makeNullIfEmpty(atts.getValue(A_ICON)));
        category.addSnippet(snippet);
      } else if (T_CONTENT.equals(name)) {
        content = new StringBuffer(256);
      }
    }

    private void readEntry(PaletteEntry entry, Attributes atts)
        throws SAXException {
      // A null label after translation fails the whole read.
      String label = translator.translate(atts.getValue(A_LABEL));
      if (label == null) {
        throw new SAXException("label is missing"); //$NON-NLS-1$
      }
      entry.setLabel(label);
      entry.setDescription(translator.translate(atts.getValue(A_DESC)));
    }

    /* Inherit Javadoc */
    public void startPrefixMapping(String prefix, String uri)
        throws SAXException {
    }
  }

  /**
   * Generates Palette XML file.
   * 
   */
  private static class PaletteReader implements XMLReader {

    /**
     * One attribute set reused for every element; callers clear it before filling.
     */
    private AttributesImpl atts = new AttributesImpl();
    private ContentHandler handler;
    private List categories;

    /**
     * Constructor.
     * 
     * @param categories
     *            a {@link List} of {@link PaletteCategory} object
     */
    public PaletteReader(List categories) {
      this.categories = categories;
    }

    /* Inherit Javadoc */
    public void parse(InputSource input) throws IOException, SAXException {
      // The input is ignored; events come only from the category list, and a null list gives an
      // empty snippets root.
      handler.startDocument();
      handler.startElement(NS, T_SNIPPETS, T_SNIPPETS, atts);
      int count = categories == null ? 0 : categories.size();
      PaletteCategory category;
      for (int i = 0; i < count; i++) {
        // Cleared per element because setEntry() only appends.
        atts.clear();
        category = (PaletteCategory) categories.get(i);
        setEntry(category);
        handler.startElement(NS, T_CATEGORY, T_CATEGORY, atts);
        for (PaletteSnippet snippet : (List<PaletteSnippet>) category.getSnippets()) {
          processSnippet(snippet);
        }
        handler.endElement(NS, T_CATEGORY, T_CATEGORY);
      }
      handler.endElement(NS, T_SNIPPETS, T_SNIPPETS);
      handler.endDocument();
    }

    protected void processSnippet(PaletteSnippet snippet) throws SAXException {
      atts.clear();
      setEntry(snippet);
      if (snippet.getId() != null) {
        atts.addAttribute(NS, A_ID, A_ID, null, snippet.getId());
      }
      if (snippet.getIcon() != null) {
        atts.addAttribute(NS, A_ICON, A_ICON, null, snippet.getIcon());
      }
      handler.startElement(NS, T_SNIPPET, T_SNIPPET, atts);
      // Content is written inside a content element, where read() takes it from.
      String content = snippet.getContent();
      if (content != null) {
        atts.clear();
        handler.startElement(NS, T_CONTENT, T_CONTENT, atts);
        handler.characters(content.toCharArray(), 0, content.length());
        handler.endElement(NS, T_CONTENT, T_CONTENT);
      }
      handler.endElement(NS, T_SNIPPET, T_SNIPPET);
    }

    protected void setEntry(PaletteEntry entry) {
      // Label is always written; description, id and icon only when non-null.
      atts.addAttribute(NS, A_LABEL, A_LABEL, null, entry.getLabel());
      if (entry.getDescription() != null) {
        atts.addAttribute(NS, A_DESC, A_DESC, null, entry.getDescription());
      }
    }

    /* Inherit Javadoc */
    public void parse(String systemId) throws IOException, SAXException {
      // The system id is ignored like the input source.
      parse((InputSource) null);
    }

    /* Inherit Javadoc */
    public ContentHandler getContentHandler() {
      return handler;
    }

    /* Inherit Javadoc */
    public DTDHandler getDTDHandler() {
      return null;
    }

    /* Inherit Javadoc */
    public EntityResolver getEntityResolver() {
      return null;
    }

    /* Inherit Javadoc */
    public ErrorHandler getErrorHandler() {
      return null;
    }

    /* Inherit Javadoc */
    public boolean getFeature(String name) throws SAXNotRecognizedException,
        SAXNotSupportedException {
      return false;
    }

    /* Inherit Javadoc */
    public Object getProperty(String name) throws SAXNotRecognizedException,
        SAXNotSupportedException {
      return null;
    }

    /* Inherit Javadoc */
    public void setContentHandler(ContentHandler handler) {
      // Set by the transformer before it calls parse(), which needs it.
      this.handler = handler;
    }

    /* Inherit Javadoc */
    public void setDTDHandler(DTDHandler handler) {
    }

    /* Inherit Javadoc */
    public void setEntityResolver(EntityResolver resolver) {
    }

    /* Inherit Javadoc */
    public void setErrorHandler(ErrorHandler handler) {
    }

    /* Inherit Javadoc */
    public void setFeature(String name, boolean value)
        throws SAXNotRecognizedException, SAXNotSupportedException {
    }

    /* Inherit Javadoc */
    public void setProperty(String name, Object value)
        throws SAXNotRecognizedException, SAXNotSupportedException {
    }
  }
}

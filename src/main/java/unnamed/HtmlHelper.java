/*
 * Converts HTML to a Spanned like Html.fromHtml, but offers every element's start (with its
 * attributes) and end to the caller's TagHandler before Android's own handler sees it. fromHtml
 * puts an "inject" element in front of the caller's HTML. When Android's parser reports that
 * element as unknown, the adapter swaps the XMLReader's content handler for a wrapper. The wrapper
 * forwards every SAX event to the original handler, except that element starts and ends go to the
 * caller's handler first and are forwarded only when it returns false. getAttributeValue is the
 * lookup such a handler can use on the attributes it receives.
 */
package unnamed;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Helpers for HTML text whose tag handlers see each tag's attributes.
 */
public final class HtmlHelper {

    private HtmlHelper() {
    }

    /**
     * Handles a tag the parser does not know. Returns true when the tag was handled.
     */
    public interface TagHandler {
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    /**
     * The value of the named attribute, matched without regard to case, or null when absent.
     */
    public static String getAttributeValue(Attributes attributes, String name) {
        // End tags reach handlers with null attributes (see endElement below), so this also
        // accepts null and answers null.
        if (attributes == null || name == null) {
            return null;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            String attr = attributes.getLocalName(i);
            // When the parser reports no local name, the qualified name is compared instead. For
            // example, name "href" matches an attribute reported as "HREF".
            if (attr == null || attr.length() == 0) {
                attr = attributes.getQName(i);
            }
            // The first match wins, so a repeated attribute yields its earliest value.
            if (name.equalsIgnoreCase(attr)) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    /**
     * Html.fromHtml, with the tags the parser does not know given to tagHandler with their attributes. A leading
     * "inject" tag puts a content handler in front of the parser's own; tags tagHandler leaves go on to the parser.
     */
    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, final TagHandler tagHandler) {
        // The "<inject/>" prefix makes the first element the parser meets an unknown one. The
        // content handler is therefore swapped before any of the caller's markup is parsed;
        // without the prefix, tags before the first unknown tag would never reach tagHandler.
        return Html.fromHtml("<inject/>" + html, imageGetter, new Html.TagHandler() {
            // This is the parser's original content handler. Each fromHtml call builds its own
            // adapter, so this is set once per call.
            private ContentHandler wrapped;

            @Override
            public void handleTag(boolean opening, String tag, final Editable output, XMLReader xmlReader) {
                // After the swap, Android's handler still reports unknown tags here, including the
                // closing inject. These are ignored, so only the first inject tag triggers the
                // swap.
                if (wrapped != null || !"inject".equalsIgnoreCase(tag)) {
                    return;
                }
                // output is the Editable that Android builds the result into. The wrapper keeps it
                // and hands it to tagHandler for every later tag.
                wrapped = xmlReader.getContentHandler();
                xmlReader.setContentHandler(new ContentHandler() {
                    @Override
                    public void setDocumentLocator(Locator locator) {
                        wrapped.setDocumentLocator(locator);
                    }

                    @Override
                    public void startDocument() throws SAXException {
                        wrapped.startDocument();
                    }

                    @Override
                    public void endDocument() throws SAXException {
                        wrapped.endDocument();
                    }

                    @Override
                    public void startPrefixMapping(String prefix, String uri) throws SAXException {
                        wrapped.startPrefixMapping(prefix, uri);
                    }

                    @Override
                    public void endPrefixMapping(String prefix) throws SAXException {
                        wrapped.endPrefixMapping(prefix);
                    }

                    @Override
                    public void startElement(String uri, String localName, String qName, Attributes atts)
                            throws SAXException {
                        // Returning true consumes the start tag. Android's handler never sees it,
                        // so neither its built-in formatting nor the adapter's handleTag runs for
                        // that element.
                        if (tagHandler == null || !tagHandler.handleTag(true, localName, output, atts)) {
                            wrapped.startElement(uri, localName, qName, atts);
                        }
                    }

                    @Override
                    public void endElement(String uri, String localName, String qName) throws SAXException {
                        // SAX end events carry no attributes, so handlers get null here.
                        if (tagHandler == null || !tagHandler.handleTag(false, localName, output, null)) {
                            wrapped.endElement(uri, localName, qName);
                        }
                    }

                    @Override
                    public void characters(char[] ch, int start, int length) throws SAXException {
                        // Text and the other events pass straight through, so the result keeps all
                        // content that tagHandler does not act on.
                        wrapped.characters(ch, start, length);
                    }

                    @Override
                    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
                        wrapped.ignorableWhitespace(ch, start, length);
                    }

                    @Override
                    public void processingInstruction(String target, String data) throws SAXException {
                        wrapped.processingInstruction(target, data);
                    }

                    @Override
                    public void skippedEntity(String name) throws SAXException {
                        wrapped.skippedEntity(name);
                    }
                });
            }
        });
    }
}

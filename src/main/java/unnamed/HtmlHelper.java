package unnamed;

import android.text.Editable;

import org.xml.sax.Attributes;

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
        if (attributes == null || name == null) {
            return null;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            String attr = attributes.getLocalName(i);
            if (attr == null || attr.length() == 0) {
                attr = attributes.getQName(i);
            }
            if (name.equalsIgnoreCase(attr)) {
                return attributes.getValue(i);
            }
        }
        return null;
    }
}

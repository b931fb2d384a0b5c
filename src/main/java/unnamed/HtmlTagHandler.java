/*
 * Turns two custom tags from HtmlHelper's parser into spans: font with a size attribute becomes an
 * AbsoluteSizeSpan, and del becomes a StrikethroughSpan. A start tag pushes the current output
 * length, and the matching end tag pops it and spans from there to the current end, so nested tags
 * pair up last-opened first. Both tags share the position stack, while font sizes are kept on a
 * stack of their own. handleTag returns true for del and false for every other tag.
 */
package unnamed;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * HTML TAGS HANDLER
 * 
 */
public class HtmlTagHandler implements HtmlHelper.TagHandler {

    /**
     * Start offsets for open font and del tags, created on first use; an end tag pops the most
     * recent offset, whichever tag pushed it.
     */
    private Stack<Integer> positionStack;
    /**
     * Raw size attribute strings, one per open font tag.
     */
    private Stack<String> sizeStack;

    /**
     * Tag names are compared case-insensitively; other tags produce no span.
     */
    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, final Attributes attributes) {
        if (opening) {
            handleStartTag(tag, output, attributes);
        } else {
            handleEndTag(tag, output, attributes);
        }
        return isDelTag(tag);
    }

    private void handleStartTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            startFontSize(output, attributes);
        } else if (tag.equalsIgnoreCase("del")) {
            startStrike(output);
        }
    }

    private void handleEndTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            endFontSize(output);
        } else if (tag.equalsIgnoreCase("del")) {
            endStrike(output);
        }
    }

    /**
     * Pushes onto both stacks at once, so for font tags they stay at the same depth.
     */
    private void startFontSize(Editable output, Attributes attributes) {
        if (null == positionStack) {
            positionStack = new Stack<Integer>();
        }

        positionStack.push(output.length());

        if (null == sizeStack) {
            sizeStack = new Stack<String>();
        }

        String sizeTemp = HtmlHelper.getAttributeValue(attributes, "size");
        sizeStack.push(sizeTemp);
    }

    /**
     * Example: with "x" already in the output, a font tag of size 14 around "ab" gives start 1 and
     * end 3. The span covers "ab" at 14sp converted to pixels. A non-numeric or missing size makes
     * parseInt throw; the exception is printed and no span is added.
     */
    private void endFontSize(Editable output) {
        if (!isStackEmpty(sizeStack)) {
            String sizeTemp;
            try {
                sizeTemp = sizeStack.pop();
                // the start position is taken even when the size cannot be parsed
                int start = positionStack.pop();
                int size = Integer.parseInt(sizeTemp);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge outside the
                // span.
                output.setSpan(new AbsoluteSizeSpan(ImageUtils2.spToPx(AppConfig.APP_CONTEXT, size)),
                        start,
                        output.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True for a stack that is null or has no items.
     */
    private boolean isStackEmpty(Stack<String> stack) {
        return stack == null || stack.size() <= 0;
    }

    private void startStrike(Editable output) {
        if (positionStack == null) {
            positionStack = new Stack<Integer>();
        }
        positionStack.push(output.length());
    }

    /**
     * Expects a matching start offset; if positionStack is null or empty, the pop throws.
     */
    private void endStrike(Editable output) {
        output.setSpan(new StrikethroughSpan(), positionStack.pop(), output.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean isDelTag(String tag) {
        return tag.equalsIgnoreCase("del");
    }
}

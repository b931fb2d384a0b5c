/*
 * Text box that edits bold styling as StyleSpans on its Editable and moves content in and out as
 * HTML through android.text.Html. applyBold first cuts the bold spans out of the range, keeping
 * their parts outside it, then adds a single span when making text bold, so bold spans inside the
 * range don't pile up. The short-named and alias methods forward to these.
 */
package com.belnora.zyj.ui.view.knifeText;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * A text box whose text may hold bold runs; its content goes in and out as HTML (bold as
 * &lt;b&gt;).
 */
public class KnifeText extends EditText {

    /** Gets the keys typed into the box (like View.OnKeyListener). */
    public interface KeyListener {
        boolean onKey(View v, int keyCode, KeyEvent event);
    }

    public KnifeText(Context context) {
        super(context);
    }

    public KnifeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KnifeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIOnKeyListener(final KeyListener listener) {
        if (listener == null) {
            setOnKeyListener(null);
            return;
        }
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return listener.onKey(v, keyCode, event);
            }
        });
    }

    public void setTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }

    /** Makes the selected text bold or plain. */
    public void setBold(boolean bold) {
        // A collapsed cursor, a missing selection (-1, clamped to 0) or a backward selection whose
        // start exceeds its end leaves the text unchanged.
        applyBold(bold, getSelectionStart(), getSelectionEnd());
    }

    public void a(boolean bold) {
        setBold(bold);
    }

    public void a(boolean bold, int start, int end) {
        applyBold(bold, start, end);
    }

    /** Makes the text from start to end bold or plain. */
    public void applyBold(boolean bold, int start, int end) {
        Editable text = getEditableText();
        // Clamping keeps callers' offsets inside the text; for example, 3 to 99 on 10 characters
        // becomes 3 to 10.
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(0, Math.min(end, text.length()));
        if (start >= end) {
            return;
        }
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            // Only bold spans are split; other StyleSpans are left as they are.
            if (span.getStyle() != Typeface.BOLD) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            text.removeSpan(span);
            // A bold run reaching past the range keeps its outside parts. Bold 0-10 with range 3-6
            // becomes 0-3 and 6-10, and then 3-6 again if bold is true.
            if (spanStart < start) {
                text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(new StyleSpan(Typeface.BOLD), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (bold) {
            // EXCLUSIVE_EXCLUSIVE means text typed at either edge of the run is not bold.
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The text as HTML. */
    public String getHtml() {
        return Html.toHtml(getEditableText());
    }

    public String getHtmlText() {
        return getHtml();
    }

    public String getContentText() {
        return getHtml();
    }

    /** Shows HTML as text, without the line breaks its paragraphs end in; null empties the box. */
    public void setHtml(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(html == null ? "" : Html.fromHtml(html));
        // Html.fromHtml ends paragraphs with line breaks. Stripping them keeps repeated getHtml
        // and setHtml round trips from adding blank lines at the end.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        setText(text);
    }

    public void b(String html) {
        setHtml(html);
    }

    public void setContentText(String html) {
        setHtml(html);
    }
}

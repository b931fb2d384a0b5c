package com.belnora.zyj.ui.view.REditText;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogEntry;

/**
 * Edit text that holds inserted objects ("@nickname", "#subject#", recipel tags), each a LogEntry
 * whose message is the inserted text. Every occurrence of an object's text is shown in the object
 * color.
 */
public class REditText extends EditText {

    private static final int OBJECT_COLOR = Color.parseColor("#3b8ede");

    private final List<LogEntry> objects = new ArrayList<LogEntry>();

    public REditText(Context context) {
        super(context);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public REditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the held objects; call refreshObjects to color them in the text.
     */
    public void setRObjectsList(List<LogEntry> list) {
        objects.clear();
        if (list != null) {
            objects.addAll(list);
        }
    }

    /**
     * Inserts the object's text at the cursor and colors every object.
     */
    public void setObject(LogEntry object) {
        if (object == null || object.getMessage() == null) {
            return;
        }
        objects.add(object);
        Editable text = getText();
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), object.getMessage());
        refreshObjects(text.toString());
    }

    /**
     * Colors each held object's text wherever it occurs in content, which must be the current text.
     */
    public void refreshObjects(String content) {
        Editable text = getText();
        if (content == null || !content.equals(text.toString())) {
            return;
        }
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        for (LogEntry object : objects) {
            String label = object.getMessage();
            if (label == null || label.length() == 0) {
                continue;
            }
            int from = content.indexOf(label);
            while (from >= 0) {
                text.setSpan(new ForegroundColorSpan(OBJECT_COLOR), from, from + label.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = content.indexOf(label, from + label.length());
            }
        }
    }
}

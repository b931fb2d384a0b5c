/*
 * Captures a locale once and uppercases displayed text with it. The underlying text is unchanged,
 * since a TransformationMethod only alters what the view shows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.RestrictTo;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

/**
 * Transformation that uppercases text using the locale of the given context.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class UppercaseTransformation implements TransformationMethod {
    private Locale locale;

    public UppercaseTransformation(Context context) {
        // Read once here, so a later change to the configuration's locale is not seen by this
        // instance.
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View v) {
        // Null passes through as null.
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                               int direction, Rect previouslyFocusedRect) {
        // do nothing
    }
}

package uilib.components.list;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same full-height list under the name some layouts use.
 */
public class ListViewForScrollView2 extends ListViewForScrollView {

    public ListViewForScrollView2(Context context) {
        super(context);
    }

    public ListViewForScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

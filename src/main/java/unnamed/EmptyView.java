/*
 * A full-size vertical container that shows the default empty-state layout at a height given in
 * pixels; the one-argument constructor leaves the container without this content.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

public class EmptyView extends LinearLayout {

    public EmptyView(Context context, int height) {
        super(context);
        initLayout(height);
    }

    public EmptyView(Context context) {
        super(context);
    }

    private void initLayout(int height) {

        // Sets this view's own params to fill its parent, vertically.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setOrientation(VERTICAL);

            /* add empty view */
        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_default_empty, null);
        addView(view,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}

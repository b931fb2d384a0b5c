package unnamed;

import android.view.View;

/**
 * getLayoutRes gives the layout resource; createView builds the view for one model.
 */
public interface ItemViewFactory2 {

    int getLayoutRes();

    View createView(BaseItemModel v);
}

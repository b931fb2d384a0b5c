package unnamed;

import android.view.View;

/**
 * getLayoutRes gives the layout resource; createView builds the view for one model.
 */
public interface ItemViewFactory2 extends ViewProvider {

    int getLayoutRes();

    View createView(BaseItemModel v);

    /** As a ViewProvider it builds views of BaseItemModel rows only. */
    @Override
    default View createView(ListItem item) {
        return createView((BaseItemModel) item);
    }
}

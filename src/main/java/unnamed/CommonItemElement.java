/*
 * Binds a UniversalElementModel to a BaseItemView row. The constructor stores the model and a view
 * type, and markDirty flags the model. updateUI reapplies the model to the view only while that
 * flag is set, then clears it.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import uilib.components.item.BaseItemView;

public class CommonItemElement extends ItemBinder<BaseItemView> {
    private static final String TAG = "ElementCommon";
    private UniversalElementModel data;

    public CommonItemElement(UniversalElementModel model, int type) {
        // The int is narrowed to a byte, so a type above 127 wraps; 200 becomes -56.
        viewType = (byte)type;
        data = model;
        this.model = model;
    }

    @Override
    public boolean updateUI(BaseItemView itemView) {
        Log.d(TAG, "updateUI()");
        // The parameter is already a BaseItemView, so this check fails only for null, which
        // returns false without touching the model.
        if ((itemView instanceof BaseItemView)) {
            if (data.isDirty()) {
                switch (data.getPadding()) {
                    case View.VISIBLE:
                        itemView.setVisibility(View.VISIBLE);
                        itemView.bind(data.getData(), data.getPosition(), data.getListener(), data.isEnabled6(), data.getExtra());
                        break;
                    case View.INVISIBLE:
                        itemView.setVisibility(View.INVISIBLE);
                        break;
                    case View.GONE:
                        itemView.setVisibility(View.GONE);
                        break;
                }
                data.setDirty(false);
            }
            return true;
        }
        return false;
    }

    public UniversalElementModel getData() {
        return data;
    }

    @Override
    public void markDirty() {
        data.setDirty(true);
    }
}

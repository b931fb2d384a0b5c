/*
 * Shows a SubjectModel's subject in an NTSubjectItemView via setNotification, under fixed view
 * type 30. The model's dirty flag, set by markDirty and cleared after each matched update, keeps
 * updateUI from rebinding unchanged data.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import uilib.components.item.NTSubjectItemView;

public class SubjectNotificationElement extends ItemBinder {
    private static final String TAG = "ElementNotificationItem";
    private SubjectModel data;

    public SubjectNotificationElement(SubjectModel model) {
        viewType = 30;
        data = model;
        this.model = model;
    }

    @Override
    public boolean updateUI(View view) {
        // Logs every call, including calls that find the model clean or the view of another kind.
        Log.d(TAG, "updateUI()");
        if ((view instanceof NTSubjectItemView)) {
            NTSubjectItemView itemView = (NTSubjectItemView)view;
            if (data.isDirty()) {
                switch (data.getPadding()) {
                    case View.VISIBLE:
                        itemView.setVisibility(View.VISIBLE);
                        itemView.setNotification(data.getSubject());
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
        // A view that is not an NTSubjectItemView returns false and leaves the model dirty.
        return false;
    }

    public SubjectModel getData() {
        return data;
    }

    @Override
    public void markDirty() {
        data.setDirty(true);
    }
}

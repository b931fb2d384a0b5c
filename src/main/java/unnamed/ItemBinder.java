package unnamed;

import android.view.View;

/**
 * Binds one element of an ElementItemModel to the view built for its slot. viewType tells
 * ItemViewFactory which view to build; bindView is what the factory calls, and subclasses override
 * it or one of updateView/updateUI. The dirty-marking methods are one action under the names the
 * subclasses use.
 */
public abstract class ItemBinder<V extends View> {
    public int viewType;
    protected BaseModel model;
    protected BaseModel itemModel;
    private boolean clickable;
    private boolean manualClick;

    public boolean bindView(View view) {
        return updateView(view);
    }

    public boolean updateView(View view) {
        return updateUI((V) view);
    }

    public boolean updateUI(V view) {
        return false;
    }

    /** Marks the model dirty so the next bind draws it again. */
    public void refresh() {
        BaseModel m = itemModel != null ? itemModel : model;
        if (m != null) {
            m.setDirty(true);
        }
    }

    public void markDirty() {
        refresh();
    }

    public void invalidate() {
        markDirty();
    }

    public void reset() {
        invalidate();
    }

    /** Enables or disables the element's model (a disabled element's view is drawn disabled). */
    public void setEnabled(boolean enabled) {
        BaseModel m = itemModel != null ? itemModel : model;
        if (m != null) {
            m.setEnabled(enabled);
        }
    }

    /** Whether the element's view takes taps itself instead of passing them to the row. */
    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isManualClick() {
        return manualClick;
    }

    public void setManualClick(boolean manualClick) {
        this.manualClick = manualClick;
    }
}

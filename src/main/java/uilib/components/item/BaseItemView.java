/*
 * Base row view for lists that redraws an item only when it is a different object from the one
 * last shown. bind stores the item, position, listener, selectable flag and payload in public
 * fields, then calls setItemData. setItemData compares the item with the view's tag: with no tag
 * it renders the item fresh, with a different object it clears the views first, and with the same
 * object it calls onDataUnchanged. Subclasses supply refreshViews and clearViews and read the
 * stored fields there.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import unnamed.Logger;
import unnamed.PriceFormatter;

public abstract class BaseItemView<T> extends LinearLayout {

    private static final String TAG = "BaseItemView";

    public boolean selectable;
    public T item;
    public T payload;
    public int index;
    public Listener listener;

    enum ItemState {
        INIT,
        DIFF,
        SAME,
    }

    /** A row's two actions: the primary one (tap, select) and the secondary one (edit, long press, deselect). */
    public interface Listener<T> {

        void onSelected(T item);

        void onDeselected(T item);
    }

    /** Builds the row view for an item type of a list fragment. */
    public interface ItemViewFactory {
        BaseItemView<?> createItemView(Context context, int viewType);
    }

    /** Settings a list fragment may give its rows; the base fragments give none. */
    public static class ItemViewConfig {
    }

    public BaseItemView(Context context) {
        super(context);
        initView(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs whether the default handling consumed the event, together with the event action as
        // text, and returns that result unchanged.
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTCardInfoItemView onTouchEvent", result, PriceFormatter.actionToString(event.getAction()));
        return result;
    }

    /**
     * The fields are set before setItemData, so a subclass's refreshViews sees the new index,
     * listener and payload.
     */
    public void bind(T item, int index, Listener listener, boolean selectable, T payload) {
        this.selectable = selectable;
        this.item = item;
        this.listener = listener;
        this.index = index;
        this.payload = payload;
        setItemData(item);
    }

    protected void setItemData(T item) {
        ItemState state = resolveState(item);
        switch (state) {
            case INIT:
                // The tag remembers the shown item for the next resolveState.
                setTag(item);
                renderItem(item);
                break;
            case DIFF:
                clearViews();
                setTag(item);
                renderItem(item);
                break;
            case SAME:
                onDataUnchanged(item);
                break;
        }
    }

    /**
     * Compares by identity, not equals. An equal but new object counts as DIFF and is redrawn,
     * while the same object changed in place counts as SAME and is not. Binding a null item stores
     * a null tag, so the next bind is INIT again.
     */
    private ItemState resolveState(T item) {
        ItemState state = ItemState.INIT;
        Object tag = getTag();
        if (tag != null) {
            boolean diffItem = tag != item;
            state = diffItem ? ItemState.DIFF : ItemState.SAME;
        }
        return state;
    }

    protected void onDataUnchanged(T item) {
        // default empty
    }

    /**
     * A null item clears the views instead of refreshing them.
     */
    protected void renderItem(T item) {
        if (item == null) {
            clearViews();
            return;
        }
        refreshViews();
    }

    public abstract void refreshViews();

    public abstract void clearViews();

    private void initView(Context context) {
    }
}

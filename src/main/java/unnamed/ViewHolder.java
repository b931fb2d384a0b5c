/*
 * Row view holder for list adapters. It inflates a layout once, stores itself as the row's tag,
 * and caches child views by id so each lookup walks the view tree only once. obtain reuses a
 * recycled row's holder when the layout matches and makes a new one otherwise. The setters look up
 * a child by id and return the holder for chaining.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import uilib.components.NTTextView;

public class ViewHolder {

    private final SparseArray<View> views;
    private View itemView;
    private int position;
    private int layoutId;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        this.layoutId = layoutId;
        // attachToRoot is false, so the row is not added to parent here; parent only supplies
        // layout params.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        itemView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled view must carry a ViewHolder tag, as the constructor sets. A different layout
        // id gives a new holder with a newly inflated row instead of reuse.
        if (null == convertView) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder.layoutId != layoutId) {
                return new ViewHolder(context, parent, layoutId, position);
            } else {
                viewHolder.position = position;
                return viewHolder;
            }
        }
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setVisibility2(int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);

    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageDrawable(SkinManager.getInstance().getDrawable(resId));
        return this;
    }

    public ViewHolder setImageAlpha(int viewId, int alpha) {
        ImageView view = findView(viewId);
        view.setAlpha(alpha);
        return this;
    }

    /**
     * The view must be an NTTextView, as in setText4, or the cast fails.
     */
    public ViewHolder setBackgroundRes(int viewId, int resId) {
        NTTextView view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }


    public ViewHolder setText4(int viewId, String text) {
        NTTextView view = findView(viewId);
        view.setText(text);
        return this;
    }


    public ViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }


    /**
     * A null bitmap keeps whatever image the view shows now.
     */
    public ViewHolder setImageBitmapIfNotNull(int viewId, Bitmap bitmap) {
        if (bitmap == null) {
            return this;
        }

        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public int getPosition() {
        return position;
    }
}

/*
 * Grid of image path strings whose cells can be checked while editable. The view owns one image
 * loader and one set of display options shared by every cell, and it forwards selection calls to
 * its adapter. That adapter must be this class's GridAdapter, an inner class created through an
 * AlbumGridView instance. The adapter keeps the selected strings in a set, updates it from each
 * cell's check changes keyed on the button's tag, and reports the whole set to the last listener
 * given.
 */
package com.media.album.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.belnora.zyj.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DisplayOptions;
import unnamed.ImageItemView;
import unnamed.GlideImageLoader;
import unnamed.RoundedBitmapDisplayer;

public class AlbumGridView extends GridView {

    public static final String TAG = "AlbumView";

    public interface SelectionListener
    {
        public void onSelectionChanged(Set<String> items);
    }

    private GlideImageLoader imageLoader;

    private DisplayOptions displayOptions;

    private boolean editable;

    public AlbumGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = GlideImageLoader.getInstance();
        // Shows the stub while loading and the error drawable on failure, caches in memory only,
        // and rounds corners with radius 20.
        displayOptions = new DisplayOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        setBackgroundColor(Color.WHITE);
        setVerticalScrollBarEnabled(false);
    }

    public void selectAll(SelectionListener listener){
        ((GridAdapter)getAdapter()).selectAll(listener);
    }

    public void clearSelection(SelectionListener listener){
        ((GridAdapter)getAdapter()).deselectAll(listener);
    }

    /**
     * Switching edit mode on or off always empties the selection and rebinds the cells; this
     * overload keeps no listener.
     */
    public void setEditable(boolean isEditable) {
        this.editable = isEditable;
        ((GridAdapter)getAdapter()).clearSelection(null);
    }

    public void setEditable(boolean isEditable, SelectionListener listener) {
        this.editable = isEditable;
        ((GridAdapter)getAdapter()).clearSelection(listener);
    }

    public boolean getEditable(){
        return editable;
    }

    /**
     * Returns the adapter's live set; after a later clearSelection it still refers to the old set,
     * which is no longer updated.
     */
    public Set<String> getSelectedItems(){
        return ((GridAdapter)getAdapter()).getSelectedItems2();
    }

    public void refresh(){
        ((GridAdapter)getAdapter()).notifyDataSetChanged();
    }

    public class GridAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        public GridAdapter(List<String> items) {
            this.items = items;
        }

        List<String> items;

        Set<String> selectedItems = new HashSet<String>();

        SelectionListener listener = null;

        public void clearSelection(SelectionListener listener)
        {
            // Replaces the set rather than clearing it, and stores the listener without calling
            // it; deselectAll adds that callback.
            this.selectedItems = new HashSet<String>();
            this.listener = listener;
            super.notifyDataSetChanged();
        }

        public void selectAll(SelectionListener listener)
        {
            // Duplicates collapse in the set, so selecting all twice still leaves one entry per
            // distinct path.
            for (String item : items)
                selectedItems.add(item);
            this.listener = listener;
            super.notifyDataSetChanged();
            if (listener != null)
                listener.onSelectionChanged(selectedItems);
        }

        public void deselectAll(SelectionListener listener)
        {
            clearSelection(listener);
            if (listener != null)
                listener.onSelectionChanged(selectedItems);
        }

        public Set<String> getSelectedItems2(){
            return selectedItems;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public String getItemAt(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageItemView view = (ImageItemView) convertView;
            if (view == null) {
                view = new ImageItemView(getContext(), imageLoader, displayOptions);
            }

            // Listeners are attached on every bind because recycled cells arrive here too.
            view.setOnCheckedChangeListener(this);
            view.setOnClickListener(this);

            String item = getItemAt(position);
            // Each cell's state comes from the editable flag and from whether its path is in the
            // set, so recycled cells show the right check.
            view.bind(item, position, editable, selectedItems.contains(item));
            return view;
        }

        @Override
        public void onClick(View v) {
            if (getOnItemClickListener() != null) {
                // Assumes the clicked view sits two levels below the ImageItemView whose position
                // is reported; the item id is passed as 0.
                ImageItemView view = (ImageItemView) v.getParent().getParent();
                getOnItemClickListener().onItemClick(AlbumGridView.this,
                        view, view.getPosition(), 0);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Buttons without a tag are ignored. Otherwise the tag's text is added or removed as
            // the key, and the listener receives the whole set after each change.
            if(buttonView.getTag()!=null) {
                if (isChecked)
                    selectedItems.add(buttonView.getTag().toString());
                else
                    selectedItems.remove(buttonView.getTag().toString());
                if (listener!=null)
                    listener.onSelectionChanged(selectedItems);
            }
        }
    }
}

/*
 * Backs a grid of photo albums, building each cell in code as a 100 dp square cover above a
 * one-line caption. getView reuses recycled cells and captions each with the album name and
 * picture count. It loads the first picture as the cover through Glide. A tap starts AlbumActivity
 * for result with request code 2, passing the shared SelectionState's limit and selected images.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.photo.activity.AlbumActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The album folders of ImageFile's grid: each cell shows the folder's first picture, its name and
 * its picture count. Tapping a folder opens the picture grid (request 2) with the current selection.
 */
public class ImageFileAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<AlbumInfo> albums;
    private final SelectionState selectionState;

    public ImageFileAdapter(Activity activity, List<AlbumInfo> albums, SelectionState selectionState) {
        this.activity = activity;
        this.albums = albums;
        this.selectionState = selectionState;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid. getItem and getView are only called for positions below
        // this count.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot rather than the album if the list
        // changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        // Cells are built only when there is nothing to recycle. The rest of getView relies on the
        // cover being child 0 and the caption child 1.
        if (cell == null) {
            int size = ImageUtils2.dpToPx(activity, 100);
            cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            ImageView cover = new ImageView(activity);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(cover, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(activity);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            cell.addView(name, new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        final AlbumInfo album = albums.get(position);
        ImageView cover = (ImageView) cell.getChildAt(0);
        TextView name = (TextView) cell.getChildAt(1);
        int count = album.images == null ? 0 : album.images.size();
        // For example, an album "Camera" with 12 images reads "Camera(12)"; a null image list
        // counts as 0.
        name.setText(album.name + "(" + count + ")");
        if (count > 0 && album.images.get(0) != null && album.images.get(0).path != null) {
            Glide.with(activity).load(new File(album.images.get(0).path)).centerCrop().into(cover);
        } else {
            // Clearing the cover matters for recycled cells, which would otherwise keep the
            // previous album's picture.
            cover.setImageDrawable(null);
        }
        // The listener reads selectionState when tapped, so the extras carry the limit and
        // selection current at tap time, not at bind time.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AlbumActivity.class);
                intent.putExtra("file.path.num", selectionState.maxCount);
                intent.putExtra("file.path.list", selectionState.selectedImages);
                // The activity's onActivityResult must recognise request code 2 to take the
                // picture grid's result.
                activity.startActivityForResult(intent, 2);
            }
        });
        return cell;
    }
}

/*
 * Keeps one shared instance holding a context and a cached album list. init must run before the
 * first getAlbums; otherwise an empty list is read and cached until a call with refresh true.
 * readAlbums queries external image rows newest first and groups them by bucket name into albums,
 * each listing its picture paths.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the phone's pictures from the media store, grouped into their albums (folders). */
public class PhotoManager {
    private static final String TAG = "PhotoManager";
    private static final PhotoManager INSTANCE = new PhotoManager();

    private Context context;
    /**
     * null until the first getAlbums. Afterwards a refresh replaces it whole, and the same list
     * object is returned to every caller.
     */
    private List<AlbumInfo> albums;

    public static PhotoManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The albums, newest pictures first; read again when refresh is true or nothing was read yet. */
    public List<AlbumInfo> getAlbums(boolean refresh) {
        if (albums == null || refresh) {
            albums = readAlbums();
        }
        return albums;
    }

    private List<AlbumInfo> readAlbums() {
        // LinkedHashMap keeps first-seen order, and the rows come newest first, so an album's
        // position follows its newest picture. A null bucket name is a valid key, so pictures
        // without one share a single album named null.
        Map<String, AlbumInfo> byName = new LinkedHashMap<String, AlbumInfo>();
        if (context == null) {
            return new ArrayList<AlbumInfo>();
        }
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                // Rows without a file path are skipped.
                if (path == null) {
                    continue;
                }
                AlbumInfo album = byName.get(bucket);
                if (album == null) {
                    album = new AlbumInfo();
                    album.name = bucket;
                    album.images = new ArrayList<ImageItem>();
                    byName.put(bucket, album);
                }
                album.images.add(new ImageItem(path));
            }
        } catch (RuntimeException e) {
            // A failed query or read is logged, and the albums built before the failure are still
            // returned.
            Logger.error(TAG, "readAlbums()", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<AlbumInfo>(byName.values());
    }
}

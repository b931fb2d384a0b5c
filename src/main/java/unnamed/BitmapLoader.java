/*
 * Loads bitmap drawable resources, caches them by resource id, and applies them to ImageView
 * images or View backgrounds, either singly, as a pressed/focused state list, or as a looping
 * frame animation. Every view that receives a drawable is recorded, so recycleResources can detach
 * drawables from those views before it recycles the cached bitmaps. Loading resolves the
 * resource's file path with Resources.getValue and opens it through a reflective call into
 * AssetManager; XML drawables are not handled. Once release has run, getBitmapDrawable returns
 * null, so the setters apply nothing.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class BitmapLoader {
    private String packageName;
    private Resources resources;
    /**
     * Keyed by resource id; every view given the same id shares one BitmapDrawable, so recycling
     * its bitmap affects all of those views at once.
     */
    private SparseArray<BitmapDrawable> bitmapCache;
    /**
     * ImageViews and background views that received a drawable from this loader, each listed at
     * most once; recycleResources walks both lists to detach drawables.
     */
    private ArrayList<ImageView> imageViews;
    private ArrayList<View> views;
    /**
     * Set by release and never cleared; while true, getBitmapDrawable returns null and
     * setBackgroundAnimation returns immediately.
     */
    private boolean released;

    public BitmapLoader(Context context, String pkgName) {
        this(context.getResources(), pkgName);
    }

    public BitmapLoader(Resources resources, String pkgName) {
        this.resources = resources;
        this.packageName = pkgName;
        this.bitmapCache = new SparseArray<BitmapDrawable>();
        this.imageViews = new ArrayList<ImageView>();
        this.views = new ArrayList<View>();
    }

    /**
     * Runs recycleResources while the lists still exist, then drops them; a second call finds
     * bitmapCache null and skips recycling.
     */
    public void release() {
        released = true;
        this.recycleResources();
        this.imageViews = null;
        this.views = null;
        this.bitmapCache = null;
    }

    /**
     * Drawables are detached from tracked views before their bitmaps are recycled, so no tracked
     * view is left drawing a recycled bitmap. Afterwards the cache is empty, and a loader that has
     * not been released reloads bitmaps when they are next requested.
     */
    public void recycleResources() {
        if (this.bitmapCache != null) {
            //release the memory of bitmap objects in traversing imageviews
            int size = 0;

            size = this.imageViews.size();
            for (int i = 0; i < size; i++) {
                ImageView imageView = imageViews.get(i);
                imageView.setImageDrawable(null);
            }
            this.imageViews.clear();

            size = this.views.size();
            for (int i = 0; i < size; i++) {
                View view = views.get(i);
                view.setBackgroundDrawable(null);
            }
            this.views.clear();

            size = this.bitmapCache.size();
            for (int i = 0; i < size; i++) {
                BitmapDrawable bd = this.bitmapCache.valueAt(i);
                Bitmap bitmap = bd.getBitmap();
                // Skips a drawable without a bitmap and a bitmap that was already recycled
                // elsewhere.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            this.bitmapCache.clear();
        }
    }

    public void setImageByName(ImageView imageView, String resourceName) {
        Resources resources = this.resources;

        // getIdentifier returns 0 when packageName has no drawable of that name; that case is
        // reported as NotFoundException.
        int id = resources.getIdentifier(resourceName, "drawable", this.packageName);
        if ((id == 0)) {
            throw new Resources.NotFoundException(resourceName + " not found in " + this.packageName);
        }

        setImageResource(imageView, id);
    }

    /**
     * If loading yields null (an XML drawable, a decode failure, or a released loader), the view
     * is left untouched and is not tracked.
     */
    public void setImageResource(ImageView imageView, int resourceId) {
        BitmapDrawable bd = getBitmapDrawable(resourceId);
        if (bd != null) {
            imageView.setImageDrawable(bd);
            trackImageView(imageView);
        }
    }

    public void setImageStateResource(ImageView imageView, int activeResourceId, int defaultResourceId) {
        BitmapDrawable active = getBitmapDrawable(activeResourceId);
        BitmapDrawable defaults = getBitmapDrawable(defaultResourceId);

        // Both bitmaps must load; if either one is null, the view keeps its current drawable.
        if (active != null && defaults != null) {
            StateListDrawable d = createStateDrawable(active, defaults);

            imageView.setImageDrawable(d);
            trackImageView(imageView);
        }
    }

    public void setBackgroundResource(View view, int resourceId) {
        BitmapDrawable bd = getBitmapDrawable(resourceId);
        if (bd != null) {
            view.setBackgroundDrawable(bd);
            trackView(view);
        }
    }

    public void setBackgroundStateResource(View view, int activeResourceId, int defaultResourceId) {
        BitmapDrawable active = getBitmapDrawable(activeResourceId);
        BitmapDrawable defaults = getBitmapDrawable(defaultResourceId);

        if (active != null && defaults != null) {
            StateListDrawable d = createStateDrawable(active, defaults);
            view.setBackgroundDrawable(d);
            trackView(view);
        }
    }

    /**
     * Each frame is shown for duration milliseconds, and the animation loops. Ids that fail to
     * load are left out, so three ids with one failure give a two-frame loop.
     */
    public void setBackgroundAnimation(View view, int[] resourceIds, int duration) {
        if (released) {
            return;
        }
        AnimationDrawable d = new AnimationDrawable();
        for (int i = 0; i < resourceIds.length; i++) {
            BitmapDrawable bd = getBitmapDrawable(resourceIds[i]);
            if (bd != null) {
                d.addFrame(bd, duration);
            }
        }
        d.setOneShot(false);
        view.setBackgroundDrawable(d);
        trackView(view);
        d.start();
    }

    /**
     * indexOf compares with equals, which for views is identity, so repeated calls for the same
     * view keep a single entry.
     */
    private void trackImageView(ImageView view) {
        int index = this.imageViews.indexOf(view);
        if (index < 0) {
            this.imageViews.add(view);
        }
    }

    private void trackView(View view) {
        int index = this.views.indexOf(view);
        if (index < 0) {
            this.views.add(view);
        }
    }

    /**
     * On a miss the drawable is loaded, and only non-null results are cached, so an id that failed
     * is tried again on its next request.
     */
    private BitmapDrawable getBitmapDrawable(int resourceId) {
        if (released) {
            return null;
        }

        BitmapDrawable bd = this.bitmapCache.get(resourceId);
        if (bd == null) {
            bd = loadDrawable(resourceId);
            if (bd != null) {
                this.bitmapCache.put(resourceId, bd);
            }
        }

        return bd;
    }

    private BitmapDrawable loadDrawable(int resourceId) {
        BitmapDrawable bitmapDrawable = null;
        Resources resources = this.resources;

        AssetManager assetManager = resources.getAssets();

        TypedValue resvalue = new TypedValue();
        // With resolveRefs true, references are followed, so resvalue.string holds the final file
        // path and assetCookie identifies the package that contains it.
        resources.getValue(resourceId, resvalue, true);

        String file = resvalue.string.toString();
        // XML drawables are not decoded here; for them the method returns null.
        boolean xmlFile = file.endsWith(".xml");

        if (!xmlFile) {
            try {
                // Reflectively calls AssetManager's non-public openNonAsset with the value's asset
                // cookie and streaming access, so the raw file is read from its package.
                @SuppressWarnings("rawtypes")
                Class am = assetManager.getClass();
                @SuppressWarnings("unchecked")
                Method method = am.getDeclaredMethod("openNonAsset", int.class, String.class, int.class);
                method.setAccessible(true);

                InputStream is = (InputStream) method.invoke(assetManager, resvalue.assetCookie, file, AssetManager.ACCESS_STREAMING);
                try {
                    // Passing resvalue lets the decoded drawable be scaled for the resource's
                    // density.
                    Drawable d = Drawable.createFromResourceStream(resources, resvalue, is, file, null);
                    // A file that decodes to a different drawable type, such as a nine-patch,
                    // makes this cast throw; the catch below handles it.
                    bitmapDrawable = (BitmapDrawable) d;
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                // Any failure, including reflection errors, yields null. The exception is only
                // surfaced, as NotFoundException with the id in hex, when ViewInflater.isDebug()
                // is true.
                if (ViewInflater.isDebug()) {
                    throw new Resources.NotFoundException("File " + file + " from drawable resource ID #0x" + Integer.toHexString(resourceId), e);
                }
            }
        }

        return bitmapDrawable;
    }

    /**
     * StateListDrawable uses the first entry whose states all match. Pressed and enabled match
     * entry one (active); enabled and focused match entry two (active); enabled alone matches
     * entry three (defaults); focused while disabled reaches entry four (active); any other
     * combination falls to the empty catch-all (defaults).
     */
    private static StateListDrawable createStateDrawable(BitmapDrawable active, BitmapDrawable defaults) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, active);
        d.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, active);
        d.addState(new int[]{android.R.attr.state_enabled}, defaults);
        d.addState(new int[]{android.R.attr.state_focused}, active);
        d.addState(new int[]{}, defaults);

        return d;
    }

}

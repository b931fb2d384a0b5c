/*
 * Describes one image in an expandable layout: its source (a bitmap, a drawable, or a default
 * drawable plus a loader that fetches the real one), its size class, and click, tag and label
 * data. setState turns a size constant into width and height through the base setters. Once
 * setImageView has attached a view, new images are pushed into it at once rather than waiting for
 * a rebind.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.SoftReference;

import uilib.components.NtBorderImageView;

public class ExpandImageModel extends BaseModel {

	/**
	 * Initial state; it has no size case in setState, so switching back to it keeps the previous
	 * width and height.
	 */
	static final int TYPE_NONE = 0;
	
	public static final int TYPE_SIZE_A = 1;
	public static final int TYPE_SIZE_B = 2;
	public static final int TYPE_SIZE_C = 3;
	public static final int TYPE_SIZE_D = 4;
	public static final int TYPE_SIZE_E = 5;
	public static final int TYPE_SIZE_F = 6;
	
	public static final int TYPE_AUTO = -2;
	
	/**
	 * The loader may return a drawable directly and can also report one later through the callback
	 * it receives.
	 */
	public interface DrawableLoader {
		Drawable load(Object obj, DrawableCallback callback);
	}
	
	public interface DrawableCallback {
		void onDrawableLoaded(Drawable drawable);
	}
	
	private View.OnClickListener clickListener;
	
	private Drawable defaultDrawable;
	/**
	 * Held softly so the cached drawable can be reclaimed under memory pressure; callers must
	 * handle get() returning null.
	 */
	private SoftReference<Drawable> cachedDrawable;
	private DrawableLoader loader;
	private Drawable imageDrawable;
	private Bitmap imageBitmap;
	
	private String label;
	
	/**
	 * state selects the size applied to width and height; type is stored separately and setType
	 * changes neither size nor the dirty flag.
	 */
	private int state = TYPE_NONE;
	private int type = TYPE_SIZE_A;
	
	private Object tag;
	
	private NtBorderImageView imageView;

	public ExpandImageModel(Bitmap bitmap) {
		imageBitmap = bitmap;
	}
	
	public ExpandImageModel(Drawable drawable) {
		imageDrawable = drawable;
	}
	
	public ExpandImageModel(Drawable defaultDrawable, DrawableLoader loader) {
		this.defaultDrawable = defaultDrawable;
		this.loader = loader;
	}
	
	public void setImageView(NtBorderImageView imgv) {
		Logger.trace("expand", "setImageView", imgv);
		imageView = imgv;
	}
	
	public Drawable getDefaultDrawable() {
		return defaultDrawable;
	}
	
	public void setDefaultDrawable(Drawable def) {
		defaultDrawable = def;
		dirty = true;
	}
	
	public SoftReference<Drawable> getCachedDrawable() {
		return cachedDrawable;
	}
	
	public void setCachedDrawable(SoftReference<Drawable> cd) {
		cachedDrawable = cd;
		dirty = true;
	}
	
	public DrawableLoader getLoader() {
		return loader;
	}
	
	public void setLoader(DrawableLoader loader) {
		this.loader = loader;
		dirty = true;
	}
	
	public int getState() {
		return state;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return this.type;
	}
	
	/**
	 * Repeating the current state does nothing. Values with no case, including TYPE_NONE, update
	 * state and dirty but leave the size as it was. Example: TYPE_SIZE_D gives width getSize60 and
	 * height getSize70, so not every size is square.
	 */
	public void setState(int state) {
		if (state != this.state) {
			this.state = state;
			switch (this.state) {
			case TYPE_AUTO:
				// wrap content
				setWidth(-2);
				setHeight(-2);
				break;
			case TYPE_SIZE_A:
				setWidth(UiDimens.getInstance().getSize20());
				setHeight(UiDimens.getInstance().getSize20());
				break;
			case TYPE_SIZE_B:
				setWidth(UiDimens.getInstance().getSize38());
				setHeight(UiDimens.getInstance().getSize38());
				break;
			case TYPE_SIZE_C:
				setWidth(UiDimens.getInstance().getSize47a());
				setHeight(UiDimens.getInstance().getSize47a());
				break;
			case TYPE_SIZE_D:
				setWidth(UiDimens.getInstance().getSize60());
				setHeight(UiDimens.getInstance().getSize70());
				break;
			case TYPE_SIZE_E:
				setWidth(UiDimens.getInstance().getSize73());
				setHeight(UiDimens.getInstance().getSize85());
				break;
			case TYPE_SIZE_F:
				setWidth(UiDimens.getInstance().getSize133());
				setHeight(UiDimens.getInstance().getSize67b());
				break;
			}
			dirty = true;
		}
	}
	
	public Drawable getImageDrawable() {
		return imageDrawable;
	}
	
	/**
	 * Null is accepted and passed to the view. Without an attached view only the model changes and
	 * the image appears on the next bind.
	 */
	public void setImageDrawable(Drawable imageDrawable) {
		Logger.debug("expand", "tag4");
		this.imageDrawable = imageDrawable;
		dirty = true;
		if (imageView != null) {
			Logger.debug("expand", "tag5");
			imageView.setImageDrawable(this.imageDrawable);
			imageView.invalidate();
		} else {
			Logger.debug("expand", "tag6");
		}
		
	}
	
	public Bitmap getImageBitmap() {
		return imageBitmap;
	}
	
	public void setImageBitmap(Bitmap bitmap) {
		// A null bitmap is ignored, so this setter cannot clear an image.
		if (bitmap==null) return;
		this.imageBitmap = bitmap;
		dirty = true;
		if (imageView != null) {
			imageView.setImageBitmap(this.imageBitmap);
			imageView.invalidate();
		}
		
	}
	
	public View.OnClickListener getClickListener() {
		return clickListener;
	}
	
	/**
	 * The click listener, tag and label setters leave the dirty flag alone, so changing them alone
	 * does not trigger a rebind.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	public Object getTag() {
		return tag;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
}

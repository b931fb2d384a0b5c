/*
 * Plain holder of an icon with a title and subtitle. Each constructor fills only one icon form,
 * Drawable or Bitmap, and leaves the other null until its setter is called. It is not a BaseModel,
 * so changes made through the setters are not tracked.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class IconTextInfo {
	
	private Drawable drawable;
	
	private Bitmap bitmap;
	
	private CharSequence title;
	
	private CharSequence subtitle;
	
	public IconTextInfo(Drawable drawable, CharSequence title, CharSequence subtitle) {
		this.drawable = drawable;
		this.title = title;
		this.subtitle = subtitle;
	}
	
	public IconTextInfo(Bitmap bitmap, CharSequence title, CharSequence subtitle) {
		this.bitmap = bitmap;
		this.title = title;
		this.subtitle = subtitle;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public CharSequence getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(CharSequence subtitle) {
		this.subtitle = subtitle;
	}
	
	
}

/*
 * Plain view-model state for list items: each subclass keeps the values a view needs and raises
 * the shared dirty flag when one changes, so whatever draws the view can tell it must rebind.
 * Setters for layout values mark the model dirty only on a real change. Models start dirty so the
 * first bind always happens. Clearing the flag through setDirty is left to the caller.
 */
package unnamed;

import android.view.View;

public class BaseModel {

	public static final int DEFAULT_KIND = 1;

	public interface ViewCallback {

		void bindView(View view);

	}

	/**
	 * Starts true so a newly built model counts as needing its first bind.
	 */
	protected boolean enabled = true;
	protected boolean dirty = true;
	protected int padding = 0;
	
	/**
	 * No setter in this class, so it keeps the int default of 0 unless a subclass assigns it.
	 */
	protected int anchor;
	protected int width;
	protected int height;
	protected int offset;

	protected ViewCallback viewListener;
	
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			dirty = true;
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		if (this.padding != padding) {
			this.padding = padding;
			dirty = true;
		}
	}

	public boolean isDirty() {
		return dirty;
	}
	
	/**
	 * The only way to clear the flag, typically after the view has been rebound.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		if (this.width != width) {
			this.width = width;
			dirty = true;
		}
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		if (this.height != height) {
			this.height = height;
			dirty = true;
		}
	}
	
	public int getOffset() {
		return offset;
	}
	
	public void setOffset(int offset) {
		if (this.offset != offset) {
			this.offset = offset;
			dirty = true;
		}
	}

	public ViewCallback getViewListener() {
		return viewListener;
	}

	/**
	 * Marks dirty even when the same listener is passed again, unlike the value setters above.
	 */
	public void setViewListener(ViewCallback listener) {
		this.viewListener = listener;
		dirty = true;
	}
	
	public int getAnchor() {
		return anchor;
	}
}

/*
 * Model for a text row with a title, a count, a checked flag, a tag and a click listener. Title
 * and listener changes always mark the model dirty. Count and checked changes do so only when the
 * value differs, and the tag never does.
 */
package unnamed;

import android.view.View;

public class TextItemModel extends BaseModel {

	private CharSequence title;
	private int count;
	
	private boolean checked = false;
	
	private Object tag;
	
	private View.OnClickListener clickListener;

	public TextItemModel(CharSequence title, int count) {
		this.title = title;
		this.count = count;
	}

	public TextItemModel(CharSequence title, int count, View.OnClickListener listener)
	{
		this.title = title;
		this.count = count;
		this.clickListener = listener;
	}
	
	public TextItemModel(CharSequence title, int count,
			View.OnClickListener listener,Object tag) {
		this.title = title;
		this.count = count;
		this.clickListener = listener;
		this.tag = tag;
	}

	public CharSequence getTitle() {
		return title;
	}

	/**
	 * Marks dirty even when an equal title is set again, because CharSequence values are not
	 * compared here.
	 */
	public void setTitle(CharSequence title) {
		this.title = title;
		dirty = true;
	}

	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		if (this.count != count) {
			this.count = count;
			dirty = true;
		}
	}
	
	/**
	 * Does not set dirty, since the tag carries caller data rather than anything that is shown.
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	public Object getTag() {
		return tag;
	}
	
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			dirty = true;
		}
	}
	
	public boolean isChecked() {
		return this.checked;
	}
	
	public View.OnClickListener getClickListener() {
		return this.clickListener;
	}
	
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		dirty = true;
	}
}

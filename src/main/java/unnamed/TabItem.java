/*
 * Holds a tab's normal and selected icons, given either as resource ids or as drawables, and
 * whether the tab is selected. An id is turned into a drawable on the first get through
 * SkinManager and then kept.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class TabItem extends TabModel {

	private int normalResId;
	private int selectedResId;

	private Drawable normalDrawable;
	private Drawable selectedDrawable;

	private boolean selected;

	/**
	 * Built from ids only; the drawables load on the first get.
	 */
	public TabItem(String tag, int normalResId, int selectedResId, ListKeyHandler keyHandler) {
		super(tag, keyHandler);
		this.normalResId = normalResId;
		this.selectedResId = selectedResId;
	}

	/**
	 * Built from drawables only; the ids stay 0, so the getters never try to load one.
	 */
	public TabItem(String tag, Drawable normalDrawable, Drawable selectedDrawable, ListKeyHandler keyHandler) {
		super(tag, keyHandler);
		this.normalDrawable = normalDrawable;
		this.selectedDrawable = selectedDrawable;
	}

	public int getNormalResId() {
		return normalResId;
	}

	public void setNormalResId(int normalResId) {
		this.normalResId = normalResId;
	}

	public int getSelectedResId() {
		return selectedResId;
	}

	public void setSelectedResId(int selectedResId) {
		this.selectedResId = selectedResId;
	}

	public Drawable getNormalDrawable() {
		// Loads only while no drawable is held and the id is above 0, then keeps it. A later
		// setNormalResId changes nothing until the drawable is set to null.
		if (normalDrawable == null && normalResId > 0) {
			normalDrawable = SkinManager.getInstance().getDrawable(normalResId);
		}
		return normalDrawable;
	}

	public void setNormalDrawable(Drawable normalDrawable) {
		this.normalDrawable = normalDrawable;
	}

	public Drawable getSelectedDrawable() {
		// Same rule as the normal icon: a held drawable wins over the id.
		if (selectedDrawable == null && selectedResId > 0) {
			selectedDrawable = SkinManager.getInstance().getDrawable(selectedResId);
		}
		return selectedDrawable;
	}

	public void setSelectedDrawable(Drawable selectedDrawable) {
		this.selectedDrawable = selectedDrawable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

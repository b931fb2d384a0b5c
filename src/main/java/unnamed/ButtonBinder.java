/*
 * Binds a TextItemModel to an NTButton, and repaints only when the model is marked dirty.
 * updateView reads the model's getPadding value as a View visibility constant. For a visible row
 * it applies the enabled, clickable and focusable state, hands the model to the button, and then
 * clears the dirty flag. setModel, setEnabled and invalidate set the flag again so that the next
 * updateView call repaints.
 */
package unnamed;

import android.view.View;

import uilib.components.NTButton;

/*
 * 
 * customize Button
 * 
 */
public class ButtonBinder extends ItemBinder {
	private TextItemModel model;

	public ButtonBinder(TextItemModel model) {
		viewType = 2;
		this.model = model;
		itemModel = model;
		// Manual click starts switched on, so until setEnabled is called only the enabling branch
		// of updateView can act.
		setManualClick(true);
	}
	
	@Override
	public boolean updateView(View v) {
		if (!(v instanceof NTButton)) {
			return false;
		}
		NTButton btn = (NTButton)v;
		if (model.isDirty()) {
			int visibility = model.getPadding();
			if (visibility == View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
				// An enabled model turns the view on only while manual click is set, and a
				// disabled model turns it off only once manual click is cleared; setEnabled keeps
				// the two flags in step.
				if (model.isEnabled()) {
					if (isManualClick()) {
						v.setEnabled(true);
						v.setClickable(true);
						v.setFocusable(true);
						Logger.d("testclick", "buttonView setClickable true");
					}
				} else {
					if (!isManualClick()) {
						v.setEnabled(false);
						v.setOnClickListener(null);
						v.setClickable(false);
						v.setFocusable(false);
					}
				}
				btn.setModel(model);
			} else if (visibility == View.INVISIBLE) {
				v.setVisibility(View.INVISIBLE);
			} else if (visibility == View.GONE) {
				v.setVisibility(View.GONE);
			}
			// Cleared even when the value matches none of the three constants, in which case the
			// view keeps its previous visibility.
			model.setDirty(false);
		}
		return true;
	}

	public TextItemModel getModel() {
		return model;
	}

	public void setModel(TextItemModel model) {
		this.model = model;
		this.model.setDirty(true);
	}

	/**
	 * Enables or disables the button on the next update: manual click follows the flag, so a
	 * disabled model really disables the view.
	 */
	public void setEnabled(boolean enabled) {
		model.setEnabled(enabled);
		setManualClick(enabled);
		model.setDirty(true);
	}

	@Override
	public void invalidate() {
		model.setDirty(true);
	}
}

/*
 * Binds a SwitchModel to an NTCheckBox in both directions. updateView copies the enabled state,
 * checked state and auto-toggle flag from a dirty model onto the view. The callback registered in
 * the constructor toggles the box and writes the new checked state back into the model.
 */
package unnamed;

import android.view.View;

import uilib.components.NTCheckBox;

/*
 * 
 * customize CheckBox
 * 
 */
public class CheckBoxBinder extends ItemBinder {
	private SwitchModel model;

	public CheckBoxBinder(SwitchModel model) {
		viewType = 5;
		this.model = model;
		itemModel = model;
		// The callback expects an NTCheckBox. It toggles it and copies the resulting checked state
		// into the model, but only while isShown is true; otherwise a click changes nothing.
		this.model.setViewListener(new BaseModel.ViewCallback() {
			@Override
			public void bindView(View v) {
				if(model.isShown()){
					NTCheckBox btn = (NTCheckBox)v;
					btn.toggle();
					model.setChecked(btn.isChecked());
				}
			}
		});
	}

	@Override
	public boolean updateView(View v) {
		if (!(v instanceof NTCheckBox)) {
			return false;
		}
		NTCheckBox btn = (NTCheckBox)v;
		if (model.isDirty()) {
			int visibility = model.getPadding();
			if (visibility == View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
				if (model.isEnabled()) {
					v.setEnabled(true);
					v.setClickable(true);
					Logger.d("testclick", "checkBox setClickable true");
					v.setFocusable(true);
				} else {
					v.setEnabled(false);
					v.setClickable(false);
					v.setFocusable(false);
				}
				btn.setChecked(model.isChecked());
				// Auto toggle on click follows the same isShown flag that gates the callback.
				btn.setAutoToggleOnClick(model.isShown());
			} else if (visibility == View.INVISIBLE) {
				v.setVisibility(View.INVISIBLE);
			} else if (visibility == View.GONE) {
				v.setVisibility(View.GONE);
			}
			// Cleared even for a visibility value outside the three constants, which leaves the
			// view as it was.
			model.setDirty(false);
		}
		return true;
	}

	public SwitchModel getModel() {
		return model;
	}

	@Override
	public void invalidate() {
		model.setDirty(true);
	}
}

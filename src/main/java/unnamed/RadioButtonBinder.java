/*
 * Binds a SwitchData to an NTRadioButton under view type 8, in two directions. bindView pushes the
 * enabled, checked and auto-toggle state into the button when the model is dirty. A callback
 * registered on the model in the constructor does the reverse: it toggles the button and copies
 * its checked state back into the model.
 */
package unnamed;

import android.view.View;

import uilib.components.NTRadioButton;

public class RadioButtonBinder extends ItemBinder {

    private SwitchData model;
    
    public RadioButtonBinder(SwitchData item) {
        super();
        this.viewType = 8;
        this.model =  item;
        this.itemModel = item;
        // The callback acts only when auto-toggle is on, and it casts without a check, so it must
        // be given an NTRadioButton.
        this.model.setViewListener(new BaseModel.ViewCallback() {
			
			@Override
			public void bindView(View view) {
				if (RadioButtonBinder.this.model.isAutoToggle()) {
					NTRadioButton myView = (NTRadioButton) view;
					myView.toggle();
					// Reading isChecked after toggle makes the model match what the button now
					// shows.
					RadioButtonBinder.this.model.setChecked(myView.isChecked());
				}
			}
		});
    }

    @Override
    public boolean bindView(View view) {
        if (!(view instanceof NTRadioButton)) {
            return false;
        }

        NTRadioButton myView = (NTRadioButton) view;

        if (this.model.isDirty()) {
            switch (model.getPadding()) {
            case 0:
                myView.setVisibility(View.VISIBLE);
                // Enabled, clickable and focusable are switched together, so a disabled button
                // takes neither clicks nor focus.
                if (this.model.isEnabled()) {
                    myView.setEnabled(true);
                    myView.setClickable(true);
                    Logger.d("testclick", "qRadioButton setClickable true");
                    myView.setFocusable(true);
                } else {
                    myView.setEnabled(false);
                    myView.setClickable(false);
                    myView.setFocusable(false);
                }
                // Checked state is written on every visible dirty bind and overrides what the
                // button showed before.
                myView.setChecked(this.model.isChecked());
                myView.setAutoToggleOnClick(this.model.isAutoToggle());
                break;
            case 4:
                myView.setVisibility(View.INVISIBLE);
                break;
            case 8:
                myView.setVisibility(View.GONE);
                break;
            }
            model.setDirty(false);
        }

        return true;
    }

    public SwitchData getModel() {
        return this.model;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

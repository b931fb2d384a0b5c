/*
 * Drives an NTSwitchCheckBox from an ItemStateModel under view type 4. When the model is dirty,
 * updateUI sets the switch's interaction state, its disable and auto-toggle settings, whether to
 * animate and its checked state, then clears the dirty flag.
 */
package unnamed;

import android.view.View;

import uilib.components.NTSwitchCheckBox;

public class SwitchCheckBoxElement extends ItemBinder {
    private ItemStateModel data;

    public SwitchCheckBoxElement(ItemStateModel model) {
        viewType = 4;
        data = model;
        this.model = model;
        setEnabled(true);
    }

    @Override
    public boolean updateUI(View view) {
        if ((view instanceof NTSwitchCheckBox)) {
            NTSwitchCheckBox itemView = (NTSwitchCheckBox)view;
            if (data.isDirty()) {
                switch (data.getPadding()) {
                    case View.VISIBLE:
                        itemView.setVisibility(View.VISIBLE);
                        // Enabled, clickable and focusable always move together, so a disabled row
                        // also ignores taps and focus.
                        if (data.isEnabled()) {
                            itemView.setEnabled(true);
                            itemView.setClickable(true);
                            Logger.d("testclick", "switchCheckBox setClickable true");
                            itemView.setFocusable(true);
                        } else {
                            itemView.setEnabled(false);
                            itemView.setClickable(false);
                            itemView.setFocusable(false);
                        }
                        // The switch's disable setting comes from isExpanded and its auto-toggle
                        // setting from isVisible.
                        itemView.setDisable(data.isExpanded());
                        itemView.setAutoToggleOnClick(data.isVisible());
                        // The changed flag is turned off after an animated bind, tying the
                        // animation to that one update. setNeedAnimate runs before setChecked, so
                        // it is already in place when the checked state is applied.
                        boolean animate = data.consumeChanged();
                        itemView.setNeedAnimate(animate);
                        if (animate) {
                            data.setChanged(false);
                        }
                        itemView.setChecked(data.isChecked());
                        break;
                    case View.INVISIBLE:
                        itemView.setVisibility(View.INVISIBLE);
                        break;
                    case View.GONE:
                        itemView.setVisibility(View.GONE);
                        break;
                }
                data.setDirty(false);
            }
            return true;
        }
        return false;
    }

    public ItemStateModel getData() {
        return data;
    }

    @Override
    public void markDirty() {
        data.setDirty(true);
    }
}

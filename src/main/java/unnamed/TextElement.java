/*
 * Copies a TextItemModel2 into an NTTextView under fixed view type 1. On a dirty model, updateUI
 * applies the enabled state, optional color, named text style, text and background, then clears
 * the flag.
 */
package unnamed;

import android.view.View;

import uilib.components.NTTextView;

public class TextElement extends ItemBinder {
    private TextItemModel2 data;

    public TextElement(TextItemModel2 model) {
        viewType = 1;
        data = model;
        this.model = model;
    }

    @Override
    public boolean updateUI(View view) {
        if ((view instanceof NTTextView)) {
            NTTextView itemView = (NTTextView)view;
            if (data.isDirty()) {
                switch (data.getPadding()) {
                    case View.VISIBLE:
                        itemView.setVisibility(View.VISIBLE);
                        itemView.setEnabled(data.isEnabled());
                        // A color of 0 counts as unset, and a null label or icon is skipped in the
                        // same way; each skipped property keeps whatever the view already had.
                        if (data.getTextColor() != 0) {
                            itemView.setTextColor(data.getTextColor());
                        }
                        String label = data.getLabel();
                        if (label != null) {
                            itemView.setTextStyleByName(label);
                        }
                        itemView.setText(data.getText());
                        if (data.getIcon() != null) {
                            // setBackgroundDrawable replaces the view's whole background with the
                            // icon.
                            itemView.setBackgroundDrawable(data.getIcon());
                        }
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

    /**
     * Returns the same object as getData.
     */
    public TextItemModel2 getModel() {
        return data;
    }

    public TextItemModel2 getData() {
        return data;
    }

    @Override
    public void markDirty() {
        data.setDirty(true);
    }
}

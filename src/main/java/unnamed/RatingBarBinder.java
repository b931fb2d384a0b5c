/*
 * Binds a FloatData value as the score of an NTRatingBar under view type 7, rewriting the view
 * only while the model is dirty.
 */
package unnamed;

import android.view.View;

import uilib.components.NTRatingBar;

public class RatingBarBinder extends ItemBinder {

    private FloatData model;
    
    public RatingBarBinder(FloatData item) {
        super();
        this.viewType = 7;
        this.model =  item;
        this.itemModel = item;
    }

    @Override
    public boolean bindView(View view) {
        if (!(view instanceof NTRatingBar)) {
            return false;
        }

        NTRatingBar myView = (NTRatingBar) view;

        if (this.model.isDirty()) {
            switch (model.getPadding()) {
            case 0:
                myView.setVisibility(View.VISIBLE);
                // Only the score is pushed, and no listener is set, so this binder never writes
                // changes made on the bar back into the model.
                myView.setScore(this.model.getValue());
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

    public FloatData getModel() {
        return this.model;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

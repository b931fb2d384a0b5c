/*
 * Binds a PatienterItemModel to an NTPatienterItemView under view type 15, passing the patient,
 * its uncertain flag and the model's click listener. bindView does this only when the model is
 * dirty, and refresh sets the flag.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTPatienterItemView;

public class PatienterItemBinder extends ItemBinder
{
    private PatienterItemModel model;

    public PatienterItemBinder(PatienterItemModel item)
    {
        super();
        this.viewType = 15;
        this.model =  item;
        this.itemModel = item;
    }

    @Override
    public boolean bindView(View view)
    {
        if (!(view instanceof NTPatienterItemView))
        {
            return false;
        }

        NTPatienterItemView itemView = (NTPatienterItemView) view;
        if (this.model.isDirty()) {
            switch (model.getPadding()) {
            case 0:
                itemView.setVisibility(View.VISIBLE);
                itemView.setPatient(this.model.getPatient(), this.model.isUncertain());
                // The click listener is set after the patient data and only on the visible path. A
                // hidden or collapsed view keeps whatever listener it had before.
                itemView.setIPatienterViewOnClick(this.model.getListener());
                break;
            case 4:
                itemView.setVisibility(View.INVISIBLE);
                break;
            case 8:
                itemView.setVisibility(View.GONE);
                break;
            }
            model.setDirty(false);
        }

        return true;
    }

    public PatienterItemModel getModel() {
        return this.model;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

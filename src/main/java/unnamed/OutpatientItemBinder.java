/*
 * Binds an OutpatientItemModel to an NTOutpatientItemView under view type 17, passing the model's
 * list, outpatient, position and listener in a single setData4 call. This binding runs only while
 * the model is dirty.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTOutpatientItemView;

public class OutpatientItemBinder extends ItemBinder
{
    private OutpatientItemModel model;

    public OutpatientItemBinder(OutpatientItemModel item)
    {
        super();
        this.viewType = 17;
        this.model = item;
        this.itemModel = item;
    }

    @Override
    public boolean bindView(View view)
    {
        if (!(view instanceof NTOutpatientItemView))
        {
            return false;
        }

        NTOutpatientItemView itemView = (NTOutpatientItemView) view;
        if (this.model.isDirty()) {
            switch (model.getPadding()) {
            case 0:
                itemView.setVisibility(View.VISIBLE);
                // All four values are read together in this one call, so a change to any of them
                // needs refresh before the view shows it.
                itemView.setData4(model.getList(), this.model.getOutpatient(), model.getPosition(), model.getListener());
                break;
            case 4:
                itemView.setVisibility(View.INVISIBLE);
                break;
            case 8:
                itemView.setVisibility(View.GONE);
                break;
            }
            // Reset after every dirty bind, even when the padding value matched no case.
            model.setDirty(false);
        }

        return true;
    }

    public OutpatientItemModel getModel() {
        return this.model;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

/*
 * Binds a PointItemModel's point to an NTPointItemView under view type 34, and does its work only
 * when the model is dirty.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTPointItemView;

public class PointItemBinder extends ItemBinder
{
	private PointItemModel model;

	public PointItemBinder(PointItemModel item)
	{
		super();
		this.viewType = 34;
		this.model =  item;
		this.itemModel = item;
	}

	@Override
	public boolean bindView(View view)
	{
		if (!(view instanceof NTPointItemView))
		{
		    return false;
		}

		NTPointItemView itemView = (NTPointItemView) view;

		if (this.model.isDirty()) {
			// A padding of 0 shows and fills the view, 4 hides it and 8 removes it. Any other
			// value changes nothing.
			switch (model.getPadding()) {
			case 0:
				itemView.setVisibility(View.VISIBLE);
				itemView.setItem(this.model.getPoint());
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

	public PointItemModel getModel() {
	    return this.model;
	}

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

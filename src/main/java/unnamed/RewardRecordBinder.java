/*
 * Binds a RewardData's rewarder, bottom gap flag and callback to an NTRewardRecordItemView under
 * view type 27, repainting only when the model is dirty.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTRewardRecordItemView;

public class RewardRecordBinder extends ItemBinder
{
	private RewardData model;

	public RewardRecordBinder(RewardData item)
	{
        super();
		this.viewType = 27;
		this.model = item;
		this.itemModel = item;
	}

	@Override
	public boolean bindView(View view)
	{
		if (!(view instanceof NTRewardRecordItemView))
		{
		    return false;
		}

		NTRewardRecordItemView itemView = (NTRewardRecordItemView) view;

		if (this.model.isDirty()) {
			// Padding 0 shows and fills the view, 4 hides it and 8 collapses it. The callback is
			// set only when the view is shown.
			switch (model.getPadding()) {
			case 0:
				itemView.setVisibility(View.VISIBLE);
				itemView.setRewarder(this.model.getRewarder(), this.model.isShowBottomGap());
				itemView.setIRewardRecordViewOnClick(this.model.getCallback());
				break;
			case 4:
				itemView.setVisibility(View.INVISIBLE);
				break;
			case 8:
				itemView.setVisibility(View.GONE);
				break;
			}
			// Cleared after every dirty bind, whichever case ran.
			model.setDirty(false);
		}

        return true;
	}

	public RewardData getModel() {
	    return this.model;
	}

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

/*
 * Binds a TopicListData to an NTRedBagTopicView under view type 56. It passes the topic, pinned
 * and expanded flags, list type and position through setTopic3, then sets the callback.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTRedBagTopicView;

public class RedBagTopicBinder extends ItemBinder
{
	private TopicListData model;

	public RedBagTopicBinder(TopicListData item)
	{
		super();
		this.viewType = 56;
		this.model =  item;
		this.itemModel = item;
	}

	@Override
	public boolean bindView(View view)
	{
		if (!(view instanceof NTRedBagTopicView))
		{
		    return false;
		}

		NTRedBagTopicView itemView = (NTRedBagTopicView) view;
		if (this.model.isDirty()) {
			switch (model.getPadding()) {
			case 0:
				itemView.setVisibility(View.VISIBLE);
				// Pinned and expanded state are read only on dirty binds, so changing them on the
				// model needs refresh before the view shows it.
				itemView.setTopic3(this.model.getTopic(), this.model.isPinned(), this.model.isExpanded(), this.model.getListType(), this.model.getPosition());
				itemView.setITopicViewOnClick(this.model.getCallback());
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

	public TopicListData getModel() {
	    return this.model;
	}

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

/*
 * Binds a NewTopicItemData's subscribe data to an NTHomeColumnItemView under view type 36, and
 * touches the view only when the model is dirty.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTHomeColumnItemView;

public class HomeColumnItemBinder extends ItemBinder {

	private NewTopicItemData model;
	
	public HomeColumnItemBinder(NewTopicItemData item) {
        super();
        this.viewType = 36;
        this.model =  item;
        this.itemModel = item;
	}
	
	@Override
	public boolean bindView(View view)
	{
		if (!(view instanceof NTHomeColumnItemView)) {
		    return false;
		}

		NTHomeColumnItemView myView = (NTHomeColumnItemView) view;

		if (model.isDirty()) {
			// Padding works as a visibility code: 0 shows the view and sets its column, 4 hides it
			// but keeps its space, 8 removes it from layout.
			switch (model.getPadding()) {
			case 0:
				myView.setVisibility(View.VISIBLE);
				myView.setColumn(this.model.getSubscribe());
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
	public NewTopicItemData getModel() {
		return model;
	}

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

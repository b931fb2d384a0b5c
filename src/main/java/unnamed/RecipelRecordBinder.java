/*
 * Binds a RecipelRecordModel to either of two record views, with the view type chosen by the
 * constructor's type argument. NTRecipelRecordItemView2 gets the record, the flag and the
 * position. NTRecipelRecordItemView gets only the record and the flag. Both get the listener, and
 * each path repaints only while the model is dirty.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTRecipelRecordItemView;
import uilib.components.item.NTRecipelRecordItemView2;

public class RecipelRecordBinder extends ItemBinder
{
	private RecipelRecordModel model;

	public RecipelRecordBinder(RecipelRecordModel item, int type)
	{
		super();
		// Only 19 and 40 set viewType. Any other value leaves it as the superclass constructor
		// left it.
		if (type == 19) {
			this.viewType = 19;
		} else if (type == 40) {
			this.viewType = 40;
		}
		this.model =  item;
		this.itemModel = item;
	}

	@Override
	public boolean bindView(View view)
	{
		// NTRecipelRecordItemView2 is tested first. If it extends the other view class, swapping
		// the order would send it down the path that drops the position.
		if (view instanceof NTRecipelRecordItemView2) {
			NTRecipelRecordItemView2 itemView = (NTRecipelRecordItemView2) view;
			if (this.model.isDirty()) {
				switch (model.getPadding()) {
				case 0:
					itemView.setVisibility(View.VISIBLE);
					itemView.setRecord(model.getRecord(), this.model.isFlag(), this.model.getPosition());
					itemView.setIRecipelRecordViewOnClick(this.model.getListener());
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
		} else if (view instanceof NTRecipelRecordItemView) {
			NTRecipelRecordItemView itemView = (NTRecipelRecordItemView) view;
			if (this.model.isDirty()) {
				switch (model.getPadding()) {
				case 0:
					itemView.setVisibility(View.VISIBLE);
					itemView.setRecord(model.getRecord(), this.model.isFlag());
					itemView.setIRecipelRecordViewOnClick(this.model.getListener());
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
		// A view of neither class returns false, and the model stays dirty.
		return false;
	}

	public RecipelRecordModel getModel() {
	    return this.model;
	}

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

/*
 * Binds a PatientItemModel's item and text to an NTPatientItemView2 under view type 16, with the
 * model's dirty flag gating each rebind.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTPatientItemView2;

public class PatientItemBinder extends ItemBinder
{
	private PatientItemModel model;

	public PatientItemBinder(PatientItemModel item)
	{
		super();
		this.viewType = 16;
		this.model =  item;
		this.itemModel = item;
	}

	@Override
	public boolean bindView(View view)
	{
		if (!(view instanceof NTPatientItemView2))
		{
		    return false;
		}

		NTPatientItemView2 itemView = (NTPatientItemView2) view;
		// A clean model skips straight to returning true.
		if (this.model.isDirty()) {
			// Padding is read as a visibility code of 0, 4 or 8.
			switch (model.getPadding()) {
			case 0:
				itemView.setVisibility(View.VISIBLE);
				itemView.setData(this.model.getItem(), model.getText());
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

	public PatientItemModel getModel() {
	    return this.model;
	}

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

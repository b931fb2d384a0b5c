/*
 * Binds a MenuItemModel to an NTProgressTextBarView under view type 6, reusing the menu fields:
 * the icon resource becomes the bar type, the title becomes the text and the badge becomes the
 * progress. isEnabled4 decides whether the bar animates.
 */
package unnamed;

import android.view.View;

import uilib.components.NTProgressTextBarView;

public class ProgressTextBarBinder extends ItemBinder {

	private MenuItemModel model;
	
	public ProgressTextBarBinder(MenuItemModel item) {
        super();
        this.viewType = 6;
        this.model =  item;
        this.itemModel = item;
        
        // The binder itself is marked clickable when it is built.
        this.setClickable(true);
	}
	
	@Override
	public boolean bindView(View view)
	{
		if (!(view instanceof NTProgressTextBarView)) {
		    return false;
		}

		NTProgressTextBarView myView = (NTProgressTextBarView) view;

		if (model.isDirty()) {
			switch (model.getPadding()) {
			case 0:
				myView.setVisibility(View.VISIBLE);
				myView.setProgressTexBarType(this.model.getIconRes());
				myView.setProgressText(this.model.getTitle());
				myView.setProgress(this.model.getBadge());
				// Both branches are needed so that a rebind after isEnabled4 turns false stops an
				// animation that an earlier bind started.
				if (this.model.isEnabled4()) {
					myView.startAnimation();
				} else {
					myView.stopAnimation();
				}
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
	public MenuItemModel getModel() {
		return model;
	}

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

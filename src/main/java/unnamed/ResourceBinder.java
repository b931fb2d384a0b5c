/*
 * Binds a ResourceData to an NTResourceView under view type 61, passing its hidden flag, both
 * beans and its callback when the model is dirty.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTResourceView;

public class ResourceBinder extends ItemBinder {
  private ResourceData model;
  
  public ResourceBinder(ResourceData item) { 
    super(); 
    this.viewType = 61; 
    this.model =  item;  
    this.itemModel = item;
  }
  
  @Override
  public boolean bindView(View view) {
    		 if (!(view instanceof NTResourceView)) {
		    return false;
		}
 
    NTResourceView itemView = (NTResourceView) view;
	if (this.model.isDirty()) {
        switch (model.getPadding()) {
            case 0:
				itemView.setVisibility(View.VISIBLE);
    		       // The hidden flag goes to the view as data. The view's own visibility still
    		       // comes from the padding switch around it.
    		       itemView.setData(this.model.isHidden() , this.model.getBean() , this.model.getBean2());
      itemView.setICellViewOnClick(this.model.getCallback());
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
  public ResourceData getModel() {
    return  this.model; 
	}

  @Override
  public void refresh() { 
    model.setDirty(true);
  }
}

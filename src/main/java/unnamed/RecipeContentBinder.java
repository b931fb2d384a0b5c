/*
 * Binds a RecipeData to an NTRecipeContentItemView under view type 18, passing its book, callback,
 * locate tab and selected flag in a single setData call.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTRecipeContentItemView;

public class RecipeContentBinder extends ItemBinder {

    private RecipeData model;
    
    public RecipeContentBinder(RecipeData item) {
        super();
        this.viewType = 18;
        this.model =  item;
        this.itemModel = item;
    }

    @Override
    public boolean bindView(View view) {
        if (!(view instanceof NTRecipeContentItemView)) {
            return false;
        }
        NTRecipeContentItemView itemView = (NTRecipeContentItemView) view;
        
        if (this.model.isDirty()) {
            switch (model.getPadding()) {
            case 0:
                itemView.setVisibility(View.VISIBLE);
                // All four values are read only on a dirty bind, so changing selection or tab on
                // the model needs refresh first.
                itemView.setData(this.model.getBook(), this.model.getCallback(), this.model.getLocateTab(), this.model.isSelected());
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

    public RecipeData getModel() {
        return this.model;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

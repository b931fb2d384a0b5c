/*
 * Binds an ArticleItemModel's article to an NTNewSubjectItemView under view type 48. refresh marks
 * the model dirty so that the next bindView pushes the article again.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTNewSubjectItemView;

public class NewSubjectItemBinder extends ItemBinder {

    private ArticleItemModel model;
    
    public NewSubjectItemBinder(ArticleItemModel item) {
        super();
        this.viewType = 48;
        this.model =  item;
        this.itemModel = item;
    }

    @Override
    public boolean bindView(View view) {
        if (!(view instanceof NTNewSubjectItemView)) {
            return false;
        }

        NTNewSubjectItemView myView = (NTNewSubjectItemView) view;

        // A clean model leaves the view unchanged but still returns true, because the view class
        // matched.
        if (this.model.isDirty()) {
            switch (model.getPadding()) {
            case 0:
                myView.setVisibility(View.VISIBLE);
                myView.setTopic(this.model.getArticle());
                break;
            case 4:
                myView.setVisibility(View.INVISIBLE);
                break;
            case 8:
                myView.setVisibility(View.GONE);
                break;
            }
            // This is cleared even for an unmatched padding value, so such a value binds nothing
            // until refresh is called.
            model.setDirty(false);
        }

        return true;
    }
    public ArticleItemModel getModel() {
        return model;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

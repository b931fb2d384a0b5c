/*
 * bindView rewrites the ad view only while the model is dirty, then clears the flag, and refresh
 * sets it again so the next bind repeats the work. The model's padding value decides visibility,
 * and only padding 0 pushes content.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTQAAdView;

/**
 * Binds a NewTopicItemModel2's article and listener to an NTQAAdView, under view type 74.
 */
public class QaAdBinder extends ItemBinder
{
    private NewTopicItemModel2 model;

    public QaAdBinder(NewTopicItemModel2 item)
    {
        super();
        this.viewType = 74;
        this.model =  item;
        this.itemModel = item;
    }

    @Override
    public boolean bindView(View view)
    {
        // A view of any other class gets false, and the model stays dirty.
        if (!(view instanceof NTQAAdView))
        {
            return false;
        }

        NTQAAdView itemView = (NTQAAdView) view;

        if (this.model.isDirty()) {
            switch (model.getPadding()) {
            case 0:
                itemView.setVisibility(View.VISIBLE);
                itemView.setData(this.model.getArticle());
                // The click listener is set only on the visible path, after the article.
                itemView.setITopicViewOnClick(this.model.getListener());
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

    public NewTopicItemModel2 getModel() {
        return this.model;
    }

    @Override
    public void refresh() {
        model.setDirty(true);
    }
}

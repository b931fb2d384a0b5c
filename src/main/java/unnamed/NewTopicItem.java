/*
 * Turns a ZYJData.CellItem into a row that fills its parent through MATCH_PARENT RelativeLayout
 * params. The item and a topic-view listener are stored in a NewTopicItemModel2, which a
 * QaAdBinder in binder slot 1 reads.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.belnora.zyj.model.ZYJData;

import uilib.components.item.NTNewTopicView;

public class NewTopicItem extends ElementItemModel {
    private NewTopicItemModel2 model;

    public NewTopicItem(ZYJData.CellItem article, NTNewTopicView.ITopicViewListener listener) {
        super((short) 74, 5);
        bindData(article, listener);
    }

    /**
     * Public, unlike the other items' bindData. Calling it again builds a new model and binder, so
     * references to the old model no longer reach this row.
     */
    public void bindData(ZYJData.CellItem article, NTNewTopicView.ITopicViewListener listener) {
        setTag(article);
        setPaddingLeft(0);
        setPaddingRight(0);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(param);
        this.model = new NewTopicItemModel2(article, listener);
        QaAdBinder ad = new QaAdBinder(model);
        this.binders[1] = ad;
    }

    public void setArticle(ZYJData.CellItem article, boolean changed) {
        model.setArticle(article, changed);
    }

    public ZYJData.CellItem getArticle() {
        return model.getArticle();
    }

}

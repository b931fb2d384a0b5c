/*
 * Keeps the article and topic-view listener for a new-topic row; the listener is fixed at
 * construction, while the article can be swapped.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

import uilib.components.item.NTNewTopicView;

public class NewTopicItemModel2 extends BaseModel {
    private ZYJData.CellItem article;
    private NTNewTopicView.ITopicViewListener listener;

    public NewTopicItemModel2(ZYJData.CellItem article, NTNewTopicView.ITopicViewListener listener) {
        this.article = article;
        this.listener = listener;
    }

    /**
     * Raising dirty needs either a different reference or changed=true; this method only ever
     * raises the flag and never clears it.
     */
    public void setArticle(ZYJData.CellItem article, boolean changed) {
        if (this.article != article) {
            this.article = article;
            this.dirty = true;
        }
        if (changed) {
            this.dirty = true;
        }
    }

    public ZYJData.CellItem getArticle() {
        return article;
    }

    public NTNewTopicView.ITopicViewListener getListener() {
        return listener;
    }

}

/*
 * Holds the article for an article row and raises the inherited dirty flag when that article
 * changes.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

public class ArticleItemModel extends BaseModel {
    private ZYJData.CellItem article;


    public ArticleItemModel(ZYJData.CellItem article) {
        this.article = article;
    }

    /**
     * Passing the same object with changed false leaves dirty as it was, so in-place edits need
     * changed=true.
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

}

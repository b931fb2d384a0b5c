/*
 * Wraps a ZYJData.CellItem as a list row. The constructor passes 48 and 5 to the superclass.
 * bindData then tags the row with the article, sets both side paddings to 0, gives it a gray
 * background and puts a NewSubjectItemBinder over an ArticleItemModel into binder slot 1.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

public class ArticleItem extends ElementItemModel {
    private ArticleItemModel model;

    public ArticleItem(ZYJData.CellItem article) {
        super((short) 48, 5);
        bindData(article);
    }

    private void bindData(ZYJData.CellItem article) {
        setTag(article);
        setPaddingLeft(0);
        setPaddingRight(0);
        setBackground(ViewInflater.getDrawable(AppConfig.APP_CONTEXT, com.belnora.zyj.R.drawable.item_bg_gray));
        this.model = new ArticleItemModel(article);
        NewSubjectItemBinder articleBinder = new NewSubjectItemBinder(model);
        this.binders[1] = articleBinder;
    }

    public ZYJData.CellItem getArticle() {
        return model.getArticle();
    }

    /**
     * Forwards to the model, which raises its dirty flag when the reference differs or changed is
     * true.
     */
    public void setArticle(ZYJData.CellItem article, boolean changed) {
        model.setArticle(article, changed);
    }

    public interface Callback {
        void call();
    }

}

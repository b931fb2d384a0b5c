/*
 * Wraps a comment in a CommentItemData and binds it through a CommentBinder in slot 1. The model
 * keeps the data so that updateComment can swap the comment later and move the row's tag along
 * with it.
 */
package unnamed;

import cyviro.model.KModelCell;

import uilib.components.item.NTCommentView;

/**
 * 评论项数据模型
 */
public class CommentItemModel extends ElementItemModel {

    private CommentItemData data;

    public CommentItemModel(KModelCell.KComment comment, int mode, NTCommentView.CommentClickListener callback, boolean
            checkable) {
        super((short) 13, 5);
        bind(comment, mode, callback, checkable);
    }

    private void bind(KModelCell.KComment comment, int mode, NTCommentView.CommentClickListener callback,
                      boolean checkable) {
        setTag(comment);
        data = new CommentItemData(comment, callback, checkable);
        CommentBinder binder = new CommentBinder(data);
        binders[1] = binder;
        setPaddingRight(0);
    }

    /**
     * Because update is passed as true, the data is marked dirty on every call, even when the same
     * comment object is given again.
     */
    public void updateComment(KModelCell.KComment comment) {
        setTag(comment);
        data.updateComment(comment, true);
    }

    public interface CommentCallback {
        void onAction();
    }
}

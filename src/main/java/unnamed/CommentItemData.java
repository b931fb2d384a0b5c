/*
 * Holds a comment, its click listener and a checkable flag for a comment row, and raises the
 * inherited dirty flag when the row should be redrawn.
 */
package unnamed;

import cyviro.model.KModelCell;

import uilib.components.item.NTCommentView;

public class CommentItemData extends BaseModel {
    private KModelCell.KComment comment;
    private NTCommentView.CommentClickListener callback;
    private boolean checkable;

    public CommentItemData(KModelCell.KComment comment, NTCommentView.CommentClickListener callback,
                           boolean checkable) {
        this.comment = comment;
        this.callback = callback;
        this.checkable = checkable;
    }

    /**
     * Sets dirty when the comment is a different object, compared by reference and not with
     * equals, or when update is true. Passing the same comment with update false leaves dirty as
     * it was.
     */
    public void updateComment(KModelCell.KComment comment, boolean update) {
        if (this.comment != comment) {
            this.comment = comment;
            this.dirty = true;
        }
        if (update) {
            this.dirty = true;
        }
    }

    public KModelCell.KComment getComment() {
        return comment;
    }

    public NTCommentView.CommentClickListener getCallback() {
        return callback;
    }

    public boolean isCheckable() {
        return checkable;
    }
}

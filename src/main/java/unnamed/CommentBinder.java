/*
 * Binds a CommentItemData to an NTCommentView. When the model is dirty, its getPadding value sets
 * the visibility. A visible row gets the comment, the click callback and a reply-icon flag taken
 * from the model's isCheckable value, and the dirty flag is then cleared.
 */
package unnamed;

import android.view.View;

import uilib.components.item.NTCommentView;

/*
 * 
 * comment
 * 
 */
public class CommentBinder extends ItemBinder {
	private CommentItemData model;

	public CommentBinder(CommentItemData model) {
		viewType = 12;
		this.model = model;
		itemModel = model;
	}

	@Override
	public boolean updateView(View v) {
		NTCommentView commectView = (NTCommentView) v;
		if (model.isDirty()) {
			int visibility = model.getPadding();
			if (visibility == View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
				commectView.setComment(model.getComment());
				// The callback is reset on every visible repaint together with the comment.
				commectView.setICommentViewOnClick(model.getCallback());
				commectView.setHideReplyIcon(model.isCheckable());
			} else if (visibility == View.INVISIBLE) {
				v.setVisibility(View.INVISIBLE);
			} else if (visibility == View.GONE) {
				v.setVisibility(View.GONE);
			}
			model.setDirty(false);
		}
		return true;
	}

	public CommentItemData getModel() {
		return model;
	}

	@Override
	public void invalidate() {
		model.setDirty(true);
	}
}

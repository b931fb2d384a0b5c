package unnamed;

import cyviro.core.KRegist;

import uilib.components.item.NTCardInfoItemView;

/**
 * Model for a user card row holding a user id, a click listener, a position and a selection flag.
 * Only the user id can change after construction; index, selected and the listener stay fixed.
 */
public class UserCardModel extends BaseModel {
	
	private KRegist.KUserId userId;
	private NTCardInfoItemView.UserClickListener cardInfo;
	
	private int index;
	private boolean selected;
	
	public UserCardModel(KRegist.KUserId userId, 
			NTCardInfoItemView.UserClickListener cardInfo,
			int index,
			boolean selected) {
		this.userId = userId;
		this.cardInfo = cardInfo;
		this.index = index;
		this.selected = selected;
	}
	
	public void setUserId(KRegist.KUserId userId) {
		// Compared by reference, so an equal id held in a different object still marks the model
		// dirty.
		if (this.userId != userId) {
			this.userId = userId;
			dirty = true;
		}
	}
	
	public KRegist.KUserId getUserId() {
		return userId;
	}
	
	public NTCardInfoItemView.UserClickListener getCardInfo() {
		return cardInfo;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	public boolean isSelected() {
		return this.selected;
	}
}

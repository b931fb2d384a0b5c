package unnamed;

import android.widget.RelativeLayout;

import com.belnora.zyj.model.ZYJData;

import cyviro.model.KModelCell;

import uilib.components.item.NTNewTopicView;

/**
 * The list row of a forwarded topic (ETT_Topic_Forward): its ShareTopicElement in slot 1 draws an
 * NTShareTopicView, row type 50 as the element's, so a plain topic's row is never reused for it.
 */
public class ShareTopicItemView extends ElementItemModel {

	public ShareTopicItemView(ZYJData.CellItem topic, NTNewTopicView.ITopicViewListener callback,
							  boolean editable, boolean highlighted, KModelCell.ETopicListType listType, int position) {
		super((short) 50, 5);
		setTag(topic);
		setPaddingLeft(0);
		setPaddingRight(0);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		elements[1] = new ShareTopicElement(new NewTopicItemModel3(topic, callback, editable, highlighted, listType, position));
	}
}

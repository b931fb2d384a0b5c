/*
 * List item that shows one topic through a NewTopicElement placed in element slot 1, backed by a
 * NewTopicModel that setupTopic creates. Reads and updates of the topic go through that model.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import cyviro.model.KModelCell;

import uilib.components.item.NTNewTopicView;

public class NewTopicItemView extends ElementItemModel {

	private NewTopicModel model;

	/**
	 * Both flags are read only inside setupTopic, so they must be set before it runs; the
	 * six-argument constructor calls setupTopic at once, so both are false there.
	 */
	private boolean checkedFlag = false;
	private boolean backgroundFlag = false;

	/**
	 * This form builds no model, so setupTopic must run before any topic getter or update.
	 */
	public NewTopicItemView() {
		super((short) 13, 5);
	}

	public NewTopicItemView(ZYJData.CellItem topic, NTNewTopicView.ITopicViewListener callback,
							boolean editable, boolean highlighted, KModelCell.ETopicListType listType, int position) {
		super((short) 13, 5);
		setupTopic(topic, callback, editable, highlighted, listType,position);
	}

	public void setCheckedFlag(boolean checkedFlag) {
		this.checkedFlag = checkedFlag;
	}

	public void setBackgroundFlag(boolean backgroundFlag) {
		this.backgroundFlag = backgroundFlag;
	}

	public void setupTopic(ZYJData.CellItem topic, NTNewTopicView.ITopicViewListener callback,
						   boolean editable, boolean highlighted, KModelCell.ETopicListType listType, int position) {
		setTag(topic);
		setPaddingLeft(0);
		setPaddingRight(0);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		if (backgroundFlag) {
			setBackground(ViewInflater.getDrawable(AppConfig.APP_CONTEXT, com.belnora.zyj.R.drawable.item_bg_gray));
		}

		// Each call replaces the model and the element, and the selection takes checkedFlag as it
		// is at that moment.
		model = new NewTopicModel(topic, callback, editable, highlighted, listType,position);
		model.setSelected(checkedFlag);

		NewTopicElement element = new NewTopicElement(model);
		elements[1] = element;
	}

	public ZYJData.CellItem getTopic() {
		return model.getTopic();
	}

	public void updateTopic(ZYJData.CellItem topic, boolean forceUpdate) {
		model.updateTopic(topic, forceUpdate);
	}

	/**
	 * Returns the same reference as getTopic.
	 */
	public ZYJData.CellItem getTopicCopy() {
		return model.getTopic();
	}

	public interface NewTopicListener {
		public void onClick();
	}

	public int getPosition4() {return model.getPosition();}
}

/*
 * Row model for one topic cell, holding its view callback, edit and highlight flags, list type and
 * position. updateTopic marks the inherited dirty flag when it gets a different topic object, or
 * always when forceUpdate is true. setSelected stores the selection without marking dirty.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

import cyviro.model.KModelCell;

import uilib.components.item.NTNewTopicView;

public class NewTopicModel extends BaseModel{

	private ZYJData.CellItem topic;
	private NTNewTopicView.ITopicViewListener callback;
	private boolean editable;
	private boolean highlighted;

	private KModelCell.ETopicListType listType;

	private KModelCell.ETopicCategory category;
	
	private boolean selected = false;
	private int position;

	public NewTopicModel(ZYJData.CellItem topic, NTNewTopicView.ITopicViewListener callback, boolean editable, boolean highlighted, KModelCell.ETopicListType listType, int position) {
		this.topic = topic;
		this.callback = callback;
		this.editable = editable;
		this.highlighted = highlighted;
		this.listType = listType;
		// 构造参数中没有 category，此处为自赋值
		this.category = category;
		this.position = position;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void updateTopic(ZYJData.CellItem topic, boolean forceUpdate) {
		// Topics are compared by reference, so an equal but separate object still counts as new.
		// Example: the same object with forceUpdate false leaves dirty untouched, and with
		// forceUpdate true dirty is set.
		if (this.topic != topic) {
			this.topic = topic;
			dirty = true;
		}
		
		if (forceUpdate) {
			dirty = true;
		}
	}

	public ZYJData.CellItem getTopic() {
		return topic;
	}

	public NTNewTopicView.ITopicViewListener getCallback() {
		return callback;
	}
	
	
	public boolean isSelected() {
		return selected;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public KModelCell.ETopicCategory getCategory() {
		return category;
	}

	public KModelCell.ETopicListType getListType() {
		return listType;
	}

	public int getPosition() {
		return position;
	}
}

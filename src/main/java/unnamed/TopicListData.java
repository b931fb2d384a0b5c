/*
 * Holds what a topic list row needs: the topic cell, a listener, ZYJ and red-bag flags, the list
 * type and the row position. Only the topic changes after construction, through setTopic, which
 * sets dirty on a different reference or when isChange is true. The selected flag is stored in
 * showDividerLine, and changing it never sets dirty.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

import cyviro.model.KModelCell;

import uilib.components.item.NTNewTopicView;

public class TopicListData extends BaseModel {
    private ZYJData.CellItem topic;
    private NTNewTopicView.ITopicViewListener callback;
    private boolean isZYJ;
    private boolean isRedBag;
    private KModelCell.ETopicListType listType;
    private KModelCell.ETopicCategory category;
    private int pos;
    private boolean showDividerLine = false;

    public TopicListData(ZYJData.CellItem topic, NTNewTopicView.ITopicViewListener callback, boolean isZYJ, boolean isRedBag, KModelCell.ETopicListType listType, int pos) {
        this.topic = topic;
        this.callback = callback;
        this.isZYJ = isZYJ;
        this.isRedBag = isRedBag;
        this.listType = listType;
        this.category = category;
        this.pos = pos;
    }

    public void setSelected(boolean value) {
        showDividerLine = value;
    }

    public void setTopic(ZYJData.CellItem topic, boolean isChange) {

        // This compares references, so an in-place edit of the same topic needs isChange=true to
        // set dirty.
        if (this.topic != topic) {
            this.topic = topic;
            dirty = true;
        }

        if (isChange) {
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
        return showDividerLine;
    }

    public boolean isZYJ() {
        return isZYJ;
    }

    public boolean isRedBag() {
        return isRedBag;
    }

    /**
     * Thin alias kept for callers: the top icon shows for ZYJ topics.
     */
    public boolean isPinned() {
        return isZYJ();
    }

    /**
     * Thin alias kept for callers: red-bag topics show their extra time row.
     */
    public boolean isExpanded() {
        return isRedBag();
    }

    public KModelCell.ETopicCategory getCategory() {
        return category;
    }

    public KModelCell.ETopicListType getListType() {
        return listType;
    }

    /**
     * Returns the pos given at construction; nothing here updates it.
     */
    public int getPosition() {
        return pos;
    }
}
